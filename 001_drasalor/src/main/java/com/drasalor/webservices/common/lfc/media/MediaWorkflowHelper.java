package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.lfc.extloaders.StatusLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * This class creates a caching system for a list of {@code BldData} instances.
 * It loads and caches the corresponding {@code WobData} instances and {@code
 * StaData} instances which correspond to the set of {@code BldData}.
 */
class MediaWorkflowHelper {
	/**
	 * The cache keeps filling across load calls, and a later load replaces entries with the same
	 * key.
	 */
	private final SQLAccess sqlAccess;
	private final IDataSetLoader loader;
	private final Map<Integer, WobData> workflowObjects;
	/**
	 * Status colour per image key. Only images whose workflow object has a matching status are
	 * here.
	 */
	private final Map<Integer, Integer> colors;

	/**
	 * Initializes the instance with the two data access objects needed to fetch
	 * the objects from the database.
	 * @param sqlAccess
	 *            An {@code SQLAccess} instance needed by
	 *            {@code WorkflowObjectLoader} to fetch the {@code WobData}
	 *            instances.
	 * @param loader
	 *            A {@code IDataSetLoader} instance needed by
	 *            {@code StatusLoader} to fetch the {@code StaData} instances.
	 */
	public MediaWorkflowHelper(SQLAccess sqlAccess, IDataSetLoader loader) {
		this.sqlAccess = sqlAccess;
		this.loader = loader;
		workflowObjects = new HashMap<>();
		colors = new HashMap<>();
	}

	/**
	 * Loads a list of {@code BldData} instances with their corresponding
	 * {@code WobData} and {@code StaData} instances and fill a "cache".
	 * @param bldDatas
	 *            The list of {@code BldData} that you want to load the
	 *            {@code WobData} and {@code StaData} instances.
	 * @throws ComoException
	 */
	public void load(BldData[] bldDatas) throws ComoException {
		// Null or empty input leaves the cache unchanged, and the loader is never called.
		if (bldDatas == null)
			return;
		if (bldDatas.length <= 0)
			return;
		BldKeyObj[] keys = new BldKeyObj[bldDatas.length];
		for (int i = 0; i < bldDatas.length; i++) {
			keys[i] = bldDatas[i].createKeyObj();
		}
		WobData[] wobDatas = WorkflowObjectLoader.getWorkflowObjects(TypedKey
				.createTypedKeys(keys, LagoDbObjType.DBOBJTYPE_BLD), sqlAccess);
		// The guard against null is needed here because the early return only comes after this
		// loop. Entries are keyed by the workflow object's object key, which is the value
		// getWorkflowObject is later looked up with.
		for (int i = 0; wobDatas != null && i < wobDatas.length; i++) {
			workflowObjects.put(wobDatas[i].getWobobjkeyi(), wobDatas[i]);
		}
		if (wobDatas == null)
			return;
		if (wobDatas.length <= 0)
			return;
		// The status load only runs when at least one workflow object was found.
		StatusLoader imageStatusLoader = new StatusLoader(loader);
		Map<StaKeyObj, StaData> resMap = 
				imageStatusLoader.load(wobDatas, 2);
		for (int i = 0; i < wobDatas.length; i++) {
			// Workflow objects whose status key is not in the result get no colour entry.
			StaData staData = resMap.get(new StaKeyObj(wobDatas[i].getWobstakeys()));
			if(staData != null) {
				for(int j=0; j<bldDatas.length; j++) {
					// The colour goes under the image key that equals the workflow object's object
					// key. The first matching image wins.
					if(wobDatas[i].getWobobjkeyi() == bldDatas[j].getBldkeyi()) {
						colors.put(bldDatas[j].getBldkeyi(), staData.getStacoli());
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns null for a key that no earlier load filled.
	 */
	public WobData getWorkflowObject(int bldKey) throws ComoException {
		return this.workflowObjects.get(bldKey);
	}

	/**
	 * Returns 0 when no colour is cached for the key, so callers cannot tell a missing status from
	 * a stored colour of 0.
	 */
	public int getStatusColor(int bldKey) throws ComoException {
		Integer retInt = this.colors.get(bldKey);
		if(retInt != null)
			return retInt;
		return 0;
	}
}
