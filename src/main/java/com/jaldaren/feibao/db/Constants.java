/*
 * Holds static state that any class can read and change: the current city, two counters, and two
 * fixed action strings.
 */
package com.jaldaren.feibao.db;

import com.jaldaren.feibao.bean.City;

/**
 * 
 * 描述:通用信息. 
 */
public class Constants {
	public static City currentCity;
	public static int updateCount;
	public static int unreadCount;
	
	public static String unreadMessageAction = "get unread message";
	public static String userInfoUpdateAction="update user info";

}
