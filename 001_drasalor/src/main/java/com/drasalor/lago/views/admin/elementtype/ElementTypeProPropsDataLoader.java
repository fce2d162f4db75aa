/*
 * Supplies the table rows for the property types of one element type, built as FieldDefModel
 * entries from the master data cache rather than through a database cursor. preloadRowDatas builds
 * every row once and caches it by row key in insertion order. loadRowDatas then serves requested
 * keys from that cache alone, so it finds nothing before a preload has run. The column layout,
 * including per-column widths, comes from FieldDefColumnEnum.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.fields.model.FieldDefConverter;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.fields.model.FieldDefType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyUtil;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.views.admin.elementtypeproperty.EleTypePropertiesViewContext;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnEnum;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnValueProvider;
import com.drasalor.lago.views.common.AdminDataLoader;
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

public class ElementTypeProPropsDataLoader extends AdminDataLoader implements IDataLoader<FieldDefModel> {

	private final EleTypePropertiesViewContext context;
	private final IMasterDataAccessor masterDataAccessor;
	private final StructuredDataInfo structuredDataInfo;

	/**
	 * Set to a default by getInitialSorting on first use, or replaced by setInitialSorting.
	 */
	private SortKey sortKey;
	private Integer selectedCategoryId;
	/**
	 * Filled by preloadRowDatas; the LinkedHashMap keeps the sorted property key order, and models
	 * sharing a row key keep only the last one put.
	 */
	private final Map<IEntryKey, FieldDefModel> preloadFieldDefs = new LinkedHashMap<>();

	public static final String USERFIELD_NODE_MARKER = "USER_FIELDS";

	public ElementTypeProPropsDataLoader(EleTypePropertiesViewContext context, IMasterDataAccessor masterDataAccessor,
			CMCursorFactory cursorFactory, RightsChecker rightsChecker, Locale locale) {
		super(cursorFactory, locale);
		this.context = context;
		this.masterDataAccessor = masterDataAccessor;

		// Called after super(...) has run, so it uses the locale held by the base class.
		this.structuredDataInfo = createStructuredDataInfo(Arrays.asList(FieldDefColumnEnum.values()));
	}

	@Override
	protected StructuredDataInfo createStructuredDataInfo(List<? extends IBaseColumn> columns) {
		StructuredDataInfo sDataInfo = new StructuredDataInfo(this.locale, columns, true, true);

		// Widths are read column by column in list order, so index i of the array matches column
		// i.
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
		return new FieldDefColumnValueProvider(locale, resourceMgr);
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
	public SortKey getInitialSorting() {
		if (sortKey == null)
			sortKey = new SortKey(FieldDefColumnEnum.FieldNumber.id, false);
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public Iterator<FieldDefModel> preloadRowDatas(String sortColumnId) {
		try {
			// Cleared first so rows from an earlier preload do not linger; the sort column
			// argument is not used, and rows come in sorted property key order.
			preloadFieldDefs.clear();
			for (FieldDefModel fieldDef : preloadRowDatas()) {
				preloadFieldDefs.put(new DefaultEntryKey(getRowKey(fieldDef)), fieldDef);
			}
			return preloadFieldDefs.values().iterator();
		} catch (ComoException e) {
			// The ComoException is rethrown unchecked because this interface method declares no
			// checked exception.
			throw new ComoRuntimeException(e);
		}
	}

	private List<FieldDefModel> preloadRowDatas() throws ComoException {
		// Property types are resolved in the order of the element type's sorted generic property
		// type keys, using the accessor for the same project type.
		GenericPropertyTypeAccessor propTypeAcc = masterDataAccessor.getGenericPropertyTypes(context.projectTypeKey);

		return Arrays.stream(masterDataAccessor.getElementTypes(context.projectTypeKey)
				.getElementType(context.elementTypeKey).getSortedGenericPropertyTypeKeys())
				.map(propTypeAcc::getPropertyType).map(GenericPropertyType::getPropertyTypeData)
				.map(ptyData -> {
					// Each property type becomes a default transfer object and then a field
					// definition bound to this element type key with master type MASTER_ELETYPE.
					FieldDefModel field = FieldDefConverter.userfieldDescriptorToFieldDef(GenericPropertyUtil.createDefaultTO(ptyData),
							context.elementTypeKey.getEtykeyi(), FieldMasterTypeEnum.MASTER_ELETYPE, FieldDefType.ELEMENT_TYPE);
					// The property type key is kept on the field, and every row is given the same
					// database field name.
					field.setPtyId(ptyData.getPtykeyi()); 
					field.setDbName(PflData.getPflFieldName(5));
					return field;
				})
				.toList();
	}
	
	@Override
	public List<FieldDefModel> loadRowDatas(List<IEntryKey> entryKeys) {
		List<FieldDefModel> models = new ArrayList<>();
		// Keys without a cached model are skipped, so the result can be shorter than the request;
		// its order follows entryKeys.
		for (IEntryKey entryKey : entryKeys) {
			FieldDefModel model = preloadFieldDefs.get(entryKey);
			if (model != null) {
				models.add(model);
			}
		}
		return models;
	}

	@Override
	public void handleRowDataUpdate(List<String> rowDataKeys) {
	}
	
	public void setSelectedCategoryId(Integer categoryId) {
		this.selectedCategoryId = categoryId;
	}

	public Integer getSelectedCategoryId() {
		return this.selectedCategoryId;
	}
}
