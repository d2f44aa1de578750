/*
 * Handles the reply to MoreOptionPopup's add-collect request. It mirrors a returned flag into
 * StoreDetailActivity.collectStatus, refreshes the popup icon, then maps the status code to a
 * toast. Network failures are logged and reported with a generic toast.
 */
package com.jaldaren.feibao.shopping.popup;

import android.widget.Toast;

import com.jaldaren.feibao.bean.OptionBean;
import com.jaldaren.feibao.shopping.activity.StoreDetailActivity;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class CollectCallback extends HttpRequestCallBack<OptionBean> {
	final MoreOptionPopup owner;

	CollectCallback(MoreOptionPopup poup, Parser parser, Class type) {
		super(parser, type);
		this.owner = poup;
	}

	@Override
	protected void handleResult(HttpResponseInfo<OptionBean> responseInfo) {
		OptionBean result = responseInfo.result;
		if (result.getFlag() != null) {
			// 0代表未收藏，1代表已经收藏
			StoreDetailActivity.collectStatus = result.getFlag();
			owner.init();
		}

		// Status 1 shows nothing, and -1, -611 and -999 each show their own toast. Any other code
		// is ignored silently, while the cancel path toasts the server message instead.
		if (result.getStatus() == 1) {
			// 添加成功
		} else if (result.getStatus() == -1) {
			Toast.makeText(owner.activity, "添加失败", Toast.LENGTH_SHORT)
					.show();
		} else if (result.getStatus() == -611) {
			Toast.makeText(owner.activity, "请勿重复收藏", Toast.LENGTH_SHORT)
					.show();
		} else if (result.getStatus() == -999) {
			Toast.makeText(owner.activity, "签名错误",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		LogUtils.e("TAG", "handleError() msg:" + msg, error);
		Toast.makeText(owner.activity, "检查一下您的网络呗", Toast.LENGTH_SHORT).show();
	}
}
