/*
 * Exposes correction-document proofing data through property-editor items grouped under one main
 * group: component areas, element ratings, checked-element overlays, correction marks with their
 * comments, certificates and links. It works either for a whole document, built from a KdcKeyObj,
 * or for a single element, built from a ProKeyObj. The constructor creates the groups and items,
 * init() loads area shares, elements, areas and components through the database access object and
 * fills the tables, and propertyChanged() passes edits between linked tables. Edits change
 * in-memory working copies (areaShares, elements); comparing them with their original snapshots
 * drives the change flag, and saveChanges() writes only the data sets that differ and then
 * reloads. While the model sets values itself, isInitializing is set so that its own listeners
 * ignore those updates, and the hidden mode property removes or restores squinch groups.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.bridge;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringConversion;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.document.proof.utils.CorrectionUtils;
import com.drasalor.lago.lfc.element.ElementTools;
import com.drasalor.lago.lfc.element.PlacementData;
import com.drasalor.lago.lfc.element.squinch.CompAreaFlagsEnum;
import com.drasalor.lago.lfc.element.squinch.CompAreaUnitEnum;
import com.drasalor.lago.lfc.element.squinch.ComponentArea;
import com.drasalor.lago.lfc.element.squinch.EleAreaCalcModeEnum;
import com.drasalor.lago.lfc.element.squinch.Polygon;
import com.drasalor.lago.lfc.element.squinch.SquinchSettings;
import com.drasalor.lago.lfc.element.squinch.SquinchUtils;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.corrdocview.corrdoc.CorrDocDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModelConfigItem;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionTableColumnId;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.ICorrectionDataModelDbAcc;
import com.drasalor.lago.lfc.interaction.correction.EditCorrectionPropertyId;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SpzData;
import com.drasalor.lago.model.datasets.SrfData;
import com.drasalor.lago.model.datasets.SrfKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.ProFlags;
import com.drasalor.lago.resources.enums.CertifDocListResId;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.DocumentsGroupViewResId;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.SquinchDlgResId;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.corrections.CommentTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ComponentAreaTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementBoundingBoxTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementCheckedOverlayTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementRatingTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ProofViewConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.awt.Point;
import java.awt.Rectangle;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/** Combo squinch model which uses propertyEditor API to provide access to squinch data. */
public class CorrDocBridgeModel extends DefaultPEModel implements IRemotelyAccessedPEModel, IPropertyChangeListener {
	/**
	 * Factor between stored fractions and shown percent values, e.g. a relative area of 0.25 is
	 * shown as 25 % and an entered share of 40 is stored as 0.4.
	 */
	private static final int ONE_HUNDRED = 100;

	/** The id of the main group. */
	public static final String MAIN_GROUP_ID = "SquinchMainGroup";
	/**
	 * Suffix appended to a property id to form the id of the group that shows it, so every table's
	 * group id is its property id plus this token.
	 */
	private static final String GROUP_TOKEN = "Group";
	/**
	 * Group of the certified documents table; in document proofing the correction mark table group
	 * is inserted after it.
	 */
	private static final String CERTIF_DOCS_GROUP_ID = CorrDocBridgePropertyId.CertifiedDocumentsTable.getPropertyId() + GROUP_TOKEN;
	/** The id of the group in which the element table is shown. */
	public static final String ELEMENT_MAINTABLE_GROUP_ID = CorrDocBridgePropertyId.ElementMainTable.getPropertyId() + GROUP_TOKEN;
	/** The id of the group in which the subset of places is shown, where the selected element gets placed. */
	public static final String COMPONENT_SUBTABLE_GROUP_ID = CorrDocBridgePropertyId.ComponentSubTable.getPropertyId() + GROUP_TOKEN;
	/** The id of the group in which the component table is shown. */
	public static final String COMPONENT_MAINTABLE_GROUP_ID = CorrDocBridgePropertyId.ComponentMainTable.getPropertyId() + GROUP_TOKEN;
	/** The id of the group in which the subset of elements is shown, which are placed at the selected component. */
	public static final String ELEMENT_SUBTABLE_GROUP_ID = CorrDocBridgePropertyId.ElementSubTable.getPropertyId() + GROUP_TOKEN;
	/** The id of the group in which the information about the total rating is shown. */
	public static final String ELEMENT_RATING_INFO_GROUP_ID = CorrDocBridgePropertyId.ElementRatingInfo.getPropertyId() + GROUP_TOKEN;
	/** The id of the group in which the rating values are entered. */
	public static final String ELEMENT_RATING_TABLE_GROUP_ID = CorrDocBridgePropertyId.ElementRatingTable.getPropertyId() + GROUP_TOKEN;
	/** The id of the group in which the correction marks are shown. */
	public static final String CORRECTIONMARK_MAINTABLE_GROUP_ID = CorrDocBridgePropertyId.CorrectionMarkTable.getPropertyId()	+ GROUP_TOKEN;
	/** The property 'id' of the group in which the correction mark properties are shown. */
	public static final String CORRECTIONMARK_PROPERTY_GROUP_ID = CorrDocBridgePropertyId.CorrectionMarkProperties.getPropertyId()	+ GROUP_TOKEN;
	/** The property 'id' of the group in which the correction mark comments are shown. */
	public static final String CORRECTIONMARK_COMMENTS_GROUP_ID = CorrDocBridgePropertyId.CorrectionMarkComments.getPropertyId()	+ GROUP_TOKEN;
	/** The property 'id' of the group corresponding to the the correction mark comment options. */
	public static final String CORRECTIONMARK_COMMENTS_OPTIONS_ID = "CORRECTIONMARK_COMMENTS_OPTIONS";
	/** The id of the maintable for the links. */
	public static final String LINKS_MAINTABLE_GROUP_ID = CorrDocBridgePropertyId.LinksTable.getPropertyId() + GROUP_TOKEN;
	/** The property 'id' of the group in which the links properties are shown. */
	public static final String LINKS_PROPERTY_GROUP_ID = CorrDocBridgePropertyId.LinksProperties.getPropertyId() + GROUP_TOKEN;
	/**
	 * One static factory creates every property data item of every instance of this model.
	 */
	private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
	/**
	 * Column ids of the element, component and element rating tables; they must match the column
	 * data produced by StructuredDataTOConverter.
	 */
	private static final String COLUMN_ID = "COLUMN_ID";
	private static final String COLUMN_NAME = "COLUMN_NAME";
	private static final String COLUMN_PAGE_RANGE = "COLUMN_PAGE_RANGE";
	private static final String COLUMN_AREA = "COLUMN_AREA";
	private static final String COLUMN_SHARE = "COLUMN_SHARE";
	private static final String COLUMN_AREA_ORIGINAL = "COLUMN_AREA_ORIGINAL";
	private static final String COLUMN_SHARE_ORIGINAL = "COLUMN_SHARE_ORIGINAL";
	private static final String COLUMN_PLACEMENT_ORDER = "COLUMN_PLACEMENT_ORDER";
	/**
	 * Correction mark table columns reuse the CorrectionTableColumnId enum names as ids.
	 */
	private static final String COLUMN_TITLE = CorrectionTableColumnId.ShortName.name();
	private static final String COLUMN_ASSIGNMENT = CorrectionTableColumnId.Assignment.name();
	private static final String COLUMN_NUMBER = CorrectionTableColumnId.Number.name();
	private static final String COLUMN_TYPE = CorrectionTableColumnId.Type.name();
	private static final String COLUMN_CREATED_BY = CorrectionTableColumnId.CreatedBy.name();
	private static final String COLUMN_PROCESSED = CorrectionTableColumnId.Processed.name();
	/**
	 * Used both as id and as header of the last correction mark column, which is declared
	 * invisible in createCorrectionMarkTable.
	 */
	private static final String COLUMN_COLOR = "color";
	/**
	 * Column ids of the links table; the absolute URL column is kept in the data but hidden.
	 */
	private static final String LINKS_TABLE_COLUMN_X = "X";
	private static final String LINKS_TABLE_COLUMN_Y = "Y";
	private static final String LINKS_TABLE_COLUMN_URL = "URL";
	private static final String LINKS_TABLE_COLUMN_ABSOLUTE_URL = "ABSOLUTE_URL";
	/**
	 * Links table title and headers are fixed strings and are not read from the resource manager.
	 */
	private static final String LINKS_TABLE_NAME = "Links";
	private static final String LINKS_TABLE_COLUMN_X_NAME = "X";
	private static final String LINKS_TABLE_COLUMN_Y_NAME = "Y";
	private static final String LINKS_TABLE_COLUMN_URL_NAME = "Url";
	private static final String LINKS_TABLE_COLUMN_ABSOLUTE_URL_NAME = "Absolute Url";
	/**
	 * Set only by the document constructor and null in element proofing; whether it is null
	 * selects the document path in init(), dispose() and createCorrectionMarkTable().
	 */
	private final DokKeyObj documentKey;
	private final DokData documentData;
	private final KdcKeyObj kdcKey;
	/**
	 * Set only by the element constructor; getKavKey() falls back to it when documentKey is null.
	 */
	private final ProKeyObj proKey;
	private final DvaData layoutVariant;
	/**
	 * First and last page of the spread; last - first + 1 is the page count, used to divide the
	 * reference area and as the target sum of the ratings. Both are 0 in element proofing, giving
	 * a page count of 1.
	 */
	private final int spreadFirstPage;
	private final int spreadLastPage;
	/**
	 * Spread size that positions sent to the client are passed to getPositionInBounds against,
	 * together with 0.
	 */
	private final int pageWidth;
	private final int pageHeight;
	/**
	 * Margins added to shape and bounding-box coordinates before the positions are bounded.
	 */
	private final int horizontalMargin;
	private final int verticalMargin;
	private final SquinchModelDbAccLfc dbAcc;
	private final CorrPropertyIdWrapper idWrapper;
	private final Locale locale;
	/**
	 * While true, propertyChanged() returns at once, so values written by the model itself do not
	 * start further fills or recalculations.
	 */
	private boolean isInitializing = false;
	private final SquinchSettings settings;
	/**
	 * Formats percent values with settings.decimalPlacesCount fraction digits.
	 */
	private final NumberFormat percentFormat;
	private final NumberFormat unitFormat;
	private final String unitName;
	/**
	 * Clones of areaShares taken when loading and after saving; saveChanges() and
	 * updateChangeFlag() compare the two lists index by index, so both must keep the same order
	 * and size.
	 */
	private final List<SpzData> originalAreaShares = new ArrayList<>();
	/**
	 * Working copies of the area shares; share edits change these objects directly.
	 */
	private final List<SpzData> areaShares = new ArrayList<>();
	/**
	 * Areas referenced by the shares, keyed by area key; getComponentAreas() and
	 * recalculateElementAreas() expect every share's area to be present.
	 */
	private final Map<SrfKeyObj, SrfData> areas = new HashMap<>();
	/**
	 * Unmodified elements as loaded; elements holds clones of them that edits change, and the two
	 * maps are compared to find changed elements.
	 */
	private final Map<ProKeyObj, ProData> originalElements = new HashMap<>();
	private final Map<ProKeyObj, ProData> elements = new HashMap<>();
	/**
	 * Components keyed by their getKomkeyi value, used to build the component table rows.
	 */
	private final Map<Integer, KomData> components = new HashMap<>();
	/**
	 * Transfer-object lists for drawing over the page; these four items are null in element
	 * proofing.
	 */
	private final IPropertyData<List<ComponentAreaTO>> componentAreas;
	private final IPropertyData<List<ElementRatingTO>> elementRatings;
	private final IPropertyData<List<ElementCheckedOverlayTO>> elementOverlays;
	private final IPropertyData<List<ElementBoundingBoxTO>> elementBoundingBoxes;
	private final IPropertyData<Integer> elementRatingBorderColor;
	private final IPropertyData<Boolean> changeFlag;
	private final IPropertyData<Boolean> validationState;
	/**
	 * Element and component tables of the document view; the sub tables show the rows linked to
	 * the selection in the other main table.
	 */
	private final ITablePropertyData<StructuredDataTO> elementMainTable;
	private final ITablePropertyData<StructuredDataTO> componentSubTable;
	private final ITablePropertyData<StructuredDataTO> componentMainTable;
	private final ITablePropertyData<StructuredDataTO> elementSubTable;
	private final ITablePropertyData<StructuredDataTO> correctionTable;
	private final ITablePropertyData<StructuredDataTO> linksTable;
	/**
	 * Share of the selected element within the selected component, as a whole percent from 0 to
	 * 100.
	 */
	private final IPropertyData<Integer> editedShare;
	private final IPropertyData<String> elementRatingInfo;
	private final ITablePropertyData<StructuredDataTO> elementRatingTable;
	private final ITypedPropertyData<Double> editedElementRating;
	private final IPropertyData<Integer> editedElementPlacementNumber;
	/**
	 * Hidden property whose changes call setBridgeMode() through ModeChangeListener.
	 */
	private final IPropertyData<CorrDocBridgeMode> mode;
	/** Groups removed from the model, kept to re-add them when they become visible again. */
	private Map<String, PropertiesGroup> squinchGroups = new HashMap<>();
	private final PropertiesGroup correctionMarkProperties;
	private final PropertiesGroup correctionMarkComments;
	/**
	 * Comments item of the selected correction mark; setCorrectionComments() creates a new one
	 * each time a mark with data is selected, and it stays null until then.
	 */
	private ITypedPropertyData<List<CommentTO>> commentsPE = null;
	/**
	 * Set by setNewComments() and cleared by saveCorrectionComments(); only while it is true are
	 * pending comments written.
	 */
	private boolean isCommentsDirty = false;
	private ITablePropertyData<StructuredDataTO> certifData;
	/**
	 * When true, the rating summary shows one total instead of separate left and right page
	 * values.
	 */
	private boolean isTotalElementRatingMode;
	/**
	 * Result cached by updateValidationState(); null when the ratings are valid.
	 */
	private IValidationResult validationResult;
	private ResourceMgr resMgr;
	private final ProofViewConfigTO proofConfig;
	private CorrDocDataModel corrDocDataModel;
	private final AbstractSimpleDialog simpleDialog;
	/**
	 * Correction table with export columns; it is never added to a group and gets its rows in
	 * refreshCorrectionMarkTable().
	 */
	private ITablePropertyData<StructuredDataTO> tableStructuredData;
	/**
	 * Placed elements with their placement data, filled once by
	 * populatePlacedElementsByElementBoundRectangle().
	 */
	private final Map<ProKeyObj, PlacementData> placedElements = new HashMap<>();
	/**
	 * Element of the first selected row in the element main table, kept current by the listener
	 * registered in the document constructor.
	 */
	private ProKeyObj selectedElement;
	/**
	 * Temporary id of the correction mark shown in the properties group; Integer.MIN_VALUE means
	 * that no mark is shown.
	 */
	private Integer currentTempCorrId = Integer.MIN_VALUE;
	private boolean isVaadinOld;
	/**
	 * Id of the previously shown mark, under which pending comments are saved when the selection
	 * changes.
	 */
	private int tempCorrID;
	/**
	 * Set after a rating or placement number edit and cleared by saveChanges().
	 */
	private boolean isElementRatingDirty = false;

	/** Proof model for documents. */
	public CorrDocBridgeModel(Locale locale, KdcKeyObj corrDocKey, int spreadWidth, int spreadHeight, SquinchModelDbAccLfc dbAcc, ICorrectionDataModelDbAcc correctionDbAcc, ProofViewConfigTO proofConfig, CorrPropertyIdWrapper propertyIdWrapper, CorrDocDataModel corrMarkDataProvider, AbstractSimpleDialog simpleDialog, boolean isInVaadinOld) throws ComoException {
		this.proofConfig = proofConfig;
		this.dbAcc = dbAcc;
		this.idWrapper = propertyIdWrapper;
		// Set before any item exists, so events fired while items are created and filled during
		// construction are ignored.
		this.isInitializing = true;
		this.corrDocDataModel = corrMarkDataProvider;
		this.resMgr = ResourceMgr.getInstance(locale);
		this.simpleDialog = simpleDialog;
		this.isVaadinOld = isInVaadinOld;
		// The loaded KdcData supplies the layout variant key, the spread page range and the
		// margins used below.
		KdcData corrDoc = this.dbAcc.load(corrDocKey);
		this.layoutVariant = this.dbAcc.load(new DvaKeyObj(corrDoc.getKdcobjkeyi()));
		// The main group must exist first because every other group is inserted under
		// MAIN_GROUP_ID.
		final BridgePropertiesGroup defaultGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(MAIN_GROUP_ID), "");
		this.addPropertiesGroup(defaultGroup);
		// The document key combines the layout variant's document key with the variant key stored
		// in the KdcData.
		this.documentKey = new DokKeyObj(this.layoutVariant.getDvadokkeyi(), corrDoc.getKdcvarkeyi());
		this.proKey = null;
		this.kdcKey = corrDocKey;
		this.spreadFirstPage = corrDoc.getKdcabsi();
		this.spreadLastPage = corrDoc.getKdcabei();
		this.pageWidth = spreadWidth;
		this.pageHeight = spreadHeight;
		this.horizontalMargin = corrDoc.getKdchmri();
		this.verticalMargin = corrDoc.getKdcvmri();
		// Settings from the central configuration decide the area unit, the decimal places and the
		// area calculation mode.
		this.settings = SquinchUtils.loadSettings(this.dbAcc.getCentralConfig());
		this.documentData = this.dbAcc.getDocuments(Arrays.asList(this.documentKey)).get(0);
		this.percentFormat = NumberFormat.getInstance(locale);
		this.percentFormat.setMaximumFractionDigits(this.settings.decimalPlacesCount);
		this.unitFormat = NumberFormat.getInstance(locale);
		// Square millimetres and points are shown as whole numbers, all other units with up to two
		// decimals.
		if (this.settings.units == CompAreaUnitEnum.SQUARE_MM || this.settings.units == CompAreaUnitEnum.SQUARE_POINTS) {
			this.unitFormat.setMaximumFractionDigits(0);
		} else {
			this.unitFormat.setMaximumFractionDigits(2);
		}

		// Any unit other than square centimetres or inches, including square points, gets the
		// millimetre unit name.
		switch (this.settings.units) {
			case SQUARE_CM:
				this.unitName = this.resMgr.getText(SquinchDlgResId.Cm);
				break;
			case SQUARE_INCHES:
				this.unitName = this.resMgr.getText(SquinchDlgResId.Inch);
				break;
			default:
				this.unitName = this.resMgr.getText(SquinchDlgResId.Mm);
				break;
		}

		// Created before the correction mark table, whose group is inserted after the certificates
		// group in document proofing.
		this.createCertifiedDocumentTable();

		// These items carry lists of transfer objects for the page overlay rather than editable
		// values, so they sit in the main group without a group of their own.
		this.componentAreas = FACTORY.createObjectData(this.idWrapper.wrap(CorrDocBridgePropertyId.ComponentAreas));
		this.addToGroup(defaultGroup.getObjectId(), this.componentAreas);

		this.elementRatings = FACTORY.createObjectData(this.idWrapper.wrap(CorrDocBridgePropertyId.ElementRatings));
		this.addToGroup(defaultGroup.getObjectId(), this.elementRatings);

		this.elementOverlays = FACTORY.createObjectData(this.idWrapper.wrap(CorrDocBridgePropertyId.ELementCheckedOverlay));
		this.addToGroup(defaultGroup.getObjectId(), this.elementOverlays);

		this.elementBoundingBoxes = FACTORY.createObjectData(this.idWrapper.wrap(CorrDocBridgePropertyId.ElementBoundingBox));
		this.addToGroup(defaultGroup.getObjectId(), this.elementBoundingBoxes);

		this.elementRatingBorderColor = FACTORY.createIntegerData(this.idWrapper.wrap(CorrDocBridgePropertyId.ElementRatingBorderColor));
		this.addToGroup(defaultGroup.getObjectId(), this.elementRatingBorderColor);

		// Starts as false so that a newly opened model reports no changes.
		this.changeFlag = FACTORY.createBooleanData(this.idWrapper.wrap(CorrDocBridgePropertyId.ChangeFlag));
		this.changeFlag.setValue(false);
		this.addToGroup(defaultGroup.getObjectId(), this.changeFlag);

		this.validationState = FACTORY.createBooleanData(this.idWrapper.wrap(CorrDocBridgePropertyId.ValidationState));
		this.addToGroup(defaultGroup.getObjectId(), this.validationState);

		this.elementMainTable = this.createTable(CorrDocBridgePropertyId.ElementMainTable, this.resMgr, FACTORY);
		// Keeps selectedElement current: a numeric first selected row key, e.g. "123", gives
		// ProKeyObj(123, variant key); an empty or non-numeric selection gives null. This listener
		// is not guarded by isInitializing, so it also runs during fills.
		this.elementMainTable.addPropertyChangeListener(event -> {
			boolean hasProSelection = this.elementMainTable.getValue() != null && !this.elementMainTable.getValue().isEmpty()
					&& StringUtils.isNumeric(this.elementMainTable.getValue().get(0));
			this.selectedElement = hasProSelection
					? new ProKeyObj(Integer.parseInt(this.elementMainTable.getValue().get(0)), this.getKavKey().getKavkeyi())
					: null;
		});

		this.componentSubTable = this.createTable(CorrDocBridgePropertyId.ComponentSubTable, this.resMgr, FACTORY);

		this.componentMainTable = this.createTable(CorrDocBridgePropertyId.ComponentMainTable, this.resMgr, FACTORY);

		this.elementSubTable = this.createTable(CorrDocBridgePropertyId.ElementSubTable, this.resMgr, FACTORY);

		this.editedShare = FACTORY.createIntegerData(this.idWrapper.wrap(CorrDocBridgePropertyId.EditedPageShare));
		this.editedShare.setDefaultName(this.resMgr.getText(SquinchDlgResId.PageShare));
		// Share percent must stay between 0 and 100.
		this.editedShare.addValidator(new NumericInputValidator<>(locale, 0, ONE_HUNDRED));

		// Group holding the read-only text with the summed ratings, placed under the main group.
		BridgePropertiesGroup elementRatingInfoGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(ELEMENT_RATING_INFO_GROUP_ID), this.resMgr.getText(SquinchDlgResId.PercentualArea));
		elementRatingInfoGroup.setUiConfigId(CorrectionDataModelConfigItem.BRIDGE_GROUP_PROOF_CORR_ELEMENT_RATING_INFO);
		this.addPropertiesGroup(elementRatingInfoGroup, this.idWrapper.wrapGroupId(MAIN_GROUP_ID), null);
		this.elementRatingInfo = FACTORY.createTextData(this.idWrapper.wrap(CorrDocBridgePropertyId.ElementRatingInfo));
		this.elementRatingInfo.setReadOnly(true);
		this.addToGroup(elementRatingInfoGroup.getObjectId(), this.elementRatingInfo);

		this.elementRatingTable = this.createElementRatingTable(FACTORY);
		// The validator holds the live elements map and the page count, so it checks the current
		// ratings whenever the table is validated; a two-page spread gives a target sum of 2.
		this.elementRatingTable.addValidator(new RatingsValidator(this.elements, this.settings, this.spreadLastPage - this.spreadFirstPage + 1, locale));

		// Editors to modify the rating of the selected element
		this.editedElementRating = FACTORY.createDoubleData(this.idWrapper.wrap(CorrDocBridgePropertyId.EditedElementRating));
		this.editedElementRating.setDefaultName(this.resMgr.getText(SquinchDlgResId.PageShare));
		// The rating of one element may reach the whole spread, e.g. at most 200 percent for two
		// pages.
		this.editedElementRating.addValidator(new NumericInputValidator<>(locale, 0.0, (this.spreadLastPage - this.spreadFirstPage + 1) * 100.0));
		// Placed in the rating table group created by createElementRatingTable() just above.
		this.addToGroup(this.idWrapper.wrapGroupId(ELEMENT_RATING_TABLE_GROUP_ID), this.editedElementRating);
		this.editedElementPlacementNumber = FACTORY.createIntegerData(this.idWrapper.wrap(CorrDocBridgePropertyId.EditedElementPlacementNumber));
		this.editedElementPlacementNumber.setDefaultName(this.resMgr.getText(SquinchDlgResId.PlacementOrder));
		// The upper bound equals the largest short value, because processEditedElement() stores
		// the number with shortValue().
		this.editedElementPlacementNumber.addValidator(new NumericInputValidator<>(locale, 0, 32767));
		this.addToGroup(this.idWrapper.wrapGroupId(ELEMENT_RATING_TABLE_GROUP_ID), this.editedElementPlacementNumber);

		// Correction table, properties and comments are created in this order, because each group
		// is inserted after the group created before it.
		this.correctionTable = this.createCorrectionMarkTable();

		this.correctionMarkProperties = this.createCorrectionMarkProperties();

		this.correctionMarkComments = this.createCorrectionMarkComments();

		// Mode is hidden and only drives group visibility through its listener.
		this.mode = FACTORY.createObjectData(this.idWrapper.wrap(CorrDocBridgePropertyId.SquinchMode));
		this.mode.setVisible(false);
		this.mode.addPropertyChangeListener(new ModeChangeListener());
		this.addToGroup(defaultGroup.getObjectId(), this.mode);
		// The export table must exist before refreshCorrectionMarkTable() writes export rows into
		// it.
		this.createTablePropertyData();
		this.locale = locale;
		this.isInitializing = false;
		// Links are only shown in element proofing.
		this.linksTable = null;
	}

	/** Proof model for changed elements. */
	public CorrDocBridgeModel(Locale locale, ProKeyObj proKey, SquinchModelDbAccLfc dbAcc, ICorrectionDataModelDbAcc correctionDbAcc, ProofViewConfigTO proofConfig, CorrPropertyIdWrapper propertyIdWrapper, CorrDocDataModel corrMarkDataProvider, CorrDocParamsTO params, AbstractSimpleDialog simpleDialog, boolean isInVaadin8) throws ComoException {
		this.proofConfig = proofConfig;
		this.dbAcc = dbAcc;
		this.idWrapper = propertyIdWrapper;
		this.isInitializing = true;
		this.corrDocDataModel = corrMarkDataProvider;
		this.resMgr = ResourceMgr.getInstance(locale);
		this.simpleDialog = simpleDialog;
		this.isVaadinOld = isInVaadin8;
		// Element proofing has no layout variant, document or KdcData key; page range, spread size
		// and margins are all 0.
		this.layoutVariant = null;
		final BridgePropertiesGroup defaultGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(MAIN_GROUP_ID), "");
		this.addPropertiesGroup(defaultGroup);
		this.documentKey = null;
		this.proKey = proKey;
		this.kdcKey = null;
		this.spreadFirstPage = 0;
		this.spreadLastPage = 0;
		this.pageWidth = 0;
		this.pageHeight = 0;
		this.horizontalMargin = 0;
		this.verticalMargin = 0;
		this.settings = SquinchUtils.loadSettings(this.dbAcc.getCentralConfig());
		this.documentData = this.dbAcc.getDocuments(Arrays.asList(this.documentKey)).get(0);
		this.percentFormat = NumberFormat.getInstance(locale);
		this.percentFormat.setMaximumFractionDigits(this.settings.decimalPlacesCount);
		// We need key and value format, but for the values a smaller fraction part is probably ok
		this.unitFormat = NumberFormat.getInstance(locale);
		if (this.settings.units == CompAreaUnitEnum.SQUARE_MM || this.settings.units == CompAreaUnitEnum.SQUARE_POINTS) {
			this.unitFormat.setMaximumFractionDigits(0);
		} else {
			this.unitFormat.setMaximumFractionDigits(2);
		}

		switch (this.settings.units) {
			case SQUARE_CM:
				this.unitName = this.resMgr.getText(SquinchDlgResId.Cm);
				break;
			case SQUARE_INCHES:
				this.unitName = this.resMgr.getText(SquinchDlgResId.Inch);
				break;
			default:
				this.unitName = this.resMgr.getText(SquinchDlgResId.Mm);
				break;
		}

		// Remove the unnecessary components;
		this.componentAreas = null;
		this.elementRatings = null;
		this.elementOverlays = null;
		this.elementBoundingBoxes = null;

		// Border colour, change flag and validation state exist in both modes, so code that uses
		// them needs no mode check.
		this.elementRatingBorderColor = FACTORY.createIntegerData(this.idWrapper.wrap(CorrDocBridgePropertyId.ElementRatingBorderColor));
		this.addToGroup(defaultGroup.getObjectId(), this.elementRatingBorderColor);

		this.changeFlag = FACTORY.createBooleanData(this.idWrapper.wrap(CorrDocBridgePropertyId.ChangeFlag));
		this.changeFlag.setValue(false);
		this.addToGroup(defaultGroup.getObjectId(), this.changeFlag);

		this.validationState = FACTORY.createBooleanData(this.idWrapper.wrap(CorrDocBridgePropertyId.ValidationState));
		this.addToGroup(defaultGroup.getObjectId(), this.validationState);

		// Remove the unnecessary components;
		this.elementMainTable = null;
		this.elementSubTable = null;
		this.componentMainTable = null;
		this.componentSubTable = null;
		this.editedShare = null;
		this.elementRatingInfo = null;
		this.elementRatingTable = null;
		this.editedElementRating = null;
		this.editedElementPlacementNumber = null;
		// With documentKey null, the correction table group is added without a preceding group.
		this.correctionTable = this.createCorrectionMarkTable();
		this.correctionMarkProperties = this.createCorrectionMarkProperties();
		this.correctionMarkComments = this.createCorrectionMarkComments();
		// Element proofing gets a links table filled from the parameters.
		this.linksTable = this.createLinksTable(params);

		this.mode = FACTORY.createObjectData(this.idWrapper.wrap(CorrDocBridgePropertyId.SquinchMode));
		this.mode.setVisible(false);
		this.mode.addPropertyChangeListener(new ModeChangeListener());
		this.addToGroup(defaultGroup.getObjectId(), this.mode);
		this.createTablePropertyData();
		this.locale = locale;
		this.isInitializing = false;
	}

	/**
	 * Builds the links table with URL, X, Y and a hidden absolute URL column, places it in its own
	 * hidable group under the main group, and fills its rows once from params through
	 * StructuredDataTOConverter.createLinkRows.
	 */
	private ITablePropertyData<StructuredDataTO> createLinksTable(CorrDocParamsTO params) {
		String[] columnIds = new String[] { LINKS_TABLE_COLUMN_URL, LINKS_TABLE_COLUMN_X, LINKS_TABLE_COLUMN_Y, LINKS_TABLE_COLUMN_ABSOLUTE_URL };
		String tableName = LINKS_TABLE_NAME;
		int[] columnWidths = new int[] { -1, -1, -1, -1 };
		String[] columnNames = new String[4];
		columnNames[0] = LINKS_TABLE_COLUMN_URL_NAME;
		columnNames[1] = LINKS_TABLE_COLUMN_X_NAME;
		columnNames[2] = LINKS_TABLE_COLUMN_Y_NAME;
		columnNames[3] = LINKS_TABLE_COLUMN_ABSOLUTE_URL_NAME;

		StructuredDataInfoTO infoTO = new StructuredDataInfoTO();
		// The absolute URL stays in the row data but is not shown as a column.
		infoTO.setInvisibleDataColumnIds(new String[] { columnIds[3] });
		infoTO.setColumnIds(columnIds);
		infoTO.setColumnWidths(columnWidths);
		infoTO.setDefaultColumnNames(columnNames);
		infoTO.setTreeStructure(false);
		infoTO.setShowHeaders(true);

		final BridgePropertiesGroup tableGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(LINKS_MAINTABLE_GROUP_ID), LINKS_TABLE_NAME);
		tableGroup.setHidable(true);
		this.addPropertiesGroup(tableGroup, this.idWrapper.wrapGroupId(MAIN_GROUP_ID), null);

		IPropertyId propertyId = this.idWrapper.wrap(CorrDocBridgePropertyId.LinksTable);

		ITablePropertyData<StructuredDataTO> table = FACTORY.createTablePropertyData(propertyId, infoTO, "");
		table.setConfigurationId(this.idWrapper.wrapSimple(CorrDocBridgePropertyId.LinksTable).getPropertyId());
		// The data id is the wrapped property id, the same id the table is registered under.
		table.getStructuredDataInfo().setDataId(propertyId.getPropertyId());
		this.addToGroup(tableGroup.getObjectId(), table);

		List<StructuredDataTO> linksRows = StructuredDataTOConverter.createLinkRows(params);
		table.setRowData(linksRows);

		return table;
	}

	/** @return The document key for document proofing, otherwise null. */
	public DokKeyObj getDocumentKey() {
		// Null in element proofing.
		return this.documentKey;
	}

	/** @return The element key for element proofing, otherwise null. */
	public ProKeyObj getProKey() {
		// Null in document proofing.
		return this.proKey;
	}

	/** @return The id wrapper. */
	public CorrPropertyIdWrapper getIdWrapper() {
		return this.idWrapper;
	}

	/**
	 * Loads the data and fills the view of the current mode while isInitializing is set, so the
	 * fills do not trigger propertyChanged(). A ComoException is logged and rethrown unchecked.
	 * After a successful fill the dirty flag is cleared, because loading is not a user change.
	 */
	@Override
	public void init() {
		this.isInitializing = true;
		try {
			this.load();
			if (this.documentKey != null) {
				this.initDocumentProofing();
			} else {
				this.initElementProofing();
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
		this.isInitializing = false;
		this.dirty = false;
	}

	private void initElementProofing() {
		// One-page spreads (difference 0) and spreads of more than two pages use the total mode;
		// in element proofing both page fields are 0, so the mode is always total here and the
		// loop below is skipped.
		this.isTotalElementRatingMode = this.spreadLastPage - this.spreadFirstPage == 0 || this.spreadLastPage - this.spreadFirstPage > 1;
		if (!this.isTotalElementRatingMode) {
			for (ProData element : this.elements.values()) {
				// Any non-page element whose getProsnei and getProsnli values differ switches a
				// two-page spread to total mode, and the loop stops at the first such element.
				this.isTotalElementRatingMode = element.getProsnei() != element.getProsnli() && ElementKindEnum.getEnum(element.getProtyps()) != ElementKindEnum.KIND_PAGE;
				if (this.isTotalElementRatingMode) {
					break;
				}
			}
		}

		// Only the correction table is listened to in element proofing, matching what dispose()
		// removes in this mode.
		this.correctionTable.addPropertyChangeListener(this);
		this.refreshCorrectionMarkTable();
		this.refreshCorrMarkProperties();
	}

	private void initDocumentProofing() throws ComoException {
		// A two-page spread, e.g. pages 4 to 5, has a difference of 1 and starts with left and
		// right values; the loop below may still switch it to total mode.
		this.isTotalElementRatingMode = this.spreadLastPage - this.spreadFirstPage == 0 || this.spreadLastPage - this.spreadFirstPage > 1;
		if (!this.isTotalElementRatingMode) {
			for (ProData element : this.elements.values()) {
				this.isTotalElementRatingMode = element.getProsnei() != element.getProsnli() && ElementKindEnum.getEnum(element.getProtyps()) != ElementKindEnum.KIND_PAGE;
				if (this.isTotalElementRatingMode) {
					break;
				}
			}
		}

		// The certificates are filled first, then the overlay data, then the tables, whose fills
		// depend on the loaded maps.
		this.fillCertifiedDocumentTable();

		List<ComponentAreaTO> areasTos = this.getComponentAreas();
		this.componentAreas.setValue(areasTos);

		// Ratings are built from the elements loaded by load(); the overlay step that follows may
		// replace the elements map through populatePlacedElementsByElementBoundRectangle().
		List<ElementRatingTO> ratings = this.getElementRatings();
		this.elementRatings.setValue(ratings);
		this.initElementCheckedOverlays();

		// Bounding boxes are built after the overlays, so they use the placed elements already
		// collected for the overlays.
		List<ElementBoundingBoxTO> boundingBoxes = this.getElementBoundingBoxes();
		this.elementBoundingBoxes.setValue(boundingBoxes);

		this.elementRatingBorderColor.setValue(this.getElementRatingBorderColor());

		// Each listener is added before its table is filled; isInitializing is still true, so the
		// fill does not trigger propertyChanged().
		this.elementMainTable.addPropertyChangeListener(this);
		this.fillTable(this.elementMainTable);

		// The component sub table only shows rows for the selected element and has no listener of
		// its own.
		this.fillTable(this.componentSubTable);

		this.componentMainTable.addPropertyChangeListener(this);
		this.fillTable(this.componentMainTable);

		this.elementSubTable.addPropertyChangeListener(this);
		this.fillTable(this.elementSubTable);

		this.editedShare.addPropertyChangeListener(this);
		this.fillEditedShare();

		this.elementRatingTable.addPropertyChangeListener(this);
		this.fillElementRatingTable();
		this.fillEditedElementRatingControls();
		this.editedElementRating.addPropertyChangeListener(this);
		// The rating editors are read-only when no element is loaded;
		// fillEditedElementRatingControls() also keeps them read-only while no rating row is
		// selected.
		this.editedElementRating.setReadOnly(this.elements.isEmpty());
		this.editedElementPlacementNumber.addPropertyChangeListener(this);
		this.editedElementPlacementNumber.setReadOnly(this.elements.isEmpty());

		this.correctionTable.addPropertyChangeListener(this);
		this.refreshCorrectionMarkTable();
		this.refreshCorrMarkProperties();

		// Summary and validation come last, because updateValidationState() reads the rows of the
		// component main table filled above.
		this.updateElementRatingInfo();
		this.updateValidationState();
	}

	/**
	 * Routes change events by the wrapped property id of the source: an element main table
	 * selection refills the component sub table, a component main table selection refills the
	 * element sub table, an element sub table selection refreshes the share editor, a share edit
	 * updates the share, a rating table selection refreshes the rating editors, and the rating or
	 * placement editor updates the element. Events that arrive while isInitializing is set are
	 * dropped, which stops fills from cascading into each other.
	 */
	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		if (this.isInitializing) {
			return;
		}
		String propertyId = event.getSourceId().getPropertyId();
		if (propertyId.equals(this.idWrapper.wrap(CorrDocBridgePropertyId.ElementMainTable).getPropertyId())) {
			this.fillTable(this.componentSubTable);
		} else if (propertyId.equals(this.idWrapper.wrap(CorrDocBridgePropertyId.ComponentMainTable).getPropertyId())) {
			this.fillTable(this.elementSubTable);
		} else if (propertyId.equals(this.idWrapper.wrap(CorrDocBridgePropertyId.ElementSubTable).getPropertyId())) {
			this.fillEditedShare();
		} else if (propertyId.equals(this.idWrapper.wrap(CorrDocBridgePropertyId.EditedPageShare).getPropertyId())) {
			this.processEditedShareChanged();
		} else if (propertyId.equals(this.idWrapper.wrap(CorrDocBridgePropertyId.ElementRatingTable).getPropertyId())) {
			this.fillEditedElementRatingControls();
		} else if (propertyId.equals(this.idWrapper.wrap(CorrDocBridgePropertyId.EditedElementRating).getPropertyId())) {
			this.processEditedElement(true);
		} else if (propertyId.equals(this.idWrapper.wrap(CorrDocBridgePropertyId.EditedElementPlacementNumber).getPropertyId())) {
			this.processEditedElement(false);
		}
	}

	/**
	 * Writes pending comment edits of the given mark: entries with negative keys are new and get
	 * created, entries with positive keys that are marked dirty get updated, and key 0 entries are
	 * neither. Nothing is written unless commentsPE exists and isCommentsDirty is set; the dirty
	 * flag is cleared at the end whenever no exception is thrown.
	 */
	private void saveCorrectionComments(int tempId) {
		if (this.commentsPE != null && this.isCommentsDirty) {
			List<CommentTO> comments = this.commentsPE.getValue();
			if (!comments.isEmpty()) {
				// New comments carry temporary negative keys until they are stored.
				List<CommentTO> newComments = comments.stream().filter(comment -> comment.getKey() < 0).toList();

				if (!newComments.isEmpty()) {
					try {
						// For a mark that is still new, the comments first get the mark's key; if
						// that leaves no comment with text, the unchanged new comments are created
						// instead.
						List<CommentTO> newCommentList = this.documentCorrectionCommentList(newComments, tempId);
						if (!newCommentList.isEmpty()) {
							this.dbAcc.createCorrectionComments(newCommentList);
						} else {
							this.dbAcc.createCorrectionComments(newComments);
						}
					} catch (ComoException e) {
						// A failed write is logged and rethrown unchecked, which stops the save.
						String msg = "Cannot create correction comments!";
						Logger.APPLICATION.error(msg, e);
						throw new RuntimeException(msg, e);
					}
				}
				List<CommentTO> updateComments = comments.stream()
						.filter(comment -> comment.getKey() > 0 && comment.isDirty())
						.toList();
				if (!updateComments.isEmpty()) {
					try {
						this.dbAcc.updateCorrectionComments(updateComments);
					} catch (ComoException e) {
						String msg = "Cannot update correction comments!";
						Logger.APPLICATION.error(msg, e);
						throw new RuntimeException(msg, e);
					}
				}
			}
		}
		this.isCommentsDirty = false;
	}

	/**
	 * Returns the list unchanged when no comment has correction key 0. Otherwise every non-null
	 * comment with text gets the getKorkeyi value of the mark stored under tempId in the data
	 * model, and only those comments are returned, so comments with empty text are dropped.
	 */
	private List<CommentTO> documentCorrectionCommentList(List<CommentTO> commentList, int tempId) {
		List<CommentTO> commentListTo = new ArrayList<>();
		// when the comment is added to a new correction mark the correction key is 0
		if (commentList.stream().filter(c -> c.getCorrectionKey() == 0).toList().isEmpty()) {
			return commentList;
		}
		for (CommentTO comment : commentList) {
			if (comment != null && !comment.getText().isEmpty()) {
				comment.setCorrectionKey(this.corrDocDataModel.getCorrectionMarks().get(tempId).getKorkeyi());
				commentListTo.add(comment);
			}
		}
		return commentListTo;
	}

	/**
	 * Writes the working copies back in a fixed order: changed share weights, then changed
	 * elements, then pending comments, and finally the flags are reset and the data is reloaded.
	 * Always returns null.
	 */
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// Save component-element relationship stuff
		if (!this.originalAreaShares.equals(this.areaShares)) {
			int count = this.areaShares.size();
			for (int i = 0; i < count; ++i) {
				SpzData share = this.areaShares.get(i);
				if (share.getSpzwgtf() != this.originalAreaShares.get(i).getSpzwgtf()) {
					this.dbAcc.updateDataSet(share);
				}
			}
			// Element areas are recalculated from the saved shares, so the element comparison
			// below also writes the new area values.
			this.recalculateElementAreas();
			// New snapshot, so later comparisons start from the saved state.
			this.originalAreaShares.clear();
			for (SpzData share : this.areaShares) {
				this.originalAreaShares.add(share.clone());
			}
		}

		// Save element stuff
		List<ProKeyObj> changedProKeys = new LinkedList<>();
		// Only elements that exist in both maps and differ from the original are written; a change
		// of the checked flag is also sent through setElementChecked().
		for (Map.Entry<ProKeyObj, ProData> originalEntry : this.originalElements.entrySet()) {
			ProData proData = this.elements.get(originalEntry.getKey());
			if (proData != null && !proData.equals(originalEntry.getValue())) {
				this.dbAcc.updateDataSet(proData);
				if (ProFlags.isElementChecked(proData.getProflgi()) != ProFlags.isElementChecked(originalEntry.getValue().getProflgi())) {
					this.dbAcc.setElementChecked(proData.getProkeyi(), ProFlags.isElementChecked(proData.getProflgi()));
				}
				changedProKeys.add(originalEntry.getKey());
			}
		}
		// The originals are replaced with clones of the saved elements only after the loop, so the
		// next comparison sees the saved state.
		changedProKeys.forEach(chagedProKey -> this.originalElements.replace(chagedProKey, this.elements.get(chagedProKey).clone()));
		// Pending comments are saved under the id of the currently selected correction mark.
		this.saveCorrectionComments(this.currentTempCorrId);
		// The rating table is null in element proofing.
		if (this.elementRatingTable != null) {
			this.fillElementRatingTable();
		}
		this.changeFlag.setValue(false);
		this.dirty = false;
		this.isElementRatingDirty = false;
		// load() replaces the shares and originals with fresh data, while elements keeps its
		// existing working copies because load() only adds missing keys.
		this.load();
		return null;
	}

	@Override
	public void dispose() {
		// Document-only listeners are removed only in document proofing, matching where
		// initDocumentProofing() added them.
		if (this.documentKey != null) {
			this.elementMainTable.removePropertyChangeListener(this);
			this.componentMainTable.removePropertyChangeListener(this);
			this.elementSubTable.removePropertyChangeListener(this);
			this.editedShare.removePropertyChangeListener(this);
			this.elementRatingTable.removePropertyChangeListener(this);
			this.editedElementRating.removePropertyChangeListener(this);
			this.editedElementPlacementNumber.removePropertyChangeListener(this);
		}
		this.correctionTable.removePropertyChangeListener(this);
		super.dispose();
	}

	/** @return The change flag pe, which indicates that the model has changes. */
	public IPropertyData<Boolean> getChangeFlag() {
		return this.changeFlag;
	}

	/** Validates the value of the ratings, which value depends on the {@link SquinchSettings#eleAreaMode} parameter. */
	public IValidationResult validate() {
		// The cached rating result is returned only while the model reports changes; an unchanged
		// model counts as valid.
		if (this.changeFlag != null && this.changeFlag.getValue()) {
			return this.getValidationResult();
		}
		return ValidationResult.valid();
	}

	private KavKeyObj getKavKey() {
		// The variant key comes from the document key in document proofing and from the element
		// key otherwise.
		if (this.documentKey != null) {
			return new KavKeyObj(this.documentKey.getDokkavkeyi());
		} else {
			return new KavKeyObj(this.proKey.getProkavkeyi());
		}
	}

	/**
	 * Reads the area shares of kdcKey, then the elements and areas they reference, then the
	 * components of kdcKey. The shares and their snapshot are replaced, areas and components are
	 * overwritten key by key, and elements only gains keys it does not have yet, so edited working
	 * copies survive a reload while originalElements takes the freshly loaded objects.
	 */
	private void load() throws ComoException {
		this.areaShares.clear();
		this.areaShares.addAll(this.dbAcc.getComponentAreaShapes(this.kdcKey));
		this.originalAreaShares.clear();
		for (SpzData share : this.areaShares) {
			this.originalAreaShares.add(share.clone());
		}
		// Sets remove duplicates, since several shares can reference the same element or area.
		Set<ProKeyObj> proKeys = new HashSet<>();
		Set<SrfKeyObj> areaKeys = new HashSet<>();
		for (SpzData areaShare : this.areaShares) {
			proKeys.add(new ProKeyObj(areaShare.getSpzprokeyi(), areaShare.getSpzkavkeyi()));
			areaKeys.add(new SrfKeyObj(areaShare.getSpzsrfkeyi()));
		}
		List<ProData> tmpElements = this.dbAcc.load(proKeys);
		for (ProData element : tmpElements) {
			ProKeyObj elementKey = element.createKeyObj();
			if (ElementKindEnum.getEnum(element.getProtyps()) != ElementKindEnum.KIND_PAGE) { // page elements are not shown
				// The working map gets a clone, so edits never touch the original used for
				// comparison.
				this.elements.putIfAbsent(elementKey, element.clone());
				this.originalElements.put(elementKey, element);
			}
		}
		List<SrfData> tmpAreas = this.dbAcc.load(areaKeys);
		for (SrfData area : tmpAreas) {
			this.areas.put(area.createKeyObj(), area);
		}
		List<KomData> loadComponents = this.dbAcc.getComponents(this.kdcKey);
		for (KomData component : loadComponents) {
			this.components.put(component.getKomkeyi(), component);
		}
	}

	/**
	 * Builds one ComponentAreaTO per area key. The first share of an area decodes its shape into
	 * polygons; every later share of the same area only appends its element and variant keys. The
	 * order of the result follows HashMap iteration, not the order of the shares.
	 */
	private List<ComponentAreaTO> getComponentAreas() throws ComoException {
		Map<SrfKeyObj, ComponentAreaTO> result = new HashMap<>();
		for (SpzData spzData : this.areaShares) {
			SrfKeyObj srfKey = new SrfKeyObj(spzData.getSpzsrfkeyi());
			ComponentAreaTO areaTO = result.get(srfKey);
			if (areaTO != null) {
				int[] oldProKeys = areaTO.getProKeys();
				// The key arrays grow by one entry per additional share of the same area.
				int[] newProKeys = new int[oldProKeys.length + 1];
				System.arraycopy(oldProKeys, 0, newProKeys, 0, oldProKeys.length);
				newProKeys[newProKeys.length - 1] = spzData.getSpzprokeyi();
				areaTO.setProKeys(newProKeys);

				// Also update the prokavkeys
				final int[] oldProKavKeys = areaTO.getProKavKeys();
				final int[] newProKavKeys = Arrays.copyOf(oldProKavKeys, oldProKavKeys.length + 1);
				newProKavKeys[newProKavKeys.length - 1] = spzData.getSpzkavkeyi();
				areaTO.setProKavKeys(newProKavKeys);
			} else {
				ComponentArea area = new ComponentArea();
				// The area must already be in the areas map filled by load().
				area.setContent(this.areas.get(srfKey).getSrfshpb());
				List<Polygon> polygons = area.getPolygons();
				List<Integer> lengths = new ArrayList<>();
				List<Integer> pointsX = new ArrayList<>();
				List<Integer> pointsY = new ArrayList<>();

				// Polygons are flattened into one X list, one Y list and one length per polygon; a
				// triangle and a quadrilateral give lengths [3, 4] and seven entries in each
				// coordinate list.
				int polygonCount = polygons.size();
				for (int i = 0; i < polygonCount; ++i) {
					List<Polygon.Point> points = polygons.get(i).getPoints();
					int pointCount = points.size();
					for (int j = 0; j < pointCount; ++j) {
						// Each point is moved by the margins and then passed to
						// getPositionInBounds together with 0 and the spread size.
						pointsX.add(CorrectionUtils.getPositionInBounds(0, this.pageWidth, points.get(j).x + this.horizontalMargin));
						pointsY.add(CorrectionUtils.getPositionInBounds(0, this.pageHeight, points.get(j).y + this.verticalMargin));
					}
					lengths.add(pointCount);
				}
				areaTO = new ComponentAreaTO();
				areaTO.setPolygonLengths(convertIntegerList(lengths));
				areaTO.setPointsX(convertIntegerList(pointsX));
				areaTO.setPointsY(convertIntegerList(pointsY));
				areaTO.setProKeys(new int[] { spzData.getSpzprokeyi() });
				areaTO.setSrfKey(srfKey.getSrfkeyi());

				// Also save the prokavkey of the proKeys
				areaTO.setProKavKeys(new int[] { spzData.getSpzkavkeyi() });
				result.put(srfKey, areaTO);
			}
		}
		return new ArrayList<>(result.values());
	}

	private List<ElementRatingTO> getElementRatings() throws ComoException {
		ArrayList<ElementRatingTO> ratings = new ArrayList<>();
		// Minimum raster field size of the elements, stored as fixed-point values and converted
		// with Fixed.fixValue2Float.
		Polygon.Point size = this.dbAcc.getRasterFieldMinSize(this.elements.keySet());
		int minWidth = (int) Fixed.fixValue2Float(size.x);
		int minHeight = (int) Fixed.fixValue2Float(size.y);
		final int width;
		// Without a raster size the configured default width is used (50 if unset); otherwise the
		// width is the smaller of the minimum width and half the minimum height, so a marker of
		// width w and height 2w fits. Example: minimum 40 by 60 gives 80 not below 60, so the
		// width is 30 and the height 60.
		if (minWidth == 0) {
			width = this.dbAcc.getCentralConfig().getIntValue("LAGO", "Squinch", "ElementRatingDefaultWidth", 50);
		} else {
			if (minWidth * 2 < minHeight) {
				width = minWidth;
			} else {
				width = minHeight / 2;
			}
		}
		for (ProData element : this.elements.values()) {
			// The marker position is derived from the element's component bounding box on this
			// spread, with the marker size passed in.
			Point pos = CorrectionUtils.getComponentBoundingBox(element, this.dbAcc.getComponents(element.createKeyObj()), this.horizontalMargin, this.verticalMargin, this.pageWidth, this.pageHeight, this.spreadFirstPage, this.spreadLastPage, width, 2 * width);

			ElementRatingTO rating = new ElementRatingTO();
			ratings.add(rating);
			rating.setProKey(element.getProkeyi());
			rating.setKavKey(element.getProkavkeyi());
			rating.setPosX(CorrectionUtils.getPositionInBounds(0, this.pageWidth, pos.x + this.horizontalMargin));
			rating.setPosY(CorrectionUtils.getPositionInBounds(0, this.pageHeight, pos.y + this.verticalMargin));
			rating.setWidth(width);
			rating.setHeight(2 * width);
			// Label is the placement number, then " - ", then the element name.
			rating.setName(element.getProapns() + " - " + element.getProbezc());
			// Absolute area is converted to the configured unit; the relative area is shown in
			// percent, e.g. 0.125 gives "12.5 %" and a rounded integer of 13.
			rating.setAbsoluteArea(this.unitFormat.format(SquinchUtils.convertArea(this.settings, element.getProraaf())) + " " + this.unitName);
			rating.setRelativeArea(this.percentFormat.format(element.getProrarf() * ONE_HUNDRED) + " %");
			rating.setRelativeAreaPercent((int) Math.round(element.getProrarf() * ONE_HUNDRED));
		}

		return ratings;
	}

	/**
	 * A failure is only logged, so the overlays keep their previous value.
	 */
	private void initElementCheckedOverlays() {
		try {
			List<ElementCheckedOverlayTO> overlays = this.getElementCheckedOverlays();
			this.elementOverlays.setValue(overlays);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Cannot initialize element checked overlays!", e);
		}
	}

	/**
	 * Gets the geometry overlays for the checked elements on the document.
	 *
	 * @return List<ElementCheckedOverlayTO>
	 * @throws ComoException in case of database problems
	 */
	public List<ElementCheckedOverlayTO> getElementCheckedOverlays() throws ComoException {
		// Collects the placed elements first; this can replace the elements map before it is read
		// below.
		this.populatePlacedElementsByElementBoundRectangle();
		ArrayList<ElementCheckedOverlayTO> overlays = new ArrayList<>(this.elements.size());

		int overlayColorChecked = 0;
		// Each colour is read from the central configuration, falls back to a fixed hex string
		// when empty, and is parsed with parseHexToInt.
		String overlayColorCheckedHex = this.dbAcc.getCentralConfig().getValue("LAGO", "Proof", "EleOverlayColorChecked");
		if (StringTools.isEmpty(overlayColorCheckedHex)) {
			overlayColorCheckedHex = "#b6d741";
		}
		overlayColorChecked = StringConversion.parseHexToInt(overlayColorCheckedHex);

		int overlayColorOpenCorr = 0;
		String overlayColorOpenCorrHex = this.dbAcc.getCentralConfig().getValue("LAGO", "Proof", "EleOverlayColorOpenCorrections");
		if (StringTools.isEmpty(overlayColorOpenCorrHex)) {
			overlayColorOpenCorrHex = "#ff5b5b";
		}
		overlayColorOpenCorr = StringConversion.parseHexToInt(overlayColorOpenCorrHex);

		int overlayColorNoOpenCorr = 0;
		String overlayColorNoOpenCorrHex = this.dbAcc.getCentralConfig().getValue("LAGO", "Proof", "EleOverlayColorNoOpenCorrections");
		if (StringTools.isEmpty(overlayColorNoOpenCorrHex)) {
			overlayColorNoOpenCorrHex = "#fdff65";
		}
		overlayColorNoOpenCorr = StringConversion.parseHexToInt(overlayColorNoOpenCorrHex);

		// Transparencies are configured as percentages with a default of 25 and sent as fractions,
		// so 25 becomes 0.25.
		int overlayTransparencyChecked = this.dbAcc.getCentralConfig().getIntValue("LAGO", "Proof", "EleOverlayTransparencyChecked", 25);
		int overlayTransparencyOpenCorr = this.dbAcc.getCentralConfig().getIntValue("LAGO", "Proof", "EleOverlayTransparencyOpenCorrections", 25);
		int overlayTransparencyNoOpenCorr = this.dbAcc.getCentralConfig().getIntValue("LAGO", "Proof", "EleOverlayTransparencyNoOpenCorrections", 25);

		int checkMarkColor = 0;
		String checkMarkColorHex = this.dbAcc.getCentralConfig().getValue("LAGO", "Proof", "EleCheckedMarkColor");
		if (StringTools.isEmpty(checkMarkColorHex)) {
			checkMarkColorHex = "#71a02d";
		}
		checkMarkColor = StringConversion.parseHexToInt(checkMarkColorHex);
		ArrayList<ProData> eleList = new ArrayList<>(this.elements.values());
		// One bulk query returns the element keys that have open corrections in any variant.
		Set<Integer> proKeysWithOpenCorrectionInAnyVariant = this.hasOpenCorrectionInAnyVariant(eleList.stream().map(ProData::getProkeyi).collect(Collectors.toSet()));
		for (ProData element : eleList) {
			Rectangle rectanglePos = CorrectionUtils.getComponentBoundingBox(element, this.dbAcc.getComponents(element.createKeyObj()),

					this.horizontalMargin, this.verticalMargin, this.pageWidth, this.pageHeight, this.spreadFirstPage, this.spreadLastPage);
			// Elements with an empty bounding box get no overlay, so the list can be shorter than
			// the elements map.
			if (!rectanglePos.isEmpty()) {

				ElementCheckedOverlayTO overlay = new ElementCheckedOverlayTO();
				overlay.setProKey(element.getProkeyi());
				overlay.setKavKey(element.getProkavkeyi());

				overlay.setOverlayColorChecked(overlayColorChecked);
				overlay.setOverlayTransparencyChecked(overlayTransparencyChecked / 100.0);

				overlay.setOverlayColorOpenCorr(overlayColorOpenCorr);
				overlay.setOverlayTransparencyOpenCorr(overlayTransparencyOpenCorr / 100.0);

				overlay.setOverlayColorNoOpenCorr(overlayColorNoOpenCorr);
				overlay.setOverlayTransparencyNoOpenCorr(overlayTransparencyNoOpenCorr / 100.0);

				overlay.setCheckmarkcolor(checkMarkColor);

				overlay.setElementChecked(ProFlags.isElementChecked(element.getProflgi()));
				overlay.setHasOpenCorrections(proKeysWithOpenCorrectionInAnyVariant.contains(element.getProkeyi()));

				// The box is adjusted to the spread size first and then moved by the margins and
				// bounded.
				Rectangle calculatedresults = CorrectionUtils.adjustComponentBoundingBox(rectanglePos, this.pageWidth, this.pageHeight);
				overlay.setPosX(CorrectionUtils.getPositionInBounds(0, this.pageWidth, calculatedresults.x + this.horizontalMargin));
				overlay.setPosY(CorrectionUtils.getPositionInBounds(0, this.pageHeight, calculatedresults.y + this.verticalMargin));
				overlay.setWidth(calculatedresults.width);
				overlay.setHeight(calculatedresults.height);
				overlay.setName(element.getProapns() + " - " + element.getProbezc());
				overlay.setAbsoluteArea(this.unitFormat.format(SquinchUtils.convertArea(this.settings, element.getProraaf())) + " " + this.unitName);
				overlay.setRelativeArea(this.percentFormat.format(element.getProrarf() * ONE_HUNDRED) + " %");
				overlay.setRelativeAreaPercent((int) Math.round(element.getProrarf() * ONE_HUNDRED));
				overlays.add(overlay);
			}
		}

		return overlays;
	}

	/**
	 * @return list of bounding boxes for each placed element
	 * @throws ComoException in case of database problems
	 */
	private List<ElementBoundingBoxTO> getElementBoundingBoxes() throws ComoException {
		// Bounding boxes are built for placed elements only, so their collection must run first.
		this.populatePlacedElementsByElementBoundRectangle();
		ArrayList<ElementBoundingBoxTO> elementBoundingBoxesTos = new ArrayList<>();
		// Fails unless every placed key exists in elements, which holds after the placed elements
		// have replaced the elements map.
		SafeGuard.isTrue(this.elements.keySet().containsAll(this.placedElements.keySet()), "The elements should contain all placedElements!");
		for (ProKeyObj proKeyObj : this.placedElements.keySet()) {
			ProData proData = this.elements.get(proKeyObj);
			ElementBoundingBoxTO elementBoundingBox = new ElementBoundingBoxTO();
			elementBoundingBoxesTos.add(elementBoundingBox);
			// Geometry is computed as for the overlays: bounding box, adjustment to the spread
			// size, then margins and bounds.
			Rectangle rectanglePos = CorrectionUtils.getComponentBoundingBox(proData, this.dbAcc.getComponents(proKeyObj),
					this.horizontalMargin, this.verticalMargin, this.pageWidth, this.pageHeight, this.spreadFirstPage, this.spreadLastPage);
			Rectangle calculatedRect = CorrectionUtils.adjustComponentBoundingBox(rectanglePos, this.pageWidth, this.pageHeight);
			elementBoundingBox.setProKey(proData.getProkeyi());
			elementBoundingBox.setKavKey(proData.getProkavkeyi());
			elementBoundingBox.setPosX(CorrectionUtils.getPositionInBounds(0, this.pageWidth, calculatedRect.x + this.horizontalMargin));
			elementBoundingBox.setPosY(CorrectionUtils.getPositionInBounds(0, this.pageHeight, calculatedRect.y + this.verticalMargin));
			elementBoundingBox.setWidth(calculatedRect.width);
			elementBoundingBox.setHeight(calculatedRect.height);
			elementBoundingBox.setName(proData.getProapns() + " - " + proData.getProbezc());
			elementBoundingBox
					.setAbsoluteArea(this.unitFormat.format(SquinchUtils.convertArea(this.settings, proData.getProraaf())) + " " + this.unitName);
			elementBoundingBox
					.setRelativeArea(this.percentFormat.format(proData.getProrarf() * ONE_HUNDRED) + " %");
			elementBoundingBox.setRelativeAreaPercent((int) Math.round(proData.getProrarf() * ONE_HUNDRED));
		}
		return elementBoundingBoxesTos;
	}

	/**
	 * Does nothing when dbAcc is null or when both maps already hold entries, so in practice it
	 * fills at most once. It reads the bound rectangles for documentKey through a cursor closed by
	 * try-with-resources and loads the placed elements; only when every placed key loaded are
	 * elements replaced with clones and originalElements with the loaded objects. Unlike load(),
	 * page elements are not filtered here. Errors are logged.
	 */
	private void populatePlacedElementsByElementBoundRectangle() {
		if (this.dbAcc != null && (this.elements.isEmpty() || this.placedElements.isEmpty())) {
			try (SQLAccess sqlAccess = this.dbAcc.getCursorFactory().getCursor()) {
				// Placed elements are added without clearing the map first.
				this.placedElements.putAll(ElementTools.getElementBoundRectangle(sqlAccess, Arrays.asList(this.documentKey)));
				List<ProData> elementsData = this.dbAcc.load(this.placedElements.keySet());
				if (this.placedElements.size() == elementsData.size()) {
					this.elements.clear();
					this.elements.putAll(elementsData.stream().collect(Collectors.toMap(ProData::createKeyObj, elementData -> elementData.clone())));
					this.originalElements.clear();
					this.originalElements.putAll(elementsData.stream().collect(Collectors.toMap(ProData::createKeyObj, elementData -> elementData)));
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e.getMessage(), e);
			}
		}
	}

	private Set<Integer> hasOpenCorrectionInAnyVariant(Collection<Integer> proKeys) throws ComoException {
		// Delegates to the data model, which returns the subset of keys with open corrections.
		return this.corrDocDataModel.hasOpenCorrectionInAnyVariant(proKeys);
	}

	private int getElementRatingBorderColor() throws ComoException {
		// The configured value must contain three space-separated decimal numbers packed as red,
		// green and blue bytes: "255 128 0" gives (255 << 16) + (128 << 8) + 0 = 16744448. Any
		// other count, including the empty token that a double space produces, uses the fallback
		// colour.
		String[] colorStr = this.dbAcc.getCentralConfig().getValue("LAGO", "Squinch", "ElementRatingColor").trim().split(" ");
		int color;
		if (colorStr.length != 3) {
			color = 0xff0000;
		} else {
			color = (Integer.parseInt(colorStr[0]) << 16) + (Integer.parseInt(colorStr[1]) << 8) + Integer.parseInt(colorStr[2]);
		}
		return color;
	}

	/**
	 * Rebuilds one of the four element or component tables from the in-memory data, chosen by the
	 * table's property id. The element main table lists all elements, the element sub table the
	 * elements sharing the component selected in the component main table, the component main
	 * table all areas, and the component sub table the areas of the element selected in the
	 * element main table. Any other table gets an empty row list.
	 */
	private void fillTable(ITablePropertyData<StructuredDataTO> table) {
		List<StructuredDataTO> rows = new ArrayList<>();
		boolean isElementMainTable = false;
		boolean isComponentMainTable = false;
		isElementMainTable = table.getId().getPropertyId().equals(this.idWrapper.wrap(CorrDocBridgePropertyId.ElementMainTable).getPropertyId());
		if (!isElementMainTable) {
			isComponentMainTable = table.getId().getPropertyId().equals(this.idWrapper.wrap(CorrDocBridgePropertyId.ComponentMainTable).getPropertyId());
		}
		if (isElementMainTable || table.getId().getPropertyId().equals(this.idWrapper.wrap(CorrDocBridgePropertyId.ElementSubTable).getPropertyId())) {
			if (isElementMainTable) {
				for (ProData proData : this.elements.values()) {
					if (proData != null) {
						rows.add(StructuredDataTOConverter.createElementTableRow(this.areas, proData, null, this.settings, this.unitFormat, this.percentFormat));
					}
				}
			} else {
				List<String> componentSel = this.componentMainTable.getValue();
				if (componentSel != null && !componentSel.isEmpty()) {
					// The first selected row key is parsed as the area key, so component rows must
					// have numeric keys.
					int intAreaKey = Integer.parseInt(componentSel.get(0));
					for (SpzData share : this.areaShares) {
						if (share.getSpzsrfkeyi() == intAreaKey) {
							ProKeyObj eleKey = new ProKeyObj(share.getSpzprokeyi(), share.getSpzkavkeyi());
							ProData proData = this.elements.get(eleKey);
							if (proData != null) {
								rows.add(StructuredDataTOConverter.createElementTableRow(this.areas, proData, share, this.settings, this.unitFormat, this.percentFormat));
							}
						}
					}
				}
			}
			// Element rows are sorted by their numeric key and component rows by their
			// second-to-last column.
			Collections.sort(rows, new RowComparator(true));
		} else if (isComponentMainTable || table.getId().getPropertyId().equals(this.idWrapper.wrap(CorrDocBridgePropertyId.ComponentSubTable).getPropertyId())) {
			if (isComponentMainTable) {
				for (SrfKeyObj areaKey : this.areas.keySet()) {
					rows.add(StructuredDataTOConverter.createComponentTableRow(this.areas, this.components, areaKey, null, this.settings, this.unitFormat, this.percentFormat));
				}
			} else {
				List<String> elementSel = this.elementMainTable.getValue();
				if (elementSel != null && !elementSel.isEmpty()) {
					List<SpzData> shownShares = new ArrayList<>();
					// Shares are matched on the element key only, not on the variant key.
					int intProKey = Integer.parseInt(elementSel.get(0));
					for (SpzData share : this.areaShares) {
						if (share.getSpzprokeyi() == intProKey) {
							shownShares.add(share);
						}
					}
					for (SpzData share : shownShares) {
						// The share weight is passed, so sub table rows show values for this
						// single share.
						rows.add(StructuredDataTOConverter.createComponentTableRow(this.areas, this.components, new SrfKeyObj(share.getSpzsrfkeyi()), share.getSpzwgtf(), this.settings, this.unitFormat, this.percentFormat));
					}
				}
			}
			Collections.sort(rows, new RowComparator(false));
		}
		table.setRowData(rows);
	}

	private void fillCertifiedDocumentTable() throws ComoException {
		// Certificate rows depend on the layout variant and the variant key.
		List<StructuredDataTO> rows = this.dbAcc.getCertificatesAsRowData(this.layoutVariant, this.getKavKey());
		this.certifData.setRowData(rows);
	}

	private void fillElementRatingTable() {
		List<StructuredDataTO> rows = new ArrayList<>();
		for (ProData element : this.elements.values()) {
			// Page elements are left out unless the area mode counts them (WITHPAGEELE) or uses
			// the page size; they can only be present after the placed elements replaced the
			// elements map.
			if (ElementKindEnum.getEnum(element.getProtyps()) == ElementKindEnum.KIND_PAGE && this.settings.eleAreaMode != EleAreaCalcModeEnum.ELEAREA_MODE_WITHPAGEELE && this.settings.eleAreaMode != EleAreaCalcModeEnum.ELEAREA_MODE_PAGESIZE) {
				continue;
			}
			rows.add(StructuredDataTOConverter.createElementRatingTableRow(element, this.settings, this.unitFormat, this.percentFormat));
		}
		Collections.sort(rows, new RowComparator(true));
		this.elementRatingTable.setRowData(rows);
	}

	/**
	 * Builds the export table for correction marks with 11 columns. It is not added to any group;
	 * refreshCorrectionMarkTable() fills it and getStructuredTableData() exposes it.
	 */
	private void createTablePropertyData() {
		CorrectionsResId[] columns =
			{ CorrectionsResId.CorrType, CorrectionsResId.CorrNumber, CorrectionsResId.Title, CorrectionsResId.Description, CorrectionsResId.Global, CorrectionsResId.CreatedBy,
				CorrectionsResId.CreatedAt, CorrectionsResId.Processed, CorrectionsResId.ProcessedBy, CorrectionsResId.ProcessedAt, CorrectionsResId.CorrDocumentStatus };
		int colIdLength = columns.length;
		String tableName = this.resMgr.getText(SquinchDlgResId.Corrections);
		String[] columnIds = new String[colIdLength];
		int[] columnWidths = new int[colIdLength];
		String[] columnNames = new String[colIdLength];
		for (int i = 0; i < colIdLength; i++) {
			// Column ids come from the CorrectionTableColumnId mapping of each resource id,
			// headers from the resource manager.
			columnIds[i] = CorrectionTableColumnId.getEnum(columns[i]).name();
			columnNames[i] = this.resMgr.getText(columns[i]);
			columnWidths[i] = -1;
		}

		StructuredDataInfoTO infoTO = new StructuredDataInfoTO();
		infoTO.setColumnIds(columnIds);
		infoTO.setColumnWidths(columnWidths);
		infoTO.setDefaultColumnNames(columnNames);
		infoTO.setTreeStructure(false);
		infoTO.setShowHeaders(true);

		final BridgePropertiesGroup tableGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(CORRECTIONMARK_MAINTABLE_GROUP_ID), tableName);
		tableGroup.setHidable(true);
		tableGroup.setUiConfigId(CorrectionDataModelConfigItem.BRIDGE_GROUP_PROOF_CORR_CORRECTIONS);

		IPropertyId propertyId = this.idWrapper.wrap(CorrDocBridgePropertyId.CorrectionMarkTable);

		this.tableStructuredData = FACTORY.createTablePropertyData(propertyId, infoTO, "");
		this.tableStructuredData.setConfigurationId(this.idWrapper.wrapSimple(CorrDocBridgePropertyId.CorrectionMarkTable).getPropertyId());
	}

	/** @return The mode property data, which specifies the current visual focus of the bridge. */
	public IPropertyData<CorrDocBridgeMode> getSquinchModeData() {
		return this.mode;
	}

	/** @return The certificate table property data. */
	public ITablePropertyData<StructuredDataTO> getCertificateTableData() {
		return this.certifData;
	}

	/** @return The element table property data. */
	public ITablePropertyData<StructuredDataTO> getElementMainTableData() {
		return this.elementMainTable;
	}

	/** @return The element rating table property data. */
	public ITablePropertyData<StructuredDataTO> getElementRatingTable() {
		return this.elementRatingTable;
	}

	/**
	 * @return The selected element {@link ProKeyObj}.
	 */
	public ProKeyObj getSelectedElement() {
		return this.selectedElement;
	}

	/**
	 * @return return the {@link ITablePropertyData}
	 */
	public ITablePropertyData<?> getStructuredTableData() {
		return this.tableStructuredData;
	}

	/**
	 * @return {@link DataSetKey}
	 */
	public DataSetKey getDataSetKey() {
		// The KdcData key in document proofing, the element key otherwise.
		return this.kdcKey != null ? this.kdcKey : this.proKey;
	}

	private ITablePropertyData<StructuredDataTO> createCorrectionMarkTable() {
		// Seven columns; the colour column is last and is hidden.
		String[] columnIds = { COLUMN_TITLE, COLUMN_ASSIGNMENT, COLUMN_TYPE, COLUMN_CREATED_BY, COLUMN_PROCESSED, COLUMN_NUMBER, COLUMN_COLOR };
		String tableName = this.resMgr.getText(SquinchDlgResId.Corrections);
		int[] columnWidths = new int[] { -1, -1, -1, -1, -1, -1, -1 };
		String[] columnNames = new String[7];
		columnNames[0] = this.resMgr.getText(CorrectionsResId.Title);
		columnNames[1] = this.resMgr.getText(CorrectionsResId.Assignment);
		columnNames[2] = this.resMgr.getText(CorrectionsResId.CorrType);
		columnNames[3] = this.resMgr.getText(CorrectionsResId.CreatedBy);
		columnNames[4] = this.resMgr.getText(CorrectionsResId.Processed);
		columnNames[5] = this.resMgr.getText(CorrectionsResId.CorrNumber);
		columnNames[6] = COLUMN_COLOR;

		StructuredDataInfoTO infoTO = new StructuredDataInfoTO();
		// The last column id, the colour, is kept in the data but not shown.
		infoTO.setInvisibleDataColumnIds(new String[] { columnIds[columnIds.length - 1] });
		infoTO.setColumnIds(columnIds);
		infoTO.setColumnWidths(columnWidths);
		infoTO.setDefaultColumnNames(columnNames);
		infoTO.setTreeStructure(false);
		infoTO.setShowHeaders(true);

		final BridgePropertiesGroup tableGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(CORRECTIONMARK_MAINTABLE_GROUP_ID), tableName);
		tableGroup.setUiConfigId(CorrectionDataModelConfigItem.BRIDGE_GROUP_PROOF_CORR_CORRECTIONS);
		tableGroup.setHidable(true);
		if (this.documentKey != null) {
			// if open from document corr mark table is after the certificates group.
			this.addPropertiesGroup(tableGroup, this.idWrapper.wrapGroupId(MAIN_GROUP_ID), this.idWrapper.wrapGroupId(CERTIF_DOCS_GROUP_ID));
		} else {
			// if open from element view corr mark table is added without a preceding group.
			this.addPropertiesGroup(tableGroup, this.idWrapper.wrapGroupId(MAIN_GROUP_ID), null);
		}

		IPropertyId propertyId = this.idWrapper.wrap(CorrDocBridgePropertyId.CorrectionMarkTable);

		ITablePropertyData<StructuredDataTO> table = FACTORY.createTablePropertyData(propertyId, infoTO, "");
		table.setConfigurationId(this.idWrapper.wrapSimple(CorrDocBridgePropertyId.CorrectionMarkTable).getPropertyId());

		table.getStructuredDataInfo().setDataId(propertyId.getPropertyId());
		// Copy and paste is disabled for the correction rows.
		table.setCopyNPasteEnabled(false);
		this.addToGroup(tableGroup.getObjectId(), table);
		return table;
	}

	/**
	 * @return All placed elements for the current document. E.g. elements with a bounding box
	 */
	public Map<ProKeyObj, PlacementData> getPlacedElements() {
		// Returns the live map, not a copy.
		return this.placedElements;
	}

	/**
	 * The row key is the temporary id of the mark in the data model. A mark with a positive
	 * getKorsdskeyi value is not copied and a message is shown; an unknown key does nothing. After
	 * a copy the table is rebuilt.
	 */
	private void copyCorrectionMark(StructuredDataTO originalRow) throws ComoException {
		String tempKey = originalRow.getKey();
		Map<Integer, KorData> corrMarks = this.corrDocDataModel.getCorrectionMarks();
		KorData origCorData = corrMarks.get(Integer.parseInt(tempKey));
		if (origCorData != null) {
			if (origCorData.getKorsdskeyi() > 0) {
				this.simpleDialog.showMessage(this.resMgr.getText(DialogResId.Lago), this.resMgr.getText(CorrectionsResId.CopyingCorrectionMarkForbidden), null);
				return;
			}
			this.corrDocDataModel.copyCorrectionMark(origCorData, true);
			this.refreshCorrectionMarkTable();
		}
	}

	/**
	 * The group starts empty and is inserted after the correction table group;
	 * setCorrMarkProperties() fills it.
	 */
	private PropertiesGroup createCorrectionMarkProperties() {
		String groupName = this.resMgr.getText(SquinchDlgResId.CorrectionMarkDetails);

		final BridgePropertiesGroup propertyGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(CORRECTIONMARK_PROPERTY_GROUP_ID), groupName);
		propertyGroup.setUiConfigId(CorrectionDataModelConfigItem.BRIDGE_GROUP_PROOF_CORR_CORRECTIONS_PROPERTIES);
		propertyGroup.setHidable(true);
		this.addPropertiesGroup(propertyGroup, this.idWrapper.wrapGroupId(MAIN_GROUP_ID), this.idWrapper.wrapGroupId(CORRECTIONMARK_MAINTABLE_GROUP_ID));

		return propertyGroup;
	}

	/**
	 * Inserted after the properties group, so the order under the main group is table, properties,
	 * comments.
	 */
	private PropertiesGroup createCorrectionMarkComments() {
		String groupName = this.resMgr.getText(JobsListResId.CommentTab);
		BridgePropertiesGroup propertyGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(CORRECTIONMARK_COMMENTS_GROUP_ID), groupName);
		propertyGroup.setUiConfigId(CorrectionDataModelConfigItem.BRIDGE_GROUP_PROOF_CORR_COMMENTS);
		propertyGroup.setHidable(true);
		this.addPropertiesGroup(propertyGroup, this.idWrapper.wrapGroupId(MAIN_GROUP_ID), this.idWrapper.wrapGroupId(CORRECTIONMARK_PROPERTY_GROUP_ID));

		return propertyGroup;
	}

	/**
	 * Shows the selected share's weight as a rounded percent, e.g. 0.333 shows 33. isInitializing
	 * is set while writing, so processEditedShareChanged() is not triggered.
	 */
	private void fillEditedShare() {
		this.isInitializing = true;
		SpzData share = this.getSelectedShare();
		if (share != null) {
			this.editedShare.setValue((int) Math.round(share.getSpzwgtf() * ONE_HUNDRED));
		} else {
			this.editedShare.setValue(0);
		}
		// Read-only if the component holds a single element or no share is selected
		this.editedShare.setReadOnly(this.elementSubTable.getRowData().size() == 1 || share == null);
		this.isInitializing = false;
	}

	/**
	 * Applies the percent from the share editor to the selected share, e.g. 40 becomes 0.4,
	 * recalculates all element areas, refreshes the element's rows in three tables, reselects the
	 * element and then updates the change flag and validation. Returns early without both
	 * selections, a matching share or a value.
	 */
	private void processEditedShareChanged() {
		List<String> componentSel = this.componentMainTable.getValue();
		List<String> elementSel = this.elementSubTable.getValue();
		if (componentSel == null || componentSel.isEmpty() || elementSel == null || elementSel.isEmpty()) {
			return;
		}
		SpzData share = this.getSelectedShare();
		if (share == null || this.editedShare.getValue() == null) {
			return;
		}
		// The 100.d divisor avoids integer division, which would turn 40 / 100 into 0.
		share.setSpzwgtf(this.editedShare.getValue() / 100.d);
		this.recalculateElementAreas();
		ProData element = this.elements.get(new ProKeyObj(share.getSpzprokeyi(), share.getSpzkavkeyi()));
		if (element != null) {
			// NOTE: use setRowDataToUpdate(List) instead of updateRow(StructuredDataTO) method
			// in order to execute the ValueChange event of table (if something has changed).
			// It means that we imitate the editing in table.
			this.elementSubTable.setRowDataToUpdate(Arrays.asList(StructuredDataTOConverter.createElementTableRow(this.areas, element, share, this.settings, this.unitFormat, this.percentFormat)));
			this.elementMainTable.setRowDataToUpdate(Arrays.asList(StructuredDataTOConverter.createElementTableRow(this.areas, element, null, this.settings, this.unitFormat, this.percentFormat)));
			this.elementRatingTable.setRowDataToUpdate(Arrays.asList(StructuredDataTOConverter.createElementRatingTableRow(element, this.settings, this.unitFormat, this.percentFormat)));
			// Reselecting the element keeps the sub table selection that the edit belongs to.
			this.elementSubTable.setValue(Arrays.asList(new String[] { Integer.toString(element.getProkeyi()) }));
		}
		this.updateChangeFlag();
		this.updateValidationState();
	}

	/**
	 * Returns the first share whose element key matches the element sub table selection and whose
	 * area key matches the component main table selection; null if either selection is empty or no
	 * share matches.
	 */
	private SpzData getSelectedShare() {
		SpzData selShare = null;
		List<String> componentSel = this.componentMainTable.getValue();
		List<String> elementSel = this.elementSubTable.getValue();
		if (componentSel != null && !componentSel.isEmpty() && elementSel != null && !elementSel.isEmpty()) {
			Integer intAreaKey = Integer.parseInt(componentSel.get(0));
			Integer intElementKey = Integer.parseInt(elementSel.get(0));
			for (SpzData share : this.areaShares) {
				if (share.getSpzprokeyi() == intElementKey && share.getSpzsrfkeyi() == intAreaKey) {
					selShare = share;
					break;
				}
			}
		}
		return selShare;
	}

	/**
	 * Shows the selected element's rating rounded to decimalPlacesCount digits: 0.123456 with two
	 * places gives 12.3456 * 100 = 1234.56, rounded to 1235, then divided by 100 to give 12.35.
	 * Without a selection both editors show 0 and are read-only; isInitializing keeps
	 * propertyChanged() from reacting.
	 */
	private void fillEditedElementRatingControls() {
		this.isInitializing = true;
		ProData element = this.getSelectedElementRating();
		if (element != null) {
			this.editedElementRating
					.setValue(Math.round(element.getProrarf() * ONE_HUNDRED * Math.pow(10, this.settings.decimalPlacesCount)) / Math.pow(10, this.settings.decimalPlacesCount));
			this.editedElementPlacementNumber.setValue((int) element.getProapns());
		} else {
			this.editedElementRating.setValue(0.d);
			this.editedElementPlacementNumber.setValue(0);
		}
		this.editedElementRating.setReadOnly(element == null);
		this.editedElementPlacementNumber.setReadOnly(element == null);
		this.isInitializing = false;
	}

	/**
	 * Applies the rating editor (isRating true) or the placement number editor to the selected
	 * element, then updates the overlay rating, the table row, the change flag, the summary and
	 * validation. It is only reached through listeners registered in document proofing, so the
	 * document-only items it uses exist.
	 */
	private void processEditedElement(boolean isRating) {
		ProData element = this.getSelectedElementRating();
		if (element == null) {
			return;
		}
		if (isRating) {
			// Reference area per page, e.g. a total of 2000 over two pages gives 1000; a rating of
			// 25 then stores 0.25 and an absolute area of 250.
			double refArea = this.calculateTotalArea() / (this.spreadLastPage - this.spreadFirstPage + 1);
			double newRelativeRating;
			if (this.editedElementRating.getValue() != null) {
				newRelativeRating = this.editedElementRating.getValue() / ONE_HUNDRED;
			} else {
				newRelativeRating = 0.d;
			}
			element.setProraaf(refArea * newRelativeRating);
			element.setProrarf(newRelativeRating);
		} else {
			if (this.editedElementPlacementNumber.getValue() != null) {
				// Stored as a short, which the editor's validator limits to 32767.
				element.setProapns(this.editedElementPlacementNumber.getValue().shortValue());
			} else {
				element.setProapns((short) 0);
			}
		}

		// Update the 'Element ratings' property
		List<ElementRatingTO> ratings = this.elementRatings.getValue();
		for (ElementRatingTO rating : ratings) {
			if (rating.getProKey() != element.getProkeyi()) {
				continue;
			}
			rating.setName(element.getProapns() + " - " + element.getProbezc());
			rating.setAbsoluteArea(this.unitFormat.format(SquinchUtils.convertArea(this.settings, element.getProraaf())) + " " + this.unitName);
			rating.setRelativeArea(this.percentFormat.format(element.getProrarf() * ONE_HUNDRED) + " %");
			rating.setRelativeAreaPercent((int) Math.round(element.getProrarf() * ONE_HUNDRED));

			break;
		}
		this.elementRatings.setValue(ratings);
		// NOTE: use setRowDataToUpdate(List) instead of updateRow(StructuredDataTO) method
		// in order to execute the ValueChange event of table (if something has changed).
		// It means that we imitate the editing in table.
		this.elementRatingTable.setRowDataToUpdate(Arrays.asList(StructuredDataTOConverter.createElementRatingTableRow(element, this.settings, this.unitFormat, this.percentFormat)));
		// The edited row is selected again after its row data was replaced.
		this.elementRatingTable.setValue(Arrays.asList(new String[] { Integer.toString(element.getProkeyi()) }));
		this.updateChangeFlag();
		this.updateElementRatingInfo();
		this.updateValidationState();
		// Marked dirty only after the tables and flags have been updated.
		this.isElementRatingDirty = true;
	}

	private ProData getSelectedElementRating() {
		ProData element = null;
		List<String> elementSel = this.elementRatingTable.getValue();
		if (elementSel != null && !elementSel.isEmpty()) {
			// Built with the document's variant key, since the rating table exists only in
			// document proofing.
			ProKeyObj elementKey = new ProKeyObj(Integer.parseInt(elementSel.get(0)), this.documentKey.getDokkavkeyi());
			element = this.elements.get(elementKey);
		}

		return element;
	}

	private void updateChangeFlag() {
		// The flag is true while any share or element differs from its original, using list and
		// map equality.
		this.changeFlag.setValue(!this.originalAreaShares.equals(this.areaShares) || !this.originalElements.equals(this.elements));
	}

	/**
	 * Adds area times share weight per element and stores the sum and the sum divided by the
	 * reference area per page. Example: half of an area of 400 plus all of an area of 100 gives
	 * 300; with a reference area of 1000 the relative value is 0.3. Elements without counted
	 * shares keep their previous values.
	 */
	private void recalculateElementAreas() {
		double refArea = this.calculateTotalArea() / (this.spreadLastPage - this.spreadFirstPage + 1);
		Map<ProKeyObj, Double> eleAreas = new HashMap<>();
		for (SpzData share : this.areaShares) {

			// The element key uses the document's variant key, not the share's variant key.
			ProKeyObj eleKey = new ProKeyObj(share.getSpzprokeyi(), this.documentKey.getDokkavkeyi());
			SrfData area = this.areas.get(new SrfKeyObj(share.getSpzsrfkeyi()));
			if (this.settings.eleAreaMode != EleAreaCalcModeEnum.ELEAREA_MODE_WITHPAGEELE && (area.getSrfflgi() & CompAreaFlagsEnum.SRF_OWNERISPAGEELE.value) != 0) {
				continue; // Exclude the element area if it is the owner of a component and the flag is not active!
			}
			Double areaValue = eleAreas.get(eleKey);
			if (areaValue == null) {
				areaValue = area.getSrfaref() * share.getSpzwgtf();
			} else {
				areaValue += area.getSrfaref() * share.getSpzwgtf();
			}
			eleAreas.put(eleKey, areaValue);
		}
		for (ProKeyObj eleKey : eleAreas.keySet()) {
			ProData element = this.elements.get(eleKey);
			Double areaValue = eleAreas.get(eleKey);
			// Every element with counted shares is expected in the elements map.
			element.setProaraf(areaValue);
			element.setProarrf(areaValue / refArea);
		}
	}

	/**
	 * The page-size mode uses width times height; the two element modes add up the areas and skip
	 * page-element owner areas unless WITHPAGEELE is set.
	 */
	private double calculateTotalArea() {
		double refArea = 0.d;
		if (this.settings.eleAreaMode == EleAreaCalcModeEnum.ELEAREA_MODE_PAGESIZE) {
			refArea = this.pageWidth * this.pageHeight;
		} else if (this.settings.eleAreaMode == EleAreaCalcModeEnum.ELEAREA_MODE_NOPAGEELE || this.settings.eleAreaMode == EleAreaCalcModeEnum.ELEAREA_MODE_WITHPAGEELE) {
			for (SrfData area : this.areas.values()) {
				if (this.settings.eleAreaMode != EleAreaCalcModeEnum.ELEAREA_MODE_WITHPAGEELE && (area.getSrfflgi() & CompAreaFlagsEnum.SRF_OWNERISPAGEELE.value) != 0) {
					continue; // Exclude the element area if it is the owner of a component and the flag is not active!
				}
				refArea += area.getSrfaref();
			}
		}
		// Any other mode leaves the reference area at 0
		return refArea;
	}

	/**
	 * Builds an element or component table with its group. The column count is 3 for
	 * ComponentMainTable and 4 for the other tables; names are set here at index 0, 1 and the last
	 * index, and index 2 only for element tables.
	 */
	private ITablePropertyData<StructuredDataTO> createTable(CorrDocBridgePropertyId id, ResourceMgr resMgr, IPropertyDataFactory factory) {
		String tableName;
		String tableGroupId;
		String[] columnIds;
		int[] columnWidths;
		int columnCount;
		String[] columnNames;
		columnCount = id == CorrDocBridgePropertyId.ComponentMainTable ? 3 : 4;
		columnNames = new String[columnCount];

		switch (id) {
			case ElementMainTable:
			case ElementSubTable:
				tableName = resMgr.getText(SquinchDlgResId.Elements);
				tableGroupId = id == CorrDocBridgePropertyId.ElementMainTable ? ELEMENT_MAINTABLE_GROUP_ID : ELEMENT_SUBTABLE_GROUP_ID;
				columnIds = new String[] { COLUMN_NAME, COLUMN_AREA, COLUMN_SHARE, COLUMN_ID };
				columnWidths = new int[] { 180, 80, 40, 60 };
				columnNames[2] = resMgr.getText(SquinchDlgResId.PageShare);
				break;
			case ComponentMainTable:
			case ComponentSubTable:
				tableName = resMgr.getText(SquinchDlgResId.Components);
				tableGroupId = id == CorrDocBridgePropertyId.ComponentMainTable ? COMPONENT_MAINTABLE_GROUP_ID : COMPONENT_SUBTABLE_GROUP_ID;
				columnIds = new String[] { COLUMN_NAME, COLUMN_AREA, COLUMN_ID };
				columnWidths = new int[] { 180, 80, 60 };
				break;
			default:
				tableName = "";
				tableGroupId = "";
				columnIds = new String[0];
				columnWidths = new int[0];
				break;
		}

		columnNames[0] = resMgr.getText(SquinchDlgResId.Name);
		// The area header includes the unit name chosen in the constructor.
		columnNames[1] = resMgr.getText(SquinchDlgResId.Area) + " (" + this.unitName + ")";
		columnNames[columnNames.length - 1] = resMgr.getText(SquinchDlgResId.Id);

		StructuredDataInfoTO infoTO = new StructuredDataInfoTO();
		infoTO.setColumnIds(columnIds);
		infoTO.setColumnWidths(columnWidths);
		infoTO.setDefaultColumnNames(columnNames);
		infoTO.setTreeStructure(false);
		infoTO.setShowHeaders(true);

		final BridgePropertiesGroup tableGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(tableGroupId), tableName);
		tableGroup.setUiConfigId(CorrectionDataModelConfigItem.BRIDGE_GROUP_PROOF_CORR_ELEMENTS);
		// Outside the old UI the sub tables are created but not added to the model; the table is
		// still returned and is filled like the others.
		boolean doPropagate = this.isVaadinOld ||
				// Outside the old UI the element and component sub tables are not added to the model
				(!this.isVaadinOld &&
						!CorrDocBridgePropertyId.ElementSubTable.equals(id)
						&& !CorrDocBridgePropertyId.ComponentSubTable.equals(id));

		if (doPropagate) {
			this.addPropertiesGroup(tableGroup, this.idWrapper.wrapGroupId(MAIN_GROUP_ID), null);
		}
		IPropertyId tableId = this.idWrapper.wrap(id);
		ITablePropertyData<StructuredDataTO> table = factory.createTablePropertyData(tableId, infoTO, "");
		table.setConfigurationId(this.idWrapper.wrapSimple(id).getPropertyId());
		table.getStructuredDataInfo().setDataId(tableId.getPropertyId());
		if (doPropagate) {
			this.addToGroup(tableGroup.getObjectId(), table);
		}
		return table;
	}

	private void createCertifiedDocumentTable() {
		final BridgePropertiesGroup certTableGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(CERTIF_DOCS_GROUP_ID), this.resMgr.getText(DocumentsGroupViewResId.DocumentsGroupView_certDocsTabName));
		certTableGroup.setUiConfigId(CorrectionDataModelConfigItem.BRIDGE_GROUP_PROOF_CORR_CERTIFS);
		this.addPropertiesGroup(certTableGroup, this.idWrapper.wrapGroupId(MAIN_GROUP_ID), null);
		IPropertyId tableId = this.idWrapper.wrap(CorrDocBridgePropertyId.CertifiedDocumentsTable);
		this.certifData = this.dbAcc.createCertificatesTable(tableId, this.resMgr.getText(CertifDocListResId.TextForEmptyDisplay));
		this.certifData.setConfigurationId(this.idWrapper.wrapSimple(CorrDocBridgePropertyId.CertifiedDocumentsTable).getPropertyId());
		// Read-only in element proofing and when the KdcData key has a positive getKdcsdskeyi
		// value.
		this.certifData.setReadOnly(this.kdcKey == null || this.kdcKey.getKdcsdskeyi() > 0);
		this.addToGroup(this.idWrapper.wrapGroupId(CERTIF_DOCS_GROUP_ID), this.certifData);
	}

	private ITablePropertyData<StructuredDataTO> createElementRatingTable(IPropertyDataFactory factory) {
		// Eight columns: current and original area and share side by side, plus page range,
		// placement order and id.
		String[] columnIds = { COLUMN_NAME, COLUMN_PAGE_RANGE, COLUMN_AREA, COLUMN_AREA_ORIGINAL, COLUMN_SHARE, COLUMN_SHARE_ORIGINAL, COLUMN_PLACEMENT_ORDER, COLUMN_ID };
		String tableName = this.resMgr.getText(SquinchDlgResId.ElementRatings);
		int[] columnWidths = new int[] { 180, 60, 60, 20, 20, 20, 60, 20 };
		String[] columnNames = new String[8];
		columnNames[0] = this.resMgr.getText(SquinchDlgResId.Name);
		columnNames[1] = this.resMgr.getText(SquinchDlgResId.PageRange);
		columnNames[2] = this.resMgr.getText(SquinchDlgResId.Area) + " (" + this.unitName + ")";
		columnNames[3] = "Orig. " + this.resMgr.getText(SquinchDlgResId.Area) + " "  + "(" + this.unitName + ")";
		columnNames[4] = this.resMgr.getText(SquinchDlgResId.PageShare);
		columnNames[5] = "Orig. " + this.resMgr.getText(SquinchDlgResId.PageShare);
		columnNames[6] = this.resMgr.getText(SquinchDlgResId.PlacementOrder);
		columnNames[7] = this.resMgr.getText(SquinchDlgResId.Id);

		StructuredDataInfoTO infoTO = new StructuredDataInfoTO();
		infoTO.setColumnIds(columnIds);
		infoTO.setColumnWidths(columnWidths);
		infoTO.setDefaultColumnNames(columnNames);
		infoTO.setTreeStructure(false);
		infoTO.setShowHeaders(true);

		final BridgePropertiesGroup tableGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(ELEMENT_RATING_TABLE_GROUP_ID), tableName);
		this.addPropertiesGroup(tableGroup, this.idWrapper.wrapGroupId(MAIN_GROUP_ID), null);
		IPropertyId tableId = this.idWrapper.wrap(CorrDocBridgePropertyId.ElementRatingTable);
		ITablePropertyData<StructuredDataTO> table = factory.createTablePropertyData(tableId, infoTO, "");
		table.setConfigurationId(this.idWrapper.wrapSimple(CorrDocBridgePropertyId.ElementRatingTable).getPropertyId());
		table.getStructuredDataInfo().setDataId(tableId.getPropertyId());
		this.addToGroup(tableGroup.getObjectId(), table);
		return table;
	}

	/**
	 * Adds up rated (getProrarf) and original (getProarrf) relative areas. In total mode every
	 * element counts once; otherwise an element whose getProsnli equals the first spread page
	 * counts as left and every other element as right. The rated values use decimalPlacesCount
	 * digits and the original values none, e.g. with two places the format is "  %s: %.2f      %s:
	 * %.0f".
	 */
	private void updateElementRatingInfo() {
		double ratedRelArea1 = 0.d;
		double origRelArea1 = 0.d;
		double ratedRelArea2 = 0.d;
		double origRelArea2 = 0.d;

		for (ProData element : this.elements.values()) {
			if (this.isTotalElementRatingMode || element.getProsnli() == this.spreadFirstPage) {
				ratedRelArea1 += element.getProrarf();
				origRelArea1 += element.getProarrf();
			} else {
				ratedRelArea2 += element.getProrarf();
				origRelArea2 += element.getProarrf();
			}
		}

		String format = "  %s: %." + this.settings.decimalPlacesCount + "f      %s: %.0f";
		if (this.isTotalElementRatingMode) {
			this.elementRatingInfo.setValue(
					String.format(format,
						this.resMgr.getText(SquinchDlgResId.PageShare), ratedRelArea1 * ONE_HUNDRED,
						"Original " + this.resMgr.getText(SquinchDlgResId.PageShare), origRelArea1 * ONE_HUNDRED));
		} else {
			// The pattern is doubled so left and right values are shown on one line.
			format = format + "        " + format;
			this.elementRatingInfo.setValue(
					String.format(format,
						this.resMgr.getText(SquinchDlgResId.Left) + " " + this.resMgr.getText(SquinchDlgResId.PageShare), ratedRelArea1 * ONE_HUNDRED, "Original " + this.resMgr.getText(SquinchDlgResId.PageShare), origRelArea1 * ONE_HUNDRED,
						this.resMgr.getText(SquinchDlgResId.Right) + " " + this.resMgr.getText(SquinchDlgResId.PageShare), ratedRelArea2 * ONE_HUNDRED, "Original " + this.resMgr.getText(SquinchDlgResId.PageShare), origRelArea2 * ONE_HUNDRED));
		}
	}

	/**
	 * Adds up the share weights per area key and marks each row of the component main table: a sum
	 * of 1.0 within 1e-9 clears the attachment, e.g. 0.6 + 0.4, anything else sets "invalid". Only
	 * when every row passes is the rating table validator asked; its result is cached, or null
	 * when valid, and the final state is published through validationState.
	 */
	private void updateValidationState() {
		boolean isValid = true;
		Map<Integer, Double> weights = new HashMap<>();
		for (SpzData share : this.areaShares) {
			Double weight = weights.get(share.getSpzsrfkeyi());
			if (weight == null) {
				weights.put(share.getSpzsrfkeyi(), share.getSpzwgtf());
			} else {
				weights.put(share.getSpzsrfkeyi(), weight + share.getSpzwgtf());
			}
		}
		List<StructuredDataTO> rowData = this.componentMainTable.getRowData();
		for (StructuredDataTO row : rowData) {
			// A component counts as valid only when its share weights add up to 1.0, allowing
			// only for floating-point rounding. For example, 0.6 + 0.4 passes. Rows of other
			// components get the "invalid" attachment.
			if (Math.abs(weights.get(Integer.parseInt(row.getKey())) - 1.d) < 1e-9) {
				row.setAttachment("");
			} else {
				row.setAttachment("invalid");
				isValid = false;
			}
		}
		// Rows are written back so the changed attachments reach the table.
		this.componentMainTable.setRowDataToUpdate(rowData);

		if (isValid) {
			isValid = this.elementRatingTable.getValidationResult().getState() == IValidationResult.State.VALID;
			this.validationResult = isValid ? null : this.elementRatingTable.getValidationResult();
		}
		this.validationState.setValue(isValid);
	}

	/**
	 * Unboxes the list into an int array in the same order.
	 */
	private static int[] convertIntegerList(List<Integer> list) {
		return list.stream().mapToInt(Integer::intValue).toArray();
	}

	/**
	 * Returns a new list, so callers can change it without affecting the base model.
	 */
	@Override
	public List<IPropertyId> getAllProperties() {
		return new ArrayList<>(super.getAllProperties());
	}

	/**
	 * No other property needs to be submitted when a property changes.
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		return Collections.emptyList();
	}

	/** @return The validation result for the table "Element ratings". Will return null if there is no validation error. */
	public IValidationResult getValidationResult() {
		// Null also before updateValidationState() has found a rating error.
		return this.validationResult;
	}

	/**
	 * Sorts rows ascending by an integer: the row key when isEle is true, otherwise the
	 * second-to-last column of the row data. Keys that are not numeric throw a
	 * NumberFormatException. The correction mark table is also sorted with isEle true, i.e. by its
	 * temporary ids.
	 */
	private static final class RowComparator implements Comparator<StructuredDataTO> {
		private final boolean isEle;

		private RowComparator(boolean isEle) {
			this.isEle = isEle; // true - elements, false - components
		}

		@Override
		public int compare(StructuredDataTO o1, StructuredDataTO o2) {
			int key1 = this.isEle ? Integer.parseInt(o1.getKey()) : Integer.parseInt(o1.getColumnData()[o1.getColumnData().length - 2]);
			int key2 = this.isEle ? Integer.parseInt(o2.getKey()) : Integer.parseInt(o2.getColumnData()[o2.getColumnData().length - 2]);
			return key1 < key2 ? -1 : key1 == key2 ? 0 : 1;
		}
	}

	private static final class RatingsValidator implements IValidator<List<String>> {
		/**
		 * Relative areas are fractions, so 0.01 allows one percentage point.
		 */
		private static final double TOLERANCE = 0.01;
		private final Map<ProKeyObj, ProData> elements;
		private final SquinchSettings settings;
		private final int spreadLen;
		private final Locale locale;

		private RatingsValidator(Map<ProKeyObj, ProData> elements, SquinchSettings settings, int spreadLen, Locale locale) {
			this.elements = elements;
			this.settings = settings;
			this.spreadLen = spreadLen;
			this.locale = locale;
		}

		/**
		 * Checks the sum of the rated relative areas of all current elements; an empty map is
		 * valid. In page-size mode the sum must lie between the original sum minus 0.01 and the
		 * page count plus 0.01; in the other modes it must equal the page count within 0.01. For
		 * two pages, 1.995 passes and 1.9 fails.
		 */
		@Override
		public IValidationResult validate(IPropertyData<List<String>> value) {
			if (this.elements.isEmpty()) {
				return ValidationResult.valid();
			}
			double origRelArea = 0.d;
			double ratedRelArea = 0.d;
			for (ProData element : this.elements.values()) {
				origRelArea += element.getProarrf();
				ratedRelArea += element.getProrarf();
			}
			IValidationResult result = ValidationResult.valid();
			NumberFormat floatFormat = NumberFormat.getInstance(this.locale);
			floatFormat.setMaximumFractionDigits(this.settings.decimalPlacesCount);
			if (this.settings.eleAreaMode == EleAreaCalcModeEnum.ELEAREA_MODE_PAGESIZE) {
				if (ratedRelArea > this.spreadLen + TOLERANCE || ratedRelArea < origRelArea - TOLERANCE) {
					// The placeholders {0}, {1} and {2} are replaced in order with the original
					// sum, the page maximum and the rated sum, all in percent.
					result = ValidationResult.invalid(ResourceMgr.getInstance(this.locale).getText(SquinchDlgResId.ErrMsg_WrongRatingSumRangeValue).replaceFirst("\\{0\\}", floatFormat.format(origRelArea * ONE_HUNDRED)).replaceFirst("\\{1\\}", Integer.toString(this.spreadLen * ONE_HUNDRED)).replaceFirst("\\{2\\}", floatFormat.format(ratedRelArea * ONE_HUNDRED)));
				}
			} else {
				if (Math.abs(this.spreadLen - ratedRelArea) > TOLERANCE) {
					result = ValidationResult.invalid(ResourceMgr.getInstance(this.locale).getText(SquinchDlgResId.ErrMsg_WrongRatingSumValue).replaceFirst("\\{0\\}", Integer.toString(this.spreadLen * ONE_HUNDRED)).replaceFirst("\\{1\\}", floatFormat.format(
							ratedRelArea * ONE_HUNDRED)));
				}
			}
			return result;
		}
	}

	private class ModeChangeListener implements IPropertyChangeListener {
		/**
		 * Only real value changes switch the visible groups.
		 */
		@Override
		public void propertyChanged(PEPropertyChangeEvent event) {
			if (event.isValueChanged()) {
				CorrDocBridgeMode value = CorrDocBridgeModel.this.mode.getValue();
				CorrDocBridgeModel.this.setBridgeMode(value);
			}
		}
	}

	/**
	 * Marks a row in the correction mark table as selected.
	 *
	 * @param tempCorrId id
	 */
	public void corrMarkSelectionChanged(int tempCorrId) {
		List<String> selection = new ArrayList<>();
		selection.add(Integer.toString(tempCorrId));
		// The value is set only when it differs, so a repeated selection fires no change event.
		if (!selection.equals(this.correctionTable.getValue())) {
			this.correctionTable.setValue(selection);
		}
		this.setCorrMarkProperties(tempCorrId);
	}

	/** Sets the various properties in the property editor for the correction mark table. */
	public void setCorrMarkProperties(Integer tempCorrId) {
		// Returns early for the mark already shown. Otherwise it remembers the previous id,
		// rebuilds twelve read-only items and fills them only for a known mark (ids above
		// Integer.MIN_VALUE); then it loads the comments, which first saves pending comments under
		// the previous id.
		if (tempCorrId.equals(this.currentTempCorrId)) {
			return;
		}
		this.tempCorrID = this.currentTempCorrId;
		this.currentTempCorrId = tempCorrId;
		this.correctionMarkProperties.removeAllChildren();
		IPropertyData<String> shortName = FACTORY.createTextData(EditCorrectionPropertyId.ShortName);
		shortName.setDefaultName(this.resMgr.getText(CorrectionsResId.Title));
		shortName.setReadOnly(true);

		IPropertyData<String> assignment = FACTORY.createTextData(EditCorrectionPropertyId.Assignment);
		assignment.setDefaultName(this.resMgr.getText(CorrectionsResId.Assignment));
		assignment.setReadOnly(true);

		IPropertyData<String> info = FACTORY.createTextData(EditCorrectionPropertyId.Info);
		info.setDefaultName(this.resMgr.getText(CorrectionsResId.Description));
		info.setReadOnly(true);

		IPropertyData<String> numberLabel = FACTORY.createTextData(EditCorrectionPropertyId.NumberLabel);
		numberLabel.setDefaultName(this.resMgr.getText(CorrectionsResId.NumberLabel));
		numberLabel.setReadOnly(true);

		IPropertyData<Boolean> globalCheckbox = FACTORY.createBooleanData(EditCorrectionPropertyId.GlobalCheckbox);
		globalCheckbox.setDefaultName(this.resMgr.getText(CorrectionsResId.Global));
		globalCheckbox.setReadOnly(true);

		IPropertyData<String> createdBy = FACTORY.createTextData(EditCorrectionPropertyId.CreatedBy);
		createdBy.setDefaultName(this.resMgr.getText(CorrectionsResId.CreatedBy));
		createdBy.setReadOnly(true);

		IPropertyData<String> createdOn = FACTORY.createTextData(EditCorrectionPropertyId.CreatedOn);
		createdOn.setDefaultName(this.resMgr.getText(CorrectionsResId.CreatedAt));
		createdOn.setReadOnly(true);

		IPropertyData<String> changedOn = FACTORY.createTextData(EditCorrectionPropertyId.ChangedOn);
		changedOn.setDefaultName(this.resMgr.getText(CorrectionsResId.ChangedAt));
		changedOn.setReadOnly(true);

		IPropertyData<Boolean> processed = FACTORY.createBooleanData(EditCorrectionPropertyId.ProcessedCheckbox);
		processed.setDefaultName(this.resMgr.getText(CorrectionsResId.Processed));
		processed.setReadOnly(true);

		IPropertyData<String> processedBy = FACTORY.createTextData(EditCorrectionPropertyId.ProcessedBy);
		processedBy.setDefaultName(this.resMgr.getText(CorrectionsResId.ProcessedBy));
		processedBy.setReadOnly(true);

		IPropertyData<String> processedOn = FACTORY.createTextData(EditCorrectionPropertyId.ProcessedOn);
		processedOn.setDefaultName(this.resMgr.getText(CorrectionsResId.ProcessedAt));
		processedOn.setReadOnly(true);

		IPropertyData<String> docStatus = FACTORY.createTextData(EditCorrectionPropertyId.Status);
		docStatus.setDefaultName(this.resMgr.getText(CorrectionsResId.CorrDocumentStatus));
		docStatus.setReadOnly(true);
		KorData correction = null;
		// Integer.MIN_VALUE means no mark, so the items stay empty.
		if (tempCorrId > Integer.MIN_VALUE) {
			correction = this.corrDocDataModel.getCorrectionMarks().get(tempCorrId);
			if (correction != null) {
				CMDate cmDate = CMDate.getInstance(locale);
				shortName.setValue(correction.getKorbezc());
				// Any other mark type leaves the assignment empty.
				switch (KorTypeEnum.getEnum(correction.getKortyps())) {
					case COMPONENT:
						assignment.setValue(this.resMgr.getText(CorrectionsResId.Component));
						break;
					case ELEMENT:
						assignment.setValue(this.resMgr.getText(CorrectionsResId.Element));
						break;
					case DOCUMENT:
						assignment.setValue(this.resMgr.getText(CorrectionsResId.Document));
						break;
					default:
						break;
				}
				info.setValue(correction.getKorinfc());
				numberLabel.setValue(Short.toString(correction.getKorshas()));
				// A mark counts as global when its getKorvarkeyi value is 0.
				globalCheckbox.setValue(correction.getKorvarkeyi() == 0);
				createdBy.setValue(correction.getKorbnac());
				createdOn.setValue(cmDate.datetimeToString(correction.getKordatd()));
				// Processed when getKorflfs is not zero.
				processed.setValue(correction.getKorflfs() != 0);
				processedBy.setValue(correction.getKorbnec());
				processedOn.setValue(cmDate.datetimeToString(correction.getKordfsd()));
				changedOn.setValue(cmDate.datetimeToString(correction.getKordted()));
				docStatus.setValue(this.corrDocDataModel.getStatusNameFromFilter(correction.getKorstakeys()));
			}
		}
		this.correctionMarkProperties.addPropertyData(shortName);
		this.correctionMarkProperties.addPropertyData(assignment);
		this.correctionMarkProperties.addPropertyData(info);
		this.correctionMarkProperties.addPropertyData(numberLabel);
		this.correctionMarkProperties.addPropertyData(globalCheckbox);
		this.correctionMarkProperties.addPropertyData(createdBy);
		this.correctionMarkProperties.addPropertyData(createdOn);
		this.correctionMarkProperties.addPropertyData(changedOn);
		this.correctionMarkProperties.addPropertyData(processed);
		this.correctionMarkProperties.addPropertyData(processedBy);
		this.correctionMarkProperties.addPropertyData(processedOn);
		this.correctionMarkProperties.addPropertyData(docStatus);

		this.setCorrectionComments(correction, this.tempCorrID);
	}

	/**
	 * Saves the pending comments of the previous mark, empties the comments group and, for a known
	 * mark, creates a new comments item with an option menu for delete and whole text plus two
	 * listeners. ComoException while loading is logged and leaves the group empty.
	 */
	private void setCorrectionComments(KorData correction, int tempCorrID) {
		this.saveCorrectionComments(tempCorrID);
		this.correctionMarkComments.removeAllChildren();
		if (correction != null) {
			try {
				IPropertiesGroupAction commentOptions = FACTORY.createAction(CORRECTIONMARK_COMMENTS_OPTIONS_ID, "extra-dot-button",
						this.resMgr.getText(CorrectionsResId.CorrectionCommentOptions));
				ArrayList<IMenuOption> options = new ArrayList<>();
				options.add(MenuOption.createMenuOption(this.resMgr.getText(CorrectionsResId.DeleteCorrectionComment), CorrectionsResId.DeleteCorrectionComment.name()));
				options.add(MenuOption.createMenuOption(this.resMgr.getText(CorrectionsResId.CorrectionCommentWholeText), CorrectionsResId.CorrectionCommentWholeText.name()));
				commentOptions.setAdditionalOptions(options);
				final DocumentRightsChecker docRC = this.dbAcc.getRightsChecker().createDocumentRightsChecker();
				List<CommentTO> comments = this.dbAcc.getCorrectionComments(correction, this.locale);
				// Keeps comments with key 0 and stored comments that belong to a stored mark.
				List<CommentTO> comments2 = comments.stream().filter(v -> v.getKey() == 0 || (v.getKey() > 0 && v.getCorrectionKey() > 0)).collect(Collectors.toList());
				this.commentsPE = FACTORY.createCorrectionCommentsData(EditCorrectionPropertyId.Comments, commentOptions);
				this.commentsPE.setNeverLightWay(true);
				this.commentsPE.setValue(comments2);
				// Read-only when the mark has a positive getKorsdskeyi value or the rights checker
				// denies creating corrections; the checker is told whether the layout variant is
				// the document's current one and whether the mark is global.
				boolean readOnly = correction.getKorsdskeyi() > 0 || !docRC.mayCreateCorrection(this.documentKey,
						this.layoutVariant.getDvakeyi() == this.documentData.getDokdvakeyi(),
						correction.getKorvarkeyi() == 0);
				this.commentsPE.setReadOnly(readOnly);
				commentOptions.addListener(event -> {
					// Events without a menu option or without a CommentTO as data are ignored.
					if (event == null || event.getAdditionalOption() == null) {
						return;
					}
					ITransferObject transferObject = event.getData();
					if (!(transferObject instanceof CommentTO)) {
						return;
					}
					CommentTO commentFromEvent = (CommentTO) transferObject;
					Date dbTime = this.dbAcc.getCurrentDBTime();
					if (CorrectionsResId.DeleteCorrectionComment.name().equals(event.getAdditionalOption().getObjectId())) {
						// Only stored, deletable comments that are not yet marked deleted can be
						// deleted.
						if (commentFromEvent.getKey() == 0 || !commentFromEvent.isMayDelete() || commentFromEvent.isDeleted()) {
							return;
						}
						AbstractSimpleDialog.IButtonClickListener markDeletedOrDelete = type -> {
							if (IPEDialog.ButtonId.OK.equals(type)) {
								// A comment already marked deleted is removed from the list and
								// deleted in the database at once; otherwise it is only marked
								// deleted with the database time and saved with the other pending
								// comments.
								if (commentFromEvent.isDeleted()) {
									List<CommentTO> fromUI = this.commentsPE.getValue();
									if (fromUI != null) {
										try {
											fromUI.remove(commentFromEvent);
											this.dbAcc.deleteCorrectionComments(Arrays.asList(commentFromEvent));
											this.commentsPE.setValue(fromUI);
										} catch (ComoException e1) {
											logAndThrowRTException("Cannot delete correction mark comment!", e1);
										}
									}
								} else {
									commentFromEvent.setDeleted(true);
									commentFromEvent.setChangedOn(dbTime);
									List<CommentTO> fromUI = this.commentsPE.getValue();
									this.setNewComments(fromUI);
								}
							}
						};
						this.simpleDialog.showConfirmDialog(this.resMgr.getText(PluginResId.Lago),
								this.resMgr.getText(CorrectionsResId.DeleteCorrectionCommentQuestion),
								markDeletedOrDelete);
					} else if (CorrectionsResId.CorrectionCommentWholeText.name().equals(event.getAdditionalOption().getObjectId())) {
						// A 550 by 400 popup shows the whole text; it can be edited only for an
						// own comment that is not deleted, and OK stores a changed text with the
						// database time as a pending change.
						PropertiesGroup group = PropertiesGroup.createLayoutGroup(CorrectionsResId.CorrectionCommentWholeText.name() + "_Group");
						group.setWidth(550);
						group.setHeight(400);
						group.setHorizontalVertical(false);
						group.setUseSpacingBetweenItems(false);
						ITypedPropertyData<String> wholeText = FACTORY
								.createMultilineTextData(DefaultPropertyId
										.valueOf(CorrectionsResId.CorrectionCommentWholeText.name()));
						wholeText.setPercentWidth(100);
						wholeText.setPercentHeight(100);
						wholeText.setValue(commentFromEvent.getText());
						wholeText.setReadOnly(commentFromEvent.isDeleted() || !commentFromEvent.isOwnComment());
						group.addPropertyData(wholeText);
						IPopupWindowView popup = this.simpleDialog.showCustomDialog(
								this.resMgr.getText(PluginResId.Lago), group,
								AbstractSimpleDialog.OK_CANCEL, type -> {
									if (IPEDialog.ButtonId.OK.equals(type) && wholeText.getValue() != null
											&& !wholeText.getValue().equals(commentFromEvent.getText())) {
										commentFromEvent.setText(wholeText.getValue());
										commentFromEvent.setChangedOn(dbTime);
										List<CommentTO> fromUI = this.commentsPE.getValue();
										this.setNewComments(fromUI);
									}
								});
						// OK is disabled when the text is read-only.
						popup.setEnabled(IPEDialog.ButtonId.OK, !wholeText.isReadOnly());
					}
				});
				this.addToGroup(this.correctionMarkComments.getId(), this.commentsPE);
				// On each change, stored comments marked dirty by the editor that lack a created
				// or changed time get the database time; only when a time was added are the
				// comments stored as pending changes.
				this.commentsPE.addPropertyChangeListener(event -> {
					List<CommentTO> fromUI = this.commentsPE.getValue();
					if (fromUI != null) {
						Date dbTime = this.dbAcc.getCurrentDBTime();
						AtomicBoolean changed = new AtomicBoolean(false);
						fromUI.forEach(comment -> {
							// The creation time is kept when present; the change time is set in
							// every case that enters this branch.
							if (comment.getKey() != 0 && comment.isDirty()) { // dirty is set by the PEs to indicate the change
								if ((comment.getChangedOn() == null || comment.getCreatedOn() == null) && dbTime != null) {
									if (comment.getCreatedOn() == null) {
										comment.setCreatedOn(dbTime);
									}
									comment.setChangedOn(dbTime);
									changed.set(true);
								}
							}
						});
						if (changed.get()) {
							this.setNewComments(fromUI);
						}
					}
				});
			} catch (ComoException e) {
				Logger.APPLICATION.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Shows the groups belonging to the given bridge mode and removes the other squinch groups from the model. The
	 * certificates group is always shown.
	 *
	 * @param mode bridge mode
	 */
	public void setBridgeMode(CorrDocBridgeMode mode) {
		// Squinch groups are shown only when the proof configuration enables them and the mode
		// matches; e.g. ELEMENTS shows the element main table group and removes the component and
		// rating groups.
		boolean isSquichEnabled = this.proofConfig.isSquinchEnabled();
		this.updateGroupInModel(CERTIF_DOCS_GROUP_ID, true);

		boolean visible = CorrDocBridgeMode.COMPONENTS.equals(mode) && isSquichEnabled;
		this.updateGroupInModel(COMPONENT_MAINTABLE_GROUP_ID, visible);

		visible = CorrDocBridgeMode.ELEMENTS.equals(mode) && isSquichEnabled;
		this.updateGroupInModel(ELEMENT_MAINTABLE_GROUP_ID, visible);

		visible = CorrDocBridgeMode.ELEMENT_RATINGS.equals(mode) && isSquichEnabled;
		this.updateGroupInModel(ELEMENT_RATING_INFO_GROUP_ID, visible);
		this.updateGroupInModel(ELEMENT_RATING_TABLE_GROUP_ID, visible);
	}

	/**
	 * Restores the property items of a re-added group that has no children; the ids are matched
	 * with contains because stored group ids are wrapped.
	 */
	private void fillChildrenByNeed(PropertiesGroup group) {
		if (group != null && group.getChildren().isEmpty()) {
			if (group.getId().contains(COMPONENT_MAINTABLE_GROUP_ID)) {
				group.addPropertyData(this.componentMainTable);
			} else if (group.getId().contains(ELEMENT_MAINTABLE_GROUP_ID)) {
				group.addPropertyData(this.elementMainTable);
			} else if (group.getId().contains(ELEMENT_RATING_INFO_GROUP_ID)) {
				group.addPropertyData(this.elementRatingInfo);
			} else if (group.getId().contains(ELEMENT_RATING_TABLE_GROUP_ID)) {
				group.addPropertyData(this.elementRatingTable);
				group.addPropertyData(this.editedElementRating);
				group.addPropertyData(this.editedElementPlacementNumber);
			}
		}
	}

	/**
	 * To show a group, the group removed before is taken from the cache, its children are restored
	 * and it is added under the main group with no preceding group. To hide a group, it is removed
	 * and cached, keeping the first cached instance. A group that is not in the model and was
	 * never cached stays absent.
	 */
	private void updateGroupInModel(String id, boolean useInModel) {
		String groupId = this.idWrapper.wrapGroupId(id);
		PropertiesGroup group = this.getGroup(groupId);
		if (useInModel && group == null) {
			group = this.squinchGroups.get(groupId);
			if (group != null) {
				this.fillChildrenByNeed(group);
				this.addPropertiesGroup(group, this.idWrapper.wrapGroupId(MAIN_GROUP_ID), null);
			}
		} else if (!useInModel && group != null) {
			this.removePropertyGroup(groupId);
			if (!this.squinchGroups.containsKey(groupId)) {
				this.squinchGroups.put(groupId, group);
			}
		}
	}

	/**
	 * Ignored without a comments item or list; otherwise marks the comments as pending and sets
	 * the change flag.
	 */
	private void setNewComments(List<CommentTO> newComments) {
		if (this.commentsPE != null) {
			if (newComments != null) {
				this.isCommentsDirty = true;
				this.commentsPE.setValue(newComments);
				this.changeFlag.setValue(true);
			}
		}
	}

	/** Used to simply refresh the corrMark properties when the corrMark is saved but it is already selected */
	public void refreshCorrMarkProperties() {
		// The reset also saves pending comments under the current mark, because the switch to no
		// mark passes the current id as the previous one.
		int tempCorrId = this.currentTempCorrId;
		this.setCorrMarkProperties(Integer.MIN_VALUE); // reset the current temp Id
		if (tempCorrId != Integer.MIN_VALUE) {
			this.setCorrMarkProperties(tempCorrId); // to refresh the props in editor.
		}
	}

	/** Refreshes the correction mark table, taking the filtered corrections into account. */
	public void refreshCorrectionMarkTable() {
		// Builds table rows and export rows from the filtered stubs; stubs without a mark in the
		// data model are skipped. Table rows are sorted by key, while export rows keep the order
		// of the stubs.
		List<StructuredDataTO> rowsForTable = new ArrayList<>();
		List<StructuredDataTO> rowsforExport = new ArrayList<>();
		List<CorrectionStubTO> stubs = this.corrDocDataModel.getFilteredCorrectionStubs();
		Map<Integer, KorData> corrections = this.corrDocDataModel.getCorrectionMarks();
		for (CorrectionStubTO stub : stubs) {
			KorData correction = corrections.get(stub.getTempCorrId());
			if (correction != null) {
				rowsforExport.add(StructuredDataTOConverter.createCorrectionMarkExportRow(this.corrDocDataModel, this.tableStructuredData, correction, locale));
				rowsForTable.add(StructuredDataTOConverter.createCorrectionMarkTableRow(correction, stub, this.resMgr));
			}
		}
		Collections.sort(rowsForTable, new RowComparator(true));
		this.correctionTable.setRowData(rowsForTable);
		this.tableStructuredData.setRowData(rowsforExport);
	}

	/**
	 * Sets or removes the check of an element.
	 *
	 * @param elementKey element key
	 * @param checked checked
	 */
	public void markElement(ProKeyObj elementKey, boolean checked) {
		// Sets or clears the checked bit of a loaded element, marks the model changed and rebuilds
		// the overlays; unknown keys are only logged. The change flag ends up true even when the
		// bit matches the original again.
		ProData element = this.elements.get(elementKey);
		if (element != null) {
			element.setProflgi(ProFlags.setElementChecked(element.getProflgi(), checked));
			this.updateChangeFlag();
			this.dirty = true;
			this.changeFlag.setValue(true);
			this.initElementCheckedOverlays();
		} else {
			Logger.APPLICATION.info("Trying to toggle non existing Element " + elementKey);
		}
	}

	/**
	 * Is used to check if a element was already marked as checked
	 *
	 * @param elementKey key
	 * @return true if the element is marked as checked
	 */
	public boolean isElementMarkedAsChecked(ProKeyObj elementKey) {
		boolean alreadyChecked = false;
		// An unknown element reports false and is logged.
		ProData element = this.elements.get(elementKey);
		if (element != null) {
			alreadyChecked = ProFlags.isElementChecked(element.getProflgi());
		} else {
			Logger.APPLICATION.info("Trying to get the check flag of a non existing Element " + elementKey);
		}
		return alreadyChecked;
	}

	/**
	 * @param proKeys list of proKeys
	 * @return a list of product names based on the provided list of proKeys
	 */
	public List<String> getProductNames(List<ProKeyObj> proKeys) {
		// Unknown keys are skipped and the names keep the order of the given keys.
		if (proKeys == null || proKeys.isEmpty()) {
			return Collections.emptyList();
		}
		return proKeys.stream().map(this.elements::get).filter(Objects::nonNull).map(ProData::getProbezc).toList();
	}

	/**
	 * @return the isCommentsDirty
	 */
	public boolean isCommentsDirty() {
		return this.isCommentsDirty;
	}

	/**
	 * @return true if the data of the element rating table are dirty
	 */
	public boolean isElementRatingDirty() {
		return this.isElementRatingDirty;
	}

	/**
	 * Updates the open corrections flag of the overlays of an element.
	 * 
	 * @param hasOpenCorrections flag, indicates whether an element has open corrections
	 * @param elementKey element key
	 * @param elementCheckedOverlaysToggled flag, indicates whether the changed overlays are published
	 */
	public void modifyElementOverlay(boolean hasOpenCorrections, ProKeyObj elementKey, boolean elementCheckedOverlaysToggled) {
		// Updates in place every overlay matching both the element key and the variant key; the
		// list is set again only when elementCheckedOverlaysToggled is true.
		List<ElementCheckedOverlayTO> overlays = this.elementOverlays.getValue();
		for (ElementCheckedOverlayTO overlay : overlays) {
			if (overlay.getProKey() == elementKey.getProkeyi() && overlay.getKavKey() == elementKey.getProkavkeyi()) {
				overlay.setHasOpenCorrections(hasOpenCorrections);
			}
		}
		if (elementCheckedOverlaysToggled) {
			this.elementOverlays.setValue(overlays);
		}
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return CorrectionDataModelConfigItem.SUBGROUP_PROOF_CORR_BRIDGE;
	}

	@Override
	public void configure(IModelConfiguration configuration, UicConfigModel uicModel, boolean allowOverrideChildrenProperties) {
		// The correction data model is configured before the base model.
		this.corrDocDataModel.configure(configuration, uicModel, allowOverrideChildrenProperties);
		super.configure(configuration, uicModel, allowOverrideChildrenProperties);
	}
}
