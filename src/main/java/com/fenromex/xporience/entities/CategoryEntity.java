/*
 * Plain holder for a category's id, name and logo, all strings that stay null until set; nothing
 * is checked or derived.
 */
package com.fenromex.xporience.entities;

/**
 * A product category as listed in the category screens.
 */
public class CategoryEntity {

	private String id;
	private String name;
	private String logo;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
