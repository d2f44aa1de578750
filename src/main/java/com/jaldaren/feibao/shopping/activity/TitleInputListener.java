/*
 * Adds a typed tag to ShoppingPublishActivity through addTagView, passing true. Empty input is
 * ignored, while text of only spaces still becomes a tag.
 */
package com.jaldaren.feibao.shopping.activity;

import com.jaldaren.feibao.shopping.popup.TagInputPopup;

class TitleInputListener
	implements TagInputPopup.TagInputListener {
	final ShoppingPublishActivity activity;

	TitleInputListener(ShoppingPublishActivity shoppingpublishactivity) {
		super();
		activity = shoppingpublishactivity;
	}

	@Override
	public void onTagInput(String s) {
		if (!s.equals(""))
			activity.addTagView(s, true);
	}
}
