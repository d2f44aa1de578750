/*
 * Click handler that closes RoleActivity by calling its finish method.
 */
package com.jaldaren.feibao.mactivity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final RoleActivity activity;
	FinishClickListener(RoleActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
