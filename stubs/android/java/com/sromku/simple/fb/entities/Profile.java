/*
 * A plain stand-in of Simple Facebook's Profile (com.sromku.simple.fb), written for this project:
 * the getters and the Properties builder the app calls. A profile holds the Graph API fields that
 * were asked for; a field not asked for or not known is null.
 */
package com.sromku.simple.fb.entities;

import com.sromku.simple.fb.utils.PictureAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Profile {

	private final Map<String, String> mValues;

	/** @param values Graph API field name to value */
	public Profile(Map<String, String> values) {
		mValues = values;
	}

	public String getId() {
		return mValues.get("id");
	}

	public String getFirstName() {
		return mValues.get("first_name");
	}

	public String getLastName() {
		return mValues.get("last_name");
	}

	public String getName() {
		return mValues.get("name");
	}

	public String getEmail() {
		return mValues.get("email");
	}

	public String getGender() {
		return mValues.get("gender");
	}

	public String getBirthday() {
		return mValues.get("birthday");
	}

	public String getHometown() {
		return mValues.get("hometown");
	}

	public String getUsername() {
		return mValues.get("username");
	}

	public String getPicture() {
		return mValues.get("picture");
	}

	/** The Graph API fields a profile request asks for. */
	public static class Properties {
		private final List<String> mNames;

		private Properties(List<String> names) {
			mNames = names;
		}

		public List<String> getNames() {
			return mNames;
		}

		public static class Builder {
			private final List<String> mNames = new ArrayList<String>();

			public Builder add(String name) {
				mNames.add(name);
				return this;
			}

			/** The picture comes as the account holds it; size and type are not applied here. */
			public Builder add(String name, PictureAttributes attributes) {
				return add(name);
			}

			public Properties build() {
				return new Properties(new ArrayList<String>(mNames));
			}
		}
	}
}
