/*
 * A plain stand-in of Simple Facebook's Feed (com.sromku.simple.fb), written for this project: the
 * builder members the app calls. The post's fields are kept under their Graph API names.
 */
package com.sromku.simple.fb.entities;

import android.os.Bundle;

public class Feed {

	private final Bundle mBundle;

	private Feed(Bundle bundle) {
		mBundle = bundle;
	}

	/** The post's fields (message, name, caption, description, picture, link). */
	public Bundle getBundle() {
		return mBundle;
	}

	public static class Builder {
		private final Bundle mBundle = new Bundle();

		public Builder setMessage(String message) {
			mBundle.putString("message", message);
			return this;
		}

		public Builder setName(String name) {
			mBundle.putString("name", name);
			return this;
		}

		public Builder setCaption(String caption) {
			mBundle.putString("caption", caption);
			return this;
		}

		public Builder setDescription(String description) {
			mBundle.putString("description", description);
			return this;
		}

		public Builder setPicture(String picture) {
			mBundle.putString("picture", picture);
			return this;
		}

		public Builder setLink(String link) {
			mBundle.putString("link", link);
			return this;
		}

		public Feed build() {
			return new Feed(new Bundle(mBundle));
		}
	}
}
