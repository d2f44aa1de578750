/*
 * Positive-button handler for the delete dialog of one list row: it reads that row's post id from
 * the adapter's list and asks the adapter to send the delete request.
 */
package com.jaldaren.feibao.madapter;

import android.content.DialogInterface;

import com.jaldaren.feibao.bean.DiscoverList;

	/**
	 * 删除dialog，点击确定
	 */
	class DiscoverListDeleteClickListener implements DialogInterface.OnClickListener{
		final DiscoverListAdapter adapter;
		private final int position;
		
		DiscoverListDeleteClickListener(DiscoverListAdapter adapter,int position){
			this.adapter=adapter;
			this.position=position;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The index was fixed when the dialog was built, so mList must still hold the same
			// post at that index.
			adapter.postDeleteData(((DiscoverList) adapter.mList.get(position)).getId(), position);
		}
		
	}
