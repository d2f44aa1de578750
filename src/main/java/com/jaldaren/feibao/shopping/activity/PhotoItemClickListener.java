/*
 * Handles taps on the photo grid of PhotoSelectFragment. It casts the fragment's activity to
 * SelectPhotoActivity on every tap, so the host must be that class. In multi-select mode it keeps
 * each PhotoInfo's choose flag in step with the activity's list of selected absolute paths, and it
 * refuses new picks once isSelectionFull() is true.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoSelectFragment fragment;

    PhotoItemClickListener(PhotoSelectFragment photoSelectFragment) {
        fragment = photoSelectFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // When isMultiSelect() returns true, taps toggle a check mark. Otherwise the tapped path is
        // returned at once.
        if (((SelectPhotoActivity) fragment.getActivity()).isMultiSelect()) {
            // A chosen photo is unchecked and its path removed, even when the selection is full,
            // so the user can always make room for another pick.
            if (fragment.photos.get(pos).isChoose()) {
                fragment.photos.get(pos).setChoose(false);
                ((SelectPhotoActivity) fragment.getActivity()).removeSelected(fragment.photos.get(pos).getPath_absolute());
            } else {
                if (!((SelectPhotoActivity) fragment.getActivity()).isSelectionFull()) {    //在选择的图片小于最大限制图片张数时
                    fragment.photos.get(pos).setChoose(true);
                    ((SelectPhotoActivity) fragment.getActivity()).addSelected(fragment.photos.get(pos).getPath_absolute());
                } else {
                    // The limit shown in the toast comes from getMaxCount(); the photo's flag
                    // stays false.
                    Toast.makeText(fragment.getActivity(), "最多选择" + ((SelectPhotoActivity) fragment.getActivity()).getMaxCount() + "张图片！", Toast.LENGTH_SHORT).show();
                }

            }
            // Runs after every multi-select tap, refused ones included. The cell is redrawn, and
            // the listener gets the whole shared photos list with current flags, not only the
            // tapped photo.
            fragment.adapter.refreshView(pos);
            fragment.listener.onPhotoChecked(fragment.photos);
        } else {    //单选返回路径
            ((SelectPhotoActivity) fragment.getActivity()).returnResult(fragment.photos.get(pos).getPath_absolute());
        }
    }
}
