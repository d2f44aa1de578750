/*
 * Handles the shop-info reply for MyShopActivity, hiding the loading bar on every outcome,
 * including network errors. Status 1 passes the info to applyShopInfo, while 0, -1 and 10 each
 * show their own toast. Status -999 dismisses any existing ShopPasswordPopup and shows a new one.
 * That popup's ShopLoadCallback reloads the shop from the database and redraws it. Any other
 * status does nothing beyond hiding the bar, and network errors show a toast and are logged.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.shopping.bean.ImportShopBean;
import com.jaldaren.feibao.shopping.popup.ShopPasswordPopup;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class MyShopInfoCallback extends HttpRequestCallBack<ImportShopBean> {
	final MyShopActivity activity;

	MyShopInfoCallback(MyShopActivity activity, Parser parser, Class clazz) {
		super(parser, clazz);

		this.activity = activity;
	}

	@Override
	protected void handleResult(HttpResponseInfo<ImportShopBean> responseInfo) {
		activity.loadingBar.setVisibility(View.GONE);

		ImportShopBean result = responseInfo.result;
		if (result.getStatus() == 1) {
			activity.applyShopInfo(result.getInfo());
		} else if (result.getStatus() == 0) {
			Toast.makeText(activity, R.string.toast_nodata, Toast.LENGTH_SHORT).show();
		} else if (result.getStatus() == -1) {
			Toast.makeText(activity, "查询失败", Toast.LENGTH_SHORT).show();
		} else if (result.getStatus() == 10) {
			Toast.makeText(activity, "数据不存在", Toast.LENGTH_SHORT).show();
		} else if (result.getStatus() == -999) {
			if (activity.loader != null) {
				activity.loader.dismiss();
			}

			// The new popup is kept in activity.loader so that a later -999 reply can dismiss it
			// before opening another.
			activity.loader = new ShopPasswordPopup(activity, activity.shop);
			activity.loader.setImportListener(new ShopLoadCallback(this));
			activity.loader.show2();
		}
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		activity.loadingBar.setVisibility(View.GONE);

		Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		LogUtils.e("TAG", "handleError() msg:" + msg, error);
	}
}
