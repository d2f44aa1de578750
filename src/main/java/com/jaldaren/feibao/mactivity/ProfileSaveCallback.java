/*
 * Handles the reply to saving the profile edited in EditProfileActivity. Status 1 saves the
 * returned User locally, makes it SystemApplication.currentUser, copies the name into preferences,
 * clears the OssUploader cache and closes the activity. Other statuses show a failure toast and
 * keep the screen open. The progress dialog is dismissed first on every reply and on errors.
 */
package com.jaldaren.feibao.mactivity;

import android.widget.Toast;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.User;
import com.jaldaren.feibao.bean.UserBean;
import com.jaldaren.feibao.commons.OssUploader;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;
import com.susie.susielibrary.prefs.PreferenceStore;

/**
 * 保存个人信息
 *
 */
class ProfileSaveCallback extends HttpRequestCallBack<UserBean> {

	final EditProfileActivity activity;

	ProfileSaveCallback(EditProfileActivity context, Parser parser, Class mClass) {
		super(parser, mClass);
		this.activity = context;
	}

	@Override
	protected void handleResult(HttpResponseInfo<UserBean> responseInfo) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		UserBean userBean = responseInfo.result;
		if (userBean.getStatus() == 1) {
			try {
				// 将用户信息保存到数据库
				SystemApplication.getInstance().dbUtils.saveOrUpdate(userBean
						.getInfo());
				// currentUser and initialized change only after the database write succeeds.
				SystemApplication.currentUser = userBean.getInfo();
				SystemApplication.initialized = true;
			} catch (DbException e) {
				// When the write fails, currentUser is reloaded from the database by the device's
				// imei, so it still holds the stored user.
				try {
					SystemApplication.currentUser = SystemApplication
							.getInstance().dbUtils.findFirst(Selector
							.from(User.class).where("imei", "=",
									SystemApplication.deviceId));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}

			// The mine tab reads the name from the preferences.
			PreferenceStore.put("userName", SystemApplication.currentUser.getName());
			OssUploader.clearCache();

			Toast.makeText(activity, "修改成功了哦", Toast.LENGTH_SHORT).show();
			// The activity closes only on success, so after a failed save the user's edits stay on
			// screen.
			activity.finish();
		} else {
			Toast.makeText(activity, "修改失败了呢", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleError(HttpException e, String msg) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		LogUtils.e("TAG", "handleError() msg:" + msg, e);
		Toast.makeText(activity, "检查一下您的网络呗", Toast.LENGTH_SHORT).show();
	}
}
