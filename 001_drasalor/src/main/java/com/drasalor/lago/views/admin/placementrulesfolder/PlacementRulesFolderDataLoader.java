/*
 * Feeds the folder grid. preloadRowDatas reads the folder list for the context's project type,
 * parent folder and type, and maps each HirData to a StructuredDataTO keyed by its hir key.
 * loadRowDatas reads chosen rows again by key and fills every column. Each call takes its own
 * cursor from the factory and wraps any ComoException in a ServletEditorException. getRowKey
 * parses the same key string that convert writes, so the keys from both paths match.
 */
package com.drasalor.lago.views.admin.placementrulesfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rulesedit.RulesTools;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.views.admin.lfs.servlets.ServletEditorException;
import com.drasalor.lago.views.admin.placementrules.PlacementRulesViewContext;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PlacementRulesFolderDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

    /**
     * Built once from all the column enum values; the column value provider takes its column ids
     * from here.
     */
    private final StructuredDataInfo structuredDataInfo;
    private final PlacementRulesViewContext context;
    /**
     * Stays null until getInitialSorting or setInitialSorting is called.
     */
    private SortKey sortKey;

    public PlacementRulesFolderDataLoader(CMCursorFactory cursorFactory, Locale locale, PlacementRulesViewContext context) {
        super(cursorFactory, locale);
        this.context = context;
        
        structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(PlacementRulesFolderColumnEnum.values()), false); 
    }

    /**
     * 
     * @see com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader#getStructuredDataInfo()
     */
    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    /**
     * 
     * @see com.drasalor.webservices.common.lfc.structureddata.IDataLoader#getColumnValueProvider()
     */
    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        // Returns a new provider on each call, built from the structured-data column ids and the
        // loader's locale.
        return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
    }

    /**
     * 
     * @see com.drasalor.webservices.common.lfc.structureddata.IDataLoader#getRowKeyLength()
     */
    @Override
    public int getRowKeyLength() {
        // A row key has one part, the folder's hir key.
        return 1;
    }

    /**
     * 
     * @see com.drasalor.webservices.common.lfc.structureddata.IDataLoader#getRowKey(java.lang.Object)
     */
    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        // Reverses the setKey call in convert: the key "42" becomes {42}. A key that is not
        // numeric throws NumberFormatException.
        return new int[] {Integer.parseInt(rowData.getKey())};
    }

    /**
     * 
     * @see com.drasalor.webservices.common.lfc.structureddata.IDataLoader#preloadRowDatas(java.lang.String)
     */
    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {

        // The folder list is read completely before the cursor closes. The returned iterator maps
        // over that in-memory list, so converting rows later does not need the cursor.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()){
                List<HirData> folders = 
                                RulesTools.getRulesFolderList(sqlAccess, context.projectTypeKey.getKtykeyi(), 
                                                context.folderKey.getHirkeyi(), context.type);
                // Preloaded rows carry only the value of the sort column, which is enough for
                // ordering; loadRowDatas fills all columns later.
                PlacementRulesFolderColumnEnum sortColumn = PlacementRulesFolderColumnEnum.getEnum(sortColumnId);
                return folders.stream()
                              .map(data -> convert(data, sortColumn))
                              .iterator();
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }

    private StructuredDataTO convertComplete(HirData hirData) {
        return convert(hirData, PlacementRulesFolderColumnEnum.values());
        
    }
    /**
     * Builds a checked structure over all columns but sets values only for the columns passed in.
     * The row key is always the hir key as a decimal string.
     */
    private StructuredDataTO convert(HirData hirData, PlacementRulesFolderColumnEnum... columns) {
        StructuredDataTO retval = new StructuredDataTO();
        retval.setKey(String.valueOf(hirData.getHirkeyi()));
        ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(PlacementRulesFolderColumnEnum.values()));
        for(PlacementRulesFolderColumnEnum column : columns) {
            String columnValue = getColumnValue(hirData, column);
            columnStructure.setColumnValue(column, columnValue);
        }
        retval.setColumnData(columnStructure.getColumnValues());
        return retval;
    }

    private String getColumnValue(HirData hirData, PlacementRulesFolderColumnEnum column) {
        String columnValue = "";
        switch(column) {
        case NAME:
            columnValue = hirData.getHirbezc();
            break;
        // Throws for any column that has no case here, so a new column constant also needs a case.
        default:
            throw new ServletEditorException("The column is not supported");
        }
        return columnValue;
    }
    
    /**
     * 
     * @see com.drasalor.webservices.common.lfc.structureddata.IDataLoader#loadRowDatas(java.util.List)
     */
    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
        // Turns the first key part of each entry into a HirKeyObj whose second part is 0.
        List<HirKeyObj> keyList = entryKeys.stream()
                        .map(s -> new HirKeyObj(s.getKeyPart(0), 0))
                        .toList();
        try (SQLAccess sqlAccess = cursorFactory.getCursor()){
            List<HirData> rules = DataSetTools.getRows(sqlAccess, keyList);
            return rules.stream()
                            .map(this::convertComplete)
                            .toList();
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }

    /**
     * 
     * @see com.drasalor.webservices.common.lfc.structureddata.IDataLoader#getInitialSorting()
     */
    @Override
    public SortKey getInitialSorting() {
        // On the first call this defaults to the NAME column. A key set earlier through
        // setInitialSorting is returned instead, and setting null makes the next call build the
        // default again.
        if (sortKey == null) {
            sortKey = new SortKey(PlacementRulesFolderColumnEnum.NAME.getId(), false);
        }
        return sortKey;
    }

    /**
     * 
     * @see com.drasalor.webservices.common.lfc.structureddata.IDataLoader#setInitialSorting(com.drasalor.webservices.common.lfc.structureddata.IDataLoader.SortKey)
     */
    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }

}
