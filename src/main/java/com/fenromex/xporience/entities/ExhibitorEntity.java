/*
 * Plain Serializable holder for one exhibitor's details: each field is a String, null until set,
 * and nothing is checked or converted. Serialization writes every field, so the whole object
 * travels together when passed as an extra. expoId ties the exhibitor to the expo it belongs to.
 */
package com.fenromex.xporience.entities;

import java.io.Serializable;

/**
 * An exhibitor of an expo, handed between screens.
 */
public class ExhibitorEntity implements Serializable {

	/**
	 * A fixed id means serialized copies are matched by this number rather than by a hash of the
	 * class's members, so adding a field does not break reading earlier copies.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Both ids are text, so they must be compared with equals.
	 */
	private String id;
	private String expoId;
	private String name;
	private String companyName;
	private String emailId;
	private String companyLogo;
	private String website;
	private String coordinatorName;
	private String phone;
	private String address;
	private String country;
	private String city;
	private String expoType;
	private String catStatus;
	/**
	 * These names keep their underscored spelling in the getters and setters as well, and callers
	 * use them exactly as written.
	 */
	private String rep_by;
	/**
	 * The mobile number is text, so leading zeros and a plus sign are kept as given.
	 */
	private String mobile_number;
	private String biography;
	private String prodCatlog_available;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getExpoId() {
		return expoId;
	}

	public void setExpoId(String expoId) {
		this.expoId = expoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getCompanyLogo() {
		return companyLogo;
	}

	public void setCompanyLogo(String companyLogo) {
		this.companyLogo = companyLogo;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setCoordinatorName(String coordinatorName) {
		this.coordinatorName = coordinatorName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getExpoType() {
		return expoType;
	}

	public void setExpoType(String expoType) {
		this.expoType = expoType;
	}

	public String getCatStatus() {
		return catStatus;
	}

	public void setCatStatus(String catStatus) {
		this.catStatus = catStatus;
	}

	public String getRep_by() {
		return rep_by;
	}

	public void setRep_by(String rep_by) {
		this.rep_by = rep_by;
	}

	public String getMobile_number() {
		return mobile_number;
	}

	public void setMobile_number(String mobile_number) {
		this.mobile_number = mobile_number;
	}

	public void setBiography(String biography) {
		this.biography = biography;
	}

	public void setProdCatlog_available(String prodCatlog_available) {
		this.prodCatlog_available = prodCatlog_available;
	}
}
