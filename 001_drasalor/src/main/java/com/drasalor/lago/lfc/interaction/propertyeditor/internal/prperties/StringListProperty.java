/*
 * Property whose value is a list of strings; it overrides nothing, so all behaviour beyond
 * construction is inherited.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

import java.util.List;

public class StringListProperty extends FrameworkObjectProperty<List<String>> {

	public StringListProperty(String name, IFrameworkObject parent) {
		super(name, parent);
	}

}
