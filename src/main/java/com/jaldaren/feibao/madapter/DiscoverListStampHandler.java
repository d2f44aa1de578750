/*
 * Handles the server's reply to a stamp request for one list post. Status 1 increases the post's
 * stamp count, sets its stamp flag, writes the count into the row's TextView, passes the new count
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
 * 踩数据请求
 */
class DiscoverListStampHandler extends HttpRequestCallBack<BaseBean> {
    final DiscoverListAdapter adapter;
    /**
     * Post object shared with the adapter's list, updated in place on success.
     */
    private final DiscoverList discoverList;
    /**
     * Count view of the tapped row, set directly once the count is updated.
     */
    private final TextView stampCountView;

    DiscoverListStampHandler(DiscoverListAdapter adapter, Parser parser, Class type, DiscoverList discoverList, TextView stampCountView) {
        super(parser, type);
        this.adapter = adapter;
        this.discoverList = discoverList;
        this.stampCountView = stampCountView;
    }

    @Override
    protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
        BaseBean stampStateBean = responseInfo.result;
        int status = stampStateBean.getStatus();
        if (status == 1) {
            Toast.makeText(adapter.mContext, "踩成功", Toast.LENGTH_SHORT).show();
            // The count is a string: "12" is parsed to 12, increased to 13 and stored as "13"; a
            // non-numeric value throws NumberFormatException.
            discoverList.setStampnumber((Integer.parseInt(discoverList
                    .getStampnumber()) + 1) + "");
            // Flag "1" marks the post as stamped.
            discoverList.setStampflag("1");
            stampCountView.setText(discoverList.getStampnumber());
            // 通知發現 状态改变 更新数据
            DiscoverFragment.newInstance(null).updateStamp(discoverList.getId(),
                    discoverList.getStampnumber());
            // Redraw so the row's other views pick up the new flag and count.
            adapter.notifyDataSetChanged();
        } else if (status == -1) {
            Toast.makeText(adapter.mContext, "踩失败", Toast.LENGTH_SHORT).show();
        } else if (status == -10) {
            // -10 asks the user to refresh; nothing in the list is changed.
            Toast.makeText(adapter.mContext, "原文已石沉大海，请刷新", Toast.LENGTH_LONG).show();
        } else if (status == -621) {
            // -621 leaves the count alone and only reports that the post was already stamped.
            Toast.makeText(adapter.mContext, "已踩过", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void handleError(HttpException error, final String msg) {
        // Network failure leaves all state unchanged and shows the generic error text.
        Toast.makeText(adapter.mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

}
