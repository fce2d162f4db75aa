package com.drasalor.common.config.lago4.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * Element &lt;db-access type="JDBC|REMOTEDB" url=""&gt;&lt;user .../&gt;&lt;/db-access&gt;: the database URL
 * (JDBC or LagoRemoteDB) and the database user; the schema owner is set at login.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DbAccess {

	@XmlAttribute
	private DbAccessType type;
	@XmlAttribute
	private String url;
	@XmlAttribute
	private String alias;
	@XmlElement
	private UserType user;
	@XmlTransient
	private UserType schemaOwner;

	public DbAccessType getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getAlias() {
		return alias;
	}

	public UserType getUser() {
		return user;
	}

	public UserType getSchemaOwner() {
		return schemaOwner;
	}

	public void setSchemaOwner(UserType schemaOwner) {
		this.schemaOwner = schemaOwner;
	}
}
