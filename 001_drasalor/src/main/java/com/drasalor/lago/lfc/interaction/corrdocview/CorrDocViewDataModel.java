/*
 * Combines several correction-document models into one property-editor view model and keeps global
 * corrections consistent across them. resetInitializationObject drives the document list: it
 * removes models whose keys are gone, preloads data for new keys, and then builds a
 * CorrDocDataModel for each new key. For document, certificate or element corrections it also
 * builds a CorrDocBridgeModel, whose groups are exposed through an InternalBridgeModel. Each child
 * reports back through notification, model and change-flag listeners; global corrections created,
 * edited or deleted in one document are recorded in shared maps and sets keyed by temporary
 * correction id and replayed into the other open documents, including ones added later. A
 * per-document snapshot, keyed by a string, lets callers detect and revert unsaved correction
 * changes.
 */
package com.drasalor.lago.lfc.interaction.corrdocview;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.proof.stickering.StickeringUtils;
import com.drasalor.lago.lfc.element.squinch.SquinchSettings;
import com.drasalor.lago.lfc.element.squinch.SquinchUtils;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgeModel;
import com.drasalor.lago.lfc.interaction.corrdocview.corrdoc.CorrDocDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModel.Correction;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionPropertyId;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ProofViewConfigTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the shared listener and temporary-id source for every child document model it creates:
 * it passes itself into each CorrDocDataModel constructor and registers for that model's
 * notifications, model events and change flag.
 */
public class CorrDocViewDataModel extends ViewModel implements IPropertyChangeListener, ITempCorrIdGenerator, ISynchronizedCorrDoc.NotificationListener, IPEModelListener, ICorrMarkChangeListener {

	/**
	 * Id of the top-level properties group; InternalBridgeModel wraps it per document key so each
	 * bridge's groups sit under their own copy, and disposeCorrDocBridgeModel removes that wrapped
	 * id again.
	 */
	public static final String GROUP_ID = "CorrDocViewGroup";

	private final ICorrDocViewDbAcc dataProvider;
	private final IMasterAccessor masterAccessor;
	private final Locale locale;
	private final AbstractSimpleDialog simpleDialog;

	/**
	 * Child document models keyed by the data-set key of their params; entries are added in
	 * addCorrectionDocument and removed in removeCorrectionDocument.
	 */
	private final Map<DataSetKey, CorrDocDataModel> documents = new HashMap<DataSetKey, CorrDocDataModel>();
	/**
	 * Global corrections keyed by temporary id. generateTempCorrId fills it for corrections
	 * without a variant-group key, and the create notifications store a copy of the new
	 * correction.
	 */
	private final Map<Integer, Correction> globalCorrections = new HashMap<Integer, Correction>();
	/**
	 * Temporary ids of global corrections created in some document; addCorrectionDocument replays
	 * them into each newly added document, and saveChanges drops ids whose correction still has
	 * korkeyi 0.
	 */
	private final Set<Integer> createdGlobalTempCorrIds = new HashSet<Integer>();
	/**
	 * Temporary ids of edited global corrections, replayed through updateGlobalCorr whenever a
	 * document is added.
	 */
	private final Set<Integer> editedGlobalTempCorrIds = new HashSet<Integer>();
	/**
	 * Temporary ids of deleted global corrections; each one is passed to removeGlobalCorr on every
	 * document added later.
	 */
	private final Set<Integer> deletedGlobalTempCorrIds = new HashSet<Integer>();

	private final IPropertyData<ProofViewConfigTO> viewConfig;
	private final IPropertyData<List<CorrDocParamsTO>> documentKeys;
	private final IPropertyData<Boolean> changeFlag;
	/**
	 * Snapshot of correction stubs per string document key, written by setOriginalCorrections,
	 * compared in checkDocumentForChanges and restored by revertDocumentChanges.
	 */
	private final HashMap<String, List<CorrectionStubTO>> openedDocsCorrections = new HashMap<String, List<CorrectionStubTO>>();
	/**
	 * Correction data matching the stub snapshot for the same key; entries can be null when no
	 * open document knew the temporary id.
	 */
	private final HashMap<String, ArrayList<KorData>> openedDocsKorData = new HashMap<String, ArrayList<KorData>>();

	/**
	 * Counter for temporary correction ids, starting at 1 and only incremented, so each id handed
	 * out by this instance is distinct.
	 */
	private int nextTempCorrId = 1;
	/**
	 * Scratch lists reused by setOriginalCorrections; only copies of them are stored per key, so
	 * clearing them on the next call does not affect earlier snapshots.
	 */
	private final List<CorrectionStubTO> originalCorrections = new ArrayList<CorrectionStubTO>();
	private final ArrayList<KorData> originalKorData = new ArrayList<KorData>();

	/**
	 * Id wrappers per string document key, registered through setWrapper; the snapshot and revert
	 * methods look the wrapper up and need an entry for their key.
	 */
	private final Map<String, CorrPropertyIdWrapper> wrappers = new HashMap<String, CorrPropertyIdWrapper>();
	/**
	 * Bridge models for document, certificate and element corrections, keyed by the params'
	 * data-set key, which can be either a KdcKeyObj or a ProKeyObj.
	 */
	private final HashMap<DataSetKey, CorrDocBridgeModel> corrDocBridgeModelByKdcKey = new HashMap<>();

	private PropertiesGroup mainGroup;
	private final IPlaceholderDataProvider plcDataProvider;
	/**
	 * Status value compared with getKorflfs in hasElementOpenCorrectionInAnyVariant.
	 */
	private final int CORRECTION_OPEN_STATUS_CODE = 0;

	/**
	 * Last value set through setElementCheckedOverlayVisibility, passed to every bridge by
	 * modifyElementOverlay.
	 */
	private boolean elementCheckedOverlaysToggled;

	public CorrDocViewDataModel(ICorrDocViewDbAcc dataProvider, IMasterAccessor masterAccessor, Locale locale, IPlaceholderDataProvider plcDataProvider, AbstractSimpleDialog simpleDialog) {

		super(locale);

		this.dataProvider = dataProvider;
		this.plcDataProvider = plcDataProvider;
		this.masterAccessor = masterAccessor;
		this.locale = locale;
		this.simpleDialog = simpleDialog;
		
		// The main group is registered before the properties are created, so the three properties
		// below are added to it.
		mainGroup = new PropertiesGroup(GROUP_ID);
		addPropertiesGroup(mainGroup);
		
		IPropertyDataFactory propertyDataFactory = IF.getPropertyDataFactory();
		
		// documentKeys starts as an empty mutable list because resetInitializationObject and
		// addCorrectionDocument change the list in place.
		documentKeys = propertyDataFactory.createObjectData(CorrDocViewPropertyId.DocumentKeys);
		documentKeys.setValue(new ArrayList<>());
		mainGroup.addPropertyData(documentKeys);
		
		// viewConfig stays unset until init runs, and addCorrectionDocument hands its value to
		// every child, so init must come before any document is added.
		viewConfig = propertyDataFactory.createObjectData(CorrDocViewPropertyId.ViewConfig);
		mainGroup.addPropertyData(viewConfig);
		
		changeFlag = propertyDataFactory.createBooleanData(CorrDocViewPropertyId.ChangeFlag);
		mainGroup.addPropertyData(changeFlag);
	}

	@Override
	public void init() {
		// Reads every view option from the central configuration once; any ComoException is
		// rethrown unchecked, so a configuration failure aborts initialisation.
		try {
			IAccessor centralCfgAcc = dataProvider.getCorrectionDbAcc().getCentralConfigAccessor();
			SquinchSettings squinchSettings = SquinchUtils.loadSettings(centralCfgAcc);
			ProofViewConfigTO configTO = new ProofViewConfigTO();
			configTO.setStickeringEnabled(StickeringUtils.isEnabled(centralCfgAcc));
			// Fin stickering counts as enabled whenever the StickerCategory entry is a non-empty
			// string.
			configTO.setFinStickeringEnabled(!centralCfgAcc.getValue("LAGO", "Prelayout", "StickerCategory").isEmpty());
			configTO.setSquinchEnabled(squinchSettings.isEnabled);
			configTO.setShowSquinchBoxes(centralCfgAcc.getBooleanValue("LAGO", "Squinch", "ShowSquinchBoxes", false));
			configTO.setElementRatingEnabled(centralCfgAcc.getBooleanValue("LAGO", "Squinch", "ElementRatingEnabled", false));
			configTO.setVariantGroupInfoEnabled(centralCfgAcc.getBooleanValue("LAGO", "VariantGroups", "VariantGroupInfoEnabled", false));
			viewConfig.setValue(configTO);
			// The aggregate change flag starts as false, so saveChanges does nothing until a child
			// reports a change.
			changeFlag.setValue(false);
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}	
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		// Returns a new list so callers cannot alter the parent's property list.
		return new ArrayList<>(super.getAllProperties());
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		// No property triggers a submit of other properties in this model.
		return Collections.emptyList();
	}

	@Override
	public void dispose() {
		// Child document models are disposed before the parent model's own disposal.
		for (CorrDocDataModel docModel : documents.values()) {
			docModel.dispose();
		}
		super.dispose();
	}

	@Override
	public void resetInitializationObject(Object initializationObject) {
		
		// Any initialisation object that is not a list is ignored, leaving the current documents
		// untouched.
		if (!(initializationObject instanceof List<?> keys)) {
			return;
		}
		
		// The list's elements are assumed to be CorrDocParamsTO.
		List<CorrDocParamsTO> resetKeys = (List<CorrDocParamsTO>) keys;
		
		List<CorrDocParamsTO> currentKeys = documentKeys.getValue();
		// Models for keys missing from the new list are torn down first; removeCorrectionDocument
		// does not edit documentKeys, so the retainAll below trims the key list. Example: current
		// [A, B] and reset [B, C] removes A's model and leaves current as [B].
		for (CorrDocParamsTO params : currentKeys) {
			if (!resetKeys.contains(params)) {
				removeCorrectionDocument(params);
			}
		}
		currentKeys.retainAll(resetKeys);
		// New keys are collected before any model is built, so their data is preloaded in a single
		// call; with current [B] and reset [B, C], only C is preloaded and then added.
		List<KdcKeyObj> preloadKdcKeys = resetKeys.stream()
			.filter(params -> !currentKeys.contains(params))
			.map(params -> new KdcKeyObj(params.getKdckeyi(), params.getSdskeyi()))
			.toList();
		if (preloadKdcKeys != null && !preloadKdcKeys.isEmpty()) {
			dataProvider.preload(preloadKdcKeys);
		}
		// addCorrectionDocument appends each added key to the documentKeys list itself.
		for (CorrDocParamsTO params : resetKeys) {
			if (!currentKeys.contains(params)) {
				addCorrectionDocument(params);
			}
		}
	}

	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		// Ignores which property fired and recomputes the flag from all children: true if any
		// document model reports a change.
		boolean isChanged = false;
		for (CorrDocDataModel model : documents.values()) {
			isChanged |= model.getChangeFlag().getValue();
		}
		//For changes comments, update change flag as soon as the change flag of the CorrDocBridgeModel is true.
		if (!isChanged) {
			for (CorrDocBridgeModel model : corrDocBridgeModelByKdcKey.values()) {
				isChanged |= model.getChangeFlag().getValue() || model.isCommentsDirty();
			}
		}
		changeFlag.setValue(isChanged);

	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) {

		// Saving happens only when the aggregate flag is true; null is returned in both branches.
		if (changeFlag.getValue() != null && changeFlag.getValue()) {
			for (CorrDocDataModel docModel : documents.values()) {
				try {

					docModel.saveChanges(progressMonitor, answer);
					// The snapshot key concatenates dokkeyi, kavkeyi, sdskeyi and key as decimal
					// strings without separators (12, 3, 4, 5 gives "12345"). After saving, the
					// snapshot is taken again so later checks compare against the saved state. A
					// wrapper must be registered under that key.
					setOriginalCorrections(Integer.toString(docModel.getCorrDocParamsTO().getDokkeyi()) + Integer.toString(docModel.getCorrDocParamsTO().getKavkeyi()) + Integer.toString(docModel.getCorrDocParamsTO().getSdskeyi()) + Integer.toString(docModel.getCorrDocParamsTO().getKey()));
				} catch (ComoException e) {
					throw new RuntimeException(e);
				}
				changeFlag.setValue(false);
			}
			// A bridge is saved only if its own change flag is set.
			for (CorrDocBridgeModel corrDocBridgeModel : corrDocBridgeModelByKdcKey.values()) {
				IPropertyData<Boolean> changeFlagBridge = corrDocBridgeModel.getChangeFlag();

				if (changeFlagBridge != null && changeFlagBridge.getValue() != null && changeFlagBridge.getValue()) {
					try {
						corrDocBridgeModel.saveChanges(progressMonitor, answer);
					} catch (ComoException e) {
						throw new RuntimeException(e);
					}
				}
			}				

			// Once everything is saved, global corrections whose korkeyi is still 0 are dropped
			// together with their created-id record, so they are not replayed into documents added
			// later.
			Iterator<Correction> corrIterator = globalCorrections.values().iterator();
			while (corrIterator.hasNext()) {
				Correction corr = corrIterator.next();
				if (corr.getCorrData().getKorkeyi() == 0) {
					corrIterator.remove();
					createdGlobalTempCorrIds.remove(corr.getTempCorrId());
				}
			}
		} else { return null; }

		return null;
	}

	public IValidationResult validate() {

		// Only bridge models are validated here; the first INVALID result found stops the loop,
		// and because the map is a HashMap, which invalid bridge wins is not fixed when there are
		// several.
		IValidationResult validationResult = ValidationResult.valid();

		for (CorrDocBridgeModel bridgeModel : corrDocBridgeModelByKdcKey.values()) {
			IValidationResult result = bridgeModel.validate();
			if (result != null && result.getState() == IValidationResult.State.INVALID) {
				validationResult = result;
				break;
			}
		}
		return validationResult;
	}

	@Override
	public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
		
		// The group id is decoded into a document key, and that key must belong to an open
		// document.
		DataSetKey key = CorrPropertyIdWrapper.getDataSetKey(groupId);	
		CorrDocDataModel model = this.documents.get(key);
		model.handleGroupAction(groupId, actionId, additionalActionId);
	}

	private void refreshCorrectionMarkTable(DataSetKey key) {
		// Does nothing when no bridge exists for the key.
		CorrDocBridgeModel corrDocBridgeModel = corrDocBridgeModelByKdcKey.get(key);
		if (corrDocBridgeModel != null) {
			corrDocBridgeModel.refreshCorrectionMarkTable();
		}
	}

	@Override
	public int generateTempCorrId(KorData corrData) {
		int tempCorrId;
		if (corrData.getKorvarkeyi() != 0) { //Variant group correction
			tempCorrId = nextTempCorrId++;
		} else {
			Correction corr = null;
			if (corrData.getKorkeyi() != 0) {
				for (Correction tmpCorr : globalCorrections.values()) {
					if (tmpCorr.getCorrData().getKorkeyi() == corrData.getKorkeyi()) {
						corr = tmpCorr;
						break;
					}
				}
			}
			if (corr != null) {
				tempCorrId = corr.getTempCorrId();
			} else {
				tempCorrId = nextTempCorrId++;
				globalCorrections.put(tempCorrId, new Correction(tempCorrId, corrData)); //Temp correction id for global corrections is stored to a data structure
			}
		}
		return tempCorrId;
	}

	@Override
	public void notifyGlobalCorrEdited(DataSetKey corrDocKey, Correction corr) {

		// The stored global entry takes the edited values, so documents added later see the edit
		// through updateGlobalCorr.
		if (globalCorrections.get(corr.getTempCorrId()) != null) {
			globalCorrections.get(corr.getTempCorrId()).getCorrData().assign(corr.getCorrData());
		}
		editedGlobalTempCorrIds.add(corr.getTempCorrId());

		// The source document is skipped, and only documents that already hold the temporary id
		// receive the update.
		for (DataSetKey key : documents.keySet()) {
			if (!key.equals(corrDocKey)) {
				CorrDocDataModel model = documents.get(key);
				if (model.getCorrectionData(corr.getTempCorrId()) != null) {
					model.updateGlobalCorr(corr);
				}
			}
		}
	}

	@Override
	public void notifyGlobalCorrCreated(DataSetKey corrDocKey, int dokKey, int kavKey, String wpS, Correction corr) {
		// A copy of the correction is stored, and every other open document receives the new
		// correction.
		globalCorrections.put(corr.getTempCorrId(), new Correction(corr));
		createdGlobalTempCorrIds.add(corr.getTempCorrId());

		for (DataSetKey key : documents.keySet()) {
			if (!key.equals(corrDocKey)) {
				documents.get(key).addGlobalCorr(corr);
			}
		}
	}

	//method overloading with different signature 
	@Override
	public void notifyGlobalCorrCreated(DataSetKey corrDocKey, Correction corr, short spreadNum) {
		// Same as the other overload, except only documents whose spnKeyi equals spreadNum receive
		// the correction; it is still recorded globally for documents opened later.
		globalCorrections.put(corr.getTempCorrId(), new Correction(corr));
		createdGlobalTempCorrIds.add(corr.getTempCorrId());

		for (DataSetKey key : documents.keySet()) {
			if (!key.equals(corrDocKey) && documents.get(key).getCorrDocParamsTO().getSpnKeyi() == spreadNum) {
				documents.get(key).addGlobalCorr(corr);
			}
		}
	}

	@Override
	public void notifyGlobalCorrDeleted(DataSetKey corrDocKey, Integer tempCorrId) {
		// The id is only recorded as deleted and is not removed from globalCorrections; every
		// other open document removes it now, and later documents remove it when added.
		deletedGlobalTempCorrIds.add(tempCorrId);

		for (DataSetKey key : documents.keySet()) {
			if (!key.equals(corrDocKey)) {
				documents.get(key).removeGlobalCorr(tempCorrId);
			}
		}
	}

	@Override
	public void notifyGlobalCorrsSaved(DataSetKey corrDocKey, List<Correction> corrs, short spreadNum) {
		// Only other documents on the same spread synchronise the saved corrections.
		for (DataSetKey key : documents.keySet()) {
			if (!key.equals(corrDocKey) && documents.get(key).getCorrDocParamsTO().getSpnKeyi() == spreadNum) {
				documents.get(key).synchronizeSavedGlobalCorrs(corrs);
			}
		}
	}

	/**
	 * Overrides the aggregate flag directly; the next propertyChanged call recomputes it from the
	 * children.
	 */
	public void setChangeFlag(boolean state) {
		changeFlag.setValue(state);
	}

	private void setCorrectionDataForRevert(int tempCorrId, KorData korData) {
		// The reverted data is pushed into every document that currently holds the temporary id,
		// not just the first one.
		for (CorrDocDataModel model : documents.values()) {
			KorData result = null;
			result = model.getCorrectionData(tempCorrId);
			if (result != null) {
				model.setCorrectionDataForRevert(tempCorrId, korData);
			}
		}
	}

	/**
	 * Returns the data from the first document holding the id, or null if none does; the search
	 * order follows the HashMap.
	 */
	public KorData getCorrectionData(int tempCorrId) {

		KorData result = null;
		for (CorrDocDataModel model : documents.values()) {
			result = model.getCorrectionData(tempCorrId);
			if (result != null) {
				break;
			}
		}

		return result;
	}

	private void addCorrectionDocument(CorrDocParamsTO params) {
		
		// The document model is initialised before its groups are read and before its spread width
		// and height are used by a bridge below.
		CorrDocDataModel docModel = new CorrDocDataModel(dataProvider, masterAccessor, locale, viewConfig.getValue(), params, this, this, plcDataProvider, simpleDialog);
		docModel.addNotificationListener(this);
		docModel.addModelListener(this);
		docModel.init();

		List<CorrDocParamsTO> corrDocKeys = documentKeys.getValue();
		corrDocKeys.add(params);
		// The mutated list is set back so the property can notify listeners of the change.
		documentKeys.setValue(corrDocKeys);
		for (PropertiesGroup group : docModel.getGroups(null)) {
			addPropertiesGroup(group);
		}
		docModel.getChangeFlag().addPropertyChangeListener(this);
		documents.put(params.getDataSetKey(), docModel);
		// Iterates over a copy of the keys so entries can be removed from the map during the loop.
		// Entries with korkeyi of 0 or less are purged, so the replay below only adds created
		// corrections that already have a positive key.
		Set<Integer> allGlobIds = new HashSet<>(globalCorrections.keySet());

		for (Integer id : allGlobIds) {
			Correction corr = globalCorrections.get(id);

			if (corr != null && corr.getCorrData() != null && corr.getCorrData().getKorkeyi() <= 0) {
				globalCorrections.remove(id);
			}
		}

		// Replays created, then edited, then deleted global corrections so the new document
		// matches the others; created and edited ids are skipped if their entry is no longer in
		// the map.
		for (Integer tempCorrId : createdGlobalTempCorrIds) {
			if (globalCorrections.get(tempCorrId) != null) {
				docModel.addGlobalCorr(globalCorrections.get(tempCorrId));
			}
		}

		for (Integer tempCorrId : editedGlobalTempCorrIds) {
			if (globalCorrections.get(tempCorrId) != null) {
				docModel.updateGlobalCorr(globalCorrections.get(tempCorrId));
			}
		}

		//Delete when a document model is added.
		for (Integer tempCorrId : deletedGlobalTempCorrIds) {
			docModel.removeGlobalCorr(tempCorrId);
		}

		//Process the same thing for Correction bridge model, document property
		if (params.isDocumentCorrection() || params.isCertificateDocument()) {
			CorrPropertyIdWrapper idWrapper = new CorrPropertyIdWrapper((KdcKeyObj) params.getDataSetKey());
			try {
				CorrDocBridgeModel bridgeModel = new CorrDocBridgeModel(locale, (KdcKeyObj) params.getDataSetKey(), docModel.getSpreadWidth().getValue(), docModel.getSpreadHeight().getValue(), dataProvider.getSquinchDbAcc(), dataProvider.getCorrectionDbAcc(), viewConfig.getValue(), idWrapper, docModel, simpleDialog, true);
				bridgeModel.init();
				bridgeModel.addModelListener(this);
				bridgeModel.getChangeFlag().addPropertyChangeListener(this);
				corrDocBridgeModelByKdcKey.put(params.getDataSetKey(), bridgeModel);

				//Create a bridge model, in order me be able to refresh the changes
				InternalBridgeModel internalBridgeModel = new InternalBridgeModel(bridgeModel, params);
				internalBridgeModel.init();

				// Any group already registered under the same id is removed before the bridge's
				// group is added, so the new group takes its place.
				for (PropertiesGroup group : internalBridgeModel.getGroups(null)) {
					removePropertyGroup(group.getId(), false);
					addPropertiesGroup(group);
				}

			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}

		//Process the same thing for Correction bridge model, element property
		if (params.isElementCorrection()) {
			CorrPropertyIdWrapper idWrapper = new CorrPropertyIdWrapper((ProKeyObj) params.getDataSetKey());
			try {
				CorrDocBridgeModel bridgeModel = new CorrDocBridgeModel(locale, new ProKeyObj(params.getProkeyi(), params.getKavkeyi()), dataProvider.getSquinchDbAcc(), dataProvider.getCorrectionDbAcc(), viewConfig.getValue(), idWrapper, docModel, params, simpleDialog, true);
				bridgeModel.init();
				bridgeModel.addModelListener(this);
				bridgeModel.getChangeFlag().addPropertyChangeListener(this);
				corrDocBridgeModelByKdcKey.put(params.getDataSetKey(), bridgeModel);

				//Create a bridge model for the element
				InternalBridgeModel internalBridgeModel = new InternalBridgeModel(bridgeModel, params);
				internalBridgeModel.init();

				for (PropertiesGroup group : internalBridgeModel.getGroups(null)) {
					addPropertiesGroup(group);
				}
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}

		}

	}

	private void removeCorrectionDocument(CorrDocParamsTO params) {

		// A model must exist for the key; its groups, change-flag listener and notification
		// listener are removed before it is disposed.
		CorrDocDataModel docModel = documents.get(params.getDataSetKey());
		for (PropertiesGroup group : docModel.getGroups(null)) {
			removePropertyGroup(group.getObjectId());
		}
		docModel.getChangeFlag().removePropertyChangeListener(this);
		docModel.removeNotificationListener(this);
		documents.remove(params.getDataSetKey());
		docModel.dispose();

		CorrPropertyIdWrapper corrPropertyIdWrapper = null;
		// A bridge is disposed only for document, certificate or element corrections. The wrapped
		// main group id is removed too.
		if (params.isDocumentCorrection() || params.isCertificateDocument() || params.isElementCorrection()) {
			if (params.isDocumentCorrection() || params.isCertificateDocument()) {
				corrPropertyIdWrapper = new CorrPropertyIdWrapper((KdcKeyObj) params.getDataSetKey());
			} else if (params.isElementCorrection()) {
				corrPropertyIdWrapper = new CorrPropertyIdWrapper((ProKeyObj) params.getDataSetKey());
			}
			disposeCorrDocBridgeModel(params.getDataSetKey(), corrPropertyIdWrapper);
		}

	}

	/**
	 * The bridge is taken out of the map first; the wrapped main group id is removed even when no
	 * bridge was found.
	 */
	private void disposeCorrDocBridgeModel(DataSetKey corrBridgeKey, CorrPropertyIdWrapper corrPropertyIdWrapper) {
		CorrDocBridgeModel corrDocBridgeModel = corrDocBridgeModelByKdcKey.remove(corrBridgeKey);
		if (corrDocBridgeModel != null) {
			corrDocBridgeModel.removeModelListener(this);
			corrDocBridgeModel.getChangeFlag().removePropertyChangeListener(this);
			for (PropertiesGroup group : corrDocBridgeModel.getGroups(null)) {
				removePropertyGroup(group.getObjectId());
			}
			corrDocBridgeModel.dispose();
		}
		removePropertyGroup(corrPropertyIdWrapper.wrapGroupId(GROUP_ID));
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
		// Events from child document models and internal bridge models are not passed on; events
		// from any other source, such as bridge models, are re-fired to this model's listeners.
		if (!(event.getSource() instanceof CorrDocDataModel) && !(event.getSource() instanceof InternalBridgeModel)) {
			fireModelChangedEvent(event);
		}
	}

	public int getNumberOfDocuments() {
		return documents.size();
	}

	/**
	 * Returns the live map, so changes made through it affect this model.
	 */
	public Map<DataSetKey, CorrDocDataModel> getDocuments() {
		return documents;
	}

	public CorrDocBridgeModel getCorrDocBridgeModel(DataSetKey key) {
		CorrDocBridgeModel corrDocBridgeModel = corrDocBridgeModelByKdcKey.get(key);
		return corrDocBridgeModel;
	}

	public CorrPropertyIdWrapper getIdWrapper(DataSetKey key) {
		
		CorrDocBridgeModel corrDocBridgeModel = corrDocBridgeModelByKdcKey.get(key);
		if (corrDocBridgeModel != null) {
			return corrDocBridgeModel.getIdWrapper();
		}
		return null;
	}

	/**
	 * Returns true when the current correction stubs for the key differ from the snapshot: the
	 * counts differ, a correction with the same korkeyi now has a different variant-group key, or
	 * a snapshot stub is missing or unequal. Example: 2 stubs in the snapshot and 3 now gives
	 * true. setOriginalCorrections and setWrapper must have run for this key.
	 */
	public boolean checkDocumentForChanges(String docKey) {
		List<CorrectionStubTO> modifiedCorrections = new ArrayList<>();
		ArrayList<KorData> modifiedKorData = new ArrayList<>();
		CorrPropertyIdWrapper idWrapper = wrappers.get(docKey);
		IPropertyId wrapId = idWrapper.wrap(CorrectionPropertyId.Corrections);
		List<CorrectionStubTO> correctionStubTOs = (List<CorrectionStubTO>) getPropertyData(wrapId).getValue();
		for (CorrectionStubTO to : correctionStubTOs) {
			modifiedCorrections.add(to);
			KorData korData = getCorrectionData(to.getTempCorrId());
			if (korData != null) {
				modifiedKorData.add(korData);
			}
		}// Check if the states are equal 
		if (openedDocsCorrections.get(docKey).size() != modifiedCorrections.size()) {
			return true;
		} else {
			for (KorData kor : modifiedKorData) {
				for (KorData oriKor : openedDocsKorData.get(docKey)) {
					if (oriKor != null && kor.getKorvarkeyi() != oriKor.getKorvarkeyi() && kor.getKorkeyi() == oriKor.getKorkeyi()) {
						return true;
					}
				}
			}
		}// Two lists have same size, need to check pair by pair 
		// With the counts equal, each snapshot stub must be found in the current list and compare
		// equal to the matched entry.
		for (CorrectionStubTO to : openedDocsCorrections.get(docKey)) {
			if (modifiedCorrections.contains(to)) {
				if (to.equals(modifiedCorrections.get(modifiedCorrections.indexOf(to))) == false) {
					return true;
				}
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the current stubs through the wrapped Corrections property and stores shallow copies
	 * of them and of their correction data as the snapshot for the key.
	 */
	public void setOriginalCorrections(String docKey) {
		originalCorrections.clear();
		originalKorData.clear();			
		for (CorrectionStubTO cor : (List<CorrectionStubTO>) this.getPropertyData(wrappers.get(docKey).wrap(CorrectionPropertyId.Corrections)).getValue()) {
			originalCorrections.add(cor);
			originalKorData.add(getCorrectionData(cor.getTempCorrId()));
		}
		openedDocsCorrections.put(docKey, new ArrayList<CorrectionStubTO>(originalCorrections));
		openedDocsKorData.put(docKey, new ArrayList<KorData>(originalKorData));
	}

	public void revertDocumentChanges(String docKey) {
		// The property receives a new list built from the snapshot, so later edits do not change
		// the stored snapshot list.
		this.getPropertyData(wrappers.get(docKey).wrap(CorrectionPropertyId.Corrections)).setValue(new ArrayList(openedDocsCorrections.get(docKey)));
		for (CorrectionStubTO to : openedDocsCorrections.get(docKey)) {
			// For each snapshot stub, the current data is replaced by the snapshot entry with the
			// same korkeyi when one exists; otherwise the current data is pushed again unchanged.
			KorData korData = getCorrectionData(to.getTempCorrId());
			for (KorData data : openedDocsKorData.get(docKey)) {
				if (korData != null && data != null && data.getKorkeyi() == korData.getKorkeyi()) {
					korData = data;
					break;
				}
			}
			if (korData != null) {
				setCorrectionDataForRevert(to.getTempCorrId(), korData);
			}
		}
	}

	/**
	 * After this call the key needs setWrapper and setOriginalCorrections again before it can be
	 * checked or reverted.
	 */
	public void removeOpenedDocument(String docKey) {
		openedDocsCorrections.remove(docKey);
		openedDocsKorData.remove(docKey);
		wrappers.remove(docKey);
	}
	public void setEditedCorrsForRevert(String docKey) {

		for (CorrDocDataModel doc : documents.values()) {
			// Matches documents by the same concatenated key that saveChanges builds.
			if (docKey.equals(Integer.toString(doc.getCorrDocParamsTO().getDokkeyi()) + Integer.toString(doc.getCorrDocParamsTO().getKavkeyi()) + Integer.toString(doc.getCorrDocParamsTO().getSdskeyi()) + Integer.toString(doc.getCorrDocParamsTO().getKey()))) {
				doc.setEditedCorrsForRevert();
			}

		}
	}

	public CorrPropertyIdWrapper getWrapper(String docKey) {
		return wrappers.get(docKey);
	}

	public void setWrapper(CorrPropertyIdWrapper wrapper, String docKey) {
		wrappers.put(docKey, wrapper);
	}

	/**
	 * Exposes the groups of a CorrDocBridgeModel under the wrapped group id of its correction document.
	 */
	public static class InternalBridgeModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

		/**
		 * Bridge whose groups are copied into this model by init.
		 */
		private CorrDocBridgeModel bridgeModel;
		/**
		 * Wrapper derived from the document key; it provides the group id under which the bridge's
		 * groups are nested.
		 */
		private CorrPropertyIdWrapper idWrapper;

		/**
		 * A non-zero dokkeyi selects a KdcKeyObj wrapper and zero selects a ProKeyObj one; the
		 * cast must match the actual key type of the params.
		 */
		public InternalBridgeModel(CorrDocBridgeModel bridgeModel, CorrDocParamsTO corrDocParams) {
			this.bridgeModel = bridgeModel;
			if (corrDocParams.getDokkeyi() != 0) {
				idWrapper = new CorrPropertyIdWrapper((KdcKeyObj) corrDocParams.getDataSetKey());
			} else {
				idWrapper = new CorrPropertyIdWrapper((ProKeyObj) corrDocParams.getDataSetKey());
			}
			PropertiesGroup mainGroup = new PropertiesGroup(idWrapper.wrapGroupId(GROUP_ID));
			addPropertiesGroup(mainGroup);
		}

		@Override
		public void init() {

			// Nests every bridge group under the wrapped main group, so the bridge must already be
			// initialised, as addCorrectionDocument ensures.
			for (PropertiesGroup group : bridgeModel.getGroups(null)) {
				addPropertiesGroup(group, idWrapper.wrapGroupId(GROUP_ID), null);
			}
		}

		@Override
		public List<IPropertyId> getAllProperties() {
			return new ArrayList<>(super.getAllProperties());
		}

		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			return Collections.emptyList();
		}

	}

	/**
	 * Forwards the selected temporary id to the document's bridge; does nothing when there is
	 * none.
	 */
	public void corrMarkSelectionChanged(DataSetKey key, int tempCorrId) {
		CorrDocBridgeModel bridgeModel = corrDocBridgeModelByKdcKey.get(key);
		if (bridgeModel != null) {
			bridgeModel.corrMarkSelectionChanged(tempCorrId);

		}
	}

	@Override
	public void setCorrMarkProperties(DataSetKey key, Integer tempCorrId) {
		CorrDocBridgeModel bridgeModel = corrDocBridgeModelByKdcKey.get(key);
		if (bridgeModel != null) {
			bridgeModel.setCorrMarkProperties(tempCorrId);

		}
		
	}

	@Override
	public void correctionMarkChanged(KdcKeyObj corrDocKey) {
		refreshCorrectionMarks(corrDocKey);
		
	}

	@Override
	public void refreshCorrectionMarks(KdcKeyObj corrDocKey) {
		CorrDocBridgeModel bridgeModel = corrDocBridgeModelByKdcKey.get(corrDocKey);
		if (bridgeModel != null) {
			bridgeModel.refreshCorrectionMarkTable();
			bridgeModel.refreshCorrMarkProperties();
		}
		
	}
	
    @Override
    public void correctionMarkChanged(ProKeyObj corrProKey) {
    	CorrDocBridgeModel bridgeModel = corrDocBridgeModelByKdcKey.get(corrProKey); 
    	if (bridgeModel != null) {
    		bridgeModel.refreshCorrectionMarkTable();
    		bridgeModel.refreshCorrMarkProperties();
    	}
    }

	/**
	 * A bridge must exist for the key.
	 */
	public ITablePropertyData<?> getStructuredDataTo(DataSetKey key) {
		CorrDocBridgeModel bridgeModel = corrDocBridgeModelByKdcKey.get(key);
		return bridgeModel.getStructuredTableData();

	}

	@Override
	public void selectCorrMark(DataSetKey key, int tempCorrId) {
		CorrDocBridgeModel model = corrDocBridgeModelByKdcKey.get(key);
		if (model != null) {
			model.corrMarkSelectionChanged(tempCorrId);
		}

	}

	public ICorrDocViewDbAcc getDataProvider() {
		return dataProvider;
	}

	@Override
	public void configure(IModelConfiguration configuration, UicConfigModel uicModel,
		boolean allowOverrideChildrenProperties
	) {

		// Adds no behaviour of its own beyond the parent's configuration.
		super.configure(configuration, uicModel, allowOverrideChildrenProperties);
	}

    /**
     * Returns the element ids from proKeys that have an open, element-type correction among the
     * edited correction marks of any open document. Example: proKeys {10, 11} and one edited mark
     * on object 10 of type PRO with the open status gives {10}. A null or empty input gives an
     * empty set.
     */
    public Set<Integer> hasElementOpenCorrectionInAnyVariant(Collection<Integer> proKeys) {
        if (proKeys == null || proKeys.isEmpty()) {
            return Collections.emptySet();
        } else {
            Set<Integer> result = new HashSet<>();

            for (CorrDocDataModel docModel : documents.values()) {
                for (KorData corr : docModel.getEditedCorrectionMarks().values()) {
                    int elementId = corr.getKorobjkeyi();
                    int corrType = corr.getKortyps();
                    int corrStatus = corr.getKorflfs();
                    if (proKeys.contains(elementId) && corrType == LagoDbObjType.DBOBJTYPE_PRO.value
                            && corrStatus == CORRECTION_OPEN_STATUS_CODE) {
                        result.add(elementId);
                    }
                }
            }
            return result;
        }
    }

	/**
	 * Logs an error instead of failing when the document has no bridge.
	 */
	public void markElement(boolean checked, ProKeyObj elementKey, DataSetKey correctionDocKey) {
		CorrDocBridgeModel bridgeModel = corrDocBridgeModelByKdcKey.get(correctionDocKey);
		if (bridgeModel != null) {
			bridgeModel.markElement(elementKey, checked);
		} else {
			Logger.APPLICATION.error("No kdckeyi associated to bridge found " + correctionDocKey);
		}
	}

	/**
	 * Returns false, after logging, when no bridge exists for the document.
	 */
	public boolean isElementMarkedAsChecked(ProKeyObj elementKey, DataSetKey correctionDocKey) {
		CorrDocBridgeModel bridgeModel = corrDocBridgeModelByKdcKey.get(correctionDocKey);
		if (bridgeModel != null) {
			return bridgeModel.isElementMarkedAsChecked(elementKey);
		} else {
			Logger.APPLICATION.error("No kdckeyi associated to bridge found " + correctionDocKey);
		}
		return false;
	}

	/**
	 * Returns an empty list, after logging, when no bridge exists for the document.
	 */
	public List<String> getProductNames(List<ProKeyObj> proKeys, DataSetKey correctionDocKey) {
		CorrDocBridgeModel bridgeModel = corrDocBridgeModelByKdcKey.get(correctionDocKey);
		if (bridgeModel != null) {
			return bridgeModel.getProductNames(proKeys);
		} else {
			Logger.APPLICATION.error("No kdckeyi associated to bridge found " + correctionDocKey);
		}
		return Collections.emptyList();
	}

	/**
	 * Builds the element key from its two parts and delegates to the key-based overload.
	 */
	public boolean isElementMarkedAsChecked(int prokeyi, int prokavkeyi, DataSetKey correctionDocKey) {
		ProKeyObj selectedElementKey = new ProKeyObj(prokeyi, prokavkeyi);
		return isElementMarkedAsChecked(selectedElementKey, correctionDocKey);
	}

	public void markElement(boolean checked, int prokeyi, int prokavkeyi, DataSetKey correctionDocKey) {
		ProKeyObj selectedElementKey = new ProKeyObj(prokeyi, prokavkeyi);
		markElement(checked, selectedElementKey, correctionDocKey);
	}

    /**
     * Only stores the toggle; existing overlays change on the next modifyElementOverlay call.
     */
    public void setElementCheckedOverlayVisibility(boolean elementCheckedOverlaysToggled) {
         this.elementCheckedOverlaysToggled = elementCheckedOverlaysToggled;
    }

    /**
     * Applies the overlay change to every bridge model, using the stored toggle value.
     */
    public void modifyElementOverlay(boolean hasOpenCorrections, ProKeyObj elementKey) {
            corrDocBridgeModelByKdcKey.keySet().forEach(docKey ->  {
                CorrDocBridgeModel bridgeModel = corrDocBridgeModelByKdcKey.get(docKey);            
                bridgeModel.modifyElementOverlay(hasOpenCorrections, elementKey, elementCheckedOverlaysToggled);
            });
    }
}
