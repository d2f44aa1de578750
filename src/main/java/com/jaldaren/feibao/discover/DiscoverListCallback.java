/*
 * Applies a discover-list reply to DiscoverFragment for a refresh (mode 0) or a load more (mode
 * 1), and makes the order image clickable again whatever the outcome. Success advances the
 * fragment's page counter, stores the server's select time and appends the items; on a refresh it
 * also saves them with the page number the request was sent with. No data, or any other status,
 * shows a toast, and the empty background appears if nothing is loaded. Both result and error
 * paths then stop the pull header or footer.
 */
package com.jaldaren.feibao.discover;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.DiscoverListBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

import java.util.Date;

@SuppressWarnings("rawtypes")
class DiscoverListCallback extends HttpRequestCallBack<DiscoverListBean> {
    final DiscoverFragment fragment;
    private final int mode;
    /**
     * Page number captured when the request was built; it is passed to saveListCache after
     * fragment.page has already been advanced.
     */
    private final int page;

    DiscoverListCallback(final DiscoverFragment fragment, final Parser parser, final Class clazz, final int mode, final int page) {
        super(parser, clazz);
        this.fragment = fragment;
        this.mode = mode;
        this.page = page;
    }

    @SuppressLint("ResourceAsColor")
	@Override
    protected void handleResult(final HttpResponseInfo<DiscoverListBean> info) {
        final DiscoverListBean result = info.result;
        fragment.progressBar.setVisibility(View.GONE);
        fragment.orderImageView.setClickable(true);

        final int status = result.getStatus();
        if (status == 1) {
            // The fragment's page counter advances only when the reply has status 1.
            this.fragment.page += 1;
            this.fragment.selectTime = result.getSelectTime();
            fragment.appendList(fragment.getBaseActivity(), result.getInfo(), mode);
            fragment.listViewBackground.setVisibility(View.GONE);
            fragment.listView.setPullLoadEnable(true);

            if (mode == 0) {
                fragment.saveListCache(result.getInfo(), page);
            }
        } else if (status == 0) {
            Toast.makeText(fragment.activity, R.string.toast_nodata, Toast.LENGTH_SHORT).show();
            // No more data disables load-more; the empty background is shown only when the list
            // has nothing to display.
            fragment.listView.setPullLoadEnable(false);
            if (fragment.discoverList.size() == 0) {
                fragment.listViewBackground.setVisibility(View.VISIBLE);
                fragment.emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(fragment.activity, "查询失败", Toast.LENGTH_SHORT).show();
            if (fragment.discoverList.size() == 0) {
                fragment.listViewBackground.setVisibility(View.VISIBLE);
                fragment.emptyLayout.setVisibility(View.VISIBLE);
            }
        }
        switch (mode) {
            case 0:
                // The refresh time is kept in whole seconds and multiplied back to milliseconds
                // for formatting.
                fragment.lastUpdateTime = System.currentTimeMillis() / 1000;
                fragment.listView.stopRefresh();
                fragment.listView.setRefreshTime(fragment.dateFormat.format(new Date(fragment.lastUpdateTime * 1000)));
                break;
            case 1:
                fragment.listView.stopLoadMore();
                break;
        }
    }

    @Override
    protected void handleError(final HttpException e, final String s) {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.orderImageView.setClickable(true);
        switch (mode) {
            case 0:
                fragment.listView.stopRefresh();
                // A failed refresh still shows the time of the last successful refresh, because
                // lastUpdateTime is not changed here. If no items were ever loaded, load-more is
                // disabled and the empty background is shown.
                fragment.listView.setRefreshTime(fragment.dateFormat.format(new Date(fragment.lastUpdateTime * 1000)));
                if (fragment.discoverList.size() == 0) {
                    fragment.listView.setPullLoadEnable(false);
                    fragment.listViewBackground.setVisibility(View.VISIBLE);
                    fragment.emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                fragment.listView.stopLoadMore();
                break;
        }

        LogUtils.e("TAG", "handleError() msg:" + s, e);
        Toast.makeText(fragment.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
