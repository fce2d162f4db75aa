/*
 * Declares the category lookup shared by the component-creating data providers.
 */
package com.drasalor.lago.lfc.operations.components;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.List;

/**
 * Common functionality of DataProvider that create components. 
 */
public interface IComponentCategoryDataProvider {
	/**
	 * Returns the category keys for the given key and component type.
	 */
	List<RakKeyObj> getComponentCategories(KtyKeyObj ktyKey, ComponentTypeEnum type) throws ComoException;
}
