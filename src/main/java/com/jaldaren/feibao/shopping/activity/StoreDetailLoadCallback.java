/*
 * Handles the store detail reply for StoreDetailActivity. On status 1 or 0 the product request is
 * started and the loading spinner stays up, for StoreProductsCallback to hide later; status 1 also
 * shows the store info. Every other status hides the spinner here. After any parsed reply a
 * location request starts and its client is kept on the activity. A network error only hides the
 * spinner, shows a toast and logs, and starts no location request.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.shopping.bean.ImportShopBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class StoreDetailLoadCallback extends HttpRequestCallBack<ImportShopBean> {
	final StoreDetailActivity activity;

	StoreDetailLoadCallback(StoreDetailActivity storedetailactivity, Parser parser,
							Class class1) {
		super(parser, class1);
		activity = storedetailactivity;
	}

	@Override
	protected void handleError(HttpException httpexception, String s) {
		LogUtils.e("TAG", (new StringBuilder("handleError() msg:")).append(s)
				.toString(), httpexception);
		activity.loadingProgress.setVisibility(View.GONE);
		Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void handleResult(
			HttpResponseInfo<ImportShopBean> httpresponseinfo) {
		ImportShopBean importshopbean = httpresponseinfo.result;
		int i = importshopbean.getStatus();
		if (i == 1) {
			activity.requestStoreProducts();
			activity.showStoreInfo(importshopbean.getInfo());
		} else if (i == 0) {
			activity.requestStoreProducts();
			Toast.makeText(activity, R.string.toast_nodata, Toast.LENGTH_SHORT)
					.show();
		} else if (i == -1) {
			activity.loadingProgress.setVisibility(View.GONE);
			Toast.makeText(activity, "\u67e5\u8be2\u5931\u8d25",
					Toast.LENGTH_SHORT).show();
		} else if (i == -999) {
			activity.loadingProgress.setVisibility(View.GONE);
			Toast.makeText(activity, "\u7b7e\u540d\u9519\u8bef",
					Toast.LENGTH_SHORT).show();
		} else {
			activity.loadingProgress.setVisibility(View.GONE);
			Toast.makeText(activity, "\u67e5\u8be2\u5931\u8d25",
					Toast.LENGTH_SHORT).show();
		}
		// This runs for every status, failures included. The LocationReceiver here is the
		// activity's own inner class, not the FastCreateShopActivity listener of the same name.
		activity.locationClient = SystemApplication.getInstance().startLocation(
				activity.new LocationReceiver());
	}
}
