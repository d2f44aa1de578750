/*
 * Reacts to the image upload for one DiscoveryCache entry in the UploadService queue. Each failure
 * path calls notifyListChanged, removes index 0 of the shared static uploadList and calls
 * uploadNext. The error path and the partial-upload path also write a status to the cache row
 * first. Full success instead sets status 4 and hands the re-read row to uploadCache, without
 * advancing the queue. Removing index 0 treats the entry being handled as the head of uploadList.
 */
package com.jaldaren.feibao.service;

import android.widget.Toast;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.DiscoveryCache;
import com.jaldaren.feibao.bean.UploadImageBean;
import com.jaldaren.feibao.bean.UploadResult;
import com.jaldaren.feibao.commons.OssUploader.UploadCallback;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.torrevan.framework.utils.LogUtils;

import java.util.List;

final class DiscoveryUploadCallback implements UploadCallback {
    final UploadService service;
    private final DiscoveryCache cache;

    DiscoveryUploadCallback(UploadService service, DiscoveryCache cache) {
        this.service = service;
        this.cache = cache;
    }

    @Override
    public void onUrlReady(String url) {
        // 无需处理
    }

    @Override
    public void onError(int error) {
        try {
            // Error codes 0 and 3 are stored as the status unchanged. Any other code leaves the
            // status alone but still shows the toast and advances the queue.
            if (error == 0 && cache != null) {
                cache.setStatus(0);
                SystemApplication.getInstance().dbUtils.update(cache, "status");
            }
            if (error == 3 && cache != null) {
                cache.setStatus(3);
                SystemApplication.getInstance().dbUtils.update(cache, "status");
            }
            Toast.makeText(SystemApplication.getInstance().context, "发布失败！", Toast.LENGTH_LONG).show();
            service.notifyListChanged();
            // The null and empty checks keep remove(0) from throwing when the queue has already
            // been drained.
            if (UploadService.uploadList != null && !UploadService.uploadList.isEmpty()) {
                UploadService.uploadList.remove(0);
            }
            service.uploadNext();
        } catch (Exception e) {
            // If the status update or the toast throws, the queue still advances, so one bad entry
            // does not block the entries behind it.
            e.printStackTrace();
            service.notifyListChanged();
            if (UploadService.uploadList != null && !UploadService.uploadList.isEmpty()) {
                UploadService.uploadList.remove(0);
            }
            service.uploadNext();
            LogUtils.i("TAG", e.getMessage());
        }
    }

    @Override
    public void onResult(UploadResult result) {
        try {
            // The row is re-read by id so that the image list comes from the database. If no row
            // is found, the else branch skips straight to the next upload.
            DiscoveryCache ds = SystemApplication.getInstance().dbUtils.findById(DiscoveryCache.class, cache.getId());
            if (ds != null) {
                WhereBuilder builder = WhereBuilder.b("discovery_id", "=", ds.getId());
                List<UploadImageBean> newImageBeanList = SystemApplication.getInstance().dbUtils.findAll(UploadImageBean.class, builder);
                ds.setImageList(newImageBeanList);
                // Success means every stored image of the entry uploaded. For example, with 3
                // images a successCount of 3 sets status 4 and calls uploadCache, while a count of
                // 2 sets status 3 and moves on to the next entry.
                if (result.getSuccessCount() == ds.getImageList().size()) {
                    if (ds != null) {
                        ds.setStatus(4);
                        SystemApplication.getInstance().dbUtils.update(ds, "status");
                    }
                    // This branch neither removes the head of uploadList nor calls uploadNext.
                    service.uploadCache(ds);
                } else {
                    if (cache != null) {
                        cache.setStatus(3);
                        SystemApplication.getInstance().dbUtils.update(cache, "status");
                    }
                    service.notifyListChanged();
                    if (UploadService.uploadList != null && !UploadService.uploadList.isEmpty()) {
                        UploadService.uploadList.remove(0);
                    }
                    service.uploadNext();
                }
            } else {
                service.notifyListChanged();
                if (UploadService.uploadList != null && !UploadService.uploadList.isEmpty()) {
                    UploadService.uploadList.remove(0);
                }
                service.uploadNext();
            }
        } catch (DbException e) {
            // On a database error the queue advances the same way, but no status is written.
            e.printStackTrace();
            service.notifyListChanged();
            if (UploadService.uploadList != null && !UploadService.uploadList.isEmpty()) {
                UploadService.uploadList.remove(0);
            }
            service.uploadNext();
            LogUtils.i("TAG", e.getMessage());
        }
    }
}
