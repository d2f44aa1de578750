/*
 * Opens the full-size photo viewer when a thumbnail in one of the adapter's post image grids is
 * tapped, sending the whole image list and the tapped index so the viewer starts on that photo.
 */
package com.jaldaren.feibao.madapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaldaren.feibao.mactivity.PhotoBiggestActivity;

import java.io.Serializable;
import java.util.List;

class DiscoverMyselfPhotoClickListener implements
        AdapterView.OnItemClickListener {
    final DiscoverMyselfAdapter adapter;
    /**
     * The list object is cast to Serializable for the intent extra, so its implementation must be
     * serializable or the cast fails.
     */
    private final List images;

    DiscoverMyselfPhotoClickListener(DiscoverMyselfAdapter adapter, List images) {
        this.adapter = adapter;
        this.images = images;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // 跳转到大图浏览界面
        Intent intent = new Intent(adapter.mContext,
                PhotoBiggestActivity.class);
        intent.putExtra("list", (Serializable) images);
        // Index of the tapped thumbnail within the grid, for example 0 for the first image.
        intent.putExtra("position", position);
        intent.putExtra("animition", false);
        adapter.mContext.startActivity(intent);
    }
}
