/*
 * Handles the reply to a store edit request for ModifyStoreActivity, first dismissing the
 * activity's progress dialog whether the request succeeded or failed. Status 1 shows a success
 * toast, saves the returned shop info and clears the OssUploader cache. Status -999 replaces any
 * open ShopPasswordPopup with a new one whose import listener finishes the activity. Status -1 and
 * any other status show the same failure toast. Network errors show the network-error toast and
 * are logged with the message.
 */
package com.jaldaren.feibao.shopping.activity;

import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.commons.OssUploader;
import com.jaldaren.feibao.shopping.bean.ImportShopBean;
import com.jaldaren.feibao.shopping.popup.ShopPasswordPopup;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class ModifyStoreCallback extends HttpRequestCallBack<ImportShopBean> {
	final ModifyStoreActivity activity;

	ModifyStoreCallback(ModifyStoreActivity activity, Parser parser, Class clazz) {
		super(parser, clazz);

		this.activity = activity;
	}

	@Override
	protected void handleResult(HttpResponseInfo<ImportShopBean> responseInfo) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		ImportShopBean result = responseInfo.result;
		if (result.getStatus() == 1) {
			Toast.makeText(activity, "编辑成功", Toast.LENGTH_SHORT).show();

			activity.saveShopInfo(result.getInfo());

			OssUploader.clearCache();
		} else if (result.getStatus() == -1) {
			Toast.makeText(activity, "编辑失败", Toast.LENGTH_SHORT).show();
		} else if (result.getStatus() == -999) {
			// Dismissing an already open popup first keeps two password popups from stacking when
			// -999 comes back more than once; the new popup is stored in activity.dialog for the
			// same reason.
			if (activity.dialog != null) {
				activity.dialog.dismiss();
			}

			activity.dialog = new ShopPasswordPopup(activity, activity.shop);
			activity.dialog.setImportListener(new ModifyStoreExitCallback(this));
			activity.dialog.show2();
		} else {
			Toast.makeText(activity, "编辑失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		LogUtils.e("TAG", "handleError() msg:" + msg, error);
	}
}
