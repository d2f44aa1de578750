/*
 * Handles the server reply to a shop setting change from MyShopActivity. Status 1 calls
 * toggleStatus(). Statuses -1 and -4130 show fixed messages. Status -999 opens a ShopPasswordPopup
 * for the current shop; its import callback reloads the shop and redraws it. Any other status
 * shows the server's own message. The progress dialog, if any, is dismissed on every reply and on
 * network error.
 */
package com.jaldaren.feibao.shopping.activity;

import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.shopping.popup.ShopPasswordPopup;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class ShopSettingCallback extends HttpRequestCallBack<BaseBean> {
    final MyShopActivity activity;

    ShopSettingCallback(final MyShopActivity activity,
                        final Parser parser,
                        final Class c) {
        super(parser, c);
        this.activity = activity;
    }


    @Override
    protected void handleResult(HttpResponseInfo<BaseBean> response) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        BaseBean resultBean = response.result;
        int status = resultBean.getStatus();
        if (status == 1) {
            activity.toggleStatus();
        } else if (status == -1) {
            Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
        } else if (status == -4130) {
            Toast.makeText(activity, "店铺已冻结", Toast.LENGTH_SHORT).show();
        } else if (status == -999) {
            // An earlier popup is dismissed before activity.loader is replaced, so a repeated -999
            // reply leaves only the newest popup open.
            if (activity.loader != null) {
                activity.loader.dismiss();
            }
            activity.loader = new ShopPasswordPopup(activity, activity.shop);
            // ShopLoadListener reaches MyShopActivity through this callback's activity field.
            activity.loader.setImportListener(new ShopLoadListener(this));
            activity.loader.show2();
        } else {
            // Covers every status not handled above, showing whatever message the server sent.
            Toast.makeText(activity, resultBean.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void handleError(HttpException err, String msg) {
        LogUtils.e("TAG", "handleError() msg:" + msg, err);
        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT)
                .show();
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
