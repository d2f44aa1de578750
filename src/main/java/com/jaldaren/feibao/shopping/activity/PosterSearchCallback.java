/*
 * Handles the server reply to a poster search from SearchActivity. Mode 0 ends a pull-to-refresh
 * and mode 1 ends a load-more. Status 1 shows the list and passes the info list to updatePosters,
 * recording selectTime only on refresh. Status 0 means no data. Status -1 shows a failure toast.
 * Every reply and every network error then ends the list's refresh or load-more state; a refresh
 * also updates the shown refresh time.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.PosterSearchBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

import java.util.Date;

class PosterSearchCallback extends HttpRequestCallBack<PosterSearchBean> {
    final SearchActivity activity;
    /**
     * 0 for refresh, 1 for load-more. Any other value skips the list-state calls in both handlers.
     */
    private final int mode;

    PosterSearchCallback(SearchActivity activity, Parser parser, Class tClass,
                         int mode) {
        super(parser, tClass);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    protected void handleResult(HttpResponseInfo<PosterSearchBean> response) {
        PosterSearchBean resultBean = response.result;
        int status = resultBean.getStatus();
        // Hidden before the status checks, so it is also hidden for statuses the chain below does
        // not name.
        activity.progressBar.setVisibility(View.GONE);
        if (status == 1) {
            if (mode == 0) {
                activity.selectTime = resultBean.getSelectTime();
            }
            activity.emptyLayout.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);

            activity.updatePosters(mode, resultBean.getInfo());
        } else if (status == 0) {// 无数据
            if (mode == 0) {
                // posterList and posterAdapter are static on SearchActivity and may be null. An
                // empty refresh clears the list and notifies the adapter so old posters disappear,
                // while an empty load-more keeps them.
                if (SearchActivity.posterList != null) {
                    SearchActivity.posterList.clear();
                }
                if (SearchActivity.posterAdapter != null) {
                    SearchActivity.posterAdapter.notifyDataSetChanged();
                }
            }
            activity.emptyLayout.setVisibility(View.VISIBLE);
            Toast.makeText(activity, R.string.toast_nodata,
                    Toast.LENGTH_SHORT).show();
            // After an empty reply, load-more is disabled in either mode, and page drops by one,
            // for example from 3 to 2.
            activity.listView.setPullLoadEnable(false);
            activity.page--;
        } else if (status == -1) {
            Toast.makeText(activity, "查询失败", Toast.LENGTH_SHORT).show();
        }
        // Runs for every status, including ones the chain above does not name, so the list never
        // stays stuck in its refresh or load-more state.
        switch (mode) {
            case 0:
                activity.listView.stopRefresh();
                activity.listView.setRefreshTime(activity.dateFormat
                        .format(new Date()));
                break;
            case 1:
                activity.listView.stopLoadMore();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleError(HttpException he, String arg1) {
        switch (mode) {
            case 0:
                activity.listView.stopRefresh();
                activity.listView.setRefreshTime(activity.dateFormat
                        .format(new Date()));
                break;
            case 1:
                activity.listView.stopLoadMore();
                break;

            default:
                break;
        }
        LogUtils.e("TAG", "handleError() msg:" + arg1, he);
        activity.progressBar.setVisibility(View.GONE);
        // The list is hidden and the empty layout shown even when the request was a load-more, so
        // posters already listed are hidden after a failed next page.
        activity.listView.setVisibility(View.GONE);
        activity.emptyLayout.setVisibility(View.VISIBLE);
        Toast.makeText(activity, R.string.network_error,
                Toast.LENGTH_SHORT).show();
    }

}
