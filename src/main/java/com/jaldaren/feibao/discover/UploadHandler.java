/*
 * Message handler that drives the avatar upload steps for its fragment. Message -100, sent once
 * the images are saved, calls uploadAvatar. Message 0 increments retryCount and calls uploadAvatar
 * again until the count passes 3. Message 1 calls uploadImages.
 */
package com.jaldaren.feibao.discover;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaldaren.feibao.SystemApplication;
import com.torrevan.framework.utils.LogUtils;

class UploadHandler extends Handler {
    final UserCenterFragment owner;

    UploadHandler(UserCenterFragment _owner) {
        this.owner = _owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                owner.retryCount++;
                LogUtils.i("TAG", "==========" + owner.retryCount);
                // With retryCount at 0, the first three 0 messages retry; the fourth makes it 4,
                // closes the dialog and shows the failure toast instead.
                if (owner.retryCount > 3) {
                    if (owner.progressDialog != null) {
                        owner.progressDialog.dismiss();
                    }
                    Toast.makeText(SystemApplication.getInstance().context, "修改失败了呢", Toast.LENGTH_LONG).show();
                    break;
                }
                owner.uploadAvatar();
                break;
            case 1:
                owner.uploadImages();
                break;
            case -100:// 上传验证信息
                owner.uploadAvatar();
                break;
            default:
                break;
        }
    }
}
