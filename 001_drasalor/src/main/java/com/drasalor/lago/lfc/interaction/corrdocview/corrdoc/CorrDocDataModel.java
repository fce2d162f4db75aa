/*
 * Client-side property-editor model for one correction document. It works either in document
 * proofing, keyed by a KdcKeyObj, or in element proofing, keyed by a ProKeyObj. The constructor
 * registers a main group holding a change flag and the spread width and height. init() then builds
 * the correction sub-model and, in document proofing and only when the proof configuration enables
 * them, the sticker and fin-sticker sub-models, and merges their groups into the main group. Most
 * later calls delegate to the correction sub-model, so init() must run first. The model also
 * copies correction marks inside the document and onto other elements.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.corrdoc;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleTextResolver;
import com.drasalor.lago.lfc.advertisingcircle.DefaultAdvertisingCircleTextResolverDataProvider;
import com.drasalor.lago.lfc.blob.corrections.FreeDrawPath;
import com.drasalor.lago.lfc.element.PlacementData;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrDocViewDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.corrdocview.ICorrDocViewDbAcc;
import com.drasalor.lago.lfc.interaction.corrdocview.ICorrMarkChangeListener;
import com.drasalor.lago.lfc.interaction.corrdocview.ISynchronizedCorrDoc;
import com.drasalor.lago.lfc.interaction.corrdocview.ITempCorrIdGenerator;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModelDbAccLfc;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionPropertyId;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.ICorrectionDataModelDbAcc;
import com.drasalor.lago.lfc.interaction.corrdocview.finsticker.FinStickerDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.finsticker.FinStickerPropertyId;
import com.drasalor.lago.lfc.interaction.corrdocview.sticker.StickerDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.sticker.StickerPropertyId;
import com.drasalor.lago.lfc.interaction.correction.EditCorrectionPropertyId;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlchDataSetLoaderProxy;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.CorrFilterEnum;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.lago.resources.enums.ElementListResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.views.proof.correctiondocument.CorrectionDocumentViewModel;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.FinStickerTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ProofViewConfigTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerDataTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * PEModel (Client) der Korrekturen
*/
public class CorrDocDataModel extends DefaultPEModel
		implements IPropertyChangeListener, ISynchronizedCorrDoc, IPEModelListener, ICorrectionMarkTableDataProvider {
	/**
	 * Base group id, wrapped by idWrapper, under which this model's own properties and the groups
	 * of every sub-model are registered.
	 */
	public static final String GROUP_ID = "CorrDocGroup";
	/**
	 * Shift in both axes applied to copied correction marks so that a copy does not sit exactly on
	 * its source.
	 */
	public static final int CORRECTION_MARK_OFFSET = 10;

	/**
	 * Set only in document proofing, from the correction sub-model during init; it stays null in
	 * element proofing.
	 */
	private String title;

	/**
	 * Supplies the database accessors for corrections, stickers and fin stickers, and answers the
	 * open-correction and has-corrections queries.
	 */
	private final ICorrDocViewDbAcc dataProvider;

	private final IMasterAccessor masterAccessor;

	private final Locale locale;

	/**
	 * Read in init to decide whether the sticker and fin-sticker sub-models are created.
	 */
	private final ProofViewConfigTO proofCfg;

	/**
	 * Decides the proofing mode and supplies the data set key, plus the document keys used for
	 * dimension loading and the status lookup when marks are copied.
	 */
	private final CorrDocParamsTO corrDocParams;

	/**
	 * Wraps every property and group id with the data set key. Lookups here only find properties
	 * wrapped with the same key.
	 */
	private final CorrPropertyIdWrapper idWrapper;

	private final ITempCorrIdGenerator tempCorrIdGenerator;

	/**
	 * Mirrors the correction sub-model's ChangeFlag through propertyChanged, and decides whether
	 * saveChanges does any work.
	 */
	private final IPropertyData<Boolean> changeFlag;
	/**
	 * Filled in init only in document proofing. Element proofing passes the values on without
	 * setting them here.
	 */
	private final IPropertyData<Integer> spreadWidth;
	private final IPropertyData<Integer> spreadHeight;

	/**
	 * Listeners registered before init has created corrDocModel. They are handed over and cleared
	 * at the end of init.
	 */
	private final List<ISynchronizedCorrDoc.NotificationListener> pendingListeners = new ArrayList<>();

	/**
	 * Null until init. Several delegating methods call it without a null check, so they need init
	 * to have run.
	 */
	private CorrectionDataModel corrDocModel;

	/**
	 * Both sticker sub-models stay null unless document proofing is active and proofCfg enables
	 * them.
	 */
	private StickerDataModel stickerDataModel;
	private FinStickerDataModel finStickerDataModel;

	/**
	 * Sub-models keyed by their concrete class, so there is at most one per class. init, dispose
	 * and handleGroupAction iterate over it.
	 */
	private final Map<Class<?>, DefaultPEModel> models = new HashMap<>();

	private ICorrMarkChangeListener corrChangeListener;

	private IPlaceholderDataProvider plcDataProvider;

	/**
	 * Shows the confirmation before a correction is copied onto elements marked as completed. It
	 * is also handed to the correction sub-model in document proofing.
	 */
	private final AbstractSimpleDialog simpleDialog;
	private final ResourceMgr resourceManager;

	/**
	 * Stores the collaborators, builds the id wrapper for the current mode and registers the main
	 * group with its three properties. No sub-model exists until init is called.
	 */
	public CorrDocDataModel(ICorrDocViewDbAcc dataProvider, IMasterAccessor masterAccessor, Locale locale, ProofViewConfigTO proofCfg,
			CorrDocParamsTO corrDocParams, ITempCorrIdGenerator tempCorrIdGenerator, ICorrMarkChangeListener corrChangeListener,
			IPlaceholderDataProvider plcDataProvider, AbstractSimpleDialog simpleDialog) {
		this.dataProvider = dataProvider;
		this.plcDataProvider = plcDataProvider;
		this.masterAccessor = masterAccessor;
		this.locale = locale;
		this.proofCfg = proofCfg;
		this.corrDocParams = corrDocParams;
		this.tempCorrIdGenerator = tempCorrIdGenerator;
		this.simpleDialog = simpleDialog;
		this.resourceManager = ResourceMgr.getInstance(locale);
		this.corrChangeListener = corrChangeListener;

		// The data set key is cast to the type the mode expects, so a key of the other type fails
		// here with a ClassCastException.
		if (isDocumentProofing()) {
			this.idWrapper = new CorrPropertyIdWrapper((KdcKeyObj) this.corrDocParams.getDataSetKey());
		} else {
			this.idWrapper = new CorrPropertyIdWrapper((ProKeyObj) this.corrDocParams.getDataSetKey());
		}

		IPropertyDataFactory factory = IF.getPropertyDataFactory();
		PropertiesGroup mainGroup = new PropertiesGroup(idWrapper.wrapGroupId(GROUP_ID));

		// The group is registered before addToGroup refers to it by its object id.
		addPropertiesGroup(mainGroup);

		changeFlag = factory.createBooleanData(idWrapper.wrap(CorrDocPropertyId.ChangeFlag));
		addToGroup(mainGroup.getObjectId(), changeFlag);

		spreadWidth = factory.createIntegerData(idWrapper.wrap(CorrDocPropertyId.SpreadWidth));
		addToGroup(mainGroup.getObjectId(), spreadWidth);

		spreadHeight = factory.createIntegerData(idWrapper.wrap(CorrDocPropertyId.SpreadHeight));
		addToGroup(mainGroup.getObjectId(), spreadHeight);
	}

	/**
	 * A non-zero getKdckeyi selects document proofing; zero selects element proofing.
	 */
	private boolean isDocumentProofing() {
		return corrDocParams.getKdckeyi() != 0;
	}

	@Override
	public void init() {
		try {
			if (isDocumentProofing()) {
				KdcKeyObj kdcKey = (KdcKeyObj) corrDocParams.getDataSetKey();
				ICorrectionDataModelDbAcc corrDbAcc = this.dataProvider.getCorrectionDbAcc();
				// The DvaKeyObj is built from the loaded kdcData, so kdcData must load before
				// dvaData.
				DokData dokData = (DokData) corrDbAcc.load(new DokKeyObj(corrDocParams.getDokkeyi(), corrDocParams.getKavkeyi()));
				KdcData kdcData = (KdcData) corrDbAcc.load(kdcKey);
				DvaData dvaData = (DvaData) corrDbAcc.load(new DvaKeyObj(kdcData.getKdcobjkeyi()));

				// set spread dimension
				if (kdcData.getKdcwidi() > 0 && kdcData.getKdcheii() > 0) {
					spreadWidth.setValue(kdcData.getKdcwidi() + 2 * kdcData.getKdchmri());
					spreadHeight.setValue(kdcData.getKdcheii() + 2 * kdcData.getKdcvmri());
				} else {
					// Fallback source for the page size: the record referenced by dvaData when its
					// key is positive, otherwise the one referenced by dokData.
					VgbData vgbData;
					if (dvaData.getDvavgbkeyi() > 0) {
						vgbData = (VgbData) corrDbAcc.load(new VgbKeyObj(dvaData.getDvavgbkeyi()));
					} else {
						vgbData = (VgbData) corrDbAcc.load(new VgbKeyObj(dokData.getDokvgbkeyi()));
					}
					if (vgbData == null)
						throw new ComoRuntimeException("Wrong kdc data and no vgb data by document (" + dokData.getDokkeyi() + ", " + dokData.getDokkavkeyi() + ")" + dokData.getDoksnei() + "-" + dokData.getDoksnli() + "!");
					int width, height;
					// The dokData page size wins only when both its width and its height are
					// positive and both differ from vgbData. Example: differing widths but equal
					// heights fall back to the vgbData size.
					if ((vgbData.getVgbpwii() != dokData.getDokpwii()) && dokData.getDokpwii() > 0
							&& (vgbData.getVgbphei() != dokData.getDokphei()) && dokData.getDokphei() > 0) {
						width = dokData.getDokpwii();
						height = dokData.getDokphei();
					} else {
						width = vgbData.getVgbpwii();
						height = vgbData.getVgbphei();
					}

					// The cast to int applies to the converted page width before it is multiplied
					// by the page count getKdcabei - getKdcabsi + 1. Example: a converted width of
					// 500.7 becomes 500; pages 3 to 4 give 1000, plus 2 * getKdchmri. The height
					// covers a single page.
					spreadWidth.setValue(((int) Fixed.fixValue2Float(width) * (kdcData.getKdcabei() - kdcData.getKdcabsi() + 1)) + 2 * kdcData.getKdchmri());
					spreadHeight.setValue((int) Fixed.fixValue2Float(height) + 2 * kdcData.getKdcvmri());
				}

				// The correction sub-model receives the spread size, so the dimensions above must
				// be computed first.
				corrDocModel = CorrectionDataModel.createForCorrectionDocument(this.dataProvider.getCorrectionDbAcc(),
						this.masterAccessor, this.locale, idWrapper, this.tempCorrIdGenerator,
						kdcKey, corrChangeListener, plcDataProvider, new PavKeyObj(corrDocParams.getPavKey()), simpleDialog,
						spreadWidth.getValue(), spreadHeight.getValue());

				models.put(corrDocModel.getClass(), corrDocModel);
				title = corrDocModel.title;
				if (proofCfg.isStickeringEnabled()) {
					// The resolver reads placeholder data through a proxy over plcDataProvider and
					// its central configuration. Only the sticker sub-model receives it.
					final AdvertisingCircleTextResolver resolver = new AdvertisingCircleTextResolver(new DefaultAdvertisingCircleTextResolverDataProvider(
						new PlchDataSetLoaderProxy(plcDataProvider),
						plcDataProvider.getCentralConfig()
					),	plcDataProvider.getAdvertisingCircleMatcher(), ResourceMgr.getInstance(this.locale));
					stickerDataModel = new StickerDataModel(kdcKey, kdcData.getKdchmri(), kdcData.getKdcvmri(),
							kdcData.getKdcabsi(), kdcData.getKdcabei(), spreadWidth.getValue(), spreadHeight.getValue(), locale,
							this.dataProvider.getStickerDbAcc(), idWrapper, resolver, proofCfg.isVariantGroupInfoEnabled());
					models.put(stickerDataModel.getClass(), stickerDataModel);
				}

				if (proofCfg.isFinStickeringEnabled()) {
					// The fin-sticker sub-model gets a KavKeyObj built from getKdcvarkeyi, in
					// addition to the same margins, page range and spread size as the sticker
					// model.
					finStickerDataModel = new FinStickerDataModel(kdcKey, new KavKeyObj(kdcData.getKdcvarkeyi()), kdcData.getKdchmri(), kdcData.getKdcvmri(),
							kdcData.getKdcabsi(), kdcData.getKdcabei(), spreadWidth.getValue(), spreadHeight.getValue(),
							this.dataProvider.getFinStickerDbAcc(), idWrapper);
					models.put(finStickerDataModel.getClass(), finStickerDataModel);
				}
			} else {
				// Element proofing creates only the correction sub-model, with its own wrapper
				// built from proKey.
				ProKeyObj proKey = (ProKeyObj) corrDocParams.getDataSetKey();
				corrDocModel = CorrectionDataModel.createForElement(this.dataProvider.getCorrectionDbAcc(),
						this.masterAccessor, this.locale, new CorrPropertyIdWrapper(proKey), this.tempCorrIdGenerator,
						proKey, corrChangeListener, plcDataProvider, spreadWidth.getValue(), spreadHeight.getValue());
				models.put(corrDocModel.getClass(), corrDocModel);
			}
			// Each sub-model is initialised before its groups are read. Its groups are then
			// re-registered under the wrapped main group id. HashMap order fixes no sequence among
			// the sub-models.
			for (IPEModel pem: models.values()) {
				pem.init();

				List<PropertiesGroup> groups = pem.getGroups(null);
				for (PropertiesGroup pg: groups) {
					addPropertiesGroup(pg, idWrapper.wrapGroupId(CorrDocDataModel.GROUP_ID), null);
				}
			}

			// set change flag
			getPropertyData(idWrapper.wrap(CorrectionPropertyId.ChangeFlag)).addPropertyChangeListener(this);
			// The local flag is reset after all sub-model initialisation, so changes made while
			// loading do not leave the document marked as changed.
			changeFlag.setValue(false);

			// Listeners are only forwarded once corrDocModel exists, because notifications are
			// generated after the init phase.
			if (!pendingListeners.isEmpty()) {   // Notifications werden erst nach der init-Phase generiert
				for (NotificationListener l: pendingListeners) {
					corrDocModel.addNotificationListener(l);
				}
				pendingListeners.clear();
			}

			// Änderungen der gefilterten Korrekturen lösen kein ModelChanged aus
			this.addIdForSuppressModelChange(getFilteredCorrectionStubProperty().getId());
		} catch (ComoException ex) {
			throw new ComoRuntimeException(ex);

		}
	}

	public String getTitle() {
		return title;
	}

	public List<IPropertyId> getAllProperties() {
		// Returns a fresh list, so callers can modify it without touching the model's own
		// collection.
		return new ArrayList<>(super.getAllProperties());
	}

	@Override
	public void dispose() {
		getPropertyData(idWrapper.wrap(CorrectionPropertyId.ChangeFlag)).removePropertyChangeListener(this);
		for (IPEModel pem: models.values()) {
			pem.dispose();
		}
		super.dispose();
		models.clear();
	}

	// einziges Property muss das Changeflag sein
	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		IPropertyId corrFlag = idWrapper.wrap(CorrectionPropertyId.ChangeFlag);
		if (event.getSourceId().equals(corrFlag)) {
			if (getPropertyData(corrFlag) != null && getPropertyData(corrFlag).getValue() != null) {
				changeFlag.setValue((Boolean)getPropertyData(corrFlag).getValue());
			} else {
				changeFlag.setValue(false);
			}
		}
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, AnswerOption answer) throws ComoException {
		if (!changeFlag.getValue()) {
			return null;
		}

		corrDocModel.saveChanges(progressMonitor, answer);

		changeFlag.setValue(false);

		return null;
	}

	@Override
	public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
		for (IPEModel pem: models.values()) {
			if (pem.getGroup(groupId) != null) {
				pem.handleGroupAction(groupId, actionId, additionalActionId);
			}
		}
	}

	@Override
	public void addNotificationListener(NotificationListener l) {
		if (corrDocModel != null) {
			corrDocModel.addNotificationListener(l);
		} else {
			pendingListeners.add(l);
		}
	}

	@Override
	public void removeNotificationListener(NotificationListener l) {
		if (corrDocModel != null) {
			corrDocModel.removeNotificationListener(l);
		} else {
			pendingListeners.remove(l);
		}
	}

	@Override
	public void updateGlobalCorr(CorrectionDataModel.Correction corr) {
		if (corrDocModel != null) {
			corrDocModel.updateGlobalCorr(corr);
		}
	}

	@Override
	public void addGlobalCorr(CorrectionDataModel.Correction corr) {
		if (corrDocModel != null) {
			corrDocModel.addGlobalCorr(corr);
		}
	}

	@Override
	public void removeGlobalCorr(Integer tempCorrId) {
		if (corrDocModel != null) {
			corrDocModel.removeGlobalCorr(tempCorrId);
		}
	}

	@Override
	public void synchronizeSavedGlobalCorrs(List<CorrectionDataModel.Correction> corrs) {
		if (corrDocModel != null) {
			corrDocModel.synchronizeSavedGlobalCorrs(corrs);
		}
	}

	public CorrectionDataModel getCorrDocModel() {
		return corrDocModel;
	}

	public IPropertyData<Boolean> getChangeFlag() {
		return changeFlag;
	}

	public IPropertyData<Integer> getSpreadWidth() {
		return spreadWidth;
	}

	public IPropertyData<Integer> getSpreadHeight() {
		return spreadHeight;
	}

	public void setCorrectionDataForRevert(int tempCorrId, KorData korData) {
		// Needs init to have run, since corrDocModel is used without a check.
		corrDocModel.setCorrectionDataForRevert(tempCorrId, korData);
	}

	public void setEditedCorrsForRevert() {
		corrDocModel.setEditedCorrsForRevert();
	}

	/**
	 * Returns null before init or when the correction sub-model holds no data for the id.
	 */
	public KorData getCorrectionData(int tempCorrId) {
		if (corrDocModel != null) {
			return corrDocModel.getCorrectionData(tempCorrId);
		}
		return null;
	}

	public void setCorrectionData(int tempCorrId, KorData korData) {
		if (corrDocModel != null) {
			corrDocModel.setCorrectionData(tempCorrId, korData);
		}
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
		fireModelChangedEvent(event);
	}

	public CorrDocParamsTO getCorrDocParamsTO() {
		return corrDocParams;
	}

	/**
	 * Status options from the correction sub-model; its checked exception comes out as
	 * ComoRuntimeException.
	 */
	public List<IPropertyOption<StaKeyObj>> getFilterCriterionStatusOps() {
		try {
			return corrDocModel.getFilterCriterionStatusOps();
		} catch (ComoException ex) {
			throw new ComoRuntimeException(ex);
		}
	}

	public List<IPropertyOption<AgrKeyObj>> getFilterCriterionWorkgroupOps() {
		try {
			return corrDocModel.getFilterCriterionWorkgroupOps();
		} catch (ComoException ex) {
			throw new ComoRuntimeException(ex);
		}
	}

	public void setCorrectionsFilters(CorrFilterEnum filterMainCriterionValue, StaKeyObj filterStatusCriterionValue,
			AgrKeyObj filterWorkgroupCriterionValue) {
		corrDocModel.setCorrectionsFilters(filterMainCriterionValue, filterStatusCriterionValue, filterWorkgroupCriterionValue);
	}

	// Nur wenn stickering enabled !
	public ITypedPropertyData<List<StickerTypeDescriptionTO>> getStickerTypeConfigProperty() {
		if (stickerDataModel != null) {
			return (ITypedPropertyData<List<StickerTypeDescriptionTO>>) stickerDataModel.getPropertyData(idWrapper.wrap(StickerPropertyId.StickerTypeConfig));
		}
		return null;
	}

	// Nur wenn finStickering enabled !
	public ITypedPropertyData<List<StickerTypeDescriptionTO>> getFinStickerTypeConfigProperty() {
		// Returns null when no fin-sticker sub-model exists.
		if (finStickerDataModel == null) {
			return null;
		}
		return (ITypedPropertyData<List<StickerTypeDescriptionTO>>) finStickerDataModel.getPropertyData(idWrapper.wrap(FinStickerPropertyId.FinStickerCfg));
	}

	// Nur wenn entsprechende Stickertypen enabled sind.
	public IPropertyData<List<StickerDataTO>> getStickerTypeProperty(String typeName) {
		// Calls the sticker sub-model directly, so stickering must be enabled.
		return stickerDataModel.getPropertyData(StickerDataModel.getStickerPropertyId(idWrapper, typeName));
	}

	public IPropertyData<List<FinStickerTO>> getFinStickerTypeProperty(String typeName) {
		// Calls the fin-sticker sub-model directly, so fin stickering must be enabled.
		return finStickerDataModel.getPropertyData(FinStickerDataModel.getStickerPropertyId(idWrapper, typeName));
	}

	public ITypedPropertyData<List<CorrectionStubTO>> getCorrectionStubProperty() {
		// The full list of correction stubs held by the correction sub-model.
		return (ITypedPropertyData<List<CorrectionStubTO>>) corrDocModel.getPropertyData(idWrapper.wrap(CorrectionPropertyId.Corrections));
	}

	public void setMovedCorrTmpId(Integer id) {
		corrDocModel.setMovedCorrTempId(id);
	}

	public List<CorrectionStubTO> getOriginalCorrectionStubs() {
		return corrDocModel.getOriginalCorrections();
	}

	public ITypedPropertyData<List<Integer>> getFilteredCorrectionStubProperty() {
		// Filters lazily. When corrections exist but the filtered list is null or empty,
		// filterCorrections runs before the property is returned. Example: 5 corrections and an
		// empty filter result trigger filtering; 0 corrections do not. A filter that legitimately
		// yields nothing is rerun on each call.
		ITypedPropertyData<List<CorrectionStubTO>> allCorrsData = getCorrectionStubProperty();
		ITypedPropertyData<List<Integer>> filterdCorrsData = (ITypedPropertyData<List<Integer>>) corrDocModel.getPropertyData(idWrapper.wrap(CorrectionPropertyId.FilteredCorrections));
		if (allCorrsData != null && filterdCorrsData != null && allCorrsData.getValue() != null && !allCorrsData.getValue().isEmpty() && (filterdCorrsData.getValue() == null || filterdCorrsData.getValue().isEmpty())) {
			// Wenn Korrekturen da, aber nicht noch keine gefiltert wurden -> nachladen
			corrDocModel.filterCorrections();
		}
		return filterdCorrsData;
	}

	public ITypedPropertyData<Integer> getProjectVariantKeyProperty() {
		return (ITypedPropertyData<Integer>) corrDocModel.getPropertyData(idWrapper.wrap(CorrectionPropertyId.ProjectVariantKey));
	}

	public void addFilteredCorrectionsChangeListener(IPropertyChangeListener l) {
		corrDocModel.addFilteredCorrectionsChangeListener(l);
	}

	@Override
	public List<CorrectionStubTO> getFilteredCorrectionStubs() {
		return corrDocModel.getFilteredCorrectionStubs();
	}

	@Override
	public Map<Integer, KorData> getCorrectionMarks() {
		// The marks shown are the filtered corrections, keyed by the map's Integer keys.
		return corrDocModel.getFilteredCorrections();
	}

	@Override
	public Map<Integer, KorData> getEditedCorrectionMarks() {
		return corrDocModel.getEditedCorrections();
	}

	public Map<ProKeyObj, PlacementData> getPlacedElements() {
		return corrDocModel.getPlacedElements();
	}

	@Override
	public String getStatusNameFromFilter(short status) {
		if (status == 0) {
			return "-";
		}
		try {
			List<IPropertyOption<StaKeyObj>> opts = corrDocModel.getFilterCriterionStatusOps();
			for (IPropertyOption<StaKeyObj> opt : opts) {
				if (opt.getData().getStakeys() == status) {
					return opt.getText();
				}
			}
		} catch (Exception e) {
			throw new ComoRuntimeException(e);
		}
		return "-";
	}

	@Override
	public Set<Integer> hasOpenCorrectionInAnyVariant(Collection<Integer> proKeys) throws ComoException {
		// The answer depends on the runtime type of the id generator: either view model answers
		// itself, and any other generator falls back to a database query.
		if (tempCorrIdGenerator instanceof CorrDocViewDataModel) {
			return ((CorrDocViewDataModel)tempCorrIdGenerator).hasElementOpenCorrectionInAnyVariant(proKeys);
		} else if (tempCorrIdGenerator instanceof CorrectionDocumentViewModel) {
			return ((CorrectionDocumentViewModel)tempCorrIdGenerator).hasElementOpenCorrectionInAnyVariant(proKeys);
		}
		return dataProvider.getElementsWithOpenCorrectionInAnyVariant(proKeys);
	}

	@Override
	public boolean hasCorrections(ProKeyObj proKey) throws ComoException {
		return dataProvider.hasCorrections(proKey);
	}

	/**
	 * Kopiert KorData-Element und Blobs wenn notig. Dabei PositionX, PositionY um CORRECTION_MARK_OFFSET erhoeht und ORIPX, ORIPY auf 0 gesetzt
	 * korData muss gespeichert sein, damit die Blobs mit geladen werden.
	 * @param korData
	 * @param doPositionShift - gibt an ob die referenz position um CORRECTION_MARK_OFFSET verschoben werden soll um ueberdeckungen zu vermeiden.
	 */
	@Override
	public KorData copyCorrectionMark(KorData korData, boolean doPositionShift) throws ComoException {
		// Copies a saved mark within the current document: it gives the copy a fresh identity,
		// resets its audit fields, duplicates the free-draw points when present and registers it
		// under a new temp id. With doPositionShift the copy ends 20 units from the source in each
		// axis (10 here plus 10 below); without it, 10.
		ICorrectionDataModelDbAcc dao = dataProvider.getCorrectionDbAcc();

		KorData copyMe = new KorData(korData);
		// Zero keys mark the copy as not yet stored.
		copyMe.setKorkeyi(0);
		copyMe.setKorsdskeyi(0);

		if (doPositionShift) {
			copyMe.setKorpoxi(korData.getKorpoxi() + CORRECTION_MARK_OFFSET);
			copyMe.setKorpoyi(korData.getKorpoyi() + CORRECTION_MARK_OFFSET);
		}

		// The copy takes the current document status when one is found; otherwise it keeps the
		// source's status.
		StaKeyObj currDokStatus = dao.loadDocumentStatus(new DokKeyObj(corrDocParams.getDokkeyi(), corrDocParams.getKavkeyi()));
		if (currDokStatus != null) {
			copyMe.setKorstakeys(currDokStatus.getStakeys());
		}
		copyMe.setKorflfs((short) 0);
		copyMe.setKorbnac(masterAccessor.getUserName());
		copyMe.setKordatd(dataProvider.getCorrectionDbAcc().getCurrentDateTime());
		copyMe.setKordted(CMDate.getDefaultDate());

		copyMe.setKorvf1c("");
		copyMe.setKorvf2c("");
		copyMe.setKorvf3c("");
		copyMe.setKorvf4c("");
		copyMe.setKorvf5c("");

		List<Point2D.Double> points = null;
		// Blob falls freie kontur
		BloData blob = null;

		// free draw
		if (korData.getKorsyms() == CorrTypeEnum.FREE_DRAW.value) {
			List<KorKeyObj> corrs = new ArrayList<>();
			corrs.add(korData.createKeyObj());

			List<BloData> blobs = dao.getCorrectionBlobs(corrs);

			if (!blobs.isEmpty()) {
				blob = dao.findCorrectionBlob(blobs, korData.getKorkeyi(), korData.getKorsdskeyi(), CorrTypeEnum.FREE_DRAW);
			}
		}

		if (blob != null) {
			// The blob is parsed into points and each point is recreated, so the copy's point list
			// shares no Point2D objects with the parsed path.
			FreeDrawPath path = new FreeDrawPath();
			path.setContent(blob.getBloblob());

			// Kopiere Pointliste
			points = new ArrayList<>();

			for (Point2D.Double point: path.getFreeDrawPoints()) {
				points.add(new Point2D.Double(point.x, point.y));
			}

			path.setFreeDrawPoints(points);

			blob = new BloData();
			blob.setBlotyps(BlobTypeEnum.BLOB_CORR_FREE_DRAW.value);
			blob.setBloblob(path.getContent());
		}

		// The offset and the origin reset below apply to this clone, which is what gets registered
		// and returned.
		KorData copied = copyMe.clone();

		// Offset for each copy so they don't have exactly the same position
		copied.setKorpoxi(CORRECTION_MARK_OFFSET+copied.getKorpoxi());
		copied.setKorpoyi(CORRECTION_MARK_OFFSET+copied.getKorpoyi());
		// The origin is zeroed, so the position is no longer relative to an element origin.
		copied.setKororipoxi(0);
		copied.setKororipoyi(0);

		// The temp id is generated from the final copy, which is then added together with the
		// copied points (null for non-free-draw marks).
		int tempId = corrDocModel.generateTempCorrId(copied);
		corrDocModel.addCorrectionToModel(tempId, copied, points);

		// Lets the correction sub-model re-evaluate which element the new mark belongs to.
		corrDocModel.checkElementAssignmentByCorrection(tempId);

		return copied;
	}

	/**
	 * Corr will be copied to each element of the element list.
	 * Elements marked as completed are reset after the user confirms.
	 */
	public void copyCorrectionToOtherElements(KorData correction, ITempCorrIdGenerator tempCorrIdGenerator, boolean updateCorrectionValues,
			List<String> elementNamesMarkedAsCompleted, Map<ProKeyObj, PlacementData> placedElements) {

		// The target element ids come from the AllElementData table. Nothing happens when it is
		// missing or empty.
		@SuppressWarnings("unchecked")
		ITablePropertyData<StructuredDataTO> allElementsData = (ITablePropertyData<StructuredDataTO>) getPropertyData(idWrapper.wrap(EditCorrectionPropertyId.AllElementData));
		if (allElementsData != null && hasElement(allElementsData)) {
			// When some targets are marked as completed, copying runs only inside the dialog
			// callback, and only for OK, with the targets reset. Otherwise it runs at once without
			// a reset.
			if (!elementNamesMarkedAsCompleted.isEmpty()) {
				String question = resourceManager.getText(CorrectionsResId.QuestionResetElementResetOnByButtonCorrectionCopy);
				// The question text is bound with the list of completed element names and the
				// correction's getKorbezc.
				question = CMResourceFormat.bind(question, new Object[] {elementNamesMarkedAsCompleted, correction.getKorbezc()});
				simpleDialog.showConfirmDialog(resourceManager.getText(PluginResId.Lago), question, buttonId -> {
					if (IPEDialog.ButtonId.OK.equals(buttonId)) {
						performCorrectionMarkCopy(correction, tempCorrIdGenerator, updateCorrectionValues, allElementsData, true, placedElements);
					}
				});
			} else {
				performCorrectionMarkCopy(correction, tempCorrIdGenerator, updateCorrectionValues, allElementsData, false, placedElements);
			}
		}
	}

	/**
	 * Builds one copy per selected element id and publishes each through addGlobalCorr, which
	 * ignores it before init. The reset path casts the generator to CorrDocViewDataModel, so a
	 * reset needs that generator type.
	 */
	private void performCorrectionMarkCopy(KorData correction, ITempCorrIdGenerator tempCorrIdGenerator, boolean updateCorrectionValues, ITablePropertyData<StructuredDataTO> allElementsData,
			boolean resetDestinationElements, Map<ProKeyObj, PlacementData> placedElements) {
		for (String eachSelectedElementId : allElementsData.getValue()) {
			KorData copyCorrection = buildCorrectionCopy(correction, updateCorrectionValues, eachSelectedElementId, placedElements);

			CorrectionDataModel.Correction newCorrection = new CorrectionDataModel.Correction(tempCorrIdGenerator.generateTempCorrId(copyCorrection), copyCorrection);
			addGlobalCorr(newCorrection);

			if (resetDestinationElements) {
				// del mark element
				StructuredDataTO rowData = getStructuredDataToForElementId(eachSelectedElementId, allElementsData.getRowData(),
						allElementsData.getStructuredDataInfo());
				// Looks up the table row for the element and builds its key from the id and
				// variant columns, then clears the element's completed mark.
				ProKeyObj proKey = getProKeyForSingleElement(rowData, allElementsData.getStructuredDataInfo());
				((CorrDocViewDataModel) tempCorrIdGenerator).markElement(false, proKey, corrDocParams.getDataSetKey());
			}
		}
	}

	private KorData buildCorrectionCopy(KorData correction, boolean updateCorrectionValues, String destinationElement, Map<ProKeyObj, PlacementData> placedElements) {
		// Places a copy of the correction on the destination element in absolute coordinates. It
		// uses the element's bound rectangle as origin, adds the offset when the destination is
		// the source element, then zeroes the origin.
		KorData copyCorrection = new KorData(correction);

		// The copy is normalised against the placed elements before its position fields are read.
		CorrectionDataModelDbAccLfc.normalizeElementCorrections(List.of(copyCorrection), placedElements);

		copyCorrection.setKorkeyi(0);
		// Optional reset of the audit data: the current time and user are set, flag 0 is stored,
		// the edit user is emptied and both other dates are set to the default date.
		if (updateCorrectionValues) {
			Date now = new Date();
			String currentUser = masterAccessor.getUserName();
			Date nullDate = new Date(CMDate.getDefaultDate().getTime());

			copyCorrection.setKordatd(now);
			copyCorrection.setKorbnac(currentUser);
			copyCorrection.setKorflfs((short) 0);
			copyCorrection.setKorbnec("");
			copyCorrection.setKordted(nullDate);
			copyCorrection.setKordfsd(nullDate);
		}
		// Integer.parseInt throws NumberFormatException when the element id is not numeric.
		Integer destinationElementKeyToSet = Integer.parseInt(destinationElement);
		copyCorrection.setKorobjkeyi(destinationElementKeyToSet);

		// Fallback variant: the first positive getProkavkeyi in the placed-elements iteration
		// order, or 0 when none is positive.
		int kavKey = placedElements.keySet().stream().filter(key -> key.getProkavkeyi() > 0).map(ProKeyObj::getProkavkeyi).findFirst().orElse(0);
		// The correction's own variant wins when it is non-zero.
		ProKeyObj proKey = new ProKeyObj(copyCorrection.getKorobjkeyi(), copyCorrection.getKorvarkeyi() != 0 ? copyCorrection.getKorvarkeyi() : kavKey);
		PlacementData elementPlacement = placedElements.get(proKey);
		if (elementPlacement != null) {
			// The bound rectangle is chosen by getKorsnrs. Without a placement or rectangle, the
			// origin stays as normalisation left it.
			LayoutRect elementRect = elementPlacement.getBoundRect(copyCorrection.getKorsnrs());
			if (elementRect != null) {
				copyCorrection.setKororipoxi((int) elementRect.getLeft());
				copyCorrection.setKororipoyi((int) elementRect.getTop());
			}
		}

		// Translate the position relative to the element and this new placed position
		copyCorrection.setKorpoxi(copyCorrection.getKororipoxi() + copyCorrection.getKorpoxi());
		copyCorrection.setKorpoyi(copyCorrection.getKororipoyi() + copyCorrection.getKorpoyi());

		if (copyCorrection.getKorobjkeyi() == correction.getKorobjkeyi()) {
			copyCorrection.setKorpoxi(copyCorrection.getKorpoxi() + CorrDocDataModel.CORRECTION_MARK_OFFSET);
			copyCorrection.setKorpoyi(copyCorrection.getKorpoyi() + CorrDocDataModel.CORRECTION_MARK_OFFSET);
		}

		copyCorrection.setKororipoxi(0);
		copyCorrection.setKororipoyi(0);
		return copyCorrection;
	}

	private ProKeyObj getProKeyForSingleElement(StructuredDataTO rowData, StructuredDataInfoTO structuredDataInfoTO) {
		// Both column positions are looked up by id, so the column order in the table does not
		// matter. A missing column throws IllegalArgumentException.
		int elementIdPos = findColumnIndexById(structuredDataInfoTO, ElementListResId.ColumnId);
		int variantIdPos = findColumnIndexById(structuredDataInfoTO, ElementListResId.ColumnVariantId);

		ProKeyObj proKeyObj = new ProKeyObj(
				Integer.valueOf(rowData.getColumnData()[elementIdPos]),
				Integer.valueOf(rowData.getColumnData()[variantIdPos])
				);
		return proKeyObj;
	}

	private int findColumnIndexById(StructuredDataInfoTO structuredDataInfoTO, ElementListResId columnid) {
		// Linear search over the column ids, comparing them with the enum constant's toString.
		for (int i=0; i<structuredDataInfoTO.getColumnIds().length; i++) {
			if (structuredDataInfoTO.getColumnIds()[i].equals(String.valueOf(columnid.toString()))) {
				return i;
			}
		}
		throw new IllegalArgumentException(String.format("Column with id %s not found in the structuredDataInfoTO", columnid.toString()));
	}

	public void copyCorrectionToOtherElements(CorrectionStubTO corrStub, ITempCorrIdGenerator tempCorrIdGenerator,
			boolean updateCorrectionValues) {
		// Stub-based entry point: it resolves the correction data from the temp id and passes no
		// completed names, so no dialog appears. The placed elements come from the correction
		// sub-model stored in models.
		CorrectionDataModel corrDataModel = (CorrectionDataModel)models.get(CorrectionDataModel.class);
		copyCorrectionToOtherElements(getCorrectionData(corrStub.getTempCorrId()), tempCorrIdGenerator,
				updateCorrectionValues, Collections.emptyList(), corrDataModel.getPlacedElements());
	}

	private StructuredDataTO getStructuredDataToForElementId(String elementId, List<StructuredDataTO> rowsData, StructuredDataInfoTO metaData) {
		// Returns the first row whose id column equals elementId, or null when no row matches. The
		// column index is recomputed for each row.
		for (StructuredDataTO eachRow : rowsData) {
			if (elementId.equals(eachRow.getColumnData()[findColumnIndexById(metaData, ElementListResId.ColumnId)])) {
				return eachRow;
			}
		}
		return null;
	}

	private boolean hasElement(ITablePropertyData<StructuredDataTO> allElementsData) {
		// True only when the value is a List and is not empty.
		return allElementsData.getValue() instanceof List && !allElementsData.getValue().isEmpty();
	}

	public DefaultPEModel getInternalModelByClass(Class<?> clazz) {
		// Lookup by exact class. It returns null for a sticker sub-model that was never created.
		return models.get(clazz);
	}

	public ICorrDocViewDbAcc getDataProvider() {
		return dataProvider;
	}

	@Override
	public void configure(IModelConfiguration configuration, UicConfigModel uicModel,
			boolean allowOverrideChildrenProperties) {
		// The correction sub-model is configured before this model's own configuration.
		corrDocModel.configure(configuration, uicModel, allowOverrideChildrenProperties);
		super.configure(configuration, uicModel, allowOverrideChildrenProperties);
	}
}
