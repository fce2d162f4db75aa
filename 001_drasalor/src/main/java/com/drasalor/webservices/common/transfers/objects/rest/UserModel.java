/*
 * Carries a user's login name and contact details as five plain strings for REST exchange; outside
 * the class each is read and written only through its getter and setter pair.
 */
package com.drasalor.webservices.common.transfers.objects.rest;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * REST model; (de)serialized through its getters and setters.
 */
@XmlRootElement
public class UserModel {

	/**
	 * All five start as empty strings, so a model whose setters were never called serializes ""
	 * rather than null; a setter given null stores null as it is.
	 */
	private String address = "";
	private String email = "";
	private String fullname = "";
	private String telephone = "";
	private String username = "";

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
