/*
 * Handles the server reply to MoreOptionPopup's cancel-collect request. A non-null flag is copied
 * into the static StoreDetailActivity.collectStatus, and the popup redraws its collect icon from
 * it. The status code then decides whether the item is removed from the collection list or a toast
 * is shown.
 */
package com.jaldaren.feibao.shopping.popup;

import android.widget.Toast;

import com.jaldaren.feibao.bean.OptionBean;
import com.jaldaren.feibao.discover.CollectionFragment;
import com.jaldaren.feibao.shopping.activity.StoreDetailActivity;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class CancelCollectCallback extends HttpRequestCallBack<OptionBean> {
	final MoreOptionPopup owner;

	CancelCollectCallback(MoreOptionPopup popup,
			Parser parser, Class type) {
		super(parser, type);
		this.owner = popup;
	}

	@Override
	protected void handleResult(HttpResponseInfo<OptionBean> responseInfo) {
		OptionBean result = responseInfo.result;
		// The flag check runs before the status check, so the icon is updated even when the status
		// reports a failure.
		if (result.getFlag() != null) {
			// 0代表未收藏，1代表已经收藏
			StoreDetailActivity.collectStatus = result.getFlag();
			owner.init();
		}

		if (result.getStatus() == 1) {
			CollectionFragment.newInstance(null).removeById(owner.dataId);
		} else if (result.getStatus() == -1) {
			Toast.makeText(owner.activity, "取消失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(owner.activity,
					result.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void handleError(HttpException error, String msg) {
		LogUtils.e("TAG", "handleError() msg:" + msg, error);
		Toast.makeText(owner.activity, "检查一下您的网络呗", Toast.LENGTH_SHORT).show();
	}
}
