/*
 * Holds a Runnable as a framework property value; besides construction it only adds a typed copy.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

public class RunnableProperty extends FrameworkObjectProperty<Runnable> {

	public RunnableProperty(String name, IFrameworkObject parent) {
		super(name, parent);
	}
	
	@Override
	public RunnableProperty copy() {
		// The copy gets this property's name and parent, and the current value is set through
		// setValueSilent.
		RunnableProperty retval = new RunnableProperty(this.name, this.getParent());
		retval.setValueSilent(getValue());
		return retval;
	}

}
