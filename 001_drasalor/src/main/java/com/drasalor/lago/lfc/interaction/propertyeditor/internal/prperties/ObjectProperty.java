/*
 * Generic property holding a value of any type T; it overrides nothing beyond the constructor.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

public class ObjectProperty<T> extends FrameworkObjectProperty<T> {

	public ObjectProperty(String name, IFrameworkObject parent) {
		super(name, parent);
	}

}
