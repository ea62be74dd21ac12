/*
 * Pairs a number string with a type string. Both start as "", and the setters store null as given.
 */
package com.bradera.model;

public class PhoneNumber {

	private String mNumber;
	private String mType;

	public PhoneNumber() {
		mNumber = "";
		mType = "";
	}

	public String getNumber() {
		return mNumber;
	}

	public String getType() {
		return mType;
	}

	public void setNumber(final String number) {
		mNumber = number;
	}

	public void setType(final String type) {
		mType = type;
	}
}
