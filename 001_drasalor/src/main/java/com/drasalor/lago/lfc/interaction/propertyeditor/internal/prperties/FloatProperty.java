/*
 * Holds a Float framework property; besides construction it only overrides copy to return its own
 * type.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

public class FloatProperty extends FrameworkObjectProperty<Float> {

	public FloatProperty(String name, IFrameworkObject parent) {
		super(name, parent);
	}

	@Override
	public FloatProperty copy() {
		// The copy reuses this property's name and parent, and takes the current value via
		// setValueSilent.
		FloatProperty retval = new FloatProperty(this.name, this.getParent());
		retval.setValueSilent(getValue());
		return retval;
	}

}
