/*
 * Handles the server reply to a shop search from SearchActivity. Mode 0 ends a pull-to-refresh and
 * mode 1 ends a load-more. Status 1 shows the list and passes the whole bean to updateStores.
 * Status 0 shows a no-data toast and, on refresh only, empties storeList. Status -1 shows a
 * failure toast. The refresh or load-more state is then ended, and a refresh also records the
 * refresh time.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.shopping.bean.SearchShopBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

import java.util.Date;

class ShopSearchCallback extends HttpRequestCallBack<SearchShopBean> {
    final SearchActivity activity;
    private final int mode;

    ShopSearchCallback(final SearchActivity activity, final Parser parser, final Class searchShopBeanClass, final int mode) {
        super(parser, searchShopBeanClass);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    protected void handleResult(HttpResponseInfo<SearchShopBean> hri) {
        SearchShopBean resultBean = hri.result;
        int status = resultBean.getStatus();
        // Hidden before the status checks, so it is also hidden for statuses the chain below does
        // not name.
        activity.progressBar.setVisibility(View.GONE);
        if (status == 1) {
            activity.listView.setVisibility(View.VISIBLE);
            activity.updateStores(mode, resultBean);
        } else if (status == 0) {
            // Only a refresh clears the shown stores; an empty load-more keeps them.
            if (mode == 0) {
                if (activity.storeList != null) {
                    activity.storeList.clear();
                }
                if (activity.storeAdapter != null) {
                    activity.storeAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(activity, R.string.toast_nodata, Toast.LENGTH_SHORT).show();
            activity.listView.setPullLoadEnable(false);
        } else if (status == -1) {
            Toast.makeText(activity, "查询失败", Toast.LENGTH_SHORT).show();
        }
        // Runs after updateStores for every status, so load-more ends up disabled after each
        // reply, successful ones included.
        activity.listView.setPullLoadEnable(false);
        // Mode values other than 0 and 1 leave the list's refresh and load-more state untouched.
        switch (mode) {
            case 0:
                activity.listView.stopRefresh();
                activity.listView.setRefreshTime(activity.dateFormat.format(new Date()));
                break;
            case 1:
                activity.listView.stopLoadMore();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleError(HttpException he, String msg) {
        // Ends the pending list state as handleResult does. The list's visibility is not changed
        // here, so stores already shown stay visible after a failed request.
        switch (mode) {
            case 0:
                activity.listView.stopRefresh();
                activity.listView.setRefreshTime(activity.dateFormat.format(new Date()));
                break;
            case 1:
                activity.listView.stopLoadMore();
                break;
            default:
                break;
        }
        LogUtils.e("TAG", "handleError() msg:" + msg, he);
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

}
