/*
 * Handles the shop-import reply started by ShopPasswordPopup.importShop. It keeps the entered
 * password so that, on success, saveShop can store it with the shop record. Both the result and
 * error paths first dismiss the progress dialog that PasswordCompleteListener opened.
 */
package com.jaldaren.feibao.shopping.popup;

import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.shopping.bean.ImportShopBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class ImportCallback extends HttpRequestCallBack<ImportShopBean> {

  	private final String password;

  	final ShopPasswordPopup owner;

  	ImportCallback(ShopPasswordPopup owner , Parser parser, Class type, String password) {
  		super(parser, type);
  		this.owner = owner;
  		this.password = password;
  	}

  	@Override
  	protected void handleResult(HttpResponseInfo<ImportShopBean> responseInfo) {
  		if (owner.progressDialog!= null) {
  			owner.progressDialog.dismiss();
  		}

  		// The static pattern view is cleared on every reply, so a failed attempt leaves an empty
  		// pattern for the next try.
  		if (ShopPasswordPopup.passwordView!= null) {
  			ShopPasswordPopup.passwordView.clearPassword();
  		}

  		ImportShopBean result = responseInfo.result;

  		if (result.getStatus() == 1) {
  			owner.saveShop(result.getInfo(), this.password);
  		} else if (result.getStatus() == -1) {
  			Toast.makeText(owner.activity, "导入失败", Toast.LENGTH_SHORT).show();
  		} else if (result.getStatus() == -4110) {
  			Toast.makeText(owner.activity, "密码错误", Toast.LENGTH_SHORT).show();
  		} else if (result.getStatus() == -4111) {
  			Toast.makeText(owner.activity, "手机号不存在", Toast.LENGTH_SHORT).show();
  		}
  	}

  	@Override
  	protected void handleError(HttpException error, String msg) {
  		if (owner.progressDialog!= null) {
  			owner.progressDialog.dismiss();
  		}

  		Toast.makeText(owner.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
  		LogUtils.e("TAG", "handleError() msg:" + msg, error);
  	}

}
