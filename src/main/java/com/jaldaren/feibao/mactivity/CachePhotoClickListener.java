/*
 * Opens PhotoBiggestActivity when a photo in DiscoverCacheActivity is tapped. The whole photo
 * list, the tapped position and an animition flag of false go in as extras.
 */
package com.jaldaren.feibao.mactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.List;

class CachePhotoClickListener implements AdapterView.OnItemClickListener {
	final DiscoverCacheActivity activity;
	private final List list;
	CachePhotoClickListener(DiscoverCacheActivity activity, List list){
		this.activity = activity;
		this.list = list;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long l) {
		Intent intent = new Intent(activity, PhotoBiggestActivity.class);	
		// The list must implement Serializable, or this cast throws before the intent is sent.
		intent.putExtra("list", (Serializable)list);
		intent.putExtra("position", position);
		intent.putExtra("animition", false);
		activity.startActivity(intent);
	}

}
