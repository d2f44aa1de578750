/*
 * On each layout pass, sets scrollState to the text height from getTextHeight(contentView) minus
 * contentView's current height. A negative value means the text is shorter than the view.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.ViewTreeObserver;

class ProductLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ProductDetailActivity productActivity;

    ProductLayoutListener(ProductDetailActivity activity) {
        this.productActivity = activity;
    }

    @Override
    public void onGlobalLayout() {
        productActivity.scrollState = productActivity.getTextHeight(productActivity.contentView) - productActivity.contentView.getHeight();
    }
}
