/*
 * Confirm-button handler for deleting one of the adapter's posts; it asks the adapter to send the
 * server delete for the entity's id and row position.
 */
package com.jaldaren.feibao.madapter;

import android.content.DialogInterface;

import com.jaldaren.feibao.bean.DiscoverMyselfEntity;

class DiscoverMyselfDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final DiscoverMyselfEntity entity;
    private final int position;
    final DiscoverMyselfDeleteClickListener parentListener;

    DiscoverMyselfDeleteConfirmListener(DiscoverMyselfDeleteClickListener parent, DiscoverMyselfEntity entity, int position) {
        this.parentListener = parent;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Cached entities are skipped, so confirming on a cached post does nothing here.
        if (!entity.isCache()) {
            parentListener.adapter.postDeleteMyselfData(entity.getId(), position);
        }
    }
}
