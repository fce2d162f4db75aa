/*
 * Performs the synchronization for DocSynchronizerResource inside a stateful session and can pick
 * up components afterwards. execute opens one SQL cursor for the whole run, validates the input
 * through KeysCollector, and calls DocumentSynchronizer.synchronize with the document keys,
 * variant keys, settings, login data, user and optional user assignments. It then wraps the change
 * log's updated, new and deleted keys into the result. When pickup is set, the same cursor goes to
 * one of two helpers that keep only text and LAO components and pass them to CmpPickupCaller.
 */
package com.drasalor.webservices.services.rest.docsynchronizer;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.component.ComponentTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.synchronize.DocumentSynchronizer;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.component.CmpPickupCaller;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;

import java.util.ArrayList;
import java.util.List;

class SynchronizeRunner extends StatefulMethodRunner<DataSetArrayBinary> {

	private final DataSetArrayBinary inputData;
	private final String user;
	/**
	 * Whether component pickup runs after synchronizing; pickupAllComponents is read only when
	 * this is true.
	 */
	private final boolean pickup;
	private final boolean pickupAllComponents;

	SynchronizeRunner(DataSetArrayBinary inputData, String user, boolean pickup, boolean pickupAllComponents) {
		this.inputData = inputData;
		this.user = user;
		this.pickup = pickup;
		this.pickupAllComponents = pickupAllComponents;
	}

	@Override
	public DataSetArrayBinary execute(LWSSession session) throws ComoException {
		// The cursor is closed only after synchronizing and any pickup, so both steps share it.
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
			// Master data comes from the servlet instance, not from the session passed in.
			IMasterDataAccessor masterDataAccessor = LWSServletInstance.getInstance().getMasterDataAccessor();
			KeysCollector keys = KeysCollector.createInstance(this.inputData);
			DocumentSynchronizer synchronizer = new DocumentSynchronizer(sqlAccess, false);
			SynchronizeData settings = keys.getSynchData();
			LfsloginData lfsLogin = keys.getLfsLoginData();
			DokKeyObj[] documentKeys = new DokKeyObj[keys.getDokKeys().size()];
			documentKeys = keys.getDokKeys().toArray(documentKeys);
			ObzData[] userAssignments = new ObzData[keys.getObzDatas().size()];
			// Null is passed only when no ObzData came in and resetUserAssignments is 0. With an
			// empty list and resetUserAssignments 1, a zero-length array is passed instead.
			if (userAssignments.length == 0 && settings.getResetUserAssignments() == 0) {
				userAssignments = null;
			} else {
				userAssignments = keys.getObzDatas().toArray(userAssignments);
			}

			SynchronizeChangeLog log = synchronizer.synchronize(documentKeys,
					keys.getKavKeys().toArray(new KavKeyObj[keys.getKavKeys().size()]), settings, lfsLogin, this.user,
					userAssignments, false);
			// The three key collections of the change log become the update, new and delete parts
			// of the result.
			DataSetArrayBinary result = new DataSetArrayBinary(log.getUpdKeys(), log.getNewKeys(), log.getDelKeys());

			if (this.pickup) {
				// Text update is on when updateCoreText is non-zero; it is forwarded unchanged to
				// the pickup.
				boolean bTextUpdate = keys.getSynchData().getUpdateCoreText() != 0;
				if (this.pickupAllComponents) {
					doPickupAllComponents(sqlAccess, masterDataAccessor, keys, bTextUpdate);
				} else {
					// Only component keys in the result's new part are picked up, that is
					// components created by this synchronization.
					List<KomKeyObj> componentKeys = result.getNewList(KomKeyObj.class);
					doPickupNewComponents(sqlAccess, masterDataAccessor, componentKeys, bTextUpdate);
				}
			}
			return result;
		}
	}
	
	/**
	 * Collects every component of each synchronized document, limited to the requested variant
	 * keys, loads each one and keeps those of type text or LAO. A document whose component list is
	 * null is skipped.
	 */
	private static void doPickupAllComponents(SQLAccess sqlAccess, IMasterDataAccessor masterDataAccessor, KeysCollector keys, boolean textUpdate) throws ComoException {
		ComponentTools cmpTools = null;
		List<KomKeyObj> cmpList = null;
		KavKeyObj[] tempVariants = null;

		cmpTools = new ComponentTools(sqlAccess);
		tempVariants = keys.getKavKeys().toArray(new KavKeyObj[keys.getKavKeys().size()]);
		cmpList = new ArrayList<>();
		DataSetLoader loader = new DataSetLoader(sqlAccess);

		for (int i = 0; i < keys.getDokKeys().size(); i++) {
			List<KomKeyObj> componentsOfDoc = cmpTools.getAllComponentsOfDocument(keys.getDokKeys().get(i).getDokkeyi(),
					tempVariants);
			if (componentsOfDoc != null) {
				for (KomKeyObj komKey : componentsOfDoc) {

					AbstractDataSet kom = loader.load(komKey);
					// A load that is not a KomData, or is a component of another type, is left out
					// of the pickup.
					if (kom != null && kom instanceof KomData komData) {
						if (komData.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value
								|| komData.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value) {
							cmpList.add(komKey);
						}
					}
				}
			}

		}

		// The update call is made even when no component qualified and the list is empty.
		CmpPickupCaller.updateComponents(sqlAccess, masterDataAccessor.getGlobalCentralConfigAccessor(), cmpList,
				textUpdate);
	}
	
	
	/**
	 * Same type filter as doPickupAllComponents, but applied only to the given keys of newly
	 * created components; other types and loads that are not KomData are dropped.
	 */
	private static void doPickupNewComponents(SQLAccess sqlAccess, IMasterDataAccessor masterDataAccessor, List<KomKeyObj> cmpList, boolean textUpdate) throws ComoException {

		DataSetLoader loader = new DataSetLoader(sqlAccess);
		List<KomKeyObj> textComponents = new ArrayList<KomKeyObj>();

		for (KomKeyObj komKey : cmpList) {

			AbstractDataSet kom = loader.load(komKey);
			if (kom != null && kom instanceof KomData komData) {
				if (komData.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value
						|| komData.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value) {
					textComponents.add(komKey);
				}
			}
		}

		// Called even when the filtered list is empty.
		CmpPickupCaller.updateComponents(sqlAccess, masterDataAccessor.getGlobalCentralConfigAccessor(), textComponents,
				textUpdate);
	}
}
