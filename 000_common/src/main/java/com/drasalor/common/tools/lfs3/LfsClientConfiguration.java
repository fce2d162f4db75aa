/*
 * Holds the name, URL, login and cache directory used to reach one LagoFS servlet; every value
 * except the cache path is fixed at construction.
 */
package com.drasalor.common.tools.lfs3;

import com.drasalor.common.tools.types.CMLoginToken;

/**
 * How a client reaches one LagoFS servlet: one LfsConfig[x] group of LagoApplications.properties
 * (Name, URL, Username, Password, CachePath), the credentials in plain text.
 */
public class LfsClientConfiguration {

	private final String lfsName;
	private final String lfsUrl;
	private final String username;
	private final String password;
	private String cachePath;

	public LfsClientConfiguration(String lfsName, String lfsUrl, String username, String password, String cachePath) {
		this.lfsName = lfsName;
		this.lfsUrl = lfsUrl;
		this.username = username;
		this.password = password;
		this.cachePath = cachePath;
	}

	/**
	 * Copies all five values, which lets LfsServerConfiguration build on an existing client
	 * configuration.
	 */
	public LfsClientConfiguration(LfsClientConfiguration other) {
		this(other.lfsName, other.lfsUrl, other.username, other.password, other.cachePath);
	}

	public String getLfsName() {
		return lfsName;
	}

	public String getLfsUrl() {
		return lfsUrl;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Builds a new token from the stored user name and password on each call.
	 */
	public CMLoginToken getLfsUser() {
		return new CMLoginToken(username, password);
	}

	public String getCachePath() {
		return cachePath;
	}

	/**
	 * The only mutable field, so a copy made before this change keeps the old path.
	 */
	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}
}
