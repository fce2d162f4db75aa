package com.drasalor.lago.views.admin.articletype.dataloaders;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.handler.IArticleTypeHandler;
import com.drasalor.lago.lfc.fields.handler.FieldDefHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnEnum;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnValueProvider;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Loads the price field definitions of the selected article type, keyed by field number.
 */
public class ArticleTypePriceFieldsDataLoader extends ArticleTypeDataLoader implements IDataLoader<FieldDefModel> {

	/**
	 * Built once per instance from every FieldDefColumnEnum column.
	 */
	private final StructuredDataInfo structuredDataInfo = createStructuredDataInfo(
			Arrays.asList(FieldDefColumnEnum.values()));

	private final FieldDefHandler fieldDefHandler;
	private SortKey sortKey;

	/**
	 * Data loader for the article type price fields.
	 *
	 * @param cursorFactory
	 *                           {@link CMCursorFactory} db connection
	 * @param articleTypeHandler
	 *                           {@link IArticleTypeHandler} handler for article type data
	 * @param fieldDefHandler
	 *                           {@link FieldDefHandler} field def handler.
	 * @param locale
	 *                           {@link Locale} locale.
	 */
	public ArticleTypePriceFieldsDataLoader(CMCursorFactory cursorFactory, IArticleTypeHandler articleTypeHandler,
			FieldDefHandler fieldDefHandler, Locale locale) {
		super(articleTypeHandler, cursorFactory, locale);
		this.fieldDefHandler = fieldDefHandler;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return this.structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<FieldDefModel> getColumnValueProvider() {
		return new FieldDefColumnValueProvider(this.locale, this.resourceMgr);
	}

	@Override
	public int getRowKeyLength() {
		// This must match getRowKey, which returns only the field number.
		return 1;
	}

	@Override
	public int[] getRowKey(FieldDefModel model) {
		return new int[] { model.getFieldNumber() };
	}

	@Override
	public SortKey getInitialSorting() {
		if (this.sortKey == null) {
			this.sortKey = new SortKey(FieldDefColumnEnum.FieldNumber.id, false);
		}
		return this.sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public Iterator<FieldDefModel> preloadRowDatas(String sortColumnId) {
		// 1. Ask the handler to fetch price field definitions.
		// 2. If fetched, return the fieldDefs iterator.
		//    Otherwise, an exception is thrown by the fieldDefHandler.
		try {
			List<FieldDefModel> fieldDefs = this.fieldDefHandler
					.getFieldDefsForTable(FieldDefType.ARTICLE_TYPE_PRICE, this.selectedArticleTypeId);
			return fieldDefs.iterator();
		} catch (ComoException e) {
			// The ComoException is rethrown unchecked, with the original kept as its cause.
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<FieldDefModel> loadRowDatas(List<IEntryKey> entryKeys) {
		try {
			List<FieldDefModel> models = new ArrayList<>();

			// 1. Fetch field defs and convert them to a map
			Map<Integer, FieldDefModel> fieldMap = this.fieldDefHandler
					.getFieldDefsForTable(FieldDefType.ARTICLE_TYPE_PRICE, this.selectedArticleTypeId).stream()
					.collect(Collectors.toMap(FieldDefModel::getFieldNumber, Function.identity()));

			// 2. Extract field number from each entry key
			// and use that to get the field def from the map,
			// if no field def is found, and the field number is 0, we decrease the field number.
			for (IEntryKey entryKey : entryKeys) {
				// The result keeps the order and size of entryKeys. A key with no matching
				// definition adds null.
				int fieldNumber = entryKey.getKeyPart(0);
				FieldDefModel fieldDefModel = fieldMap.get(fieldNumber);
				// For key 0 with no definition 0, the definition stored under -1 is used, if there
				// is one.
				if (fieldDefModel == null && fieldNumber == 0) {
					fieldDefModel = fieldMap.get(fieldNumber - 1);
				}
				models.add(fieldDefModel);
			}

			return models;
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Nothing is cached here, because each load fetches the definitions again.
	 */
	@Override
	public void handleRowDataUpdate(List<String> rowDataKeys) {
	}
}
