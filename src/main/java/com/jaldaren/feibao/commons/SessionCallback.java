/*
 * Receives the response to the credential request sent by OssUploader.requestSession and turns it
 * into a message for the uploader's handler. A transport error is reported as code 0, the same
 * code a rejected status gets.
 */
package com.jaldaren.feibao.commons;

import android.os.Message;

import com.jaldaren.feibao.bean.LenovoDataBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class SessionCallback extends HttpRequestCallBack<LenovoDataBean> {
    final OssUploader owner;
    private final String key;

    SessionCallback(OssUploader uploader, Parser parser, Class clazz, String key) {
        super(parser, clazz);
        owner = uploader;
        // key is the combined path string from startSession, handed back untouched so that
        // UploadHandler can start the image upload with it.
        this.key = key;
    }

    protected void handleError(HttpException e, String msg) {
        LogUtils.e("TAG", "handleError() msg:" + msg, e);
        Message message = new Message();
        message.what = 0;
        message.obj = "获取session错误";
        owner.handler.sendMessage(message);
    }

    /**
     * Only status 1 continues. Any other status is reported as a session error through code 0.
     */
    protected void handleResult(HttpResponseInfo<LenovoDataBean> info) {
        LenovoDataBean lenovoDataBean = info.result;
        if (lenovoDataBean.getStatus() == 1) {
            // Credentials are stored before the message is sent, so ImageUploadTask finds bucket
            // and session set when it runs.
            owner.lenovoData = lenovoDataBean.getInfo();
            Message message = new Message();
            message.what = 1;
            message.obj = key;
            owner.handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 0;
            message.obj = "获取session错误";
            owner.handler.sendMessage(message);
        }
    }
}
