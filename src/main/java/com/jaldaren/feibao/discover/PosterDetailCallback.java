/*
 * Handles the poster detail response for PosterDetailFragment. It hides the fragment's progress
 * bar on every outcome. It then either renders the returned detail or, for a closed poster,
 * finishes the hosting activity.
 */
package com.jaldaren.feibao.discover;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.PosterDetailBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

//请求海报详情请求
class PosterDetailCallback extends HttpRequestCallBack<PosterDetailBean> {

    private final PosterDetailFragment owner;
    private final Context context;

    PosterDetailCallback(PosterDetailFragment owner, Parser parser, Class<PosterDetailBean> beanClass, Context context) {
        super(parser, beanClass);
        this.owner = owner;
        this.context = context;
    }

    @Override
    protected void handleResult(HttpResponseInfo<PosterDetailBean> responseInfo) {
        PosterDetailBean dbResponse = responseInfo.result;
        owner.progressBar.setVisibility(View.GONE);
        // Status 1 and every status other than -230 both pass the info to showDetail. showDetail
        // ignores a null info, so in that case the views keep their current content.
        if (dbResponse.getStatus() == 1) {
            owner.showDetail(context, dbResponse.getInfo());
        } else if (dbResponse.getStatus() == -230) {
            // -230 is the closed-poster status, with the same message that handleExposeResult
            // shows for it.
            Toast.makeText(owner.getBaseActivity(), "海报已关闭", Toast.LENGTH_SHORT).show();
            owner.getBaseActivity().finish();
        } else {
            owner.showDetail(context, dbResponse.getInfo());
        }
    }

    @Override
    protected void handleError(HttpException error, String msg) {
        LogUtils.e("TAG", "handleError() msg:" + msg, error);
        owner.progressBar.setVisibility(View.GONE);
        // The toast uses the application context instead of the fragment's activity.
        Toast.makeText(SystemApplication.getInstance().context, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
