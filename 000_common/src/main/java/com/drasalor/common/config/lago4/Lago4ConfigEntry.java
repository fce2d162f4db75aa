/*
 * Binds one entry element by field access and turns it into a data source configuration. A JDBC
 * entry yields a JdbcDataSourceConfiguration that logs in with the user given by setUser (or else
 * the file's user element), plus the schema owner when DbAccess has one. Any other entry yields a
 * RemoteDbDataSourceConfiguration that carries the caller's credentials.
 */
package com.drasalor.common.config.lago4;

import com.drasalor.common.config.lago4.schema.DataSource;
import com.drasalor.common.config.lago4.schema.DbAccess;
import com.drasalor.common.config.lago4.schema.DbAccessType;
import com.drasalor.common.config.lago4.schema.UserType;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.RemoteDbDataSourceConfiguration;
import com.drasalor.common.tools.types.CMLoginToken;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * One client configuration of lago-db-config.xml: &lt;entry name="" service-url="" generic-user=""
 * generic-password=""&gt;&lt;data-source&gt;...&lt;/data-source&gt;&lt;/entry&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Lago4ConfigEntry {

	/**
	 * The language passed to LagoRemoteDB when the caller gives null.
	 */
	private static final String REMOTEDB_LANGUAGE = "D";

	@XmlAttribute
	private String name;
	@XmlAttribute(name = "service-url")
	private String serviceUrl;
	@XmlAttribute(name = "generic-user")
	private String genericUsername;
	@XmlAttribute(name = "generic-password")
	private String genericPassword;
	@XmlElement(name = "data-source")
	private DataSource dataSource;
	/**
	 * Not bound to XML, so it stays null until setUser is called.
	 */
	@XmlTransient
	private UserType user;

	public String getName() {
		return name;
	}

	/** Base URL of the Lago web services. */
	public String getServiceUrl() {
		return serviceUrl;
	}

	public String getGenericUsername() {
		return genericUsername;
	}

	public String getGenericPassword() {
		return genericPassword;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public DbAccess getDbAccess() {
		// Requires a data-source element; without one, dataSource is null and this call throws
		// NullPointerException.
		return dataSource.getDbAccess();
	}

	/** The database login for JDBC access (the schema owner handed out at login). */
	public void setUser(UserType user) {
		this.user = user;
	}

	/**
	 * The data source configuration: JDBC with the user set by {@link #setUser}, LagoRemoteDB with
	 * the given credentials of the Lago user.
	 */
	public CMDataSourceConfiguration toCMDataSourceConfiguration(CMLoginToken credentials, String language) {
		DbAccess dbAccess = getDbAccess();
		// The constant comes first, so a missing type attribute (null) does not throw but falls
		// through to the LagoRemoteDB branch.
		if (DbAccessType.JDBC.equals(dbAccess.getType())) {
			// A user set through setUser overrides the file's user element; one of the two must be
			// present, because login is dereferenced next.
			UserType login = user != null ? user : dbAccess.getUser();
			JdbcDataSourceConfiguration jdbc = new JdbcDataSourceConfiguration(new CMLoginToken(login.getName(), login.getPassword()),
					dbAccess.getUrl());
			// The schema owner is transient on DbAccess and exists only if it was set there after
			// loading; without it, the JDBC configuration gets none.
			UserType owner = dbAccess.getSchemaOwner();
			if (owner != null) {
				jdbc.setSchemaOwner(new CMLoginToken(owner.getName(), owner.getPassword()));
			}
			return jdbc;
		}
		// The alias attribute is passed on as read, and it may be null.
		return new RemoteDbDataSourceConfiguration(credentials, dbAccess.getUrl(), dbAccess.getAlias(),
				language != null ? language : REMOTEDB_LANGUAGE);
	}

	@Override
	public String toString() {
		// Unlike getDbAccess, this tolerates a missing data-source or lfs-access element, and it
		// prints no user names or passwords.
		DbAccess dbAccess = dataSource != null ? dataSource.getDbAccess() : null;
		return "Lago4ConfigEntry[name=" + name + ", serviceUrl=" + serviceUrl
				+ (dbAccess != null ? ", db=" + dbAccess.getType() + " " + dbAccess.getUrl() : "")
				+ (dataSource != null && dataSource.getLfsAccess() != null ? ", lfs=" + dataSource.getLfsAccess().getName() : "") + "]";
	}
}
