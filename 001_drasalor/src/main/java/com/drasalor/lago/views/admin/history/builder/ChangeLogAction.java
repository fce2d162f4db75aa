/*
 * Maps history change-action codes (short values) to enum constants and back. The first five codes
 * come from TriggerAction and four more are fixed at 5 to 8. getEnum and getEnumSet turn codes
 * into constants, and EnumSetToArray turns a set back into codes.
 */
package com.drasalor.lago.views.admin.history.builder;

import com.drasalor.lago.lfc.historyconfig.TriggerAction;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public enum ChangeLogAction
{
	ChgLog_Insert(TriggerAction.INSERT.value),
	ChgLog_Update(TriggerAction.UPDATE.value),
	ChgLog_Delete(TriggerAction.DELETE.value),
	ChgLog_InsertVariant(TriggerAction.INSERT_VARIANT.value),
	ChgLog_DeleteVariant(TriggerAction.DELETE_VARIANT.value),

	ChgLog_LogDelete((short)5),
	ChgLog_Reactivate((short)6),
	ChLog_All((short)7),
	ChLog_Original((short)8);


	public final short value;

	private ChangeLogAction(short value)
	{
		this.value = value;
	}
	
	/**
	 * Scans every constant and returns the first whose code matches; an unknown code throws
	 * IllegalArgumentException.
	 */
	public static ChangeLogAction getEnum(short value)
	{
		for (ChangeLogAction action : ChangeLogAction.values())
		{
			if (action.value == value)
			{
				return action;
			}
		}
		throw new IllegalArgumentException("No such value: " + value);
	}
	
	/**
	 * A null array yields an immutable empty set. Repeated codes collapse to one element, and a
	 * single unknown code makes the whole call throw.
	 */
	public static Set<ChangeLogAction> getEnumSet(short [] changeActionVals)
	{
		if (changeActionVals == null)
		{
			return Collections.emptySet();
		}
		Set<ChangeLogAction> converted = new HashSet<>();
		for (short c : changeActionVals)
		{
			converted.add(getEnum(c));
		}
		return converted;
	}
	
	/**
	 * The array order follows the set's iteration order, so for a HashSet it is not defined.
	 */
	public static short [] EnumSetToArray(Set<ChangeLogAction> actions)
	{
		short converted [] = new short[actions.size()];
		int i = 0;
		for (ChangeLogAction a : actions)
		{
			converted[i++] = a.value;
		}
		return converted;
	}
}
