/*
 * A plain stand-in of Simple Facebook's OnPublishListener (com.sromku.simple.fb), written for this
 * project. The app overrides only onComplete; the other callbacks do nothing unless overridden.
 */
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener {

	/** Called with the id of the new post. */
	public abstract void onComplete(String postId);

	public void onThinking() {
	}

	public void onException(Throwable throwable) {
	}

	public void onFail(String reason) {
	}
}
