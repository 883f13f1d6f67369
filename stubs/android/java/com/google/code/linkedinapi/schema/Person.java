/*
 * A plain stand-in of linkedin-j's Person (com.google.code.linkedinapi), written for this project:
 * the getters the app calls and their setters (a member is built with the setters, see
 * LinkedInOAuthService.setSignedInMember).
 */
package com.google.code.linkedinapi.schema;

public class Person {

	private String mId;
	private String mFirstName;
	private String mLastName;
	private String mHeadline;
	private String mIndustry;
	private String mPictureUrl;
	private DateOfBirth mDateOfBirth;
	private String mMainAddress;
	private String mEmailAddress;
	private String mPublicProfileUrl;
	/**
	 * This stub keeps the phone numbers as one String, while linkedin-j's Person gives them as a
	 * PhoneNumbers object.
	 */
	private String mPhoneNumbers;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	public String getHeadline() {
		return mHeadline;
	}

	public void setHeadline(String headline) {
		mHeadline = headline;
	}

	public String getIndustry() {
		return mIndustry;
	}

	public void setIndustry(String industry) {
		mIndustry = industry;
	}

	public String getPictureUrl() {
		return mPictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		mPictureUrl = pictureUrl;
	}

	public DateOfBirth getDateOfBirth() {
		return mDateOfBirth;
	}

	public void setDateOfBirth(DateOfBirth dateOfBirth) {
		mDateOfBirth = dateOfBirth;
	}

	public String getMainAddress() {
		return mMainAddress;
	}

	public void setMainAddress(String mainAddress) {
		mMainAddress = mainAddress;
	}

	public String getEmailAddress() {
		return mEmailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		mEmailAddress = emailAddress;
	}

	public String getPublicProfileUrl() {
		return mPublicProfileUrl;
	}

	public void setPublicProfileUrl(String publicProfileUrl) {
		mPublicProfileUrl = publicProfileUrl;
	}

	public String getPhoneNumbers() {
		return mPhoneNumbers;
	}

	public void setPhoneNumbers(String phoneNumbers) {
		mPhoneNumbers = phoneNumbers;
	}
}
