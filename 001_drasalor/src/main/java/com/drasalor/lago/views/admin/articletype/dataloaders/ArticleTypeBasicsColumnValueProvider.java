/*
 * Turns an article type basics row into display strings by column id, returning the name or the
 * import key, and supplies a date format.
 */
package com.drasalor.lago.views.admin.articletype.dataloaders;

import com.drasalor.lago.lfc.articletype.model.ArticleTypeBasicsRowModel;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;

import java.text.DateFormat;

class ArticleTypeBasicsColumnValueProvider implements IColumnValueProvider<ArticleTypeBasicsRowModel> {

	@Override
	public String getValue(String columnId, ArticleTypeBasicsRowModel row) {
		ArticleTypeBasicsColumnEnum columnEnum = ArticleTypeBasicsColumnEnum.getEnum(columnId);
		switch (columnEnum) {
			case NAME :
				return row.getName();
			case IMPORTKEY :
				return row.getImportKey();
			default :
				return "";
		}
	}

	@Override
	public DateFormat getDateFormat() {
		// DateFormat.getInstance gives a new short date-and-time format for the default locale.
		return DateFormat.getInstance();
	}

}
