/*
 * A plain stand-in of Simple Facebook's OnProfileListener (com.sromku.simple.fb), written for this
 * project: only the callbacks the app implements.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public interface OnProfileListener {

	void onComplete(Profile response);

	void onThinking();

	void onException(Throwable throwable);

	void onFail(String reason);
}
