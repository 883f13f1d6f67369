/*
 * Plain mutable holder for one contact: each field is a String with a getter and a setter, and
 * stays null until set. No value is checked or converted, so flags, types and phone numbers keep
 * whatever text the caller stored. Comparisons must therefore use equals, not ==.
 */
package com.fenromex.xporience.entities;

/**
 * A contact of the user (tbl_contacts). ContactType "1" is a person, "2" a company.
 */
public class ContactEntity {

	private String id;
	private String name;
	private String email;
	private String businessEmail;
	/**
	 * Numbers are kept as text, so leading zeros and a plus sign stay exactly as given.
	 */
	private String mobNumber;
	private String landNumber;
	private String company;
	private String designation;
	private String country;
	private String state;
	private String city;
	private String industry;
	private String contactType;
	private String profilePic;
	/**
	 * Flags are strings too, and a null one means it was never set, which is not the same as "0".
	 */
	private String isDeleted;
	private String isSynced;
	/**
	 * The badge is stored as given and not interpreted here.
	 */
	private String badge;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBusinessEmail() {
		return businessEmail;
	}

	public void setBusinessEmail(String businessEmail) {
		this.businessEmail = businessEmail;
	}

	public String getMobNumber() {
		return mobNumber;
	}

	public void setMobNumber(String mobNumber) {
		this.mobNumber = mobNumber;
	}

	public String getLandNumber() {
		return landNumber;
	}

	public void setLandNumber(String landNumber) {
		this.landNumber = landNumber;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getContactType() {
		return contactType;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	public String getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getIsSynced() {
		return isSynced;
	}

	public void setIsSynced(String isSynced) {
		this.isSynced = isSynced;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}
}
