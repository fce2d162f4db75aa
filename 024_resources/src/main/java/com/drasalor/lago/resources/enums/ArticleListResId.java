/*
 * Lists the texts of block 9, which getId turns into ids of the form block << 16 | text number.
 * Each constant's number is read from its @CMText annotation by reflection on every call, and
 * nothing is cached between calls. The static block passes the class to
 * CMResourceMgr.getInstance().init once, when the enum is initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ArticleListRes.xml", id = 9)
public enum ArticleListResId implements BlockTextId {

	/**
	 * The text numbers here run from 1 to 47 without gaps, in declaration order.
	 */
	@CMText(id = 1) ColumnLinkNumberPos,
	@CMText(id = 2) ColumnSequenceNumber,
	@CMText(id = 3) ColumnKazAssigned,
	@CMText(id = 4) ColumnId,
	@CMText(id = 5) ColumnArticleType,
	@CMText(id = 6) ColumnCatalogVariant,
	@CMText(id = 7) ColumnName,
	@CMText(id = 8) ColumnInfo,
	@CMText(id = 9) ColumnArtNumber,
	@CMText(id = 10) ColumnOrderNumber,
	@CMText(id = 11) ColumnCatalog,
	@CMText(id = 12) ColumnValidFrom,
	@CMText(id = 13) ColumnValidTo,
	@CMText(id = 14) ColumnDeletionStatus,
	@CMText(id = 15) ColumnModificationDate,
	@CMText(id = 16) ColumnUserField1,
	@CMText(id = 17) ColumnUserField2,
	@CMText(id = 18) ColumnUserField3,
	@CMText(id = 19) ColumnUserField4,
	@CMText(id = 20) ColumnUserField5,
	@CMText(id = 21) ColumnUserField6,
	@CMText(id = 22) ColumnUserField7,
	@CMText(id = 23) ColumnUserField8,
	@CMText(id = 24) ColumnUserField9,
	@CMText(id = 25) ColumnUserField10,
	@CMText(id = 26) ColumnOrderNumberPrefix,
	@CMText(id = 27) ColumnOrderNumberPostfix,
	@CMText(id = 28) ColumnOrderNumberList,
	@CMText(id = 29) ColumnDepartmentName,
	@CMText(id = 30) ColumnAdvertisingCircle,
	@CMText(id = 31) TextForEmptyDisplay,
	@CMText(id = 32) ColumnAezNums,
	@CMText(id = 33) ColumnDepartment,
	@CMText(id = 34) ColumnRatedArticleSpace,
	@CMText(id = 35) ColumnRatedPageSpace,
	@CMText(id = 36) AllProperties,
	@CMText(id = 37) ColumnLinkRange,
	@CMText(id = 38) VariantGroup,
	@CMText(id = 39) ArticlesListEmpty,
	@CMText(id = 40) NoArticleExportConfigurationFoundMessage,
	@CMText(id = 41) ArticleExportErrorMessage,
	@CMText(id = 42) SortAssignedArticles,
	@CMText(id = 43) SortAssignedArticlesTitle,
	@CMText(id = 44) SortAssignedArticlesWillBeSaved,
	@CMText(id = 45) ColumnExternalKey,
	@CMText(id = 46) ColumnPoolKey,
	@CMText(id = 47) ColumnArticleDelete;

	/**
	 * getId - liefert eindeutige Id einer Resourceneteige
	 * 
	 * @return id
	 */
	@Override
	public int getId() {
		// Stays 0 when reflection throws, so the result then equals the bare block prefix.
		int lid = 0;

		try {
			CMText ta = (getClass().getField(name())).getAnnotation(CMText.class);
			lid = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// The exception is only logged, so callers get a number back instead of an error.
			Logger.APPLICATION.log(e);
		}

		// No two constants may share an @CMText id, since equal numbers give equal results. For
		// example, ColumnArticleDelete (id 47 = 0x2F) yields 0x9002F.
		return 0x90000 | (lid & 0xffff);
	}

	// Resourcen registrieren
	static {
		CMResourceMgr.getInstance().init(ArticleListResId.class);
	}
}
