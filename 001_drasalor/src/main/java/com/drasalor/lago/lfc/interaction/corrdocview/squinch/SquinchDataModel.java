/*
 * Builds the property editor model that lets a user edit, for one spread of a correction document,
 * how each component area is split between elements and how each element is rated. The constructor
 * loads the correction document and creates every group and property. init() loads shares,
 * elements, areas and components through dbAcc, fills the hidden transfer lists and the tables,
 * and registers this model as listener. propertyChanged then sends each selection or edit to a
 * handler that refills dependent tables or changes the in-memory SpzData and ProData records,
 * followed by recomputed areas, change flag and validation. saveChanges writes the differing
 * records and makes them the new originals, while ModeChangeListener adds and removes whole groups
 * when the view mode changes.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.squinch;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.document.proof.utils.CorrectionUtils;
import com.drasalor.lago.lfc.element.squinch.CompAreaFlagsEnum;
import com.drasalor.lago.lfc.element.squinch.ComponentArea;
import com.drasalor.lago.lfc.element.squinch.EleAreaCalcModeEnum;
import com.drasalor.lago.lfc.element.squinch.Polygon;
import com.drasalor.lago.lfc.element.squinch.SquinchSettings;
import com.drasalor.lago.lfc.element.squinch.SquinchUtils;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgePropertyId;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SpzData;
import com.drasalor.lago.model.datasets.SrfData;
import com.drasalor.lago.model.datasets.SrfKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.resources.enums.CertifDocListResId;
import com.drasalor.lago.resources.enums.DocumentsGroupViewResId;
import com.drasalor.lago.resources.enums.SquinchDlgResId;
import com.drasalor.webservices.common.lfc.certifdocs.CertifDocsTableDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.corrections.ComponentAreaTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementRatingTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.awt.Point;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Property editor model for editing the component area shares and the element ratings
 * of a correction document spread.
 */
public class SquinchDataModel extends DefaultPEModel implements IRemotelyAccessedPEModel, IPropertyChangeListener {

    /**
     * Each group id below is a property id plus "Group"; the ids are wrapped by idWrapper before
     * use, and ModeChangeListener shows or hides groups by these same unwrapped constants.
     */
    public static final String MAIN_GROUP_ID = "SquinchMainGroup";
    private static final String CERTIF_DOCS_GROUP_ID = SquinchPropertyId.CertifiedDocumentsTable.getPropertyId() + "Group";
    public static final String ELEMENT_MAINTABLE_GROUP_ID = SquinchPropertyId.ElementMainTable.getPropertyId() + "Group";
    public static final String COMPONENT_SUBTABLE_GROUP_ID = SquinchPropertyId.ComponentSubTable.getPropertyId() + "Group";
    public static final String COMPONENT_MAINTABLE_GROUP_ID = SquinchPropertyId.ComponentMainTable.getPropertyId() + "Group";
    public static final String ELEMENT_SUBTABLE_GROUP_ID = SquinchPropertyId.ElementSubTable.getPropertyId() + "Group";
    public static final String ELEMENT_RATING_INFO_GROUP_ID = SquinchPropertyId.ElementRatingInfo.getPropertyId() + "Group";
    public static final String ELEMENT_RATING_TABLE_GROUP_ID = SquinchPropertyId.ElementRatingTable.getPropertyId() + "Group";

    /**
     * Column ids handed to StructuredDataInfoTO; the order chosen in createTable and
     * createElementRatingTable must match the columnData indexes filled by the matching row
     * builders.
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
     * Static, so one counter is shared by all instances; it is raised before each certified
     * documents loader is built and passed to it as the running request id.
     */
    private static int requestUID = 0;

    /**
     * Kept for the certified documents loader, the only place it is used after construction.
     */
    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;
    private final DokKeyObj documentKey;

    /**
     * Inclusive page range of the spread; last - first + 1 is the page count used for area
     * references and rating limits, e.g. pages 6 to 7 give 2.
     */
    private final int spreadFirstPage;
    private final int spreadLastPage;
    /**
     * Spread size given to the constructor; polygon points and rating boxes are shifted by the
     * margins and then bounded to 0..pageWidth and 0..pageHeight.
     */
    private final int pageWidth;
    private final int pageHeight;
    private final int horizontalMargin;
    private final int verticalMargin;

    /**
     * Source of every database read and write; the model never talks to the database by any other
     * path.
     */
    private final ISquinchModelDbAcc dbAcc;
    
    /**
     * Turns the plain property and group ids into the ids this model instance uses; all lookups by
     * id compare against wrapped ids.
     */
    private final CorrPropertyIdWrapper idWrapper;
    /**
     * While true, propertyChanged returns at once; the constructor, init and the fill methods set
     * it so values the model writes itself are not taken as user edits.
     */
    private boolean isInitializing = false;

    /**
     * Supplies the area calculation mode and the decimal places used for display, for rounding and
     * in the validator.
     */
    private final SquinchSettings settings;
    private final String unitName;

    /**
     * Clones taken at load and after saving, kept in the same order as areaShares, because
     * saveChanges compares the two lists index by index.
     */
    private final List<SpzData> originalAreaShares = new ArrayList<SpzData>();
    /**
     * Live shares whose weights the user edits; each share links one element to one component area
     * with a fraction of that area.
     */
    private final List<SpzData> areaShares = new ArrayList<SpzData>();
    /**
     * Only areas referenced by at least one share are loaded, so each key here has at least one
     * share.
     */
    private final Map<SrfKeyObj, SrfData> areas = new HashMap<SrfKeyObj, SrfData>();
    /**
     * Clone of each element as loaded or last saved; compared with elements for the change flag
     * and for saving.
     */
    private final Map<ProKeyObj, ProData> originalElements = new HashMap<ProKeyObj, ProData>();
    /**
     * Live element records; the RatingsValidator holds this same map, so it always checks the
     * current values.
     */
    private final Map<ProKeyObj, ProData> elements = new HashMap<ProKeyObj, ProData>();
    /**
     * Components keyed by komkeyi, looked up through the component key of each area.
     */
    private final Map<Integer, KomData> components = new HashMap<Integer, KomData>();

    /**
     * Hidden transfer list with one entry per component area, carrying its polygons and the
     * element keys that share it.
     */
    private final IPropertyData<List<ComponentAreaTO>> componentAreas;
    /**
     * Hidden transfer list with one entry per element, giving the box position, size and labels of
     * its rating.
     */
    private final IPropertyData<List<ElementRatingTO>> elementRatings;
    private final IPropertyData<Integer> elementRatingBorderColor;
    /**
     * True while areaShares or elements differ from their originals; reset by saveChanges.
     */
    private final IPropertyData<Boolean> changeFlag;
    /**
     * Holds the outcome of validate(); false while some area weights do not add up or the rating
     * sums fail.
     */
    private final IPropertyData<Boolean> validationState;

    /**
     * Main tables list all elements or all areas; sub tables list the partners of the selected
     * main row.
     */
    private final ITablePropertyData<StructuredDataTO> elementMainTable;
    private final ITablePropertyData<StructuredDataTO> componentSubTable;
    private final ITablePropertyData<StructuredDataTO> componentMainTable;
    private final ITablePropertyData<StructuredDataTO> elementSubTable;
    /**
     * Share of the selected element in the selected area, in whole percent.
     */
    private final IPropertyData<Integer> editedShare;

    /**
     * Read-only text summing rated and original page shares, built by updateElementRatingInfo.
     */
    private final IPropertyData<String> elementRatingInfo;
    private final ITablePropertyData<StructuredDataTO> elementRatingTable;
    /**
     * Rating of the selected element in percent of one page with the configured decimals; an edit
     * sets its relative and absolute rated area.
     */
    private final IPropertyData<Double> editedElementRating;
    private final IPropertyData<Integer> editedElementPlacementNumber;

    /**
     * Hidden view mode; its listener shows only the groups of the chosen mode.
     */
    private final IPropertyData<ESquinchViewMode> mode;

    /**
     * Created only when the correction document has no kdcsdskeyi, and then added to the model
     * under its own group.
     */
    private IDataLoaderPropertyData<StructuredDataTO> certifData;

    /**
     * Groups taken out of the model by the mode listener, parked by wrapped id so the same objects
     * can be added back.
     */
    private Map<String, PropertiesGroup> squinchGroups = new HashMap<String, PropertiesGroup>();

    /**
     * Set in init; when true all elements count toward one page share sum, otherwise they are
     * split into left and right page sums.
     */
    private boolean isTotalElementRatingMode;

    /**
     * Null while the last validation passed; otherwise the failing result of the element rating
     * table.
     */
    private IValidationResult validationResult;

    private ResourceMgr resMgr;

    /**
     * Loads the correction document to derive the document key, spread pages and margins, then
     * creates each group and property in a fixed order: hidden data under the main group, the four
     * share tables, the rating info and rating table, and the mode; the certified documents table
     * comes last and only for documents without kdcsdskeyi.
     */
    @SuppressWarnings("boxing")
    public SquinchDataModel(CMCursorFactory cursorFactory,
                            IMasterAccessor masterAccessor,
                            KdcKeyObj corrDocKey,
                            int spreadWidth,
                            int spreadHeight,
                            ISquinchModelDbAcc dbAcc,
                            CorrPropertyIdWrapper propertyIdWrapper) throws ComoException {
        // Keeps any change events raised while properties are created and given values from being
        // handled.
        isInitializing = true;

        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.dbAcc = dbAcc;
        this.idWrapper = propertyIdWrapper;
        this.resMgr = ResourceMgr.getInstance(this.masterAccessor.getLocale());

        // The document variant is read through the correction document's object key, and the
        // document key pairs its document key with the correction document's variant key.
        KdcData corrDoc = (KdcData) this.dbAcc.load(corrDocKey);
        DvaData docVar = (DvaData) this.dbAcc.load(new DvaKeyObj(corrDoc.getKdcobjkeyi()));
        this.documentKey = new DokKeyObj(docVar.getDvadokkeyi(), corrDoc.getKdcvarkeyi());

        // Main group that every other group of this model is added below.
        BridgePropertiesGroup defaultGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(MAIN_GROUP_ID), ""); //$NON-NLS-1$
        addPropertiesGroup(defaultGroup);

        this.spreadFirstPage = corrDoc.getKdcabsi();
        this.spreadLastPage = corrDoc.getKdcabei();
        this.pageWidth = spreadWidth;
        this.pageHeight = spreadHeight;
        this.horizontalMargin = corrDoc.getKdchmri();
        this.verticalMargin = corrDoc.getKdcvmri();

        // Settings come from central configuration; the unit name is used in area column headers
        // and rating labels, so it must be known before createTable runs.
        this.settings = SquinchUtils.loadSettings(this.dbAcc.getCentralConfig());
        this.unitName = SquinchUtils.getUnitName(this.resMgr, this.settings.units);

        IPropertyDataFactory factory = IF.getPropertyDataFactory();

        // add hidden data:
        this.componentAreas = factory.<List<ComponentAreaTO>> createObjectData(this.idWrapper.wrap(SquinchPropertyId.ComponentAreas));
        addToGroup(defaultGroup.getObjectId(), this.componentAreas);
        this.elementRatings = factory.<List<ElementRatingTO>> createObjectData(this.idWrapper.wrap(SquinchPropertyId.ElementRatings));
        addToGroup(defaultGroup.getObjectId(), this.elementRatings);
        this.elementRatingBorderColor = factory.createIntegerData(this.idWrapper.wrap(SquinchPropertyId.ElementRatingBorderColor));
        addToGroup(defaultGroup.getObjectId(), this.elementRatingBorderColor);
        // Starts false; only updateChangeFlag and saveChanges change it later.
        this.changeFlag = factory.createBooleanData(this.idWrapper.wrap(SquinchPropertyId.ChangeFlag));
        this.changeFlag.setValue(Boolean.valueOf(false));
        addToGroup(defaultGroup.getObjectId(), this.changeFlag);
        // No value is given here; validate() in init sets it for the first time.
        this.validationState = factory.createBooleanData(this.idWrapper.wrap(SquinchPropertyId.ValidationState));
        addToGroup(defaultGroup.getObjectId(), this.validationState);
        // the rest
        this.elementMainTable = createTable(SquinchPropertyId.ElementMainTable, this.resMgr, factory);
        this.elementMainTable.setConfigurationId(this.idWrapper.wrapSimple(SquinchPropertyId.ElementMainTable).getPropertyId());
        this.componentSubTable = createTable(SquinchPropertyId.ComponentSubTable, this.resMgr, factory);
        this.componentSubTable.setConfigurationId(this.idWrapper.wrapSimple(SquinchPropertyId.ComponentSubTable).getPropertyId());
        this.componentMainTable = createTable(SquinchPropertyId.ComponentMainTable, this.resMgr, factory);
        this.componentMainTable.setConfigurationId(this.idWrapper.wrapSimple(SquinchPropertyId.ComponentMainTable).getPropertyId());
        this.elementSubTable = createTable(SquinchPropertyId.ElementSubTable, this.resMgr, factory);
        this.elementSubTable.setConfigurationId(this.idWrapper.wrapSimple(SquinchPropertyId.ElementSubTable).getPropertyId());
        // The edited share belongs to the element sub table group, so it is shown and hidden
        // together with that table.
        this.editedShare = factory.createIntegerData(this.idWrapper.wrap(SquinchPropertyId.EditedPageShare));
        this.editedShare.setDefaultName(this.resMgr.getText(SquinchDlgResId.PageShare));
        // Range 0 to 100 because the share is entered in whole percent and stored as the fraction
        // value / 100.
        this.editedShare.addValidator(new NumericInputValidator<Integer>(this.masterAccessor.getLocale(), Integer.valueOf(0), Integer.valueOf(100)));
        addToGroup(this.idWrapper.wrapGroupId(ELEMENT_SUBTABLE_GROUP_ID), this.editedShare);

        BridgePropertiesGroup elementRatingInfoGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(ELEMENT_RATING_INFO_GROUP_ID),
                                                                                 this.resMgr.getText(SquinchDlgResId.PercentualArea));
        addPropertiesGroup(elementRatingInfoGroup, this.idWrapper.wrapGroupId(MAIN_GROUP_ID), null);
        this.elementRatingInfo = factory.createTextData(this.idWrapper.wrap(SquinchPropertyId.ElementRatingInfo));
        this.elementRatingInfo.setReadOnly(true);
        addToGroup(elementRatingInfoGroup.getObjectId(), this.elementRatingInfo);
        this.elementRatingTable = createElementRatingTable(this.resMgr, factory);
        this.elementRatingTable.setConfigurationId(this.idWrapper.wrapSimple(SquinchPropertyId.ElementRatingInfo).getPropertyId());
        // Page count is passed as the spread length; the validator checks rating sums against it,
        // e.g. 2 pages need a sum near 2.0.
        this.elementRatingTable.addValidator(new RatingsValidator(this.elements,
                                                                  this.settings,
                                                                  this.spreadLastPage - this.spreadFirstPage + 1,
                                                                  this.masterAccessor.getLocale()));
        this.editedElementRating = factory.createDoubleData(this.idWrapper.wrap(SquinchPropertyId.EditedElementRating));
        this.editedElementRating.setDefaultName(this.resMgr.getText(SquinchDlgResId.PageShare));
        // Upper bound is the page count times 100, e.g. a two page spread allows up to 200
        // percent.
        this.editedElementRating.addValidator(new NumericInputValidator<Double>(this.masterAccessor.getLocale(),
                Double.valueOf(0.0d), Double.valueOf((this.spreadLastPage - this.spreadFirstPage + 1) * 100.0d)));
        addToGroup(this.idWrapper.wrapGroupId(ELEMENT_RATING_TABLE_GROUP_ID), this.editedElementRating);
        this.editedElementPlacementNumber = factory.createIntegerData(this.idWrapper.wrap(SquinchPropertyId.EditedElementPlacementNumber));
        this.editedElementPlacementNumber.setDefaultName(this.resMgr.getText(SquinchDlgResId.PlacementOrder));
        // Upper bound 32767 is the largest short, so shortValue() in processEditedElement keeps
        // the entered number unchanged.
        this.editedElementPlacementNumber.addValidator(new NumericInputValidator<Integer>(this.masterAccessor.getLocale(), Integer.valueOf(0), Integer.valueOf(32767)));
        addToGroup(this.idWrapper.wrapGroupId(ELEMENT_RATING_TABLE_GROUP_ID), this.editedElementPlacementNumber);
        // Hidden because the mode is driven from outside; a change of its value triggers the group
        // switching of ModeChangeListener.
        this.mode = factory.<ESquinchViewMode> createObjectData(this.idWrapper.wrap(SquinchPropertyId.SquinchMode));
        this.mode.setVisible(false);
        // The listener is told whether kdcsdskeyi is set; only when it is not does a certified
        // documents group exist to show and hide.
        this.mode.addPropertyChangeListener(new ModeChangeListener(corrDoc.getKdcsdskeyi() != 0));
        addToGroup(defaultGroup.getObjectId(), this.mode);

        if (corrDoc.getKdcsdskeyi() == 0) {
            addCertifiedDocumentTable();
        }

        // Construction ends here; data loading and table filling happen later in init().
        this.isInitializing = false;
    }

    /**
     * Adds a group with a structured select table of certified documents, loaded by a
     * CertifDocsTableDataLoader for the single document key of this model; multiple rows may be
     * selected.
     */
    private void addCertifiedDocumentTable() {
        BridgePropertiesGroup certTableGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(CERTIF_DOCS_GROUP_ID),
                                                                         this.resMgr.getText(DocumentsGroupViewResId.DocumentsGroupView_certDocsTabName));
        addPropertiesGroup(certTableGroup, this.idWrapper.wrapGroupId(MAIN_GROUP_ID), null);

        List<DokKeyObj> docKeys = new ArrayList<DokKeyObj>();
        docKeys.add(this.documentKey);
        
        // Raised before use, so the first loader of the process gets id 1 and each later one a new
        // number.
        requestUID++;
        CertifDocsTableDataLoader cdtdl = new CertifDocsTableDataLoader(this.masterAccessor.getLocale(), this.cursorFactory, this.masterAccessor,
                // running id identifying the request
                requestUID,
                docKeys.stream().toArray(DokKeyObj[]::new));
        // Wraps the certified documents loader in a structured data loader that the property data
        // factory can use as its source.
        IBasicDataLoader<StructuredDataTO> dl = new StructuredDataLoaderFactory(null, false).createDataLoaderLoaderForPaladino(cdtdl,
                                                                                                                              this.cursorFactory,
                                                                                                                              this.masterAccessor.getLocale());
        // The empty display text from resources is shown when the loader returns no rows.
        this.certifData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(this.idWrapper.wrap(CorrDocBridgePropertyId.CertifiedDocumentsTable),
                                                                                          this.resMgr.getText(CertifDocListResId.TextForEmptyDisplay),
                                                                                          dl);
        this.certifData.setConfigurationId(this.idWrapper.wrapSimple(CorrDocBridgePropertyId.CertifiedDocumentsTable)
                                                         .getPropertyId());
        this.certifData.setMultiselectionSupported(true);
        addToGroup(this.idWrapper.wrapGroupId(CERTIF_DOCS_GROUP_ID), this.certifData);
    }
    
    /**
     * Builds two parallel int arrays in the iteration order of the collection: index i holds the
     * document key and the catalogue variant key of the i-th DokKeyObj; an empty collection gives
     * two empty arrays.
     */
    private static PairIntArrayTO toPairIntArrayTO(Collection<DokKeyObj> docKeys) {
        int[] values = new int[docKeys.size()];
        int[] values2 = new int[docKeys.size()];
        
        int i = 0;
        for (DokKeyObj docKey : docKeys) {
            values[i] = docKey.getDokkeyi();
            values2[i] = docKey.getDokkavkeyi();
            i++;
        }
        
        PairIntArrayTO to = new PairIntArrayTO();
        to.setValues(values);
        to.setValues2(values2);
        return to;
    }


    /**
     * Loads data and fills every property once, with isInitializing set so the listener ignores
     * the values written here; a ComoException is logged and rethrown unchecked.
     */
    @SuppressWarnings("boxing")
    @Override
    public void init() {
        this.isInitializing = true;
        try {
            // load() must come first, because every later step reads areaShares, elements, areas
            // or components.
            load();
            // One-page spreads (difference 0) and spreads of more than two pages always use total
            // mode; e.g. pages 6 to 7 give a difference of 1, so the elements decide.
            this.isTotalElementRatingMode = this.spreadLastPage - this.spreadFirstPage == 0 || this.spreadLastPage - this.spreadFirstPage > 1;
            // For a two page spread, total mode is switched on by the first element that is not a
            // page element and whose first and last page differ; the loop stops there.
            if (!this.isTotalElementRatingMode) {
                Iterator<ProData> iter = this.elements.values().iterator();
                while (iter.hasNext() && !this.isTotalElementRatingMode) {
                    ProData element = iter.next();
                    this.isTotalElementRatingMode = element.getProsnei() != element.getProsnli() && ElementKindEnum.getEnum(element.getProtyps()) != ElementKindEnum.KIND_PAGE;
                }
            }

            // Hidden transfer data is built before the tables so the drawing data is present from
            // the start.
            List<ComponentAreaTO> areasTos = getComponentAreas();
            this.componentAreas.setValue(areasTos);
            List<ElementRatingTO> ratings = getElementRatings();
            this.elementRatings.setValue(ratings);
            this.elementRatingBorderColor.setValue(Integer.valueOf(getElementRatingBorderColor()));

            // Listeners are attached here but ignore the events raised during init, as
            // isInitializing is still true; they handle later user selections.
            this.elementMainTable.addPropertyChangeListener(this);
            fillTable(this.elementMainTable);
            List<StructuredDataTO> elementRows = this.elementMainTable.getRowData();
            // The element main table needs a selection before the component sub table is filled,
            // because fillTable lists only the shares of the selected element.
            if (elementRows.size() > 0) {
                this.elementMainTable.setValue(Arrays.asList(new String[] { elementRows.get(0).getKey() }));
            }
            // This sub table gets no listener; its content follows the element main table
            // selection only.
            fillTable(this.componentSubTable);

            // Likewise, the component main table is filled and selected before the element sub
            // table, which lists the shares of the selected area.
            this.componentMainTable.addPropertyChangeListener(this);
            fillTable(this.componentMainTable);
            List<StructuredDataTO> componentRows = this.componentMainTable.getRowData();
            if (componentRows.size() > 0) {
                this.componentMainTable.setValue(Arrays.asList(new String[] { componentRows.get(0).getKey() }));
            }

            this.elementSubTable.addPropertyChangeListener(this);
            fillTable(this.elementSubTable);

            // fillEditedShare reads the selections of the component main table and the element sub
            // table, so it must follow their filling.
            this.editedShare.addPropertyChangeListener(this);
            fillEditedShare();

            // The rating table is filled without selecting a row, so the first row is selected
            // explicitly when there is one.
            this.elementRatingTable.addPropertyChangeListener(this);
            fillElementRatingTable();
            List<StructuredDataTO> elementRatingRows = this.elementRatingTable.getRowData();
            if (elementRatingRows.size() > 0) {
                this.elementRatingTable.setValue(Arrays.asList(new String[] { elementRatingRows.get(0).getKey() }));
            }
            this.editedElementRating.addPropertyChangeListener(this);
            // With no elements there is nothing to rate or place, so both edit fields are
            // read-only.
            this.editedElementRating.setReadOnly(this.elements.isEmpty());
            this.editedElementPlacementNumber.addPropertyChangeListener(this);
            this.editedElementPlacementNumber.setReadOnly(this.elements.isEmpty());

            // Needs isTotalElementRatingMode, which was set above.
            updateElementRatingInfo();

            // Runs last, since it reads the filled component main table and the rating table's
            // validation result.
            validate();
        } catch (ComoException e) {
            // Rethrown unchecked, so init never returns normally after a load failure.
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
        this.isInitializing = false;
    }

    /**
     * Routes each change by the wrapped id of its source: selecting in a main table refills the
     * matching sub table, selecting in the element sub table loads the edited share, editing the
     * share applies it, selecting a rating row loads the rating fields, and editing a rating or
     * placement number applies it; other sources are ignored.
     */
    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        // ignore any operations while initialization
        if (this.isInitializing) {
            return;
        }

        if (event.getSourceId().getPropertyId().equals(this.idWrapper.wrap(SquinchPropertyId.ElementMainTable).getPropertyId())) {
            fillTable(this.componentSubTable);
        } else if (event.getSourceId().getPropertyId().equals(this.idWrapper.wrap(SquinchPropertyId.ComponentMainTable).getPropertyId())) {
            fillTable(this.elementSubTable);
        } else if (event.getSourceId().getPropertyId().equals(this.idWrapper.wrap(SquinchPropertyId.ElementSubTable).getPropertyId())) {
            fillEditedShare();
        } else if (event.getSourceId().getPropertyId().equals(this.idWrapper.wrap(SquinchPropertyId.EditedPageShare).getPropertyId())) {
            processEditedShareChanged();
        } else if (event.getSourceId().getPropertyId().equals(this.idWrapper.wrap(SquinchPropertyId.ElementRatingTable).getPropertyId())) {
            fillEditedElementRatingControls();
        } else if (event.getSourceId().getPropertyId().equals(this.idWrapper.wrap(SquinchPropertyId.EditedElementRating).getPropertyId())) {
            processEditedElement(true);
        } else if (event.getSourceId().getPropertyId().equals(this.idWrapper.wrap(SquinchPropertyId.EditedElementPlacementNumber).getPropertyId())) {
            processEditedElement(false);
        }
    }

    /**
     * Writes shares whose weight changed, recalculates element areas from the new weights, then
     * writes all elements when any differs from its original; after each block the originals are
     * replaced by clones of the live records. Always returns null.
     */
    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        // save area shares
        if (!this.originalAreaShares.equals(this.areaShares)) {
            int count = this.areaShares.size();
            for (int i = 0; i < count; i++) {
                SpzData share = this.areaShares.get(i);
                // Only shares whose weight changed are written; unchanged shares are skipped.
                if (share.getSpzwgtf() != this.originalAreaShares.get(i).getSpzwgtf()) {
                    this.dbAcc.updateDataSet(share);
                }
            }
            // Recomputed before the element block runs, so the new element areas make elements
            // differ from originals and are saved in the same call.
            recalculateElementAreas();

            // Originals are rebuilt from clones so later edits to the live shares do not change
            // the saved baseline.
            this.originalAreaShares.clear();
            for (SpzData share : this.areaShares) {
                this.originalAreaShares.add(share.clone());
            }
        }
        // save element ratings
        if (!this.originalElements.equals(this.elements)) {
            // When anything differs, every element is written, not just the changed ones.
            Iterator<ProKeyObj> elementKeyIter = this.elements.keySet().iterator();
            while (elementKeyIter.hasNext()) {
                this.dbAcc.updateDataSet(this.elements.get(elementKeyIter.next()));
            }

            // Same rebuild of the baseline as for shares, keyed by each element's own key.
            this.originalElements.clear();
            for (ProData element : this.elements.values()) {
                this.originalElements.put(element.createKeyObj(), element.clone());
            }
        }

        // Both lists now match their originals, so the flag is cleared directly.
        this.changeFlag.setValue(Boolean.valueOf(false));

        return null;
    }
    

    /**
     * Removes the listeners that init added; the component sub table never got one.
     */
    @Override
    public void dispose() {
        this.elementMainTable.removePropertyChangeListener(this);
        this.componentMainTable.removePropertyChangeListener(this);
        this.elementSubTable.removePropertyChangeListener(this);
        this.editedShare.removePropertyChangeListener(this);
        this.elementRatingTable.removePropertyChangeListener(this);
        this.editedElementRating.removePropertyChangeListener(this);
        this.editedElementPlacementNumber.removePropertyChangeListener(this);

        super.dispose();
    }

    /**
     * Returns a new list copy of the inherited properties, so callers may change it without
     * touching the model.
     */
    @Override
    public List<IPropertyId> getAllProperties() {
        return new ArrayList<IPropertyId>(super.getAllProperties());
    }

    /**
     * No property asks for other properties to be submitted with it.
     */
    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        return Collections.<IPropertyId> emptyList();
    }

    /**
     * Loads in dependency order: shares for the spread's pages and the document's catalogue
     * variant, then the elements and areas those shares name, then the components of the areas.
     */
    private void load() throws ComoException {
        KavKeyObj catalogVarKey = new KavKeyObj(this.documentKey.getDokkavkeyi());
        this.areaShares.clear();
        // areaShares is cleared but originalAreaShares is appended to, so the clones follow the
        // same order as the live list.
        this.areaShares.addAll(this.dbAcc.getComponentAreaShares(catalogVarKey, this.spreadFirstPage, this.spreadLastPage));
        for (SpzData share : this.areaShares) {
            this.originalAreaShares.add(share.clone());
        }
        // Sets collapse duplicate keys, since one element or area can appear in several shares.
        Set<ProKeyObj> proKeys = new HashSet<ProKeyObj>();
        Set<SrfKeyObj> areaKeys = new HashSet<SrfKeyObj>();
        Iterator<SpzData> spzIter = this.areaShares.iterator();
        while (spzIter.hasNext()) {
            SpzData areaShare = spzIter.next();
            proKeys.add(new ProKeyObj(areaShare.getSpzprokeyi(), areaShare.getSpzkavkeyi()));
            areaKeys.add(new SrfKeyObj(areaShare.getSpzsrfkeyi()));
        }

        // Each element is stored twice: the live record and a clone for change detection.
        List<ProData> tmpElements = this.dbAcc.load(proKeys);
        for (ProData element : tmpElements) {
            ProKeyObj elementKey = element.createKeyObj();
            this.elements.put(elementKey, element);
            this.originalElements.put(elementKey, element.clone());
        }

        // componentKeys is a list, so one component owning several areas appears once per area.
        List<SrfData> tmpAreas = this.dbAcc.load(areaKeys);
        List<Integer> componentKeys = new ArrayList<Integer>();
        for (SrfData area : tmpAreas) {
            this.areas.put(area.createKeyObj(), area);
            componentKeys.add(Integer.valueOf(area.getSrfkomkeyi()));
        }

        // Component keys are looked up within the same catalogue variant as the shares.
        Iterator<KomData> componentIter = this.dbAcc.getComponents(componentKeys, catalogVarKey).iterator();
        while (componentIter.hasNext()) {
            KomData component = componentIter.next();
            this.components.put(Integer.valueOf(component.getKomkeyi()), component);
        }
    }

    /**
     * Groups the shares by area so each area gives one ComponentAreaTO; polygons are flattened
     * into a lengths array and parallel X and Y arrays, e.g. polygons with 3 and 4 points give
     * lengths [3, 4] and 7 X and 7 Y values. Result order follows the HashMap, not the share
     * order.
     */
    private List<ComponentAreaTO> getComponentAreas() throws ComoException {
        HashMap<SrfKeyObj, ComponentAreaTO> result = new HashMap<SrfKeyObj, ComponentAreaTO>();
        for (SpzData spzData : this.areaShares) {
            SrfKeyObj srfKey = new SrfKeyObj(spzData.getSpzsrfkeyi());
            ComponentAreaTO areaTO = result.get(srfKey);
            // Area seen before: the share's element key is appended by copying into an array one
            // longer.
            if (areaTO != null) {
                int[] oldProKeys = areaTO.getProKeys();
                int[] newProKeys = new int[oldProKeys.length + 1];
                System.arraycopy(oldProKeys, 0, newProKeys, 0, oldProKeys.length);
                newProKeys[newProKeys.length - 1] = spzData.getSpzprokeyi();
                areaTO.setProKeys(newProKeys);
            } else {
                // The area's shape bytes are parsed by ComponentArea into polygons.
                ComponentArea area = new ComponentArea();
                area.setContent(this.areas.get(srfKey).getSrfshpb());

                List<Polygon> polygons = area.getPolygons();
                List<Integer> lengths = new ArrayList<Integer>();
                List<Integer> pointsX = new ArrayList<Integer>();
                List<Integer> pointsY = new ArrayList<Integer>();
                int polygonCount = polygons.size();
                for (int i = 0; i < polygonCount; i++) {
                    List<Polygon.Point> points = polygons.get(i).getPoints();
                    int pointCount = points.size();
                    for (int j = 0; j < pointCount; j++) {
                        // Points are shifted by the page margins and passed to getPositionInBounds
                        // with 0 and the page size as bounds.
                        pointsX.add(Integer.valueOf(CorrectionUtils.getPositionInBounds(0, this.pageWidth, points.get(j).x + this.horizontalMargin)));
                        pointsY.add(Integer.valueOf(CorrectionUtils.getPositionInBounds(0, this.pageHeight, points.get(j).y + this.verticalMargin)));
                    }
                    // Point count per polygon lets the receiver split the flat X and Y arrays back
                    // into polygons.
                    lengths.add(Integer.valueOf(pointCount));
                }

                areaTO = new ComponentAreaTO();
                areaTO.setPolygonLengths(convertIntegerList(lengths));
                areaTO.setPointsX(convertIntegerList(pointsX));
                areaTO.setPointsY(convertIntegerList(pointsY));
                areaTO.setProKeys(new int[] { spzData.getSpzprokeyi() });
                areaTO.setSrfKey(srfKey.getSrfkeyi());
                result.put(srfKey, areaTO);
            }
        }
        // Values are copied into a new list, so the map is not exposed.
        return new ArrayList<ComponentAreaTO>(result.values());
    }

    /**
     * Builds one rating box per element; box width comes from the smallest raster field, with
     * height always twice the width, and the position from the element's component bounding box
     * shifted by the margins.
     */
    private List<ElementRatingTO> getElementRatings() throws ComoException {
        ArrayList<ElementRatingTO> ratings = new ArrayList<ElementRatingTO>();
        // Size values are fixed-point and converted to float before truncation to int.
        Polygon.Point size = this.dbAcc.getRasterFieldMinSize(this.elements.keySet());
        int minWidth = (int) Fixed.fixValue2Float(size.x);
        int minHeight = (int) Fixed.fixValue2Float(size.y);

        // Zero minimum width uses the configured default (50 when unset); otherwise the box takes
        // minWidth if twice it fits below minHeight, else minHeight / 2, e.g. 30x100 gives width
        // 30, and 40x60 gives width 30, both with height 60.
        int width;
        if (minWidth == 0) {
            width = this.dbAcc.getCentralConfig().getIntValue("LAGO", "Squinch", "ElementRatingDefaultWidth", 50); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (minWidth * 2 < minHeight) {
            width = minWidth;
        } else {
            width = minHeight / 2;
        }

        // Iteration follows the HashMap order of elements, so rating order is not fixed.
        for (ProData element : this.elements.values()) {
            Point pos = CorrectionUtils.getComponentBoundingBox(element,
                    this.dbAcc.getComponents(element.createKeyObj()),
                    this.horizontalMargin,
                    this.verticalMargin,
                    this.pageWidth,
                    this.pageHeight,
                    this.spreadFirstPage,
                    this.spreadLastPage,
                    width,
                    width * 2);
            ElementRatingTO rating = new ElementRatingTO();
            ratings.add(rating);
            rating.setProKey(element.getProkeyi());
            rating.setKavKey(element.getProkavkeyi());
            // Same margin shift and bounding as for area polygons.
            rating.setPosX(CorrectionUtils.getPositionInBounds(0, this.pageWidth, pos.x + this.horizontalMargin));
            rating.setPosY(CorrectionUtils.getPositionInBounds(0, this.pageHeight, pos.y + this.verticalMargin));
            rating.setWidth(width);
            rating.setHeight(width * 2);
            // Label is the placement number and the element name; processEditedElement rebuilds it
            // the same way after an edit.
            rating.setName(element.getProapns() + " - " + element.getProbezc()); //$NON-NLS-1$
            rating.setAbsoluteArea(SquinchUtils.convertAbsoluteAreaToString(this.masterAccessor.getLocale(), this.settings, element.getProraaf()) + " " + this.unitName); //$NON-NLS-1$
            rating.setRelativeArea(SquinchUtils.convertRelativeAreaToString(this.masterAccessor.getLocale(), this.settings, element.getProrarf()) + " %"); //$NON-NLS-1$
            // Rated relative area as whole percent, e.g. 0.456 gives 46.
            rating.setRelativeAreaPercent((int) Math.round(element.getProrarf() * 100.0));
        }

        return ratings;
    }

    /**
     * Reads three space-separated integers from configuration and packs them as (first << 16) +
     * (second << 8) + third, e.g. "255 128 0" gives 0xFF8000; any other count of parts gives the
     * fixed default.
     */
    private int getElementRatingBorderColor() throws ComoException {
        int color;
        // Split is on single spaces after trimming, so two spaces between numbers yield an empty
        // part and a count other than 3.
        String[] colorStr = this.dbAcc.getCentralConfig().getValue("LAGO", "Squinch", "ElementRatingColor").trim().split(" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (colorStr.length != 3) {
            color = 0xFF0000;
        } else {
            // A part that is not a number makes parseInt throw NumberFormatException.
            color = (Integer.parseInt(colorStr[0]) << 16) + (Integer.parseInt(colorStr[1]) << 8) + Integer.parseInt(colorStr[2]);
        }
        return color;
    }

    /**
     * Fills one of the four share tables, chosen by comparing its wrapped id. Main tables list all
     * elements or all areas; sub tables list the shares of the main table's selected row. Element
     * rows are sorted by element key, component rows by their id column; only sub tables get a
     * selection set here.
     */
    private void fillTable(ITablePropertyData<StructuredDataTO> table) {
        List<StructuredDataTO> rows = new ArrayList<StructuredDataTO>();
        boolean isMainTable = false;
        // isMainTable stays false for tables that match no branch, so such a table would get empty
        // rows and the "0" selection.
        if ((table.getId().getPropertyId().equals(this.idWrapper.wrap(SquinchPropertyId.ElementMainTable).getPropertyId()))
            ||
            (table.getId().getPropertyId().equals(this.idWrapper.wrap(SquinchPropertyId.ElementSubTable).getPropertyId()))) {
            isMainTable = table.getId().getPropertyId().equals(this.idWrapper.wrap(SquinchPropertyId.ElementMainTable).getPropertyId());
            if (isMainTable) {
                Iterator<ProData> eleIter = this.elements.values().iterator();
                while (eleIter.hasNext()) {
                    rows.add(createElementTableRow(eleIter.next(), null));
                }
            } else {
                // Element sub table: one row per share of the selected area, showing that share's
                // part of the area.
                List<String> componentSel = this.componentMainTable.getValue();
                if ((componentSel != null) && (componentSel.size() > 0)) {
                    @SuppressWarnings("boxing")
                    int intAreaKey = Integer.parseInt(componentSel.get(0));
                    // Every share is checked; an area can be shared by several elements.
                    Iterator<SpzData> shareIter = this.areaShares.iterator();
                    while (shareIter.hasNext()) {
                        SpzData share = shareIter.next();
                        if (share.getSpzsrfkeyi() == intAreaKey) {
                            ProKeyObj eleKey = new ProKeyObj(share.getSpzprokeyi(), share.getSpzkavkeyi());
                            rows.add(createElementTableRow(this.elements.get(eleKey), share));
                        }
                    }
                }
            }
            // Element rows are ordered by their numeric element key.
            Collections.sort(rows, new RowComparator(true));
        } else if ((table.getId().getPropertyId().equals(this.idWrapper.wrap(SquinchPropertyId.ComponentMainTable).getPropertyId()))
                   ||
                   (table.getId().getPropertyId().equals(this.idWrapper.wrap(SquinchPropertyId.ComponentSubTable).getPropertyId()))) {
            isMainTable = table.getId().getPropertyId().equals(this.idWrapper.wrap(SquinchPropertyId.ComponentMainTable).getPropertyId());
            if (isMainTable) {
                for (SrfKeyObj areaKey : this.areas.keySet()) {
                    rows.add(createComponentTableRow(areaKey, null));
                }
            } else {
                // Component sub table: one row per area that the selected element has a share in.
                List<String> elementSel = this.elementMainTable.getValue();
                if ((elementSel != null) && (elementSel.size() > 0)) {
                    List<SpzData> shownShares = new ArrayList<SpzData>();
                    @SuppressWarnings("boxing")
                    int intProKey = Integer.parseInt(elementSel.get(0));
                    // Matching is on the element key alone, without the catalogue variant key.
                    Iterator<SpzData> shareIter = this.areaShares.iterator();
                    while (shareIter.hasNext()) {
                        SpzData share = shareIter.next();
                        if (share.getSpzprokeyi() == intProKey) {
                            shownShares.add(share);
                        }
                    }
                    // The share's weight is passed so the row shows the element's part of the area
                    // and the share column.
                    for (SpzData share : shownShares) {
                        rows.add(createComponentTableRow(new SrfKeyObj(share.getSpzsrfkeyi()), Double.valueOf(share.getSpzwgtf())));
                    }
                }
            }
            // Component rows are ordered by the column at length - 2, which holds the component id
            // in both row layouts.
            Collections.sort(rows, new RowComparator(false));
        }
        table.setRowData(rows);
        // Main table selections are left as they are; init and the user set them.
        if (!isMainTable) {
            if (rows.size() > 0) {
                table.setValue(Arrays.asList(new String[] { rows.get(0).getKey() }));
            } else {
                // Empty sub tables get the placeholder key "0" as their selection rather than no
                // selection.
                table.setValue(Arrays.asList(new String[] { "0" })); //$NON-NLS-1$
            }
        }
    }

    /**
     * Lists every element in the rating table, except that page elements appear only in the modes
     * that count them (with page elements, or page size); rows are ordered by element key.
     */
    private void fillElementRatingTable() {
        List<StructuredDataTO> rows = new ArrayList<StructuredDataTO>();
        Iterator<ProData> elementIter = this.elements.values().iterator();
        while (elementIter.hasNext()) {
            ProData element = elementIter.next();
            if ((ElementKindEnum.getEnum(element.getProtyps()) != ElementKindEnum.KIND_PAGE) ||
                (this.settings.eleAreaMode == EleAreaCalcModeEnum.ELEAREA_MODE_WITHPAGEELE) ||
                (this.settings.eleAreaMode == EleAreaCalcModeEnum.ELEAREA_MODE_PAGESIZE)) {
                rows.add(createElementRatingTableRow(element));
            }
        }
        Collections.sort(rows, new RowComparator(true));
        this.elementRatingTable.setRowData(rows);
    }

    /**
     * Builds an element row: name, absolute area, relative area, and the checksum id at index 3,
     * with index 4 unset. Without a share it shows the element's computed area; with a share it
     * shows that share's part, e.g. area 200 with weight 0.25 gives 50 and the share column shows
     * the weight.
     */
    @SuppressWarnings("boxing")
    private StructuredDataTO createElementTableRow(ProData element, SpzData share) {
        String[] columnData = new String[5];
        columnData[0] = element.getProbezc();
        if (share == null) {
            columnData[1] = SquinchUtils.convertAbsoluteAreaToString(this.masterAccessor.getLocale(), this.settings, element.getProaraf());
            columnData[2] = SquinchUtils.convertRelativeAreaToString(this.masterAccessor.getLocale(), this.settings, element.getProarrf());
        } else {
            SrfData area = this.areas.get(new SrfKeyObj(share.getSpzsrfkeyi()));
            // The absolute value is the area's size scaled by this share's weight only, not the
            // element's total.
            columnData[1] = SquinchUtils.convertAbsoluteAreaToString(this.masterAccessor.getLocale(), this.settings, area.getSrfaref() * share.getSpzwgtf());
            columnData[2] = SquinchUtils.convertRelativeAreaToString(this.masterAccessor.getLocale(), this.settings, share.getSpzwgtf());
        }

        // Id column holds Checksum.calc of the element key; the row key itself holds the plain
        // element key.
        columnData[3] = Checksum.calc(element.getProkeyi());
        StructuredDataTO rowTO = new StructuredDataTO();
        rowTO.setKey(Integer.toString(element.getProkeyi()));
        rowTO.setColumnData(columnData);
        return rowTO;
    }

    /**
     * Builds an area row. With no weight the row has 4 cells (name, area, id at 2); with a weight
     * it has 5 (name, area part, weight, id at 3). The id is always at length - 2, which
     * RowComparator relies on.
     */
    private StructuredDataTO createComponentTableRow(SrfKeyObj areaKey, Double weight) {
        // The row key is the area key, but the id column shows the checksum of the component key.
        String[] columnData = new String[weight == null ? 4 : 5];
        SrfData area = this.areas.get(areaKey);
        KomData component = this.components.get(Integer.valueOf(area.getSrfkomkeyi()));
        columnData[0] = component.getKombezc();
        if (weight == null) {
            columnData[1] = SquinchUtils.convertAbsoluteAreaToString(this.masterAccessor.getLocale(), this.settings, area.getSrfaref());
        } else {
            columnData[1] = SquinchUtils.convertAbsoluteAreaToString(this.masterAccessor.getLocale(), this.settings, area.getSrfaref() * weight.doubleValue());
            columnData[2] = SquinchUtils.convertRelativeAreaToString(this.masterAccessor.getLocale(), this.settings, weight.doubleValue());
        }
        columnData[columnData.length - 2] = Checksum.calc(component.getKomkeyi());
        StructuredDataTO rowTO = new StructuredDataTO();
        rowTO.setKey(Integer.toString(area.getSrfkeyi()));
        rowTO.setColumnData(columnData);
        return rowTO;
    }

    /**
     * Builds a rating row whose eight cells follow the column ids of createElementRatingTable:
     * rated absolute and relative area in cells 2 and 4, the share-derived values under the
     * "Orig." headers in cells 3 and 5.
     */
    private StructuredDataTO createElementRatingTableRow(ProData element) {
        String[] columnData = new String[8];
        columnData[0] = element.getProbezc();
        columnData[1] = element.getProsnei() + " - " + element.getProsnli(); //$NON-NLS-1$
        columnData[2] = SquinchUtils.convertAbsoluteAreaToString(this.masterAccessor.getLocale(), this.settings, element.getProraaf());
        columnData[3] = SquinchUtils.convertAbsoluteAreaToString(this.masterAccessor.getLocale(), this.settings, element.getProaraf());
        columnData[4] = SquinchUtils.convertRelativeAreaToString(this.masterAccessor.getLocale(), this.settings, element.getProrarf());
        columnData[5] = SquinchUtils.convertRelativeAreaToString(this.masterAccessor.getLocale(), this.settings, element.getProarrf());
        columnData[6] = Short.toString(element.getProapns());
        columnData[7] = Checksum.calc(element.getProkeyi());
        StructuredDataTO rowTO = new StructuredDataTO();
        rowTO.setKey(Integer.toString(element.getProkeyi()));
        rowTO.setColumnData(columnData);
        return rowTO;
    }

    /**
     * Loads the weight of the selected share as whole percent, e.g. 0.333 gives 33, or 0 when
     * nothing is selected; isInitializing stops the value change from being handled as an edit.
     */
    @SuppressWarnings("boxing")
    private void fillEditedShare() {
        this.isInitializing = true;
        SpzData share = getSelectedShare();
        if (share != null) {
            this.editedShare.setValue(Integer.valueOf((int) Math.round(share.getSpzwgtf() * 100.0)));
        } else {
            this.editedShare.setValue(Integer.valueOf(0));
        }
        // Read-only when the area has only one element, since its sole weight can only pass
        // validation at 100, or when no share is selected.
        this.editedShare.setReadOnly(this.elementSubTable.getRowData().size() == 1 || share == null);
        this.isInitializing = false;
    }

    /**
     * Applies an edited share: stores the percent as a fraction, recalculates element areas,
     * refreshes that element's rows in three tables, then updates the change flag and validation.
     */
    @SuppressWarnings("boxing")
    private void processEditedShareChanged() {
        // Returns without change when either selection is missing or empty.
        List<String> componentSel = this.componentMainTable.getValue();
        List<String> elementSel = this.elementSubTable.getValue();
        if ((componentSel == null) ||
            componentSel.isEmpty() ||
            (elementSel == null) ||
            elementSel.isEmpty()) {
            return;
        }
        SpzData share = getSelectedShare();
        // A null edited value is ignored rather than treated as 0.
        if ((share == null) || (this.editedShare.getValue() == null)) {
            return;
        }
        // Whole percent to fraction, e.g. 40 gives 0.4; other shares of the area are not adjusted,
        // so validate() may mark the area until they add up again.
        share.setSpzwgtf(this.editedShare.getValue().intValue() / 100.0);

        // Weights feed the element's computed area, so it is recomputed before the rows are
        // rebuilt.
        recalculateElementAreas();
        ProData element = this.elements.get(new ProKeyObj(share.getSpzprokeyi(), share.getSpzkavkeyi()));
        // Only this element's rows are sent as updates instead of refilling the tables.
        this.elementSubTable.setRowDataToUpdate(Arrays.asList(new StructuredDataTO[] { createElementTableRow(element, share) }));
        this.elementMainTable.setRowDataToUpdate(Arrays.asList(new StructuredDataTO[] { createElementTableRow(element, null) }));
        this.elementRatingTable.setRowDataToUpdate(Arrays.asList(new StructuredDataTO[] { createElementRatingTableRow(element) }));
        // Reselects the edited element in the sub table after its row was replaced.
        this.elementSubTable.setValue(Arrays.asList(new String[] { Integer.toString(element.getProkeyi()) }));

        updateChangeFlag();
        validate();
    }

    /**
     * Returns the first share whose area key matches the component main table selection and whose
     * element key matches the element sub table selection, or null when either selection is
     * missing or nothing matches.
     */
    private SpzData getSelectedShare() {
        SpzData selShare = null;
        List<String> componentSel = this.componentMainTable.getValue();
        List<String> elementSel = this.elementSubTable.getValue();
        if ((componentSel != null)
                && (componentSel.size() > 0)
                && (elementSel != null)
                && (elementSel.size() > 0)) {
            @SuppressWarnings("boxing")
            Integer intAreaKey = Integer.parseInt(componentSel.get(0));
            @SuppressWarnings("boxing")
            Integer intElementKey = Integer.parseInt(elementSel.get(0));
            Iterator<SpzData> shareIter = this.areaShares.iterator();
            // Loop stops at the first match.
            while (shareIter.hasNext() && (selShare == null)) {
                SpzData share = shareIter.next();
                if (share.getSpzprokeyi() == intElementKey.intValue() && share.getSpzsrfkeyi() == intAreaKey.intValue()) {
                    selShare = share;
                }
            }
        }
        return selShare;
    }

    /**
     * Loads the selected element's rated share and placement number into the edit fields, or 0 and
     * 0 with read-only fields when no element is selected; isInitializing keeps these writes from
     * being handled as edits.
     */
    private void fillEditedElementRatingControls() {
        this.isInitializing = true;
        ProData element = getSelectedElementRating();
        if (element != null) {
            // Fraction to percent rounded to the configured decimals, e.g. 0.12345 with 2 decimals
            // gives round(1234.5) = 1235, then 12.35.
            this.editedElementRating.setValue(Double.valueOf(Math.round(element.getProrarf() * 100.0 * Math.pow(10.0, this.settings.decimalPlacesCount))
            / Math.pow(10.0, this.settings.decimalPlacesCount)));
            this.editedElementPlacementNumber.setValue(Integer.valueOf(element.getProapns()));
        } else {
            this.editedElementRating.setValue(Double.valueOf(0.0d));
            this.editedElementPlacementNumber.setValue(Integer.valueOf(0));
        }
        this.editedElementRating.setReadOnly(element == null);
        this.editedElementPlacementNumber.setReadOnly(element == null);
        this.isInitializing = false;
    }

    /**
     * Applies an edited rating (isRating true) or placement number to the selected element, then
     * refreshes its rating row and its entry in the hidden rating list, and updates change flag,
     * summary text and validation.
     */
    @SuppressWarnings("boxing")
    private void processEditedElement(boolean isRating) {
        ProData element = getSelectedElementRating();
        if (element == null) {
            return;
        }

        if (isRating) {
            // Reference area is the total counted area per page, e.g. 2000 over 2 pages gives
            // 1000; a percent of 25 then sets the rated absolute area to 250 and the relative area
            // to 0.25.
            double refArea = calculateTotalArea() / (this.spreadLastPage - this.spreadFirstPage + 1);
            double newRelativeRating;
            // A cleared field counts as 0 percent.
            if (this.editedElementRating.getValue() != null) {
                newRelativeRating = this.editedElementRating.getValue().doubleValue() / 100.0;
            } else {
                newRelativeRating = 0.0;
            }
            // Division by a page count of at least 1; a zero total area makes every rated absolute
            // area 0.
            element.setProraaf(refArea * newRelativeRating);
            element.setProrarf(newRelativeRating);
        } else {
            // A cleared placement field stores 0.
            if (this.editedElementPlacementNumber.getValue() != null) {
                element.setProapns(this.editedElementPlacementNumber.getValue().shortValue());
            } else {
                element.setProapns((short) 0);
            }
        }
        // The row is replaced and reselected so the edit fields keep pointing at the same element.
        this.elementRatingTable.setRowDataToUpdate(Arrays.asList(new StructuredDataTO[] { createElementRatingTableRow(element) }));
        this.elementRatingTable.setValue(Arrays.asList(new String[] { Integer.toString(element.getProkeyi()) }));
        // The matching entry is changed in place, then the list is set again so the new labels are
        // published.
        List<ElementRatingTO> ratings = this.elementRatings.getValue();
        for (ElementRatingTO rating : ratings) {
            if (rating.getProKey() != element.getProkeyi()) {
                continue;
            }
            rating.setName(element.getProapns() + " - " + element.getProbezc()); //$NON-NLS-1$
            rating.setAbsoluteArea(SquinchUtils.convertAbsoluteAreaToString(this.masterAccessor.getLocale(), this.settings, element.getProraaf()) + " " + this.unitName); //$NON-NLS-1$
            rating.setRelativeArea(SquinchUtils.convertRelativeAreaToString(this.masterAccessor.getLocale(), this.settings, element.getProrarf()) + " %"); //$NON-NLS-1$
            rating.setRelativeAreaPercent((int) Math.round(element.getProrarf() * 100.0));
            break;
        }
        // Only the entry with the same element key was changed; the loop stops after it.
        this.elementRatings.setValue(ratings);

        updateChangeFlag();
        updateElementRatingInfo();
        validate();
    }

    /**
     * Maps the rating table selection to an element, with the key built from the document's
     * catalogue variant key; returns null with no selection or no matching element.
     */
    private ProData getSelectedElementRating() {
        ProData element = null;
        List<String> elementSel = this.elementRatingTable.getValue();
        if ((elementSel != null)
                && (elementSel.size() > 0)) {
            @SuppressWarnings("boxing")
            ProKeyObj elementKey = new ProKeyObj(Integer.parseInt(elementSel.get(0)), this.documentKey.getDokkavkeyi());
            element = this.elements.get(elementKey);
        }
        return element;
    }

    /**
     * Compares live records with originals through equals of the list and map, so an edit back to
     * the original value clears the flag.
     */
    @SuppressWarnings("boxing")
    private void updateChangeFlag() {
        this.changeFlag.setValue(!this.originalAreaShares.equals(this.areaShares) || !this.originalElements.equals(this.elements));
    }

    /**
     * Sums, per element, the area size times share weight over the counted areas, and sets the
     * element's computed absolute area and that sum divided by the per-page reference area, e.g.
     * 300 x 0.5 + 100 x 1.0 = 250, with reference 1000 giving 0.25.
     */
    @SuppressWarnings("boxing")
    private void recalculateElementAreas() {
        // With a reference area of 0 the relative values become infinite or NaN under double
        // division, not an exception.
        double refArea = calculateTotalArea() / (this.spreadLastPage - this.spreadFirstPage + 1);
        Map<ProKeyObj, Double> eleAreas = new HashMap<ProKeyObj, Double>();
        Iterator<SpzData> iter = this.areaShares.iterator();
        while (iter.hasNext()) {
            SpzData share = iter.next();
            // Element key uses the document's catalogue variant key, matching how
            // getSelectedElementRating builds keys.
            ProKeyObj eleKey = new ProKeyObj(share.getSpzprokeyi(), this.documentKey.getDokkavkeyi());
            SrfData area = this.areas.get(new SrfKeyObj(share.getSpzsrfkeyi()));
            // Areas owned by a page element count only in the mode that includes page elements.
            if ((this.settings.eleAreaMode == EleAreaCalcModeEnum.ELEAREA_MODE_WITHPAGEELE) ||
                ((area.getSrfflgi() & CompAreaFlagsEnum.SRF_OWNERISPAGEELE.value) == 0)) {
                Double areaValue = eleAreas.get(eleKey);
                if (areaValue == null) {
                    areaValue = Double.valueOf(area.getSrfaref() * share.getSpzwgtf());
                } else {
                    areaValue = Double.valueOf(areaValue.doubleValue() + area.getSrfaref() * share.getSpzwgtf());
                }
                eleAreas.put(eleKey, areaValue);
            }
        }
        // Elements without any counted share are not in eleAreas and keep their previous computed
        // values.
        Iterator<ProKeyObj> eleKeyIter = eleAreas.keySet().iterator();
        while (eleKeyIter.hasNext()) {
            ProKeyObj eleKey = new ProKeyObj(eleKeyIter.next());
            ProData element = this.elements.get(eleKey);
            Double areaValue = eleAreas.get(eleKey);
            element.setProaraf(areaValue);
            element.setProarrf(areaValue / refArea);
        }
    }

    /**
     * Reference total: in page size mode the page width times height; in the no-page-element mode
     * the sum of areas not owned by a page element; in the with-page-element mode the sum of all
     * areas; any other mode gives 0.
     */
    private double calculateTotalArea() {
        double refArea = 0.0;
        if (this.settings.eleAreaMode == EleAreaCalcModeEnum.ELEAREA_MODE_PAGESIZE) {
            // Integer product of the spread size, widened to double after multiplying.
            refArea = this.pageWidth * this.pageHeight;
        } else if ((this.settings.eleAreaMode == EleAreaCalcModeEnum.ELEAREA_MODE_NOPAGEELE) ||
                   (this.settings.eleAreaMode == EleAreaCalcModeEnum.ELEAREA_MODE_WITHPAGEELE)) {
            // Only loaded areas, those with at least one share, count toward the total.
            Iterator<SrfData> iter = this.areas.values().iterator();
            while (iter.hasNext()) {
                SrfData area = iter.next();
                if ((this.settings.eleAreaMode == EleAreaCalcModeEnum.ELEAREA_MODE_WITHPAGEELE) ||
                    ((area.getSrfflgi() & CompAreaFlagsEnum.SRF_OWNERISPAGEELE.value) == 0)) {
                    refArea += area.getSrfaref();
                }
            }
        }
        return refArea;
    }

    /** this method returns the created table and the containing group is added to the model. */
    private ITablePropertyData<StructuredDataTO> createTable(SquinchPropertyId id, ResourceMgr resMgr, IPropertyDataFactory factory) {
        String[] columnNames;
        // The component main table has three columns (name, area, id); the other tables have four,
        // with the share column at index 2; the id column is always last.
        int columnCount = id == SquinchPropertyId.ComponentMainTable ? 3 : 4;
        columnNames = new String[columnCount];
        String tableName, tableGroupId;
        // Table name and group id are chosen from the table id; component tables share one name,
        // element tables another.
        if ((id == SquinchPropertyId.ComponentMainTable) ||
            (id == SquinchPropertyId.ComponentSubTable)) {
            tableName = resMgr.getText(SquinchDlgResId.Components);
            if (id == SquinchPropertyId.ComponentMainTable) {
                tableGroupId = COMPONENT_MAINTABLE_GROUP_ID;
            } else {
                tableGroupId = COMPONENT_SUBTABLE_GROUP_ID;
            }
        } else {
            tableName = resMgr.getText(SquinchDlgResId.Elements);
            if (id == SquinchPropertyId.ElementMainTable) {
                tableGroupId = ELEMENT_MAINTABLE_GROUP_ID;
            } else {
                tableGroupId = ELEMENT_SUBTABLE_GROUP_ID;
            }
        }
        // Area header includes the unit name, which is why settings and unitName are set before
        // any table is created.
        columnNames[0] = resMgr.getText(SquinchDlgResId.Name);
        columnNames[1] = resMgr.getText(SquinchDlgResId.Area) + " (" + this.unitName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        columnNames[columnNames.length - 1] = resMgr.getText(SquinchDlgResId.Id);

        String[] columnIds;
        int[] columnWidths;
        // Column ids and widths follow the same three or four column layout as the names above.
        if (id == SquinchPropertyId.ComponentMainTable) {
            columnIds = new String[] { COLUMN_NAME, COLUMN_AREA, COLUMN_ID };
            columnWidths = new int[] { 180, 80, 60 };
        } else {
            columnIds = new String[] { COLUMN_NAME, COLUMN_AREA, COLUMN_SHARE, COLUMN_ID };
            columnWidths = new int[] { 180, 80, 40, 60 };
            columnNames[2] = resMgr.getText(SquinchDlgResId.PageShare);
        }
        StructuredDataInfoTO infoTO = new StructuredDataInfoTO();
        infoTO.setColumnIds(columnIds);
        infoTO.setColumnWidths(columnWidths);
        infoTO.setDefaultColumnNames(columnNames);
        infoTO.setTreeStructure(false);
        infoTO.setShowHeaders(true);

        // Each table gets its own group below the main group, so the mode listener can show or
        // hide it alone.
        BridgePropertiesGroup tableGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(tableGroupId), tableName);
        addPropertiesGroup(tableGroup, this.idWrapper.wrapGroupId(MAIN_GROUP_ID), null);
        IPropertyId tableId = this.idWrapper.wrap(id);
        // The data id of the table's structure info is set to the table's wrapped id.
        ITablePropertyData<StructuredDataTO> table = factory.createTablePropertyData(tableId, infoTO, ""); //$NON-NLS-1$
        table.setConfigurationId(this.idWrapper.wrapSimple(id).getPropertyId());
        table.setDefaultName(tableName);
        table.getStructuredDataInfo().setDataId(tableId.getPropertyId());
        addToGroup(tableGroup.getObjectId(), table);

        return table;
    }

    /**
     * Builds the rating table with eight columns whose order matches the cells of
     * createElementRatingTableRow, inside its own group below the main group; the edited rating
     * and placement fields share this group.
     */
    private ITablePropertyData<StructuredDataTO> createElementRatingTable(ResourceMgr resMgr, IPropertyDataFactory factory) {
        String[] columnIds = { COLUMN_NAME, COLUMN_PAGE_RANGE, COLUMN_AREA, COLUMN_AREA_ORIGINAL, COLUMN_SHARE, COLUMN_SHARE_ORIGINAL, COLUMN_PLACEMENT_ORDER, COLUMN_ID };
        String tableName = resMgr.getText(SquinchDlgResId.ElementRatings);
        int[] columnWidths = new int[] { 180, 60, 60, 20, 20, 20, 60, 20 };
        String[] columnNames = new String[8];
        columnNames[0] = resMgr.getText(SquinchDlgResId.Name);
        columnNames[1] = resMgr.getText(SquinchDlgResId.PageRange);
        columnNames[2] = resMgr.getText(SquinchDlgResId.Area) + " (" + this.unitName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        // "Orig." headers are plain text prefixes, not taken from resources.
        columnNames[3] = "Orig. " + resMgr.getText(SquinchDlgResId.Area) + " (" + this.unitName + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        columnNames[4] = resMgr.getText(SquinchDlgResId.PageShare);
        columnNames[5] = "Orig. " + resMgr.getText(SquinchDlgResId.PageShare); //$NON-NLS-1$
        columnNames[6] = resMgr.getText(SquinchDlgResId.PlacementOrder);
        columnNames[7] = resMgr.getText(SquinchDlgResId.Id);

        StructuredDataInfoTO infoTO = new StructuredDataInfoTO();
        infoTO.setColumnIds(columnIds);
        infoTO.setColumnWidths(columnWidths);
        infoTO.setDefaultColumnNames(columnNames);
        infoTO.setTreeStructure(false);
        infoTO.setShowHeaders(true);

        // Group id is the rating table group, the one the edited rating and placement fields were
        // added to in the constructor.
        BridgePropertiesGroup tableGroup = new BridgePropertiesGroup(this.idWrapper.wrapGroupId(ELEMENT_RATING_TABLE_GROUP_ID), tableName);
        addPropertiesGroup(tableGroup, this.idWrapper.wrapGroupId(MAIN_GROUP_ID), null);
        IPropertyId tableId = this.idWrapper.wrap(SquinchPropertyId.ElementRatingTable);
        ITablePropertyData<StructuredDataTO> table = factory.createTablePropertyData(tableId, infoTO, ""); //$NON-NLS-1$
        table.setConfigurationId(this.idWrapper.wrapSimple(SquinchPropertyId.ElementRatingTable).getPropertyId());
        table.setDefaultName(tableName);
        table.getStructuredDataInfo().setDataId(tableId.getPropertyId());
        addToGroup(tableGroup.getObjectId(), table);

        return table;
    }

    /**
     * Sums the rated and share-derived relative areas; in total mode all elements go into the
     * first pair, otherwise elements whose last page is the spread's first page go to the left
     * pair and the rest to the right.
     */
    @SuppressWarnings("boxing")
    private void updateElementRatingInfo() {
        // Pair 1 is the left page or the total; pair 2 is the right page.
        double ratedRelArea1 = 0.0, origRelArea1 = 0.0;
        double ratedRelArea2 = 0.0, origRelArea2 = 0.0;

        Iterator<ProData> iter = this.elements.values().iterator();
        while (iter.hasNext()) {
            ProData element = iter.next();
            // In split mode an element goes to the left only when its last page is the spread's
            // first page.
            if (this.isTotalElementRatingMode || (element.getProsnli() == this.spreadFirstPage)) {
                ratedRelArea1 += element.getProrarf();
                origRelArea1 += element.getProarrf();
            } else {
                ratedRelArea2 += element.getProrarf();
                origRelArea2 += element.getProarrf();
            }
        }

        ResourceMgr resMgr = ResourceMgr.getInstance(this.masterAccessor.getLocale());
        // Rated share with the configured decimals, original share without decimals, e.g. 1
        // decimal gives "  %s: %.1f      %s: %.0f"; String.format without a locale uses the
        // default locale.
        String format = "  %s: %." + this.settings.decimalPlacesCount + "f      %s: %.0f"; //$NON-NLS-1$ //$NON-NLS-2$
        // Sums are fractions of a page, so times 100 gives percent, e.g. 0.875 shows 87.5.
        if (this.isTotalElementRatingMode) {
            this.elementRatingInfo.setValue(String.format(format, resMgr.getText(SquinchDlgResId.PageShare), ratedRelArea1 * 100.0, "Original " + resMgr.getText(SquinchDlgResId.PageShare), origRelArea1 * 100.0)); //$NON-NLS-1$
        } else {
            // Split mode repeats the pattern, so eight arguments fill left and right.
            format = format + "        " + format; //$NON-NLS-1$
            this.elementRatingInfo.setValue(String.format(format, resMgr.getText(SquinchDlgResId.Left) + " " + resMgr.getText(SquinchDlgResId.PageShare), //$NON-NLS-1$
                    ratedRelArea1 * 100.0,
                    "Original " + resMgr.getText(SquinchDlgResId.PageShare), //$NON-NLS-1$
                    origRelArea1 * 100.0,
                    resMgr.getText(SquinchDlgResId.Right) + " " + resMgr.getText(SquinchDlgResId.PageShare), //$NON-NLS-1$
                    ratedRelArea2 * 100.0,
                    "Original " + resMgr.getText(SquinchDlgResId.PageShare), //$NON-NLS-1$
                    origRelArea2 * 100.0));
        }
    }

    /**
     * Checks that each area's share weights add up to 1.0, marks the area rows, and only when all
     * areas pass takes the rating table's validation result; validationState gets the outcome.
     */
    @SuppressWarnings("boxing")
    private void validate() {
        // Weights are summed per area key before any row is checked.
        boolean isValid = true;
        Map<Integer, Double> weights = new HashMap<Integer, Double>();
        Iterator<SpzData> sharesIter = this.areaShares.iterator();
        while (sharesIter.hasNext()) {
            SpzData share = sharesIter.next();
            Double weight = weights.get(Integer.valueOf(share.getSpzsrfkeyi()));
            if (weight == null) {
                weights.put(Integer.valueOf(share.getSpzsrfkeyi()), Double.valueOf(share.getSpzwgtf()));
            } else {
                weights.put(Integer.valueOf(share.getSpzsrfkeyi()), Double.valueOf(weight.doubleValue() + share.getSpzwgtf()));
            }
        }
        List<StructuredDataTO> rowData = this.componentMainTable.getRowData();
        for (StructuredDataTO row : rowData) {
            // The weights of all shares of one area must add up to 1.0, allowing only for
            // floating-point rounding. Example: 0.25 and 0.75 pass. The get never
            // returns null, because every area row comes from an area that load found through a
            // share.
            if (Math.abs(weights.get(Integer.valueOf(Integer.parseInt(row.getKey()))).doubleValue() - 1.0) < 1e-9) {
                row.setAttachment(""); //$NON-NLS-1$
            } else {
                // Failing rows get the attachment "invalid"; passing rows have it cleared, so
                // earlier marks disappear.
                row.setAttachment("invalid"); //$NON-NLS-1$
                isValid = false;
            }
        }
        // All rows are sent back as updates so the attachments are shown.
        this.componentMainTable.setRowDataToUpdate(rowData);
        // The rating table check runs only when every area passes, so validationResult is left
        // unchanged while some area fails.
        if (isValid) {
            isValid = (this.elementRatingTable.getValidationResult().getState() == IValidationResult.State.VALID);
            this.validationResult = isValid ? null : this.elementRatingTable.getValidationResult();
        }
        this.validationState.setValue(Boolean.valueOf(isValid));
    }

    /**
     * Unboxes each element into a new int array of the same length and order.
     */
    private static int[] convertIntegerList(List<Integer> list) {
        int[] array = new int[list.size()];

        int count = list.size();
        for (int i = 0; i < count; i++) {
            array[i] = list.get(i).intValue();
        }

        return array;
    }

    /**
     * Returns null if no value is set.
     */
    public IValidationResult getValidationResult() {
        // Set by validate(); stays as it was while area weights fail.
        return this.validationResult;
    }

    /**
     * Orders rows by a numeric key: element rows by their row key, area rows by the id column at
     * length - 2; both must hold parseable integers.
     */
    private static final class RowComparator implements Comparator<StructuredDataTO> {
        /** True if the rows hold elements. False if rows hold components. */
        private final boolean isEle;

        private RowComparator(boolean isEle) {
            this.isEle = isEle;
        }

        @Override
        public int compare(StructuredDataTO o1, StructuredDataTO o2) {
            int key1 = this.isEle ? Integer.parseInt(o1.getKey()) : Integer.parseInt(o1.getColumnData()[o1.getColumnData().length - 2]);
            int key2 = this.isEle ? Integer.parseInt(o2.getKey()) : Integer.parseInt(o2.getColumnData()[o2.getColumnData().length - 2]);
            // Compares without subtraction, so large keys of opposite sign cannot overflow the
            // result.
            return ((key1 < key2) ? -1 : ((key1 == key2) ? 0 : 1));
        }
    }

    /**
     * Checks the sums of the elements' relative areas against the page count. In page size mode
     * the rated sum must lie between the original sum minus 0.01 and the page count plus 0.01; in
     * other modes it must be within 0.01 of the page count, e.g. 2 pages accept 1.995 but not
     * 1.98.
     */
    private static final class RatingsValidator implements IValidator<List<String>> {

        /**
         * Fraction tolerance, equal to 1 percent point.
         */
        private static final double TOLERANCE = 0.01d;
        private final Map<ProKeyObj, ProData> elements;
        private final SquinchSettings settings;
        /**
         * Number of pages in the spread, given by the model as last - first + 1.
         */
        private final int spreadLen;
        private final Locale locale;

        private RatingsValidator(Map<ProKeyObj, ProData> elements, SquinchSettings settings, int spreadLen, Locale locale) {
            this.elements = elements;
            this.settings = settings;
            this.spreadLen = spreadLen;
            this.locale = locale;
        }

        /**
         * The value being validated is not read; only the shared elements map is.
         */
        @Override
        public IValidationResult validate(IPropertyData<List<String>> value) {
            // With no elements there is nothing to check.
            if (this.elements.isEmpty()) {
                return ValidationResult.valid();
            }

            double origRelArea = 0.0d;
            double ratedRelArea = 0.0d;

            Iterator<ProData> iter = this.elements.values().iterator();
            while (iter.hasNext()) {
                ProData element = iter.next();
                origRelArea += element.getProarrf();
                ratedRelArea += element.getProrarf();
            }

            IValidationResult result = ValidationResult.valid();
            // Message numbers are shown with the configured maximum of decimals in the model's
            // locale.
            NumberFormat floatFormat = NumberFormat.getInstance(this.locale);
            floatFormat.setMaximumFractionDigits(this.settings.decimalPlacesCount);

            if (this.settings.eleAreaMode == EleAreaCalcModeEnum.ELEAREA_MODE_PAGESIZE) {
                // Below the original sum or above the page count, each with tolerance.
                if ((ratedRelArea > this.spreadLen + TOLERANCE) || (ratedRelArea < origRelArea - TOLERANCE)) {
                    // Message placeholders {0}, {1} and {2} are replaced one by one; the braces
                    // are escaped because replaceFirst takes a regular expression.
                    result = ValidationResult.invalid(ResourceMgr.getInstance(this.locale).getText(SquinchDlgResId.ErrMsg_WrongRatingSumRangeValue)
                            .replaceFirst("\\{0\\}", floatFormat.format(origRelArea * 100.0)) //$NON-NLS-1$
                            .replaceFirst("\\{1\\}", Integer.toString(this.spreadLen * 100)) //$NON-NLS-1$
                            .replaceFirst("\\{2\\}", floatFormat.format(ratedRelArea * 100.0))); //$NON-NLS-1$
                }
            } else if (Math.abs(this.spreadLen - ratedRelArea) > TOLERANCE) {
                // Expected sum is the page count in percent, e.g. 200 for two pages.
                result = ValidationResult.invalid(ResourceMgr.getInstance(this.locale).getText(SquinchDlgResId.ErrMsg_WrongRatingSumValue)
                        .replaceFirst("\\{0\\}", Integer.toString(this.spreadLen * 100)) //$NON-NLS-1$
                        .replaceFirst("\\{1\\}", floatFormat.format(ratedRelArea * 100.0))); //$NON-NLS-1$
            }

            return result;
        }
    }

    /**
     * Shows the table groups of the chosen view mode and hides the others; for documents without
     * kdcsdskeyi the certified documents group is removed first and added back after the groups of
     * a known mode.
     */
    private class ModeChangeListener implements IPropertyChangeListener {

        /**
         * True when the correction document has kdcsdskeyi, in which case no certified documents
         * group exists.
         */
        private final boolean isCertificate;

        public ModeChangeListener(boolean isCertificate) {
            this.isCertificate = isCertificate;
        }

        @Override
        public void propertyChanged(PEPropertyChangeEvent event) {
            // Only real value changes switch groups.
            if (event.isValueChanged()) {
                ESquinchViewMode value = SquinchDataModel.this.mode.getValue();
                if (!this.isCertificate) {
                    updateGroupInModel(CERTIF_DOCS_GROUP_ID, false);
                }
                // Components mode shows the area main table and the element sub table with its
                // edited share field.
                boolean visible = ESquinchViewMode.COMPONENTS.equals(value);
                updateGroupInModel(COMPONENT_MAINTABLE_GROUP_ID, visible);
                updateGroupInModel(ELEMENT_SUBTABLE_GROUP_ID, visible);
                if (!this.isCertificate && visible) {
                    updateGroupInModel(CERTIF_DOCS_GROUP_ID, visible);
                }
                // Elements mode shows the element main table and the area sub table.
                visible = ESquinchViewMode.ELEMENTS.equals(value);
                updateGroupInModel(ELEMENT_MAINTABLE_GROUP_ID, visible);
                updateGroupInModel(COMPONENT_SUBTABLE_GROUP_ID, visible);
                if (!this.isCertificate && visible) {
                    updateGroupInModel(CERTIF_DOCS_GROUP_ID, visible);
                }
                // Rating mode shows the summary text and the rating table with its edit fields; a
                // mode matching none of the three leaves all these groups hidden.
                visible = ESquinchViewMode.ELEMENT_RATINGS.equals(value);
                updateGroupInModel(ELEMENT_RATING_INFO_GROUP_ID, visible);
                updateGroupInModel(ELEMENT_RATING_TABLE_GROUP_ID, visible);
                if (!this.isCertificate && visible) {
                    updateGroupInModel(CERTIF_DOCS_GROUP_ID, visible);
                }
            }
        }

        /**
         * Adds or removes one group by its wrapped id; a removed group is parked in squinchGroups
         * so the same object, with its properties, can be added back below the main group.
         */
        private void updateGroupInModel(String id, boolean useInModel) {
            String groupId = SquinchDataModel.this.idWrapper.wrapGroupId(id);
            // A group already in the model is not added again, and a group not in the model is not
            // removed.
            PropertiesGroup group = getGroup(groupId);
            // Only a group parked earlier can be added back; a group never removed is still in the
            // model.
            if (useInModel && group == null) {
                group = SquinchDataModel.this.squinchGroups.get(groupId);
                if (group != null) {
                    addPropertiesGroup(group, SquinchDataModel.this.idWrapper.wrapGroupId(MAIN_GROUP_ID), null);
                }
            } else if (!useInModel && group != null) {
                // The group is taken out of the model but kept in squinchGroups.
                removePropertyGroup(groupId);
                // The first parked object for an id is kept; later removals do not replace it.
                if (!SquinchDataModel.this.squinchGroups.containsKey(groupId)) {
                    SquinchDataModel.this.squinchGroups.put(groupId, group);
                }
            }
        }
    }
}
