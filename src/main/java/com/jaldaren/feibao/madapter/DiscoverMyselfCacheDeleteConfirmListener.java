/*
 * Carries out a confirmed delete for one of the adapter's posts. A post not in the local cache is
 * deleted through the adapter's server request. A cached post is removed from the database along
 * with its upload-image rows and the image files they name, and then a broadcast is sent so that
 * receivers can reload the list.
 */
package com.jaldaren.feibao.madapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.DiscoverMyselfEntity;
import com.jaldaren.feibao.bean.DiscoveryCache;
import com.jaldaren.feibao.bean.UploadImageBean;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.torrevan.framework.utils.LogUtils;

import java.io.File;
import java.util.List;

class DiscoverMyselfCacheDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final DiscoverMyselfEntity entity;
    /**
     * Row index forwarded to the adapter so it can remove the same row after a server delete.
     */
    private final int position;
    final DiscoverMyselfCacheDeleteClickListener parentListener;

    DiscoverMyselfCacheDeleteConfirmListener(DiscoverMyselfCacheDeleteClickListener parent, DiscoverMyselfEntity entity, int position) {
        this.parentListener = parent;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Only entities that are not cached go through the network delete.
        if (!entity.isCache()) {
            parentListener.adapter.postDeleteMyselfData(entity.getId(), position);
        } else {
            try {
                // The entity id is used as the DiscoveryCache primary key; when no row matches,
                // nothing is deleted but the broadcast is still sent.
                DiscoveryCache discoveryCache = SystemApplication.getInstance().dbUtils.findById(DiscoveryCache.class, entity.getId());
                if (discoveryCache != null) {
                    // Image rows are linked to their cache row through the discovery_id column.
                    List<UploadImageBean> uploadImageBeans = SystemApplication.getInstance().dbUtils.findAll(UploadImageBean.class, WhereBuilder.b("discovery_id", "=", discoveryCache.getId()));
                    if (uploadImageBeans != null) {
                        // Database rows are deleted first, then the files at their local paths; a
                        // path whose file no longer exists is skipped.
                        SystemApplication.getInstance().dbUtils.deleteAll(uploadImageBeans);

                        for (UploadImageBean uploadImageBean : uploadImageBeans) {
                            File imgFile = new File(uploadImageBean.getLocalUrl());
                            if(imgFile.exists()){
                                imgFile.delete();
                            }
                        }
                    }
                    // The cache row is deleted last, after the image rows that reference it.
                    SystemApplication.getInstance().dbUtils.delete(discoveryCache);
                }
                // Sent only on the cache path and only when no DbException was thrown.
                Intent intent = new Intent("con.jaldaren.changeList");
                parentListener.adapter.mContext.sendBroadcast(intent);
            } catch (DbException e) {
                // A database failure is printed and logged, no broadcast is sent, and the list is
                // not reloaded.
                e.printStackTrace();
                LogUtils.e("TAGTAG", e.getMessage());
            }
        }
    }
}
