/*
 * Loads and updates categories, drawing the SQLAccess from either a CMCursorFactory or a statement
 * for a sid, depending on which constructor was used. Reads pick the source in getSQLAccess and
 * close it through try-with-resources. Their ComoException propagates unwrapped. updateCategories
 * opens a statement for sid() directly and, after closing it, evicts every returned row's key from
 * the cache from ManagerCache.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.category.CategoryLoader;
import com.drasalor.lago.lfc.category.CategoryUpdater;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.List;

public class CategoryMgr implements IMgr {

	/***********************************************************************************************
	 * Variables
	 **********************************************************************************************/
	private final String sid;
	/**
	 * This is null when the manager is built from a sid. When it is set, getSQLAccess takes its
	 * cursors from it instead of DataSourceAccessHandler.
	 */
	private final CMCursorFactory cursorFactory;


	/***********************************************************************************************
	 * Manager methods
	 **********************************************************************************************/

	public CategoryMgr(String sid) {
		this.sid = sid;
		this.cursorFactory = null;
	}

	public CategoryMgr(CMCursorFactory cursorFactory) {
		this.sid = "";
		this.cursorFactory = cursorFactory;
	}
	
	@Override
	public String sid() { return sid; }

	/***********************************************************************************************
	 * Methods to handle <rakData>
	 **********************************************************************************************/

	public RakData[] getAllCategories(KtyKeyObj catalogType, ComponentTypeEnum componentType,
	        boolean includeSubcategories) throws ComoException {

	    // try-with-resources closes the access even when the loader throws. Exceptions pass
	    // through as thrown, with no wrapping into ServiceException.
	    try (SQLAccess sqlAcc = getSQLAccess()) {
	        return CategoryLoader.loadAllCategories(sqlAcc, catalogType, componentType, includeSubcategories);
	    }
	}

	public RakData[] getAllCategories(KtyKeyObj catalogType) throws ComoException {

	    try (SQLAccess sqlAcc = getSQLAccess()) {
	        return CategoryLoader.loadAllCategories(sqlAcc, catalogType);
	    }
	}

	public List<RakKeyObj> getAllCategoryKeysSorted(KtyKeyObj catalogType) throws ComoException {

	    try (SQLAccess sqlAccess = getSQLAccess()) {
	        return CategoryLoader.loadAllCategoryKeysSorted(sqlAccess, catalogType);
	    }
	}

	public RakData[] getCategoriesByName(String[] categoryNames) throws ComoException {

	    try (SQLAccess sqlAcc = getSQLAccess()) {
	        return CategoryLoader.loadCategoriesByName(sqlAcc, categoryNames);
	    }
	}
	
	public RakData[] updateCategories(RakData[] categories) throws ComoException {
	    RakData[] updated = null;
	    
		// The update opens its statement through sid() and DataSourceAccessHandler rather than
		// getSQLAccess, so the cursorFactory is not consulted here.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ) ) {
			updated = CategoryUpdater.update(sqlAcc, categories);
		}
		
		// evict all changed categories from cache
        Cache cache = ManagerCache.getInstance();
        // Eviction runs only after the statement is closed and the update returned. If
        // CategoryUpdater throws, no key is evicted. For example, if two rows come back, their two
        // key objects are evicted.
        for (RakData rakRow : updated)
            cache.evict(rakRow.createKeyObj());
        
        return updated;
	}

	/***********************************************************************************************
	 * Private utility methods
	 **********************************************************************************************/
	
	private SQLAccess getSQLAccess() throws ComoException {
	    // The factory wins whenever it is non-null. Otherwise a statement is created for sid.
	    return cursorFactory != null ? cursorFactory.getCursor() 
	            : DataSourceAccessHandler.createStatement(sid);
	}

}
