/*
 * Handles the parsed BaseBean response to the invite-code request made from StartThirdActivity. On
 * both success and error it first cancels that activity's progressDialog. The status code then
 * decides whether to show a message and move on to MainActivity, or to stay on the screen.
 */
package com.jaldaren.feibao;

import android.content.Intent;
import android.widget.Toast;

import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;

class InviteCodeCallback extends HttpRequestCallBack<BaseBean> {
	/**
	 * The callback reads progressDialog through this reference, so the dialog must already exist
	 * when the response or error arrives.
	 */
	final StartThirdActivity activity;

	InviteCodeCallback(StartThirdActivity activity, Parser parser,
			Class<BaseBean> clazz) {
		super(parser, clazz);
		this.activity = activity;
	}

	@Override
	protected void handleResult(HttpResponseInfo<BaseBean> result) {
		BaseBean resultBean = result.result;
		activity.progressDialog.cancel();

		// Status 1, -13000 and -13 each show a different toast, then start MainActivity and finish
		// this activity so Back does not return to it. Status -14 and any other value only show
		// the wrong-code toast, so the user stays on the screen to retry.
		if (resultBean.getStatus() == 1) {
			// 成功
			Toast.makeText(activity, "感谢您入驻星讯，星讯送您1250积分。", Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (resultBean.getStatus() == -13000) {
			Toast.makeText(activity, "感谢您入驻星讯", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (resultBean.getStatus() == -13) {
			Toast.makeText(activity, "您已获取过积分了哦", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (resultBean.getStatus() == -14) {
			Toast.makeText(activity, "输入邀请码错了哦", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "输入邀请码错了哦", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		// On a network failure the user stays on this screen and sees R.string.network_error.
		activity.progressDialog.cancel();
		Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT)
				.show();
	}
}
