/*
 * Loads the properties that belong to one project variant type from the database and turns each
 * one into a StructuredDataTO, with one localized text per column, for a list view.
 * preloadRowDatas is the entry point. It clears both maps and queries the PtyData rows filtered by
 * the type key and owner kind, ordered by field 14. It then converts each row together with its
 * zero-based position and fills the cache and the key-to-position map. loadRowDatas and
 * getRowIndex read only those maps, so after handleRowDataUpdate clears them they return null
 * entries or -1 until preloadRowDatas runs again.
 */
package com.drasalor.lago.views.admin.projectvarianttypeproperties;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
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
import com.drasalor.lago.resources.enums.ProjectVariantTypePropertiesListResId;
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

public class ProjectVariantTypePropertiesDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

	private final StructuredDataInfo structuredDataInfo;

	/**
	 * Keyed by the row's integer key; because this is a LinkedHashMap, the iterator returned by
	 * preloadRowDatas yields rows in query order.
	 */
	private final Map<DefaultEntryKey, StructuredDataTO> cache = new LinkedHashMap<>();
	/**
	 * Maps a row key to its zero-based position in the last query result; it is rebuilt and
	 * cleared together with the cache.
	 */
	private final Map<DefaultEntryKey, Integer> keyToIndexMap;
	
	/**
	 * Stays null until it is set or until getInitialSorting fills in the default.
	 */
	private SortKey sortKey;
	
	private final KtyKeyObj projectTypeKey;

	public ProjectVariantTypePropertiesDataLoader(CMCursorFactory cursorFactory, Locale locale, KtyKeyObj projectTypeKey) {
		super(cursorFactory, locale);
		this.projectTypeKey = projectTypeKey;
		
		keyToIndexMap = new HashMap<>();
		structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(ProjectVariantTypePropertiesColumnEnum.values()), false);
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
		// One int per row, matching the single-element array built by getRowKey.
		return 1;
	}

	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		// Keys are built from getPtykeyi in convert, so parseInt sees a decimal integer string.
		return new int[] { Integer.parseInt(rowData.getKey()) };
	}
	
	public PtyKeyObj getRowKey(String rowDataKey) {
		return new PtyKeyObj(Integer.valueOf(rowDataKey));
	}
	
	public int getRowIndex(String rowDataKey) {
		// Returns -1 for a key that is not in the last load, including every key after
		// handleRowDataUpdate has cleared the map.
		return keyToIndexMap.getOrDefault(new DefaultEntryKey(Integer.valueOf(rowDataKey)), -1).intValue();
	}


	private void cacheRow(StructuredDataTO rowData) {
		cache.put(new DefaultEntryKey(Integer.valueOf(rowData.getKey())), rowData);
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		// Both maps are emptied first, so rows from an earlier load cannot remain when the query
		// returns fewer rows.
		keyToIndexMap.clear();
		cache.clear();

		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			final DataSetSelector selector = new DataSetSelector(new AbstractDataSet[0]);
			final PtyData conditionPtyData = new PtyData();
			// Filters on the project type key and the CatalogVariantType owner kind, the same two
			// values createEmptyPropertyData sets, so a newly created property shows up in this
			// list.
			conditionPtyData.setPtyktykeyi(projectTypeKey.getKtykeyi());
			conditionPtyData.setPtyotys(GenericPropertyOwnerEnum.CatalogVariantType.value);
			
			selector.add(conditionPtyData);
			// order the rows by PtyData field 14
			selector.addDataSetsOrdering(new PtyData(), new int[] { 14 });
			
			final List<PtyData> ptyDataList = DataSetTools.getRows(sqlAccess, PtyData.class, selector, new int[0]);

			// A lambda cannot change a captured local variable, so the counter lives in an
			// AtomicInteger; in this sequential stream the third row gets index 2 and its NUMBER
			// column shows "3".
			final AtomicInteger index = new AtomicInteger();
			final List<StructuredDataTO> dataTOList = ptyDataList
					.stream()
					.map(type -> convertComplete(type, index.getAndIncrement()))
					.collect(Collectors.toList());

			// Position i here equals the index that convert received, so getRowIndex and the
			// NUMBER column agree.
			for (int i = 0; i < dataTOList.size(); ++i) {
				final StructuredDataTO dataTO = dataTOList.get(i);
				cacheRow(dataTO);
				keyToIndexMap.put(new DefaultEntryKey(Integer.valueOf(dataTO.getKey())), Integer.valueOf(i));
			}
			return cache.values().iterator();
		}
		catch (final ComoException e) {
			// The cursor is closed by try-with-resources before the checked ComoException is
			// rethrown wrapped in ServletEditorException.
			throw new ServletEditorException(e);
		}
	}
	
	private StructuredDataTO convertComplete(PtyData fieldData, int index) {
		return convert(fieldData, index, ProjectVariantTypePropertiesColumnEnum.values());
	}
		
	/**
	 * The structure always covers every enum column, but only the columns passed in receive
	 * values; convertComplete passes all of them.
	 */
	private StructuredDataTO convert(PtyData fieldData, int index, ProjectVariantTypePropertiesColumnEnum... columns) {
		StructuredDataTO retval = new StructuredDataTO();

		retval.setKey(String.valueOf(fieldData.getPtykeyi()));

		ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(ProjectVariantTypePropertiesColumnEnum.values()));
		
		for (ProjectVariantTypePropertiesColumnEnum column : columns) {
			String columnValue = getColumnValue(fieldData, index, column);
			columnStructure.setColumnValue(column, columnValue);
		}

		retval.setColumnData(columnStructure.getColumnValues());
		return retval;
	}
	
	private String getColumnValue(PtyData fieldData, int index, ProjectVariantTypePropertiesColumnEnum column) {		
		String columnValue;
		
		switch (column) {
		case NUMBER:
			columnValue = String.valueOf(index + 1);
			break;
		case NAME:
			columnValue = fieldData.getPtybezc();
			break;
		case TYPE:
			// A nonzero menu key marks a menu property, which shows the menu label instead of its
			// field type.
			if (fieldData.getPtymnukeys() == 0) {
				columnValue = this.formatFieldTypesEnum(FieldTypesEnum.getEnum(fieldData.getPtytyps()));
			} else {
				columnValue = resourceMgr.getText(ProjectVariantTypePropertiesListResId.Menu);
			}
			break;
		case LENGTH:
			// A length of zero or less is shown with the same hidden-cell text that
			// formatBoolValue uses for false.
			columnValue = fieldData.getPtylens() > 0 ? Short.toString(fieldData.getPtylens()) : resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
			break;
		case EDITABLE:
			columnValue = this.formatBoolValue(LagoFieldFlags.EDITABLE.isSet(fieldData.getPtyflgi()));
			break;
		case NOT_EMPTY:
			columnValue = this.formatBoolValue(LagoFieldFlags.NOTEMPTY.isSet(fieldData.getPtyflgi()));
			break;
		case PRIVILEGED:
			columnValue = this.formatBoolValue(LagoFieldFlags.CATEGORY_1.isSet(fieldData.getPtyflgi()));
			break;
		case PLACEHOLDER:
			// The displayed value is inverted: "yes" appears only when the NOTPLACEHOLDER flag is
			// clear.
			columnValue = this.formatBoolValue(!LagoFieldFlags.NOTPLACEHOLDER.isSet(fieldData.getPtyflgi()));
			break;
		case TEXT_CHUNK:
			columnValue = this.formatBoolValue(LagoFieldFlags.TEXT_CHUNK.isSet(fieldData.getPtyflgi()));
			break;
		case EDIT_IN_TRANSL:
			columnValue = this.formatBoolValue(LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.isSet(fieldData.getPtyflgi()));
			break;
		case INDEXABLE:
			columnValue = this.formatBoolValue(LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(fieldData.getPtyflgi()));
			break;
		case MOBILE:
			columnValue = this.formatBoolValue(LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.isSet(fieldData.getPtyflgi()));
			break;
		case CREATE_HEAD_VARIANT_IF_DIFFERS:
			columnValue = this.formatBoolValue(LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(fieldData.getPtyflgi()));
			break;
		case HIDE_DURING_EXPORT:
			columnValue = this.formatBoolValue(LagoFieldFlags.HIDE_DURING_EXPORT.isSet(fieldData.getPtyflgi()));
			break;
		default:
			// Every enum column needs a case here; a column without one makes the whole preload
			// fail with this exception.
			throw new ServletEditorException("The column is not supported");
		}
		
		return columnValue;
	}
	
	private String formatBoolValue(final boolean value) {
		return value
				? resourceMgr.getText(CommonStringsResId.CommonStrings_yes)
				: resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
	}
	
	private String formatFieldTypesEnum(final FieldTypesEnum val) {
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
		}
		// Field types without a case above fall through to this literal.
		return "???";
	}
	
	/**
	 * Reads straight from the database by primary key, opening its own cursor and bypassing the
	 * cache.
	 */
	public List<PtyData> getTypeDatas(List<Integer> keyList) {
		List<PtyKeyObj> fieldKeys = keyList.stream().map(s -> new PtyKeyObj(s)).collect(Collectors.toList());

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return DataSetTools.getRows(sqlAccess, fieldKeys);
		}
		catch (ComoException e) {
			throw new ServletEditorException(e);
		}
	}
	
	@Override
	public void handleRowDataUpdate(List<String> rowDataKeys) {
		// Drops every cached row and position whatever keys are passed, so the next
		// preloadRowDatas call reads everything again.
		cache.clear();
		keyToIndexMap.clear();
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		// The result has one element per requested key, and the element is null for any key that
		// is not in the cache.
		return entryKeys.stream()
				.map(DefaultEntryKey::new)
				.map(cache::get)
				.collect(Collectors.toList());
	}
	
	@Override
	public SortKey getInitialSorting() {
		if (sortKey == null) {
			// Creates the default lazily on the first call, so a value stored earlier through
			// setInitialSorting is kept.
			sortKey = new SortKey(ProjectVariantTypePropertiesColumnEnum.NUMBER.getId(), false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}
}
