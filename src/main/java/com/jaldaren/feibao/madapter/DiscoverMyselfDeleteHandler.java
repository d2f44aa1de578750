/*
 * Receives the server's reply to deleting one of the adapter's posts. It passes the parsed result,
 * together with the post id and row position saved at construction, back to the adapter. A network
 * failure is logged and shown as a toast.
 */
package com.jaldaren.feibao.madapter;

import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

/**
 * 删除请求处理
 */
class DiscoverMyselfDeleteHandler extends HttpRequestCallBack<BaseBean> {
    final DiscoverMyselfAdapter adapter;

    private final String id;

    private final int position;

    DiscoverMyselfDeleteHandler(DiscoverMyselfAdapter adapter, Parser parser, Class type, String id, int position) {
        super(parser, type);
        this.adapter = adapter;
        this.id = id;
        this.position = position;
    }

    @Override
    protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
        BaseBean baseBean = responseInfo.result;
        // All status checks and list changes happen in the adapter's dealDeleteMyselfResponseData,
        // which needs the id and position to find the row.
        adapter.dealDeleteMyselfResponseData(adapter.mContext, baseBean, id, position);
    }

    @Override
    protected void handleError(HttpException error, final String msg) {
        // On network failure the row is left in place and only the error is shown.
        LogUtils.e("TAG", "handleError() msg:" + msg, error);
        Toast.makeText(adapter.mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
