/*
 * Names the texts of block 11 and converts each to a numeric id in getId by reading its @CMText
 * number via reflection. The static block registers the class with CMResourceMgr when it is
 * initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ArticlesGroupViewRes.xml", id = 11)
public enum ArticlesGroupViewResId implements BlockTextId {

	@CMText(id = 1) Page,
	@CMText(id = 2) LabelArtList,
	@CMText(id = 3) LabelArtListForCatalog,
	@CMText(id = 4) LabelSelectionReminder,
	@CMText(id = 5) PriceTabName,
	@CMText(id = 6) PropTabName,
	@CMText(id = 7) ArtListTableName,
	@CMText(id = 8) ArtListTableUpdating,
	@CMText(id = 9) PriceListTableName,
	@CMText(id = 10) PriceListTableUpdating,
	@CMText(id = 11) PropListTableName,
	@CMText(id = 12) EleListTableName,
	@CMText(id = 13) EleListTableUpdating,
	@CMText(id = 14) RefListTableName,
	@CMText(id = 15) RefListTableUpdating,
	@CMText(id = 16) ItemCount,
	@CMText(id = 17) PropertyEditor,
	@CMText(id = 18) PriceTabEditor;

	/**
	 * getId - liefert eindeutige Id einer Resourceneteige
	 * 
	 * @return id
	 */
	@Override
	public int getId() {
		// Left at 0 if reflection fails, so the returned id then equals the bare prefix 0xB0000.
		int lid = 0;

		try {
			CMText ta = (getClass().getField(name())).getAnnotation(CMText.class);
			lid = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// 0xB0000 = 11 << 16, so PriceTabEditor (id 18 = 0x12) gives 0xB0012. Text numbers above
		// 0xFFFF lose their upper bits to the mask instead of changing the block bits.
		return 0xb0000 | (lid & 0xffff);
	}

	// Resourcen registrieren
	static {
		CMResourceMgr.getInstance().init(ArticlesGroupViewResId.class);
	}
}
