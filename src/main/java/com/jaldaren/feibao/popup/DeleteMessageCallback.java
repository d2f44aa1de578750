/*
 * Handles the server's reply to a delete-message request sent by DeleteMessagePopupWindow. A
 * status of 1 shows a success toast and tells the owning MessageListActivity to remove the
 * message. Any other status shows a failure toast, and a transport error is only logged.
 */
package com.jaldaren.feibao.popup;

import android.widget.Toast;

import com.jaldaren.feibao.bean.BaseBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class DeleteMessageCallback extends HttpRequestCallBack<BaseBean> {
    /**
     * The popup whose activity2 and message fields supply the toast context and the entry to
     * remove.
     */
    final DeleteMessagePopupWindow owner;

    DeleteMessageCallback(DeleteMessagePopupWindow deleteMessagePopupWindow, Parser parser, Class<BaseBean> cls) {
        super(parser, cls);
        owner = deleteMessagePopupWindow;
    }

    @Override
    protected void handleResult(HttpResponseInfo<BaseBean> httpResponseInfo) {
    	LogUtils.i("TAG",httpResponseInfo.getStringResult());
    	BaseBean result = httpResponseInfo.result;
        // The list entry is removed only after the server confirms with status 1, so a failed
        // delete leaves the list unchanged.
        if (result.getStatus() == 1) {
            Toast.makeText(owner.activity2, "删除成功", Toast.LENGTH_SHORT).show();
            owner.activity2.removeMessage(owner.message);
        } else {
        	  Toast.makeText(owner.activity2, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void handleError(HttpException httpException, String str) {
    	   LogUtils.e("TAG", "handleError() msg:" + str, httpException);
    }
}
