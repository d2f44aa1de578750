/*
 * TextWatcher for the nickname field. On each change it rewrites the text without the characters
 * filterNickname rejects, then cuts it to 8 characters. textLength carries the filtered length
 * from onTextChanged to afterTextChanged.
 */
package com.jaldaren.feibao.popup;

import android.text.Editable;
import android.text.TextWatcher;

class NicknameTextWatcher implements TextWatcher {
	private int textLength;
	int cursorEnd;
	final NicknamePopupWindow owner;

	NicknameTextWatcher(NicknamePopupWindow nicknamePopupWindow) {
		owner = nicknamePopupWindow;
		textLength = 0;
		cursorEnd = 0;
	}

	public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		textLength = i2 + i3;
		String content = owner.nicknameEdit.getText().toString();
		String str = owner.filterNickname(content);
		if (!content.equals(str)) {
			// setText calls this watcher again, but the text is already filtered, so the equality
			// check stops the second pass from rewriting it.
			owner.nicknameEdit.setText(str);
			owner.nicknameEdit.setSelection(owner.nicknameEdit.length());
		}
		// The length after filtering, which afterTextChanged uses to decide whether to truncate.
		textLength = owner.nicknameEdit.length();
	}

	public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

	// Limits the nickname to 8 characters
	public void afterTextChanged(Editable editable) {
		if (textLength>8) {
			cursorEnd = owner.nicknameEdit.getSelectionEnd();
			// For example, 10 characters become their first 8; setText then writes the shortened
			// text back to the field.
			editable.delete(8, editable.length());
			owner.nicknameEdit.setText(editable.toString());
		}
	}
}
