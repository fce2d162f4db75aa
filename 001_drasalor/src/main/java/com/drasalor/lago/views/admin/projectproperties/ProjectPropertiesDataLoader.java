/*
 * Loads the property types of one project type for the project properties table and turns each
 * into a row of display strings. preloadRowDatas queries the catalog-owned types in stored order,
 * converts them, and fills an ordered cache plus a key-to-position map. loadRowDatas and
 * getRowIndex answer only from these maps, so they depend on a preload since the last
 * handleRowDataUpdate, which empties both. Cell texts come from the resource manager inherited
 * from AdminDataLoader.
 */
package com.drasalor.lago.views.admin.projectproperties;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.ProjectPropertiesListResId;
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
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class ProjectPropertiesDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

	private final StructuredDataInfo structuredDataInfo;
	/**
	 * Insertion-ordered so that the iterator returned by preloadRowDatas yields rows in database
	 * order.
	 */
	private final Map<DefaultEntryKey, StructuredDataTO> cache = new LinkedHashMap<>();
	/**
	 * Maps a row key to its 0-based position in the last preload; it is rebuilt together with the
	 * cache.
	 */
	private final Map<DefaultEntryKey, Integer> keyToIndexMap;
	private SortKey sortKey;
	private final KtyKeyObj projectTypeKey;

	public ProjectPropertiesDataLoader(CMCursorFactory cursorFactory, Locale locale, KtyKeyObj projectTypeKey) {
		super(cursorFactory, locale);
		this.projectTypeKey = projectTypeKey;
		this.keyToIndexMap = new HashMap<>();
		this.structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(ProjectPropertiesColumnEnum.values()), false);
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
		return 1;
	}

	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		// Row keys are the decimal property-type key set by convert; a non-numeric key makes
		// parseInt throw NumberFormatException.
		return new int[] { Integer.parseInt(rowData.getKey()) };
	}

	public PtyKeyObj getRowKey(String rowDataKey) {
		return new PtyKeyObj(Integer.valueOf(rowDataKey));
	}

	public int getRowIndex(String rowDataKey) {
		// Returns -1 for keys not seen in the last preload, and for every key once the maps have
		// been cleared.
		return keyToIndexMap.getOrDefault(new DefaultEntryKey(Integer.valueOf(rowDataKey)), -1);
	}

	private void cacheRow(StructuredDataTO rowData) {
		cache.put(new DefaultEntryKey(Integer.valueOf(rowData.getKey())), rowData);
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		// Both maps are cleared first, so rows deleted since the previous load do not survive.
		keyToIndexMap.clear();
		cache.clear();
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			DataSetSelector selector = new DataSetSelector();
			PtyData conditionPtyData = new PtyData();
			conditionPtyData.setPtyktykeyi(projectTypeKey.getKtykeyi());
			conditionPtyData.setPtyotys(GenericPropertyOwnerEnum.Catalog.value);
			selector.add(conditionPtyData);
			selector.addDataSetsOrdering(new PtyData(), new int[] { 14 });

			List<PtyData> ptyDataList = DataSetTools.getRows(sqlAccess, PtyData.class, selector);
			// A counter object is needed because the lambda cannot change a local int; the stream
			// is sequential, so indices follow list order starting at 0.
			AtomicInteger index = new AtomicInteger();
			List<StructuredDataTO> dataTOList = ptyDataList.stream().map(type -> convertComplete(type, index.getAndIncrement()))
					.collect(Collectors.toList());

			for (int i = 0; i < dataTOList.size(); i++) {
				StructuredDataTO dataTO = dataTOList.get(i);
				cacheRow(dataTO);
				// If two rows shared a key, the later row's data and index would replace the
				// earlier ones.
				keyToIndexMap.put(new DefaultEntryKey(Integer.valueOf(dataTO.getKey())), i);
			}
			return cache.values().iterator();
		}
		catch (ComoException e) {
			// Database errors are rethrown as ServletEditorException, which this method throws
			// without declaring it.
			throw new ServletEditorException(e);
		}
	}

	private StructuredDataTO convertComplete(PtyData fieldData, int index) {
		return convert(fieldData, index, ProjectPropertiesColumnEnum.values());
	}

	private StructuredDataTO convert(PtyData fieldData, int index, ProjectPropertiesColumnEnum... columns) {
		StructuredDataTO retval = new StructuredDataTO();
		retval.setKey(String.valueOf(fieldData.getPtykeyi()));
		// The structure covers all columns, so a row converted with only some columns still has a
		// slot for each column.
		ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(ProjectPropertiesColumnEnum.values()));

		for (ProjectPropertiesColumnEnum column : columns) {
			String columnValue = getColumnValue(fieldData, index, column);
			columnStructure.setColumnValue(column, columnValue);
		}
		retval.setColumnData(columnStructure.getColumnValues());

		return retval;
	}

	private String getColumnValue(PtyData fieldData, int index, ProjectPropertiesColumnEnum column) {
		String columnValue;
		switch (column) {
		case NUMBER:
			// Shown 1-based: the row at index 0 displays "1".
			columnValue = String.valueOf(index + 1);
			break;
		case NAME:
			columnValue = fieldData.getPtybezc();
			break;
		case TYPE:
			// With a menu key of 0 the field type is shown; any nonzero key shows the menu text
			// instead.
			if (fieldData.getPtymnukeys() == 0) {
				columnValue = formatFieldTypesEnum(FieldTypesEnum.getEnum(fieldData.getPtytyps()));
			}
			else {
				columnValue = resourceMgr.getText(ProjectPropertiesListResId.Menu);
			}
			break;
		case LENGTH:
			// Lengths of 0 or less show the hidden-cell text instead of a number.
			columnValue = (fieldData.getPtylens() > 0) ? Short.toString(fieldData.getPtylens()) :
					resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
			break;

		case EDITABLE:
			columnValue = formatBoolValue(LagoFieldFlags.EDITABLE.isSet(fieldData.getPtyflgi()));
			break;

		case NOT_EMPTY:
			columnValue = formatBoolValue(LagoFieldFlags.NOTEMPTY.isSet(fieldData.getPtyflgi()));
			break;

		case PRIVILEGED:
			columnValue = formatBoolValue(LagoFieldFlags.CATEGORY_1.isSet(fieldData.getPtyflgi()));
			break;

		case PLACEHOLDER:
			// The flag is negated: the column shows yes when NOTPLACEHOLDER is not set.
			columnValue = formatBoolValue(! LagoFieldFlags.NOTPLACEHOLDER.isSet(fieldData.getPtyflgi()));
			break;

		case TEXT_CHUNK:
			columnValue = formatBoolValue(LagoFieldFlags.TEXT_CHUNK.isSet(fieldData.getPtyflgi()));
			break;

		case EDIT_IN_TRANSL:
			columnValue = formatBoolValue(LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.isSet(fieldData.getPtyflgi()));
			break;

		case INDEXABLE:
			columnValue = formatBoolValue(LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(fieldData.getPtyflgi()));
			break;

		case MOBILE:
			columnValue = formatBoolValue(LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.isSet(fieldData.getPtyflgi()));
			break;

		case CREATE_HEAD_VARIANT_IF_DIFFERS:
			columnValue = formatBoolValue(LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(fieldData.getPtyflgi()));
			break;
		case HIDE_DURING_EXPORT:
			columnValue = formatBoolValue(LagoFieldFlags.HIDE_DURING_EXPORT.isSet(fieldData.getPtyflgi()));
			break;


		default:
			throw new ServletEditorException("The column is not supported");
		}
		return columnValue;
	}

	private String formatBoolValue(boolean value) {
		// False uses the same hidden-cell text that LENGTH shows for non-positive lengths, not a
		// separate word.
		return value ? resourceMgr.getText(CommonStringsResId.CommonStrings_yes) :
				resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
	}


	private String formatFieldTypesEnum(FieldTypesEnum val) {
		switch (val) {
		case FIELDTYPE_CHAR:
			return resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_CHAR);
		case FIELDTYPE_DATE:
			return resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_DATE);
		case FIELDTYPE_DATETIME:
			return resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_DATETIME);
		case FIELDTYPE_FLOAT:
			return resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_FLOAT);
		case FIELDTYPE_INTEGER:
			return resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_INTEGER);
		case FIELDTYPE_MONEY:
			return resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_MONEY);
		case FIELDTYPE_UNUSED:
			return resourceMgr.getText(EnumsResourcesResId.FIELDTYPE_UNUSED);
		default:
			// Field types without a case here are shown as "???".
			return "???";
		}
	}

	/**
	 * Reads the full rows for the given keys directly from the database, bypassing the cache.
	 */
	public List<PtyData> getTypeDatas(List<Integer> keyList) {
		List<PtyKeyObj> fieldKeys = keyList.stream().map(s -> new PtyKeyObj(s)).collect(Collectors.toList());
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return DataSetTools.getRows(sqlAccess,fieldKeys);
		}
		catch (ComoException e) {
			throw new ServletEditorException(e);
		}
	}

	@Override
	public void handleRowDataUpdate(List<String> rowDataKeys) {
		// Ignores which keys changed and drops everything; the next preload rebuilds the maps.
		cache.clear();
		keyToIndexMap.clear();
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		// Answers only from the cache: keys not loaded since the last preload give null entries,
		// so the result keeps the size of entryKeys.
		return entryKeys.stream().map(DefaultEntryKey::new).map(cache::get).collect(Collectors.toList());
	}

	@Override
	public SortKey getInitialSorting() {
		// Defaults to the NUMBER column on the first call and keeps that object until
		// setInitialSorting replaces it.
		if (sortKey == null) {
			sortKey = new SortKey(ProjectPropertiesColumnEnum.NUMBER.getId(), false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

}
