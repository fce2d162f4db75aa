package com.drasalor.maintenance.core.configuration.configs;

import org.springframework.stereotype.Component;

/**
 * The file server this application uses, read from LfsConfig[<LfsConfigName>].Name, .URL,
 * .Username and .Password. User name and password stay encrypted until ConfigurationChecker
 * decrypts them in place.
 */
@Component
public class LMConfigLFS {

	public final PropertyEntry PROPERTY_NAME = new PropertyEntry("Name", this::setName);
	public final PropertyEntry PROPERTY_URL = new PropertyEntry("URL", this::setUrl);
	public final PropertyEntry PROPERTY_USERNAME = new PropertyEntry("Username", this::setUsername);
	public final PropertyEntry PROPERTY_PASSWORD = new PropertyEntry("Password", this::setPassword);

	private String name;
	private String url;
	private String username;
	private String password;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
