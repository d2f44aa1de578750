/*
 * Handles the response to a user info update for UserCenterFragment. On status 1 it saves the
 * returned user to the local database, makes it the current user, copies the integral and name
 * into preferences, shows a toast and asks the fragment to refresh. Any other status, and any
 * network error, only dismisses the dialog and shows a toast.
 */
package com.jaldaren.feibao.discover;

import android.widget.Toast;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.User;
import com.jaldaren.feibao.bean.UserBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;
import com.susie.susielibrary.prefs.PreferenceStore;

/**
 * 修改用户信息
 *
 */
class UserUpdateCallback extends HttpRequestCallBack<UserBean> {

    private final UserCenterFragment owner;

    UserUpdateCallback(UserCenterFragment owner, Parser parser, Class<UserBean> beanClass) {
        super(parser, beanClass);
        this.owner = owner;
    }

    @Override
    protected void handleResult(HttpResponseInfo<UserBean> responseInfo) {
        // Dismissed first, so every response outcome closes the dialog.
        if (owner.progressDialog != null)
            owner.progressDialog.dismiss();

        UserBean upObj = responseInfo.result;
        if (upObj.getStatus() == 1) {
            // currentUser and initialized are set only after saveOrUpdate succeeds.
            try {
                // 更新用户信息
                SystemApplication.getInstance().dbUtils.saveOrUpdate(upObj.getInfo());
                SystemApplication.currentUser = upObj.getInfo();//把最新的保存在本地
                SystemApplication.initialized = true;
            } catch (DbException e) {
                try {
                    // If saving fails, currentUser falls back to the first stored User whose imei
                    // equals the device id. If that lookup also fails, currentUser keeps its
                    // previous value.
                    SystemApplication.currentUser = (User) SystemApplication.getInstance().dbUtils.findFirst(Selector.from(User.class).where("imei", "=", SystemApplication.deviceId));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
            // Both writes read currentUser, so they are skipped when neither branch above set
            // it. The key spelling has to match the one PosterDetailFragment writes.
            if (SystemApplication.currentUser != null) {
                PreferenceStore.put("userIngegral", SystemApplication.currentUser.getIntegral());//保存最新的积分
                PreferenceStore.put("userName", SystemApplication.currentUser.getName());//保存最新的名称
            }
            // The success toast and the refresh run even when the database save failed.
            Toast.makeText(owner.getBaseActivity(), "修改成功了哦", Toast.LENGTH_SHORT).show();
            // 更新用户信息
            owner.refreshUserInfo();
        } else {
            Toast.makeText(owner.getBaseActivity(), "修改失败了呢", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void handleError(HttpException error, String msg) {
        if (owner.progressDialog != null)
            owner.progressDialog.dismiss();
        LogUtils.e("TAG", "handleError() msg:" + msg, error);
        // Network errors show a separate message from the status-failure toast.
        Toast.makeText(owner.getBaseActivity(), "检查一下您的网络呗", Toast.LENGTH_SHORT).show();
    }
}
