/*
 * Handles the goods-list reply for MyShopActivity: status 1 passes the goods to applyGoods, 0
 * clears goodsLayout and shows the no-data toast, -1 shows a failure toast, and other statuses are
 * ignored.
 */
package com.jaldaren.feibao.shopping.activity;

import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.shopping.bean.StoreProBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class MyShopProductCallback extends HttpRequestCallBack<StoreProBean> {
	final MyShopActivity activity;

	MyShopProductCallback(MyShopActivity activity, Parser parser, Class clazz) {
		super(parser, clazz);

		this.activity = activity;
	}

	@Override
	protected void handleResult(HttpResponseInfo<StoreProBean> responseInfo) {
		StoreProBean result = responseInfo.result;
		int status = result.getStatus();
		if (status == 1) {
			activity.applyGoods(result.getInfo());
		} else if (status == 0) {
			// Removing the old views keeps goods from an earlier load from staying on screen when
			// the shop now has none.
			activity.goodsLayout.removeAllViews();

			Toast.makeText(activity, R.string.toast_nodata, Toast.LENGTH_SHORT).show();
		} else if (status == -1) {
			Toast.makeText(activity, "查询失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		// Network errors are only logged here; unlike the shop-info callback, no toast is shown.
		LogUtils.e("TAG", "handleError() msg:" + msg, error);
	}
}
