package com.drasalor.lago.lfc.interaction.corrdocview.correction;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.blob.corrections.FreeDrawPath;
import com.drasalor.lago.lfc.document.proof.TextSelection;
import com.drasalor.lago.lfc.document.proof.model.CorrectionsDataModel;
import com.drasalor.lago.lfc.document.proof.utils.CorrectionDocUtils;
import com.drasalor.lago.lfc.document.proof.utils.CorrectionUtils;
import com.drasalor.lago.lfc.element.PlacementData;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrDocViewDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.corrdocview.ICorrMarkChangeListener;
import com.drasalor.lago.lfc.interaction.corrdocview.ISynchronizedCorrDoc;
import com.drasalor.lago.lfc.interaction.corrdocview.ITempCorrIdGenerator;
import com.drasalor.lago.lfc.interaction.correction.EditCorrectionDataModel;
import com.drasalor.lago.lfc.interaction.correction.IEditCorrectionDataModelOwner;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.CorrFilterEnum;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.views.proof.correctiondocument.CorrectionDocumentViewModel;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionCreationRightsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Registers itself in the constructor as change listener on its own corrections property, so stub
 * edits made by the view come back through propertyChanged. It is also passed as owner to the
 * embedded edit model, which is created with this instance.
 */
public class CorrectionDataModel extends DefaultPEModel
		implements
		IPropertyChangeListener,
		IEditCorrectionDataModelOwner,
		ISynchronizedCorrDoc 
{




	/**
	 * Property group ids are wrapped by idWrapper before use, so handleGroupAction compares
	 * against the wrapped form of GROUP_ID.
	 */
	public static final String GROUP_ID = "CorrectionGroup";
	public static final String EDIT_DLG_GROUP_ID = "EditDialogGroup";

	/**
	 * The constructor registers both actions with the same string as id, name and third argument,
	 * and handleGroupAction compares the raw actionId against these constants.
	 */
	public static final String EDIT_CORR_ACTION = "editCorrectionAction";
	public static final String SAVE_EDITED_CORR_ACTION = "saveEditedCorrectionAction";

	/**
	 * A stub arriving with temporary id 0 is treated by synchronizeCorrections as a mark the view
	 * has just drawn, and a new KorData is built for it there.
	 */
	public static final int NEW_TEMP_CORR_ID = 0;

	/**
	 * Symbol types that may be shown. mayLayout keeps corrections of other getKorsyms() values out
	 * of the stub list, and filterCorrections skips stubs of other types, but such corrections are
	 * still held in both maps.
	 */
	private static final Set<CorrTypeEnum> supportedTypes = new HashSet<CorrTypeEnum>(
			Arrays.asList(new CorrTypeEnum[] { CorrTypeEnum.COMMON, CorrTypeEnum.GRAPHIC, CorrTypeEnum.TEXT,
					CorrTypeEnum.BUYER, CorrTypeEnum.RECT, CorrTypeEnum.ELLIPSE, CorrTypeEnum.ARROW,
					CorrTypeEnum.FREE_DRAW, CorrTypeEnum.HIGHLIGHT, CorrTypeEnum.STRIKEOUT,
					CorrTypeEnum.DOCUMENT_COMMENT }));

	/**
	 * Every load, save, rights query and configuration read goes through this accessor.
	 */
	private final ICorrectionDataModelDbAcc dataProvider;
	private final DocumentRightsChecker docRightsChecker;
	private final ElementRightsChecker eleRightsChecker;
	/**
	 * True only while init() runs, so the corrections.setValue made there is ignored by
	 * propertyChanged.
	 */
	private boolean isInitializing;
	private final Locale locale;
	private final String userName;
	public final String title;
	/**
	 * In document mode the key of the DvaData, in element mode the element's getProkeyi(); new
	 * corrections get it as getKorobjkeyi().
	 */
	private final int ctxObjKey;
	/**
	 * DOCUMENT or ELEMENT; chooses the branch in init, in the rights checks and in fillTable
	 * through corrDocKey.
	 */
	private final KorTypeEnum ctxObjType;
	private final int ctxVarKey;
	/**
	 * Taken from getKdcsdskeyi() of the correction document, 0 in element mode. A non-zero value
	 * makes the model read-only: no editing or creating, no placed elements are loaded, and global
	 * corrections from other models are ignored.
	 */
	private final int certificateKey;
	/**
	 * Spread number from getKdcspns(), 0 in element mode; it is stamped on new corrections and
	 * passed to listeners with global notifications.
	 */
	private final short spreadNum;
	private final CorrPropertyIdWrapper idWrapper;
	private final ITempCorrIdGenerator tempCorrIdGenerator;
	private final List<NotificationListener> notificationListeners;
	/**
	 * Offsets between stub coordinates and stored coordinates: getPosition adds them,
	 * synchronizeCorrections subtracts them. Both are 0 in element mode.
	 */
	private final int horizontalMargin;
	private final int verticalMargin;
	private final int dokkeyi;
	/**
	 * True when the document's getDokdvakeyi() equals ctxObjKey; passed to the document rights
	 * checker.
	 */
	private final boolean isStdLayoutVar;

	/**
	 * Stored state per temporary id, used as the baseline that saveChanges and changeFlag compare
	 * against. LinkedHashMap keeps load order.
	 */
	private final Map<Integer, Correction> originalCorrs;
	/**
	 * Working copy per temporary id. Its Correction objects are separate from those in
	 * originalCorrs, so edits here leave the baseline untouched until a save assigns database data
	 * to both.
	 */
	private final Map<Integer, Correction> editedCorrs;
	/**
	 * Element key to placement; the bounding rectangles are used to lay out element corrections,
	 * to detect moves onto another element and to filter incoming global corrections.
	 */
	private Map<ProKeyObj, PlacementData> placedElements;

	/**
	 * The stubs shown by the view. Stubs are only built for corrections that pass mayLayout, so
	 * this list may hold fewer entries than editedCorrs.
	 */
	private final ITypedPropertyData<List<CorrectionStubTO>> corrections;
	/**
	 * Temporary ids of the stubs that pass the current filter, in stub order; recomputed by
	 * filterCorrections.
	 */
	private final ITypedPropertyData<List<Integer>> filteredCorrections;
	/**
	 * Set by synchronizeCorrections to whether originalCorrs and editedCorrs differ; saveChanges
	 * does nothing while it is false or null.
	 */
	private final IPropertyData<Boolean> changeFlag;
	/**
	 * Hidden flag holding the non-global creation right computed in the constructor.
	 */
	private final IPropertyData<Boolean> createCorrectionsFlag;

	private final EditCorrectionDataModel editModel;

	/**
	 * User to main workgroup keys, filled by getFilterCriterionWorkgroupOps. Until that runs the
	 * map is empty, so a workgroup filter other than all hides every stub.
	 */
	private Map<BnuKeyObj, List<AgrKeyObj>> user2WorkgroupAssignments = new HashMap<BnuKeyObj, List<AgrKeyObj>>();
	private ICorrMarkChangeListener corrChangeListener;
	private KdcKeyObj corrDocKey;

	private ProKeyObj corrProKey;
	private boolean pageNumberUseFolio;
	private PavKeyObj folioKey;
	/**
	 * Static, so every constructor call overwrites both texts from the central configuration, and
	 * the static getCorrDocTitle uses whatever the last constructed model read.
	 */
	private static String headerTextProof;
	private static String headerTextCertDoc;
	/**
	 * Packed RGB defaults, replaced by configuration in the constructor; parseColor turns
	 * "182,215,65" into 182*65536 + 215*256 + 65 = 11982657.
	 */
	private int correctionDetailBackgroundColor = parseColor("182,215,65");
	private int correctionDetailFontColor = parseColor("0,0,0");
	private int correctionDetailFontSize = 10;
	private int correctiondetailMaxCharWidth = 80;
	private int correctionDetailLinesHeight = 10;
	private final AbstractSimpleDialog simpleDialog;
	/**
	 * Given to every stub as its maximum width and height for the on-canvas detail box.
	 */
	private Integer spreadWidth;
	private Integer spreaHeight;
	/**
	 * First computed canvas position of each stored element correction, keyed by getKorkeyi().
	 * performCorrectionMove reads it back when the move is triggered from the dialog.
	 */
	private Map<Integer, Point> corrMarkXYpositiontMap = new HashMap<Integer, Point>();
	/**
	 * Set to true by the save action of the edit dialog; only setCalledFromDialog sets it back.
	 * While true, synchronizeCorrections shows no move dialog and performCorrectionMove uses the
	 * cached mark positions.
	 */
	private boolean isCalledFromDialog;
	/**
	 * Temporary ids passed to setMovedCorrTempId; saveChanges adds them to the update list even
	 * when the data comparison found no difference.
	 */
	private Set<Integer> modifiedTmpCorrIdList = new HashSet<Integer>();
	/**
	 * Only the stub with this temporary id can open the move dialog from synchronizeCorrections.
	 */
	private Integer movedCorrTempId;

	/**
	 * Filter criteria start at "all", so before any filter is chosen every supported stub is
	 * visible.
	 */
	private CorrFilterEnum filterMainCriterionValue = CorrFilterEnum.ALL_CORR;
	private StaKeyObj filterStatusCriterionValue = CorrectionDocumentViewModel.ALL_STATUSES_KEY;
	private AgrKeyObj filterWorkgroupCriterionValue = CorrectionDocumentViewModel.ALL_WORKGROUPS_KEY;

	/**
	 * Document mode: passes null as element key, so the constructor takes its corrDocKey branch.
	 */
	public static CorrectionDataModel createForCorrectionDocument(ICorrectionDataModelDbAcc dbAcc,
			IMasterAccessor masterAccessor, Locale locale, CorrPropertyIdWrapper propertyIdWrapper,
			ITempCorrIdGenerator tempCorrIdGenerator, KdcKeyObj corrDocKey,
			ICorrMarkChangeListener corrChangeListener, IPlaceholderDataProvider plchDataProvider,
			PavKeyObj folioVersionKey, AbstractSimpleDialog simpleDialog, Integer spreadWidth, Integer spreadHeight)
			throws ComoException {
		return new CorrectionDataModel(dbAcc, masterAccessor, locale, propertyIdWrapper, tempCorrIdGenerator,
				corrDocKey, null, corrChangeListener, plchDataProvider, folioVersionKey, simpleDialog, spreadWidth,
				spreadHeight);
	}

	/**
	 * Element mode: passes null as document key, folio key and dialog, so the constructor takes
	 * its element branch.
	 */
	public static CorrectionDataModel createForElement(ICorrectionDataModelDbAcc dbAcc,
			IMasterAccessor masterAccessor, Locale locale, CorrPropertyIdWrapper propertyIdWrapper,
			ITempCorrIdGenerator tempCorrIdGenerator, ProKeyObj elementKey,
			ICorrMarkChangeListener corrChangeListener, IPlaceholderDataProvider placeholderDataProvider, Integer width,
			Integer height) throws ComoException {
		return new CorrectionDataModel(dbAcc, masterAccessor, locale, propertyIdWrapper, tempCorrIdGenerator, null,
				elementKey, corrChangeListener, placeholderDataProvider, null, null, width, height);
	}

	/**
	 * Builds the document title in one of three ways: the configured certified-document header
	 * when isCertDoc, the configured proof header when not, or, when the matching header is empty,
	 * a built title of the form "variant, document (WP from-to, folio range)" with an optional
	 * version and user part.
	 */
	public static String getCorrDocTitle(DokData dokData, KavData kavData, DvaData dvaData, KdcData kdcData,
			PagData pagData, SdsData sdsData, Locale locale, IPlaceholderDataProvider plchDataProvider,
			boolean isCertDoc) throws ComoException {
		StringBuilder title = new StringBuilder();
		ResourceMgr rsrcMgr = ResourceMgr.getInstance(locale);
		String wpLabel = rsrcMgr.getText(CommonResourcesResId.WP);

		// For a certified document the header placeholders may also draw on the SdsData, which the
		// proof header does not receive.
		if (!StringTools.isEmpty(headerTextCertDoc) && isCertDoc) {
			List<DataSet> contextData = Arrays.asList(dokData, kavData, dvaData, pagData, sdsData);
			title = new StringBuilder(CorrectionDocUtils.parseTitle(headerTextCertDoc, plchDataProvider, locale, kdcData,
					contextData));
		} else if (!StringTools.isEmpty(headerTextProof) && !isCertDoc) {
			List<DataSet> contextData = Arrays.asList(dokData, kavData, dvaData, pagData);
			title = new StringBuilder(CorrectionDocUtils.parseTitle(headerTextProof, plchDataProvider, locale, kdcData,
					contextData));
		} else {
			StringBuilder folioTitle = new StringBuilder();
			// The folio range appears only when the page's getPagpags() is positive. With
			// getPagpags() 5, getKdcabsi() 3, getKdcabei() 4 and getDoksnei() 1, the numbers are
			// 5+3-1 = 7 and 5+4-1 = 8, each wrapped in the getPagprec() and getPagposc() texts.
			if (pagData.getPagpags() > 0) {
				folioTitle.append(", ").append(pagData.getPagprec())
						.append(pagData.getPagpags() + kdcData.getKdcabsi() - dokData.getDoksnei())
						.append(pagData.getPagposc()).append('-').append(pagData.getPagprec())
						.append(pagData.getPagpags() + kdcData.getKdcabei() - dokData.getDoksnei())
						.append(pagData.getPagposc());
			}
			String variantName = kavData.getKavbezc();
			title.append(variantName).append(", ").append(dvaData.getDvabezc()).append(" (").append(wpLabel).append(' ')
					.append(kdcData.getKdcabsi()).append('-').append(kdcData.getKdcabei()).append(folioTitle)
					.append(')');
			// The version and user part is added only when a certificate data set was loaded.
			if (sdsData != null) {
				title.append(" (").append(rsrcMgr.getText(CommonStringsResId.CommonStrings_version)).append(" - ")
						.append(sdsData.getSdsnums()).append(", ")
						.append(rsrcMgr.getText(CommonStringsResId.CommonStrings_user)).append(" - ")
						.append(sdsData.getSdsbnunamc()).append(')');
			}
		}

		return title.toString();
	}

	/**
	 * Reads the configuration first, then the context data of either branch, then builds the
	 * property groups, so the page range, title and rights are known before any property is
	 * created. Exactly one of corrDocKey and elementKey is expected to be non-null; the document
	 * branch is taken whenever corrDocKey is set.
	 */
	private CorrectionDataModel(ICorrectionDataModelDbAcc dataProvider, IMasterAccessor masterAccessor, Locale locale,
			CorrPropertyIdWrapper idWrapper, ITempCorrIdGenerator synchronizer, KdcKeyObj corrDocKey,
			ProKeyObj elementKey, ICorrMarkChangeListener corrChangeListener,
			IPlaceholderDataProvider placeholderDataProvider, PavKeyObj folioKey, AbstractSimpleDialog simpleDialog,
			Integer width, Integer height)
			throws ComoException {
		super();
		
		isInitializing = false;
		notificationListeners = new ArrayList<NotificationListener>();
		originalCorrs = new LinkedHashMap<Integer, Correction>();
		editedCorrs = new LinkedHashMap<Integer, Correction>();
		placedElements = new LinkedHashMap<ProKeyObj, PlacementData>();

		this.dataProvider = dataProvider;
		this.locale = locale;
		this.userName = masterAccessor.getUserName();
		this.idWrapper = idWrapper;
		this.tempCorrIdGenerator = synchronizer;
		this.corrChangeListener = corrChangeListener;
		this.corrDocKey = corrDocKey;
		this.corrProKey = elementKey;
		this.folioKey = folioKey;
		this.simpleDialog = simpleDialog;
		this.spreadWidth = width;
		this.spreaHeight = height;
		// Decides below whether a loaded folio replaces the working page numbers; the default is
		// true when the setting is missing.
		this.pageNumberUseFolio = this.dataProvider.getCentralConfigAccessor().getBooleanValue("LAGO", "WebProof",
				"PageNumberUseFolio", true);
		CorrectionDataModel.headerTextProof = this.dataProvider.getCentralConfigAccessor().getValue("LAGO", "WebProof",
				"HeaderTextProof");
		CorrectionDataModel.headerTextCertDoc = this.dataProvider.getCentralConfigAccessor().getValue("LAGO", "WebProof",
				"HeaderTextCertifiedDocument");

		// Each loader keeps the field default when the setting is empty; these values are copied
		// into every stub later.
		loadCorrectionDetailBackgroundColor();
		loadCorrectionDetailFontColor();
		loadCorrectionDetailFontSize();
		loadCorrectionDetailLinesHeight();
		loadCorrectionDetailMaxCharWidth();

		// Both checkers are created in either mode; the document checker is used for DOCUMENT
		// contexts and the element checker for ELEMENT contexts.
		docRightsChecker = masterAccessor.getRightsChecker().createDocumentRightsChecker();
		eleRightsChecker = masterAccessor.getRightsChecker().createElementRightsChecker();
				
		int pageFrom;
		int pageTo;
		final int kavkeyi;
		ResourceMgr rsrcMgr = ResourceMgr.getInstance(locale);
		if (corrDocKey != null) {
			// Loads the chain correction document, document variant, document, catalog, catalog
			// variant and first page; each load uses a key taken from the previous result, so the
			// order matters.
			KdcData kdcData = (KdcData) this.dataProvider.load(corrDocKey);
			DvaData dvaData = (DvaData) this.dataProvider.load(new DvaKeyObj(kdcData.getKdcobjkeyi()));
			DokData dokData = (DokData) this.dataProvider
					.load(new DokKeyObj(dvaData.getDvadokkeyi(), kdcData.getKdcvarkeyi()));
			KatData katData = (KatData) this.dataProvider.load(new KatKeyObj(dokData.getDokkatkeyi()));
			KavData kavData = (KavData) this.dataProvider.load(new KavKeyObj(kdcData.getKdcvarkeyi()));
			PagData pagData = (PagData) this.dataProvider
					.load(new PagKeyObj(dokData.getDokkeyi(), 0, katData.getKatpavkeyi()));
			SdsData sdsData = null;
			// A certificate data set exists only when the correction document key carries a
			// non-zero getKdcsdskeyi().
			if(corrDocKey.getKdcsdskeyi()!= 0) {
				sdsData  = (SdsData) this.dataProvider
						.load(new SdsKeyObj(corrDocKey.getKdcsdskeyi()));
			}
			
			// Both range values of the correction document must be non-zero to be used; otherwise
			// the document's own range from getDoksnei() to getDoksnli() applies.
			if (kdcData.getKdcabsi() != 0 && kdcData.getKdcabei() != 0) {
				pageFrom = kdcData.getKdcabsi();
				pageTo = kdcData.getKdcabei();
			} else {
				pageFrom = dokData.getDoksnei();
				pageTo = dokData.getDoksnli();
			}

			// With a folio, the page numbers are shifted by the folio's getPagpags(): for
			// getPagpags() 10, getKdcabsi() 4, getKdcabei() 5 and getDoksnei() 2 the range becomes
			// 12 to 13. A folio page with getPagpags() 0 or a missing one leaves the range
			// unchanged.
			if (pageNumberUseFolio && this.folioKey != null) {
				PagData currFolio = (PagData) this.dataProvider
						.load(new PagKeyObj(dokData.getDokkeyi(), 0, this.folioKey.getPavkeyi()));
				if (currFolio != null && currFolio.getPagpags() > 0) {
					pageFrom = currFolio.getPagpags() + kdcData.getKdcabsi() - dokData.getDoksnei();
					pageTo = currFolio.getPagpags() + kdcData.getKdcabei() - dokData.getDoksnei();
				}
			}
			kavkeyi = kdcData.getKdcvarkeyi();
			certificateKey = kdcData.getKdcsdskeyi();

			// The certified-document title path is chosen exactly when certificateKey is positive.
			title = getCorrDocTitle(dokData, kavData, dvaData, kdcData, pagData, sdsData, locale, placeholderDataProvider,
					certificateKey > 0);

			ctxObjKey = dvaData.getDvakeyi();
			ctxObjType = KorTypeEnum.DOCUMENT;
			ctxVarKey = kdcData.getKdcvarkeyi();
			spreadNum = kdcData.getKdcspns();
			horizontalMargin = kdcData.getKdchmri();
			verticalMargin = kdcData.getKdcvmri();
			dokkeyi = dvaData.getDvadokkeyi();
			// Marks the document variant as the document's standard layout variant when its key
			// matches getDokdvakeyi().
			isStdLayoutVar = ctxObjKey == dokData.getDokdvakeyi() ? true : false;
		} else {
			// Element mode takes page range, variant and title from the element and sets all
			// document-only values to 0 or false.
			ProData proData = (ProData) this.dataProvider.load(elementKey);
			KavData kavData = (KavData) this.dataProvider.load(new KavKeyObj(proData.getProkavkeyi()));
			pageFrom = proData.getProsnei();
			pageTo = proData.getProsnli();
			kavkeyi = proData.getProkavkeyi();
			title = variantTitle(rsrcMgr, proData, kavData);
			ctxObjKey = elementKey.getProkeyi();
			ctxObjType = KorTypeEnum.ELEMENT;
			ctxVarKey = elementKey.getProkavkeyi();
			certificateKey = 0;
			spreadNum = 0;
			horizontalMargin = 0;
			verticalMargin = 0;
			dokkeyi = 0;
			isStdLayoutVar = false;
		}

		final PropertiesGroup mainGroup = new PropertiesGroup(this.idWrapper.wrapGroupId(CorrectionDataModel.GROUP_ID));
		addPropertiesGroup(mainGroup);
		final IPropertyDataFactory factory = IF.getPropertyDataFactory();

		// The corrections property starts with no value here; init() fills it.
		corrections = factory.createObjectData(this.idWrapper.wrap(CorrectionPropertyId.Corrections));
		addToGroup(mainGroup.getObjectId(), corrections);
		corrections.addPropertyChangeListener(this);

		// Collects one id, one localized column name and one default width per
		// CorrectionTableColumnId value, in enum order, into a StructuredDataInfoTO.
		final CorrectionTableColumnId[] columnIds = CorrectionTableColumnId.values();
		final int[] widths = new int[columnIds.length];
		final String[] ids = new String[columnIds.length];
		final String[] names = new String[columnIds.length];
		for (int i = 0; i < columnIds.length; i++) {
			CorrectionTableColumnId columnId = columnIds[i];
			ids[i] = columnId.name();
			names[i] = (ResourceMgr.getInstance(this.locale)).getText(columnId.resId);
			widths[i] = columnId.defaultWidth;
		}
		final StructuredDataInfoTO infoTO = new StructuredDataInfoTO();
		infoTO.setColumnIds(ids);
		infoTO.setColumnWidths(widths);
		infoTO.setDefaultColumnNames(names);
		infoTO.setTreeStructure(false);
		infoTO.setShowHeaders(true);

		// The filtered ids are derived from the stubs and the filter criteria and are only written
		// by filterCorrections.
		filteredCorrections = factory.createObjectData(this.idWrapper.wrap(CorrectionPropertyId.FilteredCorrections));
		addIdForSuppressModelChange(filteredCorrections.getId());
		addToGroup(mainGroup.getObjectId(), filteredCorrections);

		final ITypedPropertyData<Integer> wpFrom = factory
				.createIntegerData(this.idWrapper.wrap(CorrectionPropertyId.WorkingPageFrom));
		// Working page range, variant key and title are fixed at construction and exposed as
		// property values.
		wpFrom.setValue(pageFrom);
		addToGroup(mainGroup.getObjectId(), wpFrom);

		final ITypedPropertyData<Integer> wpTo = factory
				.createIntegerData(this.idWrapper.wrap(CorrectionPropertyId.WorkingPageTo));
		wpTo.setValue(pageTo);
		addToGroup(mainGroup.getObjectId(), wpTo);

		final ITypedPropertyData<Integer> projectVariantKey = factory
				.createIntegerData(this.idWrapper.wrap(CorrectionPropertyId.ProjectVariantKey));
		projectVariantKey.setValue(kavkeyi);
		addToGroup(mainGroup.getObjectId(), projectVariantKey);

		final ITypedPropertyData<String> docTitle = factory
				.createMultilineTextData(this.idWrapper.wrap(CorrectionPropertyId.Title));
		docTitle.setValue(title);
		addToGroup(mainGroup.getObjectId(), docTitle);

		changeFlag = factory.createBooleanData(this.idWrapper.wrap(CorrectionPropertyId.ChangeFlag));
		addToGroup(mainGroup.getObjectId(), changeFlag);

		createCorrectionsFlag = factory
				.createBooleanData(this.idWrapper.wrap(CorrectionPropertyId.CreateCorrectionsFlag));
		addToGroup(mainGroup.getObjectId(), createCorrectionsFlag);
		createCorrectionsFlag.setVisible(false);
		// The creation right is checked for non-global scope; without a document rights checker
		// nothing may be created. In element mode the document key is built from dokkeyi 0.
		boolean mayCreateCorrection;
		if (docRightsChecker != null) {
			mayCreateCorrection = docRightsChecker
					.mayCreateCorrection(new DokKeyObj(dokkeyi, ctxVarKey), isStdLayoutVar, false);
		} else {
			mayCreateCorrection = false;
		}
		createCorrectionsFlag.setValue(mayCreateCorrection);

		getGroup(mainGroup.getObjectId())
				.addAction(factory.createAction(CorrectionDataModel.EDIT_CORR_ACTION, CorrectionDataModel.EDIT_CORR_ACTION, CorrectionDataModel.EDIT_CORR_ACTION));
		getGroup(mainGroup.getObjectId()).addAction(factory.createAction(CorrectionDataModel.SAVE_EDITED_CORR_ACTION,
				CorrectionDataModel.SAVE_EDITED_CORR_ACTION, CorrectionDataModel.SAVE_EDITED_CORR_ACTION));

		// editing affects only fields in this group, not main group
		final PropertiesGroup editGroup = new PropertiesGroup(this.idWrapper.wrapGroupId(EDIT_DLG_GROUP_ID));
		this.addPropertiesGroup(editGroup);

		editModel = EditCorrectionDataModel.createEmbedded(this.locale, userName, this);
		for (IPropertyId propertyId : editModel.getAllProperties()) {
			this.addToGroup(editGroup.getObjectId(), editModel.getPropertyData(propertyId));
		}
	}

	/**
	 * Delegates to the shared generator so temporary ids stay unique across all models that use
	 * it.
	 */
	public int generateTempCorrId(KorData corrData) {
		return tempCorrIdGenerator.generateTempCorrId(corrData);
	}

	/**
	 * A missing or empty setting keeps the default of 80; a non-numeric value makes
	 * Integer.valueOf throw NumberFormatException out of the constructor.
	 */
	private void loadCorrectionDetailMaxCharWidth() throws ComoException {
		String maxCharWidth = dataProvider.getCentralConfigAccessor().getValue("LAGO", "WebProof",
				"CorrectionDetailMaxWidth");
		if (!StringTools.isEmpty(maxCharWidth)) {
			correctiondetailMaxCharWidth = Integer.valueOf(maxCharWidth);
		}
	}

	/**
	 * Same pattern as the width setting, default 10.
	 */
	private void loadCorrectionDetailLinesHeight() throws ComoException {
		String linesHeight = dataProvider.getCentralConfigAccessor().getValue("LAGO", "WebProof",
				"CorrectionDetailHeight");
		if (!StringTools.isEmpty(linesHeight)) {
			correctionDetailLinesHeight = Integer.valueOf(linesHeight);
		}
	}

	/**
	 * Same pattern, default font size 10.
	 */
	private void loadCorrectionDetailFontSize() throws ComoException {
		String fontSize = dataProvider.getCentralConfigAccessor().getValue("LAGO", "WebProof",
				"CorrectionDetailFontSize");
		if (!StringTools.isEmpty(fontSize)) {
			correctionDetailFontSize = Integer.valueOf(fontSize);
		}
	}

	/**
	 * Same pattern with parseColor; the default is black.
	 */
	private void loadCorrectionDetailFontColor() throws ComoException {
		String fontCol = dataProvider.getCentralConfigAccessor().getValue("LAGO", "WebProof",
				"CorrectionDetailFontColor");
		if (!StringTools.isEmpty(fontCol)) {
			correctionDetailFontColor = parseColor(fontCol);
		}
	}

	/**
	 * Same pattern with parseColor; the default is 182,215,65.
	 */
	private void loadCorrectionDetailBackgroundColor() throws ComoException {
		String bgColor = dataProvider.getCentralConfigAccessor().getValue("LAGO", "WebProof",
				"CorrectionDetailBackgroundColor");
		if (!StringTools.isEmpty(bgColor)) {
			correctionDetailBackgroundColor = parseColor(bgColor);
		}
	}

	/**
	 * Expects "R,G,B" and packs it as R*65536 + G*256 + B. Only the whole string is trimmed, so
	 * "0, 0, 0" fails in parseInt with NumberFormatException, and fewer than three parts throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int parseColor(String colorStr) {
		String[] splitted = colorStr.trim().split(",");
		int color = (Integer.parseInt(splitted[0]) << 16) + (Integer.parseInt(splitted[1]) << 8)
				+ Integer.parseInt(splitted[2]);
		return color;
	}

	/**
	 * Element-mode title: variant name and the element's page range, for example "Name (WP 3-5)".
	 */
	private static String variantTitle(ResourceMgr rsrcMgr, ProData proData, KavData kavData) {
		String wpLabel = rsrcMgr.getText(CommonResourcesResId.WP);

		StringBuilder titleBuf = new StringBuilder();
		String variantName = kavData.getKavbezc();
		titleBuf.append(variantName).append(" (").append(wpLabel).append(' ').append(proData.getProsnei()).append('-')
				.append(proData.getProsnli()).append(')');
		String title = titleBuf.toString();
		return title;
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		return new ArrayList<IPropertyId>(super.getAllProperties());
	}

	/**
	 * Returns all element data of the embedded edit model.
	 */
	public ITablePropertyData<StructuredDataTO> getAllElementData() {
		return editModel.getAllElementData();
	}


	// //////////////////////////////////////////////////////
	// Implementation of IPEModel
	// //////////////////////////////////////////////////////

	@Override
	public void init() {
		isInitializing = true;
		List<BloData> corsBlobs = null;
		try {
			List<KorData> corrs;
			if (ctxObjType == KorTypeEnum.DOCUMENT) {
				// Corrections are loaded for the document variant and spread plus those of the
				// elements placed on it; for a certified document no placed elements are loaded
				// and the element key list stays empty.
				ArrayList<ProKeyObj> proKeys = new ArrayList<ProKeyObj>();
				// Placed elements are only loaded when the document is not a certified one.
				if(certificateKey == 0) {
					placedElements = dataProvider.getElementBoundRectangle(List.of(corrDocKey));
					proKeys.addAll(placedElements.keySet());	
				}
				corrs = dataProvider.loadCorrections(new DvaKeyObj(ctxObjKey), new KavKeyObj(ctxVarKey),
						new SdsKeyObj(certificateKey), spreadNum, proKeys);
			} else {
				corrs = dataProvider.loadCorrections(corrProKey);
				placedElements = new HashMap<ProKeyObj, PlacementData>();
				PlacementData placementData = new PlacementData(corrProKey);
				Spread spread = new Spread(1, 1);
				LayoutRect boundRect = new LayoutRect();
				placementData.addBoundRect(0, boundRect, spread);
				placedElements.put(corrProKey, placementData);
			}
			// Blob lookup is skipped when there are no corrections, so corsBlobs stays null in
			// that case.
			if(!corrs.isEmpty()) {
				corsBlobs = dataProvider.getCorrectionBlobs(corrs.stream().map(KorData::createKeyObj).toList());
			}
			List<CorrectionStubTO> stubs = new ArrayList<CorrectionStubTO>();
			for (KorData corr : corrs) {
				// Each map gets its own clone of the loaded data, so later changes to the edited
				// copy never reach the original.
				KorData clonedCorr = corr.clone();
				int tempCorrId = tempCorrIdGenerator.generateTempCorrId(clonedCorr);
				originalCorrs.put(tempCorrId, new Correction(tempCorrId, clonedCorr.clone()));
				Correction correction = new Correction(tempCorrId, clonedCorr.clone());
				// Free-draw points are decoded from the stored blob and copied into both entries;
				// without a blob the point lists stay empty.
				if (clonedCorr.getKorsyms() == CorrTypeEnum.FREE_DRAW.value) {
					BloData blob = dataProvider.findCorrectionBlob(corsBlobs, clonedCorr.getKorkeyi(), clonedCorr.getKorsdskeyi(), CorrTypeEnum.FREE_DRAW);
					if(blob != null) {
						FreeDrawPath path = new FreeDrawPath();
						path.setContent(blob.getBloblob());
						originalCorrs.get(tempCorrId).setFreeDrawPoints(path.getFreeDrawPoints());
						correction.setFreeDrawPoints(path.getFreeDrawPoints());
					}
				} 
				editedCorrs.put(tempCorrId, correction);
				// Every correction goes into both maps, but only layoutable ones get a stub.
				if (mayLayout(correction)) {
					stubs.add(correction2CorrStub(correction));
				}
			}
			corrections.setValue(stubs);
			filterCorrections();
			// Not a change, so in document mode the marks are only refreshed.
			fillTable(false);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}

		isInitializing = false;
	}

	@Override
	public void handleGroupAction(String groupId, String actionId, String additionalActionId) {
		if (!groupId.equals(idWrapper.wrapGroupId(GROUP_ID))) {
			return;
		}
		if (actionId.equals(EDIT_CORR_ACTION)) {
			// the model for editing dialog only stores current tempCorrId
			this.editModel.setTempCorrId(Integer.parseInt(additionalActionId));
		}
		if (actionId.equals(SAVE_EDITED_CORR_ACTION)) {
			isCalledFromDialog = true;
			this.editModel.saveChanges(null, null);
		}
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		int resultCode = 0;
		if (changeFlag.getValue() != null && changeFlag.getValue()) {
			List<Integer> delIds = new ArrayList<Integer>();
			List<Integer> updIds = new ArrayList<Integer>();
			List<KorKeyObj> delCorrKeys = new ArrayList<KorKeyObj>();
			List<Correction> newCorrs = new ArrayList<Correction>();
			Set<Integer> originalIds = this.originalCorrs.keySet();
			for (Integer id : originalIds) {
				Correction originalCorr = this.originalCorrs.get(id);
				Correction editedCorr = this.editedCorrs.get(id);
				// An original missing from editedCorrs is deleted only if its mark is placed on
				// this context, so originals of unplaced elements are never deleted from here.
				if (editedCorr == null && CorrectionsDataModel.isCorrectionMarkPlaced(placedElements, originalCorr.getCorrData())) {
					delIds.add(originalCorr.tempCorrId);
					delCorrKeys.add(originalCorr.corrData.createKeyObj());
				} else if (editedCorr != null && !originalCorr.corrData.equals(editedCorr.corrData)) {
					// A changed correction that is only an echo of the original, as isEcho defines
					// it, is not written.
					if (!isEcho(originalCorr.corrData, editedCorr.corrData)) {
						if (!updIds.contains(editedCorr.tempCorrId)) {
							updIds.add(editedCorr.tempCorrId);
						}
					}
				}
			}
			// Corrections moved between elements are written even when no data difference was
			// found, unless they are already queued for update or deletion.
			if(!this.modifiedTmpCorrIdList.isEmpty()) {
				List<Integer> missingTmpCorrIdList =this.modifiedTmpCorrIdList.stream().filter(element -> !updIds.contains(element) && !delIds.contains(element)).toList();
				updIds.addAll(missingTmpCorrIdList);
			}
			Set<Map.Entry<Integer, Correction>> editedEntries = this.editedCorrs.entrySet();
			for (Map.Entry<Integer, Correction> entry : editedEntries) {
				Integer id = entry.getKey();
				Correction corr = entry.getValue();
				if (!originalIds.contains(id)) {
					// An edited correction counts as new only if its temporary id has no original
					// and it has no database key yet.
					if (corr.corrData.getKorkeyi() <= 0) {
						newCorrs.add(corr);
					}
				}
			}

			if (!delCorrKeys.isEmpty()) {
				this.dataProvider.deleteCorrections(delCorrKeys);
				// Originals are removed only after the database delete returned, so a failed
				// delete leaves both maps as they were.
				for (Integer delId : delIds) {
					this.originalCorrs.remove(delId);
				}
			}

			if (!newCorrs.isEmpty()) {
				saveNewCorrections(newCorrs);
			}

			if (!updIds.isEmpty()) {
				try {
					List<KorData> origCorrs = new ArrayList<KorData>();
					List<KorData> updCorrs = new ArrayList<KorData>();
					for (Integer updId : updIds) {
						// Both lists are built in updIds order from originals and edited copies
						// respectively.
						addKorDataIfPresent(this.originalCorrs, updId, origCorrs);
						addKorDataIfPresent(this.editedCorrs, updId, updCorrs);
					}

					// Results are indexed by getKorkeyi(); Collectors.toMap throws
					// IllegalStateException if two returned rows share a key. A YES answer is
					// passed as a boolean to the update.
					Map<Integer, KorData> dbCorrs = this.dataProvider
							.updateCorrections(origCorrs, updCorrs, placedElements, answer == IPEModel.AnswerOption.YES)
							.stream()
							.collect(Collectors.toMap(KorData::getKorkeyi, Function.identity()));

					List<Correction> updatedGlobalCorrections = new ArrayList<Correction>();
					int count = updIds.size();
					for (int i = 0; i < count; i++) {
						Integer updId = updIds.get(i);
						// The database row is found through the original's getKorkeyi(); a
						// temporary id whose row was not returned is left as it was.
						KorData dbCorr = getKorData(dbCorrs, updId, originalCorrs);
						if (dbCorr != null) {
							// Assigning the same database data to both copies makes them equal
							// again, so the next synchronization clears changeFlag for them.
							this.originalCorrs.get(updId).corrData.assign(dbCorr);
							this.editedCorrs.get(updId).corrData.assign(dbCorr);
							if(this.editedCorrs.get(updId).corrData.getKorvarkeyi() == 0) {
								updatedGlobalCorrections.add(this.editedCorrs.get(updId));
							}
						}
					}
					// Notify the globally updated corrections.
					notifyGlobalCorrectionSaved(updatedGlobalCorrections);
				} catch (ComoException e) {
					// Only a version conflict is turned into result 1; deletions and inserts done
					// before it stay in the database. Any other error is rethrown.
					if (e.getErrorType() == ErrorType.VERSION_CONFLICT) {
						resultCode = 1;
					} else {
						throw e;
					}
				}

			}
			fillTable(true);

		}
		return resultCode;
	}

	/**
	 * Adds the corrections to the memory storages and saves the corresponding
	 * corrections in the database.
	 */
	private void saveNewCorrections(List<Correction> corrections) throws ComoException {
		final Map<Integer, KorData> savedData = persistNewCorrections(corrections);
		final List<Correction> savedCorrections = new ArrayList<Correction>();
		final List<Correction> globalCorrections = new ArrayList<Correction>();
		for (Correction correction : corrections) {
			// savedData is keyed by temporary id, as returned by persistNewCorrections.
			KorData databaseCorrection = savedData.get(correction.tempCorrId);
			Correction saved = new Correction(correction);
			saved.corrData.assign(databaseCorrection);
			this.originalCorrs.put(saved.tempCorrId, saved);
			correction.corrData.assign(databaseCorrection);
			savedCorrections.add(saved);
			
			// Corrections saved with getKorvarkeyi() 0 are announced to the other models.
			if(saved.corrData.getKorvarkeyi() == 0) {
				globalCorrections.add(saved);	
			}
		}
		assignCorrections2CorrStubs(savedCorrections);
		// Notify the globally updated corrections.
		notifyGlobalCorrectionSaved(globalCorrections);
	}

	/**
	 * Persists new corrections in the database.
	 * 
	 * @return the correlation table between the temporary ID and the saved data
	 */
	private Map<Integer, KorData> persistNewCorrections(List<Correction> corrections) throws ComoException {
		Map<Integer, KorData> saved = new LinkedHashMap<Integer, KorData>();
		List<Correction> batch = new ArrayList<Correction>();
		for (Correction correction : corrections) {
			if (correction.corrData.getKorsyms() == CorrTypeEnum.FREE_DRAW.value) {
				saved.put(correction.tempCorrId, persistFreeDrawCorrection(correction));
			} else {
				batch.add(correction);
			}
		}
		List<KorData> batchData = batch.stream().map(correction -> correction.corrData).toList();
		List<KorData> inserted = dataProvider.addCorrections(batchData, placedElements);
		if (inserted.size() != batch.size()) {
			throw new IllegalStateException("The saved correction count does not match the inserted batch.");
		}
		for (int i = 0; i < batch.size(); i++) {
			saved.put(batch.get(i).tempCorrId, inserted.get(i));
		}
		return saved;
	}
	
	/**
	 * Persists a free draw correction individually on the database and returns its
	 * stored data.
	 */
	private KorData persistFreeDrawCorrection(Correction correction) throws ComoException {
		FreeDrawPath path = new FreeDrawPath();
		path.setFreeDrawPoints(correction.getFreeDrawPoints());
		BloData blob = new BloData();
		blob.setBlotyps(BlobTypeEnum.BLOB_CORR_FREE_DRAW.value);
		blob.setBloblob(path.getContent());
		return this.dataProvider.addCorrection(correction.corrData, blob,
				getElementPlacementForCorrection(correction.corrData), false);
	}

	/**
	 * Adds the correction data stored under the given temporary ID in the map to
	 * the supplied list, if present.
	 */
	private void addKorDataIfPresent(Map<Integer, Correction> lookupMap, int tempCorrId,
			List<KorData> korDataList) {
		Correction corr = lookupMap.get(tempCorrId);
		if (corr != null && corr.getCorrData() != null) {
			korDataList.add(corr.getCorrData());
		}
	}

	/**
	 * Goes from temporary id to the database key of the looked-up correction, then to the returned
	 * row; null when either step finds nothing.
	 */
	private KorData getKorData(Map<Integer, KorData> dbCorrs, Integer updId, Map<Integer, Correction> lookupMap) {
		Correction corr = lookupMap.get(updId);
		if (corr != null && corr.getCorrData() != null) {
			return dbCorrs.get(corr.getCorrData().getKorkeyi());
		}
		return null;
	}

	@Override
	public boolean mayEditCorrection(int tempCorrId, boolean isGlobalScope) {
		boolean result;
		if (ctxObjType == KorTypeEnum.DOCUMENT) {
			if(this.certificateKey != 0) {
				result = false;
			}else {
				KorData corrData = findCorrectionData(tempCorrId);
				if (corrData.getKorkeyi() == 0) {
					result = mayCreateCorrections(isGlobalScope).mayCreateCorrections();
				} else {
					result = docRightsChecker.mayEditCorrection(corrData.createKeyObj(), dokkeyi, this.isStdLayoutVar,
							isGlobalScope);
				}	
			}
			
		} else if (ctxObjType == KorTypeEnum.ELEMENT) {
			KorData corrData = findCorrectionData(tempCorrId);
			if (corrData.getKorkeyi() == 0) {
				result = mayCreateCorrections(isGlobalScope).mayCreateCorrections();
			} else {
				result = eleRightsChecker.mayEditCorrection(corrData.createKeyObj(), ctxObjKey, isGlobalScope);
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * For a certified document both rights are false; otherwise the right to create document
	 * comments equals the right to create corrections. For any other context type both stay at the
	 * defaults of CorrectionCreationRightsTO.
	 */
	private CorrectionCreationRightsTO mayCreateCorrections(boolean isGlobalScope) {
		CorrectionCreationRightsTO result = new CorrectionCreationRightsTO();
		if (ctxObjType == KorTypeEnum.DOCUMENT) {
			if(this.certificateKey != 0) {
				result.setMayCreateCorrections(false);
				result.setMayCreateDocumentComments(false);
			}else {
				result.setMayCreateCorrections(
						docRightsChecker.mayCreateCorrection(new DokKeyObj(dokkeyi, ctxVarKey), isStdLayoutVar, isGlobalScope));
				result.setMayCreateDocumentComments(result.mayCreateCorrections());
			}
		} else if (ctxObjType == KorTypeEnum.ELEMENT) {
			result.setMayCreateCorrections(
					eleRightsChecker.mayCreateCorrection(new ProKeyObj(ctxObjKey, ctxVarKey), isGlobalScope));
			result.setMayCreateDocumentComments(result.mayCreateCorrections());
		}
		return result;
	}

	@Override
	public KorData getCorrectionData(int tempCorrId) {
		Correction corr = this.editedCorrs.get(tempCorrId);
		return corr != null ? new KorData(corr.corrData) : null;
	}

	/**
	 * Returns the live data object, preferring the edited copy and falling back to the original,
	 * for example for a correction the view has just removed.
	 */
	private KorData findCorrectionData(int tempCorrId) {
		Correction corr = this.editedCorrs.get(tempCorrId);
		if (corr == null) {
			corr = this.originalCorrs.get(tempCorrId);
		}
		return corr.corrData;
	}

	/**
	 * Goes through updateGlobalCorr, so in a certified document, for an unknown id or for equal or
	 * echo data nothing is applied, though the stubs are refiltered and the marks refreshed in the
	 * last two cases.
	 */
	public void setCorrectionDataForRevert(int tempCorrId, KorData corrData) {
		Correction corr = new Correction(tempCorrId, corrData);
		updateGlobalCorr(corr);
	}

	/**
	 * Rebuilds editedCorrs from clones of the originals. The rebuilt entries take over the
	 * originals' free-draw points and text selections. Stubs and the change flag are not touched here.
	 */
	public void setEditedCorrsForRevert() {
		this.editedCorrs.clear();
		for (Map.Entry<Integer, Correction> entry : this.originalCorrs.entrySet()) {
			Integer originalTempCorrId = entry.getKey();
			Correction originalCorrection = entry.getValue();
			KorData originalKorData = originalCorrection.getCorrData();
			KorData clonedKorData = originalKorData.clone();
			Correction clonedCorrection = new Correction(originalTempCorrId, clonedKorData);
			clonedCorrection.setFreeDrawPoints(originalCorrection.getFreeDrawPoints());
			clonedCorrection.setTextSeletion(originalCorrection.getTextSelection());
			this.editedCorrs.put(originalTempCorrId, clonedCorrection);
		}
	}

	@Override
	public void setCorrectionData(int tempCorrId, KorData correctionData) {
		Correction corr = this.editedCorrs.get(tempCorrId);
		int oldVarKey = corr.corrData.getKorvarkeyi();
		int varKey = correctionData.getKorvarkeyi();
		corr.corrData.assign(correctionData);
		assignCorrections2CorrStubs(Arrays.asList(corr));
		filterCorrections();
		fillTable(true);
		selectCorrectionMark(tempCorrId);
		fillCorrectionDetails(tempCorrId);
		
		//Notify all listeners about the global correction changes
		if (oldVarKey == 0 && varKey == 0) {
			for (NotificationListener listener : this.notificationListeners) {
				listener.notifyGlobalCorrEdited(CorrPropertyIdWrapper.getDataSetKey(this.corrections.getId().getPropertyId()), corr);
			}
		// A non-global correction on this spread became global.
		} else if (oldVarKey != 0 && varKey == 0 && spreadNum == corr.getCorrData().getKorsnrs()) {
			for (NotificationListener listener : this.notificationListeners) {
				listener.notifyGlobalCorrCreated(CorrPropertyIdWrapper.getDataSetKey(this.corrections.getId().getPropertyId()), corr, spreadNum);
			}
		// If the global correction switch to no global just remove it.
		} else if (oldVarKey == 0 && varKey != 0) {
			for (NotificationListener listener : this.notificationListeners) {
				listener.notifyGlobalCorrDeleted(CorrPropertyIdWrapper.getDataSetKey(this.corrections.getId().getPropertyId()), tempCorrId);
			}
		}
	}

	/**
	 * Uses the document key in document mode and the element key otherwise.
	 */
	public void selectCorrectionMark(int tempCorrId) {
		this.corrChangeListener.selectCorrMark(getDocOrProKey(), tempCorrId);
	}

	private void fillCorrectionDetails(int tempCorrId) {
		this.corrChangeListener.setCorrMarkProperties(getDocOrProKey(), tempCorrId);
	}

	private DataSetKey getDocOrProKey() {
		return this.corrDocKey != null ? this.corrDocKey : this.corrProKey;
	}

	@Override
	public CorrectionStubTO getCorrection(int tempCorrId) {
		return correction2CorrStub(this.editedCorrs.get(tempCorrId));
	}

	@Override
	public List<CorrectionStubTO> getOriginalCorrections() {
		return originalCorrs.entrySet().stream().map(e -> correction2CorrStub(e.getValue())).toList();
	}

	@Override
	public KavKeyObj getCatalogVariant() {
		return new KavKeyObj(ctxVarKey);
	}

	@Override
	public Date getCurrentDateTime() throws ComoException {
		return this.dataProvider.getCurrentDateTime();
	}

	// //////////////////////////////////////////////////////
	// Implementation of IPropertyChangeListener
	// //////////////////////////////////////////////////////

	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		if (isInitializing) {
			return;
		}

		if (event.getSourceId().getPropertyId().equals(
				this.idWrapper.wrap(CorrectionPropertyId.Corrections).getPropertyId())) {
			try {
				synchronizeCorrections();
			} catch (ComoException e) {
				throw new ComoRuntimeException(e);
			}
		} else if (event.getSourceId().getPropertyId()
				.equals(this.idWrapper.wrap(CorrectionPropertyId.FilterCriterionMain).getPropertyId())
				|| event.getSourceId().getPropertyId()
						.equals(this.idWrapper.wrap(CorrectionPropertyId.FilterCriterionWorkgroup).getPropertyId())
				|| event.getSourceId().getPropertyId()
						.equals(this.idWrapper.wrap(CorrectionPropertyId.FilterCriterionStatus).getPropertyId())) {
			filterCorrections();
			fillTable(true);
		}
	}

	@Override
	public void dispose() {
		this.corrections.removePropertyChangeListener(this);
		super.dispose();
	}

	@Override
	public void addNotificationListener(final NotificationListener listener) {
		notificationListeners.add(listener);
	}

	@Override
	public void removeNotificationListener(final NotificationListener listener) {
		notificationListeners.remove(listener);
	}

	@Override
	public void updateGlobalCorr(Correction corr) {
		if (corr == null) {
			 Logger.APPLICATION.error("Cannot update global correction! Correction is null!");
			return;
		}
		
		if(this.certificateKey != 0) {
			return;
		}
		
		if(!this.editedCorrs.containsKey(corr.getTempCorrId())) {
			return;
		}

		Correction corrOld = this.editedCorrs.get(corr.getTempCorrId());
		if (corrOld != null && corrOld.corrData != null && !corrOld.corrData.equals(corr.corrData) && !isEcho(corrOld.corrData, corr.corrData)) {
			this.editedCorrs.get(corr.getTempCorrId()).corrData.assign(corr.corrData);
			// The stub is rebuilt from the incoming object, so its free-draw points and text
			// selections are taken from there.
			assignCorrections2CorrStubs(Arrays.asList(corr));
		}
		filterCorrections();
		fillTable(true);
	}

	@Override
	public void addGlobalCorr(Correction corr) {
		if(this.certificateKey != 0) {
			return;
		}
		
		if(corr.corrData.getKortyps() != KorTypeEnum.DOCUMENT.value) {
			boolean found =false;	
			for (ProKeyObj proKeyObj : getPlacedElements().keySet()) {
				if(corr.corrData.getKorobjkeyi() == proKeyObj.getProkeyi()) {
					found = true;
					break;
				}
			}
			if(!found) {
				return;	
			}
		}else if(corr.corrData.getKorobjkeyi() != this.ctxObjKey) {
			return;
		}

		Correction oldCorr = this.originalCorrs.get(corr.getTempCorrId());
		if (oldCorr != null && oldCorr.corrData != null && oldCorr.corrData.equals(corr.corrData)) {
			return;
		}
		
		if(hasSameOrEchoInEditedCorrs(corr)) {
			return;
		}

		// Only corrections that already have a database key become originals; an unsaved one
		// exists only in editedCorrs, so the next save inserts it here as new.
		if (corr.corrData.getKorkeyi() != 0) {
			originalCorrs.put(corr.getTempCorrId(), new Correction(corr));
		}
		editedCorrs.put(corr.getTempCorrId(), new Correction(corr));

		// The current stub list is extended in place and then set again.
		List<CorrectionStubTO> stubs = this.corrections.getValue();
		stubs.add(correction2CorrStub(corr));
		this.corrections.setValue(stubs);
		filterCorrections();
		fillTable(true);
	}

	/**
	 * Compares against every edited entry, both by equal data and by isEcho with the edited entry
	 * as the first argument.
	 */
	boolean hasSameOrEchoInEditedCorrs(Correction corr) {
		for (Map.Entry<Integer, Correction> entry : this.editedCorrs.entrySet()) {
			if (corr != null && corr.corrData != null && entry.getValue() != null && (corr.corrData.equals(entry.getValue().corrData) || isEcho(entry.getValue().corrData, corr.corrData))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when both data sets agree on all listed fields and the first one's getKorvarkeyi()
	 * version is not lower than the second's, and then one of two cases holds. getKorbezc,
	 * getKorinfc, getKorbnac and getKordfsd of the first argument must be non-null, as equals is
	 * called on them.
	 */
	public static boolean isEcho(KorData corrDataOrg, KorData corrDataCheck) {
		boolean ret = false;
		if ((corrDataOrg instanceof KorData && corrDataCheck instanceof KorData) &&
				corrDataOrg.getKorvarkeyi() == corrDataCheck.getKorvarkeyi() &&
				corrDataOrg.getKorobjkeyi() == corrDataCheck.getKorobjkeyi() &&
				corrDataOrg.getKortyps() == corrDataCheck.getKortyps() &&
				corrDataOrg.getKorstakeys() == corrDataCheck.getKorstakeys() &&
				corrDataOrg.getKorbezc().equals(corrDataCheck.getKorbezc()) &&
				corrDataOrg.getKorinfc().equals(corrDataCheck.getKorinfc()) &&
				corrDataOrg.getKorbnac().equals(corrDataCheck.getKorbnac()) &&
				corrDataOrg.getKorwidi() == corrDataCheck.getKorwidi() &&
				corrDataOrg.getKorheii() == corrDataCheck.getKorheii() &&
				corrDataOrg.getKorvnrs() >= corrDataCheck.getKorvnrs() &&
				corrDataOrg.getKorflfs() == corrDataCheck.getKorflfs() &&
				corrDataOrg.getKordfsd().equals(corrDataCheck.getKordfsd()))
		{
			// Case 1: The correction was persistent before and the new one is a clone where the correction has moved! so the check is for the position
			if (corrDataOrg.getKorkeyi() > 0 && corrDataCheck.getKorkeyi() == 0) {
				int x1 = corrDataOrg.getKorpoxi() + corrDataOrg.getKororipoxi();
				int x2 = corrDataCheck.getKorpoxi() + corrDataCheck.getKororipoxi();
				int y1 = corrDataOrg.getKorpoyi() + corrDataOrg.getKororipoyi();
				int y2 = corrDataCheck.getKorpoyi() + corrDataCheck.getKororipoyi();

				int xDiff = Math.abs(x1 - x2);
				int yDiff = Math.abs(y1 - y2);

				if (Math.abs(xDiff) < 2 && Math.abs(yDiff) < 2) {
					ret = true;
				}
				// Case 2: Same key and the checked correction has positive original x and y values
			} else if(corrDataOrg.getKorkeyi() == corrDataCheck.getKorkeyi() && corrDataCheck.getKororipoxi() > 0 && corrDataCheck.getKororipoyi() > 0) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void removeGlobalCorr(Integer tempCorrId) {
		if (!this.editedCorrs.containsKey(tempCorrId)) {
			return;
		}

		editedCorrs.remove(tempCorrId);

		List<CorrectionStubTO> stubs = this.corrections.getValue();
		for (int i = 0; i < stubs.size(); i++) {
			if (stubs.get(i).getTempCorrId() == tempCorrId) {
				stubs.remove(i);
				break;
			}
		}
		this.corrections.setValue(stubs);
		filterCorrections();
		fillTable(true);
	}

	/**
	 * When the first correction belongs to this very context, by object key and type, the whole
	 * list is taken. Otherwise only global element corrections of elements placed here are kept,
	 * and an empty input gives an empty list.
	 */
	private List<Correction> collectCorrsToSync(List<Correction> corrs) {
		if (!corrs.isEmpty() && corrs.get(0).corrData.getKorobjkeyi() == this.ctxObjKey && corrs.get(0).corrData.getKortyps() == this.ctxObjType.value) {
			return new ArrayList<Correction>(corrs);
		}

		List<Correction> corrsToSync = new ArrayList<Correction>();
		
		Set<Integer> prosOnPage = placedElements.keySet().stream().map(ProKeyObj::getProkeyi).collect(Collectors.toSet());
		for (Correction correction : corrs) {
			if (KorTypeEnum.ELEMENT.value == correction.corrData.getKortyps()) {
				if (correction.corrData.getKorvarkeyi() == 0 && prosOnPage.contains(correction.corrData.getKorobjkeyi())) {
					corrsToSync.add(correction);
				}
			}
		}
		return corrsToSync;
	}

	@Override
	public void synchronizeSavedGlobalCorrs(List<Correction> corrs) {
		if(this.certificateKey > 0 ) {
			return;
		}

		List<Correction> corrsToSync = collectCorrsToSync(corrs);

		if (corrsToSync.isEmpty()) {
			return;
		}

		short korshasNum = 0;
		for (Correction corr : corrsToSync) {
			int tempCorrId = corr.getTempCorrId();

			if (this.originalCorrs.get(tempCorrId) == null) {
				this.originalCorrs.put(tempCorrId, new Correction(corr));
				korshasNum = originalCorrs.get(tempCorrId).corrData.getKorshas();
			} else {
				Correction originalCorrection = this.originalCorrs.get(tempCorrId);
				if (originalCorrection != null && originalCorrection.corrData != null) {
					originalCorrection.corrData.assign(corr.corrData);
					korshasNum = originalCorrection.corrData.getKorshas();
				}
			}
			if (corr.corrData != null && corr.corrData.getKorvarkeyi() == 0 && this.editedCorrs.get(tempCorrId) != null) {
				this.editedCorrs.get(tempCorrId).corrData.assign(corr.corrData);
			}
			
			if (this.editedCorrs.get(tempCorrId) != null && korshasNum != this.editedCorrs.get(tempCorrId).corrData.getKorshas()) {
				this.editedCorrs.get(tempCorrId).corrData.setKorshas(korshasNum);
			}
		}
		// Stubs are rebuilt from the originals for every temporary id that has a stub, so the
		// stubs show the saved state.
		assignCorrections2CorrStubs(new ArrayList<Correction>(this.originalCorrs.values()));
		fillTable(true);
	}

	/**
	 * Stores the three criteria and refilters only if any changed. A null criterion counts as a
	 * change, but filterCorrections then leaves the filtered ids as they were.
	 */
	public void setCorrectionsFilters(CorrFilterEnum filterMainCriterionValue, StaKeyObj filterStatusCriterionValue,
			AgrKeyObj filterWorkgroupCriterionValue) {
		boolean isChanged = !this.filterMainCriterionValue.equals(filterMainCriterionValue)
				|| !this.filterStatusCriterionValue.equals(filterStatusCriterionValue)
				|| !this.filterWorkgroupCriterionValue.equals(filterWorkgroupCriterionValue);
		this.filterMainCriterionValue = filterMainCriterionValue;
		this.filterStatusCriterionValue = filterStatusCriterionValue;
		this.filterWorkgroupCriterionValue = filterWorkgroupCriterionValue;

		if (isChanged) {
			filterCorrections();
			fillTable(false);
		}
	}

	/**
	 * The users are the current user and every creator of an original correction. The returned
	 * list starts with an "all" option, followed by the distinct main workgroups of these users
	 * sorted by DataSetComparator with index 3. As a side effect the user-to-workgroup map used by
	 * filterCorrection is rebuilt for these users.
	 */
	public List<IPropertyOption<AgrKeyObj>> getFilterCriterionWorkgroupOps() throws ComoException {
		List<BnuKeyObj> users = new ArrayList<BnuKeyObj>();
		users.add(new BnuKeyObj(this.userName));
		for (Correction corr : this.originalCorrs.values()) {
			BnuKeyObj user = new BnuKeyObj(corr.corrData.getKorbnac());
			if (!users.contains(user)) {
				users.add(user);
			}
		}
		List<IPropertyOption<AgrKeyObj>> filterOptions = new ArrayList<IPropertyOption<AgrKeyObj>>();
		filterOptions.add(new PropertyOption<AgrKeyObj>(
				ResourceMgr.getInstance(locale).getText(CommonStringsResId.CommonStrings_all),
				new AgrKeyObj(CorrectionDocumentViewModel.ALL_WORKGROUPS_KEY)));
		Map<BnuKeyObj, List<AgrData>> workgroupMap = this.dataProvider.loadMainWorkgroups(users);
		Set<AgrData> uniqueWorkgroups = new HashSet<AgrData>();
		for (Map.Entry<BnuKeyObj, List<AgrData>> entry : workgroupMap.entrySet()) {
			List<AgrKeyObj> workgroupKeys = new ArrayList<AgrKeyObj>();
			this.user2WorkgroupAssignments.put(entry.getKey(), workgroupKeys);
			for (AgrData workgroup : entry.getValue()) {
				uniqueWorkgroups.add(workgroup);
				workgroupKeys.add(workgroup.createKeyObj());
			}
		}

		List<AgrData> sortedWorkgroups = new ArrayList<AgrData>(uniqueWorkgroups);
		Comparator<AgrData> comparator = DataSetComparator.createComparator(new AgrData(), 3);
		Collections.sort(sortedWorkgroups, comparator);
		for (AgrData workgroup : sortedWorkgroups) {
			filterOptions.add(new PropertyOption<AgrKeyObj>(workgroup.getAgrbezc(), workgroup.createKeyObj()));
		}
		return filterOptions;
	}

	/**
	 * For a certified document with the restricted filter feature visible, only the certificate's
	 * status is offered and no "all" option. Otherwise "all" comes first, followed by the sorted
	 * statuses of the original corrections; with no corrections only "all" is returned.
	 */
	public List<IPropertyOption<StaKeyObj>> getFilterCriterionStatusOps() throws ComoException {
		List<IPropertyOption<StaKeyObj>> filterOptions = new ArrayList<IPropertyOption<StaKeyObj>>();
		Set<StaKeyObj> keys = new LinkedHashSet<StaKeyObj>();
		if(this.certificateKey != 0 && LagoFeature.CERT_DOC_RESTRICTED_FILTER.isVisible()) {
			SdsData certificate = (SdsData)this.dataProvider.load(new SdsKeyObj(this.certificateKey));
			keys.add(new StaKeyObj(certificate.getSdsstakeys()));
		}else {
			filterOptions
			.add(new PropertyOption<StaKeyObj>(ResourceMgr.getInstance(locale).getText(CommonStringsResId.CommonStrings_all),
					new StaKeyObj(CorrectionDocumentViewModel.ALL_STATUSES_KEY)));
			for (Correction corr : this.originalCorrs.values()) {
				StaKeyObj key = new StaKeyObj(corr.corrData.getKorstakeys());
				keys.add(key);
			}
		}
		if (!keys.isEmpty()) {
			StaData[] statuses = this.dataProvider.loadAll(keys.toArray(new StaKeyObj[keys.size()]), StaData.class);
			Comparator<StaData> comparator = DataSetComparator.createComparator(new StaData(), 3);
			Arrays.sort(statuses, comparator);
			for (StaData status : statuses) {
				filterOptions.add(new PropertyOption<StaKeyObj>(status.getStabezc(), status.createKeyObj()));
			}
		}

		return filterOptions;
	}

	/**
	 * For the stub of the given element correction, every placed element whose rectangle on the
	 * correction's spread contains the stub position without margins and that is not the current
	 * element opens a move dialog, so overlapping elements can each open one.
	 */
	public void checkElementAssignmentByCorrection(int tempId) throws ComoException {

		for (CorrectionStubTO stub : this.corrections.getValue()) {
			final Correction corr = this.editedCorrs.get(stub.getTempCorrId());
			int corrPosX = stub.getPosX() - this.horizontalMargin;
			int corrPosY = stub.getPosY() - this.verticalMargin;

			if (corr.getTempCorrId() == tempId && corr.corrData.getKortyps() == KorTypeEnum.ELEMENT.value) {
				for (Map.Entry<ProKeyObj, PlacementData> proKeyEntry : placedElements.entrySet()) {
					LayoutRect elementBoundingBox = proKeyEntry.getValue().getBoundRect(corr.corrData.getKorsnrs());
					if (elementBoundingBox.isHit(corrPosX, corrPosY)
							&& proKeyEntry.getKey().getProkeyi() != corr.corrData.getKorobjkeyi()) {
						showMoveToAnotherElementConfirmDialog(stub.getTempCorrId(), corr, proKeyEntry.getKey());
					}
				}
			}
		}
	}

	/**
	 * Copies the view's stubs back into editedCorrs. Every edited id starts as a deletion
	 * candidate and is struck off when its stub is seen. Known stubs update done state and
	 * geometry; stubs with temporary id 0 become new corrections. Leftover ids are removed, then
	 * changeFlag is recomputed and, if anything changed, the stubs are refiltered and the marks
	 * refreshed.
	 */
	private void synchronizeCorrections() throws ComoException {
		boolean isRebuildTable = false;
		boolean isRefreshStatus = false;
		Set<Integer> delTempCorrIds = new HashSet<Integer>(this.editedCorrs.keySet());
		StaKeyObj statusKey = null;
		for (CorrectionStubTO stub : this.corrections.getValue()) {
			// Stub positions include the page margins; the stored position does not.
			int corrPosX = stub.getPosX() - this.horizontalMargin;
			int corrPosY = stub.getPosY() - this.verticalMargin;
			
			//Those copies are needed for search same element on canvas, where the correction is located. The offsets are calculated for the actual element position
			int corrStubPosX = stub.getPosX() - this.horizontalMargin;
			int corrStubPosY = stub.getPosY() - this.verticalMargin;

			if (stub.getTempCorrId() != 0) {
				delTempCorrIds.remove(stub.getTempCorrId());
				// A stub whose id has no entry in a non-empty editedCorrs gives a null corr, which
				// synchronizeFreeDrawPoints accepts but the type check after it does not.
				if (!this.editedCorrs.isEmpty()) {
					Correction corr = this.editedCorrs.get(stub.getTempCorrId());
					
					synchronizeFreeDrawPoints(corr, stub);
					
					// Reverses getPosition for element corrections. With rectangle left 200,
					// getKororipoxi() 150, margin 30 and stub x 260: 260-30 = 230, minus 150 gives
					// 80, and the offset 200-150 = 50 leaves 30 as the stored x. getPosition gives
					// 30+150+50+30 = 260 again. When both original values are 0 the offset is 0.
					if (KorTypeEnum.ELEMENT.value == corr.corrData.getKortyps()) {
						corrPosX = corrPosX - corr.corrData.getKororipoxi();
						corrPosY = corrPosY - corr.corrData.getKororipoyi();
						Double offsetX = 0.;
						Double offsetY = 0.;
						ProKeyObj proKey = new ProKeyObj(corr.corrData.getKorobjkeyi(), this.ctxVarKey);
						PlacementData elementPlacement = this.placedElements.get(proKey);
						if (elementPlacement != null) {
							LayoutRect rect = elementPlacement.getBoundRect(corr.corrData.getKorsnrs());
							if (rect != null) {
								if(!(corr.corrData.getKororipoxi() == 0 && corr.corrData.getKororipoyi() == 0)) {
									offsetX = rect.getLeft() - corr.corrData.getKororipoxi();
									offsetY = rect.getTop() - corr.corrData.getKororipoyi();	
								}else {
									offsetX = 0.;
									offsetY = 0.;
								}
							}
							corrPosX = (int) (corrPosX - offsetX);
							corrPosY = (int) (corrPosY - offsetY);
						}
					}
					// A done state that differs from the stub is taken over: done records the
					// current user and server time, open clears both.
					if (corr.corrData.getKorflfs() > 0 != stub.isProcessed()) {
						if (stub.isProcessed()) {
							corr.corrData.setKorflfs((short) 1);
							corr.corrData.setKorbnec(this.userName);
							corr.corrData.setKordfsd(this.dataProvider.getCurrentDateTime());
						} else {
							corr.corrData.setKorflfs((short) 0);
							corr.corrData.setKorbnec("");
							corr.corrData.setKordfsd(CMDate.getDefaultDate());
						}
						if (!isRebuildTable) {
							isRebuildTable = true;
						}
					}
					// Any change of position or size is stored with a new change time.
					if (corr.corrData.getKorpoxi() != corrPosX || corr.corrData.getKorpoyi() != corrPosY
							|| corr.corrData.getKorwidi() != stub.getWidth()
							|| corr.corrData.getKorheii() != stub.getHeight()) {
						corr.corrData.setKorpoxi(corrPosX);
						corr.corrData.setKorpoyi(corrPosY);
						corr.corrData.setKorwidi(stub.getWidth());
						corr.corrData.setKorheii(stub.getHeight());
						corr.corrData.setKordted(this.dataProvider.getCurrentDateTime());
						if (corr.corrData.getKortyps() == KorTypeEnum.ELEMENT.value) {
							// isOwnPresent is true when the correction's own element still
							// contains the stub position; then no move is offered even if another
							// element overlaps that point.
							Map.Entry<ProKeyObj, PlacementData> corrEntry = this.placedElements.entrySet().stream().filter(entry -> entry.getKey() != null && entry.getKey().getProkeyi() == corr.corrData.getKorobjkeyi()).findFirst().orElse(null);
							boolean isOwnPresent = corrEntry != null && corrEntry.getValue().getBoundRect(corr.corrData.getKorsnrs()) != null ? corrEntry.getValue().getBoundRect(corr.corrData.getKorsnrs()).isHit(corrStubPosX, corrStubPosY) : false;
							for (Map.Entry<ProKeyObj, PlacementData> proKeyEntry : this.placedElements.entrySet()) {
								LayoutRect elementBoundingBox = proKeyEntry.getValue().getBoundRect(corr.corrData.getKorsnrs());
								if (elementBoundingBox.isHit(corrStubPosX, corrStubPosY) && !isOwnPresent
										&& proKeyEntry.getKey().getProkeyi() != corr.corrData.getKorobjkeyi()
										&& !isCalledFromDialog() && movedCorrTempId != null && stub.getTempCorrId() == movedCorrTempId ) {
									showMoveToAnotherElementConfirmDialog(stub.getTempCorrId(), corr, proKeyEntry.getKey());
								}
							}
						}
						if (!isRebuildTable) {
							isRebuildTable = true;
						}
					}
					
					// isRebuildTable is not reset per stub, so once any stub has changed, each
					// following global correction is also announced as edited.
					if (isRebuildTable && corr.corrData.getKorvarkeyi() == 0) {
						for (NotificationListener listener : this.notificationListeners) {
							listener.notifyGlobalCorrEdited(
									CorrPropertyIdWrapper.getDataSetKey(this.corrections.getId().getPropertyId()),
									corr);
						}
					}
				}
			} else {				
				// The document status is loaded at most once per call and only when a new stub
				// appears; new corrections start in that status.
				if (!isRefreshStatus) {
					statusKey = this.dataProvider.loadDocumentStatus(new DokKeyObj(dokkeyi, this.ctxVarKey));
					isRefreshStatus = true;
				}
				// A new correction takes the context object, spread, type and variant, the current
				// user and server time, and the stub's symbol type, geometry and text, with no
				// original offset.
				KorData corrData = new KorData();
				corrData.setKorobjkeyi(this.ctxObjKey);
				corrData.setKorsnrs(this.spreadNum);
				corrData.setKortyps(this.ctxObjType.value);
				corrData.setKorvarkeyi(this.ctxVarKey);
				corrData.setKorbnac(this.userName);
				corrData.setKordatd(this.dataProvider.getCurrentDateTime());
				corrData.setKorsyms((short) stub.getType());
				corrData.setKorpoxi(corrPosX);
				corrData.setKorpoyi(corrPosY);
				corrData.setKororipoxi(0);
				corrData.setKororipoyi(0);
				corrData.setKorwidi(stub.getWidth());
				corrData.setKorheii(stub.getHeight());
				if (statusKey != null) {
					corrData.setKorstakeys(statusKey.getStakeys());
				}
				corrData.setKortxtc(stub.getText());
				// The new temporary id is written back into the stub, so the next synchronization
				// treats it as known.
				Correction corr = new Correction(tempCorrIdGenerator.generateTempCorrId(corrData), corrData);
				corr.setFreeDrawPoints(stub.getFreeDrawPoints());
				corr.setTextSeletion(stub.getTextSelection());
				this.editedCorrs.put(corr.tempCorrId, corr);
				stub.setTempCorrId(corr.tempCorrId);
				stub.setOwn(true);
				stub.setColor(CorrectionUtils.getCorrectionColor(this.userName, corr.corrData));
				stub.setHint(corr.corrData.getKorbezc() + " " + corr.corrData.getKorinfc());
				stub.setText(corr.corrData.getKortxtc());
				// Points the embedded edit model at the new correction, as the edit action would.
				handleGroupAction(idWrapper.wrapGroupId(CorrectionDataModel.GROUP_ID), EDIT_CORR_ACTION,
						Integer.toString(corr.tempCorrId));
				isRebuildTable = true;

			}
		}

		// Ids without a stub are removed from editedCorrs; their originals stay for saveChanges to
		// delete. Global corrections with a placed mark are announced as deleted.
		if (!delTempCorrIds.isEmpty()) {
			for (Integer delTempCorrId : delTempCorrIds) {
				Correction corr = this.editedCorrs.remove(delTempCorrId);
				if(corr.corrData.getKorvarkeyi() == 0 && CorrectionsDataModel.isCorrectionMarkPlaced(placedElements, corr.corrData)) {
					for (NotificationListener listener : this.notificationListeners) {
						listener.notifyGlobalCorrDeleted(
								CorrPropertyIdWrapper.getDataSetKey(this.corrections.getId().getPropertyId()),
								corr.getTempCorrId());
					}
				}
			}
			isRebuildTable = true;
		}

		// Map equality uses Correction.equals, which compares temporary id and data but ignores
		// the change time and the free-draw points.
		changeFlag.setValue(!this.originalCorrs.equals(this.editedCorrs));
		if (isRebuildTable) {
			filterCorrections();
			fillTable(true);
		}
	}

	/**
	 * Points are copied only for free-draw corrections and only when the stub carries a non-empty,
	 * different point list; an empty stub list leaves the stored points as they are. The stub's
	 * list must not be null.
	 */
	private static void synchronizeFreeDrawPoints(Correction corr, CorrectionStubTO stub) {
		if (corr == null
				|| stub == null
				|| corr.corrData.getKorsyms() != CorrTypeEnum.FREE_DRAW.value
				|| stub.getFreeDrawPoints().isEmpty()) {
			return;
		}
		
		if (hasSameFreeDrawPoints(corr.getFreeDrawPoints(), stub.getFreeDrawPoints())) {
			return;
		}
		
		corr.setFreeDrawPoints(stub.getFreeDrawPoints());
	}

	/**
	 * Compares point by point in order; Double.compare treats two NaN values as equal and 0.0 and
	 * -0.0 as different.
	 */
	private static boolean hasSameFreeDrawPoints(List<Point2D.Double> expected, List<Point2D.Double> actual) {
		if (expected == null || actual == null || expected.size() != actual.size()) {
			return false;
		}
		
		int count = expected.size();
		for (int i = 0; i < count; i++) {
			Point2D.Double expectedPoint = expected.get(i);
			Point2D.Double actualPoint = actual.get(i);
			if (Double.compare(expectedPoint.x, actualPoint.x) != 0
					|| Double.compare(expectedPoint.y, actualPoint.y) != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks whether a correction should move to the element at its new position; nothing happens
	 * when either element cannot be loaded. Whatever the answer, the correction is set back to
	 * open. The target's checked mark is reset on YES, the current element's on NO, and the info
	 * message comes first.
	 */
	private void showMoveToAnotherElementConfirmDialog(int tempCorrId, Correction corr, ProKeyObj proKey)
			throws ComoException {
		ResourceMgr resMgr = ResourceMgr.getInstance(this.locale);

		ProKeyObj currProKey = new ProKeyObj(corr.corrData.getKorobjkeyi(), this.ctxVarKey);
		ProData currElement = (ProData) this.dataProvider.load(currProKey);
		ProData newElement = (ProData) this.dataProvider.load(proKey);
	
		if(currElement != null && newElement != null) {
			String question = resMgr.getText(CorrectionsResId.QuestionMoveToOtherElement);
			question = CMResourceFormat.bind(question,
					new Object[] { corr.corrData.getKorbezc(), currElement.getProbezc(), newElement.getProbezc() });
		
			this.simpleDialog.showConfirmDialog(resMgr.getText(DialogResId.Lago), question, type -> {
	
				corr.corrData.setKorflfs((short) 0);
				
				// The generator may be one of two view model types; at most one of these casts
				// succeeds, and with neither no checked state is inspected.
				CorrDocViewDataModel corrDocViewDataModel = tempCorrIdGenerator instanceof CorrDocViewDataModel ? (CorrDocViewDataModel)tempCorrIdGenerator : null;
				CorrectionDocumentViewModel corrDocViewModel = tempCorrIdGenerator instanceof CorrectionDocumentViewModel ? (CorrectionDocumentViewModel) tempCorrIdGenerator : null;
				
				if (IPEDialog.ButtonId.YES.equals(type)) {
					if (corrDocViewDataModel != null && corrDocViewDataModel.isElementMarkedAsChecked(proKey, corrDocKey)) {
						this.showResetElementCheckedStatusInfoDialog(corr, newElement,
								buttonId -> {
									performCorrectionMove(tempCorrId, corr, newElement, currProKey);
									corrDocViewDataModel.markElement(false, proKey, corrDocKey);
								});
					} else if (corrDocViewModel != null && corrDocViewModel.isElementMarkedAsChecked(proKey, corrDocKey)) {
						this.showResetElementCheckedStatusInfoDialog(corr, newElement,
								buttonId -> {
									performCorrectionMove(tempCorrId, corr, newElement, currProKey);
									corrDocViewModel.markElement(false, proKey, corrDocKey);
								});
					} else {
						performCorrectionMove(tempCorrId, corr, newElement, currProKey);
					}
	
				} else if (IPEDialog.ButtonId.NO.equals(type)) {
					if (corrDocViewDataModel != null && corrDocViewDataModel.isElementMarkedAsChecked(currProKey, corrDocKey)) {
						this.showResetElementCheckedStatusInfoDialog(corr, currElement,
								buttonId -> corrDocViewDataModel.markElement(false, currProKey, corrDocKey));
					}
					else if (corrDocViewModel != null && corrDocViewModel.isElementMarkedAsChecked(currProKey, corrDocKey)) {
						this.showResetElementCheckedStatusInfoDialog(corr, currElement,
								buttonId -> corrDocViewModel.markElement(false, currProKey, corrDocKey));
					}
				}
	
				// Only with a CorrectionDocumentViewModel generator is the changed data pushed
				// through setCorrectionData and the canvas repainted here.
				if (corrDocViewModel != null) {
					this.setCorrectionData(tempCorrId, corr.corrData);
					corrDocViewModel.repaintCorrections();
				}
			}, AbstractSimpleDialog.YES_NO);	
		}
	}

	/**
	 * The listener runs when the message is closed, so the move or uncheck waits for the user.
	 */
	private void showResetElementCheckedStatusInfoDialog(Correction corr, ProData proData,
			AbstractSimpleDialog.IButtonClickListener clickListener) {
		ResourceMgr resMgr = ResourceMgr.getInstance(this.locale);
		String question = resMgr.getText(CorrectionsResId.ElementWillBeUncheckedBecauseCorrAddMsg);
		question = CMResourceFormat.bind(question, new Object[] { proData.getProbezc(), corr.corrData.getKorbezc() });
		this.simpleDialog.showMessage(resMgr.getText(PluginResId.Lago), question, clickListener);
	}

	/**
	 * Moves the correction to the new element and folds the original offset into its position, so
	 * getElementOffset returns 0 for it afterwards: getKorpoxi() 30 with getKororipoxi() 150
	 * becomes 180 and 0. From the dialog the cached mark position is used instead, which requires
	 * an entry for the correction's getKorkeyi(). The overlays of both elements are then updated
	 * through the listener.
	 */
	private void performCorrectionMove(int tempCorrId, Correction corr, ProData newElement, ProKeyObj oldProkey) {
		corr.corrData.setKorobjkeyi(newElement.getProkeyi());
		this.editedCorrs.put(tempCorrId, corr);
		if(this.isCalledFromDialog()) {
			corr.corrData.setKorpoxi(corrMarkXYpositiontMap.get(corr.corrData.getKorkeyi()).x);
			corr.corrData.setKorpoyi(corrMarkXYpositiontMap.get(corr.corrData.getKorkeyi()).y);
		}else {
			corr.corrData.setKorpoxi(corr.corrData.getKorpoxi() + corr.corrData.getKororipoxi());
			corr.corrData.setKorpoyi(corr.corrData.getKorpoyi() + corr.corrData.getKororipoyi());	
		}
		corr.corrData.setKororipoxi(0);
		corr.corrData.setKororipoyi(0);
		if (this.corrChangeListener instanceof CorrDocViewDataModel) {
			CorrDocViewDataModel viewDataModel = (CorrDocViewDataModel) this.corrChangeListener;

			ProKeyObj proKey = new ProKeyObj(newElement.getProkeyi(), newElement.getProkavkeyi());
			boolean hasOpenCorrections = !viewDataModel
					.hasElementOpenCorrectionInAnyVariant(Set.of(newElement.getProkeyi())).isEmpty();
			viewDataModel.modifyElementOverlay(hasOpenCorrections, proKey);

			if (oldProkey != null) {
				hasOpenCorrections = !viewDataModel
						.hasElementOpenCorrectionInAnyVariant(Set.of(oldProkey.getProkeyi())).isEmpty();
				viewDataModel.modifyElementOverlay(hasOpenCorrections, oldProkey);
			}
		} else if (this.corrChangeListener instanceof CorrectionDocumentViewModel) {
			CorrectionDocumentViewModel docViewModel = (CorrectionDocumentViewModel) this.corrChangeListener;

			ProKeyObj proKey = new ProKeyObj(newElement.getProkeyi(), newElement.getProkavkeyi());
			boolean hasOpenCorrections = !docViewModel
					.hasElementOpenCorrectionInAnyVariant(Set.of(newElement.getProkeyi())).isEmpty();
			docViewModel.modifyElementOverlay(hasOpenCorrections, proKey);

			if (oldProkey != null) {
				hasOpenCorrections = !docViewModel.hasElementOpenCorrectionInAnyVariant(Set.of(oldProkey.getProkeyi()))
						.isEmpty();
				docViewModel.modifyElementOverlay(hasOpenCorrections, oldProkey);
			}
		}
	}

	/**
	 * Unknown filter values show everything.
	 */
	private boolean isVisible(CorrectionStubTO stub, CorrFilterEnum filterMainCriterionValue) {
		boolean visible;
		switch (filterMainCriterionValue) {
		case ALL_CORR:
			visible = true;
			break;
		case ALL_DONE_CORR:
			visible = stub.isProcessed();
			break;
		case ALL_OPENED_CORR:
			visible = !stub.isProcessed();
			break;
		case MY_CORR:
			visible = stub.isOwn();
			break;
		case MY_DONE_CORR:
			visible = stub.isOwn() && stub.isProcessed();
			break;
		case MY_OPENED_CORR:
			visible = stub.isOwn() && !stub.isProcessed();
			break;
		default:
			visible = true;
			break;
		}
		return visible;
	}

	/**
	 * Rebuilds the visible id list in stub order; it does nothing while any criterion is null.
	 */
	public void filterCorrections() {
		if (areFilterParamsValid()) {
			List<Integer> tempCorrIds = new ArrayList<Integer>();
			for (CorrectionStubTO stub : this.corrections.getValue()) {
				if (!supportedTypes.contains(CorrTypeEnum.getEnum((short) stub.getType()))) {
					continue;
				}
				filterCorrection(stub, tempCorrIds);
			}
			this.filteredCorrections.setValue(tempCorrIds);
		}
	}

	private boolean areFilterParamsValid() {
		return filterMainCriterionValue != null && filterStatusCriterionValue != null
				&& filterWorkgroupCriterionValue != null;
	}

	/**
	 * A correction passes the workgroup filter when its creator's main workgroups contain the
	 * chosen one, and the status filter when getKorstakeys() equals the chosen key. A stub whose
	 * id is not in editedCorrs throws NullPointerException once either filter is active.
	 */
	private void filterCorrection(CorrectionStubTO stub, List<Integer> tempCorrIds) {
		boolean visible = isVisible(stub, filterMainCriterionValue);
		boolean notSameWorkgroup = !CorrectionDocumentViewModel.ALL_WORKGROUPS_KEY.equals(filterWorkgroupCriterionValue);
		boolean notSameStatus = !CorrectionDocumentViewModel.ALL_STATUSES_KEY.equals(filterStatusCriterionValue);
		if (visible && notSameWorkgroup) {
			BnuKeyObj user = new BnuKeyObj(this.editedCorrs.get(stub.getTempCorrId()).corrData.getKorbnac());
			List<AgrKeyObj> workgroupKeys = this.user2WorkgroupAssignments.get(user);
			visible = workgroupKeys != null && workgroupKeys.contains(filterWorkgroupCriterionValue);
		}
		if (visible && notSameStatus) {
			final short corrStatusKey = this.editedCorrs.get(stub.getTempCorrId()).corrData.getKorstakeys();
			visible = corrStatusKey == filterStatusCriterionValue.getStakeys();
		}
		if (visible) {
			tempCorrIds.add(stub.getTempCorrId());
		}
	}

	/**
	 * In document mode an unchanged call only refreshes the marks and a changed one reports a
	 * change; in element mode a change is reported with the element key regardless of the flag.
	 */
	private void fillTable(boolean changed) {
		if (!changed && corrDocKey != null) {
			this.corrChangeListener.refreshCorrectionMarks(corrDocKey);
		}
		else if (corrDocKey != null) {
			this.corrChangeListener.correctionMarkChanged(corrDocKey);
		} else {
			this.corrChangeListener.correctionMarkChanged(corrProKey);
		}
	}

	/**
	 * Unsaved corrections may always be set to done. For stored ones the rights checker of the
	 * correction's own type decides, element corrections by the edit right with global scope when
	 * getKorvarkeyi() is 0, and in a certified document never.
	 */
	private boolean maySetCorrectionToDone(int tempCorrId) {
		KorData corrData = findCorrectionData(tempCorrId);
		boolean result;
		if (corrData.getKorkeyi() == 0) {
			result = true;
		} else {
			if (corrData.getKortyps() == KorTypeEnum.DOCUMENT.value) {
				if(this.certificateKey != 0) {
					result = false;
				}else {
					result =  docRightsChecker.maySetCorrectionsDone(corrData.createKeyObj(), dokkeyi,
							isStdLayoutVar);	
				}
			} else if (corrData.getKortyps() == KorTypeEnum.ELEMENT.value) {
				result = eleRightsChecker.mayEditCorrection(corrData.createKeyObj(), this.ctxObjKey,
						corrData.getKorvarkeyi() == 0);
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Checks if the correction is of a supported type. An element correction is
	 * only accepted if its element is placed on the correction's spread.
	 * <p>
	 * 
	 * @param corr the correction to be evaluated
	 * @return true if the correction should be displayed
	 */
	boolean mayLayout(Correction corr) {
		// The lookup key uses the context variant, so an element correction is laid out only if
		// that element is placed under ctxVarKey and has a rectangle for the correction's spread.
		boolean result = supportedTypes.contains(CorrTypeEnum.getEnum(corr.corrData.getKorsyms()));
		if (result && KorTypeEnum.ELEMENT.value == corr.corrData.getKortyps()) {
			result = false;
			ProKeyObj proKey = new ProKeyObj(corr.corrData.getKorobjkeyi(), this.ctxVarKey);
			PlacementData elementPlacement = placedElements.get(proKey);
			if (elementPlacement != null) {
				LayoutRect boundRect = elementPlacement.getBoundRect(corr.corrData.getKorsnrs());
				if (boundRect != null) {
					result = true;
				} 
			}
		}
		return result;
	}

	/**
	 * Gets the bounding box of the element correction, null when no placement
	 * exists.
	 * <p>
	 * 
	 * @param corr the correction to be evaluated
	 * @return the bounding box of the element if any, otherwise null
	 */
	LayoutRect getCorrectionElementBoundingBox(Correction corr) {
		if (KorTypeEnum.ELEMENT.value == corr.corrData.getKortyps()) {
			ProKeyObj proKey = new ProKeyObj(corr.corrData.getKorobjkeyi(), this.ctxVarKey);
			PlacementData elementPlacement = placedElements.get(proKey);
			if (elementPlacement != null) {
				return elementPlacement.getBoundRect(corr.corrData.getKorsnrs());
			}
		}
		return null;
	}

	/**
	 * Null for a null argument, a non-element correction or an element that is not placed here.
	 */
	public PlacementData getElementPlacementForCorrection(KorData korData) {
		PlacementData elementPlacement = null;
		if (korData != null && KorTypeEnum.ELEMENT.value == korData.getKortyps()) {
			ProKeyObj proKey = new ProKeyObj(korData.getKorobjkeyi(), this.ctxVarKey);
			elementPlacement = placedElements.get(proKey);
		}
		return elementPlacement;
	}

	/**
	 * With rectangle left 200 and getKororipoxi() 150 the x offset is 50. The offset is 0 when
	 * both original values are 0 or no placement or rectangle exists; fractions of the rectangle
	 * values are truncated by intValue.
	 */
	private Point getElementOffset(KorData corrData) {
		Double offsetX = 0.;
		Double offsetY = 0.;
		ProKeyObj proKey = new ProKeyObj(corrData.getKorobjkeyi(), this.ctxVarKey);
		PlacementData elementPlacement = placedElements.get(proKey);
		if (elementPlacement != null) {
			LayoutRect rect = elementPlacement.getBoundRect(corrData.getKorsnrs());
			if (rect != null) {
				if (corrData.getKororipoxi() == 0 && corrData.getKororipoyi() == 0) {
					offsetX = 0.;
					offsetY = 0.;
				} else {
					offsetX = rect.getLeft() - corrData.getKororipoxi();
					offsetY = rect.getTop() - corrData.getKororipoyi();
				}
			}
		}
		return new Point(offsetX.intValue(), offsetY.intValue());
	}

	/**
	 * Calculates the visual coordinates of the correction. The logical position as
	 * the reference for the top left corner is given by the correction's X and Y
	 * coordinates. To this reference point the original top left point of an
	 * associated placed element must be added. The original element coordinates are
	 * in the text content area of the document, which is inset from the paper area.
	 * Therefore, the top-left offset of the text content area must be added.
	 * 
	 * @param corrData the persistent correction data
	 * @return the top left location of the correction
	 */
	private Point getPosition(KorData corrData) {
		// Element corrections: stored position plus original offset plus element offset plus
		// margin. Other corrections: stored position plus margin, e.g. 40 with margin 30 gives 70.
		if (KorTypeEnum.ELEMENT.value == corrData.getKortyps()) {
			Point offset = getElementOffset(corrData);
			Point position = new Point(corrData.getKorpoxi() + corrData.getKororipoxi() + offset.x + horizontalMargin,
					corrData.getKorpoyi() + corrData.getKororipoyi() + offset.y + verticalMargin);
			// The first position computed for a stored element correction is cached by
			// getKorkeyi(); from the dialog, a computed position equal to the cached one is
			// answered with the cached Point.
			if (corrData.getKorkeyi() > 0) {
				if (corrMarkXYpositiontMap.isEmpty()
						|| (!corrMarkXYpositiontMap.containsKey(corrData.getKorkeyi()) && corrData.getKorkeyi() > 0)) {
					corrMarkXYpositiontMap.put(corrData.getKorkeyi(), position);
				}
				if (isCalledFromDialog() && isModifiablePositions(position.x, position.y, corrMarkXYpositiontMap,
						corrData.getKorkeyi())) {
					position = corrMarkXYpositiontMap.get(corrData.getKorkeyi());
				}
			}
			return position;
		} else {
			return new Point(corrData.getKorpoxi() + horizontalMargin, corrData.getKorpoyi() + verticalMargin);
		}
	}

	/**
	 * Each call recomputes the rights, colour, hint and detail lines. Building the status line
	 * calls getFilterCriterionStatusOps, so each stub for a context with corrections makes a
	 * status lookup through the data provider.
	 */
	private CorrectionStubTO correction2CorrStub(Correction corr) {
		CorrectionStubTO stub = new CorrectionStubTO();
		KorData corrData = corr.corrData;
		boolean isGlobal = corrData.getKorvarkeyi() == 0 ? true : false;
		stub.setTempCorrId(corr.tempCorrId);
		stub.setType(corrData.getKorsyms());
		Point position = getPosition(corrData);

		stub.setPosX(position.x);
		stub.setPosY(position.y);
		stub.setWidth(corrData.getKorwidi());
		stub.setHeight(corrData.getKorheii());
		stub.setOwn(corrData.getKorbnac().equals(this.userName));
		stub.setProcessed(corrData.getKorflfs() != 0);
		// Global corrections are checked with global scope.
		stub.setReadOnly(!mayEditCorrection(corr.tempCorrId, isGlobal));
		stub.setMaySetToDone(maySetCorrectionToDone(corr.tempCorrId));
		stub.setColor(CorrectionUtils.getCorrectionColor(this.userName, corrData));
		stub.setHint(corrData.getKorbezc() + " " + corrData.getKorinfc());
		stub.setNumber(corrData.getKorshas());
		stub.setText(corrData.getKortxtc());
		stub.setFreeDrawPoints(corr.getFreeDrawPoints());
		stub.setTextSelection(corr.getTextSelection());
		stub.setElementKey(corrData.getKortyps() == KorTypeEnum.ELEMENT.value ? corrData.getKorobjkeyi() : 0);
		stub.setElementCatalogVariantKey(corrData.getKortyps() == KorTypeEnum.ELEMENT.value ? ctxVarKey : 0);
		addInfoForOnCanvasCorrectionMarkInfo(stub, corrData);
		addConfigurationForOnCanvasCorrectionMarkInfo(stub);
		return stub;

	}

	/**
	 * True only when a cached position exists for the key and equals the given coordinates.
	 */
	private boolean isModifiablePositions(int posX, int posY, Map<Integer, Point> corrMarkXYpositiontMap, int korkeyi) {
		Point corrMarkXYpositiont = corrMarkXYpositiontMap.get(korkeyi);
		return corrMarkXYpositiont != null ? (corrMarkXYpositiont.x == posX && corrMarkXYpositiont.y == posY) : false;
	}

	private void addConfigurationForOnCanvasCorrectionMarkInfo(CorrectionStubTO stub) {
		stub.setCorrectionDetailBackgroundColor(correctionDetailBackgroundColor);
		stub.setCorrectionDetailFontColor(correctionDetailFontColor);
		stub.setCorrectionDetailFontSize(correctionDetailFontSize);
		stub.setCorrectionDetailLinesHeight(correctionDetailLinesHeight);
		stub.setCorrectionDetailMaxCharWitdh(correctiondetailMaxCharWidth);

	}

	/**
	 * Builds nine "label: value" lines in fixed order: title, assignment, description, number,
	 * global, creator, creation time, change time and status.
	 */
	private void addInfoForOnCanvasCorrectionMarkInfo(CorrectionStubTO stub, KorData corrData) {
		List<String> lines = new ArrayList<String>();
		CMDate cmDate = CMDate.getInstance(locale);
		ResourceMgr rM = ResourceMgr.getInstance(locale);
		String assignMent = getAssignmentName(corrData);
		String corrDocStatus = getFilterStatusName(corrData);

		addValueOrDash(lines, rM.getText(CorrectionsResId.Title), corrData.getKorbezc());
		addValueOrDash(lines, rM.getText(CorrectionsResId.Assignment), assignMent);
		addValueOrDash(lines, rM.getText(CorrectionsResId.Description), corrData.getKorinfc());
		addValueOrDash(lines, rM.getText(CorrectionsResId.NumberLabel), Short.toString(corrData.getKorshas()));
		addValueOrDash(lines, rM.getText(CorrectionsResId.Global), Boolean.toString(corrData.getKorvarkeyi() == 0));
		addValueOrDash(lines, rM.getText(CorrectionsResId.CreatedBy), corrData.getKorbnac());
		addValueOrDash(lines, rM.getText(CorrectionsResId.CreatedAt), cmDate.datetimeToString(corrData.getKordatd()));
		addValueOrDash(lines, rM.getText(CorrectionsResId.ChangedAt), cmDate.datetimeToString(corrData.getKordted()));
		addValueOrDash(lines, rM.getText(CorrectionsResId.CorrDocumentStatus), corrDocStatus);
		stub.setMaxHeight(this.spreaHeight);
		stub.setMaxWidth(this.spreadWidth);
		stub.setInDocumentInfo(lines.toArray(new String[lines.size()]));

	}

	/**
	 * A blank value or the text "null" is shown as "-", e.g. "Title: -". SafeGuard.notEmptyString
	 * is called on the label before it is used.
	 */
	private void addValueOrDash(List<String> lines, String title, String korbezc) {
		SafeGuard.notEmptyString(title);
		lines.add(title.concat(": ").concat((StringUtils.isNotBlank(korbezc) && !"null".equals(korbezc)) ? korbezc : "-"));
	}

	/**
	 * Returns the option text whose status key matches the correction, or "-"; a loading failure
	 * is rethrown unchecked.
	 */
	private String getFilterStatusName(KorData corrData) {
		String corrDocStatus = "-";
		try {
			Optional<IPropertyOption<StaKeyObj>> prop = getFilterCriterionStatusOps().stream().filter(opt -> opt.getData().getStakeys() == corrData.getKorstakeys()).findAny();
			corrDocStatus = prop.isPresent() ? prop.get().getText() : "-";	
			return corrDocStatus;
		} catch (ComoException ex) {
			throw new ComoRuntimeException(ex);
		}
	}

	/**
	 * COMPONENT, ELEMENT and DOCUMENT get their localized labels; other types get an empty string,
	 * which addValueOrDash shows as "-".
	 */
	private String getAssignmentName(KorData corrData) {
		ResourceMgr rM = ResourceMgr.getInstance(locale);
		String text;
		switch (KorTypeEnum.getEnum(corrData.getKortyps())) {
		case COMPONENT:
			text = rM.getText(CorrectionsResId.Component);
			break;
		case ELEMENT:
			text = rM.getText(CorrectionsResId.Element);
			break;
		case DOCUMENT:
			text = rM.getText(CorrectionsResId.Document);
			break;
		default:
			text = "";
			break;
		}
		return text;
	}

	/**
	 * Replaces the first stub with a matching temporary id by a fresh stub; corrections without a
	 * stub are ignored. The property is set only if the new list differs from the old one by
	 * List.equals.
	 */
	private void assignCorrections2CorrStubs(List<Correction> corrs) {
		List<CorrectionStubTO> stubsOld = this.corrections.getValue();
		List<CorrectionStubTO> stubs = new ArrayList<CorrectionStubTO>(stubsOld);
		for (Correction corr : corrs) {
			for (int i = 0, count = stubs.size(); i < count; i++) {
				if (stubs.get(i).getTempCorrId()  == corr.getTempCorrId() ) {
					stubs.set(i, correction2CorrStub(corr));
					break;
				}
			}
		}
		if (!stubsOld.equals(stubs)) {
			this.corrections.setValue(stubs);
		}
	}

	/**
	 * Nothing is sent for an empty list; otherwise each listener gets the whole list together with
	 * the spread number.
	 */
	private void notifyGlobalCorrectionSaved(List<Correction> corrs) {
		if (!corrs.isEmpty()) {
			for (NotificationListener listener : this.notificationListeners) {
				listener.notifyGlobalCorrsSaved(
						CorrPropertyIdWrapper.getDataSetKey(this.corrections.getId().getPropertyId()), corrs,
						this.spreadNum);
			}
		}
	}

	/**
	 * Pairs a temporary id with mutable correction data and the free-draw points and text
	 * selections that KorData does not carry. corrData is final, but its content is changed in
	 * place through assign and the setters.
	 */
	public static final class Correction {
		private final int tempCorrId;
		private final KorData corrData;
		private final List<Point2D.Double> freeDrawPoints = new ArrayList<Point2D.Double>();
		private final List<TextSelection> textSelection = new ArrayList<TextSelection>();

		public Correction(int tempCorrId, KorData corrData) {
			super();
			this.tempCorrId = tempCorrId;
			this.corrData = corrData;
		}

		/**
		 * Copies the data through the KorData copy constructor and copies every point and text
		 * selection, so the copy shares no lists with the source.
		 */
		public Correction(Correction corr) {
			super();
			this.tempCorrId = corr.tempCorrId;
			this.corrData = new KorData(corr.corrData);
			setFreeDrawPoints(corr.freeDrawPoints);
			setTextSeletion(corr.getTextSelection());
		}

		public int getTempCorrId() {
			return tempCorrId;
		}

		public KorData getCorrData() {
			return corrData;
		}

		public List<Point2D.Double> getFreeDrawPoints() {
			return freeDrawPoints;
		}

		/**
		 * Replaces the content with copies of the given points. Passing this object's own list
		 * empties it, because the clear runs before the copy; null throws NullPointerException.
		 */
		public void setFreeDrawPoints(List<Point2D.Double> freeDrawPoints) {
			this.freeDrawPoints.clear();
			for (Point2D.Double point : freeDrawPoints) {
				this.freeDrawPoints.add(new Point2D.Double(point.x, point.y));
			}
		}

		public List<TextSelection> getTextSelection() {
			return textSelection;
		}

		/**
		 * Same copy rule as setFreeDrawPoints, for text selections.
		 */
		public void setTextSeletion(List<TextSelection> textSelection) {
			this.textSelection.clear();
			for (TextSelection selection : textSelection) {
				this.textSelection.add(new TextSelection(selection.getText(), selection.getX(), selection.getY(),
						selection.getWidth(), selection.getHeight()));
			}
		}
		
		/**
		 * True for element corrections that are not tied to a variant.
		 */
		public boolean isGlobalElementCorrection() {
			return corrData != null
				&& corrData.getKortyps() == KorTypeEnum.ELEMENT.value
				&& corrData.getKorvarkeyi() == 0;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + tempCorrId;
			result = prime * result + corrData.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			boolean isEqual = false;
			if (this == obj) {
				isEqual = true;
			} else if (obj instanceof Correction) {
				Correction objCorr = (Correction) obj;
				Date ownDate = corrData.getKordted();
				Date objDate = objCorr.corrData.getKordted();
				corrData.setKordted(CMDate.getDefaultDate());
				objCorr.corrData.setKordted(CMDate.getDefaultDate());
				isEqual = tempCorrId == objCorr.tempCorrId && corrData.equals(objCorr.corrData);
				corrData.setKordted(ownDate);
				objCorr.corrData.setKordted(objDate);
			}
			return isEqual;
		}

		@Override
		public String toString() {
			return "Correction [tempCorrId=" + tempCorrId + ",corrData=" + corrData.toString() + "]";
		}

	}

	/**
	 * Returns the stubs in filter order; filtered ids without a stub are dropped.
	 */
	public List<CorrectionStubTO> getFilteredCorrectionStubs() {
		HashMap<Integer, CorrectionStubTO> filteredCorrMapStubs = new HashMap<Integer, CorrectionStubTO>();
		List<CorrectionStubTO> stubs = new ArrayList<CorrectionStubTO>();
		for (CorrectionStubTO correctionStub : this.corrections.getValue()) {
			filteredCorrMapStubs.put(correctionStub.getTempCorrId(), correctionStub);
		}
		
		List<Integer> filterdCorrs = this.filteredCorrections.getValue();
		if(filterdCorrs != null ) {
			stubs.addAll(filterdCorrs.stream().map(filteredCorrMapStubs::get).filter(Objects::nonNull).toList());
		}
		return stubs;
	}

	public void addFilteredCorrectionsChangeListener(IPropertyChangeListener listener) {
		this.filteredCorrections.addPropertyChangeListener(listener);
	}

	/**
	 * Returns copies of the edited data of the filtered ids; ids without an edited correction are
	 * dropped.
	 */
	public Map<Integer, KorData> getFilteredCorrections() {
		HashMap<Integer, KorData> filteredCorrectionsMap = new HashMap<Integer, KorData>();
		List<Integer> filterdCorrs = this.filteredCorrections.getValue();
		if(filterdCorrs != null ) {
			for (Integer tempCorrId : filterdCorrs) {
				Correction corr = this.editedCorrs.get(tempCorrId);
				if(corr != null ) {
					filteredCorrectionsMap.put(tempCorrId, new KorData(corr.corrData));	
				}
			}	
		}
		return filteredCorrectionsMap;
	}

	/**
	 * Returns copies, so changes to the result do not reach the working copy.
	 */
	public Map<Integer, KorData> getEditedCorrections() {
		HashMap<Integer, KorData> editedCorrectionsMap = new HashMap<Integer, KorData>();
		for (Correction corr : this.editedCorrs.values()) {
			editedCorrectionsMap.put(corr.tempCorrId, new KorData(corr.corrData));
		}
		return editedCorrectionsMap;
	}

	/**
	 * Stores a clone of the data in editedCorrs, appends a stub, then runs setCorrectionData with
	 * the given data to refresh, select and notify; free-draw points are taken only for free-draw
	 * corrections.
	 */
	public void addCorrectionToModel(int tempCorrId, KorData correctionData, List<Point2D.Double> freeDrawPoints) {
		var correction = new Correction(tempCorrId, correctionData.clone());
		var type = correctionData.getKorsyms();
		
		if (type == CorrTypeEnum.FREE_DRAW.value && freeDrawPoints != null) {
			correction.setFreeDrawPoints(freeDrawPoints);
		}
		
		this.editedCorrs.put(tempCorrId, correction);

		var stubs = this.corrections.getValue();
		stubs.add(correction2CorrStub(correction));
		this.corrections.setValue(stubs);
		this.setCorrectionData(tempCorrId, correctionData);
		this.filterCorrections();
	}

	@Override
	public Map<ProKeyObj, PlacementData> getPlacedElements() {
		return this.placedElements;
	}

	@Override
	public ICorrectionDataModelDbAcc getCorrectionDataModelProvider() {
		return this.dataProvider;
	}

	@Override
	public short getSpreadNum() {
		return this.spreadNum;
	}

	@Override
	public int getCtxObjKey() {
		return this.ctxObjKey;
	}

	@Override
	public KdcKeyObj getProofDocumentKey() {
		return this.corrDocKey != null ? new KdcKeyObj(this.corrDocKey) : new KdcKeyObj();
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return CorrectionDataModelConfigItem.SUBGROUP_PROOF_CORR_FILTERITEMS;
	}
	
	public boolean isCalledFromDialog() {
		return isCalledFromDialog;
	}

	public void setCalledFromDialog(boolean isCalledFromDialog) {
		this.isCalledFromDialog = isCalledFromDialog;
	}

	public Integer getMovedCorrTempId() {
		return movedCorrTempId;
	}

	/**
	 * Records the id both as the current move candidate for synchronizeCorrections and for the
	 * forced update in saveChanges.
	 */
	public void setMovedCorrTempId(Integer movedCorrTempId) {
		this.modifiedTmpCorrIdList.add(movedCorrTempId);
		this.movedCorrTempId = movedCorrTempId;
	}
}
