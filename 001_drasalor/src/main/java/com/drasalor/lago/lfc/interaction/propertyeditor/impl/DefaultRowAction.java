/*
 * A table row action that, when activated, fires a row event carrying itself as source, the row
 * key and the key modifiers.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredDataRowAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.lfc.interaction.propertyeditor.StructuredDataRowActionEvent;

import java.util.Set;

public class DefaultRowAction extends DefaultPEAction<StructuredDataRowActionEvent> implements IStructuredDataRowAction {

	public DefaultRowAction(String id, String iconId, String toolTip) {
		super(id, iconId, toolTip);
	}

	@Override
	public void activate(String rowKey, Set<KeyModifier> keyModifiers) {
		// Delivery of the event to listeners is left to the inherited fireEvent.
		fireEvent(new StructuredDataRowActionEvent(this, rowKey, keyModifiers));
	}

}
