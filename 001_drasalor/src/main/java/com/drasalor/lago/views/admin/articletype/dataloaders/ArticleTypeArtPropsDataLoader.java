/*
 * Builds a tree of article-property field definitions for the selected article type. Each main
 * node from the handler is followed by a virtual user-fields node and the user fields of that
 * node's property type. preloadRowDatas fills an insertion-ordered cache keyed by row key, and
 * loadRowDatas answers only from that cache, so preloading must come first. The category id and
 * the assigned and unassigned flags are passed to the handler, so they must be set before
 * preloading.
 */
package com.drasalor.lago.views.admin.articletype.dataloaders;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.articletype.handler.IArticleTypeHandler;
import com.drasalor.lago.lfc.fields.handler.FieldDefHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnEnum;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnValueProvider;
import com.drasalor.lago.views.common.IBaseColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ArticleTypeArtPropsDataLoader extends ArticleTypeDataLoader implements IDataLoader<FieldDefModel> {
	private final StructuredDataInfo structuredDataInfo;

	private final FieldDefHandler fieldDefHandler;

	private IDataLoader.SortKey sortKey;
	private Integer selectedCategoryId;
	private boolean showUnassigned;
	private boolean showAssigned;

	/**
	 * Maps each row key to its model in the order preloadRowDatas inserted them; cleared at the
	 * start of each preload.
	 */
	private final Map<IEntryKey, FieldDefModel> preloadFieldDefs = new LinkedHashMap<>();

	/**
	 * Created once in the constructor; every getter call returns this same instance until it is
	 * replaced through the setter.
	 */
	private IColumnValueProvider<FieldDefModel> columnValueProvider;

	/**
	 * Stored as the dbName of each virtual user-fields node.
	 */
	public static final String USERFIELD_NODE_MARKER = "USER_FIELDS";

	public ArticleTypeArtPropsDataLoader(CMCursorFactory cursorFactory, IArticleTypeHandler articleTypeHandler,
			FieldDefHandler fieldDefHandler, Locale locale) {
		super(articleTypeHandler, cursorFactory, locale);
		this.structuredDataInfo = createStructuredDataInfo(Arrays.asList(FieldDefColumnEnum.values()));
		this.fieldDefHandler = fieldDefHandler;
		columnValueProvider = new FieldDefColumnValueProvider(this.locale, resourceMgr);
	}

	@Override
	protected StructuredDataInfo createStructuredDataInfo(List<? extends IBaseColumn> columns) {
		// The override copies each column's own width into the widths array, index by index in
		// column order.
		StructuredDataInfo sDataInfo = new StructuredDataInfo(locale, columns, true, true);
		int[] columnWidths = new int[columns.size()];
		for (int i = 0; i < columns.size(); i++) {
			columnWidths[i] = columns.get(i).getColumnWidth();
		}
		sDataInfo.setColumnWidths(columnWidths);
		return sDataInfo;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<FieldDefModel> getColumnValueProvider() {
		return columnValueProvider;
	}

	@Override
	public int getRowKeyLength() {
		return FieldDefModel.getRowKeyLength();
	}

	@Override
	public int[] getRowKey(FieldDefModel model) {
		return FieldDefModel.getRowKey(model);
	}

	@Override
	public IDataLoader.SortKey getInitialSorting() {
		if (sortKey == null) {
			sortKey = new IDataLoader.SortKey(FieldDefColumnEnum.FieldNumber.id, false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(IDataLoader.SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public Iterator<FieldDefModel> preloadRowDatas(String sortColumnId) {
		try {
			// Clearing first drops the rows of any earlier selection, so loadRowDatas cannot
			// return them.
			preloadFieldDefs.clear();
			Map<Integer, FieldDefModel> fieldDefs = preloadRowDatasMainNodes(sortColumnId);
			// The map keys are sorted ascending, so main nodes go in by key order whatever the
			// map's own iteration order is; for keys 3, 1, 2 the nodes go in as 1, 2, 3.
			List<Integer> orderNumbers = new ArrayList<>(fieldDefs.keySet());
			orderNumbers.sort(Integer::compareTo);
			for (Integer orderNumber : orderNumbers) {
				FieldDefModel fieldDef = fieldDefs.get(orderNumber);
				preloadFieldDefs.put(new DefaultEntryKey(getRowKey(fieldDef)), fieldDef);
				// An unassigned main node gets no children. An assigned one is followed directly
				// by its virtual node and user fields, each marked with the main node's inherited
				// flag. A row key that is already present keeps its first position but takes the
				// later model.
				if (!fieldDef.isUnassigned()) {
					List<FieldDefModel> userFields = getUserfieldNodes(fieldDef.getFieldNumber(), fieldDefs);
					for (FieldDefModel fieldDefModel : userFields) {
						fieldDefModel.setInherited(fieldDef.isInherited());
						preloadFieldDefs.put(new DefaultEntryKey(getRowKey(fieldDefModel)), fieldDefModel);
					}
				}
			}
			return preloadFieldDefs.values().iterator();
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public Map<Integer, FieldDefModel> preloadRowDatasMainNodes(String sortColumnId) throws ComoException {
		// Passes null as the category id and false for both flags when their setters were never
		// called.
		return fieldDefHandler.getArticleTypeArtPropertiesFieldDefs(selectedArticleTypeId, selectedCategoryId, showAssigned,
				showUnassigned);
	}

	@Override
	public List<FieldDefModel> loadRowDatas(List<IEntryKey> entryKeys) {
		List<FieldDefModel> models = new ArrayList<>();
		for (IEntryKey entryKey : entryKeys) {
			// Keys missing from the cache are skipped, and the output follows the order of
			// entryKeys.
			FieldDefModel model = preloadFieldDefs.get(entryKey);
			if (model != null)
				models.add(model);
		}
		return models;
	}

	@Override
	public void handleRowDataUpdate(List<String> rowDataKeys) {
	}

	/**
	 * Gets the virtual node of all user fields of article properties that have the specified parent key.
	 * 
	 * @param parentKey the parent key
	 * @param fieldMap the main nodes to look up the parent in
	 * @return a list containing the virtual user field node and all user fields of the parent node
	 */

	private List<FieldDefModel> getUserfieldNodes(int parentKey, Map<Integer, FieldDefModel> fieldMap) {
		List<FieldDefModel> nodes = new ArrayList<>();
		// The virtual node is always the first element, even when the parent lookup fails.
		FieldDefModel userFieldsMainNode = new FieldDefModel(null);
		userFieldsMainNode.setUiName(resourceMgr.getText(CatalogsResId.TabUserFields));
		userFieldsMainNode.setMasterType(FieldMasterTypeEnum.MASTER_PROPTYPE);
		userFieldsMainNode.setDbName(USERFIELD_NODE_MARKER);
		userFieldsMainNode.setType(FieldTypesEnum.FIELDTYPE_CHAR);
		nodes.add(userFieldsMainNode);
		// The parent is looked up by the field number passed in; if no entry matches, the list
		// holds only the virtual node, with no parent key, property type or children.
		FieldDefModel parent = fieldMap.get(parentKey);
		if (parent != null) {
			userFieldsMainNode.setParentKey(parent.getKey());
			userFieldsMainNode.setFtyId(parent.getFtyId());
			userFieldsMainNode.setInherited(parent.isInherited());
			List<FieldDefModel> userFields = getUserfields(userFieldsMainNode);
			for (FieldDefModel uf : userFields) {
				// Each user field is placed under the virtual node's real key and takes the
				// parent's inherited flag.
				uf.setParentKey(userFieldsMainNode.getRealKey());
				uf.setInherited(parent.isInherited());
				nodes.add(uf);
			}
		}
		return nodes;
	}

	private List<FieldDefModel> getUserfields(FieldDefModel userfieldsNode) {
		// The virtual node's property type id selects which table of property-type field
		// definitions is read.
		FtyKeyObj ftyKey = new FtyKeyObj(userfieldsNode.getFtyId());
		try {
			List<FieldDefModel> models = new ArrayList<>();
			for (FieldDefModel field : fieldDefHandler.getFieldDefsForTable(FieldDefType.ARTICLE_PROPERTY_TYPE,
					ftyKey.getFtykeyi())) {
				// Field definitions with a negative field number are left out; zero and above are
				// kept.
				if (field.getFieldNumber() >= 0)
					models.add(field);
			}
			return models;
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	public void setSelectedCategoryId(Integer categoryId) {
		this.selectedCategoryId = categoryId;
	}

	public Integer getSelectedCategoryId() {
		return selectedCategoryId;
	}

	public void setShowUnassigned(boolean showUnassigned) {
		this.showUnassigned = showUnassigned;
	}

	public void setShowAssigned(boolean showAssigned) {
		this.showAssigned = showAssigned;
	}

	public void setColumnValueProvider(IColumnValueProvider<FieldDefModel> columnValueProvider) {
		this.columnValueProvider = columnValueProvider;
	}

}
