/*
 * Holds an Integer framework property; besides construction it only adds a copy typed as
 * IntegerProperty.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

public class IntegerProperty extends FrameworkObjectProperty<Integer> {

	public IntegerProperty(String name, IFrameworkObject parent) {
		super(name, parent);
	}

	@Override
	public IntegerProperty copy() {
		// The copy is built with the same name and parent, then given the value through
		// setValueSilent.
		IntegerProperty retval = new IntegerProperty(this.name, this.getParent());
		retval.setValueSilent(getValue());
		return retval;
	}

}
