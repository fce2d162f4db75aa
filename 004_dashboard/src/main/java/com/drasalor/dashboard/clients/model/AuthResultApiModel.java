package com.drasalor.dashboard.clients.model;

/**
 * Response of Link's POST /link/v3/auth: a new access/refresh token pair.
 */
public class AuthResultApiModel {

	private String accessToken;
	private String refreshToken;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
