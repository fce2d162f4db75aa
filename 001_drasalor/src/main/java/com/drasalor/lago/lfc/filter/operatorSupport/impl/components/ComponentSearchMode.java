/*
 * Lists the search modes a component criterion can carry; ComponentFilterSQL builds one joined
 * subquery per mode present.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.components;

import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;

public enum ComponentSearchMode implements AbstractFilterCriteria.ISearchMode {
	 COMPONENT, PROJECT_VARIANT_TYPE, ELEMENT, COMPONENT_TEMPLATE, RASTER_CATEGORY	
}
