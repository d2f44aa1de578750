/*
 * Submits nothing itself; it receives the server's reply to a star rating sent by StarRatingPopup,
 * hides that popup's loading spinner, and then tells the user and the StoreDetailActivity whether
 * the rating took. A status of 1 counts as success and closes the popup. Any other status, or a
 * network error, leaves the popup open so the user can retry.
 */
package com.jaldaren.feibao.popup;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.bean.BaseBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class RatingCallback extends HttpRequestCallBack<BaseBean> {
    final StarRatingPopup ratingPopup;

    /**
     * The parser and bean class go to the base callback, which turns the response body into the
     * BaseBean read in handleResult.
     */
    RatingCallback(StarRatingPopup ratingPopup, Parser mParser, Class mClass) {
        super(mParser, mClass);
        this.ratingPopup = ratingPopup;
    }


    @Override
    protected void handleResult(HttpResponseInfo<BaseBean> resultInfo) {
        BaseBean baseBean = resultInfo.result;
        // The spinner is hidden before the status is checked, so it clears on success and on
        // failure alike.
        ratingPopup.loadingView.setVisibility(View.GONE);
        int status = baseBean.getStatus();
        // Only status 1 marks the store as starred and dismisses the popup.
        if (status == 1) {
            Toast.makeText(ratingPopup.activity3, "评星成功",
                    Toast.LENGTH_SHORT).show();
            ratingPopup.activity3.updateStarred(true);
            ratingPopup.dismiss();
        } else if (status == -1) {
            // A status of -1 and any unexpected status both reset the starred state to false.
            Toast.makeText(ratingPopup.activity3, "评星失败", Toast.LENGTH_SHORT).show();
            ratingPopup.activity3.updateStarred(false);

        } else { //状态码出错
            Toast.makeText(ratingPopup.activity3, "评星失败", Toast.LENGTH_SHORT).show();
            ratingPopup.activity3.updateStarred(false);

        }
    }

    @Override
    protected void handleError(HttpException exception, String msg) {
        // On a transport failure the starred state is left as it was and only a network toast is
        // shown.
        LogUtils.e("TAG", "handleError() msg:" + msg, exception);
        ratingPopup.loadingView.setVisibility(View.GONE);
        Toast.makeText(ratingPopup.activity3, "检查一下您的网络呗",
                Toast.LENGTH_SHORT).show();
    }
}
