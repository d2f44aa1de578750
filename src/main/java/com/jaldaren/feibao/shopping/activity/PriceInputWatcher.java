/*
 * Limits a price field to two digits after the decimal point.
 */
package com.jaldaren.feibao.shopping.activity;

import android.text.Editable;
import android.text.TextWatcher;

class PriceInputWatcher
	implements TextWatcher {
	final ShoppingPublishActivity activity;

	PriceInputWatcher(ShoppingPublishActivity shoppingpublishactivity) {
		super();
		activity = shoppingpublishactivity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String s = editable.toString();
		int i = s.indexOf(".");
		// Only a dot after position 0 counts. E.g. "1.234" has its dot at index 1 and three digits
		// after it, so the character at index 4 is removed, giving "1.23".
		if (i > 0 && (s.length() - i) - 1 > 2)
			editable.delete(i + 3, i + 4);
	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j,
								  int k) {
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
}
