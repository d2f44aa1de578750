/*
 * Drives phone-number suggestions in PosterExchangeActivity. After each edit, text longer than two
 * characters shows the suggestion list and queries cached phones with that text; shorter text
 * hides the list.
 */
package com.jaldaren.feibao.mactivity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PhoneInputWatcher implements TextWatcher {

	final PosterExchangeActivity activity;

	PhoneInputWatcher(PosterExchangeActivity context) {
		this.activity = context;
	}

	@Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

	@Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

	@Override
    public void afterTextChanged(Editable s) {
		// For example, typing a third digit (length 3) starts the first query, and deleting back
		// to 2 characters hides the list again.
		if (s.length() > 2) {
			// look up matching cached phones
			activity.phoneListView.setVisibility(View.VISIBLE);
			activity.queryPhones(s.toString());
		} else {
			activity.phoneListView.setVisibility(View.GONE);
		}
    }
}
