/*
 * Lists the history action choices, each tied to its display text id.
 */
package com.drasalor.lago.views.admin.history.enums;

import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum ActionType
{
	INSERT(CommonResourcesResId.Insert),
	UPDATE(CommonResourcesResId.Update),
	DELETE(CommonResourcesResId.Delete),
	ALL(CommonResourcesResId.AllChanges);

	protected final BlockTextId textId;

	ActionType(final BlockTextId textId)
	{
		this.textId = textId;
	}

	public BlockTextId getTextId()
	{
		return this.textId;
	}
	
	/**
	 * Looks up a constant by ordinal, from 0 for INSERT to 3 for ALL; any index outside that
	 * range, negative ones included, gives null instead of throwing.
	 */
	public static ActionType getActionType(int idx)
	{
		try
		{
			return ActionType.values()[idx];
		}
		catch (Throwable t)
		{
			return null;
		}
	}

}
