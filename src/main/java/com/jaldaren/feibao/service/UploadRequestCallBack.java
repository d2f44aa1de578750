/*
 * Handles the server reply after UploadService posts a DiscoveryCache entry. A parsed reply is
 * passed with the cache to onUploadResult. On a request error, the callback shows the network
 * toast, writes status 3 for the entry, refreshes the list, drops the head of uploadList and calls
 * uploadNext.
 */
package com.jaldaren.feibao.service;

import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.DiscoveryCache;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

final class UploadRequestCallBack extends HttpRequestCallBack<BaseBean> {
    final UploadService service;
    private final DiscoveryCache cache;

    UploadRequestCallBack(UploadService service, Parser parser, Class<BaseBean> clz, DiscoveryCache cache) {
        super(parser, clz);
        this.service = service;
        this.cache = cache;
    }

    @Override
    protected void handleResult(HttpResponseInfo<BaseBean> hri) {
        BaseBean baseBean = hri.result;
        service.onUploadResult(baseBean, cache);
    }

    @Override
    protected void handleError(HttpException e, String msg) {
        LogUtils.e("TAG", "handleError() msg:" + msg, e);
        Toast.makeText(SystemApplication.getInstance().context, R.string.network_error, Toast.LENGTH_SHORT).show();
        // The status is set in memory before the database write, so the object holds 3 even if the
        // update fails. The queue still advances after a DbException.
        cache.setStatus(3);
        try {
            SystemApplication.getInstance().dbUtils.update(cache, "status");
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        service.notifyListChanged();
        // The head is removed only when the list exists and is non-empty, so remove(0) cannot
        // throw on a drained queue.
        if (UploadService.uploadList != null && !UploadService.uploadList.isEmpty()) {
            UploadService.uploadList.remove(0);
        }
        service.uploadNext();
    }
}
