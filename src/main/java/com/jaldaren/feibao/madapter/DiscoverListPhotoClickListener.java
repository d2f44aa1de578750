/*
 * Opens the full-size photo viewer when a thumbnail in a list post's image grid is tapped, sending
 * the post's whole image list and the tapped index so the viewer starts on that photo.
 */
package com.jaldaren.feibao.madapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaldaren.feibao.mactivity.PhotoBiggestActivity;

import java.io.Serializable;
import java.util.List;

class DiscoverListPhotoClickListener implements
        AdapterView.OnItemClickListener {
    final DiscoverListAdapter adapter;
    /**
     * The list object itself is cast to Serializable for the intent extra, so its implementation
     * must be serializable or the cast fails.
     */
    private final List images;

    DiscoverListPhotoClickListener(DiscoverListAdapter adapter, List images) {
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
        // Grid position of the tapped thumbnail; for the third image this is 2.
        intent.putExtra("position", position);
        intent.putExtra("animition", false);
        adapter.mContext.startActivity(intent);

    }
}
