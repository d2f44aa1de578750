/*
 * Runs the next RegisterService step from a message. A message with what 1 carries a
 * PrivateKeyBean in obj and starts the registration request. Any other code clears isRegistering
 * and stops the service.
 */
package com.jaldaren.feibao.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jaldaren.feibao.bean.PrivateKeyBean;

final class RegisterHandler extends Handler {
    final RegisterService service;

    RegisterHandler(RegisterService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // The cast requires every sender of what 1 to put a PrivateKeyBean in obj.
            PrivateKeyBean keyBean = (PrivateKeyBean) msg.obj;
            service.requestRegister(keyBean);
        } else {
            service.isRegistering = false;
            service.stopService(new Intent(service, RegisterService.class));
        }
        super.handleMessage(msg);
    }
}
