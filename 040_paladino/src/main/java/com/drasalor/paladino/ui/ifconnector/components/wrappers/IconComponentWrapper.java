/*
 * Shows a String property as a PaladinoDiv through IconPropertyBinder; the base wrapper supplies
 * the shared style classes and property binding.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.binders.IconPropertyBinder;

/**
 * Icon component wrapper. Wraps PaladinoDiv instance.
 */

public class IconComponentWrapper extends IFComponentWrapper {
	private static final long serialVersionUID = 1L;

	public IconComponentWrapper(final IPropertyData<String> data) {
		super(new IconPropertyBinder(new PaladinoDiv(), data));
	}
}
