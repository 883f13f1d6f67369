/*
 * A plain stand-in of linkedin-j's ProfileField (com.google.code.linkedinapi), written for this
 * project: only the fields the app asks for.
 */
package com.google.code.linkedinapi.client.enumeration;

public enum ProfileField {
	ID, FIRST_NAME, LAST_NAME, HEADLINE, INDUSTRY, PICTURE_URL, DATE_OF_BIRTH, LOCATION_NAME,
	MAIN_ADDRESS, LOCATION_COUNTRY, EMAIL_ADDRESS, PUBLIC_PROFILE_URL
}
