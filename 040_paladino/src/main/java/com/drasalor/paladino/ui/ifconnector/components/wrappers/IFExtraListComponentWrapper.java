/*
 * Binds a list property to a VExtraList built from the same data, using ListPropertyBinder for the
 * value and the base wrapper for the component properties.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.VExtraList;
import com.drasalor.paladino.ui.ifconnector.components.binders.ListPropertyBinder;

public class IFExtraListComponentWrapper extends IFComponentWrapper {
	private static final long serialVersionUID = 1L;

	public IFExtraListComponentWrapper(final IListPropertyData data) {
		super(new ListPropertyBinder(new VExtraList<>(data), data));

	}
}
