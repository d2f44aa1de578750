/*
 * Supplies store rows in one of two layouts chosen at construction: recommend rows show image and
 * name only, while the other layout also shows a star rating. isRecommend never changes after the
 * constructor, so every recycled view matches the layout its HotterItemHolder was built from. The
 * list only grows through setData until clearData empties it, and both refresh the attached
 * widget.
 */
package com.jaldaren.feibao.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;

import java.util.ArrayList;
import java.util.List;

public class HotterListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<ImportShopInfoBean> storeList;
	private boolean isRecommend;
	@SuppressWarnings("unused")
	private Context context;
	
	public HotterListAdapter(Context context,boolean isRecommend){
		this.context = context;
		this.isRecommend = isRecommend;
		this.inflater = LayoutInflater.from(context);
		storeList = new ArrayList<ImportShopInfoBean>();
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
		HotterItemHolder viewHolder;
		if(null==convertView){
			viewHolder = new HotterItemHolder();
			// Only the non-recommend layout has its rating bar looked up, so holder.rating stays
			// null in recommend mode and is read below only when isRecommend is false.
			if(isRecommend){
				convertView = inflater.inflate(R.layout.recomend_store_item, null);
			}else{
				convertView = inflater.inflate(R.layout.hotter_store_item, null);
				viewHolder.rating = (RatingBar)convertView.findViewById(R.id.view_store_reting);
			}
			viewHolder.image = (ImageView)convertView.findViewById(R.id.view_store_image);
			viewHolder.name = (TextView)convertView.findViewById(R.id.view_store_name);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (HotterItemHolder)convertView.getTag();
		}
		
		ImportShopInfoBean importShopInfoBean = storeList.get(position);
		SystemApplication.getInstance().bitmapUtils.display(viewHolder.image, importShopInfoBean.getImage());
		viewHolder.name.setText(importShopInfoBean.getName());
		if(!isRecommend){
			String star = importShopInfoBean.getStar();
			// A null or blank star string shows 0 stars; any other text is parsed directly, e.g.
			// "4.5" gives a rating of 4.5f.
			viewHolder.rating.setRating(null == star || star.trim().isEmpty() ? 0f : Float.parseFloat(star));
		}
		return convertView;
	}
	
	/**
	 * Appends to the existing rows; null or empty input is ignored and triggers no refresh.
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
	
	class HotterItemHolder{
		ImageView image;
		TextView name;
		RatingBar rating;
	}
}
