/*
 * Long-press handler on the saveable poster image that asks the user to confirm saving; the
 * positive button leads through SaveConfirmListener to the save task.
 */
package com.jaldaren.feibao.discover;

import android.app.AlertDialog;
import android.view.View;

class SaveImageLongClickListener implements View.OnLongClickListener {
    final PosterImageFragment fragment;

    SaveImageLongClickListener(PosterImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        new AlertDialog.Builder(fragment.getBaseActivity())
                .setTitle("是否保存当前图片")
                .setPositiveButton("确定", new SaveConfirmListener(this))
                .setNegativeButton("取消", new DialogClickListener(this))
                .create()
                .show();
        // Returning false reports the long press to the view as not consumed.
        return false;
    }
}
