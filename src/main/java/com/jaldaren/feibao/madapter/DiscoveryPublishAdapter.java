/*
 * Holds the local image paths picked for a new post, where a "default" entry is drawn as the
 * add-picture cell. addImagePath and addImagePaths insert before the last entry, so a trailing
 * "default" stays at the end, and the list is trimmed at index 9 when it grows past nine entries.
 * removeImage appends "default" again when the count falls to 8 and the last entry is not
 * "default". Real paths are loaded as local files through the shared bitmapUtils.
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
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class DiscoveryPublishAdapter extends BaseAdapter {

	private List<String> imagePaths;
	private LayoutInflater inflater;
	private BitmapDisplayConfig displayConfig;
	
	public DiscoveryPublishAdapter(Context context) {
		super();
		imagePaths = new ArrayList<String>();
		inflater = LayoutInflater.from(context);
		
		displayConfig = new BitmapDisplayConfig();
		Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.discovery_default_image);
		displayConfig.setLoadFailedDrawable(defaultDrawable);
		displayConfig.setLoadingDrawable(defaultDrawable);
	}
	
	@Override
	public int getCount() {
		return imagePaths.size();
	}
	
	@Override
	public String getItem(int position) {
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
			convertView = inflater.inflate(R.layout.discovery_publish_item, null);
			view_image = (ImageView) convertView.findViewById(R.id.view_image);
			convertView.setTag(view_image);
		}else{
			view_image = (ImageView) convertView.getTag();
		}
		String imagePath = imagePaths.get(position);
		if(imagePath.equals("default")){
			view_image.setImageResource(R.drawable.discovery_publish);
		}else{
			if(TextUtils.isEmpty(imagePath)){
				view_image.setImageResource(R.drawable.discovery_default_image);
			}else{
				SystemApplication.getInstance().bitmapUtils.display(view_image, "file:///"+imagePath,displayConfig);
			}
		}
		return convertView;
	}

	public void addImagePath(String path){
		// Inserts before the last entry; for example, [a, default] becomes [a, b, default]. An
		// empty list just receives the path.
		int position = imagePaths.size()-1;
		if(position >= 0)
			imagePaths.add(position, path);
		else
			imagePaths.add(path);
		// Example: 8 photos plus "default" make 9 entries; adding one makes 10, and removing index
		// 9 drops the trailing "default", leaving 9 photos.
		if(imagePaths.size() > 9)
			imagePaths.remove(9);
		notifyDataSetChanged();
	}
	
	public void addImagePaths(List<String> paths){
		int position = imagePaths.size()-1;
		// Inserts the batch in order before the last entry; for example, [a, default] plus [b, c]
		// gives [a, b, c, default].
		if(position >= 0){
			for (int i = 0; i < paths.size(); i++) {
				imagePaths.add(position+i, paths.get(i));
			}
		}
		if(imagePaths.size() > 9)
			imagePaths.remove(9);
		notifyDataSetChanged();
	}
	
	public void setImagePaths(List<String> paths) {
		// A null or empty argument keeps the current entries but still refreshes the view.
		if(paths!=null && !paths.isEmpty()){
			imagePaths.clear();
			imagePaths.addAll(paths);
		}
		notifyDataSetChanged();
	}
	
	public List<String> getImagePaths() {
		// Returns the live list, including any "default" marker, so callers that change it also
		// change what this adapter shows.
		return imagePaths;
	}
	
	public void removeImage(int position){
		// A position at or past the end is ignored, and the view is not refreshed.
		if(imagePaths!=null && position<imagePaths.size()){
			imagePaths.remove(position);
			// Example: 9 photos with no marker, minus one, leave 8, so "default" is appended to
			// bring back the add cell.
			if(imagePaths.size()==8 && !"default".equals(imagePaths.get(imagePaths.size()-1))){
				imagePaths.add("default");
			}
			notifyDataSetChanged();
		}
	}

}
