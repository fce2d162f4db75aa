package com.drasalor.lago.model.enums;

import com.drasalor.common.tools.misc.FlagTools;

public enum ProFlags {

	/**
	 * Zero, so it takes no bit of its own; only isLayoutTypeMuster tells the two layout types
	 * apart.
	 */
	PRO_FLG_LAYOUT_TYPE_INDIVIDUAL			(0x00),
	PRO_FLG_LAYOUT_TYPE_MUSTER				(0x01),
	PRO_FLG_SILENTCOMPS_CREATED				(0x02),
	PRO_FLG_COPIED_BY_CAT_APPROVAL			(0x04),
	PRO_FLG_ELEMENT_LAYOUT_APPLIED			(0x08),
	PRO_FLG_LAYOUT_SAVED					(0x10),
	PRO_FLG_LOCK_FOR_LAYOUT					(0x20),
	PRO_FLG_DONT_APPLY_PLACEMENT_RULES		(0x40),
	PRO_FLG_MANUAL_SPLIT					(0x80),
	PRO_FLG_CORRECTION_CHECKED				(0x100),
	PRO_FLG_USE_ASSIGNED_ELEMENT_LAYOUT		(0x200);
	
	/**
	 * Bit mask within the proflgi word; the other constants are distinct powers of two and can be
	 * combined.
	 */
	public final int value;
	
	private ProFlags(int value)
	{
		this.value = value;
	}
	
	
	/** sets for a given proflgi the state of the LAYOUT_SAVED flag : set if value is true */
	public static int setElementLayoutSaved(int origProflgi, boolean value)
	{
		// The int is passed by value, so the caller must store the returned word; other bits pass
		// through as given.
		if (value) {
			return FlagTools.setFlag(origProflgi, PRO_FLG_LAYOUT_SAVED.value);
		}
		else {
			return FlagTools.removeFlag(origProflgi, PRO_FLG_LAYOUT_SAVED.value);
		}
	}
	
	/** sets for a given proflgi the state of the CORRECTION CHECKED flag : set if value is true */
	public static int setElementChecked(int origProflgi, boolean value)
	{
		// As with setElementLayoutSaved, the result has to be stored by the caller; only the
		// CORRECTION_CHECKED bit is changed.
		if (value) {
			return FlagTools.setFlag(origProflgi, PRO_FLG_CORRECTION_CHECKED.value);
		}
		else {
			return FlagTools.removeFlag(origProflgi, PRO_FLG_CORRECTION_CHECKED.value);
		}
	}
	
	
	
	/**
	 * Also used to tell an individual layout, which has this bit clear.
	 */
	public static boolean isLayoutTypeMuster(int proflgi)
	{
		return FlagTools.isFlag(proflgi, PRO_FLG_LAYOUT_TYPE_MUSTER.value);
	}
	
	public static boolean isSilentCompCreated(int proflgi)
	{
		return FlagTools.isFlag(proflgi, PRO_FLG_SILENTCOMPS_CREATED.value);
	}
	
	/** returns the state of the COPIED_BY_CAT_APPROVAL flag in the proflgi */
	public static boolean isCopiedByCatApproval(int proflgi)
	{
		return FlagTools.isFlag(proflgi, PRO_FLG_COPIED_BY_CAT_APPROVAL.value);
	}
	
	/** returns the state of the ELEMENT_LAYOUT_APPLIED flag in the proflgi */
	public static boolean isElementLayoutApplied(int proflgi)
	{
		return FlagTools.isFlag(proflgi, PRO_FLG_ELEMENT_LAYOUT_APPLIED.value);
	}
	
	/** returns the state of the LAYOUT_SAVED flag in the proflgi */
	public static boolean isElementLayoutSaved(int proflgi)
	{
		return FlagTools.isFlag(proflgi, PRO_FLG_LAYOUT_SAVED.value);
	}

	/** returns the state of the PRO_FLG_DONT_APPLY_PLACEMENT_RULES flag in the proflgi */
	public static boolean isDontApplyPlacementRules(int proflgi)
	{
		return FlagTools.isFlag(proflgi, PRO_FLG_DONT_APPLY_PLACEMENT_RULES.value);
	}

	/** returns the state of the PRO_FLG_CORRECTION_CHECKED flag in the proflgi */
	public static boolean isElementChecked(int proflgi)
	{
		return FlagTools.isFlag(proflgi, PRO_FLG_CORRECTION_CHECKED.value);
	}

}
