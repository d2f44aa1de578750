/*
 * Uploads one image on a worker thread. It splits the key into paths, gets or creates a storage
 * object for the local path, puts the file to it, and reports the outcome through owner's handler.
 * Object creation and upload go through the static OssUploader.instance. Bucket, session and the
 * result handler come from owner, whose credentials SessionCallback sets before it sends the
 * message that starts this task.
 */
package com.jaldaren.feibao.commons;

import android.os.Message;

import com.jaldaren.feibao.bean.UploadImageBean;

class ImageUploadTask implements Runnable {
    final OssUploader owner;
    private final String key;

    ImageUploadTask(OssUploader uploader, String key) {
        owner = uploader;
        this.key = key;
    }

    public void run() {
        // Example: "A===#B" gives two parts, so B is uploaded; a key without the separator, or
        // with it more than once, uses its first part as the path.
        String[] parts = key.split("===#");
        String firstPath = null;
        String localPath = null;
        if (parts.length == 2) {
            firstPath = parts[0];
            localPath = parts[1];
        } else {
            firstPath = parts[0];
            localPath = firstPath;
        }
        UploadImageBean uploadImageBean = null;
        // Lookup and storage both use localPath, so entries are found for single- and
        // two-path keys.
        if (!OssUploader.uploadedImages.containsKey(localPath)) {
            uploadImageBean = OssUploader.instance.createObject(owner.lenovoData.getBucket(), owner.lenovoData.getSession());
            if (uploadImageBean != null) {
                uploadImageBean.setLocalUrl(localPath);
                // The new bean is cached before the put, so if the put fails a retry reuses this
                // object instead of creating another.
                OssUploader.uploadedImages.put(localPath, uploadImageBean);
            } else {
                Message message = new Message();
                message.what = 0;
                message.obj = "创建图片对象出错";
                owner.handler.sendMessage(message);
                return;
            }
        } else {
            uploadImageBean = OssUploader.uploadedImages.get(localPath);
        }
        try {
            // putObject throws on stream or response errors; only code 0 reaches the callback,
            // because UploadHandler drops the message text.
            uploadImageBean = OssUploader.instance.putObject(uploadImageBean, owner.lenovoData.getSession(), localPath, "image/png");
        } catch (Exception e) {
            Message message = new Message();
            message.what = 0;
            message.obj = ("===" + e.getLocalizedMessage());
            owner.handler.sendMessage(message);
            return;
        }
        if (uploadImageBean != null) {
            OssUploader.uploadedImages.put(localPath, uploadImageBean);
            if ((uploadImageBean.getViewUrl() != null) && (uploadImageBean.getLocation() != null)) {
                StringBuffer buffer = new StringBuffer();
                // Example: view URL V and location L give "V?location=L", sent as code 2 for
                // onUrlReady.
                buffer.append(uploadImageBean.getViewUrl()).append("?").append("location=").append(uploadImageBean.getLocation());
                Message message = new Message();
                message.what = 2;
                message.obj = buffer.toString();
                owner.handler.sendMessage(message);
                return;
            }
            Message message = new Message();
            message.what = 0;
            message.obj = "上传图片路径错误";
            owner.handler.sendMessage(message);
            return;
        }
        // Reached when putObject returned null, which follows a non-200 status that
        // checkResponseCode did not turn into an exception.
        Message message = new Message();
        message.what = 0;
        message.obj = "上传图片错误";
        owner.handler.sendMessage(message);
    }
}
