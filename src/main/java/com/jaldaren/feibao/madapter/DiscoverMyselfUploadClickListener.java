/*
 * Starts uploading a locally cached post when its upload control is tapped. It reloads the cache
 * row from the database, attaches the image rows linked to it, queues it on UploadService, starts
 * that service and sets the entity's status to 1 before redrawing the list.
 */
package com.jaldaren.feibao.madapter;

import android.content.Intent;
import android.view.View;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.DiscoverMyselfEntity;
import com.jaldaren.feibao.bean.DiscoveryCache;
import com.jaldaren.feibao.bean.UploadImageBean;
import com.jaldaren.feibao.service.UploadService;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

class DiscoverMyselfUploadClickListener implements View.OnClickListener {
    final DiscoverMyselfAdapter adapter;
    /**
     * Row entity; it supplies the cache id and receives the new status.
     */
    private final DiscoverMyselfEntity entity;

    DiscoverMyselfUploadClickListener(DiscoverMyselfAdapter adapter, DiscoverMyselfEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        try {
            DiscoveryCache discoveryCache = entity.getDiscoveryCache();
            // Re-reading by id gets the stored row; if that row is gone, nothing is queued and the
            // status stays unchanged.
            DiscoveryCache discoveryCache2 = SystemApplication.getInstance().dbUtils.findById(DiscoveryCache.class, discoveryCache.getId());
            if (discoveryCache2 != null) {
                List<UploadImageBean> uploadImageBeans = SystemApplication.getInstance().dbUtils.findAll(UploadImageBean.class, WhereBuilder.b("discovery_id", "=", discoveryCache2.getId()));
                // Image rows linked through discovery_id are attached so the queued post carries
                // its pictures.
                discoveryCache2.setImageList(uploadImageBeans);
                // The post is queued first and the service started after, and the status changes
                // only once both are done.
                UploadService.addToUploadList(discoveryCache2);

                Intent intent2 = new Intent(adapter.mContext, UploadService.class);
                adapter.mContext.startService(intent2);
                // Status 1 is set only after queueing; the redraw then reflects it.
                entity.setStatus(1);
                adapter.notifyDataSetChanged();
            }
        } catch (DbException e) {
            // A database error is only printed; nothing is queued and the row's status stays as it
            // was.
            e.printStackTrace();
        }
    }
}
