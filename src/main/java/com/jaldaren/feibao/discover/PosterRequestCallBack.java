/*
 * Handles the reply to one poster list request, where type 0 is a refresh and 1 is a load-more. It
 * shows and stores the points total, hands the posters to the fragment on success, and on refresh
 * also keeps the server's selectTime and writes the cache. Both the result and error paths stop
 * the matching list animation and show the empty view when neither list has posters.
 */
package com.jaldaren.feibao.discover;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.PosterBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;
import com.susie.susielibrary.storage.ValueStore;

import java.util.Date;

/**
 * 请求海报的回调接口
 */
class PosterRequestCallBack extends HttpRequestCallBack<PosterBean> {
    final PosterFragment fragment;
    private final int type;

    PosterRequestCallBack(PosterFragment fragment, Parser parser, Class entityClass, int type) {
        super(parser, entityClass);
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    protected void handleResult(HttpResponseInfo<PosterBean> result) {
        PosterBean bean = result.result;
        fragment.loadingProgress.setVisibility(View.GONE);
        // Status 1 means posters came back and 0 means no more data; every other value is shown as
        // a query failure.
        int flag = bean.getStatus();
        String integral = bean.getIntegral();
        LogUtils.i("debug", "integral = " + integral);
        if (TextUtils.isEmpty(integral))
            integral = "0";
        // The points total is shown and stored whatever the status.
        PosterFragment.totalView.setText(integral);
        ValueStore.put("userIngegral", integral);
        if (flag == 1) {
            if (type == 0) {
                // Only a refresh takes the server's selectTime; load-more keeps sending the value
                // from the last refresh.
                fragment.selectTime = bean.getSelectTime();
            }
            fragment.showPosters(bean.getInfo(), type);
            if (type == 0) {
                // Only refresh replies are cached, so the cache holds the first page rather than
                // everything loaded.
                fragment.saveCache(bean.getInfo(), integral);
            }
        } else if (flag == 0) {
            Toast.makeText(fragment.activity, R.string.toast_nodata, Toast.LENGTH_SHORT).show();
            // Undoes the increment from requestPosters so the next load-more asks for the same
            // page, e.g. a no-data reply for page 3 sets page back to 2 and the retry sends 3
            // again.
            fragment.page--;
        } else if (flag == -1) {
            Toast.makeText(fragment.activity, "查询失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.activity, "查询失败", Toast.LENGTH_SHORT).show();
        }

        // Recorded in seconds; the refresh label multiplies it back to milliseconds.
        fragment.lastUpdateTime = System.currentTimeMillis() / 1000;
        switch (type) {
            case 0:
                fragment.listView.stopRefresh();
                fragment.listView.setRefreshTime(fragment.dateFormat.format(new Date(fragment.lastUpdateTime * 1000)));
                break;
            case 1:
                fragment.listView.stopLoadMore();
                break;
        }

        if (fragment.posters.size() <= 0 && fragment.publicPosters.size() <= 0) {
            fragment.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyLayout.setVisibility(View.GONE);
        }
        // Loading more is offered only while at least one business poster is shown.
        if (fragment.posters.size() > 0) {
            fragment.listView.setPullLoadEnable(true);
        } else {
            fragment.listView.setPullLoadEnable(false);
        }
    }

    @Override
    protected void handleError(HttpException error, String msg) {
        // The lists keep their contents on error; only the progress bar and list animations are
        // stopped.
        fragment.loadingProgress.setVisibility(View.GONE);
        switch (type) {
            case 0:
                fragment.listView.stopRefresh();
                // The label shows the time of the last reply, since lastUpdateTime is not changed
                // here.
                fragment.listView.setRefreshTime(fragment.dateFormat.format(new Date(fragment.lastUpdateTime * 1000)));
                break;
            case 1:
                fragment.listView.stopLoadMore();
                break;
        }
        LogUtils.e("TAG", "handleError() msg:" + msg, error);
        // Null lists count as empty, so the empty view appears only when neither list holds a
        // poster.
        if ((fragment.posters == null || fragment.posters.size() <= 0) && (fragment.publicPosters == null || fragment.publicPosters.size() <= 0)) {
            fragment.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyLayout.setVisibility(View.GONE);
        }
        Toast.makeText(fragment.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
