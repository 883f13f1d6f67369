/*
 * Holds one expo's details as strings plus one nested ProductEntity, with a getter and setter for
 * each field. It converts to and from JSON with Gson through serialize and create, and it also
 * implements Serializable. Gson maps JSON keys to the Java field names exactly as written, because
 * no naming policy is set. Setters store values unchanged, and no field is validated or given a
 * default.
 */
package com.fenromex.xporience.entities;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Instances can travel by Java serialization or as JSON text; the two forms are independent.
 */
public class ExpoEntity implements Serializable {

	/**
	 * A fixed value keeps Java deserialization matching across builds whose computed ID would
	 * differ. Being static, it is skipped by Gson and never appears in the JSON.
	 */
	private static final long serialVersionUID = -8771541227451356441L;

	/**
	 * With default Gson, this field is read from and written to the JSON key "expoId", and every
	 * other field follows the same rule.
	 */
	private String expoId;
	private String organiserId;
	private String regId;
	private String qrCode;
	private String expoName;
	private String websiteUrl;
	private String phoneNumber;
	private String expoDescription;
	private String address;
	private String startDate;
	private String endDate;
	private String timing;
	private String expoLogo;
	private String eventType;
	private String visitorPaymentAmount;
	private String currency;
	private String status;
	private String addedDate;
	private String lastModifiedDate;
	private String countryName;
	private String cityName;
	private String expoIndustryName;
	/**
	 * A String, not a boolean, so JSON must carry it as a string value to fill it.
	 */
	private String isFavourite;

	private String endUsersExpoId;
	private String expoType;
	/**
	 * One String that holds the whole value; no parsing into a list happens here.
	 */
	private String slidingArray;
	private String geo;
	private String eventListImage;
	private String infoEventLogo;
	private String venueImage;
	private String venueContactNo;
	private String exhibitorSurveyUrl;
	private String visitorSurveyUrl;
	/**
	 * The JSON key is this field name spelled exactly as it stands.
	 */
	private String sessionCheckiUrl;
	private String floorPlanUrl ;
	private String regUrl ;
	private String shortDesc ;

	/**
	 * Serialized by Gson as a nested JSON object. For Java serialization, ProductEntity must also
	 * be Serializable when this field is non-null, or writing throws NotSerializableException.
	 */
	private ProductEntity product;

	/**
	 * Each getter returns the stored value as is, null when the field was never set or was absent
	 * from the JSON.
	 */
	public String getEventListImage() {
		return eventListImage;
	}

	public void setEventListImage(String eventListImage) {
		this.eventListImage = eventListImage;
	}

	public String getInfoEventLogo() {
		return infoEventLogo;
	}

	public void setInfoEventLogo(String infoEventLogo) {
		this.infoEventLogo = infoEventLogo;
	}

	public String getVenueImage() {
		return venueImage;
	}

	public void setVenueImage(String venueImage) {
		this.venueImage = venueImage;
	}

	public String getVenueContactNo() {
		return venueContactNo;
	}

	public void setVenueContactNo(String venueContactNo) {
		this.venueContactNo = venueContactNo;
	}

	public String getExhibitorSurveyUrl() {
		return exhibitorSurveyUrl;
	}

	public void setExhibitorSurveyUrl(String exhibitorSurveyUrl) {
		this.exhibitorSurveyUrl = exhibitorSurveyUrl;
	}

	public String getVisitorSurveyUrl() {
		return visitorSurveyUrl;
	}

	public void setVisitorSurveyUrl(String visitorSurveyUrl) {
		this.visitorSurveyUrl = visitorSurveyUrl;
	}

	public String getSessionCheckiUrl() {
		return sessionCheckiUrl;
	}

	public void setSessionCheckiUrl(String sessionCheckiUrl) {
		this.sessionCheckiUrl = sessionCheckiUrl;
	}

	public String getGeo() {
		return geo;
	}

	public void setGeo(String geo) {
		this.geo = geo;
	}

	public String getFloorPlanUrl() {
		return floorPlanUrl;
	}

	public void setFloorPlanUrl(String floorPlanUrl) {
		this.floorPlanUrl = floorPlanUrl;
	}

	public String getRegUrl() {
		return regUrl;
	}

	public void setRegUrl(String regUrl) {
		this.regUrl = regUrl;
	}

	public String getRegId() {
		return regId;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}


	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}



	public String getVisitorPaymentAmount() {
		return visitorPaymentAmount;
	}

	public void setVisitorPaymentAmount(String visitorPaymentAmount) {
		this.visitorPaymentAmount = visitorPaymentAmount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getSlidingArray() {
		return slidingArray;
	}

	public void setSlidingArray(String slidingArray) {
		this.slidingArray = slidingArray;
	}

	public String getEndUsersExpoId() {
		return endUsersExpoId;
	}

	public void setEndUsersExpoId(String endUsersExpoId) {
		this.endUsersExpoId = endUsersExpoId;
	}

	public String getExpoId() {
		return expoId;
	}

	public void setExpoId(String expoId) {
		this.expoId = expoId;
	}

	public String getOrganiserId() {
		return organiserId;
	}

	public void setOrganiserId(String organiserId) {
		this.organiserId = organiserId;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getExpoName() {
		return expoName;
	}

	public void setExpoName(String expoName) {
		this.expoName = expoName;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getExpoDescription() {
		return expoDescription;
	}

	public void setExpoDescription(String expoDescription) {
		this.expoDescription = expoDescription;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}

	public String getExpoLogo() {
		return expoLogo;
	}

	public void setExpoLogo(String expoLogo) {
		this.expoLogo = expoLogo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddedDate() {
		return addedDate;
	}

	public void setAddedDate(String addedDate) {
		this.addedDate = addedDate;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getExpoIndustryName() {
		return expoIndustryName;
	}

	public void setExpoIndustryName(String expoIndustryName) {
		this.expoIndustryName = expoIndustryName;
	}

	/**
	 * Returns the nested product itself, so changes made through it show up in this entity.
	 */
	public ProductEntity getProduct() {
		return product;
	}

	public void setProduct(ProductEntity product) {
		this.product = product;
	}

	public String getExpoType() {
		return expoType;
	}

	public void setExpoType(String expoType) {
		this.expoType = expoType;
	}

	/**
	 * Text as stored, for example the string value from the JSON, with no conversion to a boolean.
	 */
	public String getIsFavourite() {
		return isFavourite;
	}

	public void setIsFavourite(String isFavourite) {
		this.isFavourite = isFavourite;
	}

	/**
	 * A new Gson with default settings is built per call. Null fields are left out of the output,
	 * so an entity with only expoId set gives a one-key JSON object.
	 */
	public String serialize() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Keys with no matching field are ignored, and missing keys leave their fields null. Null or
	 * empty input returns null, and malformed JSON throws Gson's JsonSyntaxException.
	 */
	public static ExpoEntity create(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, ExpoEntity.class);
	}

}
