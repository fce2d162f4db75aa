/*
 * Returns the element group keys of one master product. Each call opens a statement for the
 * session, leaves querying, searching and sorting to EleGroupLoader, and closes the statement on
 * exit.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.element.group.EleGroupLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.PpzKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

public class FilterEleGroupMgr implements IMgr {

    private final String sid;
    
    public FilterEleGroupMgr(String sid)
    {
        this.sid = sid;
    }
    
    @Override
    public String sid() {
        return sid;
    }
	
	/**
	 * Liefert alle keys einer MasterProduktKlasse
	 * @return key-memberlist
	 */
	public PpzKeyObj[] getKeys(final ProKeyObj productMasterKey,final SearchItemData[] searchItems, final SortItemData[] sortItems) throws ComoException {
        // The product key and the search and sort arrays reach the loader unchecked, so how null
        // or empty input is handled is up to the loader.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
        	EleGroupLoader loader = new EleGroupLoader(sqlAcc);
    		return loader.getKeys(productMasterKey,searchItems,sortItems);
        }
    }
}
