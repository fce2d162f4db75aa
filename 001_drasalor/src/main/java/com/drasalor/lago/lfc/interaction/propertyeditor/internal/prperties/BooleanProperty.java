/*
 * Holds a Boolean framework property that round-trips through text: readProperty parses a string
 * into the value and writeProperty turns the current value back into a string.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

public class BooleanProperty extends FrameworkObjectProperty<Boolean> {

	public BooleanProperty(String name) {
		super(name, null);
	}

	public BooleanProperty(String name, IFrameworkObject parent) {
		super(name, parent);
	}

	@Override
	public void readProperty(String serialized) {
		// Boolean.valueOf ignores case and never fails: "TRUE" gives true, while "yes", "" or null
		// all give false.
		setValue(Boolean.valueOf(serialized));
	}

	@Override
	public String writeProperty() {
		// Expects a value to be present, since toString is called on it directly.
		return getValue().toString();
	}

	@Override
	public BooleanProperty copy() {
		BooleanProperty retval = new BooleanProperty(this.name, this.getParent());
		retval.setValueSilent(getValue());
		return retval;
	}
}
