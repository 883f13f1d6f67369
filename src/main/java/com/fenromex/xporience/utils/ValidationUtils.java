package com.fenromex.xporience.utils;

import android.util.Patterns;

/**
 * Form checks.
 */
public class ValidationUtils {

	/**
	 * Both callers (XPForgotPassword, XPRegister) treat true as "reject this address": it returns
	 * true when the text is NOT a well-formed e-mail address.
	 */
	public static boolean isValidEmail(CharSequence target) {
		return target == null || !Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
}
