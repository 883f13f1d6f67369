package com.fenromex.xporience.entities;

import java.io.Serializable;

/**
 * A product of an exhibitor (tbl_product); ExpoEntity may carry one.
 */
public class ProductEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String photoUrl;
	private String price;
	private String features;
	/** Milliseconds since the epoch; nothing fills it yet (tbl_product has no such column). */
	private long addedTime;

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

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFeatures() {
		return features;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public long getAddedTime() {
		return addedTime;
	}
}
