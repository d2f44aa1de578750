/*
 * Positive-button handler of the save dialog; it runs SaveImageTask on a new thread so writing the
 * image file stays off the thread that shows the dialog.
 */
package com.jaldaren.feibao.discover;

import android.content.DialogInterface;

class SaveConfirmListener implements DialogInterface.OnClickListener {
    final SaveImageLongClickListener longClickListener;

    SaveConfirmListener(SaveImageLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //保存图片
        new Thread(new SaveImageTask(this)).start();
    }
}
