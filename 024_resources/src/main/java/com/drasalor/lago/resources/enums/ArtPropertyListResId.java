/*
 * Numbers the texts of the block declared with id 7 in @CMResource. Each constant carries its own
 * @CMText number, and getId combines that number with the block prefix, so ids from enums with
 * different block ids do not overlap. Registration with CMResourceMgr happens in the static block,
 * which runs once when the class is initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ArtPropertyListRes.xml", id = 7)
public enum ArtPropertyListResId implements BlockTextId {

	@CMText(id = 1)  ColumnName,
	@CMText(id = 2)  ColumnValue,
	@CMText(id = 3)  ColumnInfo,
	@CMText(id = 4)  ColumnSeqOrder,
	@CMText(id = 5)  ColumnCatalogVariant,
	@CMText(id = 6)  ColumnModificationDate,
	@CMText(id = 7)  ColumnArtName,
	@CMText(id = 8)  ColumnArtNumber,
	@CMText(id = 9)  ColumnArtOrderNumber,
	@CMText(id = 10) ColumnScope,
	@CMText(id = 11) ColumnFixedField1,
	@CMText(id = 12) ColumnFixedField2,
	@CMText(id = 13) ColumnFixedField3,
	@CMText(id = 14) ColumnFixedField4,
	@CMText(id = 15) ColumnFixedField5,
	@CMText(id = 16) ColumnUserField1,
	@CMText(id = 17) ColumnUserField2,
	@CMText(id = 18) ColumnUserField3,
	@CMText(id = 19) ColumnUserField4,
	@CMText(id = 20) ColumnUserField5,
	@CMText(id = 21) PropListTableName,
	@CMText(id = 22) ColumnImportName,
	@CMText(id = 23) ColumnAltName,
	@CMText(id = 24) ColumnDefaultName,
	@CMText(id = 25) NoArticlePropertiesToCreateMessage;

	/**
	 * getId - liefert eindeutige Id einer Resourceneteige
	 * 
	 * @return id
	 */
	@Override
	public int getId() {
		int lid = 0;

		try {
			// The number comes from the annotation, not from ordinal(), so reordering the
			// constants leaves their ids unchanged.
			CMText ta = (getClass().getField(name())).getAnnotation(CMText.class);
			lid = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// Masking with 0xffff keeps the text number out of the block bits, so ColumnScope (id 10)
		// gives 0x70000 | 0xA = 0x7000A.
		return 0x70000 | (lid & 0xffff);
	}

	// Resourcen registrieren
	static {
		CMResourceMgr.getInstance().init(ArtPropertyListResId.class);
	}
}
