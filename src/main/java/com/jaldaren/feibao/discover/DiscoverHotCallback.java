/*
 * Handles the server's answer to requestHotList. A status of 1 shows the items and, for type 0,
 * caches them; status 0 and failures show a toast and swap in a placeholder when no hot items are
 * loaded. Afterwards lastUpdateTime is set to now and the list's refresh or load-more state is
 * ended according to type. The only caller passes type 0.
 */
package com.jaldaren.feibao.discover;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.DiscoverHotBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

import java.util.Date;

class DiscoverHotCallback extends HttpRequestCallBack<DiscoverHotBean> {
    final DiscoverFragment fragment;
    
    /**
     * 0 means a refresh and 1 means load more, which decides which loading indicator handleResult
     * and handleError stop.
     */
    private final int type;
    
    DiscoverHotCallback(DiscoverFragment fragment, Parser parser, Class clazz, int type) {
        super(parser, clazz);
        
        this.fragment = fragment;
        this.type = type;
    }
    
    @Override
    protected void handleResult(HttpResponseInfo<DiscoverHotBean> responseInfo) {
        DiscoverHotBean result = responseInfo.result;
        int status = result.getStatus();
        // status 1 is success; the same type is passed to showHotGallery, which draws only for 0.
        if (status == 1) {
            fragment.showHotGallery(fragment.getBaseActivity(), result.getInfo(), type);
            fragment.hotBackground.setVisibility(View.GONE);
            if (type == 0) {
                fragment.saveHotCache(result.getInfo());
            }
        } else if (status == 0) {
            Toast.makeText(fragment.getBaseActivity(), R.string.toast_nodata, Toast.LENGTH_SHORT).show();
            // 如果没有Hot数据，则显示占位背景
            if (fragment.hotList.size() == 0) {
                fragment.hotBackground.setVisibility(View.VISIBLE);
                fragment.headerView.setVisibility(View.GONE);
            }
        } else if (status == -1) {
            // 如果没有Hot数据，则显示占位背景
            if (fragment.hotList.size() == 0) {
                fragment.hotBackground.setVisibility(View.VISIBLE);
                fragment.headerView.setVisibility(View.GONE);
            }
            Toast.makeText(fragment.getBaseActivity(), "查询热图失败", Toast.LENGTH_SHORT).show();
        } else {
            // 如果没有Hot数据，则显示占位背景
            if (fragment.hotList.size() == 0) {
                fragment.hotBackground.setVisibility(View.VISIBLE);
                fragment.headerView.setVisibility(View.GONE);
            }
            Toast.makeText(fragment.getBaseActivity(), "查询热图失败", Toast.LENGTH_SHORT).show();
        }
        // The timestamp is stamped in seconds on any handled response, success or not, and may
        // later be saved with a list cache because the field is shared.
        fragment.lastUpdateTime = System.currentTimeMillis() / 1000;
        // type == 0 表示刷新，需停止刷新状态
        switch (type) {
            case 0:
                fragment.listView.stopRefresh();
                fragment.listView.setRefreshTime(fragment.dateFormat.format(new Date(fragment.lastUpdateTime * 1000)));
                break;

            case 1:
                fragment.listView.stopLoadMore();
                break;

            default:
                break;
        }
    }

    @Override
    protected void handleError(HttpException e, String msg) {
        // Errors do not touch lastUpdateTime, so the refresh label keeps showing the previous
        // successful time.
        switch (type) {
            case 0:
                // 如果没有Hot数据，则显示占位背景
                if (fragment.hotList.size() == 0) {
                    fragment.hotBackground.setVisibility(View.VISIBLE);
                    fragment.headerView.setVisibility(View.GONE);
                }
                fragment.listView.stopRefresh();
                fragment.listView.setRefreshTime(fragment.dateFormat.format(new Date(fragment.lastUpdateTime * 1000)));
                break;

            case 1:
                fragment.listView.stopLoadMore();
                break;

            default:
                break;
        }
        LogUtils.e("TAG", "handleError() msg:" + msg, e);
        Toast.makeText(fragment.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
