package com.drasalor.lago.lfc.filter.operatorSupport.security;

import com.drasalor.lago.lfc.rights.RightsChecker;

/**
 * Implementation of special filter actions considering security (rights) aspects.
 */
public class ComponentFilterSecurityImpl implements ComponentFilterSecurity {

	private final RightsChecker rightsChecker;
	
	public ComponentFilterSecurityImpl(RightsChecker rightsChecker) {
		this.rightsChecker = rightsChecker;
	}

}
