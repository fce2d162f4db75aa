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
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.StringComposer;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.centralconfig.enums.IgnoreCaseBySearchEnum;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.impl.validation.KeyChecksumValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.mediametadata.MediaMetadataTagMapping;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.MediaTypeFieldTranslator;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.MediaResId;
import com.drasalor.lago.resources.enums.WorkflowDialogResId;
import com.drasalor.webservices.common.transfers.objects.special.PairStringTO;
import java.text.Collator;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Registers itself as listener only on controls whose value decides which controls follow, or
 * which must hide or adjust other controls of the row; a control added without this listener never
 * causes a rebuild.
 */
public class AssetSearchPanelController extends SearchPanelController implements IPropertyChangeListener {


    /**
     * Text of the IllegalArgumentException raised for a blank or missing search term; the throw
     * sites further down spell the same text out as literals.
     */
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
    /**
     * Semantic ids name each control inside a row: every property gets an
     * AssetSearchPanelPropertyId made of its row id and one of these ids. The lookups further down
     * spell the same strings out as literals, so renaming an id means changing both places.
     */
    private static final String SID_VALUE = "value";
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
        // The model is handed to the base class as DefaultPEModel, so the ISearchViewModel given
        // here must be one, otherwise the cast fails with ClassCastException before any field is
        // set.
        super((DefaultPEModel) model, searchParentGroupId);
        this.model = model;
        this.locale = locale;
        this.dataProvider = dataProvider;
        
        // The three user settings are copied once; a provider change after construction does not
        // reach an existing controller. ignoreCaseBySearch is compared with IgnoreCaseBySearchEnum
        // values, and a maximum of zero or less means no limit on the number of terms.
        this.ignoreCaseBySearch = this.dataProvider.getIgnoreCaseBySearch();
        this.allowMultipleStringValues = this.dataProvider.getAllowMultipleStringValues();
        this.multipleStringValuesMaxAmount = this.dataProvider.getMultipleStringValuesMaxAmount();
        
        // The resource manager must exist before the three init methods run, since each of them
        // fetches every label through it.
        this.resourceMgr = ResourceMgr.getInstance(locale);
        // Asset and document criteria share one associator, from which fillCriteriaRow takes the
        // popup label of each criterion it offers.
        initAssetCriteriaNames();
        initDocumentCriteriaNames();
        initOperatorsAndNames();
    }

    /**
     * Inits the asset criteria with i18n'ed translations.
     */
    private void initAssetCriteriaNames() {
        // The order of registration here does not decide the popup order; fillCriteriaRow offers
        // criteria in CriterionEnum declaration order.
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
        // Document criteria; most labels come from the enum token resources, a few from the common
        // strings.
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
        // Every operator a row may offer needs a name here, because createOperatorOptions reads
        // the label of each operator it is given from this associator.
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
     * A null condition, the initial state, lets addCriteriaRow add rows without any check;
     * otherwise its validate result over all current rows decides whether a row is added at all.
     */
    public void setAddCriteriaCondition(AddCriteriaCondition addCriteriaCondition) {
        this.addCriteriaCondition = addCriteriaCondition;
    }

    @Override
    public void addCriteriaRow(String relativeCriteriaRowId) {
        // if the add critera condition exists, check its validation
        if (this.addCriteriaCondition != null && !this.addCriteriaCondition.validate(this.getAllCriteriaRows())) {
            // when the validation failed, do not add criteria row
            return;
        }

        // The row is registered before it is filled because fillCriteriaRow walks
        // getAllCriteriaRows and stops at this row's id; an unregistered row would make that loop
        // run over the whole list and take the criterion of the last row with a criterion anywhere
        // in the panel.
        PropertiesGroup rowGroup = createEmptyCriteriaRow(false);
        registerCriteriaRow(rowGroup, relativeCriteriaRowId);

        fillCriteriaRow(rowGroup);

        // Buttons come last so they follow the criterion controls, and so that the first row's
        // minus action gets its enabled state recomputed for the new row count.
        addButtons(rowGroup);
    }
    
    /**
     * Rebuilds the plus and minus actions of one row, then recomputes only the enabled state of
     * the first row's minus action. It runs again after every handled property change, so removing
     * the existing buttons first keeps a row from collecting duplicate actions.
     */
    @Override
    protected void addButtons(PropertiesGroup rowGroup) {
        // first remove existing buttons
        removeButtons(rowGroup);

        // don't add buttons to a row holding the in-components switch
        if (!isInComponentsCriteria(rowGroup)) {
            // Action ids are derived from the row, which lets the loop below find the first row's
            // minus action by id among that row's children.
            IPropertiesGroupAction plusAction = FACTORY.createAction(getPlusActionId(rowGroup), "row_add", ""); //$NON-NLS-1$
            IPropertiesGroupAction minusAction = FACTORY.createAction(getMinusActionId(rowGroup), "row_remove", ""); //$NON-NLS-1$

            // The listeners are inherited from SearchPanelController, which decides what plus and
            // minus do.
            plusAction.addListener(this.plusActionListener);
            minusAction.addListener(this.minusActionListener);

            rowGroup.addChild(plusAction);
            rowGroup.addChild(minusAction);
        }

        // add enabled states for minus button
        List<PropertiesGroup> criteria = getAllCriteriaRows();
        // Only the first row's minus action is updated here: it is enabled when more than one row
        // exists, except when there are exactly two rows and one of them is the usage-controls
        // row. Example: rows NAME and controls give size 2 with the switch row present, so
        // removing is off; rows NAME, FORMAT and controls give size 3, so it is on. A first row
        // without a minus action, such as the controls row, matches no child and stays as it is.
        if (!criteria.isEmpty()) {
            PropertiesGroup row = criteria.get(0); // the first row always exists
            String minusActionId = getMinusActionId(row);
            boolean hasInComponentsTyp = false;
            if (criteria.size() == 2) {
                hasInComponentsTyp = isInComponentsCriteria(criteria.get(0)) || isInComponentsCriteria(criteria.get(1));
            }
            
            for (IFrameworkObject child : row.getChildren()) {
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
                // Returns at the first property whose id contains the in-components id; among the
                // rows built here only the usage-controls row from handleUsageControls carries
                // such a property.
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
        // Rebuilds the panel from a string produced by assembleSearchQuery; restoreCriteria
        // removes all existing rows before adding the restored ones.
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
        // Returns true only when a stored query existed and was restored. An empty or null stored
        // value leaves the rows untouched and returns false, and a provider failure is logged and
        // also reported as false, without any message to the user.
        try {
            // The last search is stored per context key of the model, the same key saveLastSearch
            // writes under.
            String criteria = this.dataProvider.getLastSearch(this.model.getContextKty());
            if (StringUtils.isEmpty(criteria)) {
                return false;
            }
            restoreCriteria(criteria);
            return true;
        } catch (ComoException ce) {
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
        // Puts only the criterion popup into a fresh row; every other control of the row is built
        // when the chosen criterion reaches propertyChanged, which the setValue at the end of this
        // method starts.
        String rowId = row.getObjectId();
        
        // create criterion property
        IPopupPropertyData<CriterionEnum> criterionData = FACTORY.createPopupPropertyData(
                new AssetSearchPanelPropertyId(rowId, SID_CRITERION), CriterionEnum.class);

        // create the options for the criterion properties
        // by analyzing all known criteria options and the available ones
        // according to the current data provider settings
        ArrayList<IPropertyOption<CriterionEnum>> options = new ArrayList<>();
        // Offers every CriterionEnum constant in declaration order except the three usage
        // switches, which live in their own row, and except those the provider reports as hidden.
        for (CriterionEnum crit : CriterionEnum.values()) {
            // the switch criteria are never offered; the others depend on the data provider
            if (CriterionEnum.IN_COMPONENTS != crit 
                    && CriterionEnum.IN_ASSIGNMENTS != crit && CriterionEnum.IN_ALL_ARTICLES != crit
                    && this.dataProvider.isCriterionVisible(crit)) {
                // The option label is the name registered for this constant in criteriaAndNames.
                options.add(new PropertyOption<CriterionEnum>((String) this.criteriaAndNames.getBetaForAlpha(crit), crit));
            }
        }
        criterionData.setPropertyOptions(options);
        
        // add property change listener
        criterionData.addPropertyChangeListener(this);
        // The listener is attached before the row holds a value, so the setValue at the end of the
        // method reaches propertyChanged and builds the rest of the row.
        row.addPropertyData(criterionData);        
        
        // adjust the width of the criteria row items
        adjustCriteriaRowItemsSize(row, FILTER_NOT_CHECK_BOX);

        // is there already a row? if yes, set selection
        CriterionEnum criterion = options.get(0).getData(); // standard criterion
        List<PropertiesGroup> list = getAllCriteriaRows();
        // Walks the rows above this one and keeps the criterion of the last row that has a
        // criterion popup, so a new row repeats the criterion of the row before it. Example: rows
        // NAME and FILE followed by the new row give FILE. Rows without a criterion popup, such as
        // the usage-controls row, are skipped by the null check.
        for (PropertiesGroup group : list) {
            if (group.getObjectId().equals(rowId)) {
                break;
            }
            IPropertyData data = findPropertyBySemanticId(group.getProperties(), SID_CRITERION);
            if (data != null) {
                criterion = (CriterionEnum) data.getValue();
            }
        }
        // Setting the value starts the rebuild in propertyChanged; whenever the loop above found a
        // criterion, at least that earlier row has the same criterion, so the rebuild copies
        // operator and values from the last such row.
        criterionData.setValue(criterion);
    }
    
    // ----------------------------------------
    // property handling (visibility, restore...)
    // ----------------------------------------
    
    @Override
    public void removeCriteriaRow(String criteriaRowId) {
        // After the base class removes the row, the usage-controls row is removed or re-added,
        // since the removed row may have held the last criterion that needed it.
        super.removeCriteriaRow(criteriaRowId);
        
        // always check and handle usage of context menu actions
        handleUsageControls();
    }

    @Override
    public void propertyChanged(final PEPropertyChangeEvent event) {
        // Events that do not change a value are ignored, so nothing is rebuilt for them.
        if (!event.isValueChanged()) {
            return;
        }

        // Every control this class listens on carries an AssetSearchPanelPropertyId, which gives
        // the row id and the semantic id used to pick the branch below; the cast requires that.
        final AssetSearchPanelPropertyId id = (AssetSearchPanelPropertyId) event.getSourceId();
        IPropertyData changedData = model.getPropertyData(id);

        String rowId = id.getRowId();
        PropertiesGroup row = model.getGroup(rowId);
        String semanticId = id.getSemanticId();
        List<IPropertyData> existingPropertyDatas = row.getProperties();

        // find index of the changed property data
        int changedIdx = 0;
        // Position of the changed control within its row. If it is not found the index ends at the
        // list size, and the removal loops below then remove nothing. The branches rely on this
        // index to drop only the controls that come after, and therefore depend on, the changed
        // one.
        for (changedIdx = 0; changedIdx < existingPropertyDatas.size(); changedIdx++) {
            if (existingPropertyDatas.get(changedIdx).getId().equals(id)) {
                break;
            }
        }

        // A new criterion invalidates everything after the criterion popup; those controls are
        // removed before the new ones are created, so a row never mixes controls of two criteria.
        if ("criterion".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }

            final CriterionEnum criterion = (CriterionEnum) changedData.getValue();

            // check already existing row with same criterion
            String templateRowId = null;
            // Template search: among the rows above this one, the last one with the same criterion
            // wins, because each match overwrites templateRowId. Example: rows r1 NAME with
            // CONTAINS and r2 NAME with IS, then r3 switched to NAME, take IS from r2.
            List<PropertiesGroup> rowList = getAllCriteriaRows();
            IPropertyData data = null;

            for (PropertiesGroup group : rowList) {
                if (group.getObjectId().equals(rowId)) {
                    break;
                }

                data = findPropertyBySemanticId(group.getProperties(), "criterion");
                if (data != null && criterion == (CriterionEnum) data.getValue()) {
                    templateRowId = group.getObjectId();
                }
            }

            // add rest of property data
            switch (criterion) {
            // Text-like criteria share one layout: an operator popup with the full set of string
            // operators including the empty tests, a text value and an ignore-case box.
            case NAME:
            case FILE:
            case INFO:
            case CREATED_BY:
            case MODIFIED_BY:
            case FORMAT:
            case ARTICLE_NUMBER:
            case ARTICLE_NAME:
            case ELEMENT_NAME:
            case DOCUMENT_WP_FROM:
            case DOCUMENT_WP_TO:
            case DOCUMENT_PP_FROM:
            case DOCUMENT_PP_TO:
            case DOCUMENT_WP_RANGE:
            case DOCUMENT_PP_RANGE:
            case DOCUMENT_FIELD1:
            case DOCUMENT_FIELD2:
            case DOCUMENT_FIELD3:
            case DOCUMENT_FIELD4:
            case DOCUMENT_FIELD5:
            case DOCUMENT_FIELD6:
            case DOCUMENT_FIELD7:
            case DOCUMENT_FIELD8:
            case DOCUMENT_FIELD9:
            case DOCUMENT_FIELD10:
            case DOCUMENT_SECTION:
            case DOCUMENT_PP_VERS:
            case DOCUMENT_TIMEPLAN:
            case DOCUMENT_RESPONSIBLE: {
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.CONTAINS,
                        OperatorEnum.NOT_CONTAINS, OperatorEnum.BEGINS_WITH, OperatorEnum.NOT_BEGINS_WITH, OperatorEnum.ENDS_WITH, OperatorEnum.NOT_ENDS_WITH,
                        OperatorEnum.IS_EMPTY, OperatorEnum.NOT_IS_EMPTY}));
                row.addPropertyData(operatorData);
                // The operator listener lets a later operator choice show or hide the value and
                // ignore-case controls that follow it in the row.
                operatorData.addPropertyChangeListener(this);
                // IS is the default unless an earlier row with this criterion supplies its
                // operator.
                OperatorEnum opEnum = OperatorEnum.IS;
                if (templateRowId != null) {
                    opEnum = (OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue();
                }
                // With multiple values allowed the value is a PairStringTO whose first value holds
                // the text and whose second value holds the separator; here the separator comes
                // from the provider, and assembleSearchQuery writes it as the last part of the
                // row.
                if (allowMultipleStringValues) {
                    final ITypedPropertyData<PairStringTO> valueData = FACTORY.createObjectData(new AssetSearchPanelPropertyId(rowId, "value"));
                    final PairStringTO psTO = new PairStringTO();
                    psTO.setSecondValue(dataProvider.getSearchValuesSeparator());
                    valueData.setControlType(ControlType.SEARCH_CRITERIA_TEXT);
                    valueData.setValue(psTO);
                    row.addPropertyData(valueData);
                } else {
                    row.addPropertyData(FACTORY.createTextData(new AssetSearchPanelPropertyId(rowId, "value")));
                }
                // The box starts unselected; initIgnoreCaseButton overrides that value and hides
                // the box when the case rule is fixed by the settings.
                final ITypedPropertyData<Boolean> action = createIgnoreCaseButton(rowId);
                row.addPropertyData(initIgnoreCaseButton(action, false));
                // The operator is set last because its change event hides or shows the controls
                // after it, which must already be in the row. Example: IS_EMPTY copied from a
                // template row hides the value and the box at once.
                operatorData.setValue(opEnum);
            }
                break;
            // Asset type rows allow only IS and IS_NOT and hold a multi-selection list; the
            // operator gets no listener because no control after it depends on its value.
            case ASSETTYPE: {
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT}));
                if (templateRowId != null) {
                    operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
                } else {
                    operatorData.setValue(OperatorEnum.IS);
                }
                row.addPropertyData(operatorData);
                final IListPropertyData<BtyKeyObj> typeData = FACTORY.createListPropertyData(new AssetSearchPanelPropertyId(rowId, "assetType"),
                        BtyKeyObj.class);
                typeData.setControlType(ControlType.POPUP_EXTRA_LIST);
                typeData.setPropertyOptions(createAssetTypeOptions());
                row.addPropertyData(typeData);
                if (templateRowId != null) {
                    typeData.setValue((List<BtyKeyObj>) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "assetType")).getValue());
                } else {
                    // Without a template row the first, alphabetically lowest, asset type is
                    // preselected as a one-element list; with no asset types the list stays
                    // without a value and assembleSearchQuery rejects the row.
                    if (!typeData.getPropertyOptions().isEmpty()) {
                        typeData.setValue(Arrays.asList(typeData.getPropertyOptions().get(0).getData()));
                    }
                }
            }
                break;
            case CLUSTER: {
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.CONTAINS,
                        OperatorEnum.NOT_CONTAINS}));
                if (templateRowId != null) {
                    operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
                } else {
                    // Cluster rows default to CONTAINS, while the other operator popups default to
                    // IS.
                    operatorData.setValue(OperatorEnum.CONTAINS);
                }
                row.addPropertyData(operatorData);
                final IListPropertyData<CltKeyObj> clusterData = FACTORY.createListPropertyData(new AssetSearchPanelPropertyId(rowId, "cluster"),
                        CltKeyObj.class);
                clusterData.setControlType(ControlType.POPUP_EXTRA_LIST);
                // The first option is the global entry that createClusterOptions puts in front, so
                // a new cluster row preselects it.
                clusterData.setPropertyOptions(createClusterOptions());
                row.addPropertyData(clusterData);
                if (templateRowId != null) {
                    clusterData.setValue((List<CltKeyObj>) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "cluster")).getValue());
                } else {
                    if (!clusterData.getPropertyOptions().isEmpty()) {
                        clusterData.setValue(Arrays.asList(clusterData.getPropertyOptions().get(0).getData()));
                    }
                }
            }
                break;
            // Only the workplan popup is built here; choosing a workplan leads to
            // changedWorkplanInStatusCrit, which adds the operator and the state list of that
            // workplan.
            case STATUS: {
                final String label = resourceMgr.getText(WorkflowDialogResId.Workplan);
                final IPopupPropertyData<AbpKeyObj> workplanData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "workplanForStatus"),
                        AbpKeyObj.class);
                workplanData.setDefaultName(label);
                // STATUS asks the provider for DBOBJTYPE_BLD workplans, while the two document
                // criteria below ask for DBOBJTYPE_DOK.
                workplanData.setPropertyOptions(createWorkplanOptions(WorkflowObjType.DBOBJTYPE_BLD));
                row.addPropertyData(workplanData);
                workplanData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    workplanData.setValue((AbpKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "workplanForStatus")).getValue());
                } else {
                    if (!workplanData.getPropertyOptions().isEmpty()) {
                        workplanData.setValue(workplanData.getPropertyOptions().get(0).getData());
                    }
                }
            }
                break;
            // Same shape as STATUS but under its own semantic id, so template search and restore
            // can tell the two status kinds apart.
            case DOCUMENT_STATUS: {
                final String label = resourceMgr.getText(WorkflowDialogResId.Workplan);
                final IPopupPropertyData<AbpKeyObj> workplanData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                        "workplanForDocStatus"), AbpKeyObj.class);
                workplanData.setDefaultName(label);
                workplanData.setPropertyOptions(createWorkplanOptions(WorkflowObjType.DBOBJTYPE_DOK));
                row.addPropertyData(workplanData);
                workplanData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    workplanData.setValue((AbpKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "workplanForDocStatus"))
                            .getValue());
                } else {
                    if (!workplanData.getPropertyOptions().isEmpty()) {
                        workplanData.setValue(workplanData.getPropertyOptions().get(0).getData());
                    }
                }
            }
                break;
            // Only the workplan popup is added, with no default value and no template copy; its
            // change event matches none of the branches below, so nothing follows it, and assembly
            // writes just the selected workplan key.
            case DOCUMENT_WORKPLAN: {
                final String label = resourceMgr.getText(WorkflowDialogResId.Workplan);
                final IPopupPropertyData<AbpKeyObj> workplanData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "workplanForDocWorkplan"),
                        AbpKeyObj.class);
                workplanData.setDefaultName(label);
                workplanData.setPropertyOptions(createWorkplanOptions(WorkflowObjType.DBOBJTYPE_DOK));
                row.addPropertyData(workplanData);
                workplanData.addPropertyChangeListener(this);
                break;
            }
            // Fulltext rows hold a single text field: no operator, no ignore-case box and no
            // multi-value handling.
            case FULLTEXT: {
                row.addPropertyData(FACTORY.createTextData(new AssetSearchPanelPropertyId(rowId, "value")));
                break;
            }
            // Metadata rows: tag popup first, then string operators without the empty tests, the
            // value and an ignore-case box that starts selected. Since the empty tests are not
            // offered, the value controls never need hiding here.
            case METADATA: {
                final IPopupPropertyData<String> typeData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "metadataTag"),
                        String.class);
                typeData.setPropertyOptions(createMetadataTagOptions());
                row.addPropertyData(typeData);
                typeData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    typeData.setValue((String) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "metadataTag")).getValue());
                } else {
                    if (!typeData.getPropertyOptions().isEmpty()) {
                        typeData.setValue(typeData.getPropertyOptions().get(0).getData());
                    }
                }
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.CONTAINS,
                        OperatorEnum.NOT_CONTAINS, OperatorEnum.BEGINS_WITH, OperatorEnum.NOT_BEGINS_WITH, OperatorEnum.ENDS_WITH, OperatorEnum.NOT_ENDS_WITH}));
                if (templateRowId != null) {
                    operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
                } else {
                    operatorData.setValue(OperatorEnum.IS);
                }
                operatorData.addPropertyChangeListener(this);
                row.addPropertyData(operatorData);
                if (allowMultipleStringValues) {
                    final ITypedPropertyData<PairStringTO> valueData = FACTORY.createObjectData(new AssetSearchPanelPropertyId(rowId, "value"));
                    final PairStringTO psTO = new PairStringTO();
                    valueData.setControlType(ControlType.SEARCH_CRITERIA_TEXT);
                    valueData.setValue(psTO);
                    row.addPropertyData(valueData);
                } else {
                    row.addPropertyData(FACTORY.createTextData(new AssetSearchPanelPropertyId(rowId, "value")));
                }
                final ITypedPropertyData<Boolean> action = createIgnoreCaseButton(rowId);
                row.addPropertyData(initIgnoreCaseButton(action, true));
                break;
            }
            // WIDTH_MM and HEIGHT_MM take a double value, the pixel sizes below a long value; both
            // offer IS, IS_NOT, LESS_THAN and GREATER_THAN and need no listener.
            case WIDTH_MM:
            case HEIGHT_MM: {
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                        OperatorEnum.GREATER_THAN}));
                if (templateRowId != null) {
                    operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
                } else {
                    operatorData.setValue(OperatorEnum.IS);
                }
                row.addPropertyData(operatorData);
                row.addPropertyData(FACTORY.createDoubleData(new AssetSearchPanelPropertyId(rowId, "value")));
                break;
            }
            case WIDTH_PIXEL:
            case HEIGHT_PIXEL: {
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                        OperatorEnum.GREATER_THAN}));
                if (templateRowId != null) {
                    operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
                } else {
                    operatorData.setValue(OperatorEnum.IS);
                }
                row.addPropertyData(operatorData);
                row.addPropertyData(FACTORY.createLongData(new AssetSearchPanelPropertyId(rowId, "value")));
                break;
            }
            // Date criteria add the empty tests, so the operator listens and is set last, after
            // the date field exists, to hide that field for IS_EMPTY or NOT_IS_EMPTY.
            case CREATED_ON:
            case MODIFIED_ON:
            case VALID_FROM:
            case VALID_TO: {
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                        OperatorEnum.GREATER_THAN, OperatorEnum.IS_EMPTY, OperatorEnum.NOT_IS_EMPTY}));
                operatorData.addPropertyChangeListener(this);
                row.addPropertyData(operatorData);
                OperatorEnum opEnum = OperatorEnum.IS;
                if (templateRowId != null) {
                    opEnum = (OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue();
                }
                row.addPropertyData(FACTORY.createDateData(new AssetSearchPanelPropertyId(rowId, "value")));
                operatorData.setValue(opEnum);
                break;
            }
            // Only the asset type popup is built; its change event adds the userfield popup, and
            // the userfield's change adds the operator and value controls that fit the chosen
            // field.
            case USERFIELD: {
                final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_mediaType);
                final IPopupPropertyData<BtyKeyObj> typeData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "assetTypeForUserfield"),
                        BtyKeyObj.class);
                typeData.setDefaultName(label);
                typeData.setPropertyOptions(createAssetTypeOptions());
                row.addPropertyData(typeData);
                typeData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    typeData.setValue((BtyKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "assetTypeForUserfield")).getValue());
                } else {
                    if (!typeData.getPropertyOptions().isEmpty()) {
                        typeData.setValue(typeData.getPropertyOptions().get(0).getData());
                    }
                }
                break;
            }
            // Same cascade as USERFIELD, over article types and article userfields.
            case ARTICLE_USERFIELD: {
                final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_articleType);
                final IPopupPropertyData<AtyKeyObj> typeData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "articleTypeForUserfield"),
                        AtyKeyObj.class);
                typeData.setDefaultName(label);
                typeData.setPropertyOptions(createArticleTypeOptions());
                row.addPropertyData(typeData);
                typeData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    typeData.setValue((AtyKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "articleTypeForUserfield")).getValue());
                } else {
                    if (!typeData.getPropertyOptions().isEmpty()) {
                        typeData.setValue(typeData.getPropertyOptions().get(0).getData());
                    }
                }
                break;
            }
            // Same cascade as USERFIELD, over element types and element userfields.
            case ELEMENT_USERFIELD: {
                final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_elementType);
                final IPopupPropertyData<EtyKeyObj> typeData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "elementTypeForUserfield"),
                        EtyKeyObj.class);
                typeData.setDefaultName(label);
                typeData.setPropertyOptions(createElementTypeOptions());
                row.addPropertyData(typeData);
                typeData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    typeData.setValue((EtyKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "elementTypeForUserfield")).getValue());
                } else {
                    if (!typeData.getPropertyOptions().isEmpty()) {
                        typeData.setValue(typeData.getPropertyOptions().get(0).getData());
                    }
                }
                break;
            }
            // Keywords may belong to no asset type: an option labelled as common keywords with
            // asset type key 0 is put in front of the sorted types and is the default when there
            // is no template row.
            case KEYWORD: {
                final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_mediaType);
                final IPopupPropertyData<BtyKeyObj> typeData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "assetTypeForKeyword"),
                        BtyKeyObj.class);
                typeData.setDefaultName(label);
                List<IPropertyOption<BtyKeyObj>> typeOptions = createAssetTypeOptions();
                typeOptions.add(0, new PropertyOption<BtyKeyObj>(resourceMgr.getText(CommonStringsResId.CommonStrings_commonKeywords), new BtyKeyObj(0)));
                typeData.setPropertyOptions(typeOptions);
                row.addPropertyData(typeData);
                typeData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    typeData.setValue((BtyKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "assetTypeForKeyword")).getValue());
                } else {
                    if (!typeData.getPropertyOptions().isEmpty()) {
                        typeData.setValue(typeData.getPropertyOptions().get(0).getData());
                    }
                }
                break;
            }
            // Flag criteria hold a single check box, preselected, and no operator.
            case COLOR_CORRECTED:
            case DELETED:
            case DONT_USE:
            case LAYOUT:
            case LOCKED:
            case PLACEHOLDER:
            case VISIBLE_FOR_ALL:
            case BLACK_AND_WHITE:
            case USED: {
                final ITypedPropertyData<Boolean> booleanData = createCheckBoxButton(rowId, "value");
                row.addPropertyData(booleanData);
                booleanData.setValue(Boolean.TRUE);
            }
                break;
            // Key rows validate the typed text with KeyChecksumValidator for the locale;
            // assembleSearchQuery later drops the last character of that text.
            case KEY: {
                final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                        OperatorEnum.class);
                operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                        OperatorEnum.GREATER_THAN}));
                if (templateRowId != null) {
                    operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
                } else {
                    operatorData.setValue(OperatorEnum.IS);
                }
                row.addPropertyData(operatorData);
                final ITypedPropertyData<String> textData = FACTORY.createTextData(new AssetSearchPanelPropertyId(rowId, "value"));
                textData.addValidator(KeyChecksumValidator.createValidator(locale));
                row.addPropertyData(textData);
                break;
            }
            // SEASON uses the season popup itself as the row's value, without neutral and all
            // entries, so the first real season is the default.
            case SEASON: {
                final IPopupPropertyData<SaiKeyObj> seasonData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "value"),
                        SaiKeyObj.class);
                seasonData.setPropertyOptions(createSeasonOptions(false, false));
                row.addPropertyData(seasonData);
                if (templateRowId != null) {
                    seasonData.setValue((SaiKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "value")).getValue());
                } else {
                    if (!seasonData.getPropertyOptions().isEmpty()) {
                        seasonData.setValue(seasonData.getPropertyOptions().get(0).getData());
                    }
                }
                break;
            }
            // PROJECT shows the neutral and all entries in front of the seasons; the season change
            // adds the project popup, which becomes the row's value.
            case PROJECT: {
                final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_season);
                final IPopupPropertyData<SaiKeyObj> seasonData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                        "seasonForProject"), SaiKeyObj.class);
                seasonData.setDefaultName(label);
                seasonData.setPropertyOptions(createSeasonOptions(true, true));
                row.addPropertyData(seasonData);
                seasonData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    seasonData.setValue((SaiKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "seasonForProject")).getValue());
                } else {
                    if (!seasonData.getPropertyOptions().isEmpty()) {
                        seasonData.setValue(seasonData.getPropertyOptions().get(0).getData());
                    }
                }
                break;
            }
            // FOLIOVERSION chains three popups: season, then project, then folio version as the
            // value.
            case FOLIOVERSION: {
                final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_season);
                final IPopupPropertyData<SaiKeyObj> seasonData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                        "seasonForFolioVersion"), SaiKeyObj.class);
                seasonData.setDefaultName(label);
                seasonData.setPropertyOptions(createSeasonOptions(true, true));
                row.addPropertyData(seasonData);
                seasonData.addPropertyChangeListener(this);
                if (templateRowId != null) {
                    seasonData.setValue((SaiKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "seasonForFolioVersion"))
                            .getValue());
                } else {
                    if (!seasonData.getPropertyOptions().isEmpty()) {
                        seasonData.setValue(seasonData.getPropertyOptions().get(0).getData());
                    }
                }
                break;
            }
            // Criteria without a case here, such as DOCUMENT_KEY or DOCUMENT_TEMPLATE, keep only
            // their criterion popup.
            default:
                break;
            }

            // The usage-controls row depends on which criteria are in use, so it is updated after
            // every criterion change; while restoring this call does nothing.
            handleUsageControls();
        } else if ("assetTypeForUserfield".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }

            // A new asset type means the userfield popup and everything after it are rebuilt for
            // that type.
            IPropertyData typeForUserfield = findPropertyBySemanticId(existingPropertyDatas, "assetTypeForUserfield");
            BtyKeyObj btyKeyObj = (BtyKeyObj) typeForUserfield.getValue();
            // check already existing row with same criterion
            String templateRowId = null;
            List<PropertiesGroup> rowList = getAllCriteriaRows();
            IPropertyData data = null;

            // A template row must have the USERFIELD criterion and the same asset type; the last
            // such row above wins.
            for (PropertiesGroup group : rowList) {
                if (group.getObjectId().equals(rowId)) {
                    break;
                }

                data = findPropertyBySemanticId(group.getProperties(), "criterion");
                if (CriterionEnum.USERFIELD == (CriterionEnum) data.getValue()) {
                    data = findPropertyBySemanticId(group.getProperties(), "assetTypeForUserfield");
                    if (btyKeyObj.equals(data.getValue())) {
                        templateRowId = group.getObjectId();
                    }
                }
            }
            // add following property datas
            final IPopupPropertyData<String> userfieldData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "userfield"),
                    String.class);
            // The options list the visible, named userfields of the chosen type; without a
            // template the first one is preselected, and that change then builds operator and
            // value.
            userfieldData.setPropertyOptions(createUserfieldOptions(btyKeyObj));
            row.addPropertyData(userfieldData);
            userfieldData.addPropertyChangeListener(this);
            if (templateRowId != null) {
                userfieldData.setValue((String) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "userfield")).getValue());
            } else if (!userfieldData.getPropertyOptions().isEmpty()) {
                // set dbFieldname of 1st field in the options
                userfieldData.setValue(userfieldData.getPropertyOptions().get(0).getData());
            }

        } else if ("articleTypeForUserfield".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }

            // Article type change: same steps as the asset type branch, with ARTICLE_USERFIELD
            // rows as templates and article userfield options.
            IPropertyData typeForUserfield = findPropertyBySemanticId(existingPropertyDatas, "articleTypeForUserfield");
            AtyKeyObj atyKeyObj = (AtyKeyObj) typeForUserfield.getValue();
            // check already existing row with same criterion
            String templateRowId = null;
            List<PropertiesGroup> rowList = getAllCriteriaRows();
            IPropertyData data = null;

            for (PropertiesGroup group : rowList) {
                if (group.getObjectId().equals(rowId)) {
                    break;
                }

                data = findPropertyBySemanticId(group.getProperties(), "criterion");
                if (CriterionEnum.ARTICLE_USERFIELD == (CriterionEnum) data.getValue()) {
                    data = findPropertyBySemanticId(group.getProperties(), "articleTypeForUserfield");
                    if (atyKeyObj.equals(data.getValue())) {
                        templateRowId = group.getObjectId();
                    }
                }
            }
            // add following property datas
            final IPopupPropertyData<String> userfieldData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "articleUserfield"),
                    String.class);
            // The article userfield popup listens, so choosing a field builds its operator and
            // value controls.
            userfieldData.setPropertyOptions(createArticleUserfieldOptions(atyKeyObj));
            row.addPropertyData(userfieldData);
            userfieldData.addPropertyChangeListener(this);
            if (templateRowId != null) {
                userfieldData.setValue((String) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "articleUserfield")).getValue());
            } else if (!userfieldData.getPropertyOptions().isEmpty()) {
                // set dbFieldname of 1st field in the options
                userfieldData.setValue(userfieldData.getPropertyOptions().get(0).getData());
            }

        } else if ("elementTypeForUserfield".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }

            // Element type change: same steps, with ELEMENT_USERFIELD rows as templates and
            // element userfield options.
            IPropertyData typeForUserfield = findPropertyBySemanticId(existingPropertyDatas, "elementTypeForUserfield");
            EtyKeyObj etyKeyObj = (EtyKeyObj) typeForUserfield.getValue();
            // check already existing row with same criterion
            String templateRowId = null;
            List<PropertiesGroup> rowList = getAllCriteriaRows();
            IPropertyData data = null;

            for (PropertiesGroup group : rowList) {
                if (group.getObjectId().equals(rowId)) {
                    break;
                }

                data = findPropertyBySemanticId(group.getProperties(), "criterion");
                if (CriterionEnum.ELEMENT_USERFIELD == (CriterionEnum) data.getValue()) {
                    data = findPropertyBySemanticId(group.getProperties(), "elementTypeForUserfield");
                    if (etyKeyObj.equals(data.getValue())) {
                        templateRowId = group.getObjectId();
                    }
                }
            }
            // add following property datas
            final IPopupPropertyData<String> userfieldData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "elementUserfield"),
                    String.class);
            // The element userfield popup listens, so choosing a field builds its operator and
            // value controls.
            userfieldData.setPropertyOptions(createElementUserfieldOptions(etyKeyObj));
            row.addPropertyData(userfieldData);
            userfieldData.addPropertyChangeListener(this);
            if (templateRowId != null) {
                userfieldData.setValue((String) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "elementUserfield")).getValue());
            } else if (!userfieldData.getPropertyOptions().isEmpty()) {
                // set dbFieldname of 1st field in the options
                userfieldData.setValue(userfieldData.getPropertyOptions().get(0).getData());
            }

        } else if ("workplanForStatus".equals(semanticId) || "workplanForDocStatus".equals(semanticId)) {
            // Both status criteria share one handler, which gets the semantic id to know which
            // workplan popup changed.
            changedWorkplanInStatusCrit(semanticId, rowId, row, existingPropertyDatas, changedIdx);
        } else if ("assetTypeForKeyword".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }

            // The chosen asset type, possibly the key 0 entry for common keywords, selects which
            // keywords are offered.
            IPropertyData typeForUserfield = findPropertyBySemanticId(existingPropertyDatas, "assetTypeForKeyword");
            BtyKeyObj btyKeyObj = (BtyKeyObj) typeForUserfield.getValue();
            // check already existing row with same criterion
            String templateRowId = null;
            List<PropertiesGroup> rowList = getAllCriteriaRows();
            IPropertyData data = null;

            // A template row needs the KEYWORD criterion and the same asset type.
            for (PropertiesGroup group : rowList) {
                if (group.getObjectId().equals(rowId)) {
                    break;
                }

                data = findPropertyBySemanticId(group.getProperties(), "criterion");
                if (CriterionEnum.KEYWORD == (CriterionEnum) data.getValue()) {
                    data = findPropertyBySemanticId(group.getProperties(), "assetTypeForKeyword");
                    if (btyKeyObj.equals(data.getValue())) {
                        templateRowId = group.getObjectId();
                    }
                }
            }
            // add following property datas
            String label = resourceMgr.getText(CommonStringsResId.CommonStrings_keyword);
            // The keyword operator allows IS and IS_NOT; without a template the first option, IS,
            // is chosen.
            final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"),
                    OperatorEnum.class);
            operatorData.setDefaultName(label);
            operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT}));
            row.addPropertyData(operatorData);
            if (templateRowId != null) {
                operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
            } else {
                if (!operatorData.getPropertyOptions().isEmpty()) {
                    operatorData.setValue(operatorData.getPropertyOptions().get(0).getData());
                }
            }

            // add following property datas
            final IListPropertyData<SlwKeyObj> keywordData = FACTORY.createListPropertyData(
                    new AssetSearchPanelPropertyId(rowId, "value"), SlwKeyObj.class);
            // Multi-selection list of the type's keywords; without a template the first keyword is
            // preselected as a one-element list.
            keywordData.setControlType(ControlType.POPUP_EXTRA_LIST);
            keywordData.setPropertyOptions(createKeywordOptions(btyKeyObj));
            row.addPropertyData(keywordData);
            if (templateRowId != null) {
                keywordData.setValue((List<SlwKeyObj>) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "value")).getValue());
            } else {
                if (!keywordData.getPropertyOptions().isEmpty()) {
                    keywordData.setValue(Arrays.asList(keywordData.getPropertyOptions().get(0).getData()));
                }
            }

        } else if ("seasonForProject".equals(semanticId) || "seasonForFolioVersion".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }

            // The season key, which may be 0 or -1 for the neutral and all entries, is passed on
            // unchanged to fetch the projects.
            IPropertyData<SaiKeyObj> seasonData = findPropertyBySemanticId(existingPropertyDatas, semanticId);
            SaiKeyObj saiKey = seasonData.getValue();
            // check already existing row with same criterion
            String templateRowId = null;
            List<PropertiesGroup> rowList = getAllCriteriaRows();
            IPropertyData data = null;

            for (PropertiesGroup group : rowList) {
                if (group.getObjectId().equals(rowId)) {
                    break;
                }

                data = findPropertyBySemanticId(group.getProperties(), "criterion");
                // A template row must use the criterion that owns this season popup: PROJECT for
                // seasonForProject, FOLIOVERSION for seasonForFolioVersion.
                if ("seasonForProject".equals(semanticId) && CriterionEnum.PROJECT == (CriterionEnum) data.getValue()) {
                    data = findPropertyBySemanticId(group.getProperties(), "seasonForProject");
                    if (saiKey.equals(data.getValue())) {
                        templateRowId = group.getObjectId();
                    }
                } else if ("seasonForFolioVersion".equals(semanticId) && CriterionEnum.FOLIOVERSION == (CriterionEnum) data.getValue()) {
                    data = findPropertyBySemanticId(group.getProperties(), "seasonForFolioVersion");
                    if (saiKey.equals(data.getValue())) {
                        templateRowId = group.getObjectId();
                    }
                }
            }
            // add following property datas
            final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_project);
            // For PROJECT the project popup is the final value of the row; for FOLIOVERSION it is
            // an intermediate step with its own id and a listener, whose change adds the folio
            // version popup.
            final String newSid = "seasonForProject".equals(semanticId) ? "value" : "projectForFolioVersion";
            final IPopupPropertyData<KatKeyObj> projectData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, newSid), KatKeyObj.class);
            projectData.setDefaultName(label);
            projectData.setPropertyOptions(createProjectOptions(saiKey));
            row.addPropertyData(projectData);
            if ("seasonForFolioVersion".equals(semanticId)) {
                projectData.addPropertyChangeListener(this);
            }
            if (templateRowId != null) {
                projectData.setValue((KatKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, newSid)).getValue());
            } else {
                if (!projectData.getPropertyOptions().isEmpty()) {
                    projectData.setValue(projectData.getPropertyOptions().get(0).getData());
                }
            }

        } else if ("projectForFolioVersion".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }

            // Folio versions are fetched for the chosen project key, and template rows must be
            // FOLIOVERSION rows with the same project.
            IPropertyData<KatKeyObj> projectData = findPropertyBySemanticId(existingPropertyDatas, semanticId);
            KatKeyObj katKey = projectData.getValue();
            // check already existing row with same criterion
            String templateRowId = null;
            List<PropertiesGroup> rowList = getAllCriteriaRows();
            IPropertyData data = null;

            for (PropertiesGroup group : rowList) {
                if (group.getObjectId().equals(rowId)) {
                    break;
                }

                data = findPropertyBySemanticId(group.getProperties(), "criterion");
                if (CriterionEnum.FOLIOVERSION == (CriterionEnum) data.getValue()) {
                    data = findPropertyBySemanticId(group.getProperties(), "projectForFolioVersion");
                    if (katKey.equals(data.getValue())) {
                        templateRowId = group.getObjectId();
                    }
                }
            }

            // add following property datas
            final String label = resourceMgr.getText(CommonStringsResId.CommonStrings_folioVersion);
            // The folio version popup is the row's value and has no listener, which ends the
            // chain.
            final IPopupPropertyData<PavKeyObj> folioVersionData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "value"),
                    PavKeyObj.class);
            folioVersionData.setDefaultName(label);
            folioVersionData.setPropertyOptions(createFolioVersionOptions(katKey));
            row.addPropertyData(folioVersionData);
            if (templateRowId != null) {
                folioVersionData.setValue((PavKeyObj) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "value")).getValue());
            } else {
                if (!folioVersionData.getPropertyOptions().isEmpty()) {
                    folioVersionData.setValue(folioVersionData.getPropertyOptions().get(0).getData());
                }
            }

        } else if ("userfield".equals(semanticId) || "articleUserfield".equals(semanticId)
                || "elementUserfield".equals(semanticId)) {
            // delete following property datas
            for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
                row.removeChild(existingPropertyDatas.get(i));
            }
            // A field choice rebuilds operator and value: the field definition decides whether a
            // menu list or a typed control follows.
            try {
                // get typeForUserfield
                ILagoField[] lagoFields = null;
                String dbFieldName = null;
                DataSetKey typeKey = null;

                // Each of the three kinds reads its type key and chosen field name from its own
                // popups, then finds the type among the provider's types to get its defined
                // fields.
                if ("userfield".equals(semanticId)) {
                    IPropertyData typeForUserfield = findPropertyBySemanticId(existingPropertyDatas, "assetTypeForUserfield");
                    typeKey = (BtyKeyObj) typeForUserfield.getValue();
                    IPropertyData userfieldData = findPropertyBySemanticId(existingPropertyDatas, "userfield");
                    dbFieldName = (String) userfieldData.getValue();
                    MediaType mediaType = null;
                    MediaType[] mediaTypes = dataProvider.getAssetTypes();
                    // Linear search that stops at the first type with an equal key.
                    for (int mt = 0; mediaType == null && mt < mediaTypes.length; mt++) {
                        if (mediaTypes[mt].getMediaTypeDataKey().equals(typeKey)) {
                            mediaType = mediaTypes[mt];
                        }
                    }
                    lagoFields = mediaType.getDefinedFields();
                } else if ("articleUserfield".equals(semanticId)) {
                    IPropertyData typeForUserfield = findPropertyBySemanticId(existingPropertyDatas, "articleTypeForUserfield");
                    typeKey = (AtyKeyObj) typeForUserfield.getValue();
                    IPropertyData userfieldData = findPropertyBySemanticId(existingPropertyDatas, "articleUserfield");
                    dbFieldName = (String) userfieldData.getValue();
                    ArticleType articleType = null;
                    ArticleType[] articleTypes = dataProvider.getArticleTypes(model.getContextKty());
                    for (int at = 0; articleType == null && at < articleTypes.length; at++) {
                        if (articleTypes[at].getArticleTypeDataKey().equals(typeKey)) {
                            articleType = articleTypes[at];
                        }
                    }
                    lagoFields = articleType.getDefinedFields();
                } else if ("elementUserfield".equals(semanticId)) {
                    IPropertyData typeForUserfield = findPropertyBySemanticId(existingPropertyDatas, "elementTypeForUserfield");
                    typeKey = (EtyKeyObj) typeForUserfield.getValue();
                    IPropertyData userfieldData = findPropertyBySemanticId(existingPropertyDatas, "elementUserfield");
                    dbFieldName = (String) userfieldData.getValue();
                    ElementType elementType = null;
                    ElementType[] elementTypes = dataProvider.getElementTypes(model.getContextKty());
                    for (int et = 0; elementType == null && et < elementTypes.length; et++) {
                        if (elementTypes[et].getElementTypeDataKey().equals(typeKey)) {
                            elementType = elementTypes[et];
                        }
                    }
                    lagoFields = elementType.getDefinedFields();
                }

                // get lagoField
                ILagoField lagoField = null;
                // The field definition is looked up by database field name; when none matches,
                // lagoField stays null and no operator or value is added.
                for (int lf = 0; lagoField == null && lf < lagoFields.length; lf++) {
                    if (lagoFields[lf].getDBFieldName().equals(dbFieldName)) {
                        lagoField = lagoFields[lf];
                    }
                }

                // check already existing row with same criterion
                String templateRowId = null;
                List<PropertiesGroup> rowList = getAllCriteriaRows();
                IPropertyData data = null;

                // Template rows are compared as asset userfield rows: USERFIELD criterion, same
                // type key, and the same field name, or no field value when this row has no field
                // definition.
                for (PropertiesGroup group : rowList) {

                    if (group.getObjectId().equals(rowId)) {
                        break;
                    }

                    data = findPropertyBySemanticId(group.getProperties(), "criterion");
                    if (CriterionEnum.USERFIELD == (CriterionEnum) data.getValue()) {
                        data = findPropertyBySemanticId(group.getProperties(), "assetTypeForUserfield");
                        if (typeKey.equals(data.getValue())) {
                            data = findPropertyBySemanticId(group.getProperties(), "userfield");
                            if (lagoField != null) {
                                if (lagoField.getDBFieldName().equals(data.getValue())) {
                                    templateRowId = group.getObjectId();
                                }
                            } else {
                                if (data.getValue() == null) {
                                    templateRowId = group.getObjectId();
                                }
                            }
                        }
                    }
                }

                // build property data according to type
                if (lagoField != null) {
                    // A positive menu key means the field takes its values from a menu, shown as a
                    // multi-selection list with IS, IS_NOT and the empty tests.
                    if (lagoField.getMenuKey() > 0) {
                        // list control
                        final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                                "operator"), OperatorEnum.class);
                        operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.IS_EMPTY,
                                OperatorEnum.NOT_IS_EMPTY}));
                        row.addPropertyData(operatorData);
                        operatorData.addPropertyChangeListener(this);
                        OperatorEnum opEnum = OperatorEnum.IS;
                        if (templateRowId != null) {
                            opEnum = (OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue();
                        }
                        final IListPropertyData<String> menuData = FACTORY.createListPropertyData(new AssetSearchPanelPropertyId(rowId, "value"),
                                String.class);
                        menuData.setControlType(ControlType.POPUP_EXTRA_LIST);
                        menuData.setPropertyOptions(createMenuOptions(lagoField.getMenuKey()));
                        // The first menu item is preselected; a template row supplies only the
                        // operator here, not the chosen items.
                        if (!menuData.getPropertyOptions().isEmpty()) {
                            menuData.setValue(Arrays.asList(menuData.getPropertyOptions().get(0).getData()));
                        }
                        row.addPropertyData(menuData);
                        // The operator is set last so that IS_EMPTY or NOT_IS_EMPTY can hide the
                        // list, which now exists.
                        operatorData.setValue(opEnum);
                    } else {
                        // typed controls
                        if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_CHAR) {
                            // Character fields get the controls of the text criteria, except that
                            // the ignore-case box starts selected.
                            final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                                    "operator"), OperatorEnum.class);
                            operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.CONTAINS,
                                    OperatorEnum.NOT_CONTAINS, OperatorEnum.BEGINS_WITH, OperatorEnum.NOT_BEGINS_WITH, OperatorEnum.ENDS_WITH,
                                    OperatorEnum.NOT_ENDS_WITH, OperatorEnum.IS_EMPTY, OperatorEnum.NOT_IS_EMPTY}));
                            row.addPropertyData(operatorData);
                            operatorData.addPropertyChangeListener(this);
                            OperatorEnum opEnum = OperatorEnum.IS;
                            if (templateRowId != null) {
                                opEnum = (OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue();
                            }
                            if (allowMultipleStringValues) {
                                final ITypedPropertyData<PairStringTO> valueData = FACTORY.createObjectData(new AssetSearchPanelPropertyId(rowId, "value"));
                                final PairStringTO psTO = new PairStringTO();
                                valueData.setControlType(ControlType.SEARCH_CRITERIA_TEXT);
                                valueData.setValue(psTO);
                                row.addPropertyData(valueData);
                            } else {
                                row.addPropertyData(FACTORY.createTextData(new AssetSearchPanelPropertyId(rowId, "value")));
                            }
                            final ITypedPropertyData<Boolean> action = createIgnoreCaseButton(rowId);
                            row.addPropertyData(initIgnoreCaseButton(action, true));
                            operatorData.setValue(opEnum);
                        } else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_DATE) {
                            final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                                    "operator"), OperatorEnum.class);
                            operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                                    OperatorEnum.GREATER_THAN, OperatorEnum.IS_EMPTY, OperatorEnum.NOT_IS_EMPTY}));
                            operatorData.addPropertyChangeListener(this);
                            row.addPropertyData(operatorData);
                            OperatorEnum opEnum = OperatorEnum.IS;
                            if (templateRowId != null) {
                                opEnum = (OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue();
                            }
                            row.addPropertyData(FACTORY.createDateData(new AssetSearchPanelPropertyId(rowId, "value")));
                            operatorData.setValue(opEnum);
                        } else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_DATETIME) {
                            final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                                    "operator"), OperatorEnum.class);
                            operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                                    OperatorEnum.GREATER_THAN, OperatorEnum.IS_EMPTY, OperatorEnum.NOT_IS_EMPTY}));
                            operatorData.addPropertyChangeListener(this);
                            row.addPropertyData(operatorData);
                            OperatorEnum opEnum = OperatorEnum.IS;
                            if (templateRowId != null) {
                                opEnum = (OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue();
                            }
                            row.addPropertyData(FACTORY.createDateTimeData(new AssetSearchPanelPropertyId(rowId, "value")));
                            operatorData.setValue(opEnum);
                        } else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_FLOAT) {
                            final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                                    "operator"), OperatorEnum.class);
                            operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                                    OperatorEnum.GREATER_THAN}));
                            row.addPropertyData(operatorData);
                            if (templateRowId != null) {
                                operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator"))
                                        .getValue());
                            } else if (!operatorData.getPropertyOptions().isEmpty()) {
                                operatorData.setValue(operatorData.getPropertyOptions().get(0).getData());
                            }
                            row.addPropertyData(FACTORY.createDoubleData(new AssetSearchPanelPropertyId(rowId, "value")));
                        } else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_INTEGER) {
                            final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                                    "operator"), OperatorEnum.class);
                            operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                                    OperatorEnum.GREATER_THAN}));
                            row.addPropertyData(operatorData);
                            if (templateRowId != null) {
                                operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator"))
                                        .getValue());
                            } else if (!operatorData.getPropertyOptions().isEmpty()) {
                                operatorData.setValue(operatorData.getPropertyOptions().get(0).getData());
                            }
                            row.addPropertyData(FACTORY.createIntegerData(new AssetSearchPanelPropertyId(rowId, "value")));
                        } else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_MONEY) {
                            final IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId,
                                    "operator"), OperatorEnum.class);
                            operatorData.setPropertyOptions(createOperatorOptions(new OperatorEnum[]{OperatorEnum.IS, OperatorEnum.IS_NOT, OperatorEnum.LESS_THAN,
                                    OperatorEnum.GREATER_THAN}));
                            row.addPropertyData(operatorData);
                            if (templateRowId != null) {
                                operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator"))
                                        .getValue());
                            } else if (!operatorData.getPropertyOptions().isEmpty()) {
                                operatorData.setValue(operatorData.getPropertyOptions().get(0).getData());
                            }
                            row.addPropertyData(FACTORY.createMoneyData(new AssetSearchPanelPropertyId(rowId, "value")));
                        }
                    }
                }
            } catch (ComoException ce) {
                // Provider failures are logged and rethrown unchecked, so they leave
                // propertyChanged as ComoRuntimeException.
                Logger.APPLICATION.error(ce);
                throw new ComoRuntimeException(ce);
            }
        } else if ("operator".equals(semanticId)) {
            // An operator change first re-applies the case setting to the ignore-case box, keeping
            // its current value, because initIgnoreCaseButton also resets the box's visibility.
            final ITypedPropertyData<Boolean> ignoreCaseData = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(existingPropertyDatas,
                    CaseEnum.IGNORE_CASE.value);
            if (ignoreCaseData != null) {
                // re-initialise the ignore case button with its current value
                initIgnoreCaseButton(ignoreCaseData, ignoreCaseData.getValue());
            }
            OperatorEnum operatorEnum = (OperatorEnum) changedData.getValue();
            // Value controls are shown only for operators that compare against a value; IS_EMPTY
            // and NOT_IS_EMPTY need none.
            boolean showIt = operatorEnum != OperatorEnum.IS_EMPTY && operatorEnum != OperatorEnum.NOT_IS_EMPTY;
            for (int i = 0; i < existingPropertyDatas.size(); i++) {
                // only process the items following the operator
                if (i > changedIdx) {
                    IPropertyData pd = existingPropertyDatas.get(i);
                    // the ignore case check box stays hidden unless it is configured to be shown in the UI
                    if (pd == ignoreCaseData) {
                        // The ignore-case box is hidden together with the value for the empty
                        // tests, and otherwise shown only when the case setting is
                        // SHOW_UI_CONTROL. Example: setting IGNORE_CASE with CONTAINS keeps it
                        // hidden; SHOW_UI_CONTROL with CONTAINS shows it.
                        if (!showIt || ignoreCaseBySearch == IgnoreCaseBySearchEnum.SHOW_UI_CONTROL.value) {
                            pd.setVisible(showIt);
                        } else {
                            pd.setVisible(false);
                        }
                    } else {
                        pd.setVisible(showIt);
                    }
                }
            }
        } else if ("inAssignments".equals(semanticId)) {
            // The assignment box gates the all-articles box: selected makes it editable,
            // unselected clears and locks it. The all-articles box may be absent from the lookup
            // result, hence the null check.
            final Boolean selected = ((ITypedPropertyData<Boolean>) changedData).getValue();
            final ITypedPropertyData<Boolean> inAllArticles = ((ITypedPropertyData<Boolean>) findPropertyBySemanticId(existingPropertyDatas, "inAllArticles"));
            final ITypedPropertyData<Boolean> inComps = ((ITypedPropertyData<Boolean>) findPropertyBySemanticId(existingPropertyDatas,
                    "inComponents"));
            // activate also all search for assets on assignment check box, only if it is visible
            if (inAllArticles != null) {
                if (Boolean.TRUE.equals(selected)) {
                    inAllArticles.setReadOnly(false);
                } else {
                    inAllArticles.setValue(false);
                    inAllArticles.setReadOnly(true);
                }
            }
            // if the components are included as well, these inclusions are not possible anymore
            if (inComps.getValue().equals(selected)) {
                // Components and assignments are kept opposite: if both now hold the same value,
                // components is flipped. Example: assignments set true while components is true
                // sets components false, whose own event then finds the two different and stops.
                inComps.setValue(!selected);
            }
        } else if ("inComponents".equals(semanticId)) {
            // Mirror rule for the components box: if assignments now equals it, assignments is
            // flipped.
            final Boolean selected = ((ITypedPropertyData<Boolean>) changedData).getValue();
            final ITypedPropertyData<Boolean> inAss = ((ITypedPropertyData<Boolean>) findPropertyBySemanticId(existingPropertyDatas, "inAssignments"));
            // if the component check box is set to true, it is not possible to search for assets on an assignment
            // anymore
            if (inAss.getValue().equals(selected)) {
                inAss.setValue(!selected);
            }
        }
        // Every handled change ends with the row's buttons rebuilt and its items resized, since
        // controls may have been added or removed.
        if (row != null) {
            addButtons(row);
            adjustCriteriaRowItemsSize(row, FILTER_NOT_CHECK_BOX);
        }
    }

	/**
	 * Rebuilds a status row after its workplan changed: removes the controls after the workplan
	 * popup, then adds an operator with IS and IS_NOT and a multi-selection list of that
	 * workplan's states. Both take their values from the last earlier row with the same status
	 * criterion and workplan, or else from their first option.
	 */
	private void changedWorkplanInStatusCrit(final String semanticId, final String rowId, final PropertiesGroup row, final List<IPropertyData> existingPropertyDatas, final int changedIdx) {
		// remove all following data propertys
		for (int i = changedIdx + 1; i < existingPropertyDatas.size(); i++) {
			row.removeChild(existingPropertyDatas.get(i));
		}

		// get workplan selection
		IPropertyData workplanForStatus = findPropertyBySemanticId(existingPropertyDatas, semanticId);
		// No workplan popup in the row leaves nothing to rebuild.
		if (workplanForStatus == null) {
			return;
		}
		AbpKeyObj abpKeyObj = (AbpKeyObj) workplanForStatus.getValue();

		
		// look for other status/document status rows
		String templateRowId = findTemplateRowId(semanticId, rowId, abpKeyObj);

		
		// Add Operator selection
		String label;
		// The operator popup is labelled with the asset status or the document status text,
		// depending on which criterion owns the workplan popup.
		if ("workplanForStatus".equals(semanticId)) {
			label = resourceMgr.getText(WorkflowDialogResId.Status_Asset);
		} else {
			label = resourceMgr.getText(WorkflowDialogResId.Status_Document);
		}
		
		// The operator has no listener: the state list after it is never hidden, since no empty
		// test is offered.
		IPopupPropertyData<OperatorEnum> operatorData = FACTORY.createPopupPropertyData(new AssetSearchPanelPropertyId(rowId, "operator"), OperatorEnum.class);
		operatorData.setDefaultName(label);
		final OperatorEnum[] ops = { OperatorEnum.IS, OperatorEnum.IS_NOT };
		operatorData.setPropertyOptions(createOperatorOptions(ops));
		row.addPropertyData(operatorData);

		// Take value from an earlier matching row
		if (templateRowId != null) {
			operatorData.setValue((OperatorEnum) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "operator")).getValue());
		} else {
			if (!operatorData.getPropertyOptions().isEmpty()) {
				operatorData.setValue(operatorData.getPropertyOptions().get(0).getData());
			}
		}


		// Add workplan status selection
		@SuppressWarnings("unchecked")
		IListPropertyData<StaKeyObj> statusData = FACTORY.createListPropertyData(new AssetSearchPanelPropertyId(rowId, "value"), StaKeyObj.class);
		// States of the chosen workplan, ordered by createStatusOptions.
		statusData.setControlType(ControlType.POPUP_EXTRA_LIST);
		statusData.setPropertyOptions(createStatusOptions(abpKeyObj));
		row.addPropertyData(statusData);

		// Take value from an earlier matching row
		if (templateRowId != null) {
			// The template's selected state list is reused; without a template the first state is
			// preselected as a one-element list.
			statusData.setValue((List) model.getPropertyData(new AssetSearchPanelPropertyId(templateRowId, "value")).getValue());
		} else {
			if (!statusData.getPropertyOptions().isEmpty()) {
				statusData.setValue(Arrays.asList(statusData.getPropertyOptions().get(0).getData()));
			}
		}
		
	}

	/**
	 * Returns the id of the last row above rowId that uses the same status criterion and the same
	 * workplan, or null; rows after rowId are never consulted.
	 */
	private String findTemplateRowId(String semanticId, final String rowId, final AbpKeyObj abpKeyObj) {
		String templateRowId = null;
		List<PropertiesGroup> rowList = this.getAllCriteriaRows();
		for (PropertiesGroup group : rowList) {
			// Only rows before my own row are searched.
			if (group.getObjectId().equals(rowId)) {
				break;
			}
			IPropertyData data = findPropertyBySemanticId(group.getProperties(), "criterion");
			if(matchesCrit(semanticId, data)) {
				// same criterion (document status/asset status), check workplan	
				data = findPropertyBySemanticId(group.getProperties(), semanticId);
				if (data != null) {
					if (abpKeyObj.equals(data.getValue())) {
						templateRowId = group.getObjectId();
					}
				}
			}
		}
		return templateRowId;
	}

	/**
	 * Tells whether a row's criterion belongs to the workplan id: STATUS for workplanForStatus,
	 * DOCUMENT_STATUS for workplanForDocStatus. A missing popup or a null value gives false.
	 */
	private boolean matchesCrit(String semanticId, IPropertyData data) {
		if(data!=null && data.getValue()!=null) {
			// && binds tighter than ||, so this is two separate id-and-criterion tests joined by
			// or.
			return "workplanForStatus".equals(semanticId) && CriterionEnum.STATUS == (CriterionEnum) data.getValue() || 
					"workplanForDocStatus".equals(semanticId) && CriterionEnum.DOCUMENT_STATUS == (CriterionEnum) data.getValue();
		}
		return false;
	}

	/**
	 * Creates a checkBox
	 * 
	 * @param rowId      RowId of CheckBox (group id)
	 * @param semanticId FieldId that identifies the checkbox
	 * @return Created BooleanProperty.
	 */
	private ITypedPropertyData<Boolean> createCheckBoxButton(String rowId, String semanticId) {
		// Every criterion check box gets width 34; the usage boxes set the same width again after
		// creation.
		ITypedPropertyData<Boolean> checkBox = FACTORY.createBooleanData(new AssetSearchPanelPropertyId(rowId, semanticId));
		checkBox.setWidth(34);
		return checkBox;
	}

	/**
	 * The ignore-case box uses the IGNORE_CASE value of CaseEnum as its semantic id, which is how
	 * later lookups find it in a row.
	 */
	private ITypedPropertyData<Boolean> createIgnoreCaseButton(String rowId) {
		ITypedPropertyData<Boolean> checkBox = FACTORY.createBooleanData(new AssetSearchPanelPropertyId(rowId, CaseEnum.IGNORE_CASE.value));
		checkBox.setWidth(58);
		checkBox.setHeight(24);
		return checkBox;
	}

	/**
	 * Applies the case setting: IGNORE_CASE forces the box on and hides it, HONOR_CASE forces it
	 * off and hides it, and any other setting shows it with the given value. The box passed in is
	 * returned so the call can feed addPropertyData directly.
	 */
	private ITypedPropertyData<Boolean> initIgnoreCaseButton(ITypedPropertyData<Boolean> action, boolean selected) {
		if (ignoreCaseBySearch == IgnoreCaseBySearchEnum.IGNORE_CASE.value)
		{		
			action.setValue(true);
			action.setVisible(false);
		
		} else if (ignoreCaseBySearch == IgnoreCaseBySearchEnum.HONOR_CASE.value)
		{		
			action.setValue(false);
			action.setVisible(false);

		} else {
			action.setValue(selected);
			action.setVisible(true);
			
		}
		return action;
	}

	/**
	 * Returns the first property whose semantic id equals the given one, or null. Every id in the
	 * list must be an AssetSearchPanelPropertyId, or the cast throws ClassCastException.
	 */
	private IPropertyData findPropertyBySemanticId(List<IPropertyData> properties, String semanticId) {
		for (IPropertyData property : properties) {
			if (semanticId.equals(((AssetSearchPanelPropertyId) property.getId()).getSemanticId())) {
				return property;
			}
		}
		return null;
	}

	/**
	 * The option order follows the array order, which is the order the popup shows; labels come
	 * from operatorsAndNames.
	 */
	private List<IPropertyOption<OperatorEnum>> createOperatorOptions(OperatorEnum[] ops) {
		ArrayList<IPropertyOption<OperatorEnum>> options = new ArrayList<>();
		for (OperatorEnum op : ops) {
			options.add(new PropertyOption((String) operatorsAndNames.getBetaForAlpha(op), op));
		}
		return options;
	}

	/**
	 * Asset types sorted by name; provider failures are logged and rethrown unchecked.
	 */
	private List<IPropertyOption<BtyKeyObj>> createAssetTypeOptions() {
		List<IPropertyOption<BtyKeyObj>> typeOptions = new ArrayList<>();
		try {
			MediaType[] assetTypes = dataProvider.getAssetTypes();

			// A collator with PRIMARY strength ignores case and accents, so names such as abc and
			// Ábc compare equal and keep their provider order, since Arrays.sort on objects is
			// stable.
			Arrays.sort(assetTypes, (o1, o2) -> {
				Collator collator = Collator.getInstance(locale);
				collator.setStrength(Collator.PRIMARY);
				return collator.compare(o1.getMediaTypeData().getBtybezc(), o2.getMediaTypeData().getBtybezc());
			});

			for (MediaType assetType : assetTypes) {
				typeOptions.add(new PropertyOption(assetType.getMediaTypeData().getBtybezc(), assetType.getMediaTypeDataKey()));
			}
			return typeOptions;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	/**
	 * Cluster options start with the global entry under key 0, followed by the clusters sorted by
	 * name.
	 */
	private List<IPropertyOption<CltKeyObj>> createClusterOptions() {
		List<IPropertyOption<CltKeyObj>> clusterOptions = new ArrayList<>();
		try {
			CltData[] clusters = dataProvider.getClusters();
			Arrays.sort(clusters, (o1, o2) -> {
				Collator collator = Collator.getInstance(locale);
				collator.setStrength(Collator.PRIMARY);
				return collator.compare(o1.getCltbezc(), o2.getCltbezc());
			});
			// The global entry is added after sorting, so it always stays first.
			clusterOptions.add(new PropertyOption(resourceMgr.getText(CommonStringsResId.Global), new CltKeyObj(0)));
			for (CltData cltData : clusters) {
				clusterOptions.add(new PropertyOption(cltData.getCltbezc(), cltData.createKeyObj()));

			}
			return clusterOptions;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	/**
	 * Article types are fetched for the model's context key and sorted by name.
	 */
	private List<IPropertyOption<AtyKeyObj>> createArticleTypeOptions() {
		List<IPropertyOption<AtyKeyObj>> typeOptions = new ArrayList<>();
		try {
			ArticleType[] articleTypes = dataProvider.getArticleTypes(this.model.getContextKty());

			Arrays.sort(articleTypes, (o1, o2) -> {
				Collator collator = Collator.getInstance(locale);
				collator.setStrength(Collator.PRIMARY);
				return collator.compare(o1.getArticleTypeData().getAtybezc(), o2.getArticleTypeData().getAtybezc());
			});

			for (ArticleType articleType : articleTypes) {
				typeOptions.add(new PropertyOption(articleType.getArticleTypeData().getAtybezc(), articleType.getArticleTypeData().createKeyObj()));
			}
			return typeOptions;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	/**
	 * Element types are fetched for the model's context key and sorted by name.
	 */
	private List<IPropertyOption<EtyKeyObj>> createElementTypeOptions() {
		List<IPropertyOption<EtyKeyObj>> typeOptions = new ArrayList<>();
		try {
			
			ElementType[] elementTypes = dataProvider.getElementTypes(this.model.getContextKty());

			Arrays.sort(elementTypes, (o1, o2) -> {
				Collator collator = Collator.getInstance(locale);
				collator.setStrength(Collator.PRIMARY);
				return collator.compare(o1.getElementTypeData().getEtybezc(), o2.getElementTypeData().getEtybezc());
			});

			for (ElementType elementType : elementTypes) {
				typeOptions.add(new PropertyOption(elementType.getElementTypeData().getEtybezc(), elementType.getElementTypeData().createKeyObj()));
			}
			return typeOptions;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	/**
	 * Workplans of the given workflow object type, sorted by name.
	 */
	private List<IPropertyOption<AbpKeyObj>> createWorkplanOptions(WorkflowObjType wobType) {
		List<IPropertyOption<AbpKeyObj>> workplanOptions = new ArrayList<>();
		try {
			AbpData[] workplans = dataProvider.getWorkplans(wobType);
			Arrays.sort(workplans, (o1, o2) -> {
				Collator collator = Collator.getInstance(locale);
				collator.setStrength(Collator.PRIMARY);
				return collator.compare(o1.getAbpbezc(), o2.getAbpbezc());
			});
			for (AbpData abpData : workplans) {
				workplanOptions.add(new PropertyOption(abpData.getAbpbezc(), abpData.createKeyObj()));
			}
			return workplanOptions;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	/**
	 * States are ordered by getStanums ascending rather than by name, e.g. numbers 30, 10 and 20
	 * give 10, 20, 30.
	 */
	private List<IPropertyOption<StaKeyObj>> createStatusOptions(AbpKeyObj abpKeyObj) {
		List<IPropertyOption<StaKeyObj>> statusOptions = new ArrayList<>();
		try {
			StaData[] status = dataProvider.getStatus(abpKeyObj);
			Arrays.sort(status, (o1, o2) -> {
				return o1.getStanums() - o2.getStanums();
			});
			for (StaData staData : status) {
				statusOptions.add(new PropertyOption(staData.getStabezc(), staData.createKeyObj()));
			}
			return statusOptions;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	/**
	 * Menu items keep the provider's order; the first getter gives the label, the second the
	 * stored value that assembly joins with commas. The key is cast to short, so a key above 32767
	 * wraps to a negative value.
	 */
	private List<IPropertyOption<String>> createMenuOptions(int menuKey) {
		List<IPropertyOption<String>> menuOptions = new ArrayList<>();
		try {
			MniData[] mniDatas = dataProvider.getMenuItems(new MnuKeyObj((short) menuKey));
			for (MniData mniData : mniDatas) {
				menuOptions.add(new PropertyOption(mniData.getMnibezc(), mniData.getMniinhc()));
			}
			return menuOptions;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	/**
	 * The ten database field names that count as asset userfields; fields of a type outside this
	 * set never appear as options.
	 */
	private static final Set<String> ASSET_FIELDS = Set.of("bldvf1c", "bldvf2c", "bldvf3c", "bldvf4c", "bldvf5c", "bldvf6c", "bldvf7c",
			"bldvf8c", "bldvf9c", "bldvf10c");

	/**
	 * Options for the type's fields that are in ASSET_FIELDS, have a non-empty name and are
	 * visible. The index comes from the name: the text from the sixth character on, with every c
	 * removed, is parsed, so a tail of 7c gives 7 and index 6, and 10c gives 10 and index 9. An
	 * unknown type gives an empty list.
	 */
	private List<IPropertyOption<String>> createUserfieldOptions(BtyKeyObj btyKeyObj) {
		MediaType mediaType = getMediaType(btyKeyObj);
		List<IPropertyOption<String>> options = new ArrayList<>();
		if (mediaType != null) {
			MediaTypeFieldTranslator mtft = new MediaTypeFieldTranslator(mediaType, this.locale);
			ILagoField[] lagoFields = mediaType.getDefinedFields();
			for (ILagoField lagoField : lagoFields) {
				if (ASSET_FIELDS.contains(lagoField.getDBFieldName()) && !lagoField.getName().isEmpty()) {
					String numStr = lagoField.getDBFieldName().substring(5);
					numStr = numStr.replace("c", "");
					int num = Integer.parseInt(numStr);
					// Visibility is asked with the zero-based index, one less than the parsed
					// number.
					if (dataProvider.isAssetUserfieldVisible(num - 1)) {
						options.add(new PropertyOption(mtft.getFieldName(lagoField.getDBFieldName()), lagoField.getDBFieldName()));
					}
				}
			}
		}
		return options;
	}

	/**
	 * Returns the first provider asset type with an equal key, or null when none matches.
	 */
	private MediaType getMediaType(BtyKeyObj btyKeyObj) {
		MediaType mediaType = null;
		try {
			MediaType[] mediaTypes = dataProvider.getAssetTypes();
			for (int mt = 0; mediaType == null && mt < mediaTypes.length; mt++) {
				if (mediaTypes[mt].getMediaTypeDataKey().equals(btyKeyObj)) {
					mediaType = mediaTypes[mt];
				}
			}
			return mediaType;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	/**
	 * The ten database field names accepted as article userfields.
	 */
	private static final Set<String> ARTICLE_FIELDS = Set.of("artvf1c", "artvf2c", "artvf3c", "artvf4c", "artvf5c", "artvf6c", "artvf7c",
			"artvf8c", "artvf9c", "artvf10c");

	/**
	 * Same rule as createUserfieldOptions, over ARTICLE_FIELDS and the article visibility indexes;
	 * an unknown article type gives an empty list.
	 */
	private List<IPropertyOption<String>> createArticleUserfieldOptions(AtyKeyObj atyKeyObj) {
		ArticleType articleType = getArticleType(atyKeyObj);
		List<IPropertyOption<String>> options = new ArrayList<>();
		if (articleType != null) {
			ArticleFieldTranslator aft = new ArticleFieldTranslator(articleType, this.locale);
			ILagoField[] lagoFields = articleType.getDefinedFields();
			for (ILagoField lagoField : lagoFields) {
				if (ARTICLE_FIELDS.contains(lagoField.getDBFieldName()) && !lagoField.getName().isEmpty()) {
					String numStr = lagoField.getDBFieldName().substring(5);
					numStr = numStr.replace("c", "");
					int num = Integer.parseInt(numStr);
					if (dataProvider.isArticleUserfieldVisible(num - 1)) {
						String text = aft.getFieldName(lagoField.getDBFieldName());
						options.add(new PropertyOption(text, lagoField.getDBFieldName()));
					}
				}
			}
		}
		return options;
	}

	/**
	 * Returns the first article type of the model's context with an equal key, or null.
	 */
	private ArticleType getArticleType(AtyKeyObj atyKeyObj) {
		ArticleType articleType = null;
		try {
			ArticleType[] articleTypes = dataProvider.getArticleTypes(this.model.getContextKty());
			for (int at = 0; articleType == null && at < articleTypes.length; at++) {
				if (articleTypes[at].getArticleTypeDataKey().equals(atyKeyObj)) {
					articleType = articleTypes[at];
				}
			}
			return articleType;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	/**
	 * The ten database field names accepted as element userfields.
	 */
	private static final Set<String> ELEMENT_FIELDS = Set.of("provf1c", "provf2c", "provf3c", "provf4c", "provf5c", "provf6c", "provf7c",
			"provf8c", "provf9c", "provf10c");

	/**
	 * Same rule as createUserfieldOptions, over ELEMENT_FIELDS and the element visibility indexes;
	 * an unknown element type gives an empty list.
	 */
	private List<IPropertyOption<String>> createElementUserfieldOptions(EtyKeyObj etyKeyObj) {
		ElementType elementType = getElementType(etyKeyObj);
		List<IPropertyOption<String>> options = new ArrayList<>();
		if (elementType != null) {
			ElementFieldTranslator eft = new ElementFieldTranslator(elementType, this.locale);
			ILagoField[] lagoFields = elementType.getDefinedFields();
			for (ILagoField lagoField : lagoFields) {
				if (ELEMENT_FIELDS.contains(lagoField.getDBFieldName()) && !lagoField.getName().isEmpty()) {
					String numStr = lagoField.getDBFieldName().substring(5);
					numStr = numStr.replace("c", "");
					int num = Integer.parseInt(numStr);
					if (dataProvider.isElementUserfieldVisible(num - 1)) {
						options.add(new PropertyOption(eft.getFieldName(lagoField.getDBFieldName()), lagoField.getDBFieldName()));
					}
				}
			}
		}
		return options;
	}

	/**
	 * Returns the first element type of the model's context with an equal key, or null.
	 */
	private ElementType getElementType(EtyKeyObj etyKeyObj) {
		ElementType elementType = null;
		try {
			ElementType[] elementTypes = dataProvider.getElementTypes(this.model.getContextKty());
			for (int et = 0; elementType == null && et < elementTypes.length; et++) {
				if (elementTypes[et].getElementTypeDataKey().equals(etyKeyObj)) {
					elementType = elementTypes[et];
				}
			}
			return elementType;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	/**
	 * Keywords for the asset type and the locale, sorted by word with the same accent- and
	 * case-blind collator.
	 */
	private List<IPropertyOption<SlwKeyObj>> createKeywordOptions(BtyKeyObj btyKeyObj) {
		List<IPropertyOption<SlwKeyObj>> options = new ArrayList<>();
		try {
			SlwData[] keywords = dataProvider.getKeywords(btyKeyObj, this.locale);
			Arrays.sort(keywords, (slw1, slw2) -> {
				Collator collator = Collator.getInstance(this.locale);
				collator.setStrength(Collator.PRIMARY);
				return collator.compare(slw1.getSlwworc(), slw2.getSlwworc());
			});
			for (SlwData slwData : keywords) {
				options.add(new PropertyOption(slwData.getSlwworc(), slwData.createKeyObj()));
			}
			return options;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}

	/**
	 * Each mapping entry is read as a pair: entry 0 is checked for visibility, and entry 1 serves
	 * as both label and stored value, so assembly and restore deal with the entry 1 text.
	 */
	private List<IPropertyOption<String>> createMetadataTagOptions() {
		List<IPropertyOption<String>> options = new ArrayList<>();
		String[][] metadatas = MediaMetadataTagMapping.getTagMapping();

		for (String[] metadata : metadatas) {
			if (dataProvider.isMetadataVisible(metadata[0])) {
				options.add(new PropertyOption(metadata[1], metadata[1]));
			}
		}
		return options;
	}

    /**
     * Sorted seasons, then optionally the all entry with key -1 and the neutral entry with key 0,
     * each inserted at index 0. With both flags the list reads neutral, all, then the sorted
     * seasons, so the neutral entry becomes the default.
     */
    private List<IPropertyOption<SaiKeyObj>> createSeasonOptions(boolean addNeutralChoice, boolean addAll) {
        List<IPropertyOption<SaiKeyObj>> seasonOptions = new ArrayList();

        try {
            SaiData[] seasons = dataProvider.getSeasons(locale, model.getContextKty());

            Arrays.sort(seasons, (SaiData s1, SaiData s2) -> {
                Collator collator = Collator.getInstance(locale);
                //Compare on base letters only, e.g. "AÀb", "AAH",...
                collator.setStrength(Collator.PRIMARY);
                return collator.compare(s1.getSaibezc(), s2.getSaibezc());
            });
            for (SaiData sai : seasons) {
                seasonOptions.add(new PropertyOption<SaiKeyObj>(sai.getSaibezc(), sai.createKeyObj()));
            }
            if (addAll) {
                seasonOptions.add(0, new PropertyOption<SaiKeyObj>(resourceMgr.getText(CommonResourcesResId.All),
                        new SaiKeyObj(-1)));
            }
            if (addNeutralChoice) {
                seasonOptions.add(0, new PropertyOption<SaiKeyObj>(resourceMgr.getText(CommonResourcesResId.NoneFeminine),
                        new SaiKeyObj(0)));
            }
            return seasonOptions;
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            throw new ComoRuntimeException(ce);
        }
    }

    /**
     * Projects for the season key within the model context, sorted by name.
     */
    private List<IPropertyOption<KatKeyObj>> createProjectOptions(SaiKeyObj saiKey) {
        List<IPropertyOption<KatKeyObj>> projectOptions = new ArrayList();
        try {
            KatData[] kats = dataProvider.getProjects(locale, model.getContextKty(), saiKey.getSaikeyi());
            Arrays.sort(kats, (KatData k1, KatData k2) -> {
                Collator collator = Collator.getInstance(locale);
                //Compare on base letters only, e.g. "AÀb", "AAH",...
                collator.setStrength(Collator.PRIMARY);
                return collator.compare(k1.getKatbezc(), k2.getKatbezc());
            });

            for (KatData kat : kats) {
                projectOptions.add(new PropertyOption<KatKeyObj>(kat.getKatbezc(), kat.createKeyObj()));
            }
            return projectOptions;
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            throw new ComoRuntimeException(ce);
        }
    }

    /**
     * Folio versions of the project, sorted by name.
     */
    private List<IPropertyOption<PavKeyObj>> createFolioVersionOptions(KatKeyObj katKey) {
        List<IPropertyOption<PavKeyObj>> folioVersionOptions = new ArrayList();
        try {
            PavData[] pavs = dataProvider.getFolioVersions(katKey.getKatkeyi());
            Arrays.sort(pavs, (PavData p1, PavData p2) -> {
                Collator collator = Collator.getInstance(locale);
                //Compare on base letters only, e.g. "AÀb", "AAH",...
                collator.setStrength(Collator.PRIMARY);
                return collator.compare(p1.getPavbezc(), p2.getPavbezc());
            });
            for (PavData pav : pavs) {
                folioVersionOptions.add(new PropertyOption<PavKeyObj>(pav.getPavbezc(), pav.createKeyObj()));
            }
            return folioVersionOptions;
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            throw new ComoRuntimeException(ce);
        }
    }

    /**
     * Encodes a flag as 1 for TRUE and 0 for false or null; restoreCriteria reads 1 back as true.
     */
    private static String toString(Boolean b) {
        return Boolean.TRUE.equals(b) ? "1" : "0";
    }

    /**
     * Builds the search query string from all criteria rows of the panel.
     * Returns an empty string if a criterion is incomplete.
     */
    @Override
    public String assembleSearchQuery() {
        // Builds one composed string per row and composes those again. An IllegalArgumentException
        // from any incomplete row aborts the whole query, which then returns an empty string after
        // the message; a date row without an operator popup also returns an empty string at once.
        List<PropertiesGroup> list = getAllCriteriaRows();
        ArrayList<String> criteriaList = new ArrayList<String>();
        try {
            //build criterion strings
            for (PropertiesGroup group : list) {
                List<IPropertyData> properties = group.getProperties();
                IPropertyData criterionData = findPropertyBySemanticId(properties, "criterion");
                ITypedPropertyData<Boolean> inComps = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, "inComponents");
                ITypedPropertyData<Boolean> inAss = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, "inAssignments");
                ITypedPropertyData<Boolean> inAllArts = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, "inAllArticles");
                ArrayList<Object> arr = new ArrayList<Object>();
                // Only the usage-controls row has all three boxes; it contributes six parts, each
                // switch's id followed by 0 or 1. Example: components off, assignments on, all
                // articles off give the IN_COMPONENTS value, 0, the IN_ASSIGNMENTS value, 1, the
                // IN_ALL_ARTICLES value, 0.
                if (inComps != null && inAss != null && inAllArts != null) {
                    arr.add(CriterionEnum.IN_COMPONENTS.value);
                    arr.add(toString(inComps.getValue()));
                    arr.add(CriterionEnum.IN_ASSIGNMENTS.value);
                    arr.add(toString(inAss.getValue()));
                    arr.add(CriterionEnum.IN_ALL_ARTICLES.value);
                    arr.add(toString(inAllArts.getValue()));
                }

                // handle criteria independent of technical type
                if (matchesBaseFields(criterionData)) {
                    // Criterionpart 1
                    arr.add(((CriterionEnum) criterionData.getValue()).value);
                    // Operatorpart 2
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    // The operator is optional here; a row without one goes straight on to the
                    // value.
                    OperatorEnum operatorEnum = null;
                    if (null != operatorData && (operatorData.getValue() instanceof OperatorEnum)) {
                        OperatorEnum opVal = (OperatorEnum) operatorData.getValue();
                        if (null != opVal) {
                            operatorEnum = opVal;
                            arr.add(operatorEnum.value);
                        }
                    }
                    // Text layout: criterion, operator, value, ignore-case flag and separator.
                    // With an empty test only criterion and operator are written.
                    if (operatorEnum != OperatorEnum.IS_EMPTY && operatorEnum != OperatorEnum.NOT_IS_EMPTY) {
                        // Valuepart
                        IPropertyData valueData = findPropertyBySemanticId(properties, "value");
                        PairStringTO value = null;
                        if (null != valueData) {
                            // With multiple values the pair's text may be cut to the configured
                            // number of terms before it is written.
                            if (allowMultipleStringValues){
                                value = PairStringTO.safeCast(valueData.getValue());
                                handleMultiTermSearch(value);
                            }
                            else{
                                value = new PairStringTO();
                                value.setFirstValue((String)valueData.getValue());
                                value.setSecondValue("");
                            }
                        }
                        if (value != null) {
                            // A blank value rejects the whole query.
                            throwIllegalArgumentExceptionIfBlank(value.getFirstValue());
                            arr.add(value.getFirstValue());
                        }
                        // Ignorecasepart
                        ITypedPropertyData<Boolean> action = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, CaseEnum.IGNORE_CASE.value);
                        // The case flag and the pair's second value are written only when the row
                        // has an ignore-case box; without multiple values the second value is
                        // empty.
                        if (action != null && value != null) {
                            arr.add((Boolean.TRUE.equals(action.getValue())) ? CaseEnum.IGNORE_CASE.value : CaseEnum.RESPECT_CASE.value);
                            arr.add(value.getSecondValue());
                        }
                    }
                } // multi type handling in one string
                else if (criterionData != null && CriterionEnum.ASSETTYPE == criterionData.getValue()) {
                    // Asset type rows: criterion, operator, then the selected type keys joined
                    // with commas, e.g. keys 3 and 12 give 3,12. An empty selection rejects the
                    // query.
                    arr.add(CriterionEnum.ASSETTYPE.value);
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);
                    IListPropertyData<BtyKeyObj> typeData = (IListPropertyData<BtyKeyObj>) findPropertyBySemanticId(properties, "assetType");
                    List<BtyKeyObj> btyKeys = typeData.getValue();
                    //an empty selection is rejected
                    if (null == btyKeys || btyKeys.isEmpty())
                        throw new IllegalArgumentException();
                    StringBuilder buf = new StringBuilder();
                    for (BtyKeyObj key : btyKeys) {
                        if (!buf.isEmpty())
                            buf.append(',');
                        buf.append(key.getBtykeyi());
                    }
                    arr.add(buf.toString());

                }
                // multi cluster handling in one string
                else if (criterionData != null && CriterionEnum.CLUSTER == criterionData.getValue()) {
                    // Cluster rows: criterion, operator and the comma-joined cluster keys, with
                    // key 0 for the global entry; an empty selection rejects the query.
                    arr.add(CriterionEnum.CLUSTER.value);
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);
                    IListPropertyData<CltKeyObj> clusterData = (IListPropertyData<CltKeyObj>) findPropertyBySemanticId(properties, "cluster");
                    List<CltKeyObj> cltKeys = clusterData.getValue();
                    if (null == cltKeys || cltKeys.isEmpty())
                        throw new IllegalArgumentException();
                    StringBuilder buf = new StringBuilder();
                    for (CltKeyObj key : cltKeys) {
                        if (!buf.isEmpty())
                            buf.append(',');
                        buf.append(key.getCltkeyi());
                    }
                    arr.add(buf.toString());
                } else if (criterionData != null && CriterionEnum.STATUS == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add(CriterionEnum.STATUS.value);
                    // Valuepart 2
                    IPropertyData workplanData = findPropertyBySemanticId(properties, "workplanForStatus");
                    // Status rows put the workplan key before the operator: criterion, workplan,
                    // operator and comma-joined state keys, which restore reads at indexes 1, 2
                    // and 3.
                    AbpKeyObj abpKeyObj = (AbpKeyObj) workplanData.getValue();
                    arr.add(abpKeyObj.getAbpkeyi() + "");
                    // Operatorpart 3
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);

                    IListPropertyData<StaKeyObj> statusData = (IListPropertyData<StaKeyObj>) findPropertyBySemanticId(properties, "value");
                    List<StaKeyObj> staKeys = statusData.getValue();
                    if (null == staKeys || staKeys.isEmpty())
                        throw new IllegalArgumentException("The search term is empty");

                    // States are joined by their getStakeys values, e.g. 4 and 7 give 4,7.
                    String buf = staKeys.stream().map(key-> String.valueOf(key.getStakeys())).collect(Collectors.joining(","));
                    arr.add(buf);
                } else if (criterionData != null && CriterionEnum.DOCUMENT_STATUS == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add(CriterionEnum.DOCUMENT_STATUS.value);

                    // Document status rows write only the criterion and the selected workplan key,
                    // and leave the key out when no workplan is chosen.
                    IPropertyData workplanData = findPropertyBySemanticId(properties, "workplanForDocStatus");
                    if (workplanData != null) {
                        AbpKeyObj abpKeyObj = (AbpKeyObj) workplanData.getValue();
                        if (abpKeyObj != null) {
                            arr.add(abpKeyObj.getAbpkeyi() + "");
                        }
                    }
                } else if (criterionData != null && CriterionEnum.DOCUMENT_WORKPLAN == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add(CriterionEnum.DOCUMENT_WORKPLAN.value);
                    // Valuepart 2
                    IPropertyData workplanData = findPropertyBySemanticId(properties, "workplanForDocWorkplan");
                    if (workplanData != null) {
                        AbpKeyObj abpKeyObj = (AbpKeyObj) workplanData.getValue();
                        if (abpKeyObj != null) {
                            arr.add(abpKeyObj.getAbpkeyi() + "");
                        }
                    }
                } else if (criterionData != null && CriterionEnum.FULLTEXT == criterionData.getValue()) {
                    // Fulltext rows are criterion and text; a blank text rejects the query.
                    arr.add((((CriterionEnum) criterionData.getValue()).value));
                    IPropertyData textData = findPropertyBySemanticId(properties, "value");
                    String value = (String)textData.getValue();
                    throwIllegalArgumentExceptionIfBlank(value);
                    arr.add(value);
                } else if (criterionData != null && CriterionEnum.METADATA == criterionData.getValue()) {
                    // Metadata layout: criterion, tag, operator, value, case flag and the pair's
                    // second value; restore expects at least five parts.
                    arr.add((((CriterionEnum) criterionData.getValue()).value));
                    IPropertyData tagData = findPropertyBySemanticId(properties, "metadataTag");
                    arr.add(tagData.getValue());
                    // Operatorpart 3
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);
                    IPropertyData valueData = findPropertyBySemanticId(properties, "value");
                    PairStringTO value;
                    if (allowMultipleStringValues) {
                        value = PairStringTO.safeCast(valueData.getValue());
                        handleMultiTermSearch(value);
                    } else{
                        value = new PairStringTO();
                        value.setFirstValue((String)valueData.getValue());
                        value.setSecondValue("");
                    }
                    throwIllegalArgumentExceptionIfBlank(value.getFirstValue());
                    arr.add(value.getFirstValue());
                    // Ignorecasepart 4b
                    ITypedPropertyData<Boolean> action = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, CaseEnum.IGNORE_CASE.value);
                    arr.add((Boolean.TRUE.equals(action.getValue())) ? CaseEnum.IGNORE_CASE.value : CaseEnum.RESPECT_CASE.value);
                    arr.add(value.getSecondValue());
                } else if (criterionData != null && CriterionEnum.WIDTH_MM == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.HEIGHT_MM == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));
                    // Operatorpart 2
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);
                    IPropertyData doubleData = findPropertyBySemanticId(properties, "value");
                    // A missing size rejects the query; otherwise the Double is written through
                    // string concatenation.
                    if (null == doubleData.getValue())
                        throw new IllegalArgumentException("The search term is empty");
                    arr.add(doubleData.getValue() + "");
                } else if (criterionData != null && CriterionEnum.WIDTH_PIXEL == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.HEIGHT_PIXEL == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));
                    // Operatorpart 2
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);
                    // Pixel sizes are written the same way from the Long value.
                    IPropertyData longData = findPropertyBySemanticId(properties, "value");
                    if (null == longData.getValue())
                        throw new IllegalArgumentException("The search term is empty");
                    arr.add(longData.getValue() + "");
                } else if (criterionData != null && CriterionEnum.CREATED_ON == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.MODIFIED_ON == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.VALID_FROM == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.VALID_TO == criterionData.getValue()) {

                    // Date rows: criterion, operator and, unless an empty test is chosen, the date
                    // as locale-independent date-time text that restore parses with the matching
                    // CMDate method.
                    arr.add((((CriterionEnum) criterionData.getValue()).value));
                    // Operatorpart 2
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    // Without an operator popup the whole query, not only this row, comes back
                    // empty, and no message is shown because the return bypasses the catch.
                    if (null == operatorData) {
                        return "";
                    }
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);
                    if (!(OperatorEnum.IS_EMPTY.equals(operatorEnum) || OperatorEnum.NOT_IS_EMPTY.equals(operatorEnum))) {
                        IPropertyData valueData = findPropertyBySemanticId(properties, "value");
                        Object val = valueData.getValue();
                        if (null == val)
                            throw new IllegalArgumentException();
                        //seconds aware
                        arr.add(CMDate.datetimeToLocaleIndependentString((Date) val));
                    }

                } else if (criterionData != null && CriterionEnum.COLOR_CORRECTED == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.DELETED == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.DONT_USE == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.LAYOUT == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.LOCKED == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.PLACEHOLDER == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.VISIBLE_FOR_ALL == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.USED == criterionData.getValue() ||
                        criterionData != null && CriterionEnum.BLACK_AND_WHITE == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));
                    // Valuepart 2
                    IPropertyData booleanData = findPropertyBySemanticId(properties, "value");
                    // Flag rows write the box value as true or false, which restore reads with
                    // Boolean.parseBoolean.
                    arr.add(booleanData.getValue().toString());
                } else if (criterionData != null && CriterionEnum.KEY == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));

                    // Operatorpart 2
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);

                    // Key rows write the text without its last character, e.g. 12345 becomes 1234;
                    // restore accepts only a three-part row and turns the number back into the
                    // shown text with Checksum.calc.
                    IPropertyData<String> textData = findPropertyBySemanticId(properties, "value");
                    if (null == textData.getValue())
                        throw new IllegalArgumentException("The search term is empty");

                    // the last character of the key is dropped
                    arr.add("" + textData.getValue().substring(0, textData.getValue().length() - 1));
                } else if (criterionData != null && CriterionEnum.FOLIOVERSION == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));

                    // Folio version rows: criterion, season key, project key and folio version
                    // key; any missing one rejects the query.
                    IPropertyData seasonData = findPropertyBySemanticId(properties, "seasonForFolioVersion");
                    SaiKeyObj saiKeyObj = (SaiKeyObj) seasonData.getValue();
                    if (null == saiKeyObj)
                        throw new IllegalArgumentException();
                    arr.add(saiKeyObj.getSaikeyi() + "");

                    IPropertyData projectData = findPropertyBySemanticId(properties, "projectForFolioVersion");
                    KatKeyObj katKeyObj = (KatKeyObj) projectData.getValue();
                    if (null == katKeyObj)
                        throw new IllegalArgumentException();
                    arr.add(katKeyObj.getKatkeyi() + "");

                    IPropertyData folioVersionData = findPropertyBySemanticId(properties, "value");
                    PavKeyObj pavKeyObj = (PavKeyObj) folioVersionData.getValue();
                    if (null == pavKeyObj)
                        throw new IllegalArgumentException();
                    arr.add(pavKeyObj.getPavkeyi() + "");
                } else if(matchesUserfields(criterionData)) {
                    // A userfield row needs an operator popup, which is only built once a field
                    // with a handled definition is chosen; its absence rejects the query.
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    if (null == operatorData) {
                        throw new IllegalArgumentException();
                    }

                    // The first parts are criterion, type key and field name; the operator follows
                    // after this block.
                    if (criterionData != null && CriterionEnum.USERFIELD == criterionData.getValue()) {
                        arr.add((((CriterionEnum) criterionData.getValue()).value));

                        IPropertyData typeData = findPropertyBySemanticId(properties, "assetTypeForUserfield");
                        BtyKeyObj btyKeyObj = (BtyKeyObj) typeData.getValue();
                        arr.add(btyKeyObj.getBtykeyi() + "");
                        IPropertyData userfieldData = findPropertyBySemanticId(properties, "userfield");
                        // Only the asset kind tolerates a missing userfield popup, treating it as
                        // blank, which still rejects the query.
                        String value = (null == userfieldData) ? "" : (String)userfieldData.getValue();
                        throwIllegalArgumentExceptionIfBlank(value);
                        arr.add(value);
                    } else if (criterionData != null && CriterionEnum.ARTICLE_USERFIELD == criterionData.getValue()) {
                        arr.add((((CriterionEnum) criterionData.getValue()).value));

                        IPropertyData typeData = findPropertyBySemanticId(properties, "articleTypeForUserfield");
                        AtyKeyObj atyKeyObj = (AtyKeyObj) typeData.getValue();
                        arr.add(atyKeyObj.getAtykeyi() + "");
                        IPropertyData userfieldData = findPropertyBySemanticId(properties, "articleUserfield");
                        String value = (String)userfieldData.getValue();
                        throwIllegalArgumentExceptionIfBlank(value);
                        arr.add(value);
                    } else if (criterionData != null && CriterionEnum.ELEMENT_USERFIELD == criterionData.getValue()) {
                        arr.add((((CriterionEnum) criterionData.getValue()).value));

                        IPropertyData typeData = findPropertyBySemanticId(properties, "elementTypeForUserfield");
                        EtyKeyObj etyKeyObj = (EtyKeyObj) typeData.getValue();
                        arr.add(etyKeyObj.getEtykeyi() + "");
                        IPropertyData userfieldData = findPropertyBySemanticId(properties, "elementUserfield");
                        String value = (String)userfieldData.getValue();
                        throwIllegalArgumentExceptionIfBlank(value);
                        arr.add(value);
                    }

                    // The operator goes fourth, at index 3, which is where restore reads it.
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    if (operatorEnum != null) {
                        arr.add(operatorEnum.value);
                    }

                    // For the empty tests no value is needed; a placeholder keeps the type code in
                    // a fixed place.
                    boolean emptyNotEmpty = operatorEnum == OperatorEnum.IS_EMPTY || operatorEnum == OperatorEnum.NOT_IS_EMPTY;
                    // Valuepart
                    IPropertyData valueData = findPropertyBySemanticId(properties, "value");
                    // Without a value control the value counts as an empty string and the control
                    // type as UNDEFINED, so neither the typed nor the list handling below applies.
                    ControlType ct = (null == valueData) ? ControlType.UNDEFINED : valueData.getControlType();
                    Object val = (null == valueData) ? "" : valueData.getValue();
                    // Blank text in a pair is rejected before the typed handling, unless an empty
                    // test makes the value unused.
                    if (val instanceof PairStringTO && !emptyNotEmpty) {
                        PairStringTO valAsTO = (PairStringTO)val;
                        throwIllegalArgumentExceptionIfBlank(valAsTO.getFirstValue());
                    }
                    if (null == val && !emptyNotEmpty) {
                        throw new IllegalArgumentException("The search term is empty");
                    }
                    if (valueData instanceof ITypedPropertyData<?>) {
                        ITypedPropertyData<?> typedPropertyData = (ITypedPropertyData<?>)valueData;
                        PropertyValueTypeEnum valueType = typedPropertyData.getPropertyValueType();

                        // Text fields write value, case flag, separator and then the char type
                        // code. For empty tests the char code takes the value slot and no
                        // separator follows, e.g. criterion, type, field, IS_EMPTY, char code,
                        // case flag, char code, which keeps the case flag at index 5 where restore
                        // reads it.
                        if (valueType == PropertyValueTypeEnum.OBJECT || valueType == PropertyValueTypeEnum.STRING) {
                            PairStringTO psTO = null;
                            if (emptyNotEmpty) {
                                arr.add("" + FieldTypesEnum.FIELDTYPE_CHAR.value);
                            } else {
                                //check allowMultipleStringValues
                                if (allowMultipleStringValues){
                                    psTO = PairStringTO.safeCast(val);
                                    handleMultiTermSearch(psTO);
                                }
                                else{
                                    psTO = new PairStringTO();
                                    psTO.setFirstValue((String)val);
                                    psTO.setSecondValue("");
                                }
                                arr.add(psTO.getFirstValue());
                            }
                            // Ignorecasepart
                            ITypedPropertyData<Boolean> action = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, CaseEnum.IGNORE_CASE.value);
                            if (action != null) {
                                arr.add((Boolean.TRUE.equals(action.getValue())) ? CaseEnum.IGNORE_CASE.value : CaseEnum.RESPECT_CASE.value);
                            }
                            if (psTO != null) {
                                arr.add(psTO.getSecondValue());
                            }
                            arr.add("" + FieldTypesEnum.FIELDTYPE_CHAR.value);
                        } else if (valueType == PropertyValueTypeEnum.DATE) {
                            // Date and date-time values use different CMDate formats; restore
                            // picks the parser from the field definition. For empty tests the
                            // literal <dummy> fills the value slot.
                            if (!(OperatorEnum.IS_EMPTY.equals(operatorEnum) || OperatorEnum.NOT_IS_EMPTY.equals(operatorEnum))) {
                                arr.add(CMDate.dateToLocaleIndependentString((Date) val));
                            } else {
                                arr.add("<dummy>");
                            }
                            arr.add("" + FieldTypesEnum.FIELDTYPE_DATE.value);
                        } else if (valueType == PropertyValueTypeEnum.DATE_TIME) {
                            if (!(OperatorEnum.IS_EMPTY.equals(operatorEnum) || OperatorEnum.NOT_IS_EMPTY.equals(operatorEnum))) {
                                arr.add(CMDate.datetimeToLocaleIndependentString((Date) val));
                            } else {
                                arr.add("<dummy>");
                            }
                            arr.add("" + FieldTypesEnum.FIELDTYPE_DATETIME.value);
                        } else if (valueType == PropertyValueTypeEnum.DOUBLE) {
                            // Number values are written with toString and tagged with the float or
                            // integer type code; INT and LONG both count as integer.
                            arr.add(val.toString());
                            arr.add("" + FieldTypesEnum.FIELDTYPE_FLOAT.value);
                        } else if (valueType == PropertyValueTypeEnum.INT || valueType == PropertyValueTypeEnum.LONG) {
                            arr.add(val.toString());
                            arr.add("" + FieldTypesEnum.FIELDTYPE_INTEGER.value);
                        } else if (valueType == PropertyValueTypeEnum.MONEY) {
                            // Money text is converted for storage with the locale; restore
                            // converts it back with convertToRealPrice.
                            arr.add(CMPrice.convertToDBPrice((String) val, locale));
                            arr.add("" + FieldTypesEnum.FIELDTYPE_MONEY.value);
                        } else {
                            // Any other value type is written as it is with the char code; a null
                            // value is dropped by removeIf below.
                            arr.add(val);
                            arr.add("" + FieldTypesEnum.FIELDTYPE_CHAR.value);
                        }
                    } else if (ct == ControlType.POPUP_EXTRA_LIST) {
                        // Menu fields: comma-joined items, the respect-case flag and a comma as
                        // separator, then the char code, so restore splits the items at index 4
                        // with the comma at index 6. Empty tests write only the char code after
                        // the operator.
                        if (!emptyNotEmpty) {
                            IListPropertyData<String> menuData = (IListPropertyData<String>) findPropertyBySemanticId(properties, "value");
                            List<String> items = menuData.getValue();
                            if (null == items || items.isEmpty())
                                throw new IllegalArgumentException();
                            StringBuilder buf = new StringBuilder();
                            for (String item : items) {
                                if (!buf.isEmpty())
                                    buf.append(',');
                                buf.append(item);
                            }
                            arr.add(buf.toString());
                            arr.add(CaseEnum.RESPECT_CASE.value);
                            arr.add(",");
                        }
                        arr.add("" + FieldTypesEnum.FIELDTYPE_CHAR.value);
                    }
                }  else if (criterionData != null && CriterionEnum.KEYWORD == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));

                    // Keyword rows: criterion, asset type key (0 for common keywords), operator
                    // and comma-joined keyword keys; an empty selection rejects the query.
                    IPropertyData typeData = findPropertyBySemanticId(properties, "assetTypeForKeyword");
                    BtyKeyObj btyKeyObj = (BtyKeyObj) typeData.getValue();
                    arr.add(btyKeyObj.getBtykeyi() + "");

                    // Operatorpart
                    IPropertyData operatorData = findPropertyBySemanticId(properties, "operator");
                    OperatorEnum operatorEnum = (OperatorEnum) operatorData.getValue();
                    arr.add(operatorEnum.value);

                    IListPropertyData<SlwKeyObj> keywordData = (IListPropertyData<SlwKeyObj>) findPropertyBySemanticId(properties, "value");
                    List<SlwKeyObj> slwKeys = keywordData.getValue();
                    if (null == slwKeys || slwKeys.isEmpty())
                        throw new IllegalArgumentException();
                    StringBuilder buf = new StringBuilder();
                    for (SlwKeyObj key : slwKeys) {
                        if (!buf.isEmpty())
                            buf.append(',');
                        buf.append(key.getSlwkeyi());
                    }
                    arr.add(buf.toString());
                } else if (criterionData != null && CriterionEnum.SEASON == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));

                    // Valuepart 2
                    IPropertyData seasonData = findPropertyBySemanticId(properties, "value");
                    // Season rows are criterion and season key; a missing season rejects the
                    // query.
                    SaiKeyObj saiKeyObj = (SaiKeyObj) seasonData.getValue();
                    if (null == saiKeyObj)
                        throw new IllegalArgumentException();
                    arr.add(saiKeyObj.getSaikeyi() + "");
                } else if (criterionData != null && CriterionEnum.PROJECT == criterionData.getValue()) {
                    // Criterionpart 1
                    arr.add((((CriterionEnum) criterionData.getValue()).value));

                    // Project rows add the project key after the season key; either one missing
                    // rejects the query.
                    IPropertyData seasonData = findPropertyBySemanticId(properties, "seasonForProject");
                    SaiKeyObj saiKeyObj = (SaiKeyObj) seasonData.getValue();
                    if (null == saiKeyObj)
                        throw new IllegalArgumentException();
                    arr.add(saiKeyObj.getSaikeyi() + "");

                    // Valuepart
                    IPropertyData projectData = findPropertyBySemanticId(properties, "value");
                    KatKeyObj katKeyObj = (KatKeyObj) projectData.getValue();
                    if (null == katKeyObj)
                        throw new IllegalArgumentException();
                    arr.add(katKeyObj.getKatkeyi() + "");
                }

                // Null parts, for instance a metadata tag without a value, are dropped before
                // composing, so the part count shrinks instead of holding nulls.
                arr.removeIf(Objects::isNull);
                // Each row becomes one composed string; copying into a String array requires every
                // remaining part to be a String.
                criteriaList.add(StringComposer.compose(arr.toArray(new String[arr.size()])));
            }
            // A panel without rows composes an empty array of rows.
            return StringComposer.compose(criteriaList.toArray(new String[criteriaList.size()]));
        }
        catch(IllegalArgumentException iae) {
            //no dialog is shown while in MAM
            if (!dataProvider.isForMAM())
            AbstractSimpleDialog.getInstance().showMessage(resourceMgr.getText(AssetSearchPanelResId.EmptySearchCriteriaTitle),
                    resourceMgr.getText(AssetSearchPanelResId.EmptySearchCriteriaMessage));
            // The message is skipped when the provider reports MAM use; in both cases the caller
            // gets an empty query.
            return "";
        }
    }

    /**
     * Criteria written with the text layout in assembleSearchQuery; a null criterion popup gives
     * false.
     */
    private boolean matchesBaseFields(final IPropertyData criterionData) {
        if (criterionData == null) {
            return false;
        }
        final CriterionEnum val = (CriterionEnum) criterionData.getValue();
        return EnumSet.of(CriterionEnum.NAME, CriterionEnum.FILE, CriterionEnum.INFO, CriterionEnum.CREATED_BY, CriterionEnum.MODIFIED_BY, CriterionEnum.FORMAT,
                CriterionEnum.ARTICLE_NUMBER, CriterionEnum.ARTICLE_NAME, CriterionEnum.ELEMENT_NAME, CriterionEnum.DOCUMENT_WP_TO,
                CriterionEnum.DOCUMENT_WP_FROM, CriterionEnum.DOCUMENT_FIELD1, CriterionEnum.DOCUMENT_FIELD2, CriterionEnum.DOCUMENT_FIELD3,
                CriterionEnum.DOCUMENT_FIELD4, CriterionEnum.DOCUMENT_FIELD5, CriterionEnum.DOCUMENT_FIELD6, CriterionEnum.DOCUMENT_FIELD7,
                CriterionEnum.DOCUMENT_FIELD8, CriterionEnum.DOCUMENT_FIELD9, CriterionEnum.DOCUMENT_FIELD10, CriterionEnum.DOCUMENT_SECTION,
                CriterionEnum.DOCUMENT_PP_FROM, CriterionEnum.DOCUMENT_PP_TO, CriterionEnum.DOCUMENT_PP_VERS, CriterionEnum.DOCUMENT_TIMEPLAN).contains(val);
    }

    /**
     * The three userfield criteria share the layout criterion, type key, field name, operator,
     * value and trailing type code; a null criterion popup gives false.
     */
    private boolean matchesUserfields(final IPropertyData criterionData) {
        if (criterionData == null) {
            return false;
        }
        final CriterionEnum val = (CriterionEnum) criterionData.getValue();
        return EnumSet.of(CriterionEnum.USERFIELD, CriterionEnum.ARTICLE_USERFIELD, CriterionEnum.ELEMENT_USERFIELD).contains(val);
    }

    /**
     * Blank means null, empty or only whitespace, as StringUtils.isBlank defines it.
     */
    private void throwIllegalArgumentExceptionIfBlank(final String value) {
        if (StringUtils.isBlank(value)) {
            throw new IllegalArgumentException("The search term is empty");
        }
    }

    /**
     * Cuts a multi-term value to the configured maximum and tells the user. Example: if the text
     * splits at the separator into five terms a to e and the maximum is 3, the first value becomes
     * the three terms joined again, and the dialog reports 5 against 3. A null pair is ignored.
     */
    private void handleMultiTermSearch(final PairStringTO value) {
        if (value != null) {
            final String separator = value.getSecondValue();
            final String[] searchTerms = StringTools.stringToArray(value.getFirstValue(), separator);
            if (isStringValuesMaxAmountConfigured() && isTermAmountExceedMax(searchTerms)) {
                final String limitedSearch = applySearchTermAmountLimitation(searchTerms, separator);
                value.setFirstValue(limitedSearch);
                showSearchLimitReachedDialog(searchTerms.length);
            }
        }
    }

    private boolean isTermAmountExceedMax(final String[] searchTerms) {
        return searchTerms.length > multipleStringValuesMaxAmount;
    }

    /**
     * Zero or a negative maximum turns the limit off.
     */
    private boolean isStringValuesMaxAmountConfigured() {
        return multipleStringValuesMaxAmount > 0;
    }

    /**
     * Keeps the first maximum number of terms in order and joins them with the same separator.
     */
    private String applySearchTermAmountLimitation(final String[] searchTerms, final String separator) {
        final String[] limitedTerms = Arrays.copyOfRange(searchTerms, 0, multipleStringValuesMaxAmount);
        return String.join(separator, limitedTerms);
    }

    /**
     * Stores the query under the model's context key; a failure is only logged.
     */
    @Override
    public void saveLastSearch(final String searchQuery) {
        try {
            dataProvider.setLastSearch(model.getContextKty(), searchQuery);
        }
        catch (final ComoException ce) {
            Logger.APPLICATION.error(ce);
        }
    }

    /**
     * Replaces all rows with those described by the composed query. Rows are removed through the
     * base class so no usage-controls update runs per removal, and the restoring flag keeps
     * handleUsageControls idle while each row is rebuilt; it then runs once, and if it added the
     * controls row the three flags are taken from the last part.
     */
    private void restoreCriteria(final String composedCriteria) {
        List<PropertiesGroup> list = getAllCriteriaRows();
        for (final PropertiesGroup group : list) {
            super.removeCriteriaRow(group.getObjectId());
        }
        // Each part describes one row, as written by assembleSearchQuery, and is split again
        // inside restoreSingleCriterion.
        final String[] criteria = StringComposer.decompose(composedCriteria);
        // Set for the duration of the rebuild so that criterion changes do not insert the controls
        // row between restored rows.
        restoring = true;
        for (final String criterion : criteria) {
            restoreSingleCriterion(criterion);
        }
        restoring = false;
        // True means a controls row now exists and its boxes still hold the last remembered
        // values, which the stored flags replace.
        if (handleUsageControls()) {
            // The last criterion carries the usage control flags as key/value pairs
            final String composedCriterion = criteria[criteria.length - 1];
            final String[] arr = StringComposer.decompose(composedCriterion);
            // The flags part has exactly six entries in the order id, flag, id, flag, id, flag;
            // indexes 1, 3 and 5 hold 1 or 0.
            if (arr.length == 6) {
                if (CriterionEnum.IN_COMPONENTS.value.equals(arr[0])) {
                    if (CriterionEnum.IN_ASSIGNMENTS.value.equals(arr[2])) {
                        if (CriterionEnum.IN_ALL_ARTICLES.value.equals(arr[4])) {
                            list = getAllCriteriaRows();
                            // The controls row is the last row, where handleUsageControls has just
                            // added it.
                            final PropertiesGroup row = list.get(list.size() - 1);
                            final List<IPropertyData> properties = row.getProperties();
                            final ITypedPropertyData<Boolean> inComps = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, "inComponents");
                            final ITypedPropertyData<Boolean> inAss = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, "inAssignments");
                            final ITypedPropertyData<Boolean> inAllArts = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(properties, "inAllArticles");
                            if (inComps != null && inAss != null && inAllArts != null) {
                                // When the components switch is hidden the values are forced as
                                // handleUsageControls does, components off and assignments on; the
                                // all-articles flag is always restored.
                                if (dataProvider.isCriterionVisible(CriterionEnum.IN_COMPONENTS)) {
                                    inComps.setValue("1".equals(arr[1]));
                                    inAss.setValue("1".equals(arr[3]));
                                }
                                else {
                                    inComps.setValue(false);
                                    inAss.setValue(true);
                                }
                                inAllArts.setValue("1".equals(arr[5]));
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * Rebuilds one row from one query part. Each branch follows the same order: create, register
	 * and fill the row, set the criterion so propertyChanged builds the matching controls, set
	 * operator and values at the indexes assembleSearchQuery wrote, and rebuild the buttons. Parts
	 * with too few entries or an unknown criterion add no row.
	 */
	private void restoreSingleCriterion(String composedCriterion) {
		// Criteria the provider now hides are skipped, so a saved query may restore fewer rows
		// than it had.
		String[] arr = StringComposer.decompose(composedCriterion);
		// only restore criterion if it's visible in current search panel
		if (!dataProvider.isCriterionVisible(CriterionEnum.getEnum(arr[0]))) {
			return;
		}
		// Text rows: index 1 operator, 2 value, 3 case flag, 4 separator.
		if (isTextualCriterion(arr)) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[1]));
			}
			// A two-entry part, written for an empty test, sets only criterion and operator.
			if (arr.length >= 3) {
				IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
				PairStringTO psTO = new PairStringTO();
				psTO.setFirstValue(arr[2]);
				psTO.setSecondValue("");
				// Without a fifth entry the separator stays empty.
				if (arr.length >= 5) {
					psTO.setSecondValue(arr[4]);
				}
				if (valueData != null) {
					// The value control was built for the current multi-value setting, so the pair
					// is set only when that setting is on, and the plain text otherwise.
					if (this.allowMultipleStringValues) {
						valueData.setValue(psTO);
					}
					else {
						valueData.setValue(psTO.getFirstValue());
					}
				}
				ITypedPropertyData<Boolean> action = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(row.getProperties(),
						CaseEnum.IGNORE_CASE.value);
				if (action != null) {
					// The box gets the case setting applied again, selected when index 3 holds the
					// IGNORE_CASE id.
					this.initIgnoreCaseButton(action, CaseEnum.IGNORE_CASE.value.equals(arr[3]));
				}
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 3) && (CriterionEnum.ASSETTYPE.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[1]));
			}
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "assetType");
			// Type keys are parsed from the comma-joined list, e.g. 3,12 gives keys 3 and 12.
			int[] keys = StringTools.stringToIntArray(arr[2]);
			List<BtyKeyObj> list = new ArrayList<BtyKeyObj>();
			for (int key : keys) {
				list.add(new BtyKeyObj(key));
			}
			if (valueData != null) {
				valueData.setValue(list);
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 3) && (CriterionEnum.CLUSTER.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[1]));
			}
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "cluster");
			if (valueData != null) {
				int[] keys = StringTools.stringToIntArray(arr[2]);
				List<CltKeyObj> list = new ArrayList<CltKeyObj>();
				for (int key : keys) {
					list.add(new CltKeyObj(key));
				}
				valueData.setValue(list);
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 4) && (CriterionEnum.STATUS.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData workplanData = findPropertyBySemanticId(row.getProperties(), "workplanForStatus");
			if (workplanData != null) {
				if (arr[1] != null) {
					// Setting the workplan builds operator and state list through
					// changedWorkplanInStatusCrit, so both can be found below.
					workplanData.setValue(new AbpKeyObj(Integer.parseInt(arr[1])));
				}
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[2]));
			}
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			if (valueData != null) {
				int[] keys = StringTools.stringToIntArray(arr[3]);
				List<StaKeyObj> list = new ArrayList<StaKeyObj>();
				for (int key : keys) {
					// State keys are stored as short values, matching the StaKeyObj constructor
					// used here.
					list.add(new StaKeyObj((short) key));
				}
				valueData.setValue(list);
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 2) && (CriterionEnum.DOCUMENT_STATUS.value.equals(arr[0]))) {
			// Both document criteria carry only a workplan key, which buildDocStatus restores.
			buildDocStatus(arr, "workplanForDocStatus");
		}
		else if ((arr.length >= 2) && (CriterionEnum.DOCUMENT_WORKPLAN.value.equals(arr[0]))) {
			buildDocStatus(arr, "workplanForDocWorkplan");
		}
		else if ((arr.length >= 2) && (CriterionEnum.FULLTEXT.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			if (valueData != null) {
				// Fulltext rows restore the text at index 1 as a plain string.
				valueData.setValue(arr[1]);
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 5) && (CriterionEnum.METADATA.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData tagData = findPropertyBySemanticId(row.getProperties(), "metadataTag");
			if (tagData != null) {
				// Metadata: index 1 tag, 2 operator, 3 value, 4 case flag, 5 separator when
				// present.
				tagData.setValue(arr[1]);
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[2]));
			}
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			PairStringTO psTO = new PairStringTO();
			psTO.setFirstValue(arr[3]);
			if (arr.length >= 6) {
				psTO.setSecondValue(arr[5]);
			}
			if (valueData != null) {
				if (this.allowMultipleStringValues) {
					valueData.setValue(psTO);
				}
				else {
					valueData.setValue(psTO.getFirstValue());
				}
			}
			ITypedPropertyData<Boolean> action = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(row.getProperties(),
					CaseEnum.IGNORE_CASE.value);
			if (action != null) {
				this.initIgnoreCaseButton(action, CaseEnum.IGNORE_CASE.value.equals(arr[4]));
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 3)
				&& ((CriterionEnum.WIDTH_MM.value.equals(arr[0])) || (CriterionEnum.HEIGHT_MM.value.equals(arr[0]))
						|| (CriterionEnum.WIDTH_PIXEL.value.equals(arr[0])) || (CriterionEnum.HEIGHT_PIXEL.value.equals(arr[0])))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[1]));
			}
			// Width and height values are restored as Double (mm) or Long (pixel).
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			if (valueData != null) {
				// WIDTH_MM and HEIGHT_MM take a Double, the pixel sizes a Long, matching the value
				// controls built for them.
				if (CriterionEnum.WIDTH_MM.value.equals(arr[0]) || CriterionEnum.HEIGHT_MM.value.equals(arr[0])) {
					valueData.setValue(Double.parseDouble(arr[2]));
				}
				else {
					valueData.setValue(Long.parseLong(arr[2]));
				}
			}

			this.addButtons(row);
		}
		else if ((arr.length >= 2)
				&& ((CriterionEnum.CREATED_ON.value.equals(arr[0])) || (CriterionEnum.MODIFIED_ON.value.equals(arr[0]))
						|| (CriterionEnum.VALID_FROM.value.equals(arr[0])) || (CriterionEnum.VALID_TO.value.equals(arr[0])))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				OperatorEnum oe = OperatorEnum.getEnum(arr[1]);
				operatorData.setValue(oe);
				// The date at index 2 is read only for operators that compare; the empty tests
				// were written without it.
				if (!OperatorEnum.IS_EMPTY.equals(oe) && !OperatorEnum.NOT_IS_EMPTY.equals(oe)) {
					IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
					if (valueData != null) {
						valueData.setValue(CMDate.stringLocaleIndependentToDatetime(arr[2]));
					}
				}
			}
			this.addButtons(row);
		}
		else if ((arr.length == 3) && (CriterionEnum.KEY.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[1]));
			}
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			// Index 2 holds the key without its last character; Checksum.calc rebuilds the text
			// shown in the field.
			int key = Integer.parseInt(arr[2]);
			if (valueData != null) {
				valueData.setValue(Checksum.calc(key));
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 4) && (CriterionEnum.KEYWORD.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			if (criterionData != null) {
				criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			}
			IPropertyData typeData = findPropertyBySemanticId(row.getProperties(), "assetTypeForKeyword");
			if (typeData != null) {
				// Setting the asset type, key 0 for common keywords, builds the keyword list whose
				// options are matched below.
				typeData.setValue(new BtyKeyObj(Integer.parseInt(arr[1])));
			}
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			if (operatorData != null) {
				operatorData.setValue(OperatorEnum.getEnum(arr[2]));
			}
			int[] keys = StringTools.stringToIntArray(arr[3]);
			@SuppressWarnings("unchecked")
			IListPropertyData<SlwKeyObj> valueData = (IListPropertyData<SlwKeyObj>) findPropertyBySemanticId(row.getProperties(), "value");
			List<IPropertyOption<SlwKeyObj>> allList = valueData != null ? valueData.getPropertyOptions() : new ArrayList<>();
			List<SlwKeyObj> selList = new ArrayList<>();
			// Only keys still found among the current options are selected, so a key missing from
			// the options is dropped. Example: keys 4 and 9 with only 4 listed select just 4.
			for (IPropertyOption<SlwKeyObj> opt : allList) {
				for (int key : keys) {
					if (opt.getData().getSlwkeyi() == key) {
						selList.add(opt.getData());
					}
				}
			}
			if ((valueData != null) && (valueData.size() > 0)) {
				valueData.setValue(selList);
			}
			this.addButtons(row);
		}
		else if ((arr.length >= 5)
				&& ((CriterionEnum.USERFIELD.value.equals(arr[0])) || (CriterionEnum.ARTICLE_USERFIELD.value.equals(arr[0])) || (CriterionEnum.ELEMENT_USERFIELD.value
						.equals(arr[0])))) {

			ILagoField lagoField = null;
			String typeSid = null;
			String userfieldSid = null;
			DataSetKey typeKey = null;
			// Before any row is created, the type and the field named in the part must still
			// exist; otherwise the part is skipped without a row.
			if (CriterionEnum.USERFIELD.value.equals(arr[0])) {
				typeSid = "assetTypeForUserfield";
				userfieldSid = "userfield";
				typeKey = new BtyKeyObj(Integer.parseInt(arr[1]));
				MediaType mediaType = null;
				try {
					MediaType[] mediaTypes = dataProvider.getAssetTypes();
					for (int mt = 0; (mediaType == null) && (mt < mediaTypes.length); mt++) {
						if (mediaTypes[mt].getMediaTypeDataKey().equals(typeKey)) {
							mediaType = mediaTypes[mt];
						}
					}

					if (mediaType == null) {
						return;
					}

					ILagoField[] lagoFields = mediaType.getDefinedFields();
					for (int lf = 0; (lagoField == null) && (lf < lagoFields.length); lf++) {
						if (lagoFields[lf].getDBFieldName().equals(arr[2])) {
							lagoField = lagoFields[lf];
						}
					}
				}
				catch (ComoException ce) {
					Logger.APPLICATION.error(ce);
					throw new ComoRuntimeException(ce);
				}
				if (lagoField == null) {
					return;
				}
			}
			else if (CriterionEnum.ARTICLE_USERFIELD.value.equals(arr[0])) {
				typeSid = "articleTypeForUserfield";
				userfieldSid = "articleUserfield";
				typeKey = new AtyKeyObj(Integer.parseInt(arr[1]));
				ArticleType articleType = null;
				try {
					ArticleType[] articleTypes = dataProvider.getArticleTypes(this.model.getContextKty());
					for (int at = 0; (articleType == null) && (at < articleTypes.length); at++) {
						if (articleTypes[at].getArticleTypeDataKey().equals(typeKey)) {
							articleType = articleTypes[at];
						}
					}

					if (articleType == null) {
						return;
					}

					ILagoField[] lagoFields = articleType.getDefinedFields();
					for (int lf = 0; (lagoField == null) && (lf < lagoFields.length); lf++) {
						if (lagoFields[lf].getDBFieldName().equals(arr[2])) {
							lagoField = lagoFields[lf];
						}
					}
				}
				catch (ComoException ce) {
					Logger.APPLICATION.error(ce);
					throw new ComoRuntimeException(ce);
				}
				if (lagoField == null) {
					return;
				}
			}
			else if (CriterionEnum.ELEMENT_USERFIELD.value.equals(arr[0])) {
				typeSid = "elementTypeForUserfield";
				userfieldSid = "elementUserfield";
				typeKey = new EtyKeyObj(Integer.parseInt(arr[1]));
				ElementType elementType = null;
				try {
					ElementType[] elementTypes = dataProvider.getElementTypes(this.model.getContextKty());
					for (int et = 0; (elementType == null) && (et < elementTypes.length); et++) {
						if (elementTypes[et].getElementTypeDataKey().equals(typeKey)) {
							elementType = elementTypes[et];
						}
					}

					if (elementType == null) {
						return;
					}

					ILagoField[] lagoFields = elementType.getDefinedFields();
					for (int lf = 0; (lagoField == null) && (lf < lagoFields.length); lf++) {
						if (lagoFields[lf].getDBFieldName().equals(arr[2])) {
							lagoField = lagoFields[lf];
						}
					}
				}
				catch (ComoException ce) {
					Logger.APPLICATION.error(ce);
					throw new ComoRuntimeException(ce);
				}
				if (lagoField == null) {
					return;
				}
			}
			// Setting criterion, type and field in this order walks the cascade criterion, type
			// popup, field popup, which leaves the operator and value controls in the row.
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			IPropertyData typeData = findPropertyBySemanticId(row.getProperties(), typeSid);
			typeData.setValue(typeKey);
			IPropertyData userfieldData = findPropertyBySemanticId(row.getProperties(), userfieldSid);
			userfieldData.setValue(arr[2]);
			IPropertyData operatorData = findPropertyBySemanticId(row.getProperties(), "operator");
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			// Menu fields: the items at index 4 are split with the separator at index 6 into the
			// list value, unless the operator is an empty test.
			if (lagoField.getMenuKey() > 0) {
				OperatorEnum oe = OperatorEnum.getEnum(arr[3]);
				if (!OperatorEnum.IS_EMPTY.equals(oe) && !OperatorEnum.NOT_IS_EMPTY.equals(oe)) {

					if (valueData instanceof IListPropertyData) {
						String[] values = StringTools.stringToArray(arr[4], arr[6]);
						valueData.setValue(Arrays.asList(values));
					}
					else {
						valueData.setValue(arr[4]);
					}
				}
			}
			else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_CHAR) {
				OperatorEnum oe = OperatorEnum.getEnum(arr[3]);
				if ((oe != OperatorEnum.IS_EMPTY) && (oe != OperatorEnum.NOT_IS_EMPTY)) {
					// Character fields: value at 4, case flag at 5, separator at 6 when present.
					PairStringTO psTO = new PairStringTO();
					psTO.setFirstValue(arr[4]);
					psTO.setSecondValue("");
					if (arr.length >= 7) {
						psTO.setSecondValue(arr[6]);
					}
					if (this.allowMultipleStringValues) {
						valueData.setValue(psTO);
					}
					else {
						valueData.setValue(psTO.getFirstValue());
					}
				}
				@SuppressWarnings("unchecked")
				ITypedPropertyData<Boolean> action = (ITypedPropertyData<Boolean>) findPropertyBySemanticId(row.getProperties(),
						CaseEnum.IGNORE_CASE.value);
				// Index 5 holds the case flag in both the value and the empty-test layouts.
				this.initIgnoreCaseButton(action, CaseEnum.IGNORE_CASE.value.equals(arr[5]));
			}
			else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_DATE) {
				OperatorEnum oe = OperatorEnum.getEnum(arr[3]);
				if ((oe != OperatorEnum.IS_EMPTY) && (oe != OperatorEnum.NOT_IS_EMPTY)) {
					// Date and date-time values are parsed with the CMDate method that matches the
					// field type.
					valueData.setValue(CMDate.stringLocaleIndependentToDate(arr[4]));
				}
			}
			else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_DATETIME) {
				OperatorEnum oe = OperatorEnum.getEnum(arr[3]);
				if ((oe != OperatorEnum.IS_EMPTY) && (oe != OperatorEnum.NOT_IS_EMPTY)) {
					valueData.setValue(CMDate.stringLocaleIndependentToDatetime(arr[4]));
				}
			}
			else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_FLOAT) {
				// Float and integer values are parsed straight from index 4.
				valueData.setValue(Double.parseDouble(arr[4]));
			}
			else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_INTEGER) {
				valueData.setValue(Integer.parseInt(arr[4]));
			}
			else if (lagoField.getType() == FieldTypesEnum.FIELDTYPE_MONEY) {
				// Money text is converted back with the locale, the reverse of convertToDBPrice in
				// assembly.
				valueData.setValue(CMPrice.convertToRealPrice(arr[4], locale));
			}
			// The operator is set last so that its event hides the value for empty tests now that
			// the value is in place.
			operatorData.setValue(OperatorEnum.getEnum(arr[3]));
			this.addButtons(row);
		}
		else if ((arr.length >= 2)
				&& ((CriterionEnum.COLOR_CORRECTED.value.equals(arr[0])) || (CriterionEnum.DELETED.value.equals(arr[0]))
						|| (CriterionEnum.DONT_USE.value.equals(arr[0])) || (CriterionEnum.LAYOUT.value.equals(arr[0]))
						|| (CriterionEnum.LOCKED.value.equals(arr[0])) || (CriterionEnum.PLACEHOLDER.value.equals(arr[0]))
						|| (CriterionEnum.VISIBLE_FOR_ALL.value.equals(arr[0])) || (CriterionEnum.USED.value.equals(arr[0])) || (CriterionEnum.BLACK_AND_WHITE.value
							.equals(arr[0])))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			IPropertyData booleanData = findPropertyBySemanticId(row.getProperties(), "value");
			// Anything other than true, ignoring case, restores the box as false.
			booleanData.setValue(Boolean.parseBoolean(arr[1]));
			this.addButtons(row);
		}
		else if ((arr.length >= 2) && (CriterionEnum.SEASON.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			int saiKey = Integer.parseInt(arr[1]);
			// Season rows restore the season key at index 1 as the row's value.
			valueData.setValue(new SaiKeyObj(saiKey));
			this.addButtons(row);
		}
		else if ((arr.length >= 3) && (CriterionEnum.PROJECT.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			IPropertyData seasonData = findPropertyBySemanticId(row.getProperties(), "seasonForProject");
			int saiKey = Integer.parseInt(arr[1]);
			// Setting the season builds the project popup, which is then found under the value id.
			seasonData.setValue(new SaiKeyObj(saiKey));
			IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), "value");
			int katKey = Integer.parseInt(arr[2]);
			valueData.setValue(new KatKeyObj(katKey));
			this.addButtons(row);
		}
		else if ((arr.length >= 4) && (CriterionEnum.FOLIOVERSION.value.equals(arr[0]))) {
			PropertiesGroup row = this.createEmptyCriteriaRow(false);
			this.registerCriteriaRow(row, null);
			this.fillCriteriaRow(row);
			IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
			criterionData.setValue(CriterionEnum.getEnum(arr[0]));
			IPropertyData seasonData = findPropertyBySemanticId(row.getProperties(), "seasonForFolioVersion");
			int saiKey = Integer.parseInt(arr[1]);
			seasonData.setValue(new SaiKeyObj(saiKey));
			IPropertyData projectData = findPropertyBySemanticId(row.getProperties(), "projectForFolioVersion");
			int katKey = Integer.parseInt(arr[2]);
			// The project popup exists only after the season is set, and the folio version popup
			// only after the project; each is set only when found.
			if (projectData != null) {
				projectData.setValue(new KatKeyObj(katKey));
			}
			IPropertyData folioVersionData = findPropertyBySemanticId(row.getProperties(), "value");
			int pavKey = Integer.parseInt(arr[3]);
			if (folioVersionData != null) {
				folioVersionData.setValue(new PavKeyObj(pavKey));
			}
			this.addButtons(row);
		}
	}

	/**
	 * Restores a document status or document workplan row from its workplan key at index 1. Only
	 * the first number of that entry is used, cast to short, e.g. 17 gives AbpKeyObj 17.
	 */
	private void buildDocStatus(String[] arr, String workPlanSid) {
		PropertiesGroup row = createEmptyCriteriaRow(false);
		registerCriteriaRow(row, null);
		fillCriteriaRow(row);
		
		IPropertyData criterionData = findPropertyBySemanticId(row.getProperties(), "criterion");
		if (criterionData != null) {
			criterionData.setValue(CriterionEnum.getEnum(arr[0]));
		}
		
		IPropertyData valueData = findPropertyBySemanticId(row.getProperties(), workPlanSid);
		// Fall back to the first property whose semantic id contains the work plan id
		if (valueData == null) {
			// If no property has exactly this id, the first one whose id contains it is taken
			// instead.
			for (IPropertyData property : row.getProperties()) {
				String semanticId = ((AssetSearchPanelPropertyId) property.getId()).getSemanticId();
				if (semanticId != null && semanticId.contains(workPlanSid)) {
					valueData = property;
					break;
				}
			}
		}
		if (valueData != null) {
			int[] keys = StringTools.stringToIntArray(arr[1]);
			if (keys != null && keys.length > 0) {
				valueData.setValue(new AbpKeyObj((short) keys[0]));
			}
		}
		this.addButtons(row);
	}

	/**
	 * True when the part has at least two entries and its criterion is one of the listed text
	 * criteria restored with the text layout.
	 */
	private boolean isTextualCriterion(String[] arr) {
		if (arr != null && arr.length >= 2) { 
			String criterion = arr[0];
			return CriterionEnum.NAME.value.equals(criterion)
					|| CriterionEnum.FILE.value.equals(criterion)
					|| CriterionEnum.INFO.value.equals(criterion)
					|| CriterionEnum.CREATED_BY.value.equals(criterion)
					|| CriterionEnum.MODIFIED_BY.value.equals(criterion)
					|| CriterionEnum.FORMAT.value.equals(criterion)
					|| CriterionEnum.ARTICLE_NUMBER.value.equals(criterion)
					|| CriterionEnum.ARTICLE_NAME.value.equals(criterion)
					|| CriterionEnum.ELEMENT_NAME.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_WP_FROM.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_WP_TO.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_PP_FROM.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_PP_TO.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_PP_VERS.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_SECTION.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD1.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD2.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD3.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD4.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD5.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD6.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD7.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD8.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD9.value.equals(criterion)
					|| CriterionEnum.DOCUMENT_FIELD10.value.equals(criterion);
		}
		return false;
	}

	/**
	 * Result of isVisible: show means some row uses a criterion that needs the usage controls,
	 * shown means a row without criterion popup, the controls row, is present.
	 */
	private record Visible(boolean show, boolean shown) {}

	// show: some row has a criterion that needs the usage controls; shown: a row without criterion (the controls row) exists
	private Visible isVisible(List<PropertiesGroup> list) {
		// Both flags start false, so an empty row list gives neither show nor shown.
		boolean show = false;
		boolean shown = false;
		for(PropertiesGroup row : list) {
			List<IPropertyData> existingPropertyDatas = row.getProperties();
			var pd = findPropertyBySemanticId(existingPropertyDatas, "criterion");
			if (pd != null) {
				CriterionEnum criterion = (CriterionEnum) pd.getValue();
				// These article, element, season, project and document criteria call for the
				// usage-controls row; any other criterion leaves show unchanged.
				if (CriterionEnum.ARTICLE_USERFIELD.equals(criterion) 
						|| CriterionEnum.ELEMENT_USERFIELD.equals(criterion)
						|| CriterionEnum.PROJECT.equals(criterion)
						|| CriterionEnum.SEASON.equals(criterion)
						|| CriterionEnum.FOLIOVERSION.equals(criterion)
						|| CriterionEnum.ARTICLE_NUMBER.equals(criterion)
						|| CriterionEnum.ARTICLE_NAME.equals(criterion)
						|| CriterionEnum.ELEMENT_NAME.equals(criterion)
						|| CriterionEnum.DOCUMENT_WP_FROM.equals(criterion)
						|| CriterionEnum.DOCUMENT_WP_TO.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD1.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD2.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD3.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD4.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD5.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD6.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD7.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD8.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD9.equals(criterion)
						|| CriterionEnum.DOCUMENT_FIELD10.equals(criterion)
						|| CriterionEnum.DOCUMENT_PP_FROM.equals(criterion)
						|| CriterionEnum.DOCUMENT_PP_TO.equals(criterion)
						|| CriterionEnum.DOCUMENT_PP_VERS.equals(criterion)
						|| CriterionEnum.DOCUMENT_WORKPLAN.equals(criterion)
						|| CriterionEnum.DOCUMENT_STATUS.equals(criterion)
						|| CriterionEnum.DOCUMENT_TIMEPLAN.equals(criterion)
						|| CriterionEnum.DOCUMENT_RESPONSIBLE.equals(criterion))
				{
					show = true;
				}
			} else {
				shown = true;
			}
		}
		return new Visible(show, shown);
	}

	/**
	 * Removes the usage-controls row if present, remembering its three values, and adds a fresh
	 * one at the end when some criterion needs it. Returns whether the row is now present; during
	 * restore it does nothing and returns false.
	 */
	private boolean handleUsageControls() {
		if (restoring) {
			return false;
		}
		
		List<PropertiesGroup> list = getAllCriteriaRows();
		Visible visible = isVisible(list);
		if (visible.shown) {
			// The controls row is taken to be the last row, since it is always registered after
			// the criteria rows.
			PropertiesGroup row = list.get(list.size() -1);
			List<IPropertyData> properties = row.getProperties();
			ITypedPropertyData<Boolean> inComps = (ITypedPropertyData<Boolean>)findPropertyBySemanticId(properties, "inComponents");
			ITypedPropertyData<Boolean> inAss = (ITypedPropertyData<Boolean>)findPropertyBySemanticId(properties, "inAssignments");
			ITypedPropertyData<Boolean> inAllArts = (ITypedPropertyData<Boolean>)findPropertyBySemanticId(properties, "inAllArticles");

			if (inComps != null) {
				// The current values go into the last-value fields so that the recreated row shows
				// them again.
				searchInCompsLastValue = inComps.getValue();
			}
			if (inAss != null) {
				searchInAssLastValue = inAss.getValue();
			}
			if (inAllArts != null) {
				searchInAllArtsLastValue = inAllArts.getValue();
			}
			// Removed through the base class, so the overriding removeCriteriaRow does not call
			// this method again.
			super.removeCriteriaRow(row.getObjectId());
		} 
		if (visible.show) {
			PropertiesGroup row = createEmptyCriteriaRow(false);
			registerCriteriaRow(row, null);
			String rowId = row.getObjectId();

			// Each box gets the controller as listener so the components, assignments and
			// all-articles rules in propertyChanged apply to it.
			ITypedPropertyData<Boolean> cbDataInComp = createCheckBoxButton(rowId, "inComponents");
			// On first use the boxes show the field defaults: components on, assignments off, all
			// articles off.
			cbDataInComp.setValue(searchInCompsLastValue);
			cbDataInComp.setDefaultName(resourceMgr.getText(AssetSearchPanelResId.InComponents));
			cbDataInComp.setWidth(34);
			cbDataInComp.setLabelWidth(216);
			cbDataInComp.addPropertyChangeListener(this);
			row.addPropertyData(cbDataInComp);

			ITypedPropertyData<Boolean> cbDataInAss = createCheckBoxButton(rowId, "inAssignments");
			cbDataInAss.setValue(searchInAssLastValue);
			cbDataInAss.setDefaultName(resourceMgr.getText(AssetSearchPanelResId.InAssignments));
			cbDataInAss.setWidth(34);
			cbDataInAss.setLabelWidth(216);
			cbDataInAss.addPropertyChangeListener(this);
			row.addPropertyData(cbDataInAss);

			ITypedPropertyData<Boolean> cbDataInAllArt = createCheckBoxButton(rowId, "inAllArticles");
			cbDataInAllArt.setValue(searchInAllArtsLastValue);
			cbDataInAllArt.setDefaultName(resourceMgr.getText(AssetSearchPanelResId.InAllArticles));
			cbDataInAllArt.setWidth(34);
			cbDataInAllArt.setLabelWidth(216);
			cbDataInAllArt.addPropertyChangeListener(this);
			row.addPropertyData(cbDataInAllArt);
			
			// All articles is editable only while assignments is selected, the same rule
			// propertyChanged enforces on later changes.
			cbDataInAllArt.setReadOnly(!searchInAssLastValue);
			
			// Switches the provider hides are fixed: all articles off, and without the components
			// switch components off and assignments on, both hidden.
			if(!dataProvider.isCriterionVisible(CriterionEnum.IN_ALL_ARTICLES)) {
				cbDataInAllArt.setValue(false);
				cbDataInAllArt.setVisible(false);
			}
			
			if(!dataProvider.isCriterionVisible(CriterionEnum.IN_COMPONENTS)) {
				cbDataInComp.setValue(false);
				cbDataInComp.setVisible(false);

				cbDataInAss.setValue(true);
				cbDataInAss.setVisible(false);
			}
		}
		// The return value tells restoreCriteria whether there is a controls row to take the
		// stored flags.
		return visible.show;
	}

	/**
	 * Tells the user how many terms were entered and how many are used, with the text from the
	 * media resources.
	 */
	private void showSearchLimitReachedDialog(int searchTermsLength) {
		AbstractSimpleDialog.getInstance().showMessage(
        		resourceMgr.getText(DialogResId.Lago),
        		CMMessageFormat.format(resourceMgr.getText(MediaResId.MAMMaxAmountOfSearchTockensReached), searchTermsLength, this.multipleStringValuesMaxAmount)
        );
	}
 }
