/*
 * Turns share-platform results into Messages for ShareCallbackSecondaryHandler. Success is posted
 * as what 0, a missing WeChat client as 2, any other error as 1, and a cancel as -1. The toast is
 * shown on the handler's looper thread rather than the callback's thread. setListener attaches a
 * SharePopup whose soft keyboard the handler hides after each result.
 */
package com.jaldaren.feibao.db;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jaldaren.feibao.popup.SharePopup;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class ShareCallbackSecondary implements PlatformActionListener {
	
	/**
	 * With no Looper argument, the handler binds to the looper of the thread that creates this
	 * callback. That thread must have a looper.
	 */
	private Handler handler = new ShareCallbackSecondaryHandler(this);
	
	SharePopup listener = null;
	
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = res.toString();
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		// The class-name string match separates a missing WeChat app (code 2) from every other
		// failure (code 1).
		if(t.getClass().getName().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")){
			Message msg = new Message();
			msg.what = 2;//未安装微信客户端
			handler.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = 1;//分享失败
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		// -1 has no branch of its own in the handler, so it reaches the cancelled toast through
		// the final else.
		msg.what = -1;//分享取消
		handler.sendMessage(msg);
	}
	
	public void setListener(SharePopup listener) {
		this.listener = listener;
	}
	
}
