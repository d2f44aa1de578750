/*
 * Handles the reply to the cancel-favorite request from SharePopup, first copying any returned
 * flag into the popup and redrawing its collect button. Status 1 also removes the item from the
 * discovery collection list, and -1 shows a failure toast. Any other status shows the server's own
 * message, and network errors show the shared network-error string.
 */
package com.jaldaren.feibao.popup;

import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.OptionBean;
import com.jaldaren.feibao.discover.DiscoveryCollectionFragment;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class CancelFavoriteCallback extends HttpRequestCallBack<OptionBean> {
	final SharePopup owner;

	CancelFavoriteCallback(SharePopup owner,Parser parser,Class beanClass) {
		super(parser, beanClass);
		this.owner=owner;
	}
	@Override
	protected void handleResult(HttpResponseInfo<OptionBean> resultInfo) {
		OptionBean result = resultInfo.result;
		if (result.getFlag() != null) {
			owner.favoriteFlag = result.getFlag();
			owner.updateCollectState();
		}
		if (result.getStatus() == 1) {
			Toast.makeText(owner.activity, "已取消收藏", Toast.LENGTH_SHORT).show();
			// Uses owner.itemId, the same id sent in the cancel request, to drop the entry from
			// that list.
			DiscoveryCollectionFragment.getInstance(null).removeItem(owner.itemId);
		} else if (result.getStatus()==-1){
			Toast.makeText(owner.activity, "取消失败", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleError(HttpException exception, String msg) {
		LogUtils.e("TAG", "handleError() msg:" + msg, exception);
		Toast.makeText(owner.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
	}

}
