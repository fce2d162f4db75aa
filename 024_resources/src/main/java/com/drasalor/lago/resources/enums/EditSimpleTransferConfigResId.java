/*
 * Lists four text keys of resource block 11241 and registers the enum with CMResourceMgr at class
 * initialization. getId packs each key's @CMText id under the block number.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/EditSimpleTransferConfigRes.xml", id = 11241)
public enum EditSimpleTransferConfigResId implements BlockTextId {

	@CMText( id = 1 )
	ConfigNameEditor,
	@CMText( id = 2 )
	ExportFileEditor,
	@CMText( id = 3 )
	FileGroupLabel,
	@CMText( id = 4 )
	ImportFileEditor,
	;

	static {
		CMResourceMgr.getInstance().init(EditSimpleTransferConfigResId.class);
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
		// ImportFileEditor, id 4, gives 736,690,176 + 4 = 736,690,180 (0x2BE90004); a failed
		// lookup yields the bare 736,690,176.
		return (11241 << 16) | (id & 0xFFFF);
	}
}
