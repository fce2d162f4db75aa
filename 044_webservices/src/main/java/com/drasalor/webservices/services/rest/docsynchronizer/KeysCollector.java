/*
 * Unpacks the request DataSetArrayBinary into the inputs a synchronization needs and validates
 * them once. createInstance is the only way to obtain an instance. It reads one SynchronizeData,
 * one LfsloginData and lists of DokKeyObj, KavKeyObj and ObzData, then throws ComoException
 * UNDEFINED when either single item is null or either key list is empty. The ObzData list may be
 * empty, and the getters return the stored values as they are.
 */
package com.drasalor.webservices.services.rest.docsynchronizer;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.SynchronizeData;

import java.util.List;

/**
 * Holds the validated inputs; the private constructor keeps unchecked instances from being
 * created.
 */
class KeysCollector {

	// result:
	private List<DokKeyObj> dokKeys = null;
	private List<KavKeyObj> kavKeys = null;
	private List<ObzData> ohzDatas = null;
	private SynchronizeData synchData = null;
	private LfsloginData lfsLoginData = null;

	private KeysCollector() {
	}

	/**
	 * Checks run in a fixed order and only the first missing part is reported, e.g. a request
	 * lacking both login data and document keys fails with the login data message.
	 */
	public static KeysCollector createInstance(DataSetArrayBinary dataSets) throws ComoException {
		KeysCollector keys = null;
		
		keys = new KeysCollector();
		
		keys.synchData = dataSets.getSaveItem(SynchronizeData.class);
		keys.lfsLoginData = dataSets.getSaveItem(LfsloginData.class);
		keys.dokKeys = dataSets.getSaveList(DokKeyObj.class);
		keys.kavKeys = dataSets.getSaveList(KavKeyObj.class);
		keys.ohzDatas = dataSets.getSaveList(ObzData.class);
		
		// check the data

		if (keys.synchData == null) {
			throw new ComoException("Missing the synchronize data", ErrorType.UNDEFINED);
		}

		if (keys.lfsLoginData == null) {
			throw new ComoException("Missing the lfs login data", ErrorType.UNDEFINED);
		}

		if (keys.dokKeys.isEmpty()) {
			throw new ComoException("Missing the document keys", ErrorType.UNDEFINED);
		}

		// An empty ObzData list is allowed and left for SynchronizeRunner to interpret.
		if (keys.kavKeys.isEmpty()) {
			throw new ComoException("Missing the catalog variant keys", ErrorType.UNDEFINED);
		}
		return keys;
	}


	public List<DokKeyObj> getDokKeys() {
		return dokKeys;
	}

	public List<KavKeyObj> getKavKeys() {
		return kavKeys;
	}

	public SynchronizeData getSynchData() {
		return synchData;
	}

	public LfsloginData getLfsLoginData() {
		return lfsLoginData;
	}
	public List<ObzData> getObzDatas(){
		return ohzDatas;
	}
}
