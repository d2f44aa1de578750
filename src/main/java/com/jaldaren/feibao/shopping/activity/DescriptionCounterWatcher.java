/*
 * Caps a goods row's description at 75 characters and shows how many are left in that row's size
 * label.
 */
package com.jaldaren.feibao.shopping.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

class DescriptionCounterWatcher implements TextWatcher {
	final ModifyStoreActivity activity;
	private final ModifyStoreActivity.ProductItemHolder holder;

	DescriptionCounterWatcher(ModifyStoreActivity a, ModifyStoreActivity.ProductItemHolder holder) {
		activity = a;
		this.holder = holder;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = holder.descEdit.getText();
		int len = editable.length();
		
		int max = 75;
		// Longer text is cut to its first 75 characters. The setText call fires this watcher again
		// at length 75, and that pass lands in the else branch and shows "0/75字".
		if (len > max) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			// 截取新字符串
			String newStr = str.substring(0, max);
			holder.descEdit.setText(newStr);
			editable = holder.descEdit.getText();
			
			// 新字符串的长度
			int newLen = editable.length();
			// 旧光标位置超过字符串长度
			if (selEndIndex > newLen) {
				// The old cursor may sit past the end of the cut text, so it is clamped to the new
				// end.
				selEndIndex = editable.length();
			}
			// 设置新光标所在的位置
			Selection.setSelection(editable, selEndIndex);
		}else{
			// Example: 70 characters show "5/75字".
			holder.sizeView.setText(max - editable.length() + "/" + max+ "字");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
