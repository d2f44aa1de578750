/*
 * Handles the server reply to a report sent from ReportActivity. Status 1 finishes the activity
 * with a success toast. Status -631 says a user cannot report themselves. Any other status shows a
 * generic failure toast. Network errors show the network error string and are logged.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class ReportCallback extends HttpRequestCallBack<BaseBean> {
    final ReportActivity activity;

    ReportCallback(final ReportActivity activity, final Parser parser, final Class u) {
        super(parser, u);
        this.activity = activity;
    }

    @Override
    protected void handleResult(HttpResponseInfo<BaseBean> hri) {
        activity.progressBar.setVisibility(View.GONE);
        BaseBean bean = hri.result;
        if (bean.getStatus() == 1) {
            // finish() only schedules the activity's end, so the toast created right after it
            // still shows.
            activity.finish();
            Toast.makeText(activity, "举报成功", Toast.LENGTH_SHORT).show();
        } else if (bean.getStatus() == -631) {
            Toast.makeText(activity, "不能举报自己", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "举报失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void handleError(HttpException he, String arg1) {
        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        // The activity stays open after a network error.
        activity.progressBar.setVisibility(View.GONE);
        LogUtils.e("TAG", "handleError() msg:" + arg1, he);
    }

}
