/*
 * A plain stand-in of linkedin-j's DateOfBirth (com.google.code.linkedinapi), written for this
 * project: the getters the app calls and their setters.
 */
package com.google.code.linkedinapi.schema;

public class DateOfBirth {

	private Long mYear;
	private Long mMonth;
	private Long mDay;

	public Long getYear() {
		return mYear;
	}

	public void setYear(Long year) {
		mYear = year;
	}

	public Long getMonth() {
		return mMonth;
	}

	public void setMonth(Long month) {
		mMonth = month;
	}

	public Long getDay() {
		return mDay;
	}

	public void setDay(Long day) {
		mDay = day;
	}
}
