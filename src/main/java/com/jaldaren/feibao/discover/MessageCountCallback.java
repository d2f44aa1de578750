/*
 * Shows or hides UserCenterFragment's unread badge based on the unread message count the server
 * returns.
 */
package com.jaldaren.feibao.discover;

import android.view.View;

import com.jaldaren.feibao.bean.MessageNumBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

/**
 * 消息未读
 *
 */
class MessageCountCallback extends HttpRequestCallBack<MessageNumBean> {

    private final UserCenterFragment owner;

    MessageCountCallback(UserCenterFragment owner, Parser parser, Class<MessageNumBean> beanClass) {
        super(parser, beanClass);
        this.owner = owner;
    }

    @Override
    protected void handleResult(HttpResponseInfo<MessageNumBean> responseInfo) {
        MessageNumBean upObj = responseInfo.result;
        // The badge is visible only when status is 1 and the count is above zero. For example,
        // status 1 with count 3 shows it, while status 1 with count 0, or any other status, hides
        // it.
        if (upObj.getStatus() == 1) {
            if (upObj.getInfo() > 0) {
                owner.unreadImage.setVisibility(View.VISIBLE);
            } else {
                owner.unreadImage.setVisibility(View.GONE);
            }
        } else {
            owner.unreadImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleError(HttpException error, String msg) {
        // On a network error the badge keeps whatever visibility it already had.
        LogUtils.e("TAG", "handleError() msg:" + msg, error);
    }
}
