/*
 * Drives the two-step pattern password change on ModifyStoreActivity, using the step title's text
 * to tell which step is active. In the first step the drawn password must equal the activity's
 * stored password; a match shows the save button and moves to the second step. In the second step
 * a password of at least 4 characters is kept as newPassword. Input reported as not valid is
 * ignored.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.mview.LocusPassWordView;

class PasswordCompleteListener implements LocusPassWordView.PasswordInputListener {
	final TabCheckedListener tabListener;

	PasswordCompleteListener(TabCheckedListener a) {
		tabListener = a;
	}

	@Override
	public void onComplete(String password, boolean valid) {
		if (valid) {
			if (tabListener.activity.stepTitle.getText().equals("原密码验证")) {
				if (tabListener.activity.password.equals(password)) {
					// 密码正确
					tabListener.activity.passwordView.clearPassword();
					tabListener.activity.saveButton.setVisibility(View.VISIBLE);
					tabListener.activity.stepTitle.setText("输入新密码");
					tabListener.activity.stepHint.setText("请绘制至少4位密码");
				} else {
					// 密码错误
					Toast.makeText(tabListener.activity, "密码错误", Toast.LENGTH_SHORT).show();
					tabListener.activity.passwordView.clearPassword();
				}
			} else {
				// Example: a 3-character password clears the view, empties newPassword and shows a
				// warning. A password of 4 or more is stored, and touch is enabled.
				if (password.length() >= 4) {
					// 输入合格
					tabListener.activity.newPassword = password;
					tabListener.activity.passwordView.enableTouch();
				} else {
					// 密码太短
					tabListener.activity.passwordView.clearPassword();
					tabListener.activity.newPassword = "";
					Toast.makeText(tabListener.activity, "密码不够4位哦", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
