/*
 * Reacts to a finished pattern on ImportShopActivity's password view. The pattern is always stored
 * as the password, but the import starts only when flag is true. The phone field is then read. An
 * empty value or one containing a space shows a toast and clears the pattern; otherwise a progress
 * dialog opens, the one ImportShopCallback dismisses, and then submitImport is called.
 */
package com.jaldaren.feibao.shopping.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.mview.LocusPassWordView;
import com.torrevan.framework.utils.LogUtils;

class ImportShopPasswordListener
	implements LocusPassWordView.PasswordInputListener {
	final ImportShopActivity activity;

	ImportShopPasswordListener(ImportShopActivity importshopactivity) {
		super();
		activity = importshopactivity;
	}

	@Override
	public void onComplete(String s, boolean flag) {
		activity.password = s;
		if (flag) {
			LogUtils.i("debug", "pwd = ******");
			activity.phone = activity.phoneEdit.getText().toString();
			if ("".equals(activity.phone) || activity.phone.contains(" ")) {
				Toast.makeText(activity, "\u8fd9\u662f\u6765\u81ea\u661f\u661f\u7684\u53f7\u7801\u5427", Toast.LENGTH_SHORT).show();
				activity.pwdView.clearPassword();
				return;
			}
			activity.progressDialog = ProgressDialog.show(activity, activity
					.getResources().getString(
							R.string.dialog_prompt), "\u5e97\u94fa\u5bfc\u5165\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
			activity.submitImport();
		}
	}
}
