/*
 * Contract for objects that tie property data to a Vaadin component, with explicit bind and unbind
 * steps.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.vaadin.flow.component.Component;

public interface IComponentBinder {

	void setData(IPropertyData data);

	IPropertyData getData();

	void bind();

	void unbind();

	Component getComponent();

}
