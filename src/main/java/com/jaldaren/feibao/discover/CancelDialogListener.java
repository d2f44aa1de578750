/*
 * Dialog button listener that only cancels the dialog it belongs to, leaving everything else as it
 * was.
 */
package com.jaldaren.feibao.discover;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final DeleteClickListener owner;

    CancelDialogListener(DeleteClickListener _owner) {
        this.owner = _owner;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
