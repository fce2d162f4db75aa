/*
 * Lists the basic rows of the selected article type, keyed by each row's integer id and sorted by
 * name by default. preloadRowDatas fetches all rows for the selection in one handler call.
 * loadRowDatas fetches each requested row separately by id. Values are shown through the name and
 * import-key columns.
 */
package com.drasalor.lago.views.admin.articletype.dataloaders;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.handler.IArticleTypeHandler;
import com.drasalor.lago.lfc.articletype.model.ArticleTypeBasicsRowModel;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ArticleTypeBasicsDataLoader extends ArticleTypeDataLoader implements IDataLoader<ArticleTypeBasicsRowModel> {
	/**
	 * Built from both basics columns, name then import key.
	 */
	private final StructuredDataInfo structuredDataInfo = createStructuredDataInfo(Arrays.asList(ArticleTypeBasicsColumnEnum.values()));

	private SortKey sortKey;

	public ArticleTypeBasicsDataLoader(CMCursorFactory cursorFactory, IArticleTypeHandler articleTypeHandler, Locale locale) {
		super(articleTypeHandler, cursorFactory, locale);
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<ArticleTypeBasicsRowModel> getColumnValueProvider() {
		// A new stateless provider is returned on each call.
		return new ArticleTypeBasicsColumnValueProvider();
	}

	@Override
	public int getRowKeyLength() {
		// The length is taken from the field count of the article type key object.
		return new AtyKeyObj().numFields();
	}

	@Override
	public int[] getRowKey(ArticleTypeBasicsRowModel rowData) {
		return new int[] {rowData.getId()};
	}

	@Override
	public SortKey getInitialSorting() {
		if (sortKey == null) {
			// Lazily defaults to the name column with the flag false.
			sortKey = new SortKey(ArticleTypeBasicsColumnEnum.NAME.id, false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public Iterator<ArticleTypeBasicsRowModel> preloadRowDatas(String sortColumnId) {
		try {
			// A checked ComoException from the handler is rethrown wrapped in RuntimeException.
			List<ArticleTypeBasicsRowModel> basicRows = articleTypeHandler.getBasicRows(selectedArticleTypeId);
			return basicRows.iterator();
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<ArticleTypeBasicsRowModel> loadRowDatas(List<IEntryKey> entryKeys) {
		try {
			List<ArticleTypeBasicsRowModel> models = new ArrayList<>();
			// The first part of each key is read as the row id. There is one handler call per key,
			// results come back in key order, and each result is added as returned.
			for (IEntryKey iEntryKey : entryKeys) {
				int id = iEntryKey.getKeyPart(0);
				ArticleTypeBasicsRowModel row = articleTypeHandler.getBasicRowById(id);
				models.add(row);
			}
			return models;
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void handleRowDataUpdate(List<String> rowDataKeys) {
	}

}
