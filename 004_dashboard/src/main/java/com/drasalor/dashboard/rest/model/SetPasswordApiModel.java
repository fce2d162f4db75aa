/*
 * Carries a user name and both passwords as plain strings. The class holds the values exactly as
 * received and applies no rules to them.
 */
package com.drasalor.dashboard.rest.model;

/**
 * Request body of POST /user/setPassword.
 */
public class SetPasswordApiModel {

	private String userName;
	private String currentPassword;
	private String newPassword;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCurrentPassword() {
		return currentPassword;
	}

	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
