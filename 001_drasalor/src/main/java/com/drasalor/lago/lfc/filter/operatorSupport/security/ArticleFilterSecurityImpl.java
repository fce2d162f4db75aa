package com.drasalor.lago.lfc.filter.operatorSupport.security;

import com.drasalor.lago.lfc.rights.RightsChecker;

/**
 * Implementation of special filter actions considering security (rights) aspects
 */
public class ArticleFilterSecurityImpl implements ArticleFilterSecurity {

	/**
	 * The rights checker is stored as given, and no null check is made.
	 */
	private final RightsChecker rightsChecker;
	
	public ArticleFilterSecurityImpl(RightsChecker rightsChecker) {
		this.rightsChecker = rightsChecker;
	}

}
