/*
 * Handles the server's reply to a nickname change and always dismisses the popup's progress
 * dialog. Status 1 saves the returned user to the local database and makes it the current user; if
 * that fails, the user stored for this device id is reloaded instead. The current user's name and
 * integral are then copied to shared prefs, and the user center is refreshed. Status -2234 gets
 * its own toast, any other status a generic failure toast, and a transport error a network toast.
 */
package com.jaldaren.feibao.popup;

import android.os.Bundle;
import android.widget.Toast;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.User;
import com.jaldaren.feibao.bean.UserBean;
import com.jaldaren.feibao.discover.UserCenterFragment;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;
import com.susie.susielibrary.prefs.SharedPrefs;

class NicknameUpdateCallback extends HttpRequestCallBack<UserBean> {
    final NicknamePopupWindow owner;

    NicknameUpdateCallback(NicknamePopupWindow nicknamePopupWindow, Parser parser, Class<UserBean> cls) {
        super(parser, cls);
        owner = nicknamePopupWindow;
    }

	@Override
    protected void handleResult(HttpResponseInfo<UserBean> httpResponseInfo) {
    	// The dialog is dismissed before the status is checked, so it closes on every outcome.
    	if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
		}
		UserBean userBean = httpResponseInfo.result;
		if (1 == userBean.getStatus()) {			
			try{
				// If saveOrUpdate throws, the two assignments below are skipped and the catch
				// block takes over.
				SystemApplication.getInstance().dbUtils.saveOrUpdate(userBean.getInfo());
				SystemApplication.currentUser = userBean.getInfo();
				SystemApplication.initialized=true;
			}catch(Exception ep){
				try {
					// Fallback lookup of the user whose imei equals deviceId; if it also fails,
					// currentUser keeps its previous value.
					SystemApplication.currentUser = (User) SystemApplication.getInstance().dbUtils.findFirst(
							Selector.from(User.class).where("imei", "=", SystemApplication.deviceId));
				} catch (Exception e) {
					e.printStackTrace();
				}
				ep.printStackTrace();
			}
			// currentUser can still be null here if the fallback found nothing, so the prefs are
			// written only when it exists.
			if (SystemApplication.currentUser != null) {	
				SharedPrefs.put("userIngegral", SystemApplication.currentUser.getIntegral());
				SharedPrefs.put("userName", SystemApplication.currentUser.getName());
			}		
			Toast.makeText(owner.activity, "修改成功了哦",Toast.LENGTH_SHORT).show();
			UserCenterFragment.newInstance((Bundle) null).refreshUserInfo();
			return;
		}
		if(-2234==userBean.getStatus()){
			Toast.makeText(owner.activity, "哎呀，太敏感，换个呗！", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(owner.activity, "修改失败了呢", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
    protected void handleError(HttpException e, String s) {
		// Network failures also close the dialog; otherwise it would stay on screen, since it
		// cannot be cancelled.
		if(owner.progressDialog!=null){
			owner.progressDialog.dismiss();
		}
		LogUtils.e("TAG", "handleError() msg:" + s, e);
		Toast.makeText(owner.activity, "检查一下您的网络呗", Toast.LENGTH_SHORT).show();
    }
}
