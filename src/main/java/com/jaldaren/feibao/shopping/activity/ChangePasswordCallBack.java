/*
 * Turns the server's reply to a shop password change into UI updates on ModifyStoreActivity. Both
 * handleResult and handleError first dismiss the activity's progress dialog and then report the
 * outcome in a toast. In handleResult, status 1 moves the activity to the new password and -2
 * sends the password panel back to the old-password step. Status -999 opens a shop password popup,
 * and every other status counts as failure.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.shopping.popup.ShopPasswordPopup;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class ChangePasswordCallBack extends HttpRequestCallBack<BaseBean> {
	final ModifyStoreActivity activity;
	ChangePasswordCallBack(ModifyStoreActivity a,Parser parser, Class clazz) {
		super(parser, clazz);
		activity = a;
	}

	@Override
	protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		BaseBean bean = responseInfo.result;
		if (bean.getStatus() == 1) {
			Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
			activity.switchToNewPassword();
		} else if (bean.getStatus() == -1) {
			Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
		} else if (bean.getStatus() == -2) {
			// Status -2 means the old password was wrong, so the panel returns to the same
			// first-step state that TabCheckedListener sets when the password tab opens, with the
			// save button removed.
			Toast.makeText(activity, "老密码错误", Toast.LENGTH_SHORT).show();
			activity.passwordView.clearPassword();
			activity.saveButton.setVisibility(View.GONE);
			activity.stepTitle.setText("原密码验证");
			activity.stepHint.setText("输入店铺密码");
		} else if (bean.getStatus() == -999) {
			// 需要密码
			if (activity.dialog != null) {
				// Any earlier popup is dismissed before the field is replaced, so only one
				// password popup is on screen.
				activity.dialog.dismiss();
			}
			activity.dialog = new ShopPasswordPopup(activity,activity.shop);
			activity.dialog.setImportListener(new ExitCallback(this));
			activity.dialog.show2();
		} else {
			Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleError(HttpException exception, String msg) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		LogUtils.e("TAG", "handleError() msg:" + msg, exception);
	}
}
