/*
 * A plain stand-in of linkedin-j's LinkedInApiClient (com.google.code.linkedinapi), written for
 * this project: only the members the app calls. It answers from the member who authorized the
 * access token (see LinkedInOAuthService); no network.
 */
package com.google.code.linkedinapi.client;

import android.util.Log;

import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.schema.Person;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LinkedInApiClient {

	private final LinkedInAccessToken mAccessToken;
	private final List<String> mUpdates = new ArrayList<String>();

	LinkedInApiClient(LinkedInAccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/** The current member with only the asked fields filled. */
	public Person getProfileForCurrentUser(Set<ProfileField> fields) {
		Person member = mAccessToken.getMember();
		Person p = new Person();
		for (ProfileField field : fields) {
			switch (field) {
			case ID: p.setId(member.getId()); break;
			case FIRST_NAME: p.setFirstName(member.getFirstName()); break;
			case LAST_NAME: p.setLastName(member.getLastName()); break;
			case HEADLINE: p.setHeadline(member.getHeadline()); break;
			case INDUSTRY: p.setIndustry(member.getIndustry()); break;
			case PICTURE_URL: p.setPictureUrl(member.getPictureUrl()); break;
			case DATE_OF_BIRTH: p.setDateOfBirth(member.getDateOfBirth()); break;
			case MAIN_ADDRESS: p.setMainAddress(member.getMainAddress()); break;
			case EMAIL_ADDRESS: p.setEmailAddress(member.getEmailAddress()); break;
			case PUBLIC_PROFILE_URL: p.setPublicProfileUrl(member.getPublicProfileUrl()); break;
			default: break;
			}
		}
		return p;
	}

	/** Posts a status update on the current member's network. */
	public void postNetworkUpdate(String updateText) {
		mUpdates.add(updateText);
		Log.i("LinkedInApiClient", "network update of " + mAccessToken.getMember().getId() + ": " + updateText);
	}
}
