/*
 * Handles the server reply to a report submission. Status 1 toasts success and closes the screen.
 * Status -10 sets RESULT_OK, closes the screen and toasts that the post is gone. Status -631
 * toasts that users can't report themselves. Status -1, any other status and network errors toast
 * a failure. Every path that keeps the screen open makes the submit text clickable again.
 */
package com.jaldaren.feibao.mactivity;

import android.app.Activity;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;

class ReportCallBack extends
		HttpRequestCallBack<BaseBean> {

	final DiscoverReportActivity activity;

	ReportCallBack(DiscoverReportActivity activity, Parser parser, 
			Class tclass) {
		super(parser, tclass);
		this.activity = activity;
	}

	@Override
	protected void handleResult(HttpResponseInfo<BaseBean> info) {
		BaseBean bean = (BaseBean)info.result;
		

		int status = bean.getStatus();
		if (status == 1) {
			Toast.makeText(activity.context, "举报成功", Toast.LENGTH_SHORT).show();
			activity.finish();
		}else if (status == -1) {
			Toast.makeText(activity.context, "举报失败", Toast.LENGTH_SHORT).show();
			// The submit text is made clickable only on paths where the activity stays open, so
			// the report can be sent again.
			activity.submitText.setClickable(true);
		}else if (status == -631) {
			Toast.makeText(activity.context, "不能举报自己", Toast.LENGTH_SHORT).show();
			activity.submitText.setClickable(true);
		} else if(bean.getStatus() == -10){
			// setResult must come before finish for RESULT_OK to reach the calling activity.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			Toast.makeText(activity.context, "原文已石沉大海，请刷新", Toast.LENGTH_LONG).show();
		}else {
			Toast.makeText(activity.context, "举报失败", Toast.LENGTH_SHORT).show();
			activity.submitText.setClickable(true);
		}

	}
	
	

	@Override
	protected void handleError(HttpException exception, String msg) {
		Toast.makeText(activity.context, R.string.network_error, Toast.LENGTH_SHORT).show();
		activity.submitText.setClickable(true);
	}

}
