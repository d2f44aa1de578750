/*
 * Shows the photos of one album in a grid for picking. The photos arrive as a PhotoSerializable
 * under the "list" argument and are placed in the fragment's own photos list. That list is shared
 * by PhotoAdapter, PhotoItemClickListener and the host's PhotoCheckListener, so a choose flag set
 * on tap is seen by the grid and by the callback. The host must implement PhotoCheckListener.
 */
package com.jaldaren.feibao.shopping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.shopping.adapter.PhotoAdapter;
import com.jaldaren.feibao.shopping.bean.PhotoInfo;
import com.jaldaren.feibao.shopping.bean.PhotoSerializable;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectFragment extends Fragment {
    /**
     * 相册展示的列表
     */
    List<PhotoInfo> photos;
    /**
     * 选择监听
     */
    PhotoCheckListener listener;
    PhotoAdapter adapter;
    private GridView gridView;

    /**
     * Called after each multi-select tap with the full photos list, whose choose flags show the
     * current picks.
     */
    public interface PhotoCheckListener {
        void onPhotoChecked(List<PhotoInfo> photos);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener that is already set is kept. Otherwise the cast throws ClassCastException for
        // a host that does not implement PhotoCheckListener.
        if (listener == null) {
            listener = (PhotoCheckListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xiangce_fragment_photoselect, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridView = (GridView) getView().findViewById(R.id.gridview);
        // The arguments must hold a PhotoSerializable under "list"; a missing entry makes
        // serializable null, and getList() then throws.
        PhotoSerializable serializable = (PhotoSerializable) getArguments().getSerializable("list");
        // The new list holds the same PhotoInfo objects as the argument's list, so setting choose
        // flags changes those shared objects.
        photos = new ArrayList<PhotoInfo>();
        photos.addAll(serializable.getList());
        adapter = new PhotoAdapter(getActivity(), photos, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new PhotoItemClickListener(this));
        gridView.setOnScrollListener(new PhotoScrollListener(this));
    }
}
