/*
 * On click, removes a product image view from ShoppingPublishActivity. It removes the view given
 * at construction, not the clicked view v.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final ShoppingPublishActivity activity;
    private final View view;

    ImageClickListener(ShoppingPublishActivity publishActivity, View imageView) {
        activity = publishActivity;
        view = imageView;
    }

    @Override
    public void onClick(View v) {
        activity.removeProductView(view);
    }
}
