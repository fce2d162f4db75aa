/*
 * Builds the rows and columns of a change-history table for the structured-data table framework.
 * The constructor turns the keys in a HistoryTableInitTO into key lists and a dataType string.
 * getVisibleColumns, isVisible and getStructuredDataInfo choose and title the columns, and
 * preloadRowDatas loads the history rows through HistoryViewDataProvider, merges related entities,
 * optionally compresses variants and converts each row to a StructuredDataTO. The key lists,
 * dataType and dataRows are the state these methods share. preloadRowDatas has to run before
 * loadRowDatas, markHistoryChecked and getKeysForRow, which read dataRows by the row part of an
 * entry key, and getStructuredDataInfo has to run before getColumnValueProvider, which reads the
 * cached info.
 */
package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.rasterfield.RasterAssignmentTableColumn;
import com.drasalor.lago.lfc.rasterfield.RasterFieldTableColumn;
import com.drasalor.lago.lfc.resources.fields.AbstractFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.CatalogFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ComponentFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.DocumentFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PriceFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PropertyFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.AflhKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ArthKeyObj;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BflhKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldhKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflhKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ProhKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PrshKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.HchTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.BeanInfoResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.HistoryResId;
import com.drasalor.lago.resources.enums.ScriptVariablesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;
import com.drasalor.lago.views.admin.history.enums.AdminHistoryColumn;
import com.drasalor.lago.views.mam.mediahierarchy.MediaTableColumn;
import com.drasalor.webservices.common.lfc.aez.AezTableColumn;
import com.drasalor.webservices.common.lfc.article.ArticleTableColumn;
import com.drasalor.webservices.common.lfc.components.strucutured.ComponentTableColumn;
import com.drasalor.webservices.common.lfc.departments.DepartmentIds;
import com.drasalor.webservices.common.lfc.document.DocumentTableColumn;
import com.drasalor.webservices.common.lfc.document.IDataKeyFetcher;
import com.drasalor.webservices.common.lfc.element.dataloader.ElementTableColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.price.structuredData.PriceTableColumn;
import com.drasalor.webservices.common.lfc.project.ProjectTableColumn;
import com.drasalor.webservices.common.lfc.projectvariant.CatVariantTableColumn;
import com.drasalor.webservices.common.lfc.property.table.PropertyTableColumn;
import com.drasalor.webservices.common.lfc.property2.generic.table.GenericPropertyColumns;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.lfc.varianttovarianttypeassignment.KkzPropertiesDataLoader;
import com.drasalor.webservices.common.transfers.objects.DocumentTO;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.HistoryTableInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.tools.UtilsCompress;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Serves one history table whose scope is fixed in the constructor. After that, the instance keeps
 * the loaded DataRow list and hands out row objects by index, so an entry key issued by
 * preloadRowDatas or loadRowDatas only stays valid until preloadRowDatas is called again, because
 * that call clears and rebuilds dataRows.
 */
public class HistoryViewDataLoader implements IDataLoader<StructuredDataTO> {
    private final Locale locale;

    private final HistoryTableInitTO initTO;

    private final IMasterDataAccessor masterDataAccessor;

    /**
     * Document keys, either every document from the data provider when the init object says ALL,
     * or the decoded pair list of key and variant; a non-empty list makes the document columns
     * visible and selects document history in preloadRowDatas.
     */
    private List<DokKeyObj> dokKeys = new ArrayList<DokKeyObj>();
    private List<ArtKeyObj> artKeys = new ArrayList<ArtKeyObj>();
    private List<ProKeyObj> proKeys = new ArrayList<ProKeyObj>();
    private final List<PrsKeyObj> prsKeys = new ArrayList<PrsKeyObj>();
    private final List<AflKeyObj> aflKeys = new ArrayList<AflKeyObj>();
	private final List<KomKeyObj> komKeys = new ArrayList<KomKeyObj>();
    private List<DepData> depData = new ArrayList<DepData>();
    private List<RfaData> rfaData = new ArrayList<RfaData>();
    private List<AezData> aezData = new ArrayList<AezData>();
    private List<OdzData> odzData = new ArrayList<OdzData>();
	private final List<KatData> katData = new ArrayList<KatData>();
	private List<KkzData> kkzData = new ArrayList<KkzData>();
	private List<KavData> kavData = new ArrayList<KavData>();
    /**
     * User and role keys are filled only when the constructor's tableName matches the user or role
     * table; the ALL marker loads every key, otherwise the single given key is wrapped in a
     * fixed-size list.
     */
    protected List<BnuKeyObj> bnuKeys = new ArrayList<BnuKeyObj>();
    protected List<RolKeyObj> rolKeys = new ArrayList<RolKeyObj>();
    private CMCursorFactory cursorFactory;
    /**
     * Data source for every history load in this class; it is built with the catalog key,
     * requested change actions and shared cache, and it also supplies the status text and change
     * action labels used by the filter.
     */
    private HistoryViewDataProvider dataProvider;
    private final KtyKeyObj ktyKey;
    /**
     * History rows of the last preloadRowDatas call; the row part of every entry key is an index
     * into this list, and each row's to field holds its converted table row once
     * loadAdditionalColumnData has run.
     */
    private List<DataRow> dataRows = new ArrayList<DataRow>();
    /**
     * Column info built once by getStructuredDataInfo and then reused; getColumnValueProvider
     * reads it directly, so it must have been built first.
     */
    private StructuredDataInfo info;
    /**
     * Database field names the user selected for display; isVisibleConf matches them
     * case-insensitively and an empty array hides every configurable column.
     */
    private StringArrayTO visibleFields;
    /**
     * Taken from the init object's link flag; when set, article and document tables get extra
     * columns of related elements, raster fields, prices and properties.
     */
    private boolean showFullData = false;
    private final ResourceMgr resMgr;
    private final int[] varKeys;
    private final KatKeyObj katKey;
    private final Set<ChangeLogAction> actions;
    private final Date fromDate;
    private final Date tillDate;
    /**
     * Table name of the data kind this loader shows. The constructor sets it in a fixed order, so
     * when several kinds are requested the one assigned last wins, and the column choice in
     * getVisibleColumns and isVisible branches on it.
     */
    private String dataType = "";
    /**
     * Optional article and element restrictions passed to the data provider by preloadRowDatas;
     * set them before that call for them to take effect.
     */
    private Set<ArtKeyObj> filterArtKeys;
    private Set<ProKeyObj> filterProKeys;
    //only be used in order to avoid redundant loading of data.
    private final HistoryCache cache;
    /**
     * Insertion-ordered map from documents to converted document transfer objects, handed to
     * convert2TO for every row so repeated documents are built once per loader.
     */
    private final Map<DokData, DocumentTO> docCache;
    private String tableName;
    /**
     * Created lazily by getInitialSorting unless a caller sets it first.
     */
    private SortKey sortKey;
    private String statusText;
    private final boolean showAsterixForNonHistoricColumns = false;
    /**
     * Columns fixed in advance when the init object names trigger entities. When this list is
     * non-empty it overrides the normal column choice: getVisibleColumns(true) returns it directly
     * and isVisible answers from it alone.
     */
    private List<IColumn> visibleColumnsAldi;
    /**
     * When true, preloadRowDatas merges rows that differ only by variant and lie within the
     * compressor's time tolerance into one row.
     */
    private boolean compressVariants;
    // ---------------------------------------------------------------------
    public static final String ALL="All";

    /** Data type identifier for BOZ history changes of elements */
    public static final String BOZ_PRO = "BOZ_PRO";
    
    /** Data type identifier for BOZ history changes of articles */
    public static final String BOZ_ART = "BOZ_ART";
    
	/**
	 * Builds the text of a variant group from a set of variant keys; created at the end of the
	 * constructor and used only when variant groups are enabled.
	 */
	private final VariantGroupsTextHelper helper;
	private final HistoryLoaderHelper historyLoaderHelper;

    // ---------------------------------------------------------------------

    static List<DocumentTableColumn> DEFAULT_DOK_COLS = Arrays.asList(DocumentTableColumn.DOCUMENTSTATE,
        DocumentTableColumn.WPFROM, DocumentTableColumn.WPTO, DocumentTableColumn.CATALOGVARIANT,
        DocumentTableColumn.DEFAULTTEMPLATE, DocumentTableColumn.USERFIELD1, DocumentTableColumn.USERFIELD2,
        DocumentTableColumn.USERFIELD3, DocumentTableColumn.USERFIELD4, DocumentTableColumn.USERFIELD5,
        DocumentTableColumn.USERFIELD6, DocumentTableColumn.USERFIELD7, DocumentTableColumn.USERFIELD8,
        DocumentTableColumn.USERFIELD9, DocumentTableColumn.USERFIELD10);

    static List<ProjectTableColumn> DEFAULT_KAT_COLS = Arrays.asList(ProjectTableColumn.Userfield1,
        ProjectTableColumn.Userfield2, ProjectTableColumn.Userfield3, ProjectTableColumn.Userfield4,
        ProjectTableColumn.Userfield5, ProjectTableColumn.Userfield6, ProjectTableColumn.Userfield7,
        ProjectTableColumn.Userfield8, ProjectTableColumn.Userfield9, ProjectTableColumn.Userfield10);

    static List<CatVariantTableColumn> DEFAULT_KAV_COLS = Arrays.asList(CatVariantTableColumn.Name,
        CatVariantTableColumn.KkzNums, CatVariantTableColumn.ID, CatVariantTableColumn.Userfield1,
        CatVariantTableColumn.Userfield2, CatVariantTableColumn.Userfield3, CatVariantTableColumn.Userfield4,
        CatVariantTableColumn.Userfield5, CatVariantTableColumn.Userfield6, CatVariantTableColumn.Userfield7,
        CatVariantTableColumn.Userfield8, CatVariantTableColumn.Userfield9, CatVariantTableColumn.Userfield10);

	static List<ArticleTableColumn> DEFAULT_ART_COLS =  Arrays.asList(ArticleTableColumn.ARTNAME,
			ArticleTableColumn.ARTNUMBER, ArticleTableColumn.CATALOGVARIANT, ArticleTableColumn.USERFIELD1,
			ArticleTableColumn.USERFIELD2, ArticleTableColumn.USERFIELD3, ArticleTableColumn.USERFIELD4,
			ArticleTableColumn.USERFIELD5, ArticleTableColumn.USERFIELD6, ArticleTableColumn.USERFIELD7,
			ArticleTableColumn.USERFIELD8, ArticleTableColumn.USERFIELD9, ArticleTableColumn.USERFIELD10);

    /**
     * For property history these two columns are always visible; other property columns need a
     * positive field index and a matching entry in the field selection.
     */
    static List<PropertyTableColumn> DEFAULT_AFL_COLUMNS = Arrays.asList(PropertyTableColumn.AflValue,
        PropertyTableColumn.Variant);

    static List<MediaTableColumn> DEFAULT_BLD_COLUMNS = Arrays.asList(MediaTableColumn.NAME);

    static List<AezTableColumn> DEFAULT_AEZ_COLS = Arrays.asList(AezTableColumn.ARTNAME, AezTableColumn.ARTNUMBER,
        AezTableColumn.VARIANT_NAME, AezTableColumn.ELEMENT_NAME, AezTableColumn.ELEMENT_ID);

    /**
     * The name column is the only default column for generic property history.
     */
    static final List<GenericPropertyColumns> DefaultPflCols = List.of(GenericPropertyColumns.NAME);
    
    static List<ElementTableColumn> DEFAULT_PRO_COLS = Arrays.asList(ElementTableColumn.ELEWPFROM,
        ElementTableColumn.ELEWPTO, ElementTableColumn.ELEID, ElementTableColumn.CATALOGVARIANT,
        ElementTableColumn.ELENAME, ElementTableColumn.ELEINFO, ElementTableColumn.ELE_USERFIELD1,
        ElementTableColumn.ELE_USERFIELD2, ElementTableColumn.ELE_USERFIELD3, ElementTableColumn.ELE_USERFIELD4,
        ElementTableColumn.ELE_USERFIELD5, ElementTableColumn.ELE_USERFIELD6, ElementTableColumn.ELE_USERFIELD7,
        ElementTableColumn.ELE_USERFIELD8, ElementTableColumn.ELE_USERFIELD9, ElementTableColumn.ELE_USERFIELD10);
    
    static List<RasterFieldTableColumn> DEFAULT_RFA_COLS = Arrays.asList(RasterFieldTableColumn.RASTERFIELDNUMMER,
        RasterFieldTableColumn.WP_FROM, RasterFieldTableColumn.WP_TO, RasterFieldTableColumn.KAVKEY,
        RasterFieldTableColumn.DEPKEYI, RasterFieldTableColumn.USERFIELD1, RasterFieldTableColumn.USERFIELD2,
        RasterFieldTableColumn.USERFIELD3, RasterFieldTableColumn.USERFIELD4, RasterFieldTableColumn.USERFIELD5);
    
    static List<RasterAssignmentTableColumn> DEFAULT_ODZ_COLS = Arrays.asList(
        RasterAssignmentTableColumn.RASTERFIELDNUMBER, RasterAssignmentTableColumn.WP_FROM,
        RasterAssignmentTableColumn.WP_TO, RasterAssignmentTableColumn.DEPARTMENT, RasterAssignmentTableColumn.VARIANT);

    static List<ComponentTableColumn> DEFAULT_KOM_COLS = Arrays.asList(ComponentTableColumn.KOM_ID,
        ComponentTableColumn.NAME, ComponentTableColumn.ELEMENT_NAME, ComponentTableColumn.ELEMENT_ID,
        ComponentTableColumn.CATALOGVARIANT, ComponentTableColumn.PAGE);
    static List<PriceTableColumn> DEFAULT_PRS_COLS = Arrays.asList(PriceTableColumn.Value,
        PriceTableColumn.PRICENUMBER, PriceTableColumn.ArtNumber, PriceTableColumn.ArtName,
        PriceTableColumn.Variant, PriceTableColumn.Userfield01, PriceTableColumn.Userfield02,
        PriceTableColumn.Userfield03, PriceTableColumn.Userfield04, PriceTableColumn.Userfield05,
        PriceTableColumn.Userfield06, PriceTableColumn.Userfield07, PriceTableColumn.Userfield08,
        PriceTableColumn.Userfield09, PriceTableColumn.Userfield10, PriceTableColumn.Userfield11,
        PriceTableColumn.Userfield12, PriceTableColumn.Userfield13, PriceTableColumn.Userfield14,
        PriceTableColumn.Userfield15, PriceTableColumn.Userfield16, PriceTableColumn.Userfield17,
        PriceTableColumn.Userfield18, PriceTableColumn.Userfield19, PriceTableColumn.Userfield20);

	static List<IColumn> REAL_TIME_VALUE_COLS = Arrays.asList(
			// Generic Columns:
			GenericHistoryColumn.FullDataName,
			 
			// Document Table Columns:
			DocumentTableColumn.DOCKEY, DocumentTableColumn.CATALOGVARIANT,
			
			// Asset Element Columns
			AezTableColumn.VARIANT_NAME,
			
			// Element Table Columns:
			ElementTableColumn.ELEID, ElementTableColumn.CATALOGVARIANT, ElementTableColumn.CATALOG,
			
			// Article Columns:
			ArticleTableColumn.ARTICLE_KEY, ArticleTableColumn.CATALOGVARIANT,
			
			// Component Columns:
			ComponentTableColumn.KOM_ID, ComponentTableColumn.CATALOGVARIANT, 
			
			// Price Columns:
			PriceTableColumn.Variant, 
			
			// Product Variant Columns:
			CatVariantTableColumn.ID, 

			// Raster Field Column:
			RasterFieldTableColumn.KAVKEY);

    // ---------------------------------------------------------------------
    public HistoryViewDataLoader(CMCursorFactory cursorFactory, Locale locale, IMasterDataAccessor masterDataAccessor,
        HistoryTableInitTO initializationTO, String tableName, boolean compressVariants, HistoryLoaderHelper historyLoaderHelper) {

        // Field assignment order matters here: collectVisibleFieldsForAldi reads initTO, ktyKey
        // and masterDataAccessor, so those must be set before it runs, and the data provider must
        // exist before any of the loadAll calls in the try block.
        this.cursorFactory = cursorFactory;
        // A fresh document cache per loader, so converted documents are shared by the rows of this
        // table only.
        docCache = new LinkedHashMap<DokData, DocumentTO>();
        this.locale = locale;
		this.cache = historyLoaderHelper.getCache();
        this.resMgr = ResourceMgr.getInstance(this.locale);
        this.masterDataAccessor = masterDataAccessor;
        this.initTO = initializationTO;
        // Article type, element type, property type and catalog type lookups all go through this
        // key, so a wrong key in the init object changes every column title.
        this.ktyKey = new KtyKeyObj(this.initTO.getKtyKey());
        this.katKey = new KatKeyObj(this.initTO.getKatKey());
		varKeys = initTO.getVariantKeys();
        // Converts the requested change actions into an enum set; isVisibleConf later checks it
        // for the update action.
        actions = ChangeLogAction.getEnumSet(this.initTO.getChangeActions());
        this.compressVariants = compressVariants;
        // Runs only when trigger entities are given, filling visibleColumnsAldi before the data
        // provider exists; everything it needs comes from the init object and the master data
        // accessor.
        collectVisibleFieldsForAldi();
        this.historyLoaderHelper = historyLoaderHelper;
		// Any non-empty merge-data string turns on both related-data options of the provider, the
		// same flag being passed for both.
		boolean relatedDataStyleOptions = !initializationTO.getMergeData().isEmpty();
		this.dataProvider = new HistoryViewDataProvider(this.cursorFactory, this.masterDataAccessor, this.locale, katKey, actions,
				this.cache, relatedDataStyleOptions, relatedDataStyleOptions, historyLoaderHelper);
        // The link flag from the init object decides whether getVisibleColumns adds columns of
        // related data.
        this.showFullData = this.initTO.getLinkData();
        this.tableName = tableName;

        try {
            // Visible fields are either compressed or given as a plain string list:
            try {
                // The visible fields arrive either compressed and encoded or as a plain list; any
                // failure while decoding is taken to mean the plain form, which is then split by
                // StringTools.
                this.visibleFields = UtilsCompress.decodeAndDecompressStringArray(this.initTO.getVisibleFields());
            } catch (Exception e) {
                this.visibleFields = new StringArrayTO();
                this.visibleFields.setValues(StringTools.stringToArray(this.initTO.getVisibleFields()));
            }

            // For an ALL request every document is loaded at once; otherwise the pair array is
            // decoded and each pair of values and values2 at the same index becomes one document
            // key.
            if (this.initTO.getDokKeys().equals(ALL)) {
				dokKeys = this.dataProvider.loadAllDocuments();
                dataType = DokData.TABLEINFO.getTable();
            } else {
                PairIntArrayTO dokKeysTemp = UtilsCompress.decodeAndDecompressPairIntArray(this.initTO.getDokKeys());
                // The null check sits in the loop condition, so a string that decodes to null
                // simply adds nothing; dataType is set only when at least one key is added.
                for (int i = 0; dokKeysTemp != null && i < dokKeysTemp.getValues().length; i++) {
                    dokKeys.add(new DokKeyObj(dokKeysTemp.getValues()[i], dokKeysTemp.getValues2()[i]));
                    dataType = DokData.TABLEINFO.getTable();
                }
            }
            // Load the bnu/rol keys
			if (tableName != null) {
                // User and role keys depend on the table name passed to the constructor rather
                // than on the init object, so they are loaded only when this loader is created for
                // one of those two tables.
                if (tableName.equals(BnuData.TABLEINFO.getTable())) {
                    if (initTO.getBnuKey().equals(ALL)) {
                        bnuKeys = this.dataProvider.loadAllBnuKeys();
                    } else {
                        bnuKeys = Arrays.asList(new BnuKeyObj(initTO.getBnuKey()));
                    }
                    dataType = BnuData.TABLEINFO.getTable();
                } else if (tableName.equals(RolData.TABLEINFO.getTable())) {
                    if (initTO.getRolKey().equals(ALL)) {
                        rolKeys = this.dataProvider.loadAllRolKeys();
                    } else {
                        // The role key arrives as a string and is parsed to an integer; a
                        // non-numeric value throws NumberFormatException out of the constructor.
                        rolKeys = Arrays.asList(new RolKeyObj(Integer.valueOf(initTO.getRolKey())));
                    }
                    dataType = RolData.TABLEINFO.getTable();
                }
            }

            // Elements are limited to the catalog and the requested variant keys when ALL is asked
            // for; a decoded list is taken as given, pairing each value with the variant at the
            // same index.
            if (this.initTO.getProKeys().equals(ALL)) {
				proKeys = this.dataProvider.loadAllElements(this.katKey, varKeys);
                dataType = ProData.TABLEINFO.getTable();
            } else {
                PairIntArrayTO proKeysTemp = UtilsCompress.decodeAndDecompressPairIntArray(this.initTO.getProKeys());
                for (int i = 0; proKeysTemp != null && i < proKeysTemp.getValues().length; i++) {
                    proKeys.add(new ProKeyObj(proKeysTemp.getValues()[i], proKeysTemp.getValues2()[i]));
                    dataType = ProData.TABLEINFO.getTable();
                }
            }
            // Articles follow the same pattern as elements, and because this block runs after the
            // element block, a request with both element and article keys ends with the article
            // table as dataType.
            if (this.initTO.getArtKeys().equals(ALL)) {
				artKeys = this.dataProvider.loadAllArticles(this.katKey, varKeys);
                dataType = ArtData.TABLEINFO.getTable();
            } else {
                PairIntArrayTO artKeysTemp = UtilsCompress.decodeAndDecompressPairIntArray(this.initTO.getArtKeys());
                for (int i = 0; artKeysTemp != null && i < artKeysTemp.getValues().length; i++) {
                    artKeys.add(new ArtKeyObj(artKeysTemp.getValues()[i], artKeysTemp.getValues2()[i]));
                    dataType = ArtData.TABLEINFO.getTable();
                }
            }
            // Article element assignments and raster assignments have no key list form here; only
            // the ALL marker loads them.
            if (this.initTO.getAezKeys().equals(ALL)) {
				aezData = this.dataProvider.loadAllAezKeys(varKeys);
                dataType = AezData.TABLEINFO.getTable();
            }
            if (this.initTO.getOdzKeys().equals(ALL)) {
                odzData = this.dataProvider.loadAllOdzKeys();
                dataType = OdzData.TABLEINFO.getTable();
            }
            // For ALL every price of the catalog and variants is loaded and turned into its key
            // object.
            if (this.initTO.getPrsNums().equals(ALL)) {
				List<PrsData> prsList = this.dataProvider.loadAllPrices(this.katKey, varKeys);
                dataType = PrsData.TABLEINFO.getTable();
                for (PrsData p : prsList) {
                    prsKeys.add(p.createKeyObj());
                }
            } else {
                IntArrayTO prsNums = UtilsCompress.decodeAndDecompressIntArray(this.initTO.getPrsNums());
                // Given price numbers are bound to the first article key. For example article keys
                // [(5, 2)] and price numbers [1, 3] give price keys (5, 2, 1) and (5, 2, 3); each
                // number is narrowed to short.
                for (int i = 0; prsNums != null && i < prsNums.getValues().length && artKeys != null; i++) {
                    prsKeys.add(new PrsKeyObj(artKeys.get(0).getArtkeyi(), artKeys.get(0).getArtkavkeyi(), (short)prsNums.getValues()[i]));
                    dataType = PrsData.TABLEINFO.getTable();
                }
            }
            // A non-empty BOZ string selects element history only when it equals BOZ_PRO; any
            // other non-empty value selects article history. No keys are loaded, preloadRowDatas
            // picks the object type from this value.
            if (!this.initTO.getBozKeys().isEmpty()) {
                if (this.initTO.getBozKeys().equals(BOZ_PRO)) {
                    dataType = BOZ_PRO;
                } else {
                    dataType = BOZ_ART;
                }
            }
            // Asset history needs no keys; the dataType alone makes preloadRowDatas load asset and
            // asset property rows.
            if (this.initTO.getBldKeys().equals(ALL)) {
                dataType = BldData.TABLEINFO.getTable();
            }
            // Article properties use the same scheme as prices: ALL loads every property of the
            // catalog and variants, otherwise each given number is paired with the first article
            // key.
            if (this.initTO.getAflFtys().equals(ALL)) {
				List<AflData> aflDatas = this.dataProvider.loadAllAflKeys(this.katKey, varKeys);
                dataType = AflData.TABLEINFO.getTable();
                for (AflData a : aflDatas) {
                    aflKeys.add(a.createKeyObj());
                }
            } else {
                IntArrayTO aflNums = UtilsCompress.decodeAndDecompressIntArray(this.initTO.getAflFtys());
                for (int i = 0; aflNums != null && i < aflNums.getValues().length && artKeys != null; i++) {
                    aflKeys.add(new AflKeyObj(artKeys.get(0).getArtkeyi(), artKeys.get(0).getArtkavkeyi(), (short)aflNums.getValues()[i]));
                    dataType = AflData.TABLEINFO.getTable();
                }
            }

            // The component list is cleared before refilling so it holds exactly the components of
            // the catalog and variants.
            if (this.initTO.getKomKeys().equals(ALL)) {
                    komKeys.clear();
                    dataType = KomData.TABLEINFO.getTable();
					List<KomData> komData = this.dataProvider.loadAllComponents(this.katKey, varKeys);
                    for (KomData k : komData) {
                        komKeys.add(k.createKeyObj());
                    }
			}

           // Catalog history covers only the one catalog of katKey; its row is read with a cursor
           // that the try-with-resources block closes right after the read.
           if (this.initTO.getKatKeys().equals(ALL)) {
                try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
                    dataType = KatData.TABLEINFO.getTable();
                    KatData localKatData = (KatData) DataSetTools.getRow(sqlAcc, katKey);
                    katData.add(localKatData);
                }
            }
            // kkz keys.
            if (initTO.getKkzKeys().equals(ALL)) {
                // Variant assignments, catalog variants, departments and raster fields can only be
                // requested as ALL; in each case dataType is set before the load.
                dataType = KkzData.TABLEINFO.getTable();
				kkzData = this.dataProvider.loadKkz(katKey);
            }
            // kav keys.
            if (initTO.getKavKeys().equals(ALL)) {
                dataType = KavData.TABLEINFO.getTable();
				kavData = this.dataProvider.loadKav(katKey);
            }
            //Department keys.
            if (initTO.getDepKeys().equals(ALL)) {
                dataType = DepData.TABLEINFO.getTable();
				depData = this.dataProvider.loadAllDepartments();
			}
            //Raster Keys
            if (initTO.getRfaKeys().equals(ALL)) {
                dataType = RfaData.TABLEINFO.getTable();
				rfaData = this.dataProvider.loadAllRasters(varKeys);
			}
        } catch (ComoException e) {
            // Checked load errors are rethrown unchecked, so a failure anywhere in key loading
            // aborts construction.
            throw new ComoRuntimeException(ErrorType.UNDEFINED, e);
        }

        // The dates are read after key loading, so a date check failure is reported only when key
        // loading succeeded.
        this.fromDate = this.initTO.getFromDate1();
        this.tillDate = this.initTO.getTillDate1();

        // Equal dates pass; only a till date strictly before the from date is rejected.
        if (tillDate.getTime() < fromDate.getTime()) {
            throw new RuntimeException("Till date must not be smaller than from date.");
        }
        // Created last; preloadRowDatas uses it for the variant group texts.
        helper = new VariantGroupsTextHelper(cursorFactory, new DataSetLoader(this.cursorFactory), this.masterDataAccessor);
    }

    // ---------------------------------------------------------------------
    public HistoryTableInitTO getInitTO() {
        return this.initTO;
    }

    // ---------------------------------------------------------------------
    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        // The first call builds and caches the info, and the translators it picks depend on
        // dataRows at that moment, so a call before preloadRowDatas titles columns without the
        // loaded rows' types and later calls return that same result.
        if (info != null) {
            return info;
        }
        // Titles are set for the columns that getVisibleColumns(true) returns, which is the same
        // list the filter and row conversion use.
        List<IColumn> visibleColumns = this.getVisibleColumns(true);
        info = new StructuredDataInfo(locale, visibleColumns, false);
        try {
            ArticleType articleType = null;
            ArticleFieldTranslator artT9n = null;
            ArticleTypeHierarchyAccessor articleTypes = masterDataAccessor.getArticleTypes(ktyKey);
            // The article type comes from the first loaded article row when there is one; with no
            // rows it is only guessed when this loader is for the article table and the catalog
            // has exactly one root article type.
            if (dataRows != null && !dataRows.isEmpty() && dataRows.get(0).hisArtData != null) {
                articleType = this.historyLoaderHelper.getArticleType(dataRows.get(0).hisArtData.getBaseData(), ktyKey);
            } else if (tableName != null && !tableName.isEmpty()
                && tableName.equals(new ArtData().getTabName())
                && articleTypes.getRootEntries().length == 1) {
                articleType = articleTypes.getArticleTypes().get(0);
            }
            if (articleType != null) {
                artT9n = new ArticleFieldTranslator(articleType, locale, masterDataAccessor.getFieldsResourcesAccessor());
            }
            ElementType elementType = getElementType();
            ElementFieldTranslator eleT9n = null;
            if (elementType != null) {
                eleT9n = new ElementFieldTranslator(elementType, locale);
            }

            // Document, component and catalog titles need no row data, so their translators are
            // built unconditionally from the catalog type and key.
            DocumentFieldTranslator docT9n = new DocumentFieldTranslator(getCatalogType(), locale);
            ComponentFieldTranslator comT9n = new ComponentFieldTranslator(ktyKey, locale);
            CatalogFieldTranslator katT9n = new CatalogFieldTranslator(getCatalogType(), locale);
            PriceFieldTranslator prsT9n = null;

            // Prices fall back to the single article type even when the table is not the article
            // table, so price titles can be translated whenever the catalog has one root article
            // type.
            if (articleType == null && articleTypes.getRootEntries().length == 1) {
                articleType = articleTypes.getArticleTypes().get(0);
            }
            
            if (articleType != null) {
                prsT9n = new PriceFieldTranslator(articleType, locale);
            }
            PropertyFieldTranslator aflT9n = null;

            PropertyType propertyType = getPropertyType();
            if (propertyType != null) {
                aflT9n = new PropertyFieldTranslator(propertyType, locale, masterDataAccessor.getFieldsResourcesAccessor());
            }
            ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);

            // Each branch starts from the column's default resource text and replaces it only when
            // a translator or a special case supplies something better, then moves on to the next
            // column.
            for (IColumn col : visibleColumns) {
                if (col instanceof ArticleTableColumn) {
                    ArticleTableColumn artCol = (ArticleTableColumn)col;
                    BlockTextId textId = artCol.getDefaultText();
                    String defaultColumnName = resourceMgr.getText(textId);
                    String screenName = defaultColumnName;
                    // Columns without a field index keep the resource text. A field-backed column
                    // takes the translator's name, but for the name and key columns an
                    // untranslated result is replaced by the common article name and article id
                    // texts; for example a name column whose translator returns the default text
                    // is titled with the common article name.
                    if (artCol.getFieldIndex() > -1) {
                        if (artT9n != null) {
                            screenName = artT9n.getFieldName(artCol.getFieldIndex());
                        }
                        if (artCol.equals(ArticleTableColumn.ARTNAME) && screenName.equals(defaultColumnName)) {
                            defaultColumnName = resMgr.getText(CommonStringsResId.CommonStrings_articleName);
                        } else if (artCol.equals(ArticleTableColumn.ARTICLE_KEY) && screenName.equals(defaultColumnName)) {
                            defaultColumnName = resMgr.getText(HistoryResId.ArticleId);
                        } else if (screenName != null && !screenName.isEmpty()) {
                            defaultColumnName = screenName;
                        }
                    }
                    info.updateColumnName(artCol, defaultColumnName);
                    continue;
                } else if (col instanceof ElementTableColumn) {
                    ElementTableColumn eleCol = (ElementTableColumn)col;
                    BlockTextId textId = eleCol.getDefaultText();
                    String defaultColumnName = resourceMgr.getText(textId);
                    String screenName = defaultColumnName;
                    // Element columns follow the article scheme: the translator's name wins unless
                    // it equals the default, in which case the name and id columns get the
                    // history-specific texts.
                    if (eleCol.getFieldIndex() > -1) {
                        if (eleT9n != null) {
                            screenName = eleT9n.getFieldName(eleCol.getFieldIndex());
                        }
                        if (eleCol.equals(ElementTableColumn.ELENAME) && screenName.equals(defaultColumnName)) {
                            defaultColumnName = resMgr.getText(AssemblyBridgeResId.ColumnTitle_ElementName);
                        } else if (eleCol.equals(ElementTableColumn.ELEID) && screenName.equals(defaultColumnName)) {
                            defaultColumnName = resMgr.getText(HistoryResId.ElementId);
                        } else if (screenName != null && !screenName.isEmpty()) {
                            defaultColumnName = screenName;
                        }
                    }
                    info.updateColumnName(eleCol, defaultColumnName);
                    continue;
                } else if (col instanceof CatVariantTableColumn) {
                    CatVariantTableColumn kavCol = (CatVariantTableColumn)col;
                    // Of the catalog variant columns only the name column gets a title here; the
                    // others keep what StructuredDataInfo gave them.
                    if (kavCol.equals(CatVariantTableColumn.Name)) {
                        info.updateColumnName(kavCol, this.resMgr.getText(EnumsResourcesResId.TokenCavName));
                    }
                    continue;
                } else if (col instanceof GenericPropertyColumns) {
                    GenericPropertyColumns pflCol = (GenericPropertyColumns)col;
                    BlockTextId textId = pflCol.getDefaultText();
                    String defaultColumnName = resourceMgr.getText(textId);
                    // Generic property columns have no translator of their own: the name column
                    // gets the script variable text and other field columns borrow the element
                    // type's field names, and with no element type they keep the default text.
                    if (pflCol.getFieldIndex() > -1) {
                        if (pflCol.equals(GenericPropertyColumns.NAME)) {
                        	/* the name column gets its own title */
                            defaultColumnName = this.resMgr.getText(ScriptVariablesResId.ScriptVariable_PFL_PROPERTY_ELE_KEY);
                        } else if (eleT9n != null) {
                        	/* or get the field name from the referenced element type */
                            defaultColumnName = eleT9n.getFieldName(pflCol.getFieldIndex());
                        }
                    }
                    info.updateColumnName(pflCol, defaultColumnName);
                    continue;
                } else if (col instanceof DocumentTableColumn) {
                    DocumentTableColumn docCol = (DocumentTableColumn)col;
                    BlockTextId textId = docCol.getDefaultText();
                    String defaultColumnName = resourceMgr.getText(textId);
                    // Document field columns always take the translator's name, even when it
                    // differs from the resource text.
                    if (docCol.getFieldIndex() > -1) {
                        defaultColumnName = docT9n.getFieldName(docCol.getFieldIndex());
                    }
                    info.updateColumnName(docCol, defaultColumnName);
                    continue;
                } else if (col instanceof PriceTableColumn) {
                    PriceTableColumn prsCol = (PriceTableColumn)col;
                    BlockTextId textId = prsCol.getDefaultText();
                    String defaultColumnName = resourceMgr.getText(textId);
                    if (prsCol.getFieldIndex() > -1) {
                        if (prsT9n != null) {
                            defaultColumnName = prsT9n.getFieldName(prsCol.getFieldIndex());
                        }
                    }
                    info.updateColumnName(prsCol, defaultColumnName);
                    continue;
                } else if (col instanceof PropertyTableColumn) {
                    PropertyTableColumn aflCol = (PropertyTableColumn)col;
                    BlockTextId textId = aflCol.getDefaultText();
                    String defaultColumnName = resourceMgr.getText(textId);
                    // The property value column is titled after the property type's field whose
                    // database name matches the column's field, falling back to the generic
                    // property value text when no type or no match is found.
                    if (col.equals(PropertyTableColumn.AflValue)) {
                        defaultColumnName = resourceMgr.getText(BeanInfoResId.PropertyValue);
                        if (propertyType != null) {
                            ILagoField[] lagoFields = propertyType.getDefinedFields();
                            for (ILagoField field : lagoFields) {
                                if (field.getDBFieldName().equals(AflData.getAflFieldName(col.getFieldIndex()))) {
                                    defaultColumnName = field.getName();
                                    break;
                                }
                            }
                        }
                    }

                    // The translator receives the current title as fallback, so it only replaces
                    // it when it knows a name for that field index.
                    if (aflCol.getFieldIndex() > -1) {
                        if (aflT9n != null) {
                            defaultColumnName = ((AbstractFieldTranslator) aflT9n).getFieldName(aflCol.getFieldIndex(), defaultColumnName);
                        }
                    }
                    info.updateColumnName(aflCol, defaultColumnName);
                    continue;
                } else if (col instanceof ComponentTableColumn) {
                    ComponentTableColumn comCol = (ComponentTableColumn)col;
                    BlockTextId textId = comCol.getDefaultText();
                    String defaultColumnName = resourceMgr.getText(textId);
                    if (comCol.getFieldIndex() > -1) {
                        // Component titles come from the component translator, again with the
                        // resource text as fallback.
                        defaultColumnName = comT9n.getFieldName(comCol.getFieldIndex(), defaultColumnName);
                    }
                    info.updateColumnName(comCol, defaultColumnName);
                    continue;
                } else if (col instanceof DepartmentIds) {
                    DepartmentIds depCol = (DepartmentIds)col;
                    BlockTextId textId = depCol.getDefaultText();
                    String defaultColumnName = resourceMgr.getText(textId);
                    // Department, variant assignment and raster field columns take the text of
                    // their own default id for field columns, the same text the default path
                    // already looked up.
                    if (depCol.getFieldIndex() > -1) {
                        defaultColumnName = this.resMgr.getText(depCol.getDefaultText());
                    }
                    info.updateColumnName(depCol, defaultColumnName);
                    continue;
                } else if (col instanceof KkzPropertiesDataLoader.KkzTableColumnEnum) {
                    KkzPropertiesDataLoader.KkzTableColumnEnum kkzCol = (KkzPropertiesDataLoader.KkzTableColumnEnum)col;
                    BlockTextId textId = kkzCol.getDefaultText();
                    String defaultColumnName = resourceMgr.getText(textId);
                    if (kkzCol.getFieldIndex() > -1) {
                        defaultColumnName = resMgr.getText(kkzCol.getDefaultText());
                    }
                    info.updateColumnName(kkzCol, defaultColumnName);
                    continue;
                } else if (col instanceof ProjectTableColumn) {
                    ProjectTableColumn projCol = (ProjectTableColumn)col;
                    BlockTextId textId = projCol.getDefaultText();
                    String defaultColumnName = resourceMgr.getText(textId);
                    // Catalog field columns use the catalog translator, except the project name
                    // column, which gets the search folder project name text.
                    if (projCol.getFieldIndex() > -1) {
                        defaultColumnName = katT9n.getFieldName(projCol.getFieldIndex());

                        if (col.equals(ProjectTableColumn.ProjectName)) {
                            defaultColumnName = resMgr.getText(EnumsResourcesResId.SearchFolder_Projectname);
                        }
                    }
                    info.updateColumnName(projCol, defaultColumnName);
                    continue;
                } else if (col instanceof RasterFieldTableColumn) {
                    RasterFieldTableColumn rasterCol = (RasterFieldTableColumn)col;
                    BlockTextId textId = rasterCol.getDefaultText();
                    String defaultColumnName = resourceMgr.getText(textId);
                    if (rasterCol.getFieldIndex() > -1) {
                        defaultColumnName = resMgr.getText(rasterCol.getDefaultText());
                    }
                    info.updateColumnName(rasterCol, defaultColumnName);
                    continue;
                } else if (col instanceof RasterAssignmentTableColumn) {
                    RasterAssignmentTableColumn odzCol = (RasterAssignmentTableColumn)col;
                    BlockTextId textId = odzCol.getDefaultText();
                    String defaultColumnName = resourceMgr.getText(textId);
                    info.updateColumnName(odzCol, defaultColumnName);
                    continue;
                } else if (col instanceof AezTableColumn) {
                    AezTableColumn aezCol = (AezTableColumn)col;
                    BlockTextId textId = aezCol.getDefaultText();
                    String defaultColumnName = resourceMgr.getText(textId);
                    info.updateColumnName(aezCol, defaultColumnName);
                    continue;
                } else if (col instanceof HistoryPropertyColumn) {
				HistoryPropertyColumn propCol = (HistoryPropertyColumn<?>) col;
                    // Property columns created from trigger entities are titled after the type
                    // they wrap: article property types by their description from the property
                    // type list, generic property types by theirs, and asset property types by the
                    // name of the first type whose description equals the column id.
                    if (propCol.getPropType() instanceof PropertyType) {
                        info.updateColumnName(col, masterDataAccessor.getPropertyTypes(ktyKey)
                            .getPropertyType(col.getId()).getPropertyTypeData().getFtybezc());
                    	continue;
                    }
                    if (propCol.getPropType() instanceof GenericPropertyType) {
                        info.updateColumnName(col, masterDataAccessor.getGenericPropertyTypes(ktyKey).getPropertyType(col.getId()).getPropertyTypeData().getPtybezc());
                    	continue;
                    }
                    if (propCol.getPropType() instanceof AssetPropertyType) {
                        Optional<AssetPropertyType> assetPropTypeOp = 
                        			masterDataAccessor.getAssetPropertyTypes().getPropertyTypes().stream()
                                    .filter(a -> a.getBftData().getBftbezc().equals(col.getId())).findAny();
                        // An asset property with no matching type keeps its default title.
                        if (assetPropTypeOp.isPresent()) {
                            info.updateColumnName(col, assetPropTypeOp.get().getName());
                        }
                    }
                }
            	}
        } catch (ComoException e) {
            throw new ComoRuntimeException(ErrorType.UNDEFINED, e);
        }
        return info;
    }

    public List<BnuKeyObj> getBnuKeys() {
        return bnuKeys;
    }

    public List<RolKeyObj> getRolKeys() {
        return rolKeys;
    }

    /**
     * The property type is taken from the first article property key, so all property keys of one
     * loader are assumed to share a type; without property keys there is none.
     */
    private PropertyType getPropertyType() throws ComoException {
        if (aflKeys != null && !aflKeys.isEmpty()) {
            return masterDataAccessor.getPropertyTypes(ktyKey).getPropertyType(new FtyKeyObj(aflKeys.get(0).getAflftykeyi()));
        }
        return null;
    }

    /**
     * Mirrors the article type choice: the first row's element type when rows are loaded,
     * otherwise the single root element type when this loader is for the element table.
     */
    private ElementType getElementType() throws ComoException {
        ElementType elementType = null;
        ElementTypeHierarchyAccessor allElementTypes = masterDataAccessor.getElementTypes(ktyKey);
        if (dataRows != null && dataRows.size() > 0 && dataRows.get(0).getHisProData() != null) {
            EtyKeyObj etyKey = new EtyKeyObj(dataRows.get(0).getHisProData().getBaseData().getProetykeyi());
            elementType = allElementTypes.getElementType(etyKey);
        } else if (tableName != null && !tableName.isEmpty()
            && tableName.equals(new ProData().getTabName())
            && allElementTypes.getRootEntries().length == 1) {
            elementType = allElementTypes.getRootEntries()[0];
        }
        return elementType;
    }

    /**
     * Builds the column list from the generic columns plus the columns of every data kind in
     * scope. With onlyVisibleColumns false every column that can be switched on is included, which
     * preloadRowDatas uses to decide which fields to load.
     */
    public List<IColumn> getVisibleColumns(boolean onlyVisibleColumns) {
        List<IColumn> visiCols = new ArrayList<IColumn>();

        // Generic columns come first so every history table starts with them, before any data-kind
        // columns.
        this.addGenericColumns(visiCols);

        // Data context used for the column sorting
        String dataContext = "";

        // Check if the visible columns were preselected via trigger entities
        if (visibleColumnsAldi != null && !visibleColumnsAldi.isEmpty()) {
            // Returns the stored list itself, not a copy, and skips the column sorting below; that
            // list already ends with the generic columns added by collectVisibleFieldsForAldi.
            if (onlyVisibleColumns) {
                    return visibleColumnsAldi;
            } else {
                // Filter and add the table columns that are visible
                for (final ArticleTableColumn columns: Arrays.asList(ArticleTableColumn.values())){
                    if(this.isVisible(columns, onlyVisibleColumns, "art")){
                        visiCols.add(columns);
                    }
                }
                for (final PriceTableColumn columns: Arrays.asList(PriceTableColumn.values())){
                    if(this.isVisible(columns, onlyVisibleColumns, "prs")){
                        visiCols.add(columns);
                    }
                }
                for (final PropertyTableColumn columns: Arrays.asList(PropertyTableColumn.values())){
                    if(this.isVisible(columns, onlyVisibleColumns, "afl")){
                        visiCols.add(columns);
                    }
                }
                for (final ElementTableColumn columns: Arrays.asList(ElementTableColumn.values())){
                    if(this.isVisible(columns, onlyVisibleColumns, "pro")){
                        visiCols.add(columns);
                    }
                }

				for (final GenericPropertyColumns columns : Arrays.asList(GenericPropertyColumns.values())) {
					if (this.isVisible(columns, onlyVisibleColumns, "pfl")) {
						visiCols.add(columns);
					}
				}
            }
        } else {

            // Add article columns, otherwise media columns for assets
            if (dataType.equals(ArtData.TABLEINFO.getTable()) || !artKeys.isEmpty()) {
                // Outside trigger mode each data kind in scope adds its columns, and the kind
                // checked last sets dataContext, which only drives the column sorting at the end.
                // Article columns are shown for article data or whenever article keys exist,
                // without the delete column.
                dataContext = ArtData.TABLEINFO.getTable();
                List<ArticleTableColumn> articleColumns = Arrays.stream(ArticleTableColumn.values())
                        .filter(column -> column != ArticleTableColumn.DELETE).toList();
                for (ArticleTableColumn a : articleColumns) {
                    if (isVisible(a, onlyVisibleColumns, dataType)) {
                        visiCols.add(a);
                    }
                }
                if (showFullData) {
                    visiCols.add(ElementTableColumn.ELENAME);
                    visiCols.add(ElementTableColumn.RASTERFIELDNUMBER);
                    visiCols.add(PriceTableColumn.Value);
                    visiCols.add(PriceTableColumn.PRICENUMBER);
                    visiCols.add(PropertyTableColumn.AflValue);
                }
			} else if (dataType.equals(BldData.TABLEINFO.getTable())) {
            	dataContext = BldData.TABLEINFO.getTable();
                for (MediaTableColumn c : MediaTableColumn.values()) {
                	if (isVisible(c, onlyVisibleColumns, dataType)) {
                		visiCols.add(c);
                	}
                }
            }

            // Article element assignment, element and document columns follow the same pattern;
            // each is added when dataType names that kind or its own key list is non-empty, so
            // several kinds can contribute columns to one table.
            if (dataType.equals(AezData.TABLEINFO.getTable()) || aezData.size() > 0) {
                dataContext = AezData.TABLEINFO.getTable();
                for (AezTableColumn a : AezTableColumn.values()) {
                    if (isVisible(a, onlyVisibleColumns, dataType)) {
                        visiCols.add(a);
                    }
                }
            }
            if (dataType.equals(ProData.TABLEINFO.getTable()) || !proKeys.isEmpty()) {
                dataContext = ProData.TABLEINFO.getTable();
                for (ElementTableColumn e : ElementTableColumn.values()) {
                    if (isVisible(e, onlyVisibleColumns, dataType)) {
                        visiCols.add(e);
                    }
                }
            }
            if (dataType.equals(DokData.TABLEINFO.getTable()) || (dokKeys != null && !dokKeys.isEmpty())) {
                dataContext = DokData.TABLEINFO.getTable();
                for (DocumentTableColumn e : DocumentTableColumn.values()) {
                    if (isVisible(e, onlyVisibleColumns, dataType)) {
                        visiCols.add(e);
                    }
                }
                // With linked data a document table also shows the names of related elements,
                // raster fields and articles.
                if (showFullData) {
                    visiCols.add(ElementTableColumn.ELENAME);
                    visiCols.add(ElementTableColumn.RASTERFIELDNUMBER);
                    visiCols.add(ArticleTableColumn.ARTNAME);
                    visiCols.add(ArticleTableColumn.ARTNUMBER);
                }
            }
            if (dataType.equals(PrsData.TABLEINFO.getTable()) || (prsKeys != null && !prsKeys.isEmpty())) {
                dataContext = PrsData.TABLEINFO.getTable();
                for (PriceTableColumn prs : PriceTableColumn.values()) {
                    if (isVisible(prs, onlyVisibleColumns, dataType)) {
                        visiCols.add(prs);
                    }
                }
            }
            // Property columns go under the property context for property data; otherwise they are
            // added under the price context when prices are in scope or property keys exist, so
            // price tables also list property columns.
            if (dataType.equals(AflData.TABLEINFO.getTable())) {
                dataContext = AflData.TABLEINFO.getTable();
                for (PropertyTableColumn aflCol : PropertyTableColumn.values()) {
                    if (isVisible(aflCol, onlyVisibleColumns, dataType)) {
                        visiCols.add(aflCol);
                    }
                }
            } else if (dataType.equals(PrsData.TABLEINFO.getTable()) || (aflKeys != null && !aflKeys.isEmpty())) {
                dataContext = PrsData.TABLEINFO.getTable();
                for (PropertyTableColumn afl : PropertyTableColumn.values()) {
                    if (isVisible(afl, onlyVisibleColumns, dataType)) {
                        visiCols.add(afl);
                    }
                }
            }
            if (dataType.equals(DepData.TABLEINFO.getTable()) || (depData != null && !depData.isEmpty())) {
                dataContext = DepData.TABLEINFO.getTable();
                for (DepartmentIds d : DepartmentIds.values()) {
                    if (isVisible(d, onlyVisibleColumns, dataType)) {
                        visiCols.add(d);
                    }
                }
            }
            if (dataType.equals(RfaData.TABLEINFO.getTable()) || (rfaData != null && !rfaData.isEmpty())) {
                dataContext = RfaData.TABLEINFO.getTable();
                for (RasterFieldTableColumn c : RasterFieldTableColumn.values()) {
                    if (isVisible(c, onlyVisibleColumns, dataType)) {
                        visiCols.add(c);
                    }
                }
            }
            if (dataType.equals(KomData.TABLEINFO.getTable()) || (komKeys != null && !komKeys.isEmpty())) {
                dataContext = KomData.TABLEINFO.getTable();
                for (ComponentTableColumn c : ComponentTableColumn.values()) {
                    if (isVisible(c, onlyVisibleColumns, dataType)) {
                        visiCols.add(c);
                    }
                }
            }
            if (dataType.equals(KatData.TABLEINFO.getTable()) || (katData != null && !katData.isEmpty())) {
                dataContext = KatData.TABLEINFO.getTable();
                for (ProjectTableColumn c : ProjectTableColumn.values()) {
                    if (isVisible(c, onlyVisibleColumns, dataType)) {
                        visiCols.add(c);
                    }
                }
            }
            if (dataType.equals(OdzData.TABLEINFO.getTable()) || (odzData != null && !odzData.isEmpty())) {
                dataContext = OdzData.TABLEINFO.getTable();
                for (RasterAssignmentTableColumn d : RasterAssignmentTableColumn.values()) {
                    if (isVisible(d, onlyVisibleColumns, dataType)) {
                        visiCols.add(d);
                    }
                }
            }
            if (dataType.equals(KkzData.TABLEINFO.getTable()) || (kkzData != null && !kkzData.isEmpty())) {
                dataContext = KkzData.TABLEINFO.getTable();
                for (KkzPropertiesDataLoader.KkzTableColumnEnum c : KkzPropertiesDataLoader.KkzTableColumnEnum.values()) {
                    if (isVisible(c, onlyVisibleColumns, dataType)) {
                        visiCols.add(c);
                    }
                }
            }
            if (dataType.equals(KavData.TABLEINFO.getTable()) || (kavData != null && !kavData.isEmpty())) {
                dataContext = KavData.TABLEINFO.getTable();
                for (CatVariantTableColumn c : CatVariantTableColumn.values()) {
                    if (isVisible(c, onlyVisibleColumns, dataType)) {
                        visiCols.add(c);
                    }
                }
            }
			// User and role history use the administration history columns in full.
			if (dataType.equals("bnu") || dataType.equals("rol")) {
				visiCols.addAll(Arrays.asList(AdminHistoryColumn.values()));
			}
			
			// Without trigger entities, each merged data kind adds its main value column, for
			// example merging prices adds the price value column and merging element or price
			// generic properties adds the property name column.
			if (initTO.getMergeData() != null && StringTools.isEmpty(initTO.getTriggerEntities())) {
				if (initTO.getMergeData().contains(PrsData.TABLEINFO.getTable())) {
					visiCols.add(PriceTableColumn.Value);
            }
				if (initTO.getMergeData().contains(AflData.TABLEINFO.getTable())) {
					visiCols.add(PropertyTableColumn.AflValue);
				}
				if (initTO.getMergeData().contains(ProData.TABLEINFO.getTable())) {
					visiCols.add(ElementTableColumn.ELENAME);
				}
				if (initTO.getMergeData().contains(ArtData.TABLEINFO.getTable())) {
					visiCols.add(ArticleTableColumn.ARTNAME);
				}
				if (initTO.getMergeData().contains(RelatedEntities.ELE_PFL_MARKER) || initTO.getMergeData().contains(RelatedEntities.PRICE_PFL_MARKER)) {
					visiCols.add(GenericPropertyColumns.NAME);
				}
			}
		}
        // Sorting depends on the last data kind seen, for example a table with both element and
        // document keys is sorted in the document context.
        visiCols = HistoryLoaderHelper.applyColumnSorting(visiCols, dataContext);
        return visiCols;
    }

	/**
	 * Adds every generic history column except two cases: the full data name column when merge
	 * data is given, and the variant group column unless variant groups are enabled in the history
	 * settings.
	 */
	private void addGenericColumns(List<IColumn> visiCols) {
        // First of all add all generic columns
		for (GenericHistoryColumn g : GenericHistoryColumn.values()) {
			if (StringTools.isEmpty(initTO.getMergeData()) || g != GenericHistoryColumn.FullDataName) {
				if (g != GenericHistoryColumn.VariantGroup || HistorySettings.isVariantGroupsEnabled()) {
                    visiCols.add(g);
                }
            }
        }
    }

    /**
     * Decides whether one column is visible for a data kind. Default columns are always visible;
     * other columns are visible only with a positive field index whose database field name passes
     * isVisibleConf. A column matching none of the blocks below is hidden.
     */
    private boolean isVisible(IColumn col, boolean onlyVisibleColumns, String dataType) {
        // Columns preselected via trigger entities decide on their own:
        if (onlyVisibleColumns && visibleColumnsAldi != null && !visibleColumnsAldi.isEmpty()) {
            return visibleColumnsAldi.contains(col);
        }

        // Property data is checked first so its defaults and field names take precedence over the
        // article and price block below.
        if (dataType.equals(AflData.TABLEINFO.getTable()) && col instanceof PropertyTableColumn) {
            PropertyTableColumn aflCol = (PropertyTableColumn)col;
            if (DEFAULT_AFL_COLUMNS.contains(col)) {
                return true;
            }
            // A field index of 0 never reaches the field selection here, so such a column is
            // visible only if it is a default.
            if (aflCol.getFieldIndex() > 0) {
                return this.isVisibleConf(AflData.getAflFieldName(aflCol.getFieldIndex()), onlyVisibleColumns);
            }
        }
        if (dataType.equals(BldData.TABLEINFO.getTable()) && col instanceof MediaTableColumn) {
        	MediaTableColumn mediaCol = (MediaTableColumn)col;
            if (DEFAULT_BLD_COLUMNS.contains(col)) {
                return true;
            }
            if (col.getFieldIndex() > 0) {
                return this.isVisibleConf(BldData.getBldFieldName(col.getFieldIndex()), onlyVisibleColumns);
            }        	
        }
        // Article, price and element columns share one block that applies whenever articles,
        // prices or elements are involved.
        if (dataType.equals(ArtData.TABLEINFO.getTable())
            || dataType.equals(PrsData.TABLEINFO.getTable()) || !artKeys.isEmpty() || !proKeys.isEmpty()) {

            if (col instanceof ArticleTableColumn) {
                ArticleTableColumn artCol = (ArticleTableColumn)col;
                if (DEFAULT_ART_COLS.contains(col)) {
                    return true;
                }
                if (artCol.getFieldIndex() > 0) {
                    return this.isVisibleConf(ArtData.getArtFieldName(artCol.getFieldIndex()), onlyVisibleColumns);
                }
            }
            // Element columns are offered only when no price or property keys exist, so price and
            // property tables never get element fields from this block.
            if (prsKeys.isEmpty() && aflKeys.isEmpty()) {
                if (col instanceof ElementTableColumn) {
                    ElementTableColumn eleCol = (ElementTableColumn)col;
                    if (DEFAULT_PRO_COLS.contains(col)) {
                        return true;
                    }
                    if (eleCol.getFieldIndex() > 0) {
                        return this.isVisibleConf(ProData.getProFieldName(eleCol.getFieldIndex()), onlyVisibleColumns);
                    }
                }
            }
            if (col instanceof PriceTableColumn) {
                PriceTableColumn prsCol = (PriceTableColumn)col;
                if (DEFAULT_PRS_COLS.contains(col)) {
                    return true;
                }
                if (prsCol.getFieldIndex() > 0) {
                    return this.isVisibleConf(PrsData.getPrsFieldName(prsCol.getFieldIndex()), onlyVisibleColumns);
                }
            }
            if (col instanceof PropertyTableColumn) {
                PropertyTableColumn aflCol = (PropertyTableColumn)col;
                if (aflCol.getFieldIndex() > 0) {
                    return this.isVisibleConf(AflData.getAflFieldName(aflCol.getFieldIndex()), onlyVisibleColumns);
                }
            }
        }

        // The document block applies for document data, or when document or element keys exist and
        // the column is a document column, which is what makes the cast safe for those key cases.
        if (dataType.equals(DokData.TABLEINFO.getTable())
            || ((!dokKeys.isEmpty() || !proKeys.isEmpty()) && col instanceof DocumentTableColumn)) {
            DocumentTableColumn d = (DocumentTableColumn)col;
            if (DEFAULT_DOK_COLS.contains(col)) {
                return true;
            }
            if (d.getFieldIndex() > 0) {
                return this.isVisibleConf(DokData.getDokFieldName(d.getFieldIndex()), onlyVisibleColumns);
            }
        }

        if (dataType.equals(KatData.TABLEINFO.getTable()) || !katData.isEmpty()) {
            // The catalog, variant, assignment, department, raster, component, asset element and
            // generic property blocks cast without a type check, so when their data is in scope
            // the caller is expected to pass columns of that kind only.
            ProjectTableColumn d = (ProjectTableColumn)col;
            if (DEFAULT_KAT_COLS.contains(col)) {
                return true;
            }
            if (d.getFieldIndex() > 0) {
                return isVisibleConf(KatData.getKatFieldName(d.getFieldIndex()), onlyVisibleColumns);
            }
        }
        if (dataType.equals(KavData.TABLEINFO.getTable()) || !kavData.isEmpty()) {
            CatVariantTableColumn d = (CatVariantTableColumn)col;
            if (DEFAULT_KAV_COLS.contains(col)) {
                return true;
            }
            // Variant-type user fields are hidden for variant data even when a user field was
            // selected; this check runs after the defaults but before the field selection.
            if (CatVariantTableColumn.KVT_USERFIELDS.contains(d)) {
                return false;
            }
            if (d.getFieldIndex() > 0) {
                return this.isVisibleConf(KavData.getKavFieldName(d.getFieldIndex()), onlyVisibleColumns);
            }
            // The assignment numbers column has no field index and is controlled by the pseudo
            // field name kkznums.
            if (d.equals(CatVariantTableColumn.KkzNums)) {
                return isVisibleConf("kkznums", onlyVisibleColumns);
            }
        }
        if (dataType.equals(KkzData.TABLEINFO.getTable()) || !kkzData.isEmpty()) {
            KkzPropertiesDataLoader.KkzTableColumnEnum d = (KkzPropertiesDataLoader.KkzTableColumnEnum)col;
            if (d.getFieldIndex() > 0) {
                // Some assignment columns show fields of the catalog variant table, so their names
                // come from the variant field names instead of the assignment field names.
                if (d.isKavField()) {
                    return this.isVisibleConf(KavData.getKavFieldName(d.getFieldIndex()), onlyVisibleColumns);
                }
                return this.isVisibleConf(KkzData.getKkzFieldName(d.getFieldIndex()), onlyVisibleColumns);
            }
        }

        if (dataType.equals(DepData.TABLEINFO.getTable()) || !depData.isEmpty()) {
            DepartmentIds d = (DepartmentIds)col;
            if (d.getFieldIndex() > 0) {
                return this.isVisibleConf(DepData.getDepFieldName(d.getFieldIndex()), onlyVisibleColumns);
            }
        }

        if (dataType.equals(RfaData.TABLEINFO.getTable()) || !rfaData.isEmpty()) {
               RasterFieldTableColumn d = (RasterFieldTableColumn)col;
               if (DEFAULT_RFA_COLS.contains(col)) {
                   return true;
               }
               if (d.getFieldIndex() > 0) {
                   return this.isVisibleConf(RfaData.getRfaFieldName(d.getFieldIndex()), onlyVisibleColumns);
               }
           }
           if (dataType.equals(OdzData.TABLEINFO.getTable()) || !odzData.isEmpty()) {
               RasterAssignmentTableColumn d = (RasterAssignmentTableColumn)col;
               if (DEFAULT_ODZ_COLS.contains(col)) {
                   return true;
               }
               if (d.getFieldIndex() > 0) {
                   return this.isVisibleConf(OdzData.getOdzFieldName(d.getFieldIndex()), onlyVisibleColumns);
               }
        }
        if (dataType.equals(KomData.TABLEINFO.getTable()) || !komKeys.isEmpty()) {
            ComponentTableColumn d = (ComponentTableColumn)col;
            if (DEFAULT_KOM_COLS.contains(col)) {
                return true;
            }
            if (d.getFieldIndex() > 0) {
                return this.isVisibleConf(KomData.getKomFieldName(d.getFieldIndex()), onlyVisibleColumns);
            }
        }

        if (dataType.equals(AezData.TABLEINFO.getTable()) || !aezData.isEmpty()) {
            AezTableColumn d = (AezTableColumn)col;
            if (DEFAULT_AEZ_COLS.contains(col)) {
                return true;
            }
            if (d.getFieldIndex() > 0) {
                return this.isVisibleConf(AezData.getAezFieldName(d.getFieldIndex()), onlyVisibleColumns);
            }
        }
		if (dataType.equals(PflData.TABLEINFO.getTable())) {
			GenericPropertyColumns d = (GenericPropertyColumns) col;
			if (DefaultPflCols.contains(col)) {
				return true;
			}
			if (d.getFieldIndex() > 0) {
				return this.isVisibleConf(PflData.getPflFieldName(d.getFieldIndex()), onlyVisibleColumns);
			}
		}


        // Reached when no block claimed the column, or a claiming block found neither a default
        // nor a positive field index.
        return false;
    }

	/**
	 * Fills the preset column list once when trigger entities are given. The selected database
	 * field names from the init object decide which article, element and price columns are kept,
	 * then variant and project name columns, one column per selected property type and finally the
	 * generic columns are appended.
	 */
	private void collectVisibleFieldsForAldi() {
		if (!StringTools.isEmpty(initTO.getTriggerEntities())
				&& (this.visibleColumnsAldi == null || this.visibleColumnsAldi.isEmpty())) {
			// Besides the user's selected article, element, price fields and article properties,
			// the variant key field and one fixed catalog field are always treated as selected.
			List<String> selectedFieldsList = new ArrayList<>();
			selectedFieldsList.add("kavkeyi");
			selectedFieldsList.add(KatData.getKatFieldName(8));
			selectedFieldsList.addAll(Arrays.asList(StringTools.stringToArray(initTO.getVisibleArticleFields())));
			selectedFieldsList.addAll(Arrays.asList(StringTools.stringToArray(initTO.getVisibleElementFields())));
			selectedFieldsList.addAll(Arrays.asList(StringTools.stringToArray(initTO.getVisiblePriceFields())));
			selectedFieldsList.addAll(Arrays.asList(StringTools.stringToArray(initTO.getVisibleArticleProperties())));

			visibleColumnsAldi = new ArrayList<>();
			// Only enum columns with a field index of 0 or more are compared, so columns without a
			// database field never enter through the selection.
			visibleColumnsAldi.addAll(
					Arrays.stream(ArticleTableColumn.values())
							.filter(col -> col.getFieldIndex() >= 0 && selectedFieldsList.contains(ArtData.getArtFieldName(col.getFieldIndex())))
							.toList());
			visibleColumnsAldi.addAll(
					Arrays.stream(ElementTableColumn.values())
							.filter(col -> col.getFieldIndex() >= 0 && selectedFieldsList.contains(ProData.getProFieldName(col.getFieldIndex())))
							.toList());
			// Variant name and project name are always part of the preset list, whatever was
			// selected.
			visibleColumnsAldi.add(CatVariantTableColumn.Name);
			visibleColumnsAldi.add(ProjectTableColumn.ProjectName);

			visibleColumnsAldi.addAll(
					Arrays.stream(PriceTableColumn.values())
							.filter(col -> col.getFieldIndex() >= 0 && selectedFieldsList.contains(PrsData.getPrsFieldName(col.getFieldIndex())))
							.toList());

			// Property columns come in three kinds: article properties are looked up by name,
			// generic element properties and asset properties by numeric key; unknown or failing
			// entries are skipped.
			List<PropertyType> existingPropertTypes = this.getPropertiesByName(initTO.getVisibleArticleProperties());
			for (PropertyType propType: existingPropertTypes) {
				IColumn genericPropertyColumn = new HistoryPropertyColumn<PropertyType>(propType);
				visibleColumnsAldi.add(genericPropertyColumn);
			}

			List<GenericPropertyType> existingElementPropertTypes = this.getGenericPropertiesByKeys(initTO.getVisibleElementProperties());
			for (GenericPropertyType propType: existingElementPropertTypes) {
				IColumn genericPropertyColumn = new HistoryPropertyColumn<GenericPropertyType>(propType);
				visibleColumnsAldi.add(genericPropertyColumn);
			}

			List<AssetPropertyType> existingAssetPropertTypes = this.getAssetPropertiesByKey(initTO.getVisibleAssetProperties());
			for (AssetPropertyType propType: existingAssetPropertTypes) {
                IColumn genericPropertyColumn = new HistoryPropertyColumn<AssetPropertyType>(propType);
				visibleColumnsAldi.add(genericPropertyColumn);
            }

			// Generic columns are appended last, so in trigger mode they follow the data columns
			// unless the table sorts them.
			addGenericColumns(visibleColumnsAldi);
		}

    }

	/**
	 * Looks up each name in the comma-style list through the catalog's property types; a name that
	 * is missing or fails to load is logged and skipped, so the result may be shorter than the
	 * input and the method does not throw ComoException.
	 */
	private List<PropertyType> getPropertiesByName(String visibleArticleProperties) {
		List<PropertyType> propertyTypes = new ArrayList<>();
		String[] ftys = StringTools.stringToArray(visibleArticleProperties);
		for (String fty : ftys) {
			try {
				PropertyType propType = this.masterDataAccessor.getPropertyTypes(ktyKey).getPropertyType(fty);
				if (propType != null) {
                    propertyTypes.add(propType);
				} else {
                    Logger.APPLICATION.error("Property type " + fty + " can not be found. Skipped.");
				}
			} catch (ComoException e) {
                Logger.APPLICATION.error("Property type " + fty + " can not be loaded. Skipped.", e);
			}
		}
		return propertyTypes;
	}

	/**
	 * Each entry must be a number; a non-numeric entry such as "abc" throws NumberFormatException,
	 * which is logged and skipped like a missing type.
	 */
	private List<GenericPropertyType> getGenericPropertiesByKeys(String visibleGenericProperties) {
		List<GenericPropertyType> propertyTypes = new ArrayList<>();
		String[] ptys = StringTools.stringToArray(visibleGenericProperties);
		for (String pty : ptys) {
			try {
				GenericPropertyType propType = this.masterDataAccessor.getGenericPropertyTypes(ktyKey).getPropertyType(new PtyKeyObj(Integer.parseInt(pty)));
				if (propType != null) {
					propertyTypes.add(propType);
				} else {
                    Logger.APPLICATION.error("Generic property type " + pty + " can not be found. Skipped.");
				}
			} catch (ComoException | NumberFormatException e) {
                Logger.APPLICATION.error("Generic property type " + pty + " can not be loaded. Skipped.", e);
			}
		}
		return propertyTypes;
    }

	/**
	 * Keeps the first asset property type whose key equals the parsed entry. The number is parsed
	 * inside the filter, so a non-numeric entry only fails when at least one asset property type
	 * exists; with none it is reported as not found.
	 */
	private List<AssetPropertyType> getAssetPropertiesByKey(String visibleAssetProperties) {
		List<AssetPropertyType> propertyTypes = new ArrayList<>();
		String[] bfts = StringTools.stringToArray(visibleAssetProperties);
		for (String bft : bfts) {
			try {
                Optional<AssetPropertyType> propType = this.masterDataAccessor.getAssetPropertyTypes().getPropertyTypes().stream().
						filter(b -> b.getBftData().getBftkeyi() == Integer.parseInt(bft)).findFirst();
				if (propType.isPresent()) {
					propertyTypes.add(propType.get());
				} else {
                    Logger.APPLICATION.error("Asset property type " + bft + " can not be found. Skipped.");
				}
			} catch (ComoException | NumberFormatException e) {
                Logger.APPLICATION.error("Asset property type " + bft + " can not be loaded. Skipped.", e);
			}
		}
		return propertyTypes;
	}

    /**
     * Decides visibility of one configurable field. With an empty selection everything is hidden;
     * in the visible-only view the global setting can restrict the table to default columns, or,
     * when the table is not about updates, hide field columns altogether.
     */
    private boolean isVisibleConf(String fieldName, boolean onlyVisibleColumns) {
        if (this.visibleFields.getValues().length == 0) {
            // hide columns when no preselection was done.
        	return false;
        } else if (onlyVisibleColumns
            && (HistorySettings.ONLY_SHOW_DEFAULT_COLS || (HistorySettings.DISABLE_FIELDS_ON_INSERT_OR_DELETE && !this.actions
                .contains(ChangeLogAction.ChgLog_Update)))) {
            return false;
        }
        // If there is a preselection - check if fieldName is included. Return true or false accordingly:
        for (String str : this.visibleFields.getValues()) {
            // The comparison ignores case, so a selection entry "Field1" makes the field "field1"
            // visible.
            if (str.equalsIgnoreCase(fieldName)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------
    private CatalogType getCatalogType() throws ComoException {
        return this.masterDataAccessor.getCatalogType(this.initTO.getKtyKey());
    }
    
    // ---------------------------------------------------------------------
    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        // Reads info, so getStructuredDataInfo must have been called before this method.
        return new StructuredDataTOColumnValueProvider(info.getColumnIds(), locale);
    }

    // ---------------------------------------------------------------------
    @Override
    public int getRowKeyLength() {
        // Row keys have two parts, the row index into dataRows and a column index, matching the
        // keys built in loadRowDatas and createRowObject.
        return 2;
    }

    // ---------------------------------------------------------------------
    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        // Parses the serialized key string of a row back into its int parts.
        return StringTools.stringToIntArray(rowData.getKey());
    }

    // ---------------------------------------------------------------------
    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
        // The sort column is resolved among the generic history columns only.
        final IColumn tableColumn = GenericHistoryColumn.getEnum(sortColumnId);
        String aldiTriggerEntities = initTO.getTriggerEntities();

        Set<String> scopeColumns = new HashSet<String>();
        // The field scope is the user's selection, except in trigger mode or when nothing is
        // selected; then it is derived from every column that could be shown, so the provider
        // loads all fields those columns need.
        if (StringTools.isEmpty(aldiTriggerEntities)) {
        	scopeColumns = new HashSet<>(Arrays.asList(this.visibleFields.getValues()));
		}
        if (scopeColumns.isEmpty()) {
        	scopeColumns = getVisibleColumnsAsStr(getVisibleColumns(false));
        }
        // Always add these two fields
        if (!scopeColumns.contains(ProData.getProFieldName(47))) {
        	scopeColumns.add(ProData.getProFieldName(47));
        }
        if (!scopeColumns.contains(ArtData.getArtFieldName(24))) {
        	scopeColumns.add(ArtData.getArtFieldName(24));
        }
        
        // Clears the previous rows, which makes entry keys issued before this call refer to the
        // new list.
        this.dataRows.clear();
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
	        // In trigger mode every named entity kind is loaded and the rows are appended; the
	        // check is a substring test on the trigger string, so one string can request several
	        // kinds. Generic properties are loaded twice, once for element owners and once for
	        // price owners.
	        if (! StringTools.isEmpty(aldiTriggerEntities)) {
            	boolean doNotFilter = false;
            	List<DataRow> tempRows = new ArrayList<DataRow>();
            	if (aldiTriggerEntities.contains(ArtData.TABLEINFO.getTable())) {
            		tempRows = this.dataProvider.loadGeneric(new ArtData(), LagoDbObjType.DBOBJTYPE_ART, fromDate, tillDate, scopeColumns, true, false,
							doNotFilter, filterArtKeys);
            		this.dataRows.addAll(tempRows);
            	}
            	if (aldiTriggerEntities.contains(AflData.TABLEINFO.getTable())) {
            		tempRows = this.dataProvider.loadGeneric(new AflData(), LagoDbObjType.DBOBJTYPE_AFL, fromDate, tillDate, scopeColumns, true, false,
                                                    doNotFilter, filterArtKeys);
            		this.dataRows.addAll(tempRows);
            	}
            	if (aldiTriggerEntities.contains(PrsData.TABLEINFO.getTable())) {
            		tempRows = this.dataProvider.loadGeneric(new PrsData(), LagoDbObjType.DBOBJTYPE_PRS, fromDate, tillDate, scopeColumns, true, false,
							doNotFilter, filterArtKeys);
            		this.dataRows.addAll(tempRows);
            	}
            	if (aldiTriggerEntities.contains(ProData.TABLEINFO.getTable())) {
            		tempRows = this.dataProvider.loadGeneric(new ProData(), LagoDbObjType.DBOBJTYPE_PRO, fromDate, tillDate, scopeColumns, true, false,
							doNotFilter, filterProKeys);
            		this.dataRows.addAll(tempRows);
            	}
				// Generic Property Fields are related to elements or prices
				if (aldiTriggerEntities.contains(RelatedEntities.ELE_PFL_MARKER)) {
					// add referenced elements for pfl
					PflData pflData = new PflData();
					// The owner type on the prototype tells the provider which generic properties
					// to load, element-owned here with the element filter and price-owned below
					// with the article filter.
					pflData.setPfltyps(GenericPropertyOwnerEnum.Element.value);
					tempRows = this.dataProvider.loadGeneric(pflData, LagoDbObjType.DBOBJTYPE_PFL, fromDate, tillDate, scopeColumns,
							true, false, doNotFilter, filterProKeys);
					this.dataRows.addAll(tempRows);
                }
				if (aldiTriggerEntities.contains(RelatedEntities.PRICE_PFL_MARKER)) {
					// add referenced prices for pfl
					PflData pflData = new PflData();
					pflData.setPfltyps(GenericPropertyOwnerEnum.Price.value);
					tempRows = this.dataProvider.loadGeneric(pflData, LagoDbObjType.DBOBJTYPE_PFL, fromDate, tillDate, scopeColumns, true,
										false, doNotFilter, filterArtKeys);
					this.dataRows.addAll(tempRows);
                }
            } else if (prsKeys != null && !prsKeys.isEmpty()) {
                // Outside trigger mode exactly one data kind is loaded, the first non-empty one in
                // this order: prices, properties, articles, elements, asset element assignments,
                // components, departments, raster assignments, catalogs, variant assignments,
                // variants, documents, raster fields, users, roles, BOZ and assets. Price keys are
                // derived from article keys, so prices win over articles when both exist.
                List<DataRow> tempRows = this.dataProvider.loadGeneric(new PrsData(), LagoDbObjType.DBOBJTYPE_PRS, this.fromDate, this.tillDate,
                    scopeColumns, true, false, filterArtKeys);
                this.dataRows.addAll(tempRows);
            } else if (aflKeys != null && !aflKeys.isEmpty()) {
                // Property history is loaded key by key, one provider call per property key.
                for (int i = 0; i < aflKeys.size(); i++) {
                    List<DataRow> tempRows = this.dataProvider.loadForProperty(aflKeys.get(i), this.fromDate, this.tillDate, scopeColumns);
                    this.dataRows.addAll(tempRows);
                }
            } else if (artKeys != null && !artKeys.isEmpty()) {
                List<DataRow> tempRows = this.dataProvider.loadGeneric(new ArtData(), LagoDbObjType.DBOBJTYPE_ART, this.fromDate, this.tillDate,
                    scopeColumns, true, false, filterArtKeys);
                this.dataRows.addAll(tempRows);
            } else if (proKeys != null && !proKeys.isEmpty()) {
                List<DataRow> tempRows = this.dataProvider.loadGeneric(new ProData(), LagoDbObjType.DBOBJTYPE_PRO, this.fromDate, this.tillDate,
                    scopeColumns, true, false, filterProKeys);
                this.dataRows.addAll(tempRows);
            } else if (!aezData.isEmpty()) {
                List<DataRow> tempRows = this.dataProvider.loadGeneric(new AezData(), LagoDbObjType.DBOBJTYPE_ART, this.fromDate, this.tillDate,
                    scopeColumns, true, false, this.filterArtKeys);
                this.dataRows.addAll(tempRows);
            } else if (!komKeys.isEmpty()) {
                List<DataRow> tempRows = this.dataProvider.loadGeneric(new KomData(), LagoDbObjType.DBOBJTYPE_KOM, this.fromDate, this.tillDate,
                    scopeColumns, true, false, this.filterProKeys);
                this.dataRows.addAll(tempRows);
            } else if (!depData.isEmpty()) {
                // Departments and catalogs are loaded per loaded data set, using the data set
                // itself as the query prototype.
                for (int i = 0; i < depData.size(); i++) {
                    List<DataRow> tempRows = this.dataProvider.loadGeneric(depData.get(i), LagoDbObjType.DBOBJTYPE_DEP, this.fromDate,
                        this.tillDate, scopeColumns, null);
                    this.dataRows.addAll(tempRows);
                }
            } else if (!odzData.isEmpty()) {
                List<DataRow> tempRows = this.dataProvider.loadGeneric(new OdzData(), LagoDbObjType.DBOBJTYPE_DEP, this.fromDate, this.tillDate,
                    scopeColumns, true, false, null);
                this.dataRows.addAll(tempRows);
            } else if (!katData.isEmpty()) {
                for (int i = 0; i < katData.size(); i++) {
                    List<DataRow> tempRows = this.dataProvider.loadGeneric(katData.get(i), LagoDbObjType.DBOBJTYPE_KAT, this.fromDate,
                        this.tillDate, scopeColumns, null);
                    this.dataRows.addAll(tempRows);
                }
            } else if (!kkzData.isEmpty()) {
                List<DataRow> tempRows = this.dataProvider.loadGeneric(new KkzData(), LagoDbObjType.DBOBJTYPE_KKZ, this.fromDate, this.tillDate,
                    scopeColumns, true, false, null);
                this.dataRows.addAll(tempRows);
            } else if (!kavData.isEmpty()) {
                List<DataRow> tempRows = this.dataProvider.loadGeneric(new KavData(), LagoDbObjType.DBOBJTYPE_KAV, this.fromDate, this.tillDate,
                    scopeColumns, true, false, null);
                this.dataRows.addAll(tempRows);
            } else if (dokKeys != null && !dokKeys.isEmpty()) {
                List<DataRow> tempRows = this.dataProvider.loadGeneric(new DokData(), LagoDbObjType.DBOBJTYPE_DOK, this.fromDate, this.tillDate,
                    scopeColumns, true, false, null);
                this.dataRows.addAll(tempRows);
            } else if (!rfaData.isEmpty()) {
                List<DataRow> tempRows = this.dataProvider.loadGeneric(new RfaData(), LagoDbObjType.DBOBJTYPE_RFA, this.fromDate, this.tillDate,
                    scopeColumns, true, false, this.filterProKeys);
                this.dataRows.addAll(tempRows);
            } else if (!bnuKeys.isEmpty()) {
                List<DataRow> tempRows = this.dataProvider.loadGeneric(new BnuData(), LagoDbObjType.DBOBJTYPE_BNU, this.fromDate, this.tillDate,
                    scopeColumns, false, false, null);
                this.dataRows.addAll(tempRows);
            } else if (!rolKeys.isEmpty()) {
                List<DataRow> tempRows = this.dataProvider.loadGeneric(new RolData(), LagoDbObjType.DBOBJTYPE_ROL, this.fromDate, this.tillDate,
                    scopeColumns, false, false, null);
                this.dataRows.addAll(tempRows);
            } else if (dataType.contains(BozData.TABLEINFO.getTable())) {
            	// BOZ history is loaded as element history when dataType equals BOZ_PRO and as
            	// article history otherwise.
            	List<DataRow> tempRows = this.dataProvider.loadGeneric(new BozData(), dataType.equals(BOZ_PRO)?LagoDbObjType.DBOBJTYPE_PRO:LagoDbObjType.DBOBJTYPE_ART,
						this.fromDate,
						this.tillDate, scopeColumns, true, false,
						null);
                this.dataRows.addAll(tempRows);
			} else if (dataType.contains(BldData.TABLEINFO.getTable())) {
				List<DataRow> tempRows = this.dataProvider.loadGeneric(new BldData(), LagoDbObjType.DBOBJTYPE_BLD,
						this.fromDate, this.tillDate,
						scopeColumns, true, false,
						null);
				// Asset history combines asset rows and asset property rows in one list, the asset
				// rows first.
				tempRows.addAll(dataProvider.loadGeneric(new BflData(), LagoDbObjType.DBOBJTYPE_BLD,
						this.fromDate, this.tillDate,
						scopeColumns, true, false,
						null));

				this.dataRows.addAll(tempRows);
			}
            // The status text is taken after loading, so it describes this load.
            this.statusText = this.dataProvider.getStatusText();
            
            // Related entities are merged into and expanded from the loaded rows before original
            // data sets are dropped, so merging still sees those original rows.
            RelatedEntities relatedEntities = new RelatedEntities(this.cursorFactory, this.initTO, this.dataRows);
            this.dataRows = relatedEntities.addMergeDataAndExpand();
            this.dataRows = this.removeOriginalDataSets(this.dataRows);
            
            /*
             * Compress changes into variant groups if requested
             */
            if (compressVariants) {
                // The tolerance setting is in seconds and converted to milliseconds, for example
                // 2.5 seconds becomes 2500.
                this.dataRows = HistoryVariantsCompressor.compress(dataRows, (long)(HistoryVariantsCompressor.getCOMPRESSION_TOLERANCE_SECONDS() * 1000));
            }

            /*
             * Add variant group text if "variants" feature is enabled
             */
            if (HistorySettings.isVariantGroupsEnabled()) {
                // Variant group texts are cached per distinct set of variant keys. Rows without
                // compressed variants use a one-element set of their own variant; for example rows
                // with {A, B}, {A, B} and {C} ask the helper for text twice.
                Map<Set<KavKeyObj>, String> variantGroups = new HashMap<Set<KavKeyObj>, String>();
                for (DataRow row: dataRows) {
                    Set<KavKeyObj> kavKeys = row.getCompressedVariants();
                    if (kavKeys.isEmpty() && row.getKavKey() != null) {
                            kavKeys.add(row.getKavKey());
                    }

                    String varGroupInfo = variantGroups.get(kavKeys);
                    if (varGroupInfo == null) {
                        /*
                         * construct the text only once per variant set
                         */
                        varGroupInfo = this.helper.getText(kavKeys);
                        variantGroups.put(kavKeys, varGroupInfo);
                    }

                    row.setVariantGroup(varGroupInfo);
                }
            }

            /*
             * Set the converted rows also to DataRows
             */
            this.loadAdditionalColumnData();
        } catch (Throwable t) {
            // Any failure while loading, merging or converting is logged and rethrown unchecked,
            // leaving dataRows in whatever state it reached.
            Logger.APPLICATION.error(t);
            throw new ComoRuntimeException(ErrorType.UNDEFINED, t);
        }

		/*
		 * Retrieve column data in order to filter the data set
		 */
        final StructuredDataInfo structuredDataInfo = this.getStructuredDataInfo();
        final List<IColumn> visibleColumns = this.getVisibleColumns(true);
        final IColumn[] visColArray = visibleColumns.toArray(IColumn[]::new);

        // The search text is lowercased once and compared with the lowercased cell value, which
        // makes the search case-insensitive.
        final String searchField = this.initTO.getSearchField() == null ? "" : this.initTO.getSearchField().toLowerCase();
        
        final IndexBasedColumnValueProvider indexBasedColumnValueProvider = 
        		new IndexBasedColumnValueProvider(structuredDataInfo.getColumnIds());
        
        // Decides for one converted row whether it passes the search field and every search
        // criterion; rows are tested lazily as the iterator advances.
        final Predicate<StructuredDataTO> filterFunction = (to) -> {
			boolean result = true;

			// Apply Filter
        	if (StringTools.isEmpty(searchField) && this.initTO.getCriteria().isEmpty()) {
        		// Without search text and criteria every row passes.
        		return result;
        	}

        	String[] columnDatas = to.getColumnData();

			// The search looks for the text anywhere in the chosen search column; a missing column
			// yields an empty value, which only matches an empty search.
			if (!StringTools.isEmpty(searchField)) {
        		String columnValue = indexBasedColumnValueProvider.getValue(this.initTO.getSearchColumn(), columnDatas);
				result = columnValue.toLowerCase().contains(searchField);
        	}

			SearchCriteria criterium;
			// Criteria are applied in order and evaluation stops at the first one that fails, so
			// the result is a logical AND.
			for (Iterator<SearchCriteria> itCriteria = this.initTO.getCriteria().iterator(); itCriteria.hasNext()
					&& result;) {

				criterium = itCriteria.next();

        		String value = "";
        		String columnValue = "";
        		
        		switch (criterium.field) {
        		case HISTORY_CHECKED:
        			// The checked criterion compares with the text "true" for any non-zero value
        			// and "false" for zero.
        			value = criterium.shortValue() != 0 ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
        			columnValue = indexBasedColumnValueProvider.getValue(GenericHistoryColumn.CheckedStatus.name(), columnDatas);
        			break;
        		case HISTORY_ACTION:
        			// The action criterion is compared with the provider's display text for that
        			// action, the same text shown in the action column.
        			value = this.dataProvider.getChangeActionString(ChangeLogAction.getEnum(criterium.shortValue()));
        			columnValue = indexBasedColumnValueProvider.getValue(GenericHistoryColumn.ChangeAction.name(), columnDatas);
        			break;
        		case HISTORY_USERNAME:
        			value = criterium.stringValue();
        			columnValue = indexBasedColumnValueProvider.getValue(GenericHistoryColumn.ChangedBy.name(), columnDatas);
        			break;
        		case HISTORY_APPNAME:
        			value = criterium.stringValue();
        			columnValue = indexBasedColumnValueProvider.getValue(GenericHistoryColumn.Application.name(), columnDatas);
        			break;
				case HISTORY_DATATYPE:
					value = criterium.stringValue();
					columnValue = indexBasedColumnValueProvider.getValue(GenericHistoryColumn.ChangedDataType.name(), columnDatas);
					break;
				case HISTORY_CHANGEDFIELD:
					value = criterium.stringValue();
					columnValue = indexBasedColumnValueProvider.getValue(GenericHistoryColumn.ChangedField.name(), columnDatas);
					// For the changed field this comparison is exact, but the operator switch
					// below runs afterwards and sets the result again.
					result = columnValue.equals(value);
					break;
				default:
					// Criteria for other fields are not supported here and fail the whole load
					// with this exception.
					throw new UnsupportedOperationException("Not supported field: " + criterium.field);
        		}
				// With a null expected value no operator runs and the result from the search field
				// or earlier criteria stands.
				if (value != null) {
        		value = value.toUpperCase();
				columnValue = columnValue.toUpperCase();
				switch (criterium.operator) {
				case equal:
					result = columnValue.equals(value);
					break;
				case equalNot:
					result = !columnValue.equals(value);
					break;
				case beginsWith:
					// Both sides are uppercased, so all operators ignore case; begins-with removes
					// the first character of the criterion value before testing, for example
					// "XABC" tests for the prefix "ABC".
					value = value.substring(1);
					result = columnValue.startsWith(value);
					break;
				case endsWith:
					// Ends-with removes the last character, for example "ABCX" tests for the
					// suffix "ABC".
					value = value.substring(0, value.length() - 1);
					result = columnValue.endsWith(value);
					break;
				case contains:
					// Contains removes the first and last character, for example "XABCX" tests for
					// "ABC"; a value shorter than two characters makes substring throw.
					value = value.substring(1, value.length() - 1);
					result = columnValue.contains(value);
					break;
				default:
					break;
				}
        	}
			}
			return result;
        };
        
        // Rows are handed out lazily: the iterator converts and filters each row only as it
        // advances.
        return new DocumentKeyIterator(
        		this.dataRows.toArray(DataRow[]::new),
        		sortColumnId,
        		new FlatDocumentKeyFetcher(tableColumn, visColArray, this.dataRows, filterFunction));
    }

    // ---------------------------------------------------------------------
    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        // Column values are compared with a locale-aware comparator for the given column and
        // direction.
        return new ColumnValueComparator(columnId, descending, locale);
    }

    // ---------------------------------------------------------------------
	private void loadAdditionalColumnData() {
        List<IColumn> visibleColumns = this.getVisibleColumns(true);
        IColumn[] visiCols = visibleColumns.toArray(new IColumn[visibleColumns.size()]);
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            for (int i = 0; i < this.dataRows.size(); i++) {
                DataRow r = this.dataRows.get(i);
				StructuredDataTO to = this.historyLoaderHelper.convert2TO(r, i, 0, visiCols, this.dataRows, this.cursorFactory, this.locale, this.ktyKey,
						this.docCache, dataProvider.getSecondaryDepartmentAssignments(), dataProvider);
                r.to = to;
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Drops every row that the provider marks as original and returns a new list; the input list
     * is left unchanged.
     */
    private List<DataRow> removeOriginalDataSets(List<DataRow> dataRows2) {
        List<DataRow> dataRowsTemp = new ArrayList<DataRow>();
        for (DataRow d : dataRows2) {
            if (!HistoryViewDataProvider.isOriginal(d)) {
                dataRowsTemp.add(d);
            }
        }
        return dataRowsTemp;
    }

	/**
	 * Maps columns to the database field names the provider should load. Most columns map through
	 * their table's field name for the field index; some columns without a real field use fixed
	 * pseudo names, such as the page column of components or the article name and number columns
	 * of prices.
	 */
	private Set<String> getVisibleColumnsAsStr(List<IColumn> visibleColumns) {
    	Set<String> result = new HashSet<>();
        for (IColumn col: visibleColumns) {
            if (col instanceof ArticleTableColumn) {
                ArticleTableColumn artCol = (ArticleTableColumn)col;
                result.add(ArtData.getArtFieldName(artCol.getFieldIndex()));
            } else if (col instanceof ElementTableColumn) {
                ElementTableColumn eleCol = (ElementTableColumn)col;
                result.add(ProData.getProFieldName(eleCol.getFieldIndex()));
            } else if (col instanceof DocumentTableColumn) {
                DocumentTableColumn docCol = (DocumentTableColumn)col;
                // Document columns without a field index fall back to their column id.
                if (docCol.getFieldIndex() > -1) {
                    result.add(DokData.getDokFieldName(docCol.getFieldIndex()));
                } else {
                    result.add(docCol.getId());
                }
			} else if (col instanceof GenericPropertyColumns) {
				GenericPropertyColumns genCol = (GenericPropertyColumns) col;
					if (genCol == GenericPropertyColumns.NAME) {
						// Only the name column of generic properties needs a field; other generic
						// property columns add nothing here.
						result.add(PflData.getPflFieldName(5));
					}

            } else if (col instanceof PriceTableColumn) {
                PriceTableColumn prsCol = (PriceTableColumn)col;
                if (col == PriceTableColumn.ArtName) {
                    result.add("prs_artname");
                } else if (col == PriceTableColumn.ArtNumber) {
                    result.add("prs_artno");
                } else if (col == PriceTableColumn.ArtOrderNumber) {
                    result.add("prs_artorderno");
                } else {
                    result.add(PrsData.getPrsFieldName(prsCol.getFieldIndex()));
                }
            } else if (col instanceof PropertyTableColumn) {
                PropertyTableColumn aflCol = (PropertyTableColumn)col;
                result.add(AflData.getAflFieldName(aflCol.getFieldIndex()));
            } else if (col instanceof ComponentTableColumn) {
                ComponentTableColumn comCol = (ComponentTableColumn)col;
                if (col == ComponentTableColumn.PAGE) {
                    result.add("kom_page");
                } else {
                    result.add(KomData.getKomFieldName(comCol.getFieldIndex()));
                }
            } else if (col instanceof DepartmentIds) {
                DepartmentIds depCol = (DepartmentIds)col;
                result.add(DepData.getDepFieldName(depCol.getFieldIndex()));
            } else if (col instanceof KkzPropertiesDataLoader.KkzTableColumnEnum) {
                KkzPropertiesDataLoader.KkzTableColumnEnum kkzCol = (KkzPropertiesDataLoader.KkzTableColumnEnum)col;
                result.add(KkzData.getKkzFieldName(kkzCol.getFieldIndex()));
            } else if (col instanceof CatVariantTableColumn) {
                CatVariantTableColumn kavCol = (CatVariantTableColumn)col;
                if (kavCol.equals(CatVariantTableColumn.KkzNums)) {
                    result.add("kkznums");
                } else {
                    result.add(KavData.getKavFieldName(kavCol.getFieldIndex()));
                }
            } else if (col instanceof ProjectTableColumn) {
                ProjectTableColumn katCol = (ProjectTableColumn)col;
                result.add(KatData.getKatFieldName(katCol.getFieldIndex()));
            } else if (col instanceof RasterFieldTableColumn) {
        		RasterFieldTableColumn rfaCol = (RasterFieldTableColumn)col;
                if (col == RasterFieldTableColumn.WP_FROM) {
                    result.add("rfa_wpfrom");
                } else if (col == RasterFieldTableColumn.WP_TO) {
                    result.add("rfa_wpto");
                } else if (col == RasterFieldTableColumn.ASSIGNMENT_NUMBER) {
                    result.add("rfa_odznums");
                } else {
                    result.add(RfaData.getRfaFieldName(rfaCol.getFieldIndex()));
                }
            } else if (col instanceof RasterAssignmentTableColumn) {
                RasterAssignmentTableColumn odzCol = (RasterAssignmentTableColumn)col;
                if (col == RasterAssignmentTableColumn.WP_FROM) {
                    result.add("odz_wpfrom");
                } else if (col == RasterAssignmentTableColumn.WP_TO) {
                    result.add("odz_wpto");
                } else if (col == RasterAssignmentTableColumn.RASTERFIELDNUMBER) {
                    result.add("odz_rfns");
                } else {
                    result.add(OdzData.getOdzFieldName(odzCol.getFieldIndex()));
                }
            } else if (col instanceof AezTableColumn) {
                AezTableColumn aezCol = (AezTableColumn)col;
                if (col == AezTableColumn.ARTNAME) {
                    result.add("aez_artname");
                } else if (col == AezTableColumn.ARTNUMBER) {
                    result.add("aez_artno");
                } else if (col == AezTableColumn.VARIANT_NAME) {
                    result.add("aez_kav");
                } else if (col == AezTableColumn.ELEMENT_NAME) {
                    result.add("aez_probezc");
                } else if (col == AezTableColumn.ELEMENT_ID) {
                    result.add("aez_prokeyi");
                } else {
                    result.add(AezData.getAezFieldName(aezCol.getFieldIndex()));
                }
            }
        }
		return result;
    }

    // ---------------------------------------------------------------------
    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
        // Builds the table rows for the requested entry keys. Rows already converted are cloned
        // and re-keyed with the requested column index; others are converted on demand. A copy is
        // returned so callers do not hold the cached row object.
        List<StructuredDataTO> structuredDataTOs = new ArrayList<StructuredDataTO>();
        int i = 0;
        while (i < entryKeys.size()) {
            IEntryKey entryKey = entryKeys.get(i);
            // The first key part is the index into dataRows and the second a column index, as
            // produced by the row keys; an index beyond the list makes get throw.
            int rowIdx = entryKey.getKeyPart(0);
            int colIdx = entryKey.getKeyPart(1);
            DataRow row = this.dataRows.get(rowIdx);
            StructuredDataTO structDataTO = null;
            if (row.to != null) {
                try {
                    structDataTO = row.to.clone();
                    structDataTO.setKey(new DefaultEntryKey(new int[] {rowIdx, colIdx}).serialize());
                } catch (CloneNotSupportedException e) {
                    Logger.APPLICATION.error(e);
                    throw new ComoRuntimeException(ErrorType.UNDEFINED, e);
                }
            }
            // Rows not converted yet are converted here with the current visible columns, using
            // the requested column index.
            if (row.to == null) {
                try {
                    List<IColumn> visibleColumns = this.getVisibleColumns(true);
                    IColumn[] visColArray = visibleColumns.toArray(new IColumn[visibleColumns.size()]);
                    structDataTO = this.historyLoaderHelper.convert2TO(row, rowIdx, colIdx, visColArray, this.dataRows, this.cursorFactory,
						this.locale, this.ktyKey,
						this.docCache, dataProvider.getSecondaryDepartmentAssignments(), dataProvider);
                } catch (ComoException e) {
                    Logger.APPLICATION.error(e);
                    throw new ComoRuntimeException(e);
                }
            }
            try {
                // The index advances only after a row was added, so any exception ends the method
                // without a partial result.
                structuredDataTOs.add(structDataTO.clone());
                i++;
            } catch (CloneNotSupportedException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(ErrorType.UNDEFINED, e);
            }
        }
        return structuredDataTOs;
    }

    // ---------------------------------------------------------------------
    @Override
    public SortKey getInitialSorting() {
        // The default sort is by change date with the flag set to true, created on first request
        // unless a caller set a sort key first.
        if (this.sortKey == null) {
            this.sortKey = new SortKey(GenericHistoryColumn.ChangeDate.getId(), true);
        }
        return this.sortKey;
    }

    // ---------------------------------------------------------------------
    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    // ---------------------------------------------------------------------
    private class DocumentKeyIterator implements Iterator<StructuredDataTO> {
        /**
         * Walks the rows in array order and yields only those the fetcher accepts. hasNext
         * converts and filters rows until one passes and keeps it; next returns that kept row, so
         * next must follow a true hasNext.
         */
        private final DataRow[] rows;
        private int it = 0;
        private StructuredDataTO to = null;
        private IDataKeyFetcher<StructuredDataTO> fetcher;

        // ---------------------------------------------------------------------
        public DocumentKeyIterator(DataRow[] rows, String sortColumnId, IDataKeyFetcher<StructuredDataTO> fetcher) {
            this.rows = rows;
            this.fetcher = fetcher;
        }

        // ---------------------------------------------------------------------
        @Override
        public boolean hasNext() {
            // The previous row is discarded first, so each hasNext call searches onward from the
            // current position.
            this.to = null;
            while (this.to == null && it < rows.length) {
                try {
                    this.to = this.fetcher.fetchData(rows[it]);
                } catch (ComoException e) {
                    Logger.APPLICATION.error(e);
                    throw new ComoRuntimeException(e);
                }
                // The position advances past every examined row, rejected or accepted, so a row is
                // never fetched twice.
                it++;
            }
            return this.to != null;
        }

        // ---------------------------------------------------------------------
        @Override
        public StructuredDataTO next() {
            // Returns the row found by the last hasNext, or null if there was none.
            return this.to;
        }

        // ---------------------------------------------------------------------
        @Override
        public void remove() {
            // nothing to do
        }
    }

    // ---------------------------------------------------------------------
    private static class FlatDocumentKeyFetcher implements IDataKeyFetcher<StructuredDataTO> {
        /**
         * Builds the table row for one history row with only the sort value set explicitly and
         * fills the remaining cells from the row's cached conversion, then applies the filter.
         */
        private final IColumn sortColumn;
        private final IColumn[] visiCols;
        private final List<DataRow> historyDatas;
        private Predicate<StructuredDataTO> filter;

        // ---------------------------------------------------------------------
        public FlatDocumentKeyFetcher(IColumn sortColumn, IColumn[] visiCols, List<DataRow> dataRows, Predicate<StructuredDataTO> filter) {
            this.sortColumn = sortColumn;
            this.visiCols = visiCols;
            this.historyDatas = dataRows;
            this.filter = filter;
        }

        // ---------------------------------------------------------------------
        @Override
        public StructuredDataTO fetchData(AbstractDataSet dataSet) {
            DataRow theRow = null;
            String sortValue = null;

			if (dataSet instanceof DataRow) {
                theRow = (DataRow)dataSet;
			}

            if (theRow != null) {
                // Obtain sort value for the current row:
                if (sortColumn instanceof ArticleTableColumn) {
                    // An article sort column that cannot be resolved falls back to the default
                    // article column; an unresolved element column leaves the sort value null.
                    ArticleTableColumn sortCol = ArticleTableColumn.getEnum(sortColumn.toString());
                    if (sortCol == null) {
                        sortCol = ArticleTableColumn.getDefaultColumn();
                    }
                    int proFldIdx = sortCol.getFieldIndex();
                    sortValue = theRow.hisArtData.getBaseData().getString(proFldIdx);
                } else if (sortColumn instanceof ElementTableColumn) {
                    ElementTableColumn sortCol = ElementTableColumn.getEnum(sortColumn.toString());
                    if (sortCol != null) {
                        int proFldIdx = sortCol.getFieldIndex();
                        sortValue = theRow.getHisProData().getBaseData().getString(proFldIdx);
                    }
                }
            }
            StructuredDataTO structuredDataTO = this.createRowObject(theRow, sortValue);

			// Returns the row only when a filter exists and accepts it, so a null filter rejects
			// every row.
			return filter != null && filter.test(structuredDataTO) ? structuredDataTO : null;
        }

        // ---------------------------------------------------------------------
        private StructuredDataTO createRowObject(DataRow theRow, String prevSortValue) {
            // The row id is the row's position in the shared list, found by a linear search; it
            // becomes the first part of the key.
            int rowId = this.historyDatas.indexOf(theRow);
            StructuredDataTO retval = new StructuredDataTO();
            retval.setKey(new DefaultEntryKey(new int[] {rowId, 0}).serialize());
            // Starts from a column structure of the visible columns with only the sort value
            // filled in.
            ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(this.visiCols));
            columnStructure.setColumnValue(sortColumn, prevSortValue);
            String[] colData = columnStructure.getColumnValues();
            for (int i = 0; i < colData.length; i++) {
                // Empty cells are copied from the row's converted data at the same index, or left
                // empty when that cell is null; a row never converted shows "-" instead.
                if (colData[i] == null) {
                    if (theRow.to != null) {
                        colData[i] = theRow.to.getColumnData()[i] != null ? theRow.to.getColumnData()[i] : "";
                    } else {
                        colData[i] = "-";
                    }
                }
            }
            retval.setColumnData(colData);
            retval.setAdditionalInformation(HistoryLoaderHelper.getAdditionalInformation(List.of(theRow)));
            return retval;
        }
    }

    /**
     * Reads a cell of a row array by column id, using the column order of the structured data
     * info.
     */
    private static class IndexBasedColumnValueProvider implements IColumnValueProvider<String[]>{
    	private List<String> columnIds;

    	private IndexBasedColumnValueProvider(String[] columns) {
    		this.columnIds = List.of(columns);
    	}
    	
		@Override
		public String getValue(String columnId, String[] rowObject) {
			int columnIndex = this.columnIds.indexOf(columnId);
			
	    	// Unknown ids, ids past the row's length and null cells all read as an empty string,
	    	// so the filter never sees null.
	    	if (columnIndex == -1 || columnIndex >= rowObject.length || rowObject[columnIndex] == null) {
    			return "";
    		}
    			
    		return rowObject[columnIndex];
		}

		@Override
		public DateFormat getDateFormat() {
			// No date format is needed because values are read as already formatted strings.
			return null;
		}
    	
    }   
    
    // ---------------------------------------------------------------------
    public HistoryViewDataProvider getHistoryViewDataProvider() {
        return this.dataProvider;
    }

    public String getStatusText() {
        return this.statusText;
    }

    // ---------------------------------------------------------------------
	public static DataSetKey[] getHistoryDataSetKeys(Collection<StructuredDataTO> selectedItems) {
        // Collects the history log keys of the selected rows. Each row's additional information is
        // a list of entries separated by ";", each entry being "<key>,<type>"; the type number
        // chooses which history key class parses the key.
        List<DataSetKey> dataSetKeys = new ArrayList<DataSetKey>();
        for (StructuredDataTO selectedItem: selectedItems) {
            final String additionalInformation = selectedItem.getAdditionalInformation();
			final String[] entries = additionalInformation.split(";");
            for (final String entry: entries) {
                final String[] fields = entry.split(",");
                // Entries without a type part are skipped.
                if (fields.length > 1) {
                    final String logKey = fields[0];
                    // The type must parse as a short; a non-numeric type throws
                    // NumberFormatException.
                    final HchTypeEnum type = HchTypeEnum.getEnum(Short.parseShort(fields[1]));
                    switch (type) {
                    case ARTICLE:
                        dataSetKeys.add(ArthKeyObj.toArthKeyObj(logKey));
                        break;
                    case ELEMENT:                    		
                        dataSetKeys.add(ProhKeyObj.toProhKeyObj(logKey));
                        break;
                    case PRICE:
                        dataSetKeys.add(PrshKeyObj.toPrshKeyObj(logKey));
                        break;
                    case ARTICLE_PROPERTY:
                        dataSetKeys.add(AflhKeyObj.toAflhKeyObj(logKey));
                        break;
                    case GENERIC_PROPERTY:
                        dataSetKeys.add(PflhKeyObj.toPflhKeyObj(logKey));
                        break;
                    case ASSET:
                    	dataSetKeys.add(BldhKeyObj.toBldhKeyObj(logKey));
                    		break;
                    case ASSET_PROPERTY:
                        dataSetKeys.add(BflhKeyObj.toBflhKeyObj(logKey));
                        break;
                    // Types without a history key class here are ignored.
                    default:
                        break;
                    }
                }
            }
        }
        return dataSetKeys.toArray(DataSetKey[]::new);
	}
    
	// ---------------------------------------------------------------------
	public void markHistoryChecked(List<IEntryKey> entryKeys, String userName, Date currentDate) {
        // Toggles the checked state of each selected row. The user and time are set only when the
        // new state is checked and cleared otherwise; for example a checked row becomes unchecked
        // with an empty user and date.
        for (int i = 0; i < entryKeys.size(); i++) {
            final IEntryKey entryKey = entryKeys.get(i);
            final int rowIdx = entryKey.getKeyPart(0);
            final DataRow row = this.dataRows.get(rowIdx);
            if (row != null) {
                row.setCheckedStatus(Boolean.TRUE.toString().equals(row.getCheckedStatus()) ? Boolean.FALSE.toString() : Boolean.TRUE.toString());
                // The new status is set first, so these lines read the toggled value, not the old
                // one.
                row.setCheckedUser(Boolean.TRUE.toString().equals(row.getCheckedStatus()) ? userName : "");
                row.setCheckedDateTime(Boolean.TRUE.toString().equals(row.getCheckedStatus()) ? CMDate.getInstance(locale).datetimeToString(currentDate) : "");
            }
        }
    }

    // ---------------------------------------------------------------------
    public List<KavKeyObj> getKavKeys() {
        // Builds a new key list from the loaded catalog variants on each call.
        return kavData.stream().map(KavData::createKeyObj).toList();
    }

    // ---------------------------------------------------------------------
    public List<ArtKeyObj> getArtKeys() {
        return artKeys;
    }

    // ---------------------------------------------------------------------
    public void setArtKeys(List<ArtKeyObj> artKeys) {
        // Replaces the article keys used by column choice and loading; price and property keys
        // already built from the first article key in the constructor are not rebuilt.
        this.artKeys = artKeys;
    }

	// ---------------------------------------------------------------------
	public KatKeyObj getKatKey() {
		return this.katKey;
	}

    // ---------------------------------------------------------------------
    public Set<ArtKeyObj> getFilterArtKeys() {
        return filterArtKeys;
    }

    // ---------------------------------------------------------------------
    public void setFilterArtKeys(Set<ArtKeyObj> filterArtKeys) {
        // Stored as given; preloadRowDatas passes it to the provider for article, property, price
        // and asset element loads.
        this.filterArtKeys = filterArtKeys;
    }

    // ---------------------------------------------------------------------
    public Set<ProKeyObj> getFilterProKeys() {
        return filterProKeys;
    }

    // ---------------------------------------------------------------------
    public void setFilterProKeys(Set<ProKeyObj> filterProKeys) {
        // Copies the given keys and adds, for each distinct element key, a key with variant 0. For
        // example {(7, 3), (7, 4)} becomes {(7, 3), (7, 4), (7, 0)}, so the filter also matches
        // the variant 0 form of each element.
        if (filterProKeys != null) {
            this.filterProKeys = new HashSet<ProKeyObj>();
            this.filterProKeys.addAll(filterProKeys);
            this.filterProKeys.addAll(
                filterProKeys.stream()
                    .map(ProKeyObj::getProkeyi)
                    .distinct()
                    .map(key -> new ProKeyObj(key.intValue(), 0))
                    .collect(Collectors.toSet())
            );
        } else {
            // A null set is kept as null.
            this.filterProKeys = filterProKeys;
        }
    }

    // ---------------------------------------------------------------------
    public String getDataType() {
        return dataType;
    }

    // ---------------------------------------------------------------------
    public void setDataType(String dataType) {
        // Overrides the data kind chosen in the constructor, which changes column choice and, for
        // BOZ and asset kinds, the load chosen by preloadRowDatas.
        this.dataType = dataType;
    }

    // ---------------------------------------------------------------------
    public Set<DataSetKey> getKeysForRow(IEntryKey entryKey) {
        // Collects the data set keys behind one table row: every merged row that is a data set,
        // plus the base data of the element, article, document, property and price history the row
        // carries.
        int rowIdx = entryKey.getKeyPart(0);
        DataRow row = this.dataRows.get(rowIdx);
        List<AbstractDataSet> mergedRows = row.getMergeRows();
        Set<DataSetKey> keys = new HashSet<>();
        // Merged rows that are not full data sets have no key object and are skipped.
        for (AbstractDataSet abstrDataSet : mergedRows) {
            if (abstrDataSet instanceof DataSet) {
                keys.add(((DataSet)abstrDataSet).createKeyObj());
            }
        }
        // Each kind of history contributes a key only when both its history data and the wrapped
        // base data are present; the set removes duplicates when a merged row repeats a base row.
        if (row.getHisProData() != null && row.getHisProData().getBaseData() != null) {
            keys.add(row.getHisProData().getBaseData().createKeyObj());
        }
        if (row.getHisArtData() != null && row.getHisArtData().getBaseData() != null) {
            keys.add(row.getHisArtData().getBaseData().createKeyObj());
        }
        if (row.getHisDokData() != null && row.getHisDokData().getBaseData() != null) {
            keys.add(row.getHisDokData().getBaseData().createKeyObj());
        }
        if (row.getHisAflData() != null && row.getHisAflData().getAflData() != null) {
            keys.add(row.getHisAflData().getAflData().createKeyObj());
        }
        if (row.getHisPrsData() != null && row.getHisPrsData().getPrsData() != null) {
            keys.add(row.getHisPrsData().getPrsData().createKeyObj());
        }
        return keys;
    }

    // ---------------------------------------------------------------------
    public DataSet load(DataSetKey key) throws ComoException {
        // Reads the current row of one key with a new cursor that is closed on return.
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            return DataSetTools.getRow(sqlAcc, key);
        }
    }
}
