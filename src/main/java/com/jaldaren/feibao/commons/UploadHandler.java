/*
 * Runs on the looper of the thread that created its OssUploader and maps message codes to
 * UploadCallback calls, or, for code 1, to the next upload step.
 */
package com.jaldaren.feibao.commons;

import android.os.Handler;
import android.os.Message;

import com.jaldaren.feibao.bean.UploadResult;

class UploadHandler extends Handler {
    final OssUploader owner;

    UploadHandler(OssUploader uploader) {
        owner = uploader;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                // Unknown codes are ignored.
                return;
            case 0:
                // Only the code reaches onError; the text in msg.obj is dropped.
                owner.callback.onError(0);// "创建图片对象出错"
                return;
            case 1:
                owner.uploadImage(msg.obj.toString());
                return;
            case 2:
                owner.callback.onUrlReady(msg.obj.toString());
                return;
            case 3:
                owner.callback.onError(3); // 上传文件错误
                return;
            case 4:
                owner.callback.onResult((UploadResult) msg.obj);
        }
    }
}
