/*
 * Supplies the rows of a placement-rules table for one project type, hierarchy key and rule type.
 * preloadRowDatas reads the rule list through RulesTools and turns each rule into a
 * StructuredDataTO that holds only the sort column's value. loadRowDatas fetches rules by key and
 * fills every column. Each row's key is a serialized DataSetEntryKey of the rule key, and
 * getKeyObjectFromRowKey turns it back into a key object. The IN_USE value opens its own cursor
 * for each rule to query PlacementRuleAssignmentsLoader. Initial sorting falls back to NAME the
 * first time it is asked for.
 */
package com.drasalor.lago.views.admin.placementrules;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.layout.placementrules.PlacementRuleAssignmentsLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rulesedit.RulesTools;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.enums.RuleTypeEnum;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.views.admin.lfs.servlets.ServletEditorException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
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
import java.util.stream.Collectors;

/**
 * The Class PlacementRulesDataLoader.
 */
public class PlacementRulesDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO>
{
    
    /**
     * Column layout built once from every PlacementRulesColumnEnum constant, in declaration order;
     * getColumnValueProvider reuses its column ids.
     */
    private final StructuredDataInfo structuredDataInfo;
    private final KtyKeyObj projectTypeKey;
    private final HirKeyObj hirKey;
    private final RuleTypeEnum type;
    /**
     * Stays null until getInitialSorting creates the NAME default or setInitialSorting assigns a
     * value.
     */
    private IDataLoader.SortKey sortKey;

    /**
     * Constructor
     * 
     * @param cursorFactory the cursor factory
     * @param locale the locale
     * @param projectTypeKey the project type key
     * @param hirKey the hirarchie key
     * @param type the rule type
     */
    public PlacementRulesDataLoader(CMCursorFactory cursorFactory, Locale locale,
            KtyKeyObj projectTypeKey, HirKeyObj hirKey, RuleTypeEnum type) {
        super(cursorFactory, locale);
        this.projectTypeKey = projectTypeKey;
        this.hirKey = hirKey;
        this.type = type;
        structuredDataInfo = new StructuredDataInfo(locale,
                Arrays.asList(PlacementRulesColumnEnum.values()), false);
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
        // Each row key is one int, which matches the single-element array from getRowKey.
        return 1;
    }

    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        // The row's key must be a plain decimal integer, otherwise Integer.parseInt throws
        // NumberFormatException.
        return new int[] { Integer.parseInt(rowData.getKey()) };
    }

    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
        // The rule list is fully read before this cursor closes. The map step below is lazy, so
        // convert only runs as the caller iterates, after the close. The IN_USE values therefore
        // get a cursor of their own.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            List<PruData> rules = RulesTools.getRulesList(sqlAccess, projectTypeKey, hirKey.getHirkeyi(), type);
            
            // Only this column is filled for each preloaded row; the others keep whatever
            // createCheckedStructure gave them.
            PlacementRulesColumnEnum sortColumn = PlacementRulesColumnEnum.getEnum(sortColumnId);
            return rules.stream().map(data -> convert(data, sortColumn)).iterator();
        } catch (ComoException e) {
            // ComoException is wrapped because this override declares no checked exception.
            throw new ServletEditorException(e);
        }
    }
    
    /**
     * Convert object into StructuredDataTO with values for all columns.
     * @param ruleData the placement rule data set
     * @return StructuredDataTO with values for all columns
     */
    private StructuredDataTO convertComplete(PruData ruleData) {
        // Used by loadRowDatas, so rows fetched by key carry every column and not just the sort
        // column.
        return convert(ruleData, PlacementRulesColumnEnum.values());
    }
    
    /**
     * Converts to StructuredDataTO.
     *
     * @param ruleData the placement rules database object
     * @param columns the wished column data
     * @return the structured data TO
     */
    private StructuredDataTO convert(PruData ruleData, PlacementRulesColumnEnum... columns) {
        StructuredDataTO retval = new StructuredDataTO();
        // Serialized with getKeyRowFromKeyObject; getKeyObjectFromRowKey reverses it.
        retval.setKey(getKeyRowFromKeyObject(ruleData.createKeyObj()));
        // The structure always lists every column, so only the requested columns receive values in
        // the loop below.
        ColumnStructure columnStructure = ColumnStructure
                .createCheckedStructure(Arrays.asList(PlacementRulesColumnEnum.values()));
        for (PlacementRulesColumnEnum column : columns) {
            // Any column other than NAME or IN_USE makes getColumnValue throw
            // ServletEditorException.
            String columnValue = getColumnValue(ruleData, column);
            columnStructure.setColumnValue(column, columnValue);
        }
        retval.setColumnData(columnStructure.getColumnValues());

        // Adds the key object's toString text next to the serialized row key.
        retval.setAdditionalInformation(ruleData.createKeyObj().toString());
        return retval;
    }

    /**
     * Gets the key object from rowkey string.
     *
     * @param rowKey the row key
     * @return the key object from row key
     */
    public static PruKeyObj getKeyObjectFromRowKey(String rowKey) {
        return DataSetEntryKey.fromString(rowKey, PruKeyObj.class);
    }
    
    /**
     * Gets the key row from key object.
     *
     * @param pruKey the placement rule key
     * @return the key row from key object
     */
    public static String getKeyRowFromKeyObject(PruKeyObj pruKey) {
        return new DataSetEntryKey(pruKey).serialize();
    }
    
    private String getColumnValue(PruData ruleData, PlacementRulesColumnEnum column) {
        // Stays empty when the IN_USE lookup fails, because that failure is only logged.
        String columnValue = ""; //$NON-NLS-1$
        switch (column) {
        case NAME:
            columnValue = ruleData.getPrubezc();
            break;
        case IN_USE:
            // A new cursor for each row, so N rows that include IN_USE mean N cursor acquisitions.
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                PlacementRuleAssignmentsLoader loader = new PlacementRuleAssignmentsLoader(sqlAccess);
                boolean isPlacementRuleInUse = loader.isPlacementRuleInUse(ruleData.createKeyObj());
                if (isPlacementRuleInUse) {
                    ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
                    // Uses the localized Yes label for the loader's locale; rules that are not in
                    // use show "-".
                    columnValue = resourceMgr.getText(DialogsResId.Common_Yes_Label);
                } else {
                    columnValue = "-"; //$NON-NLS-1$
                }
            } catch (ComoException ce) {
                // Logged and not rethrown, so the cell shows the empty string instead of failing
                // the whole row.
                Logger.APPLICATION.error(ce);
            }
            break;
        default:
            throw new ServletEditorException("The column is not supported"); //$NON-NLS-1$
        }
        return columnValue;
    }

    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
        // Only key part 0 of each entry key is used to build the PruKeyObj.
        List<PruKeyObj> keyList = entryKeys.stream().map(s -> new PruKeyObj(s.getKeyPart(0)))
                .toList();

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            List<PruData> rules = DataSetTools.getRows(sqlAccess, keyList);
            return rules.stream().map(this::convertComplete).collect(Collectors.toList());
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }
    
    /**
     * Gets the rule datas.
     *
     * @param keyList the key list
     * @return the rules datas
     */
    public List<PruData> getRulesDatas(List<Integer> keyList) {        
        // Same key lookup as loadRowDatas, but returns the raw PruData without converting it.
        List<PruKeyObj> rulesKeys = keyList.stream().map(s -> new PruKeyObj(s)).toList();        
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return DataSetTools.getRows(sqlAccess, rulesKeys);
        } catch (ComoException e) {
            throw new ServletEditorException(e);
        }
    }

	@Override
	public SortKey getInitialSorting() {
		// Default sort is by the NAME column id, with false passed as the SortKey flag.
		if(sortKey == null){
			sortKey = new IDataLoader.SortKey(PlacementRulesColumnEnum.NAME.getId(),false);
		}
        return sortKey; 
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		// Passing null makes the next getInitialSorting call rebuild the NAME default.
		this.sortKey = sortKey;
	}
}
