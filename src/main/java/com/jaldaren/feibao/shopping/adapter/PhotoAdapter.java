/*
 * Shows a grid of photos for picking, where each cell is a square one third of the screen width
 * and carries a check mark that follows the PhotoInfo's isChoose flag. The constructor keeps the
 * caller's list object itself, so the adapter reads whatever state its items hold at bind time.
 * getView binds a full cell, while refreshView re-reads isChoose for a single visible cell without
 * rebinding the grid.
 */
package com.jaldaren.feibao.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.shopping.activity.MyApplication;
import com.jaldaren.feibao.shopping.bean.PhotoInfo;
import com.jaldaren.feibao.shopping.image.ImageViewAware;
import com.jaldaren.feibao.shopping.util.ImageLoaderHelper;
import com.jaldaren.feibao.shopping.util.StringCache;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<PhotoInfo> list;
	private PhotoItemHolder viewHolder;
	/**
	 * Computed once when the adapter is created; on a display 1080 pixels wide each cell becomes
	 * 360 by 360 pixels.
	 */
	private int width = MyApplication.getDisplayMetrics().widthPixels / 3;
	private GridView gridView;
	public PhotoAdapter(Context context, List<PhotoInfo> list,GridView gridView) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.gridView=gridView;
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

	/**
	 * itemPosition is an adapter position but getChildAt indexes only on-screen children, so the
	 * first visible position is subtracted: position 10 with first visible 8 updates child 2. The
	 * cell must be on screen for a child view to exist.
	 */
	public void refreshView(int itemPosition) {
		int firstPosition=gridView.getFirstVisiblePosition();
		View view = gridView.getChildAt(itemPosition - firstPosition);
		PhotoItemHolder holder = (PhotoItemHolder) view.getTag();
		// The mark is made visible first and hidden again when the item is not chosen, so it ends
		// matching isChoose as in getView.
		holder.checkMark.setVisibility(View.VISIBLE);
		if(list.get(itemPosition).isChoose()){
			holder.checkMark.setImageResource(R.drawable.gou_selected);
		}else {
			holder.checkMark.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new PhotoItemHolder();
			convertView = mInflater.inflate(R.layout.xiangce_item_selectphoto,
					null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.checkMark = (ImageView) convertView
					.findViewById(R.id.selectImage);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (PhotoItemHolder) convertView.getTag();
		// Both branches set visibility because a recycled cell may still show the previous item's
		// check state.
		if(list.get(position).isChoose()){
			viewHolder.checkMark.setVisibility(View.VISIBLE);
			viewHolder.checkMark.setImageResource(R.drawable.gou_selected);
		}else {
			viewHolder.checkMark.setVisibility(View.INVISIBLE);
		}
		// Every bound cell's image is forced to the width-by-width square, overriding the size
		// given in the item layout.
		ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
		params.width = width;
		params.height = width;
		viewHolder.image.setLayoutParams(params);
		PhotoInfo item = list.get(position);
		if (item != null) {
			ImageLoaderHelper.display(
					StringCache.get(item.getImage_id(), item.getPath_file()),
					new ImageViewAware(viewHolder.image, item
							.getPath_absolute()), R.drawable.common_defalt_bg);
		}
		return convertView;
	}

	public class PhotoItemHolder {
		public ImageView image;
		public ImageView checkMark;
	}

}
