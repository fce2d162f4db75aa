package com.drasalor.lago.lfc.interaction.search.asset;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ObjectAssociator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.search.ISearchViewModel;
import com.drasalor.lago.lfc.interaction.search.SearchPanelController;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ArticlesResId;
import com.drasalor.lago.resources.enums.AssetSearchPanelResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.PlaceholderResId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Controller for the asset search panel. It builds criterion rows from the criteria the data
 * provider allows, keeps the row buttons consistent, and restores saved searches.
 */
public class AssetSearchPanelController extends SearchPanelController implements IPropertyChangeListener {


    private static final String SEARCH_TERM_EMPTY_ERR_MESSAGE = "The search term is empty";
    /** The i18n resource manager. */
    private ResourceMgr resourceMgr;
    /** The data provider. */
    private AssetSearchDataProvider dataProvider;
    /** The application's locale. */
    private final Locale locale;
    /** This object will associate criteria with internationlized names. */
    private ObjectAssociator criteriaAndNames = new ObjectAssociator();
    /** This object will associate operators with internationlized names. */
    private ObjectAssociator operatorsAndNames = new ObjectAssociator();
    /** The model. */
    private ISearchViewModel model;
    /** The components switch property's last value. */
    private boolean searchInCompsLastValue = true;
    /** The assignments switch property's last value. */
    private boolean searchInAssLastValue = false;
    /** The search in all articles property's last value. */
    private boolean searchInAllArtsLastValue = false;
    
    /** If this flag is true, this panels' controller is just restoring a search */
    private boolean restoring = false;
    
    /** Property id constants */
    private static final String SID_OPERATOR = "operator";
    private static final String SID_VALUE = "value";
    /**
     * This same semantic id is used to create the criterion property and to find it in other rows.
     * Both uses must stay in step.
     */
    private static final String SID_CRITERION = "criterion";
    private static final String SID_ASSETTYPE = "assetType";
    private static final String SID_ASSETTYPE_FOR_USERFIELD = "assetTypeForUserfield";
    private static final String SID_ASSETTYPE_FOR_KEYWORD = "assetTypeForKeyword";
    private static final String SID_WORKPLAN_FOR_STATUS = "workplanForStatus";
    private static final String SID_WORKPLAN_FOR_DOC_STATUS = "workplanForDocStatus";
    private static final String SID_WORKPLAN_FOR_DOC_WORKPLAN = "workplanForDocWorkplan";
    private static final String SID_USERFIELD = "userfield";
    private static final String SID_METADATA_TAG = "metadataTag";
    private static final String SID_SEASON_FOR_PROJECT = "seasonForProject";
    private static final String SID_SEASON_FOR_FOLIOVERSION = "seasonForFolioVersion";
    private static final String SID_PROJECT_FOR_FOLIOVERSION = "projectForFolioVersion";
    private static final String SID_ARTICLETYPE_FOR_USERFIELD = "articleTypeForUserfield";
    private static final String SID_ARTICLEUSERFIELD = "articleUserfield";
    private static final String SID_CLUSTER = "cluster";
    private static final String SID_ELEMENTTYPE_FOR_USERFIELD = "elementTypeForUserfield";
    private static final String SID_ELEMENTUSERFIELD = "elementUserfield";
    
    /** the property id of the switch property for searching inside article components. */
    private static final String SID_IN_COMPONENTS = "inComponents";
    /** the property id of the switch property for searching inside assignments. */
    private static final String SID_IN_ASSIGNMENTS = "inAssignments";
    /** the property id of the switch property for searching in all articles. */
    private static final String SID_IN_ALL_ARTICLES = "inAllArticles";

    // Some settings - determined by user search options
    /** Should the search criteria value compared ignoring / not ignoring the case */
    private int ignoreCaseBySearch;
    /** Flag: allow several string values in search when using supported search option and criterion */
    private boolean allowMultipleStringValues;
    /** Defines how many string values per row are allowed input */
    private int multipleStringValuesMaxAmount;
    /** Condition for adding a new search criteria row */
    private AddCriteriaCondition addCriteriaCondition;

    
    /**
     * Standard constructor.
     * 
     * @param model
     */
    public AssetSearchPanelController(ISearchViewModel model, String searchParentGroupId, Locale locale, AssetSearchDataProvider dataProvider) {
        // The model must be a DefaultPEModel, because the superclass takes it through this cast.
        // Any other ISearchViewModel fails here with a ClassCastException before any field is set.
        super((DefaultPEModel) model, searchParentGroupId);
        this.model = model;
        this.locale = locale;
        this.dataProvider = dataProvider;
        
        // These search options are read from the data provider only once, here. Later changes in
        // the provider are not seen by this controller.
        this.ignoreCaseBySearch = this.dataProvider.getIgnoreCaseBySearch();
        this.allowMultipleStringValues = this.dataProvider.getAllowMultipleStringValues();
        this.multipleStringValuesMaxAmount = this.dataProvider.getMultipleStringValuesMaxAmount();
        
        // The resource manager must be created before the three init calls below, because each of
        // them looks up its labels through it.
        this.resourceMgr = ResourceMgr.getInstance(locale);
        // The criterion names must be filled before any row is built, because fillCriteriaRow
        // takes each option's label from criteriaAndNames.
        initAssetCriteriaNames();
        initDocumentCriteriaNames();
        initOperatorsAndNames();
    }

    /**
     * Inits the asset criteria with i18n'ed translations.
     */
    private void initAssetCriteriaNames() {
        // Maps each asset criterion to its translated display name, using the locale given to the
        // constructor.
        this.criteriaAndNames.put(CriterionEnum.FULLTEXT, this.resourceMgr.getText(CommonStringsResId.CommonStrings_fulltext));
        this.criteriaAndNames.put(CriterionEnum.USERFIELD, this.resourceMgr.getText(CommonStringsResId.CommonStrings_userfield));
        this.criteriaAndNames.put(CriterionEnum.ASSETTYPE, this.resourceMgr.getText(CommonStringsResId.CommonStrings_mediaType));
        this.criteriaAndNames.put(CriterionEnum.NAME, this.resourceMgr.getText(CommonStringsResId.CommonStrings_name));
        this.criteriaAndNames.put(CriterionEnum.FILE, this.resourceMgr.getText(CommonStringsResId.CommonStrings_filename));
        this.criteriaAndNames.put(CriterionEnum.CLUSTER, this.resourceMgr.getText(CommonStringsResId.CommonStrings_clusters));
        this.criteriaAndNames.put(CriterionEnum.CREATED_BY, this.resourceMgr.getText(CommonStringsResId.CommonStrings_createdBy));
        this.criteriaAndNames.put(CriterionEnum.MODIFIED_BY, this.resourceMgr.getText(CommonStringsResId.CommonStrings_modifiedBy));
        this.criteriaAndNames.put(CriterionEnum.CREATED_ON, this.resourceMgr.getText(CommonStringsResId.CommonStrings_createdOn));
        this.criteriaAndNames.put(CriterionEnum.MODIFIED_ON, this.resourceMgr.getText(CommonStringsResId.CommonStrings_modifiedOn));
        this.criteriaAndNames.put(CriterionEnum.VALID_FROM, this.resourceMgr.getText(CommonStringsResId.CommonStrings_validFrom));
        this.criteriaAndNames.put(CriterionEnum.VALID_TO, this.resourceMgr.getText(CommonStringsResId.CommonStrings_validUntil));
        this.criteriaAndNames.put(CriterionEnum.FORMAT, this.resourceMgr.getText(CommonStringsResId.CommonStrings_format));
        this.criteriaAndNames.put(CriterionEnum.WIDTH_MM, this.resourceMgr.getText(CommonStringsResId.CommonStrings_physical_width));
        this.criteriaAndNames.put(CriterionEnum.HEIGHT_MM, this.resourceMgr.getText(CommonStringsResId.CommonStrings_physical_height));
        this.criteriaAndNames.put(CriterionEnum.WIDTH_PIXEL, this.resourceMgr.getText(CommonStringsResId.CommonStrings_pixel_width));
        this.criteriaAndNames.put(CriterionEnum.HEIGHT_PIXEL, this.resourceMgr.getText(CommonStringsResId.CommonStrings_pixel_height));
        this.criteriaAndNames.put(CriterionEnum.METADATA, this.resourceMgr.getText(CommonStringsResId.CommonStrings_metadata));
        this.criteriaAndNames.put(CriterionEnum.STATUS, this.resourceMgr.getText(CommonStringsResId.CommonStrings_mediaState));
        this.criteriaAndNames.put(CriterionEnum.INFO, this.resourceMgr.getText(CommonStringsResId.CommonStrings_info));
        this.criteriaAndNames.put(CriterionEnum.KEYWORD, this.resourceMgr.getText(CommonStringsResId.CommonStrings_keyword));
        this.criteriaAndNames.put(CriterionEnum.COLOR_CORRECTED, this.resourceMgr.getText(CommonStringsResId.CommonStrings_colorCorrected));        
        this.criteriaAndNames.put(CriterionEnum.DELETED, this.resourceMgr.getText(CommonStringsResId.CommonStrings_deleted));
        this.criteriaAndNames.put(CriterionEnum.DONT_USE, this.resourceMgr.getText(CommonStringsResId.CommonStrings_dontUse));
        this.criteriaAndNames.put(CriterionEnum.LAYOUT, this.resourceMgr.getText(CommonStringsResId.CommonStrings_layout));
        this.criteriaAndNames.put(CriterionEnum.LOCKED, this.resourceMgr.getText(CommonStringsResId.CommonStrings_lockedByUser));
        this.criteriaAndNames.put(CriterionEnum.PLACEHOLDER, this.resourceMgr.getText(CommonStringsResId.CommonStrings_temporary));
        this.criteriaAndNames.put(CriterionEnum.VISIBLE_FOR_ALL, this.resourceMgr.getText(CommonStringsResId.CommonStrings_visibleForAll));
        this.criteriaAndNames.put(CriterionEnum.USED, this.resourceMgr.getText(CommonStringsResId.CommonStrings_used));
        this.criteriaAndNames.put(CriterionEnum.BLACK_AND_WHITE, this.resourceMgr.getText(CommonStringsResId.CommonStrings_black_and_white));        
        this.criteriaAndNames.put(CriterionEnum.KEY, this.resourceMgr.getText(CommonStringsResId.CommonStrings_key));
        this.criteriaAndNames.put(CriterionEnum.SEASON, this.resourceMgr.getText(CommonStringsResId.CommonStrings_season));
        this.criteriaAndNames.put(CriterionEnum.PROJECT, this.resourceMgr.getText(CommonStringsResId.CommonStrings_project));
        this.criteriaAndNames.put(CriterionEnum.FOLIOVERSION, this.resourceMgr.getText(CommonStringsResId.CommonStrings_folioVersion));
        this.criteriaAndNames.put(CriterionEnum.ARTICLE_NUMBER, this.resourceMgr.getText(ArticlesResId.ArticleNumber));
        this.criteriaAndNames.put(CriterionEnum.ARTICLE_NAME, this.resourceMgr.getText(CommonStringsResId.CommonStrings_articleName));
        this.criteriaAndNames.put(CriterionEnum.ARTICLE_USERFIELD, this.resourceMgr.getText(CommonStringsResId.CommonStrings_articleUserfield));
        this.criteriaAndNames.put(CriterionEnum.ELEMENT_NAME, this.resourceMgr.getText(CommonStringsResId.CommonStrings_elementName));
        this.criteriaAndNames.put(CriterionEnum.ELEMENT_USERFIELD, this.resourceMgr.getText(CommonStringsResId.CommonStrings_elementUserfield));
    }
    
    /**
     * Inits the document criteria with i18n'ed translations.
     */
    private void initDocumentCriteriaNames() {
        // Document criteria go into the same associator as the asset criteria, so a criterion must
        // not be given two names.
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_WP_FROM, this.resourceMgr.getText(EnumsResourcesResId.TokenDocWorkPageFrom));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_WP_TO, this.resourceMgr.getText(EnumsResourcesResId.TokenDocWorkPageTo));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_KEY, this.resourceMgr.getText(EnumsResourcesResId.TokenDocKey));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_TEMPLATE, this.resourceMgr.getText(EnumsResourcesResId.TokenDocTemplate));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_STATUS, this.resourceMgr.getText(EnumsResourcesResId.TokenDocStatus));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_VARIANT, this.resourceMgr.getText(EnumsResourcesResId.TokenDocVariant));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_WORKPLAN, this.resourceMgr.getText(EnumsResourcesResId.TokenDocWorkplan));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_TIMEPLAN, this.resourceMgr.getText(EnumsResourcesResId.TokenDocTimeplan));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_RESPONSIBLE, this.resourceMgr.getText(EnumsResourcesResId.TokenDocOwner));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_FOLIO, this.resourceMgr.getText(EnumsResourcesResId.TokenPageFolio));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_TITLE, this.resourceMgr.getText(EnumsResourcesResId.TokenDocumentTitle));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_CAT_VAR, this.resourceMgr.getText(CommonStringsResId.CommonStrings_catalogVariant));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_TIME, this.resourceMgr.getText(CommonStringsResId.CommonStrings_DateTime));    
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_PP_FROM, this.resourceMgr.getText(EnumsResourcesResId.TokenDocPaginaFrom));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_PP_TO, this.resourceMgr.getText(EnumsResourcesResId.TokenDocPaginaTo));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_WP_RANGE, this.resourceMgr.getText(EnumsResourcesResId.TokenDocWorkPageRange));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_PP_RANGE, this.resourceMgr.getText(EnumsResourcesResId.TokenDocPaginaRange));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_FIELD1, this.resourceMgr.getText(EnumsResourcesResId.TokenDocFld1));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_FIELD2, this.resourceMgr.getText(EnumsResourcesResId.TokenDocFld2));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_FIELD3, this.resourceMgr.getText(EnumsResourcesResId.TokenDocFld3));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_FIELD4, this.resourceMgr.getText(EnumsResourcesResId.TokenDocFld4));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_FIELD5, this.resourceMgr.getText(EnumsResourcesResId.TokenDocFld5));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_FIELD6, this.resourceMgr.getText(EnumsResourcesResId.TokenDocFld6));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_FIELD7, this.resourceMgr.getText(EnumsResourcesResId.TokenDocFld7));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_FIELD8, this.resourceMgr.getText(EnumsResourcesResId.TokenDocFld8));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_FIELD9, this.resourceMgr.getText(EnumsResourcesResId.TokenDocFld9));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_FIELD10, this.resourceMgr.getText(EnumsResourcesResId.TokenDocFld10));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_SECTION, this.resourceMgr.getText(EnumsResourcesResId.TokenDocSection));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_LEFT_RIGHT_PAGE, this.resourceMgr.getText(CommonStringsResId.CommonStrings_pages));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_VAR_GROUP, this.resourceMgr.getText(CommonStringsResId.CommonStrings_variants));     
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_LAST_USER, this.resourceMgr.getText(EnumsResourcesResId.TokenDocLastUser));     
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_DEPARTMENTS, this.resourceMgr.getText(CommonStringsResId.CommonStrings_department));
        this.criteriaAndNames.put(CriterionEnum.DOCUMENT_MKT_LIST, this.resourceMgr.getText(PlaceholderResId.FldkMktList));   
    }    

    /**
     * Fill the {@link ObjectAssociator} with operators and their
     * internationalized names.
     */
    private void initOperatorsAndNames() {
        // Maps each operator to its translated display name, using the same resource manager as
        // the criteria.
        this.operatorsAndNames.put(OperatorEnum.IS, this.resourceMgr.getText(AssetSearchPanelResId.OperatorIs));
        this.operatorsAndNames.put(OperatorEnum.IS_NOT, this.resourceMgr.getText(AssetSearchPanelResId.OperatorIsNot));
        this.operatorsAndNames.put(OperatorEnum.BEGINS_WITH, this.resourceMgr.getText(AssetSearchPanelResId.OperatorBeginsWith));
        this.operatorsAndNames.put(OperatorEnum.NOT_BEGINS_WITH, this.resourceMgr.getText(AssetSearchPanelResId.OperatorNotBeginsWith));
        this.operatorsAndNames.put(OperatorEnum.ENDS_WITH, this.resourceMgr.getText(AssetSearchPanelResId.OperatorEndsWith));
        this.operatorsAndNames.put(OperatorEnum.NOT_ENDS_WITH, this.resourceMgr.getText(AssetSearchPanelResId.OperatorNotEndsWith));
        this.operatorsAndNames.put(OperatorEnum.CONTAINS, this.resourceMgr.getText(AssetSearchPanelResId.OperatorContains));
        this.operatorsAndNames.put(OperatorEnum.NOT_CONTAINS, this.resourceMgr.getText(AssetSearchPanelResId.OperatorNotContains));
        this.operatorsAndNames.put(OperatorEnum.IS_EMPTY, this.resourceMgr.getText(AssetSearchPanelResId.OperatorIsEmpty));
        this.operatorsAndNames.put(OperatorEnum.NOT_IS_EMPTY, this.resourceMgr.getText(AssetSearchPanelResId.OperatorNotIsEmpty));
        this.operatorsAndNames.put(OperatorEnum.LESS_THAN, this.resourceMgr.getText(AssetSearchPanelResId.OperatorLessThan));
        this.operatorsAndNames.put(OperatorEnum.GREATER_THAN, this.resourceMgr.getText(AssetSearchPanelResId.OperatorGreaterThan));
        this.operatorsAndNames.put(OperatorEnum.WILDCARD, this.resourceMgr.getText(AssetSearchPanelResId.OperatorWildcard));
    }
    
    public AddCriteriaCondition getAddCriteriaCondition() {
        return addCriteriaCondition;
    }

    /**
     * Null is allowed here. Without a condition, addCriteriaRow always adds the row.
     */
    public void setAddCriteriaCondition(AddCriteriaCondition addCriteriaCondition) {
        this.addCriteriaCondition = addCriteriaCondition;
    }

    /**
     * The add condition sees the rows as they are before the new row is added. If it rejects them,
     * nothing is created.
     */
    @Override
    public void addCriteriaRow(String relativeCriteriaRowId) {
        // if the add critera condition exists, check its validation
        if (this.addCriteriaCondition != null && !this.addCriteriaCondition.validate(this.getAllCriteriaRows())) {
            // when the validation failed, do not add criteria row
            return;
        }

        // The row is registered before it is filled, because fillCriteriaRow walks
        // getAllCriteriaRows up to this row's id to pick its starting criterion.
        PropertiesGroup rowGroup = createEmptyCriteriaRow(false);
        registerCriteriaRow(rowGroup, relativeCriteriaRowId);

        fillCriteriaRow(rowGroup);

        // Buttons are added last, because addButtons recomputes the minus button's enabled state
        // over all rows, including this new one.
        addButtons(rowGroup);
    }
    
    /**
     * Rebuilds the plus and minus buttons of one row, then updates the enabled state of the first
     * row's minus button. Existing buttons are removed first, so repeated calls do not stack
     * duplicates.
     */
    @Override
    protected void addButtons(PropertiesGroup rowGroup) {
        // first remove existing buttons
        removeButtons(rowGroup);

        // don't add buttons to a row holding the in-components switch
        if (!isInComponentsCriteria(rowGroup)) {
            IPropertiesGroupAction plusAction = FACTORY.createAction(getPlusActionId(rowGroup), "row_add", ""); //$NON-NLS-1$
            IPropertiesGroupAction minusAction = FACTORY.createAction(getMinusActionId(rowGroup), "row_remove", ""); //$NON-NLS-1$

            plusAction.addListener(this.plusActionListener);
            minusAction.addListener(this.minusActionListener);

            rowGroup.addChild(plusAction);
            rowGroup.addChild(minusAction);
        }

        // add enabled states for minus button
        List<PropertiesGroup> criteria = getAllCriteriaRows();
        if (!criteria.isEmpty()) {
            PropertiesGroup row = criteria.get(0); // the first row always exists
            String minusActionId = getMinusActionId(row);
            boolean hasInComponentsTyp = false;
            // With exactly two rows, one of which is the in-components switch row, only one real
            // criterion remains. In that case the first row's minus button is disabled just as
            // with a single row. For example, rows [NAME, inComponents] give false, and a third
            // row enables it again.
            if (criteria.size() == 2) {
                hasInComponentsTyp = isInComponentsCriteria(criteria.get(0)) || isInComponentsCriteria(criteria.get(1));
            }
            
            for (IFrameworkObject child : row.getChildren()) {
                // The row may hold several actions, so the minus button is matched by its
                // row-specific id.
                if ((child instanceof IPropertiesGroupAction) && minusActionId.equals(child.getObjectId())) {
                    IPropertiesGroupAction pga = (IPropertiesGroupAction) child;
                    pga.setEnabled(criteria.size() > 1 && !hasInComponentsTyp);
                }
            }
        }        
    }     
    
    /**
     * Checks whether the given row contains the in-components switch property.
     * @param rowGroup - the asset criteria group 
     * @return true if the row contains the in-components switch property
     */
    protected boolean isInComponentsCriteria(PropertiesGroup rowGroup) {
        
        // get the asset criteria row properties 
        for (IPropertyData item : rowGroup.getProperties()) {
            // if this row contains the switch property return true.
            if (item.getId() != null && item.getId().getPropertyId().contains(AssetSearchPanelController.SID_IN_COMPONENTS)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Restores the criteria rows according to the given search query.
     */
    @Override
    public void initWithSearchQuery(String searchQuery) {
        restoreCriteria(searchQuery);
    }
    
    /*
     * (non-Javadoc)
     * @see
     * com.drasalor.lago.lfc.interaction.search.ISearchPanelController#restoreLastSearch
     * ()
     */
    @Override
    public boolean restoreLastSearch() {
        try {
            // The last search is stored per context key. A null or empty string means there is
            // nothing to restore, and the method reports false.
            String criteria = this.dataProvider.getLastSearch(this.model.getContextKty());
            if (StringUtils.isEmpty(criteria)) {
                return false;
            }
            // Restoring the last search and initialising from a query share restoreCriteria, so
            // both build the same rows.
            restoreCriteria(criteria);
            return true;
        } catch (ComoException ce) {
            // A failure while restoring is only logged. The panel then starts without restored
            // criteria instead of showing an error.
            Logger.APPLICATION.error(ce); // we don't want an user error in this
                                          // case
            return false;
        }
    }

    // ----------------------------------------
    // propertiesgroup construction
    // ----------------------------------------
    @Override
    protected void fillCriteriaRow(PropertiesGroup row) {
        String rowId = row.getObjectId();
        
        // create criterion property
        IPopupPropertyData<CriterionEnum> criterionData = FACTORY.createPopupPropertyData(
                new AssetSearchPanelPropertyId(rowId, SID_CRITERION), CriterionEnum.class);

        // create the options for the criterion properties
        // by analyzing all known criteria options and the available ones
        // according to the current data provider settings
        ArrayList<IPropertyOption<CriterionEnum>> options = new ArrayList<>();
        // Options follow the declaration order of CriterionEnum, which also decides the default
        // criterion.
        for (CriterionEnum crit : CriterionEnum.values()) {
            // the switch criteria are never offered; the others depend on the data provider
            if (CriterionEnum.IN_COMPONENTS != crit 
                    && CriterionEnum.IN_ASSIGNMENTS != crit && CriterionEnum.IN_ALL_ARTICLES != crit
                    && this.dataProvider.isCriterionVisible(crit)) {
                // The label comes from criteriaAndNames, so every visible criterion needs an entry
                // in one of the init methods.
                options.add(new PropertyOption<CriterionEnum>((String) this.criteriaAndNames.getBetaForAlpha(crit), crit));
            }
        }
        criterionData.setPropertyOptions(options);
        
        // add property change listener
        criterionData.addPropertyChangeListener(this);
        row.addPropertyData(criterionData);        
        
        // adjust the width of the criteria row items
        adjustCriteriaRowItemsSize(row, FILTER_NOT_CHECK_BOX);

        // is there already a row? if yes, set selection
        CriterionEnum criterion = options.get(0).getData(); // standard criterion
        // The new row takes its criterion from the nearest row above it that has a criterion
        // property. The loop stops at the row's own id. For example, if the rows are A(NAME),
        // B(FILE) and the new row C, then C starts as FILE. If the row is not yet in the list, it
        // takes the criterion of the last row. Rows without a criterion property leave the current
        // value unchanged.
        List<PropertiesGroup> list = getAllCriteriaRows();
        for (PropertiesGroup group : list) {
            if (group.getObjectId().equals(rowId)) {
                break;
            }
            IPropertyData data = findPropertyBySemanticId(group.getProperties(), SID_CRITERION);
            if (data != null) {
                criterion = (CriterionEnum) data.getValue();
            }
        }
        criterionData.setValue(criterion);
    }
    
    // ----------------------------------------
    // property handling (visibility, restore...)
    // ----------------------------------------
    
    @Override
    public void removeCriteriaRow(String criteriaRowId) {
        // handleUsageControls runs after the superclass has removed the row, so it sees only the
        // remaining rows.
        super.removeCriteriaRow(criteriaRowId);
        
        // always check and handle usage of context menu actions
        handleUsageControls();
    }
 }
