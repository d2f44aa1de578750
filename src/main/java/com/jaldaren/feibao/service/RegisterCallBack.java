/*
 * Completes a RegisterService registration request. A parsed reply goes to onRegisterResult, and
 * isRegistering is cleared afterwards. On an HTTP error, the callback falls back to the User row
 * stored for this device's imei and makes it SystemApplication.currentUser. Only the error path
 * stops the service here.
 */
package com.jaldaren.feibao.service;

import android.content.Intent;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.User;
import com.jaldaren.feibao.bean.UserBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

final class RegisterCallBack extends HttpRequestCallBack<UserBean> {
    final RegisterService service;

    RegisterCallBack(RegisterService service, Parser parser, Class<UserBean> clz) {
        super(parser, clz);
        this.service = service;
    }

    @Override
    protected void handleResult(HttpResponseInfo<UserBean> hri) {
        UserBean userBean = hri.result;
        // onRegisterResult runs while isRegistering is still true, because the flag is cleared
        // only after it returns.
        service.onRegisterResult(userBean);
        service.isRegistering = false;
    }

    @Override
    protected void handleError(HttpException e, String msg) {
        LogUtils.e("TAG", "handleError() msg:" + msg, e);
        try {
            // The fallback takes the first User whose imei column equals deviceId. Whatever
            // findFirst returns, including no user, replaces currentUser.
            Selector selector = Selector.from(User.class).where
                    ("imei", "=", SystemApplication.deviceId);
            User user = SystemApplication.getInstance().dbUtils.findFirst(selector);
            SystemApplication.currentUser = user;
        } catch (Exception e2) {
            // A failed lookup leaves currentUser unchanged, and its stack trace is printed only
            // when debug logging is on.
            if (LogUtils.isDEBUG()) {
                e2.printStackTrace();
            }
        }
        // Whether or not the lookup worked, the registering flag is cleared and the service stops.
        service.isRegistering = false;
        service.stopService(new Intent(service, RegisterService.class));
    }
}
