/*
 * Background job run after cropping that turns the cropped image into two avatar files for upload.
 * It decodes the file at the fragment's tempPath, crops it to a square by its height, scales that
 * square to 150 by 150, and saves both as temp files. Their paths go into a fresh uploadImageList,
 * large first. It then posts message -100 with the large path to the fragment's handler, which
 * starts the upload on the handler's thread. Finally it deletes the crop file whether or not
 * decoding worked.
 */
package com.jaldaren.feibao.discover;

import android.graphics.Bitmap;
import android.os.Message;

import com.jaldaren.feibao.bean.UploadImageBean;
import com.jaldaren.feibao.db.ImageUtils;

import java.io.File;
import java.util.ArrayList;

class ImageProcessTask implements Runnable {
    final UserCenterFragment fragment;
    private final File tempFile;

    ImageProcessTask(UserCenterFragment _fragment, File _tempFile) {
        this.fragment = _fragment;
        this.tempFile = _tempFile;
    }

    public void run() {
        Bitmap bitmap = fragment.loadBitmap(fragment.tempPath);
        if (bitmap != null) {
            // 生成大尺寸头像
            Bitmap bitmapBig = ImageUtils.cropToSquare(bitmap, bitmap.getHeight());
            // 生成小尺寸头像
            Bitmap bitmapSmall = ImageUtils.scaleBitmap(bitmapBig, 150, 150, false);
            String bigPath = com.jaldaren.feibao.commons.ImageUtils.saveTemp(fragment.getBaseActivity(), bitmapBig);
            // The original is recycled only after the large copy is saved; the two derived bitmaps
            // are still needed.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            String smallPath = com.jaldaren.feibao.commons.ImageUtils.saveTemp(fragment.getBaseActivity(), bitmapSmall);
            fragment.uploadImageList = new ArrayList<>();
            UploadImageBean bean = new UploadImageBean();
            bean.setLocalUrl(bigPath);
            fragment.uploadImageList.add(bean);
            bean = new UploadImageBean();
            bean.setLocalUrl(smallPath);
            fragment.uploadImageList.add(bean);

            Message message = new Message();
            message.what = -100;
            message.obj = bigPath;
            fragment.handler.sendMessage(message);
        }
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }
}
