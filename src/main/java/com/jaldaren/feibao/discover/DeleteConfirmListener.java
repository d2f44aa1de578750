/*
 * Positive button of a delete prompt. It shows a progress dialog with the deleting message and
 * stores it in the fragment's progressDialog field. It then calls requestCancel with the position
 * captured at construction and the string "2".
 */
package com.jaldaren.feibao.discover;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.jaldaren.feibao.R;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteClickListener outer;
    private final int position;

    DeleteConfirmListener(DeleteClickListener _outer, int position) {
        this.outer = _outer;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        outer.adapter.fragment.progressDialog = ProgressDialog.show(outer.adapter.context,
                outer.adapter.fragment.getResources().getString(R.string.dialog_prompt),
                outer.adapter.fragment.getResources().getString(R.string.dialog_deleting));
        outer.adapter.fragment.requestCancel(position, "2");
    }
}
