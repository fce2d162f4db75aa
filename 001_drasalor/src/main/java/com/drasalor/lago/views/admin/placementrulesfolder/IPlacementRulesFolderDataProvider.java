package com.drasalor.lago.views.admin.placementrulesfolder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;

import java.util.List;

/**
 * Data access for one placement rule folder: loading, the delete check, deleting, creating and
 * updating its row.
 */
public interface IPlacementRulesFolderDataProvider {

	/**
	 * Loads the rows for the given keys.
	 */
	List<HirData> load(List<HirKeyObj> hirKey) throws ComoException;
	
	/**
	 * Tells whether the folder may be deleted. delete does not call this itself, so callers must
	 * check first.
	 */
	boolean mayDelete(HirKeyObj hirKey) throws ComoException;

    /**
     * Löscht den Eintrag in der Datenbank
     * 
     * @param hirKey
     * @throws ComoException
     */	
	void delete(HirKeyObj hirKey) throws ComoException;
	
	/**
     * Erzeugt ein Zeileneintrag in der Datenbank
     * 
     * @param hirData
     * @throws ComoException
     */
    HirKeyObj create(HirData hirData) throws ComoException;
	
    /**
     * Aktualisiert einen Zeileneintrag in der Datenbank
     * 
     * @param hirData
     * @throws ComoException
     */
	void update(HirData hirData) throws ComoException;
		
}
