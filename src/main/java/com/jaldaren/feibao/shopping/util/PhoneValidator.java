package com.jaldaren.feibao.shopping.util;

import java.util.regex.Pattern;

/**
 * Phone number checks for shops and phone top-ups.
 */
public class PhoneValidator {

	// 11-digit mainland mobile number, e.g. 13812345678
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	// fixed line with optional area code, e.g. 010-88886666, 057188886666 or 88886666
	private static final Pattern TELEPHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$");

	public static boolean isMobileNumber(String number) {
		return number != null && MOBILE.matcher(number.trim()).matches();
	}

	public static boolean isPhoneNumber(String number) {
		return number != null && TELEPHONE.matcher(number.trim()).matches();
	}

	/**
	 * A number that can be topped up, i.e. a mobile number.
	 */
	public static boolean isValid(String number) {
		return isMobileNumber(number);
	}
}
