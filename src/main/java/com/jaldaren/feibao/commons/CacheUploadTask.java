/*
 * Resumes a cached upload on a background thread, choosing the step from the status stored in the
 * cache; results reach the callback through the current OssUploader.instance.
 */
package com.jaldaren.feibao.commons;

import com.jaldaren.feibao.bean.DiscoveryCache;
import com.jaldaren.feibao.bean.UploadImageBean;

import java.util.List;

class CacheUploadTask implements Runnable {
    private final DiscoveryCache disCoveryCache;
    private final String bucket;
    private final String session;

    CacheUploadTask(DiscoveryCache discoveryCache, String bucket, String session) {
        disCoveryCache = discoveryCache;
        this.bucket = bucket;
        this.session = session;
    }

    public void run() {
        List<UploadImageBean> images = disCoveryCache.getImageList();
        // Status 2 is what createBatch stores once objects exist, so only the upload runs; any
        // other status does nothing and sends no message, so the callback is never called.
        if (disCoveryCache.getStatus() == 1) /** 1表示需要创建对象 */
            OssUploader.instance.createBatch(bucket, session, images);
        else if (disCoveryCache.getStatus() == 2)
            OssUploader.instance.uploadBatchFiles(images, bucket, session);
    }
}
