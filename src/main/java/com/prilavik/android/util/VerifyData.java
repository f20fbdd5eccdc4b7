/*
 * Regular-expression checks for an eleven-digit mobile number of the form 1, then 3–9, then nine
 * digits, and for a basic email address shape.
 */
package com.prilavik.android.util;

import java.util.regex.Pattern;

public class VerifyData {

	public static boolean isCellphone(String str) {
		return Pattern.matches("^1[3-9]\\d{9}$", str);
	}

	public static boolean checkEmail(String str) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
	}
}
