/*
 * Negative-button handler for the delete dialog opened by DiscoverMyselfCacheDeleteClickListener;
 * it cancels the dialog and leaves cached and server data untouched.
 */
package com.jaldaren.feibao.madapter;

import android.content.DialogInterface;

class DiscoverMyselfCacheDeleteCancelListener implements DialogInterface.OnClickListener {
    final DiscoverMyselfCacheDeleteClickListener parentListener;

    DiscoverMyselfCacheDeleteCancelListener(DiscoverMyselfCacheDeleteClickListener parent) {
        this.parentListener = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
