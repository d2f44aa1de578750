/*
 * Turns a distance in metres into a short display string in one of three bands.
 */
package com.jaldaren.feibao.commons;

/**
 * 距离工具类
 */
public class DistanceFormatter {
	/**
	 * 添加距离： 传入等于0会返回空字符串
	 */
	public static String formatDistance(double distance) {
		if (distance == 0) {
			return "";
		}
		String result; // 1、小于50米的，只显示50米内。 2、小于1000米的，按m显示。 3、其余按km显示。
		if (distance < 50) {// 小于50米的，只显示50米内。
			result = "<50m";
		} else if (distance < 1000) {// 按米显示
			// Example: 523.6 rounds to "524m", and 999.6 gives "1000m" because rounding happens
			// after the band check.
			result = String.valueOf(Math.round(distance)) + "m";
		} else {// 转换单位
			// Example: 1499 gives round(1.499), so "1km"; 1500 gives "2km".
			result = String.valueOf(Math.round(distance / 1000d)) + "km";
		}
		return result;
	}
}
