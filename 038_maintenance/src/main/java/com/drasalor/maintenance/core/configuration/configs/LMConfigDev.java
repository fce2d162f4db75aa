/*
 * Holds developer-only auto-login and health-check settings in a Spring bean, filled through
 * PropertyEntry constants whose keys share the "Dev." prefix.
 */
package com.drasalor.maintenance.core.configuration.configs;

import org.springframework.stereotype.Component;

@Component
public class LMConfigDev {

	public final PropertyEntry PROPERTY_AUTO_LOGIN_USERNAME = new PropertyEntry("Dev.AutoLoginUserName", this::setAutoLoginUserName);
	public final PropertyEntry PROPERTY_AUTO_LOGIN_PASSWORD = new PropertyEntry("Dev.AutoLoginPassword", this::setAutoLoginPassword);
	/**
	 * Boolean.valueOf gives true only for "true" in any letter case, so "yes", "1", an empty
	 * string or null all give false.
	 */
	public final PropertyEntry PROPERTY_SKIP_HEALTH_CHECK = new PropertyEntry("Dev.SkipHealthCheck", value -> setSkipHealthCheck(Boolean.valueOf(value)));
	
	/**
	 * Has no PropertyEntry, so it stays false unless code calls setDevMode directly.
	 */
	private boolean devMode;
	private String autoLoginUserName;
	private String autoLoginPassword;
	private boolean skipHealthCheck;
	
	public String getAutoLoginUserName() {
		return autoLoginUserName;
	}
	public void setAutoLoginUserName(String autoLoginUserName) {
		this.autoLoginUserName = autoLoginUserName;
	}
	public String getAutoLoginPassword() {
		return autoLoginPassword;
	}
	public void setAutoLoginPassword(String autoLoginPassword) {
		this.autoLoginPassword = autoLoginPassword;
	}
	public boolean isDevMode() {
		return devMode;
	}
	public void setDevMode(boolean devMode) {
		this.devMode = devMode;
	}
	public boolean isSkipHealthCheck() {
		return skipHealthCheck;
	}
	public void setSkipHealthCheck(boolean skipHealthCheck) {
		this.skipHealthCheck = skipHealthCheck;
	}
}
