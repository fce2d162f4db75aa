/*
 * Shows a Boolean property as a Checkbox, with BooleanPropertyBinder linking the two and receiving
 * noLabel unchanged; getCheckBox returns the binder's component cast back to Checkbox.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.binders.BooleanPropertyBinder;
import com.vaadin.flow.component.checkbox.Checkbox;

/**
 * Checkbox-based component wrapper. Wraps Checkbox instance.
 */

public class CheckBoxComponentWrapper extends IFComponentWrapper {
	private static final long serialVersionUID = 1L;

	public CheckBoxComponentWrapper(final IPropertyData<Boolean> data, final boolean noLabel) {
		super(new BooleanPropertyBinder(new Checkbox(), data, noLabel));
	}

	public Checkbox getCheckBox() {
		return (Checkbox) getContentComponent();
	}
}
