/*
 * Opens PhotoBiggestActivity for a tapped photo in the comment screen, passing the list, the
 * position and animition false. The intent is built and started through the activity's context
 * field.
 */
package com.jaldaren.feibao.mactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.List;

class CommentPhotoClickListener implements AdapterView.OnItemClickListener {
	final DiscoverCommentActivity activity;
	private final List list;
	CommentPhotoClickListener(DiscoverCommentActivity activity, List list){
		this.activity = activity;
		this.list = list;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long l) {
		Intent intent = new Intent(activity.context,PhotoBiggestActivity.class);	
		intent.putExtra("list", (Serializable)list);
		intent.putExtra("position", position);
		intent.putExtra("animition", false);
		activity.context.startActivity(intent);
	}

}
