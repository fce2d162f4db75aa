/*
 * Holds the column and menu texts of the project variant type properties list. It repeats the
 * names and ids 1 to 15 of the project properties list but lives in block 747. getId builds each
 * key by reading the constant's @CMText id through reflection.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/ProjectVariantTypePropertiesListRes.xml", id=747)
public enum ProjectVariantTypePropertiesListResId implements BlockTextId {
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
		// Runs on first use of the enum, after its constants exist.
		CMResourceMgr.getInstance().init(ProjectVariantTypePropertiesListResId.class);
	}
	
	@Override
	public int getId() {
		int lo = 0;
		try{
			CMText ta = getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		}catch(NoSuchFieldException|SecurityException e){
			Logger.APPLICATION.log(e);
		}
			// 0x2EB is 747, so ColumnName (text 2) maps to 0x2EB0002, which differs from 0x2E90002
			// for the same name in block 745.
			return 0x2EB0000|lo&0xFFFF;
	}
}
