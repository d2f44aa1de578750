/*
 * Fetches upload credentials for UserCenterFragment and reports the outcome to the fragment's
 * handler as a message. It sends what 1 after storing the credentials in the fragment's
 * uploadCredentials field, and what 0 for a status other than 1 or for a network error.
 */
package com.jaldaren.feibao.discover;

import android.os.Message;

import com.jaldaren.feibao.bean.LenovoDataBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class LenovoDataCallback extends HttpRequestCallBack<LenovoDataBean> {

    private final UserCenterFragment owner;

    LenovoDataCallback(UserCenterFragment owner, Parser parser, Class<LenovoDataBean> beanClass) {
        super(parser, beanClass);
        this.owner = owner;
    }

    @Override
    protected void handleResult(HttpResponseInfo<LenovoDataBean> responseInfo) {
        LenovoDataBean upObj = responseInfo.result;
        if (upObj.getStatus() == 1) {
            // The credentials are stored before the message is sent, so the handler can read them
            // when it handles what 1.
            owner.uploadCredentials = upObj.getInfo();

            Message message = new Message();
            message.what = 1;
            owner.handler.sendMessage(message);
        } else {
            // A status other than 1 is reported with the same what 0 as a network error, so the
            // handler cannot tell the two apart.
            Message message = new Message();
            message.what = 0;
            owner.handler.sendMessage(message);
        }
    }

    @Override
    protected void handleError(HttpException error, String msg) {
        LogUtils.e("TAG", "handleError() msg:" + msg, error);
        // 获取凭证请求出错
        Message message = new Message();
        message.what = 0;
        owner.handler.sendMessage(message);
    }
}
