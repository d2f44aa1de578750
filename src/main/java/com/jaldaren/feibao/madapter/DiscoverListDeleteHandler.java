/*
 * Handles the server's reply to deleting a post from the list. Status 1 removes the row at the
 * stored position, shows a success toast, refreshes the adapter and tells the collection fragment
 * to drop the same id. Any other status shows a failure toast, and a network error is logged and
 * toasted.
 */
package com.jaldaren.feibao.madapter;

import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.discover.DiscoveryCollectionFragment;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

/**
 * 删除请求处理
 */
class DiscoverListDeleteHandler extends HttpRequestCallBack<BaseBean> {
    final DiscoverListAdapter adapter;
    /**
     * Row index captured when the request was sent; the row is removed by this index, not by
     * searching for the id.
     */
    private final int position;

    /**
     * Post id passed to the collection fragment so its copy of the same post is removed too.
     */
    private final String id;

    DiscoverListDeleteHandler(DiscoverListAdapter adapter, Parser parser, Class type, int position, String id) {
        super(parser, type);
        this.adapter = adapter;
        this.position = position;
        this.id = id;
    }

    @Override
    protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
        int status = responseInfo.result.getStatus();
        if (status == 1) {
            // The row is removed before notifyDataSetChanged so the redraw already sees the
            // shortened list.
            adapter.mList.remove(position);
            Toast.makeText(adapter.mContext, "删除成功！", Toast.LENGTH_LONG).show();
            adapter.notifyDataSetChanged();
            //发现 自己的发现帖子 删除...
            DiscoveryCollectionFragment.getInstance(null).removeItem(id);
        } else {
            Toast.makeText(adapter.mContext, "删除失败！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void handleError(HttpException error, final String msg) {
        // On network failure the row stays in the list and the user sees the generic network error
        // text.
        LogUtils.e("TAG", "handleError() msg:" + msg, error);
        Toast.makeText(adapter.mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
