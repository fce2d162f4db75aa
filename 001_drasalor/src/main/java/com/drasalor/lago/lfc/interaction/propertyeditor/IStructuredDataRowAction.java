/*
 * An action activated for one row key together with a set of key modifiers.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import java.util.Set;

public interface IStructuredDataRowAction extends IPEAction<StructuredDataRowActionEvent> {
    void activate(String rowKey, Set<KeyModifier> keyModifiers);
}
