/*
 * Handles the server's reply to a poster share record posted by SharePopup2.submitShare. On status
 * 1 it stores the user's new point total. It then shows a toast naming the earned points, or a
 * plain success toast. A transport error is logged and still produces the plain success toast.
 */
package com.jaldaren.feibao.popup;

import android.text.TextUtils;
import android.widget.Toast;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.PosterShareBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;
import com.susie.susielibrary.storage.KeyValueStore;

/**
 * Handles the server's reply to a poster share and tells the user about earned points.
 */
class SharePostCallback extends HttpRequestCallBack<PosterShareBean> {

	final SharePopup2 popup;

	SharePostCallback(SharePopup2 popup, Parser parser, Class beanClass) {
		super(parser, beanClass);
		
		this.popup = popup;
		
	}

	@Override
	protected void handleResult(HttpResponseInfo<PosterShareBean> info) {
		LogUtils.e("TAG", info.getStringResult());
		PosterShareBean pb = info.result;
		// Stays empty unless status is 1, which selects the plain message below.
		String increment = "";
		if(pb.getStatus() == 1){
			String userIntegral = pb.getInfo().getIntegral();
			increment = pb.getInfo().getIncreament();
			if(userIntegral != null){
				// Stored only when the server sent a total; a null total leaves the stored value
				// unchanged.
				KeyValueStore.put("userIngegral", userIntegral);
			}
		}
		
		// An increment of "5" gives the points message with 5; an empty string or "0" gives the
		// plain success text.
		String msg = !TextUtils.isEmpty(increment) && !"0".equals(increment) ? "恭喜您，分享成功并获得" + increment
				+ "积分。" : "恭喜您，分享成功。";
		Toast.makeText(
				SystemApplication.getInstance().context,
				msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void handleError(HttpException e, String msg) {
		// The user sees the same success text as a zero-point share, with no error shown.
		LogUtils.e("TAG", "handleError() msg:" + msg, e);
		Toast.makeText(SystemApplication.getInstance().context,
				"恭喜您，分享成功。", Toast.LENGTH_LONG).show();
	}
}
