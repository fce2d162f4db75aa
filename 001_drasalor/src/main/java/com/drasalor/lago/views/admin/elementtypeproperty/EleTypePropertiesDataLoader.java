/*
 * Builds the rows of an admin table that lists the property types of one element type, with
 * localized column texts, from database data. preloadRowDatas opens a cursor, reads the element
 * type and its property assignments for the given category in stored order, and appends the
 * remaining property types unless the configuration asks for assigned ones only. Each property
 * type becomes a StructuredDataTO, which is kept in an insertion-ordered cache and a
 * key-to-position map. loadRowDatas, getRowIndex and isAssignedToCurrentElementType read only
 * these maps, so preloadRowDatas must run first. handleRowDataUpdate empties both maps until the
 * next preload.
 */
package com.drasalor.lago.views.admin.elementtypeproperty;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.elementpropertytype.ElementPropertyType;
import com.drasalor.lago.lfc.elementpropertytype.ElementPropertyTypesAccessor;
import com.drasalor.lago.lfc.elementpropertytype.ElementPropertyTypesLoader;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ElementTypePropertiesListResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.views.admin.lfs.servlets.ServletEditorException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class EleTypePropertiesDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

	private final StructuredDataInfo structuredDataInfo;
	/** This is required for getting all properties that are not assigned yet. */
	private final EtyKeyObj elementTypeKey;
	/**
	 * Limits the assigned properties to those linked to this hierarchy category through an OhzData
	 * assignment of the element-type/property-category kind.
	 */
	private final HirKeyObj categoryKey;
	/**
	 * Decides in preloadRowDatas whether unassigned property types are appended after the assigned
	 * ones.
	 */
	private final IConfigurationAccessor configurationAccessor;
	/**
	 * Keyed by the numeric property type key. Insertion order is kept, so the iterator returned by
	 * preloadRowDatas follows the row list order.
	 */
	private final Map<DefaultEntryKey, StructuredDataTO> cache = new LinkedHashMap<>();
	/** Maps each row key to its position in the preloaded row list. */
	private final Map<DefaultEntryKey, Integer> keyToIndexMap = new HashMap<>();
	/**
	 * Stored as a row's additional information to mark properties already assigned to this element
	 * type.
	 */
	public static final String ASSIGNED_TO_CURRENT_ELEMENT_TYPE = "ASSIGNED_TO_CURRENT_ELEMENT_TYPE";
	/**
	 * Null until set or until getInitialSorting first builds the default.
	 */
	private SortKey sortKey;

	public EleTypePropertiesDataLoader(final CMCursorFactory cursorFactory, final Locale locale, final EtyKeyObj elementTypeKey, final HirKeyObj categoryKey, final IConfigurationAccessor configurationAccessor) {
		super(cursorFactory, locale);
		this.elementTypeKey = elementTypeKey;
		this.categoryKey = categoryKey;
		this.configurationAccessor = configurationAccessor;
		// Columns come from the enum in declaration order, and each row carries one value per
		// column.
		structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(EleTypePropertiesColumnEnum.values()), false);
	}

	public EtyKeyObj getElementTypeKey() {
		return elementTypeKey;
	}

	public HirKeyObj getCategoryKey() {
		return categoryKey;
	}

	public IConfigurationAccessor getConfigurationAccessor() {
		return configurationAccessor;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
	}

	@Override
	public int getRowKeyLength() {
		// Rows are identified by a single int, the property type key.
		return 1;
	}

	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		// The key string is the property type key set in convert. A non-numeric key throws
		// NumberFormatException.
		return new int[] { Integer.parseInt(rowData.getKey()) };
	}

	public boolean isAssignedToCurrentElementType(final String rowDataKey) {
		// Returns false when the row is not cached, for example before the first preload or after
		// handleRowDataUpdate.
		final StructuredDataTO dataTO = cache.get(new DefaultEntryKey(new int[] { Integer.valueOf(rowDataKey) }));
		return dataTO != null && ASSIGNED_TO_CURRENT_ELEMENT_TYPE.equals(dataTO.getAdditionalInformation());
	}

	public PtyKeyObj getRowKey(final String rowDataKey) {
		return new PtyKeyObj(Integer.valueOf(rowDataKey));
	}

	public int getRowIndex(final String rowDataKey) {
		// Returns -1 for keys not seen in the last preload.
		return keyToIndexMap.getOrDefault(new DefaultEntryKey(new int[] { Integer.valueOf(rowDataKey) }), -1);
	}

	private void cacheRow(final StructuredDataTO rowData) {
		// If two rows share a key, the later row replaces the earlier value but keeps the first
		// one's place in iteration order.
		cache.put(new DefaultEntryKey(new int[] { Integer.valueOf(rowData.getKey()) }), rowData);
	}

	/**
	 * Selects the PozData rows whose owner is this element type with master type ElementType.
	 * These are combined with PtyData and with OhzData limited to this category and assignment
	 * type. The rows are sorted by the PozData column given by index 3, and this order becomes the
	 * row numbering.
	 */
	private List<PozData> getAssignedProperties(final SQLAccess sqlAccess) throws ComoException {
		final DataSetSelector pozSelector = new DataSetSelector();
		final PozData conditionPozData = new PozData();
		conditionPozData.setPozobjkeyi(elementTypeKey.getEtykeyi());
		conditionPozData.setPozmtys(GenericPropertyMasterEnum.ElementType.value);
		pozSelector.add(conditionPozData);
		pozSelector.add(new PtyData());
		final OhzData ohzData = new OhzData();
		ohzData.setOhzhirkeyi(categoryKey.getHirkeyi());
		ohzData.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_ELEMENTTYPE_PROPTYPECATEG.value);
		pozSelector.add(ohzData);
		pozSelector.addDataSetsOrdering(new PozData(), new int[] { 3 });
		return DataSetTools.getRows(sqlAccess, PozData.class, pozSelector);
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(final String sortColumnId) {
		// Both maps are rebuilt from scratch, so rows from an earlier preload never linger.
		keyToIndexMap.clear();
		cache.clear();
		// The cursor is closed on exit. The returned iterator only walks the cache, so it does not
		// need the open cursor.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// The element type record supplies the key passed to the loader, which builds the set
			// of property types that can be looked up.
			final EtyData etyData = (EtyData) DataSetTools.getRow(sqlAccess, elementTypeKey);
			final List<PozData> pozDataList = getAssignedProperties(sqlAccess);
			final ElementPropertyTypesLoader loader = new ElementPropertyTypesLoader(sqlAccess, new KtyKeyObj(etyData.getEtyktykeyi()));
			final ElementPropertyTypesAccessor accessor = new ElementPropertyTypesAccessor(loader.getElementPropertyTypes());
			// First get the assigned ones. Keep the order!
			final List<ElementPropertyType> types = pozDataList.stream().map(pozData -> accessor.getElementPropertyType(new PtyKeyObj(pozData.getPozptykeyi()))).filter(Objects::nonNull).collect(Collectors.toList());
			if (!configurationAccessor.isShowAssignedOnly()) {
				// Now also add the others to the end of the list.
				final List<ElementPropertyType> tempTypes = accessor.getPropertyTypes();
				// Drops types already assigned to this element type so they are not added a second
				// time behind the assigned block.
				tempTypes.removeIf(type -> type.getAssignedElementTypes().contains(elementTypeKey));
				types.addAll(tempTypes);
			}
			// Lambdas cannot change a local int, so the counter is an AtomicInteger. It runs over
			// the combined list, giving assigned types positions 0..n-1 first.
			final AtomicInteger index = new AtomicInteger();
			// Example: three assigned and two unassigned types give indices 0 to 4. The NUMBER
			// column then reads 1, 2, 3, X, X.
			final List<StructuredDataTO> dataTOList = types.stream().map(type -> convertComplete(type.getPtyData(), index.getAndIncrement(), type.getAssignedElementTypes().contains(elementTypeKey))).toList();
			for (int i = 0; i < dataTOList.size(); i++) {
				StructuredDataTO dataTO = dataTOList.get(i);
				cacheRow(dataTO);
				// The stored position is the same index used for NUMBER, because both walk the
				// list in the same order.
				keyToIndexMap.put(new DefaultEntryKey(new int[] { Integer.valueOf(dataTO.getKey()) }), i);
			}
			return cache.values().iterator();
		} catch (ComoException e) {
			// The checked ComoException is rethrown wrapped in the unchecked
			// ServletEditorException.
			throw new ServletEditorException(e);
		}
	}

	private StructuredDataTO convertComplete(final PtyData fieldData, final int index, final boolean assignedToCurrentElementType) {
		return convert(fieldData, index, assignedToCurrentElementType, EleTypePropertiesColumnEnum.values());
	}

	private StructuredDataTO convert(final PtyData fieldData, final int index, final boolean assignedToCurrentElementType, final EleTypePropertiesColumnEnum... columns) {
		final StructuredDataTO retval = new StructuredDataTO();

		retval.setKey(String.valueOf(fieldData.getPtykeyi()));
		// The structure always covers every column, while only the columns passed in get values
		// set.
		final ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(EleTypePropertiesColumnEnum.values()));
		for (final EleTypePropertiesColumnEnum column : columns) {
			final String columnValue = getColumnValue(fieldData, index, assignedToCurrentElementType, column);
			columnStructure.setColumnValue(column, columnValue);
		}
		retval.setColumnData(columnStructure.getColumnValues());
		if (assignedToCurrentElementType) {
			retval.setAdditionalInformation(ASSIGNED_TO_CURRENT_ELEMENT_TYPE);
		}
		return retval;
	}

	private String getColumnValue(final PtyData fieldData, final int index, final boolean assignedToCurrentType, final EleTypePropertiesColumnEnum column) {
		return switch (column) {
			// Only assigned rows are numbered, starting at 1: index 0 shows "1". Unassigned rows
			// show "X".
			case NUMBER -> assignedToCurrentType ? String.valueOf(index + 1) : "X";
			case NAME -> fieldData.getPtybezc();
			// A non-zero menu key shows the localized Menu text. Otherwise the stored type code is
			// mapped to a field type name.
			case TYPE -> (fieldData.getPtymnukeys() == 0) ? formatFieldTypesEnum(FieldTypesEnum.getEnum(fieldData.getPtytyps())) : resourceMgr.getText(ElementTypePropertiesListResId.Menu);
			// A length of 0 or less shows the hidden cell content instead of a number.
			case LENGTH -> (fieldData.getPtylens() > 0) ? Short.toString(fieldData.getPtylens()) : resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
			case EDITABLE -> formatBoolValue(LagoFieldFlags.EDITABLE.isSet(fieldData.getPtyflgi()));
			case NOT_EMPTY -> formatBoolValue(LagoFieldFlags.NOTEMPTY.isSet(fieldData.getPtyflgi()));
			case PRIVILEGED -> formatBoolValue(LagoFieldFlags.CATEGORY_1.isSet(fieldData.getPtyflgi()));
			// The flag is stored negated, so a cleared NOTPLACEHOLDER flag shows as yes.
			case PLACEHOLDER -> formatBoolValue(!LagoFieldFlags.NOTPLACEHOLDER.isSet(fieldData.getPtyflgi()));
			case TEXT_CHUNK -> formatBoolValue(LagoFieldFlags.TEXT_CHUNK.isSet(fieldData.getPtyflgi()));
			case EDIT_IN_TRANSL -> formatBoolValue(LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.isSet(fieldData.getPtyflgi()));
			case INDEXABLE -> formatBoolValue(LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(fieldData.getPtyflgi()));
			case MOBILE -> formatBoolValue(LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.isSet(fieldData.getPtyflgi()));
			case CREATE_HEAD_VARIANT_IF_DIFFERS -> formatBoolValue(LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(fieldData.getPtyflgi()));
			case HIDE_DURING_EXPORT -> formatBoolValue(LagoFieldFlags.HIDE_DURING_EXPORT.isSet(fieldData.getPtyflgi()));
			// Reached only for enum columns not listed above.
			default -> throw new ServletEditorException("The column is not supported");
		};
	}

	private String formatBoolValue(final boolean value) {
		// False shows the hidden cell content, not a separate "no" text.
		return value ? resourceMgr.getText(CommonStringsResId.CommonStrings_yes) : resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
	}

	private String formatFieldTypesEnum(final FieldTypesEnum val) {
		return switch (val) {
			case FIELDTYPE_CHAR -> resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_CHAR);
			case FIELDTYPE_DATE -> resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_DATE);
			case FIELDTYPE_DATETIME -> resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_DATETIME);
			case FIELDTYPE_FLOAT -> resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_FLOAT);
			case FIELDTYPE_INTEGER -> resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_INTEGER);
			case FIELDTYPE_MONEY -> resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_MONEY);
			case FIELDTYPE_UNUSED -> resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_UNUSED);
			// Field types without a resource text show "???".
			default -> "???";
		};
	}

	/**
	 * Reads the PtyData rows for the given keys with a cursor of its own, independent of the
	 * cache.
	 */
	public List<PtyData> getTypeDatas(final List<Integer> keyList) {
		// Each key is passed on as the full integer value.
		final List<PtyKeyObj> fieldKeys = keyList.stream().map(s -> new PtyKeyObj(s)).toList();
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return DataSetTools.getRows(sqlAccess, fieldKeys);
		} catch (ComoException e) {
			throw new ServletEditorException(e);
		}
	}

	@Override
	public void handleRowDataUpdate(List<String> rowDataKeys) {
		// The passed keys are ignored: all cached rows are dropped, and lookups return null or -1
		// until the next preload.
		cache.clear();
		keyToIndexMap.clear();
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		// A key missing from the cache yields a null element in the list, which keeps its
		// position.
		return entryKeys.stream().map(DefaultEntryKey::new).map(cache::get).toList();
	}

	@Override
	public SortKey getInitialSorting() {
		// Defaults to sorting by the NUMBER column on first call, unless setInitialSorting stored
		// a key before.
		if (sortKey == null) {
			sortKey = new SortKey(EleTypePropertiesColumnEnum.NUMBER.getId(), false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * Supplies the show-assigned-only switch read on each preload.
	 */
	public interface IConfigurationAccessor {
		boolean isShowAssignedOnly();
	}
}
