/*
 * Holds the WS-Trust settings for one schema: getInstance reads the STS endpoint and the
 * applies-to value through the central configuration accessor, using the fixed first key "LAGO",
 * while the default role is left null and can only be set through its setter.
 */
package com.drasalor.lago.lfc.authenticate.saml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;

public class WSTrustConfig {

	private String stsEndpoint;
	private String appliesTo;
	private String defaultRole;
	
	public static WSTrustConfig getInstance(IAccessor accessor, String schema) throws ComoException
	{
		WSTrustConfig config = new WSTrustConfig();
		
		// If either lookup throws ComoException, getInstance returns nothing, so callers never see
		// a half-filled config.
		config.setStsEndpoint(accessor.getValue("LAGO", schema, "StsEndpoint"));
		config.setAppliesTo(accessor.getValue("LAGO", schema, "AppliesTo"));
		
		return config;
	}

	public String getStsEndpoint() {
		return stsEndpoint;
	}

	public void setStsEndpoint(String stsEndpoint) {
		this.stsEndpoint = stsEndpoint;
	}

	public String getAppliesTo() {
		return appliesTo;
	}

	public void setAppliesTo(String appliesTo) {
		this.appliesTo = appliesTo;
	}

	public String getDefaultRole() {
		return defaultRole;
	}

	public void setDefaultRole(String defaultRole) {
		this.defaultRole = defaultRole;
	}


	
}
