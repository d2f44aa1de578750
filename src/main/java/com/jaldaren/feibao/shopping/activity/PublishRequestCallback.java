/*
 * Handles the server reply when ShoppingPublishActivity submits a new listing. Both outcomes
 * dismiss the progress dialog if present. An error shows the network-error string and logs the
 * message.
 */
package com.jaldaren.feibao.shopping.activity;

import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.commons.OssUploader;
import com.jaldaren.feibao.shopping.bean.ImportShopBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class PublishRequestCallback extends HttpRequestCallBack<ImportShopBean> {
	final ShoppingPublishActivity activity;

	PublishRequestCallback(ShoppingPublishActivity shoppingpublishactivity,
						   Parser parser, Class class1) {
		super(parser, class1);
		activity = shoppingpublishactivity;
	}

	@Override
	protected void handleError(HttpException httpexception, String s) {
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		Toast.makeText(activity, R.string.network_error,
				Toast.LENGTH_SHORT).show();
		LogUtils.e("TAG", (new StringBuilder( "handleError() msg:"))
				.append(s).toString(), httpexception);
	}

	@Override
	protected void handleResult(
			HttpResponseInfo<ImportShopBean> httpresponseinfo) {
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		ImportShopBean importshopbean = httpresponseinfo.result;
		// Status 1 passes the returned info to saveShopInfo and then clears OssUploader's cache,
		// so the cache is cleared only after a successful publish. -999 has its own fixed message,
		// while -1 and every other status share one failure toast.
		if (importshopbean.getStatus() == 1) {
			activity.saveShopInfo(importshopbean.getInfo());
			OssUploader.clearCache();
		} else if (importshopbean.getStatus() == -1)
			Toast.makeText(activity, "\u65b0\u5efa\u5931\u8d25",
					Toast.LENGTH_SHORT).show();
		else if (importshopbean.getStatus() == -999)
			Toast.makeText(activity, "\u7b7e\u540d\u9519\u8bef",
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(activity, "\u65b0\u5efa\u5931\u8d25",
					Toast.LENGTH_SHORT).show();
	}
}
