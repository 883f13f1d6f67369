package com.fenromex.xporience.ui.fragments;

/**
 * Callback for fragments that handle the back button themselves.
 */
public interface OnXPBackButtonPressed {
	
	/**
	 * Handling Fragment Back Button press event
	 */
	public void onXPBackButtonPressed();
}
