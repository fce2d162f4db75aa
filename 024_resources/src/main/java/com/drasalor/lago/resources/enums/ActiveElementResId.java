/*
 * Enum of text ids for one resource block, bound through @CMResource to an XML file and block id
 * 11230. Each constant's @CMText id is read by reflection in getId and packed with the block id
 * into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ActiveElementRes.xml", id = 11230)
public enum ActiveElementResId implements BlockTextId {

	@CMText( id = 1 )
	ActiveElementDlg_checkbox1_Deactive,
	@CMText( id = 2 )
	ActiveElementDlg_checkbox1_active,
	@CMText( id = 3 )
	ActiveElementDlg_info1_Deactive,
	@CMText( id = 4 )
	ActiveElementDlg_info1_active,
	;

	static {
		// Runs once, when the enum class is first initialized, handing the class to the resource
		// manager.
		CMResourceMgr.getInstance().init(ActiveElementResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			// Enum constants are public static fields, so getField finds each constant by its
			// name.
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// The block id fills the upper 16 bits and the text id the lower 16:
		// ActiveElementDlg_info1_active (id 4) gives 11230 * 65536 + 4 = 735969284.
		return (11230 << 16) | (id & 0xFFFF);
	}
}
