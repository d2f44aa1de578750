/*
 * Confirms the photo selection. With at least one selected path, it returns them under the "data"
 * extra with RESULT_OK and finishes. With none, it shows a toast and keeps the activity open.
 */
package com.jaldaren.feibao.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.Serializable;

class ConfirmClickListener2 implements View.OnClickListener {

    final SelectPhotoActivity activity;

    ConfirmClickListener2(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedPaths.size() > 0) {
            Intent intent = new Intent();
            // The cast throws ClassCastException unless the runtime type of selectedPaths is
            // Serializable.
            intent.putExtra("data", (Serializable) activity.selectedPaths);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            Toast.makeText(activity, "至少选择一张图片", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
