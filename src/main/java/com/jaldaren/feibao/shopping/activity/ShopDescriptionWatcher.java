/*
 * Applies the 75-character cap to the shop description and shows the remaining count in titleText.
 */
package com.jaldaren.feibao.shopping.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

class ShopDescriptionWatcher implements TextWatcher {
	final TabCheckedListener tabListener;

	ShopDescriptionWatcher(TabCheckedListener a) {
		tabListener = a;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = tabListener.activity.contentEdit.getText();
		int len = editable.length();
		
		int max = 75;
		// Longer text is cut to 75 characters, and the cursor is clamped to the new end. The
		// setText call fires this watcher again at length 75, so the else branch then shows
		// "0/75字".
		if (len > max) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			// 截取新字符串
			String newStr = str.substring(0, max);
			tabListener.activity.contentEdit.setText(newStr);
			editable = tabListener.activity.contentEdit.getText();
			
			// 新字符串的长度
			int newLen = editable.length();
			// 旧光标位置超过字符串长度
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			// 设置新光标所在的位置
			Selection.setSelection(editable, selEndIndex);
		}else{
			// Example: 60 characters show "15/75字".
			tabListener.activity.titleText.setText(max - editable.length() + "/" + max + "字");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
