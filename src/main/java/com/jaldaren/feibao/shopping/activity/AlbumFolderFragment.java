/*
 * Loads the device's images from MediaStore on a background thread, groups them into albums keyed
 * by bucket display name, and shows the albums in a grid. Tapping an album hands that album's
 * photo list to the host activity through AlbumChooseListener. The host must implement that
 * interface, because onAttach casts the activity to it. The albums list is filled by
 * LoadAlbumsTask, given to the grid adapter in onPostExecute, and read by position in
 * AlbumItemClickListener, so its order is also the grid's order. Loading starts in
 * onActivityCreated, which empties the list first.
 */
package com.jaldaren.feibao.shopping.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.shopping.adapter.PhotoFolderAdapter;
import com.jaldaren.feibao.shopping.util.StringCache;
import com.jaldaren.feibao.shopping.bean.AlbumInfo;
import com.jaldaren.feibao.shopping.bean.PhotoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumFolderFragment extends Fragment {
    /**
     * 相册列表
     */
    List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    /**
     * 进度条
     */
    private LinearLayout loadingLayout;
    /**
     * 数据源
     */
    private ContentResolver resolver;
    /**
     * 适配器
     */
    private PhotoFolderAdapter adapter;
    /**
     * 选择相册
     */
    AlbumChooseListener listener;
    private GridView gridView;

    /**
     * Implemented by the host activity. It receives the photo list of the tapped album.
     */
    public interface AlbumChooseListener {
        void onAlbumChoose(List<PhotoInfo> photos);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener that is already set is kept. Otherwise the host activity becomes the
        // listener, and the cast throws ClassCastException if the host does not implement
        // AlbumChooseListener.
        if (listener == null) {
            listener = (AlbumChooseListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xiangce_fragment_photofolder, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is the layout returned by onCreateView, so these lookups need that layout to
        // contain gridview and loadingLay.
        gridView = (GridView) getView().findViewById(R.id.gridview);
        loadingLayout = (LinearLayout) getView().findViewById(R.id.loadingLay);
        resolver = getActivity().getContentResolver();
        // The list is a field of the fragment instance, so it is emptied before a new load;
        // otherwise a second onActivityCreated would append to the albums already there.
        albums.clear();
        // The query runs off the main thread, and the grid gets its adapter only in onPostExecute.
        new LoadAlbumsTask().execute();
        gridView.setOnItemClickListener(new AlbumItemClickListener(this));
    }

    /**
     * Fills the fragment's albums field directly and returns null, so the result reaches the UI
     * through that shared list rather than through the task's return value.
     */
    private class LoadAlbumsTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... args) {
            return loadAlbums((Void[]) args);
        }

        /**
         * 按日期倒序获取相册
         */
        protected Object loadAlbums(Void... args) {
            StringCache.clear();

            // With date_modified DESC, the first image met for an album is its newest one. That
            // image becomes the album's cover, and each album's photo list is also newest first.
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_modified DESC");
            // Maps each album name to the same AlbumInfo object that sits in albums, so adding a
            // photo to the map entry's list also updates the albums entry.
            Map<String, AlbumInfo> subGroupOfImg = new HashMap<String, AlbumInfo>();
            // A null cursor or an empty result leaves albums empty, and the grid then shows no
            // albums.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int index = 0;  //返回数据索引
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));    //图片ID
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));    //图片存储路径

                    String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));   //相册名称
                    List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
                    PhotoInfo info = new PhotoInfo();
                    //用区分不同相册的名字来作为Map的键，如果有该键则将图片添如AlbumInfo的PhotoInfo的List中，否则为新键添加一个AlbumInfo，最后全部存放进了albums
                    if (subGroupOfImg.containsKey(albumName)) {
                        AlbumInfo album = subGroupOfImg.remove(albumName);
                        if (albums.contains(album)) {
                            index = albums.indexOf(album);
                        }
                        // inJustDecodeBounds reads only the image header to fill outWidth and
                        // outHeight, without allocating pixels. A file that cannot be decoded
                        // leaves non-positive sizes and is skipped by the check below.
                        BitmapFactory.Options options = new BitmapFactory.Options();//获取图片属性
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        options.inJustDecodeBounds = false;
                        int w = options.outWidth;
                        int h = options.outHeight;
                        if (w > 0 && h > 0) {
                            info.setImage_id(id);
                            info.setPath_file("file://" + path);
                            info.setPath_absolute(path);
                            album.getList().add(info);
                            albums.set(index, album);
                            subGroupOfImg.put(albumName, album);
                        }
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();//获取图片属性
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        options.inJustDecodeBounds = false;
                        int w = options.outWidth;
                        int h = options.outHeight;
                        // The first decodable image of a new album name supplies the cover id and
                        // paths, and it also becomes the first entry of the album's photo list.
                        if (w > 0 && h > 0) {
                            AlbumInfo albumInfo = new AlbumInfo();
                            photoList.clear();
                            info.setImage_id(id);
                            info.setPath_file("file://" + path);
                            info.setPath_absolute(path);
                            photoList.add(info);
                            albumInfo.setImage_id(id);
                            albumInfo.setPath_file("file://" + path);
                            albumInfo.setPath_absolute(path);
                            albumInfo.setName_album(albumName);
                            albumInfo.setList(photoList);
                            albums.add(albumInfo);
                            subGroupOfImg.put(albumName, albumInfo);
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                // The cursor is closed whether or not any rows were read.
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The loading indicator is hidden even when the fragment has lost its activity, so it
            // never stays on screen after the task ends.
            loadingLayout.setVisibility(View.GONE);
            // If the fragment was detached while the task ran, no adapter is built, because it
            // needs an activity context.
            if (getActivity() == null) {
                return;
            }
            // The adapter gets the same albums list that AlbumItemClickListener indexes, so grid
            // position n maps to albums.get(n).
            adapter = new PhotoFolderAdapter(getActivity(), albums);    //设置数据源
            gridView.setAdapter(adapter);
        }
    }
}
