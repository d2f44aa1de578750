/*
 * Handles a tap on a row's delete control by showing a confirmation dialog. The confirm button
 * hands the row's entity and position to DiscoverMyselfCacheDeleteConfirmListener, which does the
 * deletion, and the cancel button only closes the dialog.
 */
package com.jaldaren.feibao.madapter;

import android.app.AlertDialog;
import android.view.View;

import com.jaldaren.feibao.bean.DiscoverMyselfEntity;

class DiscoverMyselfCacheDeleteClickListener implements View.OnClickListener {
    final DiscoverMyselfAdapter adapter;
    private final DiscoverMyselfEntity entity;
    private final int position;

    DiscoverMyselfCacheDeleteClickListener(DiscoverMyselfAdapter adapter, DiscoverMyselfEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.mContext);
        // With setCancelable(false), back presses and outside taps do not close the dialog, so one
        // of its two buttons must be chosen.
        builder.setMessage("确认删除吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DiscoverMyselfCacheDeleteConfirmListener(this, entity, position))
                .setNegativeButton("取消", new DiscoverMyselfCacheDeleteCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();

    }
}
