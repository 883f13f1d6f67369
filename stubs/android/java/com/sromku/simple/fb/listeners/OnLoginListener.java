/*
 * A plain stand-in of Simple Facebook's OnLoginListener (com.sromku.simple.fb), written for this
 * project: only the callbacks the app implements.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {

	void onLogin();

	void onNotAcceptingPermissions(Permission.Type type);

	void onThinking();

	void onException(Throwable throwable);

	void onFail(String reason);
}
