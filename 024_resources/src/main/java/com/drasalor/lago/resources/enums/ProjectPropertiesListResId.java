/*
 * Holds the column header and menu texts of the project properties list, ids 1 to 15 in block 745.
 * ProjectVariantTypePropertiesListResId uses the same names and ids, but its block base is
 * different, so the keys of the two enums differ.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/ProjectPropertiesListRes.xml", id=745)
public enum ProjectPropertiesListResId implements BlockTextId {
	@CMText(id=1) ColumnNumber,
	@CMText(id=2) ColumnName,
	@CMText(id=3) ColumnType,
	@CMText(id=4) ColumnLength,
	@CMText(id=5) ColumnEditable,
	@CMText(id=6) ColumnNotEmpty,
	@CMText(id=7) ColumnPrivileged,
	@CMText(id=8) ColumnPlaceholder,
	@CMText(id=9) ColumnTextChunk,
	@CMText(id=10) ColumnExportForLagoMobile,
	@CMText(id=11) ColumnEditableInTranslation,
	@CMText(id=12) ColumnIndexable,
	@CMText(id=13) Menu,
	@CMText(id=14) CreateHeadVariantIfDiffers,
	@CMText(id=15) HideDuringExport
	;
	
	static {
		CMResourceMgr.getInstance().init(ProjectPropertiesListResId.class);
	}
	
	@Override
	public int getId() {
		int lo = 0;
		try{
			CMText ta = getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		}catch(NoSuchFieldException|SecurityException e){
			// The error is only logged, not rethrown, so the caller still gets a key, namely the
			// block base with text 0.
			Logger.APPLICATION.log(e);
		}
			// 0x2E90000 is 745 << 16, so HideDuringExport (text 15) gives 0x2E9000F.
			return 0x2E90000|lo&0xFFFF;
	}
}
