/*
 * Adds a tag typed in the tag popup to the shop's tag views and to the activity's tag list.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;

import com.jaldaren.feibao.shopping.popup.TagInputPopup;

class TagAddListener implements TagInputPopup.TagInputListener {
	final ModifyStoreActivity activity;
	TagAddListener(ModifyStoreActivity a){
		activity = a;
	}
	@Override
	public void onTagInput(String tag) {
		// An empty tag is ignored.
		if(!tag.equals("")){
			activity.addTagView(tag);
			activity.tags.add(tag);
			// Once the tag layout holds five or more children the add hint is hidden; with four or
			// fewer it stays visible.
			if(activity.tagLayout.getChildCount() > 4){
				activity.tagHint.setVisibility(View.GONE);
			}else{
				activity.tagHint.setVisibility(View.VISIBLE);
			}
		}
	}
}
