/*
 * Event raised by a structured-data row action, carrying the non-null key of the row it concerns
 * and a set of key modifiers.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.common.tools.exceptions.SafeGuard;

import java.util.Collections;
import java.util.Set;

public class StructuredDataRowActionEvent extends PEActionEvent
{
	private final String					rowKey;
	private final Set<KeyModifier>			keyModifiers;

	public StructuredDataRowActionEvent(
		IStructuredDataRowAction source,
		String rowKey,
		Set<KeyModifier> keyModifiers)
	{
		super(source);

		// A null modifier set is replaced by an immutable empty set, so getKeyModifiers never
		// returns null.
		this.keyModifiers = keyModifiers != null ? keyModifiers : Collections.<KeyModifier> emptySet();

		// The check comes after super(source) because Java requires the super call first; a null
		// rowKey is rejected here.
		SafeGuard.notNull(rowKey, "The parameter rowKey may not be NULL");
		this.rowKey = rowKey;
	}

	public String getRowKey()
	{
		return this.rowKey;
	}

	public Set<KeyModifier> getKeyModifiers()
	{
		return this.keyModifiers;
	}

	@Override
	public String toString()
	{
		return "StructuredDataRowActionEvent [rowKey=" + this.rowKey + ", keyModifiers=" + this.keyModifiers + "]";
	}
}
