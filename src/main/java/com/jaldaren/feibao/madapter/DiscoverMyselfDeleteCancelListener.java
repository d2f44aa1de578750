/*
 * Negative-button handler for the delete dialog opened by DiscoverMyselfDeleteClickListener; it
 * only cancels the dialog.
 */
package com.jaldaren.feibao.madapter;

import android.content.DialogInterface;

class DiscoverMyselfDeleteCancelListener implements DialogInterface.OnClickListener {
    final DiscoverMyselfDeleteClickListener parentListener;

    DiscoverMyselfDeleteCancelListener(DiscoverMyselfDeleteClickListener parent) {
        this.parentListener = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
