/*
 * Handles the server's reply to saving shop edits on ModifyStoreActivity. Both paths dismiss the
 * progress dialog first. handleResult then maps the reply status to a toast: on status 1 it also
 * stores the returned shop info, and on -999 it opens a shop password popup. handleError shows a
 * network error toast and logs the exception.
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

class ModifyShopCallBack extends HttpRequestCallBack<ImportShopBean> {
	final ModifyStoreActivity activity;
	ModifyShopCallBack(ModifyStoreActivity a,Parser parser, Class clazz) {
		super(parser, clazz);
		activity = a;
	}

	@Override
	protected void handleResult(HttpResponseInfo<ImportShopBean> responseInfo) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		ImportShopBean bean = responseInfo.result;
		if (bean.getStatus() == 1) {
			Toast.makeText(activity, "编辑成功", Toast.LENGTH_SHORT).show();
			// On success the returned info is passed back to the activity and the OssUploader
			// cache is cleared.
			activity.saveShopInfo(bean.getInfo());
			OssUploader.clearCache();
		} else if (bean.getStatus() == -1) {
			Toast.makeText(activity, "编辑失败", Toast.LENGTH_SHORT).show();
		} else if (bean.getStatus() == -481) {
			// Statuses -480 to -486 each have their own message: bad or expired shop token, number
			// already bound, bad phone format, failed image upload, unknown shop, and wrong
			// original password. Status -1 and any unlisted status show failure toasts.
			Toast.makeText(activity, "号码已绑定", Toast.LENGTH_SHORT).show();
		} else if (bean.getStatus() == -480) {
			Toast.makeText(activity, "店铺token有误", Toast.LENGTH_SHORT).show();
		} else if (bean.getStatus() == -482) {
			Toast.makeText(activity, "店铺token已过期", Toast.LENGTH_SHORT).show();
		} else if (bean.getStatus() == -483) {
			Toast.makeText(activity, "电话号码格式有误", Toast.LENGTH_SHORT).show();
		} else if (bean.getStatus() == -484) {
			Toast.makeText(activity, "店铺图片上传失败", Toast.LENGTH_SHORT).show();
		} else if (bean.getStatus() == -485) {
			Toast.makeText(activity, "店铺不存在", Toast.LENGTH_SHORT).show();
		} else if (bean.getStatus() == -486) {
			Toast.makeText(activity, "原密码有误", Toast.LENGTH_SHORT).show();
		} else if (bean.getStatus() == -999) {
			// 需要密码
			if (activity.dialog != null) {
				// Any popup already open is dismissed before the field is replaced, so only one is
				// shown. The new popup's listener finishes the activity when it reports an import.
				activity.dialog.dismiss();
			}
			activity.dialog = new ShopPasswordPopup(activity,activity.shop);
			activity.dialog.setImportListener(new LoadingFinishListener(this));
			activity.dialog.show2();
		} else {
			Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleError(HttpException exception, String msg) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		Toast.makeText(activity, R.string.network_error,Toast.LENGTH_SHORT).show();
		LogUtils.e("TAG", "handleError() msg:" + msg, exception);
	}
}
