package com.drasalor.common.config.lago4.schema;

import jakarta.xml.bind.annotation.XmlEnum;

/**
 * How a client reaches the database: directly (JDBC) or through LagoRemoteDB.
 */
@XmlEnum
public enum DbAccessType {
	JDBC,
	REMOTEDB
}
