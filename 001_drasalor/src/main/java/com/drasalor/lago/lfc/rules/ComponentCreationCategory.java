/*
 * Rule category that holds a component type along with its name; the type is set at construction
 * and only read after that.
 */
package com.drasalor.lago.lfc.rules;

import com.drasalor.common.rules.Category;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

public class ComponentCreationCategory extends Category {
	private final ComponentTypeEnum componentTypeEnum;
	public ComponentCreationCategory(final String name, final ComponentTypeEnum componentTypeEnum) {
		super(name);
		this.componentTypeEnum = componentTypeEnum;
	}
	public final ComponentTypeEnum getComponentTypeEnum() {
		return componentTypeEnum;
	}
	
}
