package com.drasalor.lago.lfc.filter.operatorSupport.security;

import com.drasalor.lago.lfc.rights.RightsChecker;

/**
 * Implementation of special filter actions considering security (rights) aspects
 */
public class ElementFilterSecurityImpl implements ElementFilterSecurity {

	private final RightsChecker rightsChecker;
	
	public ElementFilterSecurityImpl(RightsChecker rightsChecker) {
		this.rightsChecker = rightsChecker;
	}

}
