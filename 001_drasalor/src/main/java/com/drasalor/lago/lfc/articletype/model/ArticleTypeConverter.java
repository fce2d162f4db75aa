/*
 * Static helpers that build ArticleTypeBasicsRowModel rows. One copies id, name, import key and
 * parent id from an article type's AtyData. The other sets only id and parent id from key objects.
 */
package com.drasalor.lago.lfc.articletype.model;

import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;

public class ArticleTypeConverter {

	
	private ArticleTypeConverter() {
		// Prevent instantiation;
	}

	public static ArticleTypeBasicsRowModel articleTypeToBasicsRowModel(
			ArticleType articleType) {
		
		ArticleTypeBasicsRowModel row = new ArticleTypeBasicsRowModel();
		// The article type and its AtyData must be non-null, or the getter calls below throw
		// NullPointerException.
		AtyData atyData = articleType.getArticleTypeData();
		row.setId(atyData.getAtykeyi());
		row.setName(atyData.getAtybezc());
		row.setImportKey(atyData.getAtyinac());
		row.setParentId(atyData.getAtyatykeyi());
		
		return row;
	}

	public static ArticleTypeBasicsRowModel getInstance(AtyKeyObj atyKey,
			AtyKeyObj parentAtyKey) {

		ArticleTypeBasicsRowModel row = new ArticleTypeBasicsRowModel();
		
		// A null key is skipped and its field keeps the row's default, so getInstance(null,
		// parentKey) yields a row with only the parent id set.
		if (atyKey != null) {
			row.setId(atyKey.getAtykeyi());
		}
		
		if (parentAtyKey != null) {
			row.setParentId(parentAtyKey.getAtykeyi());
		}
		
		return row;
	}

}
