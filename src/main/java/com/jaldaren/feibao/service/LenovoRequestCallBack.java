/*
 * Turns the reply to the LenovoDataBean request into messages for UploadService's handler. A
 * status of 1 stores the info in service.lenovoData and sends what 1. Any other status, or a
 * request error, sends what 0, and the handler decides whether to retry.
 */
package com.jaldaren.feibao.service;

import android.os.Message;

import com.jaldaren.feibao.bean.LenovoDataBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

final class LenovoRequestCallBack extends HttpRequestCallBack<LenovoDataBean> {
    final UploadService service;

    LenovoRequestCallBack(UploadService service, Parser parser, Class<LenovoDataBean> clz) {
        super(parser, clz);
        this.service = service;
    }

    @Override
    protected void handleResult(HttpResponseInfo<LenovoDataBean> hri) {
        LenovoDataBean s = hri.result;
        if (s.getStatus() == 1) {
            // lenovoData is assigned before the message is sent, so whoever handles what 1 already
            // sees the new value.
            service.lenovoData = s.getInfo();
            Message message = new Message();
            message.what = 1;
            service.handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 0;
            service.handler.sendMessage(message);
        }
    }

    @Override
    protected void handleError(HttpException e, String msg) {
        LogUtils.e("TAG", "handleError() msg:" + msg, e);
        Message message = new Message();
        message.what = 0;
        service.handler.sendMessage(message);
    }
}
