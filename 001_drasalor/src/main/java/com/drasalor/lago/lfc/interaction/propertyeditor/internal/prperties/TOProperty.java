/*
 * Property whose value type is bounded to ITransferObject implementations; it overrides nothing,
 * so all behaviour beyond construction is inherited.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.webservices.common.transfers.ITransferObject;

public class TOProperty<T extends ITransferObject> extends FrameworkObjectProperty<T> {

	public TOProperty(String name, IFrameworkObject parent) {
		super(name, parent);
	}

}
