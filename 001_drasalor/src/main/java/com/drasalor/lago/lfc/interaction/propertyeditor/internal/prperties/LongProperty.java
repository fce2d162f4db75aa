/*
 * Holds a Long framework property; besides construction it only overrides copy to return
 * LongProperty.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

public class LongProperty extends FrameworkObjectProperty<Long> {

	public LongProperty(String name, IFrameworkObject parent) {
		super(name, parent);
	}

	@Override
	public LongProperty copy() {
		// The copy keeps the name and parent, and receives the current value via setValueSilent.
		LongProperty retval = new LongProperty(this.name, this.getParent());
		retval.setValueSilent(getValue());
		return retval;
	}

}
