/*
 * Bit flags kept in an RkpData's rkpflgi int, covering placement direction, alignment, copy text
 * handling, layout adjustment, distribution across pages and asset use. Each constant owns one
 * distinct bit, from 0x01 up to 0x1000000. isEnabled and setEnabled read or rewrite only that bit
 * through FlagTools and leave the rest of the word as it was read.
 */
package com.drasalor.lago.model.enums;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.model.datasets.RkpData;

public enum RkpFlags {
	
	/**
	 * The first five flags use bit values equal to the numeric codes given in their trailing
	 * notes, from 1 through 16.
	 */
	RKP_FLG_NOTCREATECMP				(0x01),		// DisPlaceCMPType_NoCreatePlacement ( 1)
	RKP_FLG_RIGHTLEFT					(0x02),		// DisPlaceCMPType_CreateAndDirection_RightLeft ( 2)
	RKP_FLG_BOTTOMUP					(0x04),		// DisPlaceCMPType_CreateAndDirection_BottomUp ( 4)
	RKP_FLG_ALIGNRIGHT					(0x08),		// DisplaceComponentType_CreateAndAlignRight ( 8)
	RKP_FLG_ALIGNBOTTOM					(0x10),		// DisPlaceCMPType_CreateAndAlignBottom ( 16)
	RKP_FLG_CREATENEWCMP				(0x20),
	RKP_FLG_NOTCOPYTEXTCOLLECT			(0x40),		// NotCopyTextByCollect (64)	
	RKP_FLG_NOTCOPYTEXTCREATE			(0x80),		// NotCopyTextByCreate (128)
	RKP_FLG_CREATECOMPSPERART			(0x100),	
	RKP_FLG_ARRANGEATRKPORIGIN			(0x200),
	RKP_FLG_LAYOUT_ADJUST_POSITION		(0x400),
	RKP_FLG_LAYOUT_ADJUST_SIZE			(0x800),
	
	RKP_FLG_CREATEANDALIGNFORIMAGES		(0x1000),
	RKP_FLG_SKIP_UNPLACED_COMPONENTS	(0x2000),
	RKP_FLG_CHECK_TEMPLATE_VERSION		(0x4000),
	RKP_FLG_REPEAT_ON_EVERY_PAGE		(0x8000),
	RKP_FLG_DISTRIBUTION_ACROSS_PAGES	(0x10000),
	RKP_FLG_DISTRIBUTION_DECREASE_HEIGHT(0x20000),
	
	RKP_FLG_SKIP_BY_PLACEMENT_RULES		(0x40000),
	RKP_FLG_ADJUST_TO_TEMPLATE_SIZE		(0x80000),	
	
	RKP_FLG_USE_ELEMENT_ASSETS			(0x100000),
	RKP_FLG_PREFER_ASSETS_OF_PLACED_COMPONENTS(0x200000), /*for automatic component generation, prefer already used assets instead of the element assets*/
	RKP_FLG_CREATECOMPSPERDISTINCTART   (0x400000),
	
	RKP_FLG_CONTAINS_ASSET_FRAMES   	(0x800000),
	
	RKP_FLG_FIRST_ASSET_ONTOP			(0x1000000),
	
	;
	
	public final int value;
	private RkpFlags(int value)
	{
		this.value = value;
	}
	

	
	/**
	 * rkpData must not be null. Tests this constant's bit in the current rkpflgi.
	 */
	public boolean isEnabled(RkpData rkpData) {
		return FlagTools.isFlag(rkpData.getRkpflgi(), value);
	}
	
	/**
	 * Builds the new word from the rkpflgi read in this call and stores it with setRkpflgi. Only
	 * this constant's bit differs from the value that was read.
	 */
	public void setEnabled(RkpData rkpData, boolean enabled) {
		int flags;

		if (enabled)
			flags = FlagTools.setFlag(rkpData.getRkpflgi(), value);
		else
			flags = FlagTools.removeFlag(rkpData.getRkpflgi(), value);

		rkpData.setRkpflgi(flags);
	}
	
}
