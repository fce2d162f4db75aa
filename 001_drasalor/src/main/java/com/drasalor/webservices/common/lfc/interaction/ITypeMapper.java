/*
 * Declares two conversions for this package: from an access object to a transfer object, and from
 * an ObjectProperty to a FrameworkObjectProperty.
 */
package com.drasalor.webservices.common.lfc.interaction;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.ObjectProperty;
import com.drasalor.webservices.common.transfers.ITransferObject;

interface ITypeMapper {
	public ITransferObject mapObject(Object accessObject);
	public FrameworkObjectProperty<?> mapProperty(ObjectProperty<?> objectProperty);
}
