/*
 * Mutable holder pairing an email address with a type string; both fields start as empty strings.
 */
package com.bradera.model;

public class Email {
	private String mEmail;
	private String mType;

	public Email()
	{
		mEmail = "";
		mType = "";
	}

	public String getEmail() {
		return mEmail;
	}
	public String getType() {
		return mType;
	}
	public void setEmail(String email) {
		mEmail = email;
	}
	public void setType(String type) {
		mType = type;
	}
}
