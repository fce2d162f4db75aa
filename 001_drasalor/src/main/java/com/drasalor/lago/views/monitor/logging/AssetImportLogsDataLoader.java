/*
 * Loads asset import log rows from the database for a structured list over the five log columns.
 * Filters for action, message type and time frame are fixed when the loader is built.
 * preloadRowDatas fetches every matching row but fills only the sort column, while loadRowDatas
 * fetches rows by key with all columns filled. The integer log key becomes the row key as a string
 * and is parsed back by getRowKey. Database errors are rethrown as ServletEditorException.
 */
package com.drasalor.lago.views.monitor.logging;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.model.datasets.AilData;
import com.drasalor.lago.model.datasets.AilKeyObj;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.resources.enum2resource.AilActEnum2Resource;
import com.drasalor.lago.resources.enum2resource.AilMtyEnum2Resource;
import com.drasalor.lago.views.admin.lfs.servlets.ServletEditorException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.lago.views.common.TimeFrameEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class AssetImportLogsDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

    private final StructuredDataInfo structuredDataInfo;
    /**
     * Not final: it starts as null, is set to a FILE_NAME default on first read, and can be
     * replaced through setInitialSorting.
     */
    private SortKey sortKey;
    private final AilActEnum action;
    private final AilMtyEnum messageType;
    private final TimeFrameEnum timeFrame;
    
    public AssetImportLogsDataLoader(CMCursorFactory cursorFactory, Locale locale, AilActEnum action, AilMtyEnum messageType, TimeFrameEnum timeFrame) {
        super(cursorFactory, locale);
        this.action = action;
        this.messageType = messageType;
        this.timeFrame = timeFrame;
        // Built once from every column constant; the column value provider and the row converter
        // both work over this same column set.
        this.structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(AssetImportLogsColumnEnum.values()), false);
    }
    
    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        return new StructuredDataTOColumnValueProvider(this.structuredDataInfo.getColumnIds(), locale);
    }

    @Override
    public int getRowKeyLength() {
        // One int per row, matching the single key part that getRowKey puts in its array.
        return 1;
    }

    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        // Parses back the key that convert stored, for example key "42" gives {42}; the key must
        // be numeric.
        return new int[] { Integer.parseInt(rowData.getKey()) };
    }

    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            AilData conditionData = new AilData();
            // Each filter is added only when set, so a null action, message type or time frame
            // places no limit on the rows.
            if(action != null) {
                conditionData.setAilacts(action);
            }
            if(messageType != null) {
                conditionData.setAilmtys(messageType);
            }
            if (timeFrame != null && timeFrame != TimeFrameEnum.SHOW_THEM_ALL) {
                // The cutoff is taken from the database's current date, not the local clock, and
                // rows are kept only if their date is later than the cutoff; a null cutoff adds no
                // date condition.
                Date filterDate = timeFrame.getDateFromNow(sqlAccess.getCurrentDate());
                if (filterDate != null) {
                    conditionData.setAildlad(filterDate, ConditionEnum.Greater);
                }
            }
            List<AilData> logs = DataSetTools.getRows(sqlAccess, AilData.class, new AbstractDataSet[] { conditionData });

            // Looks up the constant for the sort column id, for example "DATE" gives DATE.
            AssetImportLogsColumnEnum sortColumn =  AssetImportLogsColumnEnum.getEnum(sortColumnId);
                        
            // only the sort column is filled during preloading
            return logs.stream().
                    map(data -> convert(data, sortColumn)).
                    iterator();

        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }        
    }

    private StructuredDataTO convertComplete(AilData data) {
        return convert(data, AssetImportLogsColumnEnum.values());
    }

    /**
     * Sets only the given columns inside a structure checked against all five, so a preloaded row
     * carries just its sort value and loadRowDatas later fills every column.
     */
    private StructuredDataTO convert(AilData data, AssetImportLogsColumnEnum... columns) {
        StructuredDataTO retval = new StructuredDataTO();
        
        retval.setKey(String.valueOf(data.getAilkeyi()));

        ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(AssetImportLogsColumnEnum.values()));

        for (AssetImportLogsColumnEnum column : columns) {
            
            String columnValue = getColumnValue(data,column);
            
            columnStructure.setColumnValue(column, columnValue);
        }
        
        retval.setColumnData(columnStructure.getColumnValues());
        
        return retval;
    }

    private String getColumnValue(AilData data,AssetImportLogsColumnEnum column) {
        String columnValue = null;
        // Action and message type values go through resource lookups in the loader's locale, and
        // dates are formatted; every current constant has a case.
        switch (column) {
        case FILE_NAME:
            columnValue = data.getAilfnmc();
            break;
        case ACTION:
            columnValue = AilActEnum2Resource.getText(data.getAilacts(), locale);
            break;
        case MESSAGE:
            columnValue = data.getAilmsgc();
            break;
        case MESSAGE_TYPE:
            columnValue = AilMtyEnum2Resource.getText(data.getAilmtys(), locale);
            break;
        case DATE:
            columnValue = dateToString(data.getAildlad());
            break;
        default:
            throw new ServletEditorException("The column is not supported");
        }
        
        return columnValue;
    }

    private String dateToString(Date date) {
        String text;
        // The default date becomes an empty string; any other date is formatted as date and time
        // for the locale.
        if (!CMDate.isDefaultDate(date)) {
            text = CMDate.getInstance(locale).datetimeToString(date);
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Loads the raw log records for the given integer keys in one query on its own cursor, without
     * converting them.
     */
    public List<AilData> getLogsDatas(List<Integer> keyList) {
        List<AilKeyObj> logKeys = keyList.stream().
                map(s -> new AilKeyObj(s)).
                collect(Collectors.toList());
        
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            
            return DataSetTools.getRows(sqlAccess, logKeys);

        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }

    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {

        List<AilKeyObj> keyList = entryKeys.stream().
                map(s -> new AilKeyObj(s.getKeyPart(0))).
                collect(Collectors.toList());
        
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            
            List<AilData> logs = DataSetTools.getRows(sqlAccess, keyList);

            return logs.stream().
                   map(this::convertComplete).
                   collect(Collectors.toList());
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }

    @Override
    public SortKey getInitialSorting() {
        // Created on first call sorted by file name and kept, so later calls return the same key
        // until setInitialSorting replaces it.
        if (sortKey == null) {
            sortKey = new SortKey(AssetImportLogsColumnEnum.FILE_NAME.getId(), false);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }
}
