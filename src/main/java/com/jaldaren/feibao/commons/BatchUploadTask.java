/*
 * Runnable that calls OssUploader.createBatch on whatever thread runs it, so object creation and
 * the batch upload that follows both happen off the caller's thread.
 */
package com.jaldaren.feibao.commons;

import java.util.List;

class BatchUploadTask implements Runnable {
    private final String bucket;
    private final String session;
    private final List images;

    BatchUploadTask(String bucket, String session, List images) {
        this.bucket = bucket;
        this.session = session;
        this.images = images;
    }

    public void run() {
        OssUploader.instance.createBatch(bucket, session, images);
    }
}
