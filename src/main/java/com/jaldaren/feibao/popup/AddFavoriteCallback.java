/*
 * Handles the server reply to the add-favorite request sent by SharePopup. Any returned flag is
 * copied back into the popup so its collect button redraws, and a toast is chosen by the status
 * code. A status of -10 also closes the popup. Transport errors are only logged and show the
 * generic failure toast.
 */
package com.jaldaren.feibao.popup;

import android.widget.Toast;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.OptionBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

/**
 * 功能：回调函数
 */
class AddFavoriteCallback extends HttpRequestCallBack<OptionBean> {
	final SharePopup owner;

	AddFavoriteCallback(SharePopup owner,Parser parser,Class beanClass) {
		super(parser, beanClass);
		this.owner=owner;
	}
	@Override
	protected void handleResult(HttpResponseInfo<OptionBean> resultInfo) {
		LogUtils.e("TAG", resultInfo.getStringResult());
		OptionBean result = resultInfo.result;
		// A null flag leaves the popup's current favoriteFlag and button unchanged, so only the
		// toast reflects the result.
		if (result.getFlag() != null) {
			owner.favoriteFlag = result.getFlag();
			owner.updateCollectState();
		}
		if (result.getStatus() == 1) {
			Toast.makeText(SystemApplication.getInstance().context, "已收藏",
					Toast.LENGTH_LONG).show();
		} else if (result.getStatus() == -611) {
			// Status -611 shows a message telling the user the item is already in favorites.
			Toast.makeText(SystemApplication.getInstance().context, "请勿重复收藏",
					Toast.LENGTH_LONG).show();
		}else if(result.getStatus()==-10){
			Toast.makeText(SystemApplication.getInstance().context, "原文已石沉大海，请刷新",
					Toast.LENGTH_LONG).show();
			// Closes the share popup, since the message tells the user to refresh instead of
			// acting on this item.
			owner.dismiss();
		} else {
			Toast.makeText(SystemApplication.getInstance().context, "收藏失败",
					Toast.LENGTH_LONG).show();
		}
	
	}

	@Override
	protected void handleError(HttpException exception, String msg) {
		LogUtils.e("TAG", "handleError() msg:" + msg, exception);
		Toast.makeText(SystemApplication.getInstance().context, "收藏失败",
				Toast.LENGTH_LONG).show();
	}
}
