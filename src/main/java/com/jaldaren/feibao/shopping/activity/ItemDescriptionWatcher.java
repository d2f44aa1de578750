/*
 * Caps one product item's description at 75 characters and keeps that item's remaining-count label
 * in step.
 */
package com.jaldaren.feibao.shopping.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

class ItemDescriptionWatcher
	implements TextWatcher {
	final ShoppingPublishActivity activity;
	private final ShoppingPublishActivity.ProductItemHolder holder;

	ItemDescriptionWatcher(
			ShoppingPublishActivity shoppingpublishactivity,
			ShoppingPublishActivity.ProductItemHolder productitemholder) {
		super();
		activity = shoppingpublishactivity;
		holder = productitemholder;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j,
								  int k) {
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		Editable editable = holder.descriptionEdit.getText();
		// Text over 75 characters is cut back to the first 75. The cursor end read beforehand is
		// clamped to the new length, e.g. a cursor at 80 becomes 75, so setSelection gets a valid
		// index.
		if (editable.length() > 75) {
			int l = Selection.getSelectionEnd(editable);
			String s = editable.toString().substring(0, 75);
			holder.descriptionEdit.setText(s);
			editable = holder.descriptionEdit.getText();
			if (l > editable.length())
				l = editable.length();
			Selection.setSelection(editable, l);
		} else {
			// The label shows the characters left, e.g. 60 typed gives "15/75" followed by a fixed
			// suffix.
			holder.sizeText.setText((new StringBuilder(
					String.valueOf(75 - editable.length())))
					.append("/").append(75).append("\u5b57").toString());
		}
	}
}
