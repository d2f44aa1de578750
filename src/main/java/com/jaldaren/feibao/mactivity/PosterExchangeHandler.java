/*
 * Continues or aborts a poster exchange for PosterExchangeActivity, on the thread that created the
 * handler. A message with what 1 carries a PrivateKeyBean and goes on to sendExchangeRequest. Any
 * other what is treated as a failure: it shows a toast, closes the progress dialog and re-enables
 * the exchange button so the user can try again.
 */
package com.jaldaren.feibao.mactivity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.PrivateKeyBean;

/**
 * 海报兑换处理器
 *
 */
class PosterExchangeHandler extends Handler {

    final PosterExchangeActivity activity;

    PosterExchangeHandler(PosterExchangeActivity context) {
        this.activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            PrivateKeyBean privateKeyBean = (PrivateKeyBean) msg.obj;
            //执行具体的兑换操作
            activity.sendExchangeRequest(privateKeyBean);
        } else {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
            //关闭progressDialog
            if (activity.progressDialog != null) {
                activity.progressDialog.cancel();
            }
            activity.exchangeButton.setEnabled(true);
        }

        super.handleMessage(msg);
    }

}
