/*
 * Plain mutable bean for one sponsor entry: four private String fields, each read and written only
 * through its getter and setter, all null until set, with no checks on what is stored.
 */
package com.fenromex.xporience.entities;

public class Sponsor 
{
	private String sponsor_id;
	private String company_name;
	private String banner_logo;
	private String sponsor_type;

	public String getSponsor_id() {
		return sponsor_id;
	}

	public void setSponsor_id(String sponsor_id) {
		this.sponsor_id = sponsor_id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getBanner_logo() {
		return banner_logo;
	}

	public void setBanner_logo(String banner_logo) {
		this.banner_logo = banner_logo;
	}

	public String getSponsor_type() {
		return sponsor_type;
	}

	public void setSponsor_type(String sponsor_type) {
		this.sponsor_type = sponsor_type;
	}
}
