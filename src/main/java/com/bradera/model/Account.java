/*
 * Holds a user's email, phone and password as strings that start empty.
 */
package com.bradera.model;

/**
 * Model with the user account data
 */
public class Account {
	private String mEmail = "";
	private String mPhone = "";
	private String mPassword = "";

	public String getEmail() {
		return mEmail;
	}

	public String getPassword() {
		return mPassword;
	}

	public String getPhone() {
		return mPhone;
	}

	/**
	 * A null argument is ignored and leaves the previous value in place; the password and phone
	 * setters behave the same way, so the getters never return null.
	 */
	public void setEmail(String email) {
		if (null == email)
			return;

		mEmail = email;
	}

	public void setPassword(String password) {
		if (null == password)
			return;

		mPassword = password;
	}

	public void setPhone(String phone) {
		if (null == phone)
			return;

		mPhone = phone;
	}
}
