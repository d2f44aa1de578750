/*
 * Caps the publish form's description field at 75 characters and updates descSizeText with how
 * many are left.
 */
package com.jaldaren.feibao.shopping.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

class PublishDescriptionWatcher
	implements TextWatcher {
	final ShoppingPublishActivity activity;

	PublishDescriptionWatcher(ShoppingPublishActivity shoppingpublishactivity) {
		super();
		activity = shoppingpublishactivity;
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
		Editable editable = activity.descEdit.getText();
		// Overflow is cut back to the first 75 characters. The earlier cursor end is clamped to
		// the new length so setSelection never gets an index past the text, e.g. 78 becomes 75.
		if (editable.length() > 75) {
			int l = Selection.getSelectionEnd(editable);
			String s = editable.toString().substring(0, 75);
			activity.descEdit.setText(s);
			editable = activity.descEdit.getText();
			if (l > editable.length())
				l = editable.length();
			Selection.setSelection(editable, l);
		} else {
			// Under the limit the label reads the remaining count over 75, e.g. 70 characters give
			// "5/75" plus a fixed suffix.
			activity.descSizeText.setText((new StringBuilder(
					String.valueOf(75 - editable.length())))
					.append("/").append(75).append("\u5b57").toString());
		}
	}
}
