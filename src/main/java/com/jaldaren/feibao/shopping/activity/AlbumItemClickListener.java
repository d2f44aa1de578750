/*
 * Forwards a tap on an album cell to the fragment's listener, passing that album's photo list,
 * which it looks up in the fragment's albums list by grid position.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumFolderFragment fragment;

    AlbumItemClickListener(AlbumFolderFragment albumFolderFragment) {
        fragment = albumFolderFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        fragment.listener.onAlbumChoose(fragment.albums.get(position)
                .getList());
    }
}
