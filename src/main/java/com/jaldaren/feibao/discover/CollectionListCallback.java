/*
 * Applies a collection-list reply to CollectionFragment for the mode it was created with: 0 for
 * refresh or 1 for load more. Status 1 passes the data to updateList, and status 0 shows a no-data
 * toast and empties the list on a refresh. Statuses -1 and -999 show their own toasts, and any
 * other status only hides the progress bar. Whatever the status, the matching pull header or
 * footer is stopped afterwards. On error the same is done before a network-error toast.
 */
package com.jaldaren.feibao.discover;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.MyCollectionBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

import java.util.Date;

@SuppressWarnings("rawtypes")
class CollectionListCallback extends HttpRequestCallBack<MyCollectionBean> {
    final CollectionFragment fragment;
    private final int mode;

    CollectionListCallback(final CollectionFragment fragment, final Parser parser, final Class clazz, final int mode) {
        super(parser, clazz);
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    protected void handleResult(final HttpResponseInfo<MyCollectionBean> info) {
        final MyCollectionBean result = info.result;
        final int status = result.getStatus();
        fragment.progressBar.setVisibility(View.GONE);

        if (status == 1) {
            fragment.updateList(mode, result.getInfo().getData());
        } else if (status == 0) {
            // On a load-more that returns no data, the existing items stay and only the views are
            // synced.
            fragment.refreshViews();
            Toast.makeText(fragment.activity, R.string.toast_nodata, Toast.LENGTH_SHORT).show();
            if (mode == 0) {
                fragment.collections.clear();
                fragment.refreshViews();
            }
        } else if (status == -1) {
            Toast.makeText(fragment.activity, "查询失败", Toast.LENGTH_SHORT).show();
        } else if (status == -999) {
            Toast.makeText(fragment.activity, "签名错误", Toast.LENGTH_SHORT).show();
        }
        switch (mode) {
            case 0:
                fragment.listView.stopRefresh();
                // Only a refresh records a new refresh time, formatted with the fragment's date
                // pattern.
                fragment.listView.setRefreshTime(fragment.dateFormat.format(new Date()));
                break;

            case 1:
                fragment.listView.stopLoadMore();
                break;
        }

    }

    @Override
    protected void handleError(final HttpException e, final String s) {
        switch (mode) {
            case 0:
                fragment.listView.stopRefresh();
                break;
            case 1:
                fragment.listView.stopLoadMore();
                break;
        }
        fragment.progressBar.setVisibility(View.GONE);
        Toast.makeText(fragment.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        LogUtils.e("TAG", "handleError() msg:" + s, e);
    }
}
