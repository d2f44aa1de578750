package com.jaldaren.feibao.db;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 类名：字符串工具
 * 描述：字符串工具
 */
public class StringUtils {
  
	/**
	 * 格式化距离描述。
	 * 
	 * @param lat1
	 *            纬度
	 * @param lng1
	 *            经度
	 * @param lat2
	 *            纬度
	 * @param lng2
	 *            经度
	 * @return "<100m"、"<500m"、"<1公里"、"1公里外"描述。
	 */
	public static String formatDistance(double lat1, double lng1,
			double lat2, double lng2) {
		double radLat1 = (lat1 * Math.PI / 180.0);
		double radLat2 = (lat2 * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double r = 6378137.0;
		double b = (lng1 - lng2) * Math.PI / 180.0;
		double s = 2 * Math
				.asin(Math
						.sqrt(Math.pow(Math.sin(a / 2), 2)
								+ Math.cos(radLat1) * Math.cos(radLat2)
								* Math.pow(Math.sin(b / 2), 2)));
		s = s * r;
		s = Math.round(s * 10000) / 10000.0;
		if (s <= 100.0) {
			return "<100m";
		} else if (s <= 500.0) {
			return "<500m";
		} else if (s <= 1000.0) {
			return "<1公里";
		} else{
			return "1公里外";
		}
	}
	
	/**
	 * A store's star rating for a rating bar: a missing or empty one is 0, anything else must be a
	 * number string.
	 */
	public static float parseStar(String star) {
		return TextUtils.isEmpty(star) ? 0f : Float.parseFloat(star);
	}

	/**
	 * 字符串base64编码
	 * @param text
	 * @return
	 */
	public static String encodeBase64(String text){
		if(text==null||text.length()==0) return "";
		String result = "";
		try {
			byte[] b = text.getBytes("UTF-8");
			result= new String(Base64.encode(b, 0, b.length, 0),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 字符串base64解码
	 * @param base64
	 * @return
	 */
	public static String decodeBase64(String base64){
		if(base64==null||base64.length()==0) return "";
		// 解码失败时返回原文
		String result = base64;
		try {
			byte[] b = base64.getBytes("UTF-8");
			result = new String(Base64.decode(b, 0, b.length, 0),"UTF-8"); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 反转义html特殊字符。
	 * 
	 * @param text
	 *            需反转义的文本
	 * @return
	 */
	public static String unescapeHtml(String text) {
		if (text == null || "".equals(text))
			return "";
		text = text.replace("&quot;", "\"");
		text = text.replaceAll("&lt;", "<");
		text = text.replaceAll("&gt;", ">");
		text = text.replaceAll("&times;", "*");
		text = text.replaceAll("&amp;", "&");
		return text;
	}
	
}
