/*
 * Reads the stored user values through PreferenceUtils, with fixed defaults when a key is absent.
 * getUserId returns -1, getUserIntegral returns "0", and the other getters return an empty string.
 */
package com.jaldaren.feibao.db;

import com.susie.susielibrary.utils.PreferenceUtils;

/**
 * 
 * 描述:获取用户存储.
 */
public class UserPrefs {
	//未登录返回 -1
	public static int getUserId(){
		return PreferenceUtils.getInt("userId", -1);
	}
	public static String getUserCode(){
		return PreferenceUtils.getString("userCode", "");
	}
	public static String getUserName(){
		return PreferenceUtils.getString("userName", "");
	}
	public static String getUserIntegral(){
		return PreferenceUtils.getString("userIngegral", "0");
	}
	
	/**
	 * 
	 * 描述:获取极光推送的用户ID
	 */
	public static String getJpushId() {
		return PreferenceUtils.getString("jpushId", "");
	}
}
