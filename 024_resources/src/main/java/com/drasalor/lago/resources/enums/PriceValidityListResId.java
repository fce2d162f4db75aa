/*
 * Maps 38 constants to text ids 1 to 38 of resource block 73, whose XML file is named in
 * @CMResource. The enum hands itself to the CMResourceMgr singleton during class initialization.
 * Then getId builds one int per constant from the block id and the constant's @CMText id, which it
 * reads through reflection.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PriceValidityListRes.xml", id = 73)
public enum PriceValidityListResId implements BlockTextId {
	@CMText(id = 1) ColumnArticleNumber,
	@CMText(id = 2) ColumnArticleName,
	@CMText(id = 3) ColumnCatalogVariantName,
	@CMText(id = 4) ColumnPriceValidityKey,
	@CMText(id = 5) ColumnArticleKey,
	@CMText(id = 6) ColumnPriceNumber,
	@CMText(id = 7) ColumnImportJobKey,
	/**
	 * This name also appears in PriceListResId, where its text id is 2. The block prefix keeps the
	 * two packed ids apart: 0x490008 here against 0xc50002 there.
	 */
	@CMText(id = 8) ColumnPrice,
	@CMText(id = 9) ColumnUserField1,
	@CMText(id = 10) ColumnUserField2,
	@CMText(id = 11) ColumnUserField3,
	@CMText(id = 12) ColumnUserField4,
	@CMText(id = 13) ColumnUserField5,
	@CMText(id = 14) ColumnUserField6,
	@CMText(id = 15) ColumnUserField7,
	@CMText(id = 16) ColumnUserField8,
	@CMText(id = 17) ColumnUserField9,
	@CMText(id = 18) ColumnUserField10,
	@CMText(id = 19) ColumnUserField11,
	@CMText(id = 20) ColumnUserField12,
	@CMText(id = 21) ColumnUserField13,
	@CMText(id = 22) ColumnUserField14,
	@CMText(id = 23) ColumnUserField15,
	@CMText(id = 24) ColumnUserField16,
	@CMText(id = 25) ColumnUserField17,
	@CMText(id = 26) ColumnUserField18,
	@CMText(id = 27) ColumnUserField19,
	@CMText(id = 28) ColumnUserField20,
	@CMText(id = 29) ColumnImportIdentifier,
	@CMText(id = 30) ColumnModificationDate,
	@CMText(id = 31) ColumnImportName,
	@CMText(id = 32) ColumnValidFrom,
	@CMText(id = 33) ColumnValidTo,
	@CMText(id = 34) ColumnNameOfLastUser,
	@CMText(id = 35) ColumnStoreAssignmentKey,
	@CMText(id = 36) ColumnStoreAssignmentName,
	@CMText(id = 37) ColumnProjectVarTypeKey,
	@CMText(id = 38) ColumnProjectVarTypeName;
	
	static {
		// Java creates all enum constants before it runs this later static block, so init receives
		// a class whose constants all exist.
		CMResourceMgr.getInstance().init(PriceValidityListResId.class);
	}
	
	/**
	 * Block 73 is 0x49, so the prefix is 0x490000. ColumnProjectVarTypeName, text id 38, yields
	 * 0x490026, which is 4784166.
	 */
	@Override
	public int getId() {
		int id = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// resource block id in the upper bits, text id in the lower 16 bits
		return 0x490000 | (id & 0xffff);
	}
}
