/*
 * Handles back in SelectPhotoActivity according to stackDepth. At depth 0 the activity finishes.
 * At depth 1 it goes back one level: it shows photoListFragment, resets the title, and pops the
 * fragment back stack. Any other depth makes the tap do nothing.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SelectPhotoActivity activity;

    BackClickListener(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.stackDepth == 0) {
            activity.finish();
        } else if (activity.stackDepth == 1) {
            activity.stackDepth--;
            activity.titleView.setText("请选择相册");
            activity.fragmentManager.beginTransaction().show(activity.photoListFragment).commit();
            activity.fragmentManager.popBackStack(0, 0);
        }
    }
}
