package com.drasalor.paladino.ui.ifconnector.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.vaadin.flow.component.Component;

/**
 * Customizer to intercept the creation process
 */
public interface IComponentCreationCustomizer {

	/**
	 * Intercept the component creation if a custom component should be used.
	 * 
	 * @param ifComponent
	 * @return vaadin component
	 */
	Component createComponent(IFComponent ifComponent);

}
