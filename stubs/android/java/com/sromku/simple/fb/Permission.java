/*
 * A plain stand-in of Simple Facebook's Permission (com.sromku.simple.fb), written for this project:
 * only the members the app calls (the Type handed to OnLoginListener.onNotAcceptingPermissions).
 */
package com.sromku.simple.fb;

public final class Permission {

	/** The kind of permission a user declined. */
	public enum Type {
		READ, PUBLISH
	}

	private Permission() {
	}
}
