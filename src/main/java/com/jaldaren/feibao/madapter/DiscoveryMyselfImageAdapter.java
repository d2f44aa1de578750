/*
 * Turns a post's image list into thumbnail cells for a horizontal strip, loading each one through
 * the application's shared bitmapUtils, with one placeholder drawable shown while loading and
 * after a failure.
 */
package com.jaldaren.feibao.madapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.DiscoveryImageBean;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

@SuppressLint("InflateParams")
public class DiscoveryMyselfImageAdapter extends BaseAdapter {

	private List<DiscoveryImageBean> imagePaths;
	private LayoutInflater inflater;
	private BitmapDisplayConfig displayConfig;
	
	public DiscoveryMyselfImageAdapter(Context context,List<DiscoveryImageBean> imagePaths) {
		super();
		this.imagePaths = imagePaths;
		inflater = LayoutInflater.from(context);
		
		displayConfig = new BitmapDisplayConfig();
		Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.discovery_default_image);
		displayConfig.setLoadFailedDrawable(defaultDrawable);
		displayConfig.setLoadingDrawable(defaultDrawable);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero cells, so the strip draws nothing; getItem and getView still
		// expect a non-null list when the count is above zero.
		return imagePaths==null?0:imagePaths.size();
	}
	
	@Override
	public DiscoveryImageBean getItem(int position) {
		return imagePaths.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView view_image;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.discovery_myself_image_item, null);
			view_image = (ImageView) convertView.findViewById(R.id.view_image);
			// The tag holds the ImageView itself, since a cell has only this one view to cache.
			convertView.setTag(view_image);
		}else{
			view_image = (ImageView) convertView.getTag();
		}
		
		DiscoveryImageBean uploadImage = imagePaths.get(position);
		
		String url=uploadImage.getThumbUrl();
		// A "default" marker or an empty URL shows the placeholder directly, with no load started.
		if(url!=null&&url.equals("default")){
			view_image.setImageResource(R.drawable.discovery_default_image);
		}else{
			if(TextUtils.isEmpty(url)){
				view_image.setImageResource(R.drawable.discovery_default_image);
			}else{
				if(url!=null&&!url.startsWith("http://")&&!url.startsWith("https://")){
					SystemApplication.getInstance().bitmapUtils.display(view_image, "file:///"+uploadImage.getThumbUrl(),displayConfig);
				}else{
					SystemApplication.getInstance().bitmapUtils.display(view_image, uploadImage.getThumbUrl(),displayConfig);
				}
			}
		}
		
		return convertView;
	}

}
