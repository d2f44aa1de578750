/*
 * Limits the edited number to two digits after the decimal point by trimming the text after each
 * change.
 */
package com.jaldaren.feibao.shopping.activity;

import android.text.Editable;
import android.text.TextWatcher;

class DecimalLimitWatcher implements TextWatcher{
	final ModifyStoreActivity activity;
	DecimalLimitWatcher(ModifyStoreActivity a){
		activity = a;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String string = s.toString();
		int position = string.indexOf(".");
		if (position > 0){
			int length = string.length() - position -1;
			// Example: for "12.345", position is 2 and length is 3, so delete(5, 6) leaves
			// "12.34". A dot at index 0 is never trimmed.
			if (length > 2){
				s.delete(position + 1 + 2, position + 1 + 3);
			}
		}
	}
}
