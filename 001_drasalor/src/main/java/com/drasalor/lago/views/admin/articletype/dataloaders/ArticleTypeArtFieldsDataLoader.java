/*
 * Lists the field definitions attached to one article type as table rows, one row per field, keyed
 * by its field number. The selected article type id from the base loader picks the table.
 * preloadRowDatas fetches the full list, and loadRowDatas fetches it again and resolves the
 * requested keys against it by field number. Column layout and values come from the
 * field-definition column enum and its value provider.
 */
package com.drasalor.lago.views.admin.articletype.dataloaders;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.handler.IArticleTypeHandler;
import com.drasalor.lago.lfc.fields.handler.FieldDefHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnEnum;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnValueProvider;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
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

public class ArticleTypeArtFieldsDataLoader extends ArticleTypeDataLoader implements IDataLoader<FieldDefModel> {
	/**
	 * Built at field initialization from every field-definition column, in enum order.
	 */
	private final StructuredDataInfo structuredDataInfo = createStructuredDataInfo(Arrays.asList(FieldDefColumnEnum.values()));

	private final FieldDefHandler fieldDefHandler;

	private SortKey sortKey;

	public ArticleTypeArtFieldsDataLoader(CMCursorFactory cursorFactory, IArticleTypeHandler articleTypeHandler,
			FieldDefHandler fieldDefHandler, Locale locale) {
		super(articleTypeHandler, cursorFactory, locale);
		this.fieldDefHandler = fieldDefHandler;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<FieldDefModel> getColumnValueProvider() {
		// A new provider is created on each call, using the inherited locale and resource manager.
		return new FieldDefColumnValueProvider(locale, resourceMgr);
	}

	@Override
	public int getRowKeyLength() {
		return 1;
	}

	@Override
	public int[] getRowKey(FieldDefModel model) {
		return new int[] {model.getFieldNumber()};
	}

	@Override
	public SortKey getInitialSorting() {
		// Lazily defaults to the field-number column with the flag false; passing null to
		// setInitialSorting brings this default back on the next call.
		if (sortKey == null) {
			sortKey = new SortKey(FieldDefColumnEnum.FieldNumber.id, false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public Iterator<FieldDefModel> preloadRowDatas(String sortColumnId) {
		try {
			// When the article type handler carries a project type context, that id is copied into
			// the field handler before the lookup; loadRowDatas does not repeat this step.
			if (articleTypeHandler instanceof ProjectTypeContextAware) {
				ProjectTypeContextAware ptca = (ProjectTypeContextAware) articleTypeHandler;
				fieldDefHandler.setContextProjectTypeId(ptca.getContextProjectTypeId());
			}
			List<FieldDefModel> fieldDefs = fieldDefHandler.getFieldDefsForTable(FieldDefType.ARTICLE_TYPE,
					selectedArticleTypeId);
			return fieldDefs.iterator();
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<FieldDefModel> loadRowDatas(List<IEntryKey> entryKeys) {
		try {
			List<FieldDefModel> models = new ArrayList<>();
			// Collectors.toMap throws IllegalStateException if two field definitions share a field
			// number.
			Map<Integer, FieldDefModel> fieldMap = fieldDefHandler.getFieldDefsForTable(FieldDefType.ARTICLE_TYPE,
					selectedArticleTypeId)
					.stream().collect(Collectors.toMap(FieldDefModel::getFieldNumber, Function.identity()));
			// Output follows the order of entryKeys, and unknown keys are skipped: for keys 5, 9,
			// 2 with only fields 2 and 5 defined, the result is the model for 5, then the model
			// for 2.
			for (IEntryKey entryKey : entryKeys) {
				int fieldNumber = entryKey.getKeyPart(0);
				FieldDefModel model = fieldMap.get(fieldNumber);
				if (model != null)
					models.add(model);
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
