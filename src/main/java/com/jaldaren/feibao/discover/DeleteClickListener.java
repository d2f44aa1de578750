/*
 * Click handler for a row's delete button that asks for confirmation before anything is removed.
 * It keeps the adapter and the row position captured when the row was bound. The dialog is not
 * cancelable, and its confirm button passes this listener and the position to
 * DeleteConfirmListener.
 */
package com.jaldaren.feibao.discover;

import android.app.AlertDialog;
import android.view.View;

import com.jaldaren.feibao.R;

class DeleteClickListener implements View.OnClickListener {
    final CollectionFragment.CollectionAdapter adapter;
    private final int position;

    DeleteClickListener(final CollectionFragment.CollectionAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage(R.string.dialog_confirm_collection).setCancelable(false)
                .setPositiveButton("确定", new DeleteConfirmListener(this, position))
                .setNegativeButton("取消", new CancelDialogListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
