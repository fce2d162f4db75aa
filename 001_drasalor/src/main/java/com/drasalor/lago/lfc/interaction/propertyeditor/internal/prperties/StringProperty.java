/*
 * Holds a String framework property; besides construction it only overrides copy to return
 * StringProperty.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

public class StringProperty extends FrameworkObjectProperty<String> {

	public StringProperty(String name, IFrameworkObject parent) {
		super(name, parent);
	}

	@Override
	public StringProperty copy() {
		// The copy is created with the same name and parent, then gets the value via
		// setValueSilent.
		StringProperty retval = new StringProperty(this.name, this.getParent());
		retval.setValueSilent(getValue());
		return retval;
	}

}
