/*
 * Bit flags held in a RafData's rafflgi field. Each constant reads or updates only its own bit in
 * that int.
 */
package com.drasalor.lago.model.enums;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.model.datasets.RafData;

/**
 * RAF_Flgi ( RAF:Raster Figure )
 */
public enum RafFlags {

		RAF_FLG_PLACE_LAYOUT_SAVED					(0x02),
	
		RKP_FLG_UPDATE_BY_DOCOPEN					(0x04),
	
		RAF_FLG_ALLOW_ELEMENT_LAYOUT_SPLIT			(0x08),

		RAF_FLG_REUSE_ALREADY_PLACED				(0x10),					// placement from another raster figure to this raster figure
	
	;

	public final int value;
	private RafFlags (int value)
	{
		this.value = value;
	}

	
	/**
	 * rafData must not be null. The flag word is read afresh on each call.
	 */
	public boolean isEnabled(RafData rafData) {
		return FlagTools.isFlag(rafData.getRafflgi(), value);
	}
	
	/**
	 * The new word is built from the rafflgi read here and written back with setRafflgi. Only this
	 * constant's bit changes, so calls for several constants in turn accumulate their changes.
	 */
	public void setEnabled(RafData rafData, boolean enabled) {
		int flags;

		if (enabled)
			flags = FlagTools.setFlag(rafData.getRafflgi(), value);
		else
			flags = FlagTools.removeFlag(rafData.getRafflgi(), value);

		rafData.setRafflgi(flags);
	}	
}
