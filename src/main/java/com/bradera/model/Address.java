/*
 * Pairs an address string with a type string; both start empty, but the setters store null as
 * given.
 */
package com.bradera.model;

/**
 * Model with the specific address information
 */
public class Address {
	private String mAddress = "";
	private String mType = "";

	public String getAddress() {
		return mAddress;
	}

	public String getType() {
		return mType;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public void setType(String type) {
		mType = type;
	}
}
