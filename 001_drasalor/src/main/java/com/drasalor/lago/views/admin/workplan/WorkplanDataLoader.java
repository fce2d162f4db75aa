/*
 * Feeds workplan rows to the structured-data table framework. It supplies column layout from
 * WorkplanColumnEnum, one-part row keys holding the workplan id, and cell text from an inner value
 * provider. preloadRowDatas fetches every workplan of the configured type and caches it by id.
 * loadRowDatas serves rows from that cache and falls back to IWorkplanHandler.getById.
 * handleRowDataUpdate evicts ids so the next load re-reads them. loadName separately bulk-loads
 * AbpData records for the workplan keys found in a field of given data sets.
 */
package com.drasalor.lago.views.admin.workplan;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WorkplanDataLoader extends AdminDataLoader implements IDataLoader <WorkplanModel> {

// ========================================================

    private final StructuredDataInfo structuredDataInfo;
    /**
     * Filled by preloadRowDatas and loadFromDbAndUpdateCache, read by loadRowDatas, and pruned by
     * handleRowDataUpdate.
     */
    private Map <Integer, WorkplanModel> workplansById = new HashMap<Integer, WorkplanModel>();
    private final IWorkplanHandler workplanHandler;
    /**
     * Null until setWorkplanType is called. It is passed to getWorkplans as it is.
     */
    private Short workplanType;

    private SortKey sortKey;
    
//  ========================================================
    
    private class WorkplanColumnValueProvider  implements IColumnValueProvider <WorkplanModel> {
        
        @Override
        public String getValue(String columnId, WorkplanModel workplanModel) {
            String value;
            
            try {
                
                // An unknown id throws IllegalArgumentException, which the catch below turns into
                // an empty cell. A null id makes valueOf throw NullPointerException, which is not
                // caught.
                WorkplanColumnEnum column = WorkplanColumnEnum.valueOf(columnId);
                switch (column) {
                    case NAME:
                    	
                        value = workplanModel.getName();
                        break;

                    case PROJECT_TYPE:
                        
                        value = workplanModel.getProjectType();
                        // An empty project type is shown as "-". The converter uses " - " for a
                        // missing type.
                        if (value.isEmpty()) {
                        	value = "-";
                        }
                        break;
                        
                    case IN_USE:
                    	
                    	// Queries the handler every time this cell is rendered and stores the
                    	// answer on the cached model. A ComoException counts as not in use.
                    	try {
                            workplanModel.setInUse(workplanHandler.isWorkplanUsedByWorkflowObject(workplanModel.getId()));
                        } catch (ComoException e) {
                           workplanModel.setInUse(false);
                        }

                    	value = formatBoolValue(workplanModel.isInUse());
                        break;

                    case DO_NOT_USE:

                    	value = formatBoolValue(workplanModel.isDontUse());
                        break;
                    	
                    default:
                        value = "";
                        break;
                }
            } 
            catch (IllegalArgumentException iae ) {
                value = "";
            }
            
            return value;
        }

//  ========================================================

        private String formatBoolValue(boolean value) {
			
        	// True shows the yes text, and false shows the HiddenCellContent resource text.
        	return value ? resourceMgr.getText( CommonStringsResId.CommonStrings_yes   ) 
         					  : resourceMgr.getText( CommonResourcesResId.HiddenCellContent );

		}

// ========================================================

        @Override
        public DateFormat getDateFormat() {
            return DateFormat.getInstance();
        }
    }

// ========================================================

    public WorkplanDataLoader(CMCursorFactory cursorFactory, IWorkplanHandler workplanHandler, Locale locale) {
        super(cursorFactory,  locale);
        // Built once from all four columns in declaration order.
        structuredDataInfo = createStructuredDataInfo( Arrays.asList(WorkplanColumnEnum.values() )) ;
        this.workplanHandler = workplanHandler;
    }

// =========================================================
    
    public void setWorkplanType(Short wpType ){
    	this.workplanType = wpType;
    }
    
//  =========================================================
    
    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

// ========================================================

    @Override
    public IColumnValueProvider <WorkplanModel> getColumnValueProvider() {
        // Each call creates a new provider. It reads this loader's workplanHandler and
        // resourceMgr.
        return new WorkplanColumnValueProvider();
    }

// ========================================================

    @Override
    public int getRowKeyLength() {
        return new AbpKeyObj().numFields();
    }
    
// ========================================================
    
    @Override
    public int[] getRowKey(WorkplanModel rowData) {
        // The id written here is read back as key part 0 in loadRowDatas and parsed from strings
        // in handleRowDataUpdate.
        return new int[]{rowData.getId()};
    }
    
// ========================================================

	@Override
	public SortKey getInitialSorting() {
		if (sortKey == null) {
			// Created on the first call, sorting on NAME with the flag false, and kept until
			// setInitialSorting replaces it.
			sortKey = new SortKey(WorkplanColumnEnum.NAME.getId(), false);
		}
		
		return sortKey;
	}
	
// ========================================================
	
	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;		
	}
	
// ========================================================

	@Override
	public Iterator<WorkplanModel> preloadRowDatas(String sortColumnId) {
		
		// Clearing first drops workplans that vanished since the last preload. The rows come back
		// in HashMap order.
		this.workplansById.clear();
		try {
			List<WorkplanModel> workplans = workplanHandler.getWorkplans(workplanType);
			for (WorkplanModel model : workplans) {
				this.workplansById.put(model.getId(), model);
			}
		} catch (ComoException e) {
			// The interface method declares no checked exception, so ComoException is wrapped
			// unchecked.
			throw new RuntimeException(e);
		}
		
		return this.workplansById.values().iterator();
	}
	
// ========================================================
	
	@Override
	public List<WorkplanModel> loadRowDatas(List<IEntryKey> entryKeys) {
		
		List<WorkplanModel> models = new ArrayList<WorkplanModel>();
		for (IEntryKey iEntryKey : entryKeys) {
			int id = iEntryKey.getKeyPart(0);
			WorkplanModel modelFromCache = workplansById.get(id);
			if (modelFromCache != null) {
				models.add(modelFromCache);
				continue;
			}
			// Ids missing from the cache are fetched one by one. Ids the handler returns null for
			// are skipped, so the result can be shorter than entryKeys but keeps their order.
			WorkplanModel modelFromDb = loadFromDbAndUpdateCache(id);
			if (modelFromDb != null) {
				models.add(modelFromDb);
			}
		}
		
		return models;
	}

// ========================================================

	@Override
	public void handleRowDataUpdate(List<String> rowDataKeys) {
		// Keys are parsed as decimal ints. For example, "42" evicts workplan 42, and the next
		// loadRowDatas for it reloads through getById.
		for (String key : rowDataKeys) {
			try {
				Integer id = Integer.valueOf(key);
				workplansById.remove(id);  
                                                       
			} 
			catch (NumberFormatException e) {
				// non-numeric keys are ignored
			}
		}
	}

//  ========================================================
    public Map<AbpKeyObj, AbpData> loadName(DataSet[] dataSets, int abpKeyFieldIdx) 
    throws ComoException {
    	Set <AbpKeyObj> keys = null;
        FieldsLoader <AbpKeyObj> loader = null;
        Map <AbpKeyObj, AbpData> resMap = null;
        // The cursor is taken before the input is checked, so it is taken even when there is
        // nothing to load.
        SQLAccess sqlAccess = cursorFactory.getCursor();

        loader = new FieldsLoader<AbpKeyObj>(sqlAccess);
        // With null or empty input the keys stay null, and the method returns null instead of an
        // empty map.
        if ( dataSets != null && dataSets.length > 0 ) {
            keys = getKeys(dataSets, abpKeyFieldIdx);
        }
        if ( keys != null ) {
            resMap = loader.loadFields(keys, 3);  
                                                 
        }

        return resMap;
    }

// ========================================================
	private WorkplanModel loadFromDbAndUpdateCache(int id) {
		try {
			WorkplanModel model = workplanHandler.getById(id);
			// A null from the handler leaves the cache untouched.
			if (model == null) {
				return null;
			}
			// Cached under the id the model reports, not the requested id.
			workplansById.put(model.getId(), model);
			return model;
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}
	
//  ========================================================
    
    private Set <AbpKeyObj> getKeys(DataSet[] dataSets, int abpKeyFieldIdx ) {
        Set <AbpKeyObj> keys = null;
        int key = 0;
        
        keys = new HashSet <AbpKeyObj>();
        
        for (int i = 0; i < dataSets.length; i++) {
            if (dataSets[i] != null) {
                key = dataSets [i].getNumericField(abpKeyFieldIdx);
                // Null data sets and keys of zero or less are skipped.
                if ( key > 0 ) {
                	 keys.add( new AbpKeyObj(key) );
                }
            }
        }
        
        return keys;
    }

// ========================================================

}
