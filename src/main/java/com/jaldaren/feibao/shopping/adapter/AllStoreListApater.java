/*
 * Feeds a list widget with store rows: callers append pages with setData or empty the list with
 * clearData, and each calls notifyDataSetChanged so the widget asks for rows again through
 * getCount and getView. getView inflates all_store_list only when no recycled row is offered,
 * keeps its child views in a StoreItemHolder stored as the view's tag, then binds name, distance,
 * rating, tag chips and image from the ImportShopInfoBean at that position. One
 * BitmapDisplayConfig built in the constructor is shared by every row for remote image loads.
 */
package com.jaldaren.feibao.shopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.commons.DistanceFormatter;
import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams") public class AllStoreListApater extends BaseAdapter{

	private LayoutInflater inflater;
	private List<ImportShopInfoBean> storeList;
	private BitmapDisplayConfig config;
	private Context context;
	/**
	 * The display config is built once here rather than per row, with store_list_default_image
	 * used both while an image loads and when loading fails.
	 */
	public AllStoreListApater(Context context){
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		storeList = new ArrayList<ImportShopInfoBean>();
		config = new BitmapDisplayConfig();
		BitmapFactory.decodeResource(context.getResources(), R.drawable.store_list_default_image);
		Drawable defaultImageDraw = context.getResources().getDrawable(R.drawable.store_list_default_image);
		config.setLoadFailedDrawable(defaultImageDraw);//下载实败的图片
		config.setLoadingDrawable(defaultImageDraw);//下载中的图片
	}
	
	@Override
	public int getCount() {
		return storeList.size();
	}

	@Override
	public ImportShopInfoBean getItem(int position) {
		return storeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreItemHolder viewHolder;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are looked up once; recycled rows reuse the holder kept in their tag.
		if(null==convertView){
			viewHolder = new StoreItemHolder();
			convertView = inflater.inflate(R.layout.all_store_list, null);
			viewHolder.image = (ImageView)convertView.findViewById(R.id.view_store_image);
			viewHolder.name = (TextView)convertView.findViewById(R.id.view_store_name);
			viewHolder.rating = (RatingBar)convertView.findViewById(R.id.view_store_reting);
			viewHolder.tagsLayout = (LinearLayout)convertView.findViewById(R.id.layout_tags);
			viewHolder.distance = (TextView)convertView.findViewById(R.id.view_store_distance);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (StoreItemHolder)convertView.getTag();
		}
		
		ImportShopInfoBean importShopInfoBean = storeList.get(position);
		viewHolder.name.setText(importShopInfoBean.getName());
		String distance = importShopInfoBean.getDistance();
		// A null or empty distance becomes "0" so the Double.parseDouble call below gets a number
		// and shows the formatted value of 0.0; any other text reaches parseDouble unchanged.
		if(distance==null||"".equals(distance)){
			distance="0";
		}
		// A recycled row still holds the previous store's tag chips, so they are removed before
		// this store's tags are added.
		viewHolder.tagsLayout.removeAllViews();
		List<String>tag=importShopInfoBean.getTag();
		// This one LayoutParams with a 10-pixel right margin is shared by every chip in the row.
		LinearLayout.LayoutParams tagParams=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tagParams.rightMargin=10;
		if(tag!=null){
			for(String str:tag){
				// Null or empty tag strings are skipped, so a tag list of "" and "sale" yields a
				// single chip.
				if(!TextUtils.isEmpty(str)){
					TextView textView=new TextView(context);
					textView.setLayoutParams(tagParams);
					textView.setTextColor(Color.parseColor("#ff4e03"));
					textView.setGravity(Gravity.CENTER);
					textView.setBackgroundResource(R.drawable.store_tag_bg);
					textView.setText(str);
					textView.setTextSize(12);
					textView.setSingleLine();
					textView.setPadding(5, 2, 5, 2);
					textView.setMinWidth(110);
					viewHolder.tagsLayout.addView(textView);
				}
			}
		}
		viewHolder.distance.setText(DistanceFormatter.formatDistance(Double.parseDouble(distance)));
		viewHolder.rating.setRating(StringUtils.parseStar(importShopInfoBean.getStar()));
		// Rows without an image URL get the default drawable set directly, which also replaces any
		// picture left over from a recycled row.
		if(!TextUtils.isEmpty(importShopInfoBean.getImage())){
			SystemApplication.getInstance().bitmapUtils.display(viewHolder.image, importShopInfoBean.getImage(),config);
		}else{
			viewHolder.image.setImageResource(R.drawable.store_list_default_image);
		}
		return convertView;
	}

	/**
	 * Appends rather than replaces, so repeated calls build up pages; null or empty input is
	 * ignored with no refresh, and clearData is the way to start over.
	 */
	public void setData(List<ImportShopInfoBean> list){
		if(null!=list && !list.isEmpty()){
			storeList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public void clearData(){
		storeList.clear();
		notifyDataSetChanged();
	}
	
	class StoreItemHolder{
		ImageView image;
		TextView name;
		RatingBar rating;
		TextView distance;
		LinearLayout tagsLayout;
	}
}
