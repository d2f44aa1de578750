/*
 * Handles a tap on a row's delete control by showing a confirmation dialog. Confirming hands the
 * row's entity and position to DiscoverMyselfDeleteConfirmListener, and cancelling only closes the
 * dialog.
 */
package com.jaldaren.feibao.madapter;

import android.app.AlertDialog;
import android.view.View;

import com.jaldaren.feibao.bean.DiscoverMyselfEntity;

class DiscoverMyselfDeleteClickListener implements View.OnClickListener {
    final DiscoverMyselfAdapter adapter;
    private final DiscoverMyselfEntity entity;
    private final int position;

    DiscoverMyselfDeleteClickListener(DiscoverMyselfAdapter adapter, DiscoverMyselfEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.mContext);
        // setCancelable(false) blocks back presses and outside taps, so the dialog closes only
        // through one of its buttons.
        builder.setMessage("确认删除吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DiscoverMyselfDeleteConfirmListener(this, entity, position))
                .setNegativeButton("取消", new DiscoverMyselfDeleteCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();

    }
}
