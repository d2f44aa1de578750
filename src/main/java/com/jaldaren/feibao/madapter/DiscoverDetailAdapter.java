/*
 * Shows the comments on a discover item in a ListView: commenter name, post time, text decoded
 * from Base64, and a head image. Head images load asynchronously through the application's bitmap
 * utility. The constructor builds a placeholder once from a default photo passed through
 * ImageUtils.toRoundCorner, and the same placeholder is shown directly when a comment has no head
 * URL. Rows are recycled through a holder kept in the view tag. The list passed in is shared with
 * the caller, and addList clears and refills it before refreshing.
 */
package com.jaldaren.feibao.madapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.DiscoverCommentData;
import com.jaldaren.feibao.db.ImageUtils;
import com.jaldaren.feibao.db.StringUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DiscoverDetailAdapter extends BaseAdapter {
	private List<DiscoverCommentData> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Built once and reused both as the loader's placeholder and as the image for comments that
	 * lack a head URL.
	 */
	BitmapDrawable drawable;
	private BitmapDisplayConfig config;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	public DiscoverDetailAdapter(List<DiscoverCommentData> list,Context context){
		mList = list;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Decoding the resource and processing it once here keeps that work out of getView, which
		// runs for every visible row.
		Bitmap photo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_default_image);
		Bitmap roundPhoto = ImageUtils.toRoundCorner(photo, photo.getHeight());
		drawable = new BitmapDrawable(roundPhoto);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(drawable);
		config.setLoadFailedDrawable(drawable);
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscoverCommentHolder holder;
		// Without a recycled view the layout is inflated and its children cached in a holder;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			holder = new DiscoverCommentHolder();
			convertView = mInflater.inflate(R.layout.discover_comment_item, null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.discover_comment_head);
			holder.nameView  = (TextView) convertView.findViewById(R.id.discover_comment_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.discover_comment_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.discover_comment_text);
			convertView.setTag(holder);
		}else{
			holder = (DiscoverCommentHolder) convertView.getTag();
		}
		holder.nameView.setText(mList.get(position).getName());
		String curTime = sdf.format(new Date());
		// The time holds epoch seconds as a string, multiplied by 1000 for milliseconds; a
		// non-numeric value throws NumberFormatException.
		String postTime = sdf.format(new Date(Long.parseLong(mList.get(position).getTime())*1000));
		// Only the date part before the space is compared. A comment from today shows its HH:mm
		// time, while an older one shows only its yyyy.MM.dd date, unlike the bill list, which
		// shows both.
		if (curTime.split(" ")[0].equals(postTime.split(" ")[0])) {
			holder.timeView.setText(postTime.split(" ")[1]);
		}else {
			holder.timeView.setText(postTime.split(" ")[0]);
		}
		// The content is stored Base64-encoded and is decoded through StringUtils before display.
		holder.contentView.setText(StringUtils.decodeBase64(mList.get(position).getContent()));
		String headUrl = mList.get(position).getHead();
		// An empty or null URL skips the loader and sets the placeholder directly, so a recycled
		// row never keeps the head image of its previous comment.
		if (!TextUtils.isEmpty(headUrl)) {
			SystemApplication.getInstance().bitmapUtils.display(holder.headImage, headUrl, config, new DiscoverDetailLoadCallback(this));
		}else{
			holder.headImage.setImageDrawable(drawable);
		}
		return convertView;
	}
	
	static class DiscoverCommentHolder{
		ImageView headImage;
		TextView nameView;
		TextView timeView;
		TextView contentView;
	}

	/**
	 * Replaces the contents of the shared list in place rather than swapping the reference, then
	 * redraws.
	 */
	public void addList(List<DiscoverCommentData> list){
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}

}
