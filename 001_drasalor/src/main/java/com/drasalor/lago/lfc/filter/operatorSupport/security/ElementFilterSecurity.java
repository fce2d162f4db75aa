package com.drasalor.lago.lfc.filter.operatorSupport.security;

/**
 * Interface for special filter actions considering security (rights) aspects
 */
public interface ElementFilterSecurity {
	
}
