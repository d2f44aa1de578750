/*
 * Stores the pattern drawn on the password view as the activity's password and turns touch back on
 * for that view; the boolean flag is not consulted.
 */
package com.jaldaren.feibao.shopping.activity;

import com.jaldaren.feibao.mview.LocusPassWordView;

class FastCreatePasswordListener
	implements LocusPassWordView.PasswordInputListener {
	final FastCreateShopActivity activity;

	FastCreatePasswordListener(
			FastCreateShopActivity fastcreateshopactivity) {
		super();
		activity = fastcreateshopactivity;
	}

	@Override
	public void onComplete(String s, boolean flag) {
		activity.password = s;
		activity.pwdView.enableTouch();
	}
}
