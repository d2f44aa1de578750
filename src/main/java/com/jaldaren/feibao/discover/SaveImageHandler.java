/*
 * Shows the outcome of a save on the thread the handler was created on: message code -1 means
 * external storage is not mounted, and any other code reports success. It uses the application
 * context, so the toast does not depend on the fragment still being attached.
 */
package com.jaldaren.feibao.discover;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaldaren.feibao.SystemApplication;

class SaveImageHandler extends Handler {
    final PosterImageFragment fragment;

    SaveImageHandler(PosterImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == -1) {
            Toast.makeText(SystemApplication.getInstance().context, "SD卡不存在！!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(SystemApplication.getInstance().context, "图片保存成功!", Toast.LENGTH_SHORT).show();
        }
    }
}
