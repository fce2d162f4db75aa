/*
 * Carries the inputs of one component filter request: criteria passed to the superclass, a
 * security object fixed at construction, a search mode and optional paging settings. The search
 * mode starts as COMPONENT and, like the paging settings, can be replaced afterwards through its
 * setter.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.components;

import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterRequest;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.security.ComponentFilterSecurity;

import java.util.List;

/**
 * Base request class for filtering components in any of the supported modes.
 */
public class ComponentFilterRequest extends AbstractFilterRequest {

	/**
	 * Defines how the request result should look like.
	 */
	private ComponentSearchMode searchMode;

	/** The component security */
	private final ComponentFilterSecurity componentSecurity;

	/**
	 * Stays null until setPagingConfig is called; this class supplies no default.
	 */
	private PagingConfig pagingConfig;

	/**
	 * The security argument, named articleSecurity, is stored as componentSecurity and cannot be
	 * replaced later.
	 */
	public ComponentFilterRequest(List<AbstractFilterCriteria> filterCriterias, ComponentFilterSecurity articleSecurity) {
		super(filterCriterias);
		this.componentSecurity = articleSecurity;
		this.searchMode = ComponentSearchMode.COMPONENT;
	}

	public ComponentFilterSecurity getComponentSecurity() {
		return componentSecurity;
	}

	public ComponentSearchMode getSearchMode() {
		return searchMode;
	}

	public void setSearchMode(ComponentSearchMode searchMode) {
		this.searchMode = searchMode;
	}

	public PagingConfig getPagingConfig() {
		return pagingConfig;
	}

	public void setPagingConfig(PagingConfig pagingConfig) {
		this.pagingConfig = pagingConfig;
	}
}
