/*
 * Receives the outcome of uploading two avatar images for UserCenterFragment. uploadImageList
 * index 0 holds the head image and index 1 the long head image. Both onError and onResult delete
 * each present entry's local file. When both uploads succeed, each image's view url with its
 * location query goes to updateAvatar. Otherwise the progress dialog is dismissed and a failure
 * toast is shown.
 */
package com.jaldaren.feibao.discover;

import android.widget.Toast;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.UploadImageBean;
import com.jaldaren.feibao.bean.UploadResult;
import com.jaldaren.feibao.commons.OssUploader;

import java.io.File;

/**
 * oss上传文件
 *
 */
class UploadCallback implements OssUploader.UploadCallback {
    private final UserCenterFragment owner;

    UploadCallback(UserCenterFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onUrlReady(String requestId) {
    }

    @Override
    public void onError(int requestCode) {
        if (owner.progressDialog != null)
            owner.progressDialog.dismiss();
        // get(0) and get(1) need the list to hold at least two slots. A null slot is skipped.
        if (owner.uploadImageList.get(0) != null) {
            File file = new File(owner.uploadImageList.get(0).getLocalUrl());
            if (file.exists())
                file.delete();
        }
        if (owner.uploadImageList.get(1) != null) {
            File file = new File(owner.uploadImageList.get(1).getLocalUrl());
            if (file.exists())
                file.delete();
        }
        Toast.makeText(SystemApplication.getInstance().context, "修改失败了呢", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResult(UploadResult result) {
        // 上传成功
        if (result.getSuccessCount() == 2) {
            // A null slot leaves its string empty, and updateAvatar still receives that empty
            // string.
            String head = "";
            String longHead = "";
            if (owner.uploadImageList.get(0) != null) {
                StringBuffer headBuffer = new StringBuffer();
                // Builds viewUrl?location=location. For example, view url V and location L give
                // "V?location=L".
                headBuffer.append(owner.uploadImageList.get(0).getViewUrl()).append("?location=")
                        .append(owner.uploadImageList.get(0).getLocation());
                head = headBuffer.toString();
                File file = new File(owner.uploadImageList.get(0).getLocalUrl());
                if (file.exists())
                    file.delete();
            }
            if (owner.uploadImageList.get(1) != null) {
                StringBuffer headBuffer = new StringBuffer();
                headBuffer.append(owner.uploadImageList.get(1).getViewUrl()).append("?location=")
                        .append(owner.uploadImageList.get(1).getLocation());
                longHead = headBuffer.toString();
                File file = new File(owner.uploadImageList.get(1).getLocalUrl());
                if (file.exists())
                    file.delete();
            }
            // The progress dialog stays open on this path, since it is only dismissed on failure.
            owner.updateAvatar(head, longHead);
        } else {
            if (owner.progressDialog != null)
                owner.progressDialog.dismiss();

            if (owner.uploadImageList.get(0) != null) {
                File file = new File(owner.uploadImageList.get(0).getLocalUrl());
                if (file.exists())
                    file.delete();
            }
            if (owner.uploadImageList.get(1) != null) {
                File file = new File(owner.uploadImageList.get(1).getLocalUrl());
                if (file.exists())
                    file.delete();
            }
            Toast.makeText(SystemApplication.getInstance().context, "修改失败了呢", Toast.LENGTH_LONG).show();
        }
    }
}
