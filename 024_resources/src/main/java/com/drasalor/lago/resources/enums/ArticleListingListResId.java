/*
 * Assigns numeric ids to the texts of block 130. getId ORs each constant's @CMText number onto the
 * block number shifted left 16 bits, and the static block registers the enum with CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ArticleListingListRes.xml", id = 130)
public enum ArticleListingListResId implements BlockTextId {

	@CMText(id = 1) ColumnId,
	@CMText(id = 2) ColumnArticleKey,
	/**
	 * The numbers skip 3 here and 18 before ColumnProjectVarTypeName, so from this constant on,
	 * ordinal() and the text number differ.
	 */
	@CMText(id = 4) ColumnArticleType,
	@CMText(id = 5) ColumnProjectVariantKey,
	@CMText(id = 6) ColumnProjectVariantName,
	@CMText(id = 7) ColumnArticleName,
	@CMText(id = 8) ColumnArticleNumber,
	@CMText(id = 9) ColumnProjectVarTypeKey,
	@CMText(id = 10) ColumnValidFrom,
	@CMText(id = 11) ColumnValidTo,
	@CMText(id = 12) ColumnDateTimeOfLastChange,
	@CMText(id = 13) ColumnNameOfLastUser,
	@CMText(id = 14) ColumnImportName,
	@CMText(id = 15) ColumnLastPushUpdate,
	@CMText(id = 16) ColumnStoreAssignmentKey,
	@CMText(id = 17) ColumnStoreAssignmentName,
	@CMText(id = 19) ColumnProjectVarTypeName;


	/**
	 * getId - liefert eindeutige Id einer Resourceneteige
	 * 
	 * @return id
	 */
	@Override
	public int getId() {
		int lid = 0;

		try {
			CMText ta = (getClass().getField(name())).getAnnotation(CMText.class);
			lid = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// 130 is 0x82, so the prefix is 0x820000. ColumnArticleType (id 4) gives 0x820004, and
		// ColumnProjectVarTypeName (id 19) gives 0x820013.
		return 0x820000 | (lid & 0xffff);
	}

	// Resourcen registrieren
	static {
		CMResourceMgr.getInstance().init(ArticleListingListResId.class);
	}
}
