/*
 * Runs on a worker thread after the user confirms the save, writing the fragment's bitmap to
 * external storage and then posting the outcome code to saveHandler. It reaches the fragment
 * through the dialog and long-click listeners that created it.
 */
package com.jaldaren.feibao.discover;

import android.os.Environment;

import com.jaldaren.feibao.commons.ImageUtils;

import java.util.Date;

class SaveImageTask implements Runnable {
    final SaveConfirmListener dialogListener;

    SaveImageTask(SaveConfirmListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void run() {
        // Without mounted external storage nothing is written and code -1 is sent.
        if (dialogListener.longClickListener.fragment.isSdCardMounted()) {
            // filePath用于存储保存到sdcard中
            String filePath = Environment
                    .getExternalStorageDirectory()
                    + "/feibaoDownload/"
                    + new Date().getTime()
                    + ".jpg";
            ImageUtils.saveTo(dialogListener.longClickListener.fragment.getBaseActivity(), dialogListener.longClickListener.fragment.bitmap, filePath);
            // 提示保存成功
            dialogListener.longClickListener.fragment.saveHandler.sendEmptyMessage(0);
        } else {
            dialogListener.longClickListener.fragment.saveHandler.sendEmptyMessage(-1);
        }
    }
}
