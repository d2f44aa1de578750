/*
 * Receives the response to the poster expose request that PosterDetailFragment.requestExpose
 * sends. It hands the parsed result back to that fragment, together with the expose id the
 * fragment stored before the request.
 */
package com.jaldaren.feibao.discover;

import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.ExposeBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

//获取揭海报结果
class ExposeCallback extends HttpRequestCallBack<ExposeBean> {

    private final PosterDetailFragment owner;

    ExposeCallback(PosterDetailFragment owner, Parser parser, Class<ExposeBean> beanClass) {
        super(parser, beanClass);
        this.owner = owner;
    }

    @Override
    protected void handleResult(HttpResponseInfo<ExposeBean> responseInfo) {
        ExposeBean eResponse = responseInfo.result;
        // exposeId is read when the response arrives, so it holds the id most recently set by
        // requestPrivateKey.
        owner.handleExposeResult(eResponse, owner.exposeId);
    }

    @Override
    protected void handleError(HttpException error, String msg) {
        LogUtils.e("TAG", "handleError() msg:" + msg, error);
        // A failure only logs and shows a toast, and the fragment's buttons and counts stay as
        // they were.
        Toast.makeText(owner.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
