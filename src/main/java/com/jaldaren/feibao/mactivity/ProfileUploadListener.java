/*
 * Passes OssUploader results for EditProfileActivity to its handler as Messages. A ready URL is
 * sent with arg1 set to 1 and the URL in obj; an error is sent with arg1 set to 0. onResult sends
 * nothing.
 */
package com.jaldaren.feibao.mactivity;

import android.os.Message;

import com.jaldaren.feibao.bean.UploadResult;
import com.jaldaren.feibao.commons.OssUploader;

/**
 * 文件上传监听器
 *
 */
class ProfileUploadListener implements OssUploader.UploadCallback {
    final EditProfileActivity activity;

    ProfileUploadListener(EditProfileActivity context) {
        this.activity = context;
    }

    @Override
    public void onResult(UploadResult result) {
    }

    @Override
    public void onUrlReady(String url) {
        // Message.obtain takes a message from the shared pool, and sendMessage hands it to the
        // handler's thread.
        Message message = Message.obtain();
        message.arg1 = 1;
        message.obj = url;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onError(int code) {
        Message message = Message.obtain();
        message.arg1 = 0;
        activity.handler.sendMessage(message);
    }
}
