/*
 * Negative-button handler for the list delete dialog; clicking it cancels the dialog and leaves
 * the list and the server untouched.
 */
package com.jaldaren.feibao.madapter;

import android.content.DialogInterface;

	/**
	 * 删除dialog选择取消
	 */
	class DiscoverListCancelClickListener implements DialogInterface.OnClickListener{
		final DiscoverListAdapter adapter;
		DiscoverListCancelClickListener(DiscoverListAdapter adapter){
			this.adapter=adapter;
		}
		@Override
		public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
       }
		
	}
