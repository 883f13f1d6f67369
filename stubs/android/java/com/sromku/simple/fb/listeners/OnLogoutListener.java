/*
 * A plain stand-in of Simple Facebook's OnLogoutListener (com.sromku.simple.fb), written for this
 * project: only the callbacks the app implements.
 */
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {

	void onLogout();

	void onThinking();

	void onException(Throwable throwable);

	void onFail(String reason);
}
