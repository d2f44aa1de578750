/*
 * Drives UploadService from handler messages. A message with what 0 counts a failed data request
 * and re-sends it, and what 1 resumes the upload queue through uploadNext.
 */
package com.jaldaren.feibao.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torrevan.framework.utils.LogUtils;

final class UploadHandler extends Handler {
    final UploadService service;

    UploadHandler(UploadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:// 获取数据失败，重试
                service.retryCount++;
                LogUtils.i("TAG", "==========" + service.retryCount);
                // retryCount is increased before this check, so the request is re-sent on counts 1
                // to 3, and the fourth failure stops the service. This handler never resets the
                // count.
                if (service.retryCount > 3) {
                    service.stopService(new Intent(service, UploadService.class));
                } else {
                    service.requestLenovoData();
                }
                break;
            case 1:// 获取数据成功，继续上传
                service.uploadNext();
                break;
            default:
                break;
        }
    }
}
