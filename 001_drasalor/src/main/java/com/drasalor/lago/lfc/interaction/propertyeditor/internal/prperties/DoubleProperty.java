/*
 * Holds a Double framework property; besides construction it only defines a typed copy.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

public class DoubleProperty extends FrameworkObjectProperty<Double> {

	public DoubleProperty(String name, IFrameworkObject parent) {
		super(name, parent);
	}

	@Override
	public DoubleProperty copy() {
		// The copy gets the same name and parent, and its value is set through setValueSilent
		// rather than setValue.
		DoubleProperty retval = new DoubleProperty(this.name, this.getParent());
		retval.setValueSilent(getValue());
		return retval;
	}

}
