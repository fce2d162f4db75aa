/*
 * Declares four text keys of resource block 11242, after which the class registers itself with
 * CMResourceMgr. Each key returns a 32-bit id with the block in the high 16 bits and the key's
 * @CMText id in the low 16 bits.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/EditUniqueFieldsRes.xml", id = 11242)
public enum EditUniqueFieldsResId implements BlockTextId {

	@CMText( id = 1 )
	ColumnHeader_Name,
	@CMText( id = 2 )
	ColumnHeader_UniqueFlag,
	@CMText( id = 3 )
	DialogTitle,
	@CMText( id = 4 )
	ErrMsg_NotUnique,
	;

	static {
		CMResourceMgr.getInstance().init(EditUniqueFieldsResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// ErrMsg_NotUnique, id 4, packs to 0x2BEA0004 = 736,755,716.
		return (11242 << 16) | (id & 0xFFFF);
	}
}
