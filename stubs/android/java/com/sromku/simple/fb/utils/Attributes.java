/*
 * A plain stand-in of Simple Facebook's Attributes (com.sromku.simple.fb), written for this project:
 * only the members the app calls.
 */
package com.sromku.simple.fb.utils;

public class Attributes {

	public static PictureAttributes createPictureAttributes() {
		return new PictureAttributes();
	}
}
