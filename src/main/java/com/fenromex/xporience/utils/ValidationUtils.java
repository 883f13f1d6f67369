package com.fenromex.xporience.utils;

import android.util.Patterns;

/**
 * Form checks.
 */
public class ValidationUtils {

	/**
	 * True when the text is not a well-formed e-mail address.
	 */
	public static boolean isInvalidEmail(CharSequence target) {
		return target == null || !Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
}
