/*
 * Puts the tapped cached phone number into PosterExchangeActivity's phone input and then hides the
 * suggestion list.
 */
package com.jaldaren.feibao.mactivity;

import android.view.View;
import android.widget.AdapterView;

import com.jaldaren.feibao.bean.CachePhone;

class CachedPhoneItemClickListener implements AdapterView.OnItemClickListener {

	final PosterExchangeActivity activity;

	CachedPhoneItemClickListener(PosterExchangeActivity context) {
		this.activity = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes activity.phoneList directly, so that list has to match the rows the
		// adapter shows.
		CachePhone cachePhone = (CachePhone) activity.phoneList.get(position);
		activity.phoneInput.setText(cachePhone.getPhone());
		// Moves the cursor to the end of the inserted number so that typing continues after it.
		activity.phoneInput.setSelection(cachePhone.getPhone().length());
		activity.phoneListView.setVisibility(View.GONE);
	}
}
