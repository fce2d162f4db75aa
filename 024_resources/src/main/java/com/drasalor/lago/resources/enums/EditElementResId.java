/*
 * Defines fifteen text keys of resource block 11236. The static block hands the enum class to
 * CMResourceMgr once, at class initialization. getId combines the block number with the key's
 * @CMText id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/EditElementRes.xml", id = 11236)
public enum EditElementResId implements BlockTextId {

	@CMText( id = 1 )
	ElementDialog_label_ContextArticle,
	@CMText( id = 2 )
	ElementDialog_label_ContextPrice,
	@CMText( id = 3 )
	ElementDialog_label_Description,
	@CMText( id = 4 )
	ElementDialog_label_ElementKind,
	@CMText( id = 5 )
	ElementDialog_label_ElementLayout,
	@CMText( id = 6 )
	ElementDialog_label_Elementtyp,
	@CMText( id = 7 )
	ElementDialog_label_Id,
	@CMText( id = 8 )
	ElementDialog_label_Name,
	@CMText( id = 9 )
	ElementDialog_label_PlannedSize,
	@CMText( id = 10 )
	ElementDialog_label_Positionnumbertype,
	@CMText( id = 11 )
	ElementDialog_label_RasterFieldNumber,
	@CMText( id = 12 )
	ElementDialog_label_Section,
	@CMText( id = 13 )
	ElementDialog_label_VersioningFlag,
	@CMText( id = 14 )
	FlashArticle_None,
	@CMText( id = 15 )
	FlashPrice_None,
	;

	static {
		CMResourceMgr.getInstance().init(EditElementResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			// Looks up the public static field that Java creates for each enum constant under its
			// name. No constant has a body of its own, so getClass() is this enum and the field is
			// found.
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// FlashPrice_None, id 15, packs to 0x2BE4000F = 736,362,511.
		return (11236 << 16) | (id & 0xFFFF);
	}
}
