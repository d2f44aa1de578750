/*
 * Shows PosterExchangeActivity's phone suggestion list while the listened view has focus and hides
 * it when focus moves away.
 */
package com.jaldaren.feibao.mactivity;

import android.view.View;

class PosterExchangeFocusListener implements View.OnFocusChangeListener {

    final PosterExchangeActivity activity;

    PosterExchangeFocusListener(PosterExchangeActivity context) {
        this.activity = context;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) { // 获得焦点后，列出已兑换记录
            activity.phoneListView.setVisibility(View.VISIBLE);
        } else {// 失去焦点后，隐藏记录
            activity.phoneListView.setVisibility(View.GONE);
        }
    }
}
