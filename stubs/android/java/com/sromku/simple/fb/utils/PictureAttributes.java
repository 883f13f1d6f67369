/*
 * A plain stand-in of Simple Facebook's PictureAttributes (com.sromku.simple.fb), written for this
 * project: only the members the app calls. It keeps the size and type asked for the profile picture.
 */
package com.sromku.simple.fb.utils;

public class PictureAttributes {

	public enum PictureType {
		SQUARE
	}

	private int mHeight;
	private int mWidth;
	private PictureType mType;

	PictureAttributes() {
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setType(PictureType type) {
		mType = type;
	}

	@Override
	public String toString() {
		return "type=" + mType + ",width=" + mWidth + ",height=" + mHeight;
	}
}
