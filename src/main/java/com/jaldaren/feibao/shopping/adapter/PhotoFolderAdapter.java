/*
 * Binds a list of AlbumInfo to the cells of an album grid. getView inflates a cell, or reuses a
 * recycled one through the AlbumItemHolder kept in its tag. It then forces the cover into a
 * square, writes the album label and hands the cover to ImageLoaderHelper. The list is kept by
 * reference, so changes the caller makes show up after notifyDataSetChanged.
 */
package com.jaldaren.feibao.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.shopping.activity.MyApplication;
import com.jaldaren.feibao.shopping.bean.AlbumInfo;
import com.jaldaren.feibao.shopping.image.ImageViewAware;
import com.jaldaren.feibao.shopping.util.ImageLoaderHelper;
import com.jaldaren.feibao.shopping.util.StringCache;

import java.util.List;

/**
 * Album grid of the photo picker: each cell shows the album's cover, its name and how many photos
 * it holds.
 */
public class PhotoFolderAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AlbumInfo> list;
	/**
	 * Covers are squares one third of the screen width, as in PhotoAdapter.
	 */
	private int width = MyApplication.getDisplayMetrics().widthPixels / 3;

	public PhotoFolderAdapter(Context context, List<AlbumInfo> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumItemHolder viewHolder;
		// A null convertView means there is no recycled cell. Both child views are found once and
		// stored in the holder, so reused cells skip findViewById.
		if (convertView == null) {
			viewHolder = new AlbumItemHolder();
			convertView = mInflater.inflate(R.layout.xiangce_item_photofolder, null);
			viewHolder.cover = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.name = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (AlbumItemHolder) convertView.getTag();
		// The cover is sized on every bind, to width by width. On a 1080-pixel-wide screen that is
		// 360 by 360.
		ViewGroup.LayoutParams params = viewHolder.cover.getLayoutParams();
		params.width = width;
		params.height = width;
		viewHolder.cover.setLayoutParams(params);
		AlbumInfo album = list.get(position);
		// The label is the album name followed by its photo count, for example "Camera(12)".
		// getList must not be null, or size() throws NullPointerException.
		viewHolder.name.setText(album.getName_album() + "(" + album.getList().size() + ")");
		// The key comes from StringCache.get with the album's image id and file uri. The target
		// wraps the cover view together with the album's absolute path.
		ImageLoaderHelper.display(StringCache.get(album.getImage_id(), album.getPath_file()),
				new ImageViewAware(viewHolder.cover, album.getPath_absolute()), R.drawable.common_defalt_bg);
		return convertView;
	}

	/**
	 * Holds the cell's two child views, so a recycled cell is rebound without searching its
	 * hierarchy again.
	 */
	public class AlbumItemHolder {
		public ImageView cover;
		public TextView name;
	}
}
