/*
 * Holds the db-access and lfs-access children of a data-source element; each is null when its
 * element is absent.
 */
package com.drasalor.common.config.lago4.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * Element &lt;data-source&gt; of an entry: database and LagoFS access.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataSource {

	@XmlElement(name = "db-access")
	private DbAccess dbAccess;
	@XmlElement(name = "lfs-access")
	private LfsAccess lfsAccess;

	public DbAccess getDbAccess() {
		return dbAccess;
	}

	public LfsAccess getLfsAccess() {
		return lfsAccess;
	}
}
