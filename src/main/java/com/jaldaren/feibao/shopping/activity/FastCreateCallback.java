/*
 * Handles the server reply to the quick shop creation request from FastCreateShopActivity. Either
 * outcome first dismisses the activity's progress dialog if one exists. A network error shows the
 * network-error string and logs the message. A reply with status 1 passes the returned shop info
 * to saveShop.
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

class FastCreateCallback extends HttpRequestCallBack<ImportShopBean> {
	final FastCreateShopActivity activity;

	FastCreateCallback(FastCreateShopActivity fastcreateshopactivity, Parser parser,
					   Class class1) {
		super(parser, class1);
		activity = fastcreateshopactivity;
	}

	@Override
	protected void handleError(HttpException httpexception, String s) {
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		Toast.makeText(activity, R.string.network_error,
				Toast.LENGTH_SHORT).show();
		LogUtils.e("TAG", (new StringBuilder("handleError() msg:"))
				.append(s).toString(), httpexception);
	}

	@Override
	protected void handleResult(
			HttpResponseInfo<ImportShopBean> httpresponseinfo) {
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		ImportShopBean importshopbean = httpresponseinfo.result;
		// Any status other than 1 only shows a toast. -460 and -461 get their own fixed messages,
		// while -1 shares one message with every unrecognized status.
		if (importshopbean.getStatus() == 1)
			activity.saveShop(importshopbean.getInfo());
		else if (importshopbean.getStatus() == -1)
			Toast.makeText(activity, "\u521b\u5efa\u5931\u8d25\u4e86\u54e6",
					Toast.LENGTH_SHORT).show();
		else if (importshopbean.getStatus() == -460)
			Toast.makeText(activity, "\u8be5\u53f7\u7801\u5df2\u7ecf\u5f00\u5e97\u4e86\uff0c\u6362\u4e00\u4e2a\u5427",
					Toast.LENGTH_SHORT).show();
		else if (importshopbean.getStatus() == -461)
			Toast.makeText(activity, "\u8fd9\u662f\u6765\u81ea\u661f\u661f\u7684\u53f7\u7801\u5427",
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(activity, "\u521b\u5efa\u5931\u8d25\u4e86\u54e6",
					Toast.LENGTH_SHORT).show();
	}
}
