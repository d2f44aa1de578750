/*
 * Lists a store's products in one of two modes set by setEmpty: normal rows bound from goodsList,
 * or a placeholder row from store_product_empty stretched to fill the screen below a height the
 * caller passes in. The isEmpty override returns this flag instead of testing the list size.
 * setFirst decides whether the placeholder shows its title and icon but does not refresh by
 * itself, so it takes effect at the next redraw, such as the one setEmpty triggers. addData
 * appends and clearData empties goodsList.
 */
package com.jaldaren.feibao.shopping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.shopping.bean.ShopGoodsBean;

import java.util.ArrayList;
import java.util.List;

public class StoreProAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ShopGoodsBean> goodsList;
	private boolean isEmpty;
	private int height;
	private boolean isFirst;
	public StoreProAdapter(Context context){
		this.context = context;
		goodsList = new ArrayList<ShopGoodsBean>();
		this.inflater = LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public ShopGoodsBean getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ProductItemHolder viewHolder;
		if(!isEmpty){
			// A recycled view may be a placeholder row, which carries no ProductItemHolder tag, so
			// such views are inflated anew instead of being cast.
			if(null==convertView || !(convertView.getTag() instanceof ProductItemHolder)){
				viewHolder = new ProductItemHolder();
				convertView = inflater.inflate(R.layout.store_product, null);
				viewHolder.image = (ImageView)convertView.findViewById(R.id.view_pro_image);
				viewHolder.name = (TextView)convertView.findViewById(R.id.view_pro_name);
				viewHolder.price = (TextView)convertView.findViewById(R.id.view_pro_price);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ProductItemHolder)convertView.getTag();
			}
			
			ShopGoodsBean shopGoodsBean = goodsList.get(position);
			if(TextUtils.isEmpty(shopGoodsBean.getImage())){
				viewHolder.image.setImageResource(R.drawable.product_default_image);
			}else{
			SystemApplication.getInstance().bitmapUtils.display(viewHolder.image, shopGoodsBean.getImage());
			}
			viewHolder.name.setText(shopGoodsBean.getName());
			String proPrice=shopGoodsBean.getPrice();
			// A missing price shows empty text; otherwise the ￥ sign is prefixed, e.g. "12.5"
			// becomes "￥12.5".
			if(proPrice==null||proPrice.length()==0){
				proPrice="";
			}else{
				proPrice="￥"+proPrice;
			}
			viewHolder.price.setText(proPrice);
			
		}else{
			// Placeholder rows are inflated fresh on each call and never reuse convertView.
			convertView = inflater.inflate(R.layout.store_product_empty, null);
			
			TextView viewEmpty = (TextView)convertView.findViewById(R.id.view_empty_title);
			ImageView img=(ImageView)convertView.findViewById(R.id.view_empty_icon);
			// The minimum height is the screen height minus the given height minus 50 more pixels,
			// e.g. 1920 - 400 - 50 = 1470.
			convertView.setMinimumHeight(SystemApplication.screenHeight - height - 50);
			if(isFirst){
				viewEmpty.setVisibility(View.GONE);
				img.setVisibility(View.GONE);
			}else{
				viewEmpty.setVisibility(View.VISIBLE);
				img.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	public void addData(List<ShopGoodsBean> list){
		if(null!=list && !list.isEmpty()){
			goodsList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public void clearData(){
		// The refresh runs only when there were items to remove.
		if(null!=goodsList && !goodsList.isEmpty()){
			goodsList.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the adapter's own list, so a caller that changes it must call notifyDataSetChanged
	 * itself for the widget to update.
	 */
	public ArrayList<ShopGoodsBean> getGoodsList(){
		return goodsList;
	}
	
	/**
	 * height is used only for the placeholder's minimum-height calculation in getView.
	 */
	public void setEmpty(boolean isEmpty,int height){
		this.isEmpty = isEmpty;
		this.height = height;
		notifyDataSetChanged();
	}
	
	@Override
	public boolean isEmpty(){
		return this.isEmpty;
	}
	
	public void setFirst(boolean isFirst){
		this.isFirst = isFirst;
	}
	
	class ProductItemHolder{
		ImageView image;
		TextView name;
		TextView price;
	}
}
