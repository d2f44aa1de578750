/*
 * Handles the server reply to a cancel-collection request built by
 * CollectionFragment.requestCancel, remembering which list position was cancelled. On a parsed
 * result it first closes the fragment's progress dialog if it is showing. It then removes the row
 * on status 1 or shows a failure toast on -1; any other status changes nothing beyond the dialog.
 * On a network error it shows a toast, closes the dialog and logs the message.
 */
package com.jaldaren.feibao.discover;

import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

@SuppressWarnings("rawtypes")
class CancelCollectionCallback extends HttpRequestCallBack<BaseBean> {
    final CollectionFragment fragment;
    /**
     * List index captured when the request was built; removeItem checks it against the current
     * list size before removing.
     */
    private final int position;

    CancelCollectionCallback(final CollectionFragment fragment, final Parser parser, final Class clazz, final int position) {
        super(parser, clazz);
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    protected void handleResult(final HttpResponseInfo<BaseBean> info) {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        int status = info.result.getStatus();
        if (status == 1) {
            fragment.removeItem(position);
        }
        else if (status == -1) {
            Toast.makeText(fragment.activity, "取消失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void handleError(final HttpException e, final String s) {
        Toast.makeText(fragment.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        LogUtils.e("TAG", "handleError() msg:" + s, e);
    }
}
