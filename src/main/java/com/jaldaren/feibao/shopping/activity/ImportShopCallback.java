/*
 * Handles the server reply to the shop import request from ImportShopActivity. Both outcomes
 * dismiss the progress dialog if present and clear the drawn password, so any retry needs the
 * pattern drawn again. An error also shows the network-error string and logs the message.
 */
package com.jaldaren.feibao.shopping.activity;

import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.shopping.bean.ImportShopBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class ImportShopCallback extends HttpRequestCallBack<ImportShopBean> {
	final ImportShopActivity activity;

	ImportShopCallback(ImportShopActivity importshopactivity, Parser parser,
					   Class class1) {
		super(parser, class1);
		activity = importshopactivity;
	}

	@Override
	protected void handleError(HttpException httpexception, String s) {
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		Toast.makeText(activity, R.string.network_error,
				Toast.LENGTH_SHORT).show();
		activity.pwdView.clearPassword();
		LogUtils.e("TAG", (new StringBuilder("handleError() msg:"))
				.append(s).toString(), httpexception);
	}

	@Override
	protected void handleResult(
			HttpResponseInfo<ImportShopBean> httpresponseinfo) {
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		ImportShopBean importshopbean = httpresponseinfo.result;
		activity.pwdView.clearPassword();
		// Only status 1 counts as success: it shows a toast and passes the shop info to saveShop.
		// -1, -4110 and -4111 each show their own fixed message, and any other status shows
		// nothing beyond the dismissed dialog.
		if (importshopbean.getStatus() == 1) {
			Toast.makeText(activity, "\u5bfc\u5165\u6210\u529f",
					Toast.LENGTH_SHORT).show();
			activity.saveShop(importshopbean.getInfo());
		} else if (importshopbean.getStatus() == -1)
			Toast.makeText(activity, "\u5bfc\u5165\u5931\u8d25",
					Toast.LENGTH_SHORT).show();
		else if (importshopbean.getStatus() == -4110)
			Toast.makeText(activity, "\u5bc6\u7801\u9519\u8bef",
					Toast.LENGTH_SHORT).show();
		else if (importshopbean.getStatus() == -4111)
			Toast.makeText(activity, "\u5e97\u94fa\u53f7\u7801\u548c\u5bc6\u7801\u4e0d\u5339\u914d",
					Toast.LENGTH_SHORT).show();
	}
}
