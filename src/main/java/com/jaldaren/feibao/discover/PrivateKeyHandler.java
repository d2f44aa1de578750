/*
 * Passes Signer's private-key result to PosterDetailFragment on this handler's thread. Message
 * what 1 carries a PrivateKeyBean in obj and triggers requestExpose. Any other what shows a
 * network error toast.
 */
package com.jaldaren.feibao.discover;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.PrivateKeyBean;

class PrivateKeyHandler extends Handler {
    private final PosterDetailFragment fragment;

    PrivateKeyHandler(PosterDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // The cast relies on obj being a PrivateKeyBean whenever what is 1.
            PrivateKeyBean pReponse = (PrivateKeyBean) msg.obj;
            fragment.requestExpose(pReponse);
        } else {
            Toast.makeText(fragment.activity, R.string.network_error,
                    Toast.LENGTH_SHORT).show();
        }
        super.handleMessage(msg);
    }
}
