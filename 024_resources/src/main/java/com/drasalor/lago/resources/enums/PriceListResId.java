/*
 * Declares 30 texts of one resource block as enum constants. Each constant carries its text id in
 * a @CMText annotation, and the enum's @CMResource gives the block id and the XML file. The enum
 * class is handed to the CMResourceMgr singleton when it is initialized. Later, getId reads a
 * constant's annotation back through reflection and packs the block id and the text id into one
 * int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PriceListRes.xml", id = 197)
public enum PriceListResId implements BlockTextId {
	@CMText(id = 1) ColumnPriceNumber,
	@CMText(id = 2) ColumnPrice,
	@CMText(id = 3) ColumnCatalogVariant,
	@CMText(id = 4) ColumnModificationDate,
	@CMText(id = 5) ColumnUserField1,
	@CMText(id = 6) ColumnUserField2,
	@CMText(id = 7) ColumnUserField3,
	@CMText(id = 8) ColumnUserField4,
	@CMText(id = 9) ColumnUserField5,
	@CMText(id = 10) ColumnUserField6,
	@CMText(id = 11) ColumnUserField7,
	@CMText(id = 12) ColumnUserField8,
	@CMText(id = 13) ColumnUserField9,
	@CMText(id = 14) ColumnUserField10,
	@CMText(id = 15) ColumnUserField11,
	@CMText(id = 16) ColumnUserField12,
	@CMText(id = 17) ColumnUserField13,
	@CMText(id = 18) ColumnUserField14,
	@CMText(id = 19) ColumnUserField15,
	@CMText(id = 20) ColumnUserField16,
	@CMText(id = 21) ColumnUserField17,
	@CMText(id = 22) ColumnUserField18,
	@CMText(id = 23) ColumnUserField19,
	@CMText(id = 24) ColumnUserField20,
	@CMText(id = 25) ColumnArtName,
	@CMText(id = 26) ColumnArtNumber,
	@CMText(id = 27) ColumnArtOrderNumber,
	@CMText(id = 28) PricesTableName,
	@CMText(id = 29) TextForEmptyDisplay,
	@CMText(id = 30) ColumnExternalKey;
	
	static {
		CMResourceMgr.getInstance().init(PriceListResId.class);
	}
	
	/**
	 * Returns 0xc50000 ORed with the text id; 0xc5 is the block id 197 shifted into bits 16 and
	 * up. So ColumnExternalKey, text id 30 (0x1e), gives 0xc5001e, which is 12910622. If the field
	 * lookup throws, the exception is logged and the bare prefix 0xc50000 comes back.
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
		return 0xc50000 | (id & 0xffff);
	}
}
