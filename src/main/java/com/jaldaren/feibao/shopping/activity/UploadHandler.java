/*
 * Receives the outcome of an image upload for ShoppingPublishActivity. msg.arg1 of 1, with the
 * image URL as msg.obj, stores the URL on pendingImage, shows it in photoView, and tags the view
 * with it. 0 shows a failure toast.
 */
package com.jaldaren.feibao.shopping.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaldaren.feibao.SystemApplication;

class UploadHandler extends Handler {
    final ShoppingPublishActivity activity;

    UploadHandler(ShoppingPublishActivity publishActivity) {
        activity = publishActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismissed for every message, including arg1 values with no case below.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        switch (msg.arg1) {
            case 0:// wrong
                Toast.makeText(activity, "上传图片失败", Toast.LENGTH_SHORT).show();
                break;
            case 1:// success
                // msg.obj must be a String here, or the cast throws ClassCastException.
                String url = (String) msg.obj;
                activity.pendingImage.setUrl(url);
                SystemApplication.getInstance().bitmapUtils.display(activity.photoView, url);
                activity.photoView.setTag(activity.pendingImage.getUrl());
                break;

            default:
                break;
        }

    }
}
