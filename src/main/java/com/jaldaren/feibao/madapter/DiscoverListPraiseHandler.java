/*
 * Handles the server's reply to a praise request for one list post. Status 1 increases the post's
 * praise count, marks it praised, writes the count into the row's TextView, passes the new count
 * to the discover fragment and refreshes the adapter. Statuses -1, -10 and -621 each only show
 * their own toast, and any other status does nothing.
 */
package com.jaldaren.feibao.madapter;

import android.widget.TextView;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.DiscoverList;
import com.jaldaren.feibao.discover.DiscoverFragment;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;

/**
 * 点赞数据请求
 */
class DiscoverListPraiseHandler extends HttpRequestCallBack<BaseBean> {
    final DiscoverListAdapter adapter;
    /**
     * The same post object the adapter holds in its list, so changes here show up when the list
     * redraws.
     */
    private final DiscoverList discoverList;
    /**
     * Count view of the tapped row, written directly on success.
     */
    private final TextView praiseCountView;

    DiscoverListPraiseHandler(DiscoverListAdapter adapter, Parser parser, Class type, DiscoverList discoverList, TextView praiseCountView) {
        super(parser, type);
        this.adapter = adapter;
        this.discoverList = discoverList;
        this.praiseCountView = praiseCountView;
    }

    @Override
    protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
        BaseBean praiseStateBean = responseInfo.result;
        int status = praiseStateBean.getStatus();
        if (1 == status) {
            Toast.makeText(adapter.mContext, "赞成功", Toast.LENGTH_SHORT).show();
            // The count is kept as a string: "7" is parsed to 7, increased to 8 and stored back as
            // "8"; a non-numeric value makes Integer.parseInt throw NumberFormatException.
            discoverList.setPraisenumuber((Integer.parseInt(discoverList
                    .getPraisenumuber()) + 1) + "");
            // Flag "1" marks the post as praised.
            discoverList.setPraiseflag("1");
            praiseCountView.setText(discoverList
                    .getPraisenumuber());
            // 通知發現 状态改变 更新数据
            DiscoverFragment.newInstance(null).updatePraise(discoverList.getId(),
                    discoverList.getPraisenumuber());
            // Refresh after the model change so the row's other views reflect the new flag and
            // count.
            adapter.notifyDataSetChanged();
        } else if (status == -1) {
            Toast.makeText(adapter.mContext, "赞失败", Toast.LENGTH_SHORT).show();
        } else if (status == -10) {
            // -10 tells the user to refresh; the post and list are left unchanged.
            Toast.makeText(adapter.mContext, "原文已石沉大海，请刷新", Toast.LENGTH_LONG).show();
        } else if (status == -621) {
            // -621 leaves the count as it is and only reports that the post was already praised.
            Toast.makeText(adapter.mContext, "已赞过", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void handleError(HttpException error, final String msg) {
        // A network failure changes no state; only the error text is shown.
        Toast.makeText(adapter.mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

}
