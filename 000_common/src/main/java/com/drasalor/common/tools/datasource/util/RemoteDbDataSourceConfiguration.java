package com.drasalor.common.tools.datasource.util;

import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.types.CMLoginToken;

/**
 * Data source configuration of a connection through the RemoteDB gateway (URL of the LagoRemoteDB servlet, alias of
 * the database there, language of the messages).
 */
public class RemoteDbDataSourceConfiguration extends CMDataSourceConfiguration {

	private final String url;
	private final String alias;
	private final String language;

	public RemoteDbDataSourceConfiguration(CMLoginToken loginToken, String url, String alias, String language) {
		super(loginToken);
		this.url = url;
		this.alias = alias;
		this.language = language;
	}

	public String getUrl() {
		return url;
	}

	public String getAlias() {
		return alias;
	}

	public String getLanguage() {
		return language;
	}
}
