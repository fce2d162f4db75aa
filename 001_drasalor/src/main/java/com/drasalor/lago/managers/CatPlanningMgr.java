package com.drasalor.lago.managers;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.KplKeyObj;

/**
 *  Provides means to create and administer catalogPlanning  
 */
public class CatPlanningMgr implements IMgr {
	private final String sid;
	private DAOMgr daoMgr = null;
	/**
	 * Loads the catalog planning data for the given keys.
	 * 
	 * @param kplKeys the keys of the catalog planning data to load
	 * @return the loaded Kpl Data Objects, an empty array if none were found
	 * @throws ComoException 
	 */
	public KplData[] getCatPlanningDates(KplKeyObj[] kplKeys) throws ComoException {
		KplData[] result = null;
		// The result is never null: a null or empty load gives an empty array.
		DataSet[] kpldata =  getDAOMgr().loadAll(kplKeys);
		if (kpldata != null && kpldata.length > 0) {
		    result = new KplData[kpldata.length];
		    // Each loaded DataSet must be a KplData, or arraycopy throws ArrayStoreException.
		    System.arraycopy(kpldata, 0, result, 0, kpldata.length);
		} else {
		    result = new KplData[0];
		}
		return result;
	    }
	/**
	 * Creates a new catPlanningMgr.
	 * 
	 * @param sid session id to work on
	 */
	public CatPlanningMgr(final String sid) {
		this.sid = sid;
	}

	/**
	 * Provides a lazy init access to the internal DAO manager.
	 * 
	 * @return reference to the DAOMgr instance
	 */
	private final DAOMgr getDAOMgr() {
		// The DAOMgr is created on first use and bound to this manager's sid.
		if (daoMgr == null) {
			daoMgr = new DAOMgr(sid());
		}
		return daoMgr;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String sid() {
		return sid;
	}

}
