/*
 * Loads the property types of one project type and owner for the admin list table and turns each
 * into a StructuredDataTO with one display string per PropertiesColumnEnum column. The rows are
 * then served from an in-memory cache. preloadRowDatas must run first: it queries the database,
 * fills the cache in query order and records each row's position in keyToIndexMap. loadRowDatas
 * and getRowIndex only read these maps, and handleRowDataUpdate empties both, so rows must be
 * preloaded again before they can be found. Database errors surface as ServletEditorException.
 */
package com.drasalor.lago.views.admin.properties;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.PropertiesListResId;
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

/**
 * Data loader for the table of a property listing page.
 *
 */
public class PropertiesDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

    /**
     * Holds the column metadata for all PropertiesColumnEnum constants, built once in the
     * constructor and returned unchanged.
     */
    private final StructuredDataInfo structuredDataInfo;
    /**
     * Keeps rows in insertion order, which is the query order, so iterating its values yields the
     * rows in table order.
     */
    private final Map<DefaultEntryKey, StructuredDataTO> cache = new LinkedHashMap<>();
    /**
     * Maps a row key to its zero-based position in the last preload; getRowIndex reports -1 for
     * keys not present.
     */
    private final Map<DefaultEntryKey, Integer> keyToIndexMap;
    /**
     * Holds the initial sort column; it is null until it is set or until getInitialSorting
     * supplies the default.
     */
    private SortKey sortKey;
    private final PropertiesViewContext context;

    /**
     * Constructor.
     *
     * @param cursorFactory
     * @param locale
     * @param context
     */
    public PropertiesDataLoader(final CMCursorFactory cursorFactory, final Locale locale, final PropertiesViewContext context) {
        super(cursorFactory, locale);
        this.context = context;
        this.keyToIndexMap = new HashMap<>();
        structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(PropertiesColumnEnum.values()), false);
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
        // Each row is identified by a single int, the property type key, matching the one-element
        // array returned by getRowKey.
        return 1;
    }

    @Override
    public int[] getRowKey(final StructuredDataTO rowData) {
        // Parses the string key set by convert back into the property type key; a non-numeric key
        // throws NumberFormatException.
        return new int[] { Integer.parseInt(rowData.getKey()) };
    }

    public PtyKeyObj getRowKey(final String rowDataKey) {
        return new PtyKeyObj(Integer.valueOf(rowDataKey));
    }

    public int getRowIndex(final String rowDataKey) {
        // Returns -1 when the key was not loaded by the last preload or when the maps have been
        // cleared since.
        return keyToIndexMap.getOrDefault(new DefaultEntryKey(new int[] { Integer.valueOf(rowDataKey) }), -1);
    }

    private void cacheRow(final StructuredDataTO rowData) {
        // A row with the same key replaces the earlier one and keeps that row's original position
        // in the LinkedHashMap.
        cache.put(new DefaultEntryKey(new int[] { Integer.valueOf(rowData.getKey()) }), rowData);
    }

    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(final String sortColumnId) {
        // Both maps are cleared first so that rows from an earlier preload never mix with the new
        // result.
        this.keyToIndexMap.clear();
        this.cache.clear();
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            DataSetSelector selector = new DataSetSelector();
            PtyData conditionPtyData = new PtyData();
            // Selects the rows whose project type key and owner match the context; reordering uses
            // the same selection and ordering, so positions agree.
            conditionPtyData.setPtyktykeyi(context.projectTypeKey.getKtykeyi());
            conditionPtyData.setPtyotys(context.getPropertiesOwner().value);
            selector.add(conditionPtyData);

            // order by PtyData field 14
            selector.addDataSetsOrdering(new PtyData(), new int[] { 14 });

            List<PtyData> ptyDataList = DataSetTools.getRows(sqlAccess, PtyData.class, selector);

            // The counter gives each row its position in the query result, which becomes the
            // NUMBER column value.
            AtomicInteger index = new AtomicInteger();
            List<StructuredDataTO> dataTOList = ptyDataList.stream().map(type -> convertComplete(type, index.getAndIncrement()))
                    .collect(Collectors.toList());
            for (int i = 0; i < dataTOList.size(); i++) {
                StructuredDataTO dataTO = dataTOList.get(i);
                this.cacheRow(dataTO);
                // Position i in dataTOList equals the counter value used for that row, so
                // getRowIndex returns the shown NUMBER value minus one.
                this.keyToIndexMap.put(new DefaultEntryKey(new int[] { Integer.valueOf(dataTO.getKey()) }), i);
            }
            return this.cache.values().iterator();
        } catch (ComoException e) {
            // ComoException is checked, so it is wrapped in ServletEditorException, which this
            // method throws without a throws clause.
            throw new ServletEditorException(e);
        }
    }

    private StructuredDataTO convertComplete(final PtyData fieldData, final int index) {
        // Fills every column of the row.
        return convert(fieldData, index, PropertiesColumnEnum.values());
    }

    private StructuredDataTO convert(final PtyData fieldData, final int index, final PropertiesColumnEnum... columns) {
        StructuredDataTO retval = new StructuredDataTO();
        retval.setKey(String.valueOf(fieldData.getPtykeyi()));
        // The structure is created for all columns even when only some are passed, so any column
        // not given keeps the value the structure starts with.
        ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(PropertiesColumnEnum.values()));
        for (PropertiesColumnEnum column : columns) {
            String columnValue = getColumnValue(fieldData, index, column);
            columnStructure.setColumnValue(column, columnValue);
        }
        retval.setColumnData(columnStructure.getColumnValues());
        return retval;
    }

    private String getColumnValue(final PtyData fieldData, final int index, final PropertiesColumnEnum column) {
        String columnValue;
        switch (column) {
        case NUMBER:
            // Positions are zero-based but shown one-based: index 0 shows "1".
            columnValue = String.valueOf(index + 1);
            break;
        case NAME:
            columnValue = fieldData.getPtybezc();
            break;
        case TYPE:
            // A type with menu key 0 shows its field type name; any non-zero menu key shows the
            // menu label instead.
            if (fieldData.getPtymnukeys() == 0) {
                columnValue = formatFieldTypesEnum(FieldTypesEnum.getEnum(fieldData.getPtytyps()));
            } else {
                columnValue = resourceMgr.getText(PropertiesListResId.Menu);
            }
            break;
        case LENGTH:
            // A length of zero or less is shown as the hidden cell text rather than as a number.
            columnValue = (fieldData.getPtylens() > 0 ? Short.toString(fieldData.getPtylens()) : resourceMgr.getText(CommonResourcesResId.HiddenCellContent));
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
            // This check is inverted: the column shows yes when the NOTPLACEHOLDER flag is not
            // set.
            columnValue = formatBoolValue(!LagoFieldFlags.NOTPLACEHOLDER.isSet(fieldData.getPtyflgi()));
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

    private String formatBoolValue(final boolean value) {
        // False is shown as the hidden cell text, not as a "no".
        return value ? resourceMgr.getText(CommonStringsResId.CommonStrings_yes) : resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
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
        default:
            // Any other field type is shown as "???".
            return "???";
        }
    }

    public List<PtyData> getTypeDatas(final List<Integer> keyList) {
        // Turns each int into a PtyKeyObj and fetches all matching rows on one cursor.
        List<PtyKeyObj> fieldKeys = keyList.stream().map(s -> new PtyKeyObj(s)).collect(Collectors.toList());
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return DataSetTools.getRows(sqlAccess, fieldKeys);
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }

    @Override
    public void handleRowDataUpdate(final List<String> rowDataKeys) {
        // Drops every cached row whatever keys are passed, so both loadRowDatas and getRowIndex
        // find nothing until the next preloadRowDatas.
        cache.clear();
        keyToIndexMap.clear();
    }

    @Override
    public List<StructuredDataTO> loadRowDatas(final List<IEntryKey> rowDataKeys) {
        // Keys are rewrapped as DefaultEntryKey, the type the cache is keyed by; a key not in the
        // cache yields a null entry at its place in the result.
        return rowDataKeys.stream().map(DefaultEntryKey::new).map(cache::get).collect(Collectors.toList());
    }

    @Override
    public SortKey getInitialSorting() {
        // On the first call this defaults to the NUMBER column with the flag false; a value set
        // through setInitialSorting is returned as it is.
        if (this.sortKey == null) {
            this.sortKey = new SortKey(PropertiesColumnEnum.NUMBER.getId(), false);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(final SortKey sortKey) {
        this.sortKey = sortKey;
    }

}
