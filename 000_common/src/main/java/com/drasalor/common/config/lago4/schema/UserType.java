package com.drasalor.common.config.lago4.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Element &lt;user name="" password=""/&gt; (the config server blanks the password when serving the file).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UserType {

	@XmlAttribute
	private String name;
	@XmlAttribute
	private String password;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
