/*
 * Property whose value is a List of T; it overrides nothing, so all behaviour beyond construction
 * is inherited.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

import java.util.List;

public class ListProperty<T> extends FrameworkObjectProperty<List<T>> {

	public ListProperty(String name, IFrameworkObject parent) {
		super(name, parent);
	}

}
