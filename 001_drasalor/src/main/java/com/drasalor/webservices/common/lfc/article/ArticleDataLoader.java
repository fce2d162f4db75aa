/*
 * Builds the rows of an article table for a structured-data view: it settles the visible columns
 * and their headers, finds the article keys to show, and turns loaded articles into
 * StructuredDataTO rows. preloadRowDatas tries its sources in a fixed order: search folder, search
 * item, thread or hierarchy group, explicit keys, project assignments, and otherwise a generated
 * catalog SQL query. It returns an iterator of light rows that carry the row key and a sort value.
 * Key-based sources call loadRowDatas first, which fills article2ArticleTOMap, and the key
 * fetchers read that map for sort values that ArtData lacks. The SQL path streams rows through
 * SqlCmdAutoCloseableIterator and counts its total with a COUNT query built by adjustSQLForCount.
 */
package com.drasalor.webservices.common.lfc.article;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.QueryListMap;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.ArticleFilterSQL;
import com.drasalor.lago.lfc.filter.ArticleSearchParams;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.SearchHelper;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.ThrKeyObj;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.Converter;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.document.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.searchfolder.SearchfolderLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.SqlCmdAutoCloseableIterator;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Instances are stateful. A preload stores the article keys, assignment pairs, loaded ArtData and
 * the preload total in fields, and loadRowDatas reads aezData and rewrites article2ArticleTOMap.
 * So the setters for the one-per-article rule, the key validator and the limit take effect only on
 * the next preload.
 */
public class ArticleDataLoader implements IDataLoader<StructuredDataTO> {
    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;
    public static final String DIR_ALL_ARTICLES = "All_articles";
    public static final int ARTCILES_PRO_PAGE = 50;
    private final boolean compressed;
    /**
     * Copied from the initialization object. It is passed to the generated catalog SQL and to the
     * search-folder search params, so deleted articles can be left out there.
     */
    private boolean hideDeletedArticles = false;
    private final ArticleTableInitializationTO initializationTO;
    private final StructuredDataInfo structureddataInfo;
    /**
     * One KavKeyObj per entry of the initialization's variant keys, in the same order. The
     * explicit-key path uses them as a variant filter, and the project-assignment path pairs
     * kavs[i] with project key i.
     */
    private final KavKeyObj[] kavs;
    /**
     * Caches the maySee answer per article type across filterVisible calls, so each type is
     * checked against the rights checker at most once per loader instance.
     */
    private Map<AtyKeyObj, Boolean> atyVisible = new HashMap<>();
    private SearchAndThreadFolderConfigTO searchFolderConfigTO;
    private SearchAndThreadFolderConfigTO parentSearchFolderConfigTO;
    private boolean showAezOrder = false;
    /**
     * Pairs of article and assignment, set by the project-assignment and search-item paths. When
     * it is non-empty, loadRowDatas copies the assignment count and treatment type onto matching
     * ArticleTOs.
     */
    private List<AezArtData> aezData;
    /**
     * Filled on first call of getVisibleColumns() and reused afterwards. convert2TO and
     * getVisibleColumnsWithGeneralProperties read this field directly.
     */
    private ArticleTableColumn[] visibleColumns;
    /**
     * Holds the keys from the initialization object, in pair-array order first and then the list.
     * The thread/hierarchy path replaces it with the group or folder content.
     */
    private List<ArtKeyObj> artKeys;
    private final String lagoUser;
    private String visibleColsStr;
    private final ExtendableSession session;

    private SortKey sortKey;
    /**
     * When true, filterVisible keeps only the first row seen for each artkeyi, so several variants
     * of one article collapse to one row.
     */
    private boolean onePerArticle;

    /** Default limit for select results. */
    private static int LIMIT = 10000 + 1;

    /**
     * Limit used for the loaded lists; can be changed via setCustomLimit.
     */
    private int customListLimit;

    /**
     * Set by the project-assignment and search-item paths to the visibility-filtered articles. The
     * other paths use local arrays and leave it untouched.
     */
    private ArtData[] artData;
    /**
     * All assignment rows for the project keys. Only the project-assignment path sets it, so
     * getArticleElementAssignments returns null after any other path.
     */
    private AezData[] articleElementAssignments;
    /**
     * Row count reported by getTotalNumberOfPreload. Key-based paths set it to the filtered array
     * length; the SQL path sets it from a COUNT query.
     */
    private int totalNumberOfPreload = 0;
    private boolean enableDeleteColumn;
    /**
     * Optional hook that receives the open cursor and the found keys and returns the keys to keep.
     * It is applied to thread/hierarchy, search-item and search-folder results only.
     */
    private BiFunction<SQLAccess, ArtKeyObj[], ArtKeyObj[]> articleKeysValidator;
    /**
     * Read once in the constructor from central config. If it is true, the article type column
     * shows the import key in parentheses after the name.
     */
    private boolean showArticleTypeImportKey = false;

    protected IPlaceholderDataProvider placeholderDataProvider;

    /** Map article (artkey, artkavkey) to ArticleTO */
    private Map<ArtKeyObj, ArticleTO> article2ArticleTOMap = new HashMap<>();

    /**
     * <ARTKEYS> is replaced textually in getArticleAssignments by each (artkeyi, kavkeyi)
     * row-value IN list. The %A and %T markers are left for DataHandler.parseSQL, which is given
     * an AezData template.
     */
    @JUnitSQL(params = { "%A=aeztmtc", "%T=aez", "<ARTKEYS>=((1,2),(1,3))" })
    private static final String SELECT_ARTICLE_ASSIGNMENTS = //
            "SELECT aezartkeyi, aezkavkeyi, %A FROM %T\n" //
                    + "WHERE ( aezartkeyi, aezkavkeyi ) IN <ARTKEYS>";

    /**
     * Delegates all setup to the main constructor, then stores the placeholder provider.
     * loadRowDatas needs that provider before it loads per-article general properties.
     */
    public ArticleDataLoader(ExtendableSession session, String lagoUser, CMCursorFactory cursorFactory,
            IMasterAccessor masterAccessor, ArticleTableInitializationTO initialitationTO, boolean compressed,
            String visibleColsStr, boolean enableDeleteColumn, Locale locale,
            IPlaceholderDataProvider placeholderDataProvider) {
        this(session, lagoUser, cursorFactory, masterAccessor, initialitationTO, compressed, visibleColsStr,
                enableDeleteColumn);
        this.placeholderDataProvider = placeholderDataProvider;
    }

    /**
     * The initialization object and its variant key array must be non-null, because both are
     * dereferenced here. The constructor builds the column info and reads one config flag, so it
     * hits master data and the database.
     */
    public ArticleDataLoader(ExtendableSession session, String lagoUser, CMCursorFactory cursorFactory,
            IMasterAccessor masterAccessor, ArticleTableInitializationTO initialitationTO, boolean compressed,
            String visibleColsStr, boolean enableDeleteColumn) {
        this.session = session;
        this.lagoUser = lagoUser;
        this.cursorFactory = cursorFactory;
        this.visibleColsStr = visibleColsStr;
        this.masterAccessor = masterAccessor;
        this.initializationTO = initialitationTO;
        this.artKeys = new ArrayList<ArtKeyObj>();
        this.enableDeleteColumn = enableDeleteColumn;

        if (initialitationTO.getSearchFolderConfigTO() != null) {
            this.searchFolderConfigTO = initialitationTO.getSearchFolderConfigTO();
        }

        if (initialitationTO.getParentSearchFolderConfigTO() != null) {
            this.parentSearchFolderConfigTO = initialitationTO.getParentSearchFolderConfigTO();
        }

        PairIntArrayTO pairIntArrayTO = this.initializationTO.getArtPairIntTO();
        // Keys are built from the two parallel arrays only when both exist and have equal length.
        // For example values {5,6} and values2 {1,1} give (5,1) and (6,1). Arrays of unequal
        // length are ignored as a whole.
        if (pairIntArrayTO != null && pairIntArrayTO.getValues() != null && pairIntArrayTO.getValues2() != null
                && pairIntArrayTO.getValues().length == pairIntArrayTO.getValues2().length) {
            for (int i = 0; i < pairIntArrayTO.getValues().length; i++) {
                ArtKeyObj artKey = new ArtKeyObj(pairIntArrayTO.getValues()[i], pairIntArrayTO.getValues2()[i]);
                this.artKeys.add(artKey);
            }
        }
        // Explicit key objects are appended after the pair-derived ones. Duplicates between the
        // two sources are not removed here; the artkeyi de-duplication happens later in
        // preloadRowDatas.
        if (this.initializationTO.getArticleKeys() != null) {
            this.artKeys.addAll(this.initializationTO.getArticleKeys());
        }
        // Any project key turns on the assignment view. This keeps the AEZNUMS column in the
        // structured info and makes preloadRowDatas take the assignment path when no explicit keys
        // exist.
        if (this.initializationTO.getProKeys() != null && this.initializationTO.getProKeys().length > 0) {
            this.showAezOrder = true;
        }

        this.compressed = compressed;
        // Runs while this.structureddataInfo is still null, so getStructuredDataInfo builds a new
        // info instead of returning the cached field. It only needs compressed, showAezOrder and
        // the column settings, which are already assigned above.
        this.structureddataInfo = getStructuredDataInfo();
        this.hideDeletedArticles = initialitationTO.isHideDeletedArticles();

        // convert kav keys
        kavs = new KavKeyObj[initializationTO.getVariantKeys().length];
        // The conversion is element by element, so kavs keeps the order of the variant keys. The
        // project-assignment path relies on that order.
        for (int i = 0; i < initializationTO.getVariantKeys().length; i++) {
            kavs[i] = new KavKeyObj(initializationTO.getVariantKeys()[i]);
        }

        // custom list limit
        customListLimit = LIMIT;

        // A failed config read is logged and the flag stays false, so construction still succeeds
        // and article type names appear without the import key.
        try {
            showArticleTypeImportKey = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()
                    .getBooleanValue("LAGO", "Articles", "ShowImportKeyWithName", false);
        } catch (ComoException e) {
            Logger.APPLICATION.error("Error while reading central config for showing article type import key", e);
        }
    }

    /**
     * A positive value is taken as the new row limit. Zero or a negative value resets it to the
     * default: setCustomLimit(200) gives 200, setCustomLimit(0) gives 10001.
     */
    public void setCustomLimit(int customLimit) {
        if (customLimit > 0) {
            this.customListLimit = customLimit;
        } else {
            this.customListLimit = LIMIT;
        }
    }

    /**
     * Returns the stored info once the constructor has set it. Otherwise it builds one from the
     * visible columns, adds generic property columns when enabled, and renames each fixed column
     * from resource texts and the article type's field names. A missing article type leaves the
     * names StructuredDataInfo chose, and ComoException is rethrown unchecked.
     */
    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        if (this.structureddataInfo == null) {
            try {
                ArticleTableColumn[] values = getVisibleColumns();

                // Without project keys the assignment count column is dropped from the info only.
                // The cached visibleColumns array keeps whatever getVisibleColumns() produced.
                if (!this.showAezOrder) {
                    List<ArticleTableColumn> cols = new ArrayList<ArticleTableColumn>();
                    for (ArticleTableColumn e : values) {
                        if (e != ArticleTableColumn.AEZNUMS) {
                            cols.add(e);
                        }
                    }
                    values = cols.toArray(new ArticleTableColumn[0]);
                }

                StructuredDataInfo info = new StructuredDataInfo(this.masterAccessor.getLocale(), Arrays.asList(values),
                        this.compressed);

                // Each configured property name becomes a STRING column whose id and title are
                // both the name, placed after the fixed columns in config order.
                if (showGenericProperties()) {
                    List<String> generalProperties = getGeneralPropertiesColumns();
                    for (String eachProperty : generalProperties) {
                        info.addColumnWithName(eachProperty, FieldTypeEnum.STRING, eachProperty);
                    }
                }
                ArticleType articleType = getArticleType();
                if (articleType == null) {
                    return info;
                }
                ArticleFieldTranslator t9n = new ArticleFieldTranslator(articleType, this.masterAccessor.getLocale());
                ResourceMgr resourceMgr = ResourceMgr.getInstance(this.masterAccessor.getLocale());
                // The resource text is the fallback. When the column maps to an ArtData field
                // (index above -1), the translator may replace it with the article type's own
                // label for that field.
                for (ArticleTableColumn articleTableColumn : values) {
                    BlockTextId textId = articleTableColumn.getDefaultText();
                    String defaultColumnName = resourceMgr.getText(textId);
                    if (articleTableColumn.getFieldIndex() > -1) {
                        defaultColumnName = t9n.getFieldName(articleTableColumn.getFieldIndex(), defaultColumnName);
                    }
                    info.updateColumnName(articleTableColumn, defaultColumnName);
                }
                return info;
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }
        return this.structureddataInfo;

    }

    /**
     * Parses a comma-separated list in which each entry is either a TokenEnum name or an
     * ArtData/AezData field name, and keeps the entry order. Unknown entries are skipped. A null
     * string or one of two characters or fewer yields an empty list, and then no delete column is
     * added either.
     */
    private static List<ArticleTableColumn> getVisibleColumns(String visibleColsStr, boolean enableDeleteColumn) {
        // sortier Kriterium und Sichtbarkeit spezifizieren
        List<ArticleTableColumn> visible = new ArrayList<ArticleTableColumn>();

        if (visibleColsStr != null && visibleColsStr.length() > 2) {
            Map<String, ArticleTableColumn> columnMap = new HashMap<String, ArticleTableColumn>();
            columnMap.put(ArtData.FIELDINFO[0].getField(), //
                    ArticleTableColumn.ARTICLE_KEY);
            columnMap.put(ArtData.FIELDINFO[7].getField(), //
                    ArticleTableColumn.ARTNAME);
            columnMap.put(ArtData.FIELDINFO[0].getField(), //
                    ArticleTableColumn.ARTICLE_KEY);
            columnMap.put(ArtData.FIELDINFO[1].getField(), //
                    ArticleTableColumn.CATALOGVARIANT);
            columnMap.put(ArtData.FIELDINFO[8].getField(), //
                    ArticleTableColumn.ARTINFO);
            columnMap.put(ArtData.FIELDINFO[9].getField(), //
                    ArticleTableColumn.ARTNUMBER);
            columnMap.put(ArtData.FIELDINFO[10].getField(), //
                    ArticleTableColumn.ORDERNUMBER);
            columnMap.put(ArtData.FIELDINFO[4].getField(), //
                    ArticleTableColumn.ARTICLETYPE);
            columnMap.put(ArtData.FIELDINFO[13].getField(), //
                    ArticleTableColumn.USERFIELD1);
            columnMap.put(ArtData.FIELDINFO[14].getField(), //
                    ArticleTableColumn.USERFIELD2);
            columnMap.put(ArtData.FIELDINFO[15].getField(), //
                    ArticleTableColumn.USERFIELD3);
            columnMap.put(ArtData.FIELDINFO[16].getField(), //
                    ArticleTableColumn.USERFIELD4);
            columnMap.put(ArtData.FIELDINFO[17].getField(), //
                    ArticleTableColumn.USERFIELD5);
            columnMap.put(ArtData.FIELDINFO[18].getField(), //
                    ArticleTableColumn.USERFIELD6);
            columnMap.put(ArtData.FIELDINFO[19].getField(), //
                    ArticleTableColumn.USERFIELD7);
            columnMap.put(ArtData.FIELDINFO[20].getField(), //
                    ArticleTableColumn.USERFIELD8);
            columnMap.put(ArtData.FIELDINFO[21].getField(), //
                    ArticleTableColumn.USERFIELD9);
            columnMap.put(ArtData.FIELDINFO[22].getField(), //
                    ArticleTableColumn.USERFIELD10);
            columnMap.put(AezData.FIELDINFO[9].getField(), //
                    ArticleTableColumn.AEZTMTC);

            Map<String, ArticleTableColumn> columnTokenMap = new HashMap<String, ArticleTableColumn>();
            columnTokenMap.put(TokenEnum.TOKEN_ART_VAR_GROUP.name(), ArticleTableColumn.VARIANT_GROUP);
            columnTokenMap.put(TokenEnum.TOKEN_ART_WP_FROM.name(), ArticleTableColumn.ART_WP_FROM);
            columnTokenMap.put(TokenEnum.TOKEN_ART_WP_TO.name(), ArticleTableColumn.ART_WP_TO);
            columnTokenMap.put(TokenEnum.TOKEN_ART_KEY.name(), ArticleTableColumn.ARTICLE_KEY);
            columnTokenMap.put(TokenEnum.TOKEN_ART_TYPE.name(), ArticleTableColumn.ARTICLETYPE);
            columnTokenMap.put(TokenEnum.TOKEN_ART_NUM.name(), ArticleTableColumn.ARTNUMBER);
            columnTokenMap.put(TokenEnum.TOKEN_ART_ORDER_NUM.name(), ArticleTableColumn.ORDERNUMBER);
            columnTokenMap.put(TokenEnum.TOKEN_ART_FLD1.name(), ArticleTableColumn.USERFIELD1);
            columnTokenMap.put(TokenEnum.TOKEN_ART_FLD2.name(), ArticleTableColumn.USERFIELD2);
            columnTokenMap.put(TokenEnum.TOKEN_ART_FLD3.name(), ArticleTableColumn.USERFIELD3);
            columnTokenMap.put(TokenEnum.TOKEN_ART_FLD4.name(), ArticleTableColumn.USERFIELD4);
            columnTokenMap.put(TokenEnum.TOKEN_ART_FLD5.name(), ArticleTableColumn.USERFIELD5);
            columnTokenMap.put(TokenEnum.TOKEN_ART_FLD6.name(), ArticleTableColumn.USERFIELD6);
            columnTokenMap.put(TokenEnum.TOKEN_ART_FLD7.name(), ArticleTableColumn.USERFIELD7);
            columnTokenMap.put(TokenEnum.TOKEN_ART_FLD8.name(), ArticleTableColumn.USERFIELD8);
            columnTokenMap.put(TokenEnum.TOKEN_ART_FLD9.name(), ArticleTableColumn.USERFIELD9);
            columnTokenMap.put(TokenEnum.TOKEN_ART_FLD10.name(), ArticleTableColumn.USERFIELD10);
            columnTokenMap.put(TokenEnum.TOKEN_ART_POS_NO.name(), ArticleTableColumn.ART_POS_NO);
            columnTokenMap.put(TokenEnum.TOKEN_ART_NAME.name(), ArticleTableColumn.ARTNAME);
            columnTokenMap.put(TokenEnum.TOKEN_ART_INFO.name(), ArticleTableColumn.ARTINFO);

            // A token is looked up first and a raw field name only when no token matches. For
            // example "TOKEN_ART_NAME,x" adds ARTNAME and drops "x" unless x is one of the mapped
            // field names.
            for (String v : StringTools.stringToArray(visibleColsStr, ",")) {
                TokenEnum tokenEnum = TokenEnum.getEnum(v);
                if (tokenEnum != null) {
                    ArticleTableColumn column = columnTokenMap.get(tokenEnum.name());
                    if (column != null) {
                        visible.add(column);
                    }
                } else {
                    ArticleTableColumn column = columnMap.get(v);
                    if (column != null) {
                        visible.add(column);
                    }
                }
            }
            // enable a extra delete column as last entry
            if (enableDeleteColumn) {
                // Placed after all parsed columns so the delete column is always last in this
                // mode.
                visible.add(ArticleTableColumn.DELETE);
            }
        }

        return visible;
    }

    /**
     * Fallback used in planning view mode when the configured column string yields nothing: name,
     * number and type, in that order.
     */
    private static List<ArticleTableColumn> getDefaultVisibleColumns() {
        // sortier Kriterium und Sichtbarkeit spezifizieren
        List<ArticleTableColumn> visible = new ArrayList<ArticleTableColumn>();
        visible.add(ArticleTableColumn.ARTNAME);
        visible.add(ArticleTableColumn.ARTNUMBER);
        visible.add(ArticleTableColumn.ARTICLETYPE);

        return visible;
    }

    /**
     * In planning view mode the columns come from the configured string, with the defaults as
     * fallback. Otherwise every ArticleTableColumn is shown, minus DELETE unless it is enabled. In
     * both modes the array is non-empty, which getInitialSorting relies on when it reads cols[0].
     */
    private ArticleTableColumn[] getVisibleColumns() {
        if (this.visibleColumns != null) {
            return visibleColumns;
        }
        if (initializationTO.isMpPlanningViewMode()) {
            // sortier Kriterium und Sichtbarkeit spezifizieren
            List<ArticleTableColumn> visible = new ArrayList<ArticleTableColumn>();
            visible.addAll(getVisibleColumns(this.visibleColsStr, this.enableDeleteColumn));
            if (visible.isEmpty()) {
                visible.addAll(getDefaultVisibleColumns());
            }
            visibleColumns = visible.toArray(new ArticleTableColumn[0]);
        } else {
            visibleColumns = this.enableDeleteColumn ? ArticleTableColumn.values()
                    : Arrays.stream(ArticleTableColumn.values())
                            .filter(column -> column != ArticleTableColumn.DELETE)
                            .toArray(ArticleTableColumn[]::new);
        }
        return visibleColumns;

    }

    /**
     * Joins the cached fixed columns and, when generic properties are enabled, one anonymous
     * column per configured property name. This is the same order convert2TO uses for its data
     * array, so the row fetchers and the loaded rows agree on column positions.
     */
    private IColumn[] getVisibleColumnsWithGeneralProperties() {
        List<IColumn> columns = new ArrayList<>();
        if (this.visibleColumns != null) {
            columns.addAll(Arrays.asList(this.visibleColumns));
        }
        if (showGenericProperties()) {
            List<String> generalProperties = getGeneralPropertiesColumns();
            for (String eachProperty : generalProperties) {
                // The anonymous column has only an id. A field index of -1 keeps the key fetchers
                // from reading it out of ArtData, and the null type and text mean it carries no
                // default header.
                columns.add(new IColumn() {

                    @Override
                    public boolean isValueNeededForVariableColumnNameResolution() {
                        return false;
                    }

                    @Override
                    public boolean isInvisibleDataColumn() {
                        return false;
                    }

                    @Override
                    public String getId() {
                        return eachProperty;
                    }

                    @Override
                    public int getFieldIndex() {
                        return -1;
                    }

                    @Override
                    public FieldTypeEnum getDefaultType() {
                        return null;
                    }

                    @Override
                    public BlockTextId getDefaultText() {
                        return null;
                    }
                });
            }
        }
        return columns.toArray(new IColumn[0]);
    }

    /**
     * Reads the info stored by the constructor, so any column change after construction is not
     * reflected here.
     */
    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        return new StructuredDataTOColumnValueProvider(structureddataInfo, masterAccessor.getLocale());
    }

    /**
     * Rows are keyed by two ints, artkeyi then artkavkeyi. Compressed rows put 0 in the second
     * slot.
     */
    @Override
    public int getRowKeyLength() {
        return 2;
    }

    /**
     * Parses the serialized key string written by convert2TO or by the fetchers' createRowObject
     * back into its int parts.
     */
    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        return StringTools.stringToIntArray(rowData.getKey());
    }

    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
        return preloadRowDatas(sortColumnId, false);
    }

    /**
     * Loads every assignment row for the given article keys and groups the rows by article key. An
     * empty list returns an empty map, but the cursor is still opened and closed. SqlTools splits
     * the keys into several IN clauses; each is run separately and merged into one ListMap.
     */
    public ListMap<ArtKeyObj, AezData> getArticleAssignments(List<ArtKeyObj> artKeys) throws ComoException {
        ListMap<ArtKeyObj, AezData> result = new ListMap<>();
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            if (artKeys.isEmpty()) {
                return result;
            }
            for (String inClause : SqlTools.getInClauses(artKeys, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class))) {
                QueryListMap<ArtKeyObj, AezData> query = new QueryListMap<>(DataHandler.parseSQL(new AezData(),
                        SELECT_ARTICLE_ASSIGNMENTS.replace("<ARTKEYS>", inClause)), ArtKeyObj.class, AezData.class,
                        sqlAcc);
                result.addAll(query.map());
            }
            return result;
        }
    }

    /**
     * noLimit true disables the list limit in key selection, search and SQL, and also the fixed
     * cap in the SQL fetchers. Any ComoException is rethrown as ComoRuntimeException, and the
     * cursor opened here closes on return.
     */
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId, boolean noLimit) {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);

            // A sort id that names no ArticleTableColumn is treated as a generic property column
            // of type STRING. For it, sortColumn stays null here and the default sort field is
            // used further down.
            IColumn tableColumn = ArticleTableColumn.getEnum(sortColumnId);
            ArticleTableRowFieldsEnum sortColumn = null;
            if (tableColumn == null) {
                tableColumn = new IColumn() {

                    @Override
                    public String getId() {
                        return sortColumnId;
                    }

                    @Override
                    public FieldTypeEnum getDefaultType() {
                        return FieldTypeEnum.STRING;
                    }

                    @Override
                    public BlockTextId getDefaultText() {
                        return null;
                    }

                    @Override
                    public boolean isValueNeededForVariableColumnNameResolution() {
                        return false;
                    }

                    @Override
                    public boolean isInvisibleDataColumn() {
                        return false;
                    }

                    @Override
                    public int getFieldIndex() {
                        return -1;
                    }
                };
            } else {
                sortColumn = translateEnum((ArticleTableColumn) tableColumn);
            }

            // Records the chosen sort column per user and table in a map held by the
            // initialization object. getInitialSorting later reads the same entry.
            this.initializationTO.getMapSortColToUser().put(lagoUser + "_" + this.initializationTO.getTableID(),
                    tableColumn);

            // direct search folder search
            if (this.searchFolderConfigTO != null && this.searchFolderConfigTO.criterias != null) {
                return searchFolderSearch(sqlAccess, dataSetLoader, tableColumn, noLimit);
            }

            // direct search item search
            if (this.initializationTO.getSearchItemData() != null) {
                return searchForSearchItem(sqlAccess, dataSetLoader, tableColumn, noLimit);
            }

            // direct search or group search?
            if (this.initializationTO.getThrKey() > 0 || this.initializationTO.getHirKey() > 0) {
                SearchfolderLoader searchFolder = new SearchfolderLoader(cursorFactory, masterAccessor, session);
                ArtKeyObj[] localArtKeys;
                if (this.initializationTO.getThrKey() != 0) {
                    localArtKeys = (ArtKeyObj[]) searchFolder.getGroupContentKeys(
                            this.initializationTO.getThreadingRequestID(),
                            new ThrKeyObj(this.initializationTO.getThrKey()), null);
                } else {
                    localArtKeys = (ArtKeyObj[]) searchFolder.getContentKeys(
                            new HirKeyObj(this.initializationTO.getHirKey(), 0), kavs, null);
                }
                // The validator sees the raw group or folder content before variant filtering and
                // the limit.
                if (articleKeysValidator != null) {
                    localArtKeys = articleKeysValidator.apply(sqlAccess, localArtKeys);
                }
                artKeys = Arrays.asList(localArtKeys);
            }

            if (!artKeys.isEmpty()) {
                List<ArtKeyObj> artKeysKavMatch = new ArrayList<>();
                Set<Integer> artkeyis = new HashSet<>();
                for (ArtKeyObj p : this.artKeys) {
                    // With no variants configured every key matches. Otherwise the key's variant
                    // must equal one of kavs.
                    boolean matchFound = kavs == null || kavs.length == 0
                            || Arrays.stream(kavs).anyMatch(k -> p.getArtkavkeyi() == k.getKavkeyi());
                    // Only the first key per artkeyi is taken, until the limit is reached. For
                    // example (5,1),(5,2),(6,1) with kavs {1,2} yields (5,1),(6,1). If
                    // customListLimit is zero or negative and noLimit is false, no key qualifies
                    // at all.
                    if (matchFound && (noLimit || customListLimit > 0 && artKeysKavMatch.size() < customListLimit)
                            && !artkeyis.contains(p.getArtkeyi())) {
                        artKeysKavMatch.add(p);
                        artkeyis.add(p.getArtkeyi());
                    }
                    // Stops scanning as soon as the limit is filled, so later keys are never
                    // looked at.
                    if (!noLimit && customListLimit > 0 && artKeysKavMatch.size() >= customListLimit) {
                        break;
                    }
                }
                ArtData[] localArtData = dataSetLoader.loadAll(artKeysKavMatch.toArray(new ArtKeyObj[0]),
                        ArtData.class);

                // Drops articles whose type the user may not see. The total below therefore counts
                // only rows the user will actually get.
                localArtData = filterVisible(localArtData);

                totalNumberOfPreload = localArtData.length;
                List<IEntryKey> keys = new ArrayList<IEntryKey>();
                for (ArtData eachArtData : localArtData) {
                    keys.add(new DefaultEntryKey(new int[] { eachArtData.getArtkeyi(), eachArtData.getArtkavkeyi() }));
                }
                // Must run before the iterator is built. It fills article2ArticleTOMap, which the
                // key fetchers share and read for sort values not stored in ArtData.
                loadRowDatas(keys);

                return new ArticleKeyIterator(localArtData,
                        this.compressed
                                ? new CompressedArticleKeyFetcher(tableColumn, getVisibleColumnsWithGeneralProperties(),
                                        article2ArticleTOMap)
                                : new FlatArticleKeyFetcher(tableColumn, getVisibleColumnsWithGeneralProperties(),
                                        article2ArticleTOMap));
            }
            // Reached only when no explicit or group keys exist. Articles are found through their
            // assignments to the given projects.
            if (this.initializationTO.getProKeys() != null && this.initializationTO.getProKeys().length > 0) {
                int[] prokeyis = this.initializationTO.getProKeys();
                ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(sqlAccess);

                List<ProKeyObj> proKeys = new ArrayList<ProKeyObj>();

                // Pairs each project key with the variant key at the same position, so the variant
                // key array must be at least as long as the project key array or this indexing
                // throws.
                for (int i = 0; i < prokeyis.length; i++) {
                    proKeys.add(new ProKeyObj(prokeyis[i], kavs[i].getKavkeyi()));
                }
                AezKeyObj[] aezKeys = aezLoader
                        .getAssignmentKeys(proKeys.toArray(new ProKeyObj[proKeys.size()]));
                List<ArtKeyObj> articleKeys = new ArrayList<ArtKeyObj>();
                for (AezKeyObj aez : aezKeys) {
                    ArtKeyObj artKey = new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi());
                    // An article assigned several times appears only once in the key list. The
                    // assignment rows themselves stay separate in aezKeys.
                    if (!articleKeys.contains(artKey)) {
                        articleKeys.add(artKey);
                    }
                }

                artData = dataSetLoader.loadAll(articleKeys.toArray(new ArtKeyObj[articleKeys.size()]),
                        ArtData.class);
                artData = filterVisible(artData);
                totalNumberOfPreload = artData.length;
                articleElementAssignments = dataSetLoader.loadAll(aezKeys, AezData.class);

                List<AezArtData> aezArtData = new ArrayList<>();

                // Builds one pair for every matching assignment. An article with three assignments
                // gives three rows in the iterator.
                for (ArtData a : artData) {
                    for (AezData aez : articleElementAssignments) {
                        if (a.getArtkeyi() == aez.getAezartkeyi() && aez.getAezkavkeyi() == a.getArtkavkeyi()) {
                            aezArtData.add(new AezArtData(a, aez));
                        }
                    }
                }
                aezData = aezArtData;

                List<IEntryKey> keys = new ArrayList<IEntryKey>();
                for (ArtData eachArtData : artData) {
                    keys.add(new DefaultEntryKey(new int[] { eachArtData.getArtkeyi(), eachArtData.getArtkavkeyi() }));
                }
                // Loads ArticleTOs for the distinct articles. loadRowDatas then copies the
                // assignment data from aezData onto them.
                loadRowDatas(keys);

                return new ArticleKeyIterator(aezArtData.toArray(new AezArtData[0]),
                        this.compressed
                                ? new CompressedArticleKeyFetcher(tableColumn, getVisibleColumnsWithGeneralProperties(),
                                        article2ArticleTOMap)
                                : new FlatArticleKeyFetcher(tableColumn, getVisibleColumnsWithGeneralProperties(),
                                        article2ArticleTOMap));
            }

            // Neither a known sort column nor any key source was given, so the table's default
            // column decides the SQL sort field.
            if (sortColumn == null) {
                ArticleTableColumn defaultSortColumn = ArticleTableColumn.getDefaultColumn();
                sortColumn = translateEnum(defaultSortColumn);
            }

            // This uses a filtersort columnkey to sort
            String sqlCmd = getSqlCmd(sortColumn, getVisibleArticleTypes(), noLimit ? -1 : customListLimit);

            // Counts with a COUNT query that drops the limit, so the total may exceed the number
            // of rows the iterator returns.
            totalNumberOfPreload = getTotalNumberOfPreload(sqlCmd);

            // The iterator opens its own cursor from the factory and runs the command itself,
            // independent of the cursor this method closes.
            SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> dataFetcher = this.compressed
                    ? new CompressedArticleFetcher(tableColumn, getVisibleColumnsWithGeneralProperties(), noLimit)
                    : new FlatArticleFetcher(tableColumn, getVisibleColumnsWithGeneralProperties(), noLimit);

            return new SqlCmdAutoCloseableIterator<StructuredDataTO>(dataFetcher, cursorFactory, sqlCmd);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Runs the single search item against the optional catalog (0 means none) and the configured
     * variants. The key pipeline is then the same as the other key-based paths, and it also loads
     * assignments so the rows can show assignment data.
     */
    private Iterator<StructuredDataTO> searchForSearchItem(SQLAccess sqlAccess, DataSetLoader dataSetLoader,
            IColumn tableColumn, boolean noLimit) throws ComoException {
        ArtKeyObj[] articleKeys = SearchHelper.getArticleResult(sqlAccess,
                this.initializationTO.getCatalogKey() != 0 ? new KatKeyObj(this.initializationTO.getCatalogKey())
                        : null,
                IntStream.of(this.initializationTO.getVariantKeys()).mapToObj(KavKeyObj::new)
                        .toArray(KavKeyObj[]::new),
                noLimit ? -1 : customListLimit,
                masterAccessor.getRightsChecker(),
                new ArrayList<>(List.of(initializationTO.getSearchItemData())));
        if (articleKeysValidator != null) {
            articleKeys = articleKeysValidator.apply(sqlAccess, articleKeys);
        }

        ArtData[] localArtData = dataSetLoader.loadAll(articleKeys, ArtData.class);

        artData = filterVisible(localArtData);

        totalNumberOfPreload = artData.length;

        // Assignments are fetched only for the articles that survived the visibility filter, which
        // keeps the IN lists as small as the final result.
        List<ArtKeyObj> loadedArtKeys = Arrays.stream(artData).map(ArtData::createKeyObj).toList();
        ListMap<ArtKeyObj, AezData> articleAssignments = getArticleAssignments(loadedArtKeys);
        List<AezArtData> aezArtData = new ArrayList<>();
        // Each article is paired with each of its own assignments. The key check repeats the
        // grouping key and guards against rows filed under another key.
        for (ArtData a : artData) {
            for (AezData aez : articleAssignments.get(a.createKeyObj())) {
                if (a.getArtkeyi() == aez.getAezartkeyi() && aez.getAezkavkeyi() == a.getArtkavkeyi()) {
                    aezArtData.add(new AezArtData(a, aez));
                }
            }
        }
        aezData = aezArtData;

        List<IEntryKey> keys = new ArrayList<IEntryKey>();
        for (ArtData eachArtData : artData) {
            keys.add(new DefaultEntryKey(new int[] { eachArtData.getArtkeyi(), eachArtData.getArtkavkeyi() }));
        }
        loadRowDatas(keys);

        return new ArticleKeyIterator(artData,
                this.compressed
                        ? new CompressedArticleKeyFetcher(tableColumn, getVisibleColumnsWithGeneralProperties(),
                                article2ArticleTOMap)
                        : new FlatArticleKeyFetcher(tableColumn, getVisibleColumnsWithGeneralProperties(),
                                article2ArticleTOMap));
    }

    /**
     * Resolves the folder's article keys, applies the validator and the visibility filter, loads
     * the ArticleTOs into the shared map, and returns a key iterator over the remaining articles.
     */
    private Iterator<StructuredDataTO> searchFolderSearch(SQLAccess sqlAccess, DataSetLoader dataSetLoader,
            IColumn tableColumn, boolean noLimit) throws ComoException {
        KtyKeyObj ktyKeyObj = new KtyKeyObj(0);
        // A catalog type key is passed only for the article-folder destination type. All other
        // folders search with key 0.
        if (this.searchFolderConfigTO.hirdestinationtype == HirDestinationTypeEnum.DEST_PIM_FIND_ARTICLE_FOLDER.value) {
            ktyKeyObj = new KtyKeyObj(this.searchFolderConfigTO.ktykey);
        }

        ArtKeyObj[] articleKeys = getArticleKeysForSearchfolder(sqlAccess, ktyKeyObj, noLimit);
        if (articleKeysValidator != null) {
            articleKeys = articleKeysValidator.apply(sqlAccess, articleKeys);
        }
        ArtData[] localArtData = dataSetLoader.loadAll(articleKeys, ArtData.class);
        localArtData = filterVisible(localArtData);

        totalNumberOfPreload = localArtData.length;
        List<IEntryKey> keys = new ArrayList<IEntryKey>();
        for (ArtData eachArtData : localArtData) {
            keys.add(new DefaultEntryKey(new int[] { eachArtData.getArtkeyi(), eachArtData.getArtkavkeyi() }));
        }
        loadRowDatas(keys);

        return new ArticleKeyIterator(localArtData,
                this.compressed
                        ? new CompressedArticleKeyFetcher(tableColumn, getVisibleColumnsWithGeneralProperties(),
                                article2ArticleTOMap)
                        : new FlatArticleKeyFetcher(tableColumn, getVisibleColumnsWithGeneralProperties(),
                                article2ArticleTOMap));
    }

    /**
     * Decodes the folder's stored search and runs it with the loader's variants, deletion setting
     * and limit. When a parent folder is configured, its search runs too and the child keys are
     * reduced to those also found by the parent.
     */
    private ArtKeyObj[] getArticleKeysForSearchfolder(SQLAccess sqlAccess, KtyKeyObj ktyKeyObj, boolean noLimit)
            throws ComoException {
        SearchConfig searchConfig = SearchfolderSerialisation.decode(this.searchFolderConfigTO);

        ArticleSearchParams params = new ArticleSearchParams(sqlAccess, searchConfig, null, kavs,
                this.hideDeletedArticles, this.searchFolderConfigTO.ignorecase, null,
                masterAccessor.getRightsChecker(), noLimit ? -1 : customListLimit, ktyKeyObj);
        ArtKeyObj[] articleKeys = SearchHelper.getArticleResult(params);
        if (parentSearchFolderConfigTO != null) {
            SearchConfig parentSearchConfig = SearchfolderSerialisation.decode(this.parentSearchFolderConfigTO);
            ArticleSearchParams parentParams = new ArticleSearchParams(sqlAccess, parentSearchConfig, null, kavs,
                    this.hideDeletedArticles, this.parentSearchFolderConfigTO.ignorecase, null,
                    masterAccessor.getRightsChecker(), noLimit ? -1 : customListLimit, ktyKeyObj);
            ArtKeyObj[] parentArticleKeys = SearchHelper.getArticleResult(parentParams);
            Set<ArtKeyObj> parentArticleKeySet = new HashSet<>(Arrays.asList(parentArticleKeys));
            // Keeps child order. For example child [A,B,C] and parent {B,C,D} give [B,C]. The
            // limit applies to each search separately before this intersection.
            articleKeys = Arrays.stream(articleKeys).filter(parentArticleKeySet::contains)
                    .toArray(ArtKeyObj[]::new);
        }
        return articleKeys;
    }

    /**
     * A null answer from the rights checker is passed through, and getSqlCmd then adds no type
     * restriction at all. Otherwise the result keeps the catalog type's article types, in
     * master-data order, that are also in the visible set. A missing catalog type gives an empty
     * array.
     */
    private AtyKeyObj[] getVisibleArticleTypes() throws ComoException {
        AtyKeyObj[] visibleArticleTypeArr = masterAccessor.getRightsChecker().createArticleRightsChecker()
                .getVisibleArticleTypes(true);
        if (visibleArticleTypeArr == null) {
            return visibleArticleTypeArr;
        }

        // An empty rights array becomes an empty set, so every catalog article type is filtered
        // out below.
        Set<AtyKeyObj> visibleArticleTypes = visibleArticleTypeArr.length != 0
                ? Set.of(visibleArticleTypeArr)
                : Collections.emptySet();

        KtyKeyObj ktyKey = getKtyKey();
        if (ktyKey == null) {
            return new AtyKeyObj[0];
        }

        return masterAccessor.getMasterDataAccessor().getArticleTypes(ktyKey).getArticleTypes().stream()
                .map(ArticleType::getArticleTypeDataKey)
                .filter(visibleArticleTypes::contains)
                .toArray(AtyKeyObj[]::new);
    }

    /**
     * Runs the derived COUNT statement on its own cursor and returns the first column of the first
     * row, or 0 when nothing is fetched. A failure is logged and rethrown.
     */
    private int getTotalNumberOfPreload(String selectSqlCmd) throws ComoException {
        int result = 0;
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            String sqlCmd = adjustSQLForCount(selectSqlCmd);
            sqlAcc.compile(sqlCmd);
            sqlAcc.execute();
            if (sqlAcc.fetch()) {
                result = sqlAcc.getLongValue(0);
            }
            sqlAcc.endSelect();
        } catch (ComoException e) {
            Logger.APPLICATION.error("Adjusting SQL for count failed.", e);
            throw e;
        }
        return result;
    }

    /**
     * Turns a generated select into a count by textual surgery on the first upper-case FROM, LIMIT
     * or AND ROWNUM, and ORDER BY. The input must contain FROM, since a missing FROM gives index
     * -1 and substring throws. Example: "SELECT a FROM art WHERE x ORDER BY a LIMIT 50" becomes
     * "SELECT COUNT(*) FROM art WHERE x ".
     */
    public static String adjustSQLForCount(String selectSqlCmd) {
        // use basis form
        int pos = selectSqlCmd.indexOf("FROM");
        // Everything before the first FROM is replaced, so for a wrapped "SELECT * FROM ( ... )
        // tmp1" the outer FROM is the one kept.
        String sqlCmd = "SELECT COUNT(*) " + selectSqlCmd.substring(pos);

        // remove limit statement
        pos = sqlCmd.indexOf("LIMIT");
        // The PostgreSQL form ends in LIMIT and the Oracle form uses AND ROWNUM, so cutting at
        // whichever appears drops the limit and anything after it.
        if (pos != -1) {
            sqlCmd = sqlCmd.substring(0, pos);
        } else {
            pos = sqlCmd.indexOf("AND ROWNUM");
            if (pos != -1) {
                sqlCmd = sqlCmd.substring(0, pos);
            }
        }

        // remove order by statemnet
        pos = sqlCmd.indexOf("ORDER BY");
        if (pos != -1) {
            sqlCmd = sqlCmd.substring(0, pos);
        }

        // The check uses the original select, and a space-prefixed match is preferred so the
        // replacement lands on the same occurrence the check found.
        if (selectSqlCmd.contains(" GROUP BY")) {
            sqlCmd = StringTools.searchAndReplace(sqlCmd, " GROUP BY", " ) temp GROUP BY");
        } else if (selectSqlCmd.contains("GROUP BY")) {
            sqlCmd = StringTools.searchAndReplace(sqlCmd, "GROUP BY", " ) temp GROUP BY");
        }

        return sqlCmd;
    }

    /**
     * Keeps clones of the rows whose article type the user may see, caching the decision per type
     * in atyVisible. With onePerArticle set, Set.add returns false for a repeated artkeyi, so
     * (5,1),(5,2) keeps only (5,1). Input order is preserved.
     */
    public ArtData[] filterVisible(ArtData[] artData) {
        List<ArtData> visible = new ArrayList<ArtData>();
        Set<Integer> selectedArtKeys = new HashSet<>();
        final ArticleRightsChecker artChecker = this.masterAccessor.getRightsChecker().createArticleRightsChecker();
        for (ArtData a : artData) {
            AtyKeyObj atyKey = new AtyKeyObj(a.getArtatykeyi());
            Boolean isVisible = atyVisible != null ? atyVisible.get(atyKey) : null;
            if (isVisible == null && atyVisible != null) {
                isVisible = artChecker.maySee(atyKey);
                atyVisible.put(atyKey, isVisible);
            }
            // The rights check comes first, so a hidden first variant does not block a later
            // visible variant of the same article.
            if (Boolean.TRUE.equals(isVisible)
                    && (!onePerArticle || selectedArtKeys.add(a.getArtkeyi()))) {
                visible.add(a.clone());
            }
        }
        return visible.toArray(new ArtData[visible.size()]);
    }

    /**
     * Builds the catalog article query sorted by the chosen field, restricted to the configured
     * article type and the visible types, and limited for Oracle or PostgreSQL. Other database
     * vendors throw UnsupportedOperationException. The limit applies only when it is positive.
     */
    private String getSqlCmd(ArticleTableRowFieldsEnum sortColumn, AtyKeyObj[] visibleAty, int limit)
            throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            SortItemData additionalField = new SortItemData();
            additionalField.setField(sortColumn.sortArtFieldId);

            ArticleFilterSQL sqlCreator = new ArticleFilterSQL(WhereClauseGenerator.isOracle(sqlAccess),
                    sqlAccess.getDb().getUpperFunc());

            List<SearchItemData> searchItems = new ArrayList<SearchItemData>();
            // A positive article type key adds an equality item on artatykeyi. It comes first, so
            // the visible-type clause below must be joined with AND.
            if (this.initializationTO.getAtyKey() > 0) {
                searchItems.add(SearchItemDataExt.create("art", "artatykeyi", (short) 1,
                        this.initializationTO.getAtyKey(), 0));
            }
            // Null means no type restriction. A non-null array always adds a clause, even when it
            // is empty.
            if (visibleAty != null) {
                InClauseCreator in = new InClauseCreator("artatykeyi");
                for (AtyKeyObj atyKey : visibleAty) {
                    in.addkey(atyKey);
                }
                String visibleAtyClause = in.getClause();
                if (!searchItems.isEmpty()) {
                    visibleAtyClause = " AND " + visibleAtyClause;
                }
                searchItems.add(SearchItemDataExt.create(visibleAtyClause));
            }

            KatKeyObj catalogKey = new KatKeyObj(this.initializationTO.getCatalogKey());
            KavKeyObj[] kavKeys = this.kavs;

            // The compressed form returns one row per article (artkeyi plus sort value), which is
            // why CompressedArticleFetcher reads columns 0 and 1.
            if (this.compressed) {
                String command = sqlCreator.getSQLStringForCompression(catalogKey, kavKeys, null, additionalField,
                        hideDeletedArticles, searchItems.toArray(new SearchItemData[0]));

                // Both vendors wrap the query in a subselect so the limit applies to the finished
                // result: ROWNUM on Oracle, LIMIT on PostgreSQL.
                if (sqlAccess.getDb().getVendor().equals(DbVendor.ORACLE)) {
                    // compressed is artkey, sortcolumn
                    command = "SELECT * FROM ( " + command + " ) tmp1";
                    if (limit > 0) {
                        command += " WHERE ROWNUM <= " + limit;
                    }
                } else if (sqlAccess.getDb().getVendor().equals(DbVendor.POSTGRES)) {
                    command = "SELECT * FROM ( " + command + " ) tmp1";
                    if (limit > 0) {
                        command += " LIMIT " + limit;
                    }
                } else {
                    throw new UnsupportedOperationException("Unsupported for database vendor "
                            + sqlAccess.getDb().getVendor());
                }
                return command;
            }
            String command = sqlCreator.getSQLString(catalogKey, kavKeys, null, additionalField, hideDeletedArticles,
                    searchItems.toArray(new SearchItemData[0]), null, null);

            // The uncompressed layout matches FlatArticleFetcher, which reads the keys from
            // columns 0 and 1 and the sort value from column 2. On Oracle the ROWNUM condition
            // must come before ORDER BY; on PostgreSQL LIMIT must follow it.
            if (sqlAccess.getDb().getVendor().equals(DbVendor.ORACLE)) {
                // Achtung: uncompressed is artkeyi, artkavkeyi, sortcolumn
                if (limit > 0) {
                    command += " AND ROWNUM <= " + limit;
                }
                command += " ORDER BY artkeyi DESC";
            } else if (sqlAccess.getDb().getVendor().equals(DbVendor.POSTGRES)) {
                command += " ORDER BY artkeyi DESC";
                if (limit > 0) {
                    command += " LIMIT " + limit;
                }
            } else {
                throw new UnsupportedOperationException("Unsupported for database vendor "
                        + sqlAccess.getDb().getVendor());
            }
            return command;
        }
    }

    /**
     * Loads full ArticleTOs for the given two-part keys, attaches assignment data and general
     * properties, and converts each to a row using the cached visible columns. As a side effect it
     * replaces the shared article2ArticleTOMap with exactly these articles, so a later call for
     * another page changes what the key fetchers can resolve.
     */
    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            // The map is cleared before loading, so after this call it never holds articles from
            // an earlier call.
            article2ArticleTOMap.clear();
            List<ArtKeyObj> articleKeys = new ArrayList<>();
            for (IEntryKey entryKey : entryKeys) {
                articleKeys.add(new ArtKeyObj(entryKey.getKeyPart(0), entryKey.getKeyPart(1)));
            }
            ArticlesLoader loader = new ArticlesLoader(sqlAccess, masterAccessor);
            ArticleTO[] articles = loader.getArticles(articleKeys.toArray(new ArtKeyObj[articleKeys.size()]), null);

            // When assignment pairs exist, articles are first narrowed to those with an
            // assignment, and then the fields of every matching pair are copied on. If several
            // pairs match one article, the last one wins.
            if (aezData != null && !aezData.isEmpty()) {
                articles = filterArticleTOs(articles);
                for (ArticleTO a : articles) {
                    for (AezArtData aezArt : aezData) {
                        if (aezArt.artData.getArtkeyi() == a.getArticleKey()
                                && aezArt.artData.getArtkavkeyi() == a.getVariantKey()) {
                            a.setAezNums(aezArt.aezData.getAeznums());
                            a.setAezTreatmentType(aezArt.aezData.getAeztmtc());
                        }
                    }
                }
            }

            // load the general properties of each article
            if (!getGeneralPropertiesColumns().isEmpty() && placeholderDataProvider != null) {
                // Properties are read one article at a time with a separate query each, and only
                // when property columns are configured and a placeholder provider was given.
                for (ArticleTO a : articles) {
                    Map<String, String> properties = getArticleGeneralProperties(sqlAccess, a);
                    if (properties != null) {
                        a.setGeneralProperties(properties);
                    }
                }
            }

            List<StructuredDataTO> items = new ArrayList<>();
            List<String> generalPropertiesColumns = getGeneralPropertiesColumns();
            for (ArticleTO a : articles) {
                items.add(convert2TO(a, this.visibleColumns, this.showArticleTypeImportKey, generalPropertiesColumns));
                // Keyed by the same (artkeyi, artkavkeyi) pair the key fetchers build from
                // ArtData, so the lookups there match.
                article2ArticleTOMap.put(new ArtKeyObj(a.getArticleKey(), a.getVariantKey()), a);
            }

            return items;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Maps each property type assigned to the article's type, by its name, to the article's stored
     * value, or to "" when the article has no value for it. A missing property type accessor logs
     * and returns an empty map; a property without a type is logged and skipped.
     */
    private Map<String, String> getArticleGeneralProperties(SQLAccess sqlAccess, ArticleTO a) throws ComoException {
        Map<String, String> retList = new HashMap<String, String>();
        FtyKeyObj[] properties = masterAccessor.getMasterDataAccessor().getAssignedProperties(
                new AtyKeyObj(a.getArticleType()));
        PropertyTypeAccessor pt = masterAccessor.getMasterDataAccessor()
                .getPropertyTypes(new KtyKeyObj(a.getCatalogTypeKey()));
        if (pt == null) {
            Logger.APPLICATION.error("PropertyTypeAccessor is null for aticleTO: " + a);
            return retList;
        }
        PropertyLoader loader = new PropertyLoader(sqlAccess);

        // Loads all property rows of this one article and indexes them by property type key, so
        // each assigned type is a map lookup instead of a scan.
        List<AflData> properyValues = loader.getProperties(List.of(new ArtKeyObj(a.getArticleKey(), a
                .getVariantKey())));
        Map<Integer, AflData> mapFty2Afl = new HashMap<>();
        for (AflData afl : properyValues) {
            mapFty2Afl.put(afl.getAflftykeyi(), afl);
        }

        for (FtyKeyObj property : properties) {
            PropertyType p = pt.getPropertyType(property);
            if (p == null) {
                Logger.APPLICATION.error("PropertyType is null for property: " + property);
            } else {
                AflData propertyValue = mapFty2Afl.get(property.getFtykeyi());
                retList.put(p.getPropertyTypeData().getFtybezc(), propertyValue != null ? propertyValue.getAflfldc()
                        : "");
            }
        }

        return retList;
    }

    /**
     * Applies only to project-assignment results without explicit article keys. It keeps the
     * articles that match some assignment pair, and in every other case returns the input
     * unchanged.
     */
    private ArticleTO[] filterArticleTOs(ArticleTO[] articles) {
        if ((this.initializationTO.getProKeys() != null && this.initializationTO.getProKeys().length > 0)
                && aezData != null && !aezData.isEmpty()) {
            if (this.initializationTO.getArticleKeys() == null || this.initializationTO.getArticleKeys().isEmpty()) {
                Set<ArticleTO> filteredArticles = new HashSet<ArticleTO>();
                for (AezArtData aezArt : aezData) {
                    Set<ArticleTO> matchingArticles = Arrays.stream(articles).filter(
                            articleTO -> articleTO.getArticleKey() == aezArt.aezData.getAezartkeyi()
                                    && articleTO.getVariantKey() == aezArt.aezData.getAezkavkeyi()).collect(
                            Collectors.toSet());
                    filteredArticles.addAll(matchingArticles);
                }
                // The result comes from a HashSet, so the article order is not the input order and
                // equal ArticleTOs collapse.
                return filteredArticles.toArray(ArticleTO[]::new);
            }
        }
        return articles;
    }

    /**
     * Computed once and then cached. It prefers the sort column recorded for this user and table
     * by preloadRowDatas and otherwise takes the first visible column.
     */
    @Override
    public SortKey getInitialSorting() {
        if (sortKey == null) {
            IColumn sortCol = this.initializationTO.getMapSortColToUser().get(
                    lagoUser + "_" + this.initializationTO.getTableID());
            if (sortCol != null) {
                sortKey = new IDataLoader.SortKey(sortCol.getId(), false);
            } else {
                ArticleTableColumn[] cols = getVisibleColumns();
                sortKey = new IDataLoader.SortKey(cols[0].getId(), false);
            }
        }

        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Returns null for every column and direction; this loader supplies no comparator.
     */
    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        return null;
    }

    /**
     * Maps a table column to the field used for SQL sorting. Both order number columns share one
     * field, and columns without a mapping, such as the variant group or assignment columns, fall
     * to ArtSortKeyNone.
     */
    private ArticleTableRowFieldsEnum translateEnum(ArticleTableColumn tableColumn) {
        ArticleTableRowFieldsEnum sortColumn;
        switch (tableColumn) {
        case ARTICLE_KEY:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyID;
            break;
        case CATALOGVARIANT:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyVariantTypeKey;
            break;
        case USERFIELD1:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyUserfield1;
            break;
        case USERFIELD2:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyUserfield2;
            break;
        case USERFIELD3:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyUserfield3;
            break;
        case USERFIELD4:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyUserfield4;
            break;
        case USERFIELD5:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyUserfield5;
            break;
        case USERFIELD6:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyUserfield6;
            break;
        case USERFIELD7:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyUserfield7;
            break;
        case USERFIELD8:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyUserfield8;
            break;
        case USERFIELD9:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyUserfield9;
            break;
        case USERFIELD10:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyUserfield10;
            break;
        case ARTICLETYPE:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyArticleType;
            break;
        case ARTNUMBER:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyArticleNumber;
            break;
        case CATALOG:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyCatalogName;
            break;
        case DELETIONSTATUS:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyDeletionStatus;
            break;
        case DEPARTMENT_NAME:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyDepartmentName;
            break;
        case ARTINFO:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyInfo;
            break;
        case MODIFICATIONDATE:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyLastChange;
            break;
        case ARTNAME:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyName;
            break;
        case ORDERNUMBER:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyOrderNumber;
            break;
        case ORDERNUMBER_LIST:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyOrderNumber;
            break;
        case VALIDFROM:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyValidFrom;
            break;
        case VALIDTO:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyValidTo;
            break;
        default:
            sortColumn = ArticleTableRowFieldsEnum.ArtSortKeyNone;
            break;
        }
        return sortColumn;
    }

    /**
     * Compares by id, so any IColumn carrying the article key column's id counts, not just the
     * enum constant.
     */
    @SuppressWarnings("deprecation")
    private static boolean isArticleKeySortColumn(IColumn sortColumn) {
        return sortColumn != null && ArticleTableColumn.ARTICLE_KEY.getId().equals(sortColumn.getId());
    }

    /**
     * Returns the sort column's value from the current result row, or "" when that value is null.
     * When the article key is the sort column, or the row has too few columns, the article key is
     * returned as text instead.
     */
    @SuppressWarnings("deprecation")
    private static String getSortValue(SQLAccess sqlAccess, int sortValueColumnIndex, int artkeyi, IColumn sortColumn)
            throws ComoException {
        if (!isArticleKeySortColumn(sortColumn) && sqlAccess.getColumnCount() > sortValueColumnIndex) {
            String sortValue = Converter.asString(FieldTools.fetchEntryField(sqlAccess, sortValueColumnIndex));
            return sortValue == null ? "" : sortValue;
        }
        return Integer.toString(artkeyi);
    }

    /**
     * Resolves the article type of the initialization object within the catalog's catalog type. An
     * unknown or zero type key falls back to the first root entry, which requires the hierarchy to
     * have at least one root. Null is returned only when the catalog type is missing.
     */
    private ArticleType getArticleType() throws ComoException {
        KtyKeyObj ktyKey = getKtyKey();

        IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
        CatalogType catalogType = masterDataAccessor.getCatalogType(ktyKey);
        if (catalogType == null) {
            Logger.APPLICATION.error("The catalog type can not be found.");
            return null;
        }
        ArticleTypeHierarchyAccessor atyAccessor = masterDataAccessor.getArticleTypes(catalogType.getCatalogTypeDataKey());

        ArticleType articleType = atyAccessor.getArticleType(new AtyKeyObj(initializationTO.getAtyKey()));
        if (articleType == null) {
            articleType = atyAccessor.getRootEntries()[0];
        }
        return articleType;
    }

    /**
     * Looks up the catalog type key for the initialization object's catalog key, on a cursor of
     * its own. Callers treat a null result as no catalog type.
     */
    private KtyKeyObj getKtyKey() throws ComoException {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            return DataSetUtils
                    .selectRow(KtyKeyObj.class)
                    .bind(new KatData.Builder().setKatkeyi(initializationTO.getCatalogKey()).build())
                    .bind(KtyData.class)
                    .execute(sqlAccess);
        }
    }

    /**
     * Builds a full row: the serialized (artkeyi, artkavkeyi) key, one string per visible column
     * in the given order, then one per general property column, plus the ArticleTO as attachment.
     * Example: 3 visible columns and 2 properties give an array of 5.
     */
    public static StructuredDataTO convert2TO(ArticleTO articleTO, ArticleTableColumn[] visibleColumns,
            boolean showArticleTypeImportKey, List<String> generalPropertiesColumns) {
        StructuredDataTO to = new StructuredDataTO();
        to.setKey(new DataSetEntryKey(new ArtKeyObj(articleTO.getArticleKey(), articleTO.getVariantKey()))
                .serialize());

        int generalPropertiesCount = generalPropertiesColumns == null ? 0 : generalPropertiesColumns.size();
        String[] columnData = new String[visibleColumns.length + generalPropertiesCount];
        for (int i = 0; i < visibleColumns.length; i++) {
            columnData[i] = getColumnValue(articleTO, visibleColumns[i], showArticleTypeImportKey);
        }
        appendGeneralProperties(articleTO, generalPropertiesColumns, columnData, visibleColumns.length);
        to.setColumnData(columnData);
        to.setAttachment(articleTO);
        // Any status other than Active marks the row as deleted.
        to.setDeleted(articleTO.getDeletionStatus() != ArticleDeletionStatusEnum.Active.value);
        return to;
    }

    /**
     * Returns the ArticleTO value for one column. Columns with no case here, and the delete
     * column, give "".
     */
    private static String getColumnValue(ArticleTO articleTO, ArticleTableColumn column,
            boolean showArticleTypeImportKey) {
        final String s;
        switch (column) {
        case ARTICLE_KEY:
            s = Integer.toString(articleTO.getArticleKey());
            break;
        case CATALOGVARIANT:
            s = articleTO.getVariantStr();
            break;
        case USERFIELD1:
            s = articleTO.getUserfield1();
            break;
        case USERFIELD2:
            s = articleTO.getUserfield2();
            break;
        case USERFIELD3:
            s = articleTO.getUserfield3();
            break;
        case USERFIELD4:
            s = articleTO.getUserfield4();
            break;
        case USERFIELD5:
            s = articleTO.getUserfield5();
            break;
        case USERFIELD6:
            s = articleTO.getUserfield6();
            break;
        case USERFIELD7:
            s = articleTO.getUserfield7();
            break;
        case USERFIELD8:
            s = articleTO.getUserfield8();
            break;
        case USERFIELD9:
            s = articleTO.getUserfield9();
            break;
        case USERFIELD10:
            s = articleTO.getUserfield10();
            break;
        case ARTICLETYPE:
            s = getArticleTypeName(articleTO, showArticleTypeImportKey);
            break;
        case ARTNUMBER:
            s = articleTO.getArticleNumber();
            break;
        case CATALOG:
            s = articleTO.getCatalogName();
            break;
        case DELETIONSTATUS:
            s = articleTO.getDeletionStatusStr();
            break;
        case DEPARTMENT_NAME:
            s = articleTO.getDepartmentName();
            break;
        case ARTINFO:
            s = articleTO.getInfo();
            break;
        case MODIFICATIONDATE:
            s = articleTO.getLastChange();
            break;
        case ARTNAME:
            s = articleTO.getArticleName();
            break;
        case ORDERNUMBER:
            s = articleTO.getOrderNumber();
            break;
        case ORDERNUMBER_LIST:
            s = articleTO.getOrderNumberList();
            break;
        case VALIDFROM:
            s = articleTO.getValidFromStr();
            break;
        case VALIDTO:
            s = articleTO.getValidToStr();
            break;
        case VARIANT_GROUP:
            s = articleTO.getVariantGroup();
            break;
        case AEZNUMS:
            s = Integer.toString(articleTO.getAezNums());
            break;
        case AEZTMTC:
            s = articleTO.getAezTreatmentType();
            break;
        // Shows "?" when the article has no value set, so an unset value is not shown as a number.
        case ART_WP_FROM:
            s = articleTO.isEleWpFromSet() ? Integer.toString(articleTO.getEleWpFrom()) : "?";
            break;
        case ART_WP_TO:
            s = articleTO.isEleWpToSet() ? Integer.toString(articleTO.getEleWpTo()) : "?";
            break;
        case DELETE:
            // needed but stays empty: column for deleting mp
            // assignment
            s = "";
            break;
        default:
            s = "";
            break;
        }
        return s;
    }

    /**
     * With the flag set, a non-empty import key is appended: a name "Shirt" with import key "S1"
     * gives "Shirt (S1)". An empty or null key leaves the plain name.
     */
    private static String getArticleTypeName(ArticleTO articleTO, boolean showArticleTypeImportKey) {
        if (!showArticleTypeImportKey) {
            return articleTO.getArticleTypeName();
        }

        final String importKey = articleTO.getArticleTypeImportKey();
        final String suffix = StringUtils.isNotEmpty(importKey) ? " (" + importKey + ")" : "";

        return articleTO.getArticleTypeName() + suffix;
    }

    /**
     * Fills the data array from startIndex on with property values in column order. A null column
     * list leaves those slots untouched.
     */
    private static void appendGeneralProperties(ArticleTO articleTO, List<String> generalPropertiesColumns,
            String[] columnData, int startIndex) {
        if (generalPropertiesColumns == null) {
            return;
        }
        Map<String, String> generalProperties = articleTO.getGeneralProperties();
        int index = startIndex;
        for (String propertyColumn : generalPropertiesColumns) {
            // If the article has no property map, every slot is "". If a name is missing from an
            // existing map, the map returns null for that slot.
            columnData[index++] = generalProperties != null ? generalProperties.get(propertyColumn) : "";
        }
    }

    /**
     * Turns one preloaded dataset into a compressed row keyed by (artkeyi, 0) whose only filled
     * column is the sort value. The context map is the loader's shared article2ArticleTOMap, so
     * ArticleTO-based sort values resolve only for articles loaded by the latest loadRowDatas.
     */
    private static class CompressedArticleKeyFetcher implements IDataKeyFetcher<StructuredDataTO> {
        private final IColumn sortColumn;
        private IColumn[] visiCols;
        private Map<ArtKeyObj, ArticleTO> cachedContext;

        public CompressedArticleKeyFetcher(IColumn sortColumn, IColumn[] visiCols,
                Map<ArtKeyObj, ArticleTO> cachedContext) {
            this.sortColumn = sortColumn;
            this.visiCols = visiCols;
            this.cachedContext = cachedContext;
        }

        @Override
        public StructuredDataTO fetchData(AbstractDataSet dataSet) throws ComoException {
            String sortValue = null;
            ArtData localArtData = null;
            int artkeyi = 0;
            // Accepts plain articles or article-assignment pairs. Any other dataset leaves artkeyi
            // at 0 and no article, so the row gets key 0 and a null sort value.
            if (dataSet instanceof ArtData castedArtData) {
                localArtData = castedArtData;
                artkeyi = localArtData.getArtkeyi();
            } else if (dataSet instanceof AezArtData aezArtData) {
                localArtData = aezArtData.artData;
                artkeyi = localArtData.getArtkeyi();

                // Only pairs can give the assignment count, so sorting by that column takes the
                // value from the assignment.
                if (sortColumn.toString().equals(ArticleTableColumn.AEZNUMS.name())) {
                    sortValue = Integer.toString(((AezArtData) dataSet).aezData.getAeznums());
                }
            }

            // Sort value fallbacks run in order: a direct ArtData field when the column has a
            // field index, then the cached ArticleTO, then the general property of that name when
            // the column is no ArticleTableColumn, and finally the article key as text.
            ArticleTableColumn sortCol = ArticleTableColumn.getEnum(sortColumn.toString());
            if (sortValue == null && sortCol != null && localArtData != null) {
                int artFldIdx = sortCol.getFieldIndex();
                if (artFldIdx >= 0) {
                    sortValue = localArtData.getString(artFldIdx);
                } else {
                    sortValue = getSortValueFromArticleTO(cachedContext.get(new ArtKeyObj(localArtData.getArtkeyi(),
                            localArtData.getArtkavkeyi())), sortCol);
                }
            }
            if (sortValue == null && sortCol == null && localArtData != null) {
                sortValue = getSortValueFromArticleTOGeneralProperties(cachedContext.get(new ArtKeyObj(localArtData
                        .getArtkeyi(), localArtData.getArtkavkeyi())), sortColumn.getId());
            }

            if (sortValue == null && localArtData != null) {
                sortValue = Integer.toString(localArtData.getArtkeyi());
            }

            return createRowObject(artkeyi, sortValue);
        }

        private StructuredDataTO createRowObject(int artkeyi, String prevSortValue) {
            StructuredDataTO retval = new StructuredDataTO();
            // The variant slot is always 0, so rows for different variants of one article share a
            // key.
            retval.setKey(new DefaultEntryKey(new int[] { artkeyi, 0 }).serialize());
            ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(visiCols));
            columnStructure.setColumnValue(sortColumn, prevSortValue);
            retval.setColumnData(columnStructure.getColumnValues());
            return retval;
        }

    }

    /**
     * Streams compressed rows from the result set, reading artkeyi from column 0 and the sort
     * value from column 1. It counts calls against the fixed default limit, not the loader's
     * custom limit.
     */
    private static class CompressedArticleFetcher implements SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> {
        private final IColumn sortColumn;
        private IColumn[] visiCols;
        int numRows = 0;
        private final boolean noLimit;

        public CompressedArticleFetcher(IColumn sortColumn, IColumn[] visiCols, boolean noLimit) {
            this.sortColumn = sortColumn;
            this.visiCols = visiCols;
            this.noLimit = noLimit;
        }

        @SuppressWarnings("deprecation")
        @Override
        public StructuredDataTO fetchData(SQLAccess sqlAccess) throws ComoException {
            numRows++;

            // The counter rises before fetching, so on the 10002nd call the select is ended before
            // fetch is tried, unless noLimit is set.
            if (!noLimit && LIMIT > 0 && numRows > LIMIT) {
                sqlAccess.endSelect();
            }

            if (sqlAccess.fetch()) {
                int artkeyi = sqlAccess.getLongValue(0);
                String sortValue = getSortValue(sqlAccess, 1, artkeyi, sortColumn);

                return createRowObject(artkeyi, sortValue);
            }
            return null;
        }

        private StructuredDataTO createRowObject(int artkeyi, String prevSortValue) {
            StructuredDataTO retval = new StructuredDataTO();
            retval.setKey(new DefaultEntryKey(new int[] { artkeyi, 0 }).serialize());
            ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(visiCols));
            columnStructure.setColumnValue(sortColumn, prevSortValue);
            retval.setColumnData(columnStructure.getColumnValues());
            return retval;
        }
    }

    /**
     * Same as the compressed key fetcher, except that the row key keeps the real variant key, so
     * every variant forms its own row.
     */
    private static class FlatArticleKeyFetcher implements IDataKeyFetcher<StructuredDataTO> {
        private final IColumn sortColumn;
        private IColumn[] visiCols;
        private Map<ArtKeyObj, ArticleTO> cachedContext;

        public FlatArticleKeyFetcher(IColumn sortColumn, IColumn[] visiCols,
                Map<ArtKeyObj, ArticleTO> cachedContext) {
            this.sortColumn = sortColumn;
            this.visiCols = visiCols;
            this.cachedContext = cachedContext;
        }

        @Override
        public StructuredDataTO fetchData(AbstractDataSet dataSet) throws ComoException {
            ArtData artData = null;
            String sortValue = null;

            if (dataSet instanceof ArtData castedArtData) {
                artData = castedArtData;
            } else if (dataSet instanceof AezArtData aezArtData) {
                artData = aezArtData.artData;

                if (sortColumn.toString().equals(ArticleTableColumn.AEZNUMS.name())) {
                    sortValue = Integer.toString(((AezArtData) dataSet).aezData.getAeznums());
                }
            }

            ArticleTableColumn sortCol = ArticleTableColumn.getEnum(sortColumn.toString());
            if (sortValue == null && sortCol != null && artData != null) {
                int artFldIdx = sortCol.getFieldIndex();
                if (artFldIdx >= 0) {
                    sortValue = artData.getString(artFldIdx);
                } else {
                    sortValue = getSortValueFromArticleTO(cachedContext.get(new ArtKeyObj(artData.getArtkeyi(),
                            artData.getArtkavkeyi())), sortCol);
                }
            }

            if (sortValue == null && sortCol == null && artData != null) {
                sortValue = getSortValueFromArticleTOGeneralProperties(cachedContext.get(new ArtKeyObj(artData
                        .getArtkeyi(), artData.getArtkavkeyi())), sortColumn.getId());
            }

            // The article key is the final fallback, so a row built from an article always has a
            // sort value.
            if (sortValue == null && artData != null) {
                sortValue = Integer.toString(artData.getArtkeyi());
                return createRowObject(artData.createKeyObj(), sortValue);
            }

            if (artData != null) {
                return createRowObject(artData.createKeyObj(), sortValue);
            } else {
                return null;
            }

        }

        private StructuredDataTO createRowObject(ArtKeyObj artKey, String prevSortValue) {
            StructuredDataTO retval = new StructuredDataTO();
            retval.setKey(new DefaultEntryKey(new int[] { artKey.getArtkeyi(), artKey.getArtkavkeyi() }).serialize());
            ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(visiCols));
            columnStructure.setColumnValue(sortColumn, prevSortValue);
            retval.setColumnData(columnStructure.getColumnValues());
            return retval;
        }

    }

    /**
     * Streams flat rows from the result set: artkeyi at column 0, artkavkeyi at column 1, sort
     * value at column 2. Like the compressed variant, it caps rows at the fixed default limit
     * unless noLimit is set.
     */
    private static class FlatArticleFetcher implements SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> {
        private final IColumn sortColumn;
        IColumn[] visiCols;
        int numRows = 0;

        private final boolean noLimit;

        public FlatArticleFetcher(IColumn sortColumn, IColumn[] visiCols,
                boolean noLimit) {
            this.sortColumn = sortColumn;
            this.visiCols = visiCols;
            this.noLimit = noLimit;
        }

        @SuppressWarnings("deprecation")
        @Override
        public StructuredDataTO fetchData(SQLAccess sqlAccess) throws ComoException {
            numRows++;

            if (!noLimit && LIMIT > 0 && numRows > LIMIT) {
                sqlAccess.endSelect();
            }

            if (sqlAccess.fetch()) {
                int artkeyi = sqlAccess.getLongValue(0);
                int artkavkeyi = sqlAccess.getLongValue(1);
                String sortValue = getSortValue(sqlAccess, 2, artkeyi, sortColumn);

                return createRowObject(artkeyi, artkavkeyi, sortValue);
            }
            return null;
        }

        private StructuredDataTO createRowObject(int artkeyi, int artkavkeyi, String prevSortValue) {
            StructuredDataTO retval = new StructuredDataTO();
            retval.setKey(new DefaultEntryKey(new int[] { artkeyi, artkavkeyi }).serialize());
            ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(visiCols));
            columnStructure.setColumnValue(sortColumn, prevSortValue);
            retval.setColumnData(columnStructure.getColumnValues());
            return retval;
        }
    }

    /**
     * Walks a preloaded dataset array and converts each element through the fetcher on demand.
     */
    private class ArticleKeyIterator implements Iterator<StructuredDataTO> {
        private AbstractDataSet[] artDatas;
        private int it = 0;
        IDataKeyFetcher<StructuredDataTO> fetcher;

        public ArticleKeyIterator(AbstractDataSet[] artData, IDataKeyFetcher<StructuredDataTO> fetcher) {
            this.artDatas = artData;
            this.fetcher = fetcher;
        }

        @Override
        public boolean hasNext() {
            return it < artDatas.length;
        }

        /**
         * A ComoException is logged and yields null for that element, and the position still
         * advances. Calling next after hasNext is false indexes past the array and throws
         * ArrayIndexOutOfBoundsException.
         */
        @Override
        public StructuredDataTO next() {
            try {
                return fetcher.fetchData(artDatas[it++]);
            } catch (ComoException e) {
                Logger.APPLICATION.error(e.getMessage());
            }
            return null;
        }

        /**
         * Does nothing, so elements cannot be removed through this iterator.
         */
        @Override
        public void remove() {
        }

    }

    /**
     * Holds an article together with one of its assignments, so both can travel through the key
     * iterator as one AbstractDataSet. Only createKeyObj is filled in; the other DataSet methods
     * return empty values.
     */
    private static class AezArtData extends DataSet {

        private static final long serialVersionUID = 0L;

        ArtData artData;
        AezData aezData;

        AezArtData(ArtData artData, AezData aezData) {
            this.artData = artData;
            this.aezData = aezData;
        }

        /**
         * Uses the assignment's key, so two pairs for the same article still have different keys.
         */
        @Override
        public DataSetKey createKeyObj() {
            return aezData.createKeyObj();
        }

        @Override
        public void assign(AbstractDataSet dataSetObj) {
        }

        public void clear() {
        }

        @Override
        public AbstractDataSet clone() {
            return null;
        }

        @Override
        public AbstractDataSet createDataSet() {
            return null;
        }

        @Override
        public int getFieldFlags(int nIdx) throws IndexOutOfBoundsException {
            return 0;
        }

        @Override
        public String getFieldName(int nIdx) throws IndexOutOfBoundsException {
            return null;
        }

        @Override
        public int getFieldType(int nIdx) throws IndexOutOfBoundsException {
            return 0;
        }

        @Override
        public String getTabName() {
            return null;
        }

        @Override
        public int numFields() {
            return 0;
        }

    }

    /**
     * Null unless the last preload took the project-assignment path.
     */
    public AezData[] getArticleElementAssignments() {
        return articleElementAssignments;
    }

    /**
     * Only meaningful after preloadRowDatas. See the field for how each path sets it.
     */
    @Override
    public int getTotalNumberOfPreload() {
        return totalNumberOfPreload;
    }

    public boolean isOnePerArticle() {
        return onePerArticle;
    }

    /**
     * Must be set before preloadRowDatas, because filterVisible reads it during the preload.
     */
    public void setOnePerArticle(boolean onePerArticle) {
        this.onePerArticle = onePerArticle;
    }

    public BiFunction<SQLAccess, ArtKeyObj[], ArtKeyObj[]> getArticleKeysValidator() {
        return articleKeysValidator;
    }

    /**
     * Must be set before preloadRowDatas. It is not applied to explicit keys or to the
     * project-assignment path.
     */
    public void setArticleKeysValidator(BiFunction<SQLAccess, ArtKeyObj[], ArtKeyObj[]> articleKeysValidator) {
        this.articleKeysValidator = articleKeysValidator;
    }

    /**
     * Gives sort values for columns that have no ArtData field, read from the loaded ArticleTO. A
     * null article or any other column yields null, so the caller moves on to its next fallback.
     */
    private static String getSortValueFromArticleTO(ArticleTO articleTO, ArticleTableColumn tableColumn) {
        if (articleTO == null) {
            return null;
        }
        String departmentName;
        switch (tableColumn) {
        case DEPARTMENT_NAME:
            departmentName = articleTO.getDepartmentName();
            break;
        case VARIANT_GROUP:
            departmentName = articleTO.getVariantGroup();
            break;
        case AEZTMTC:
            departmentName = articleTO.getAezTreatmentType();
            break;
        case ART_WP_FROM:
            departmentName = Integer.toString(articleTO.getEleWpFrom());
            break;
        case ART_WP_TO:
            departmentName = Integer.toString(articleTO.getEleWpTo());
            break;
        default:
            departmentName = null;
            break;
        }
        return departmentName;
    }

    /**
     * Reads the config flag on every call. A read failure is logged and rethrown unchecked.
     */
    private boolean showGenericProperties() {
        try {
            return masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(false).getBooleanValue("LAGO",
                    "Search", "ArticleSearchResultProperties", false);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the property list on every call and returns an empty list when it is unset or blank.
     */
    private List<String> getGeneralPropertiesColumns() {
        try {
            String names = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(false).getValue(
                    "LAGO", "Search", "ArticleSearchResultPropertiesShow");
            if (names != null && !names.trim().isEmpty()) {
                // Only the whole string is trimmed, not each part: " A, B " gives ["A", " B"], so
                // the names must match the property type names exactly.
                return Arrays.asList(names.trim().split(","));
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
        return new ArrayList<>();
    }

    /**
     * Looks up a general property value by column id. A missing article or property map yields
     * null.
     */
    private static String getSortValueFromArticleTOGeneralProperties(ArticleTO articleTO, String tableColumn) {
        if (articleTO == null) {
            return null;
        }
        return articleTO.getGeneralProperties() != null ? articleTO.getGeneralProperties().get(tableColumn) : null;
    }

    public int getCustomListLimit() {
        return customListLimit;
    }

    /**
     * Stores the value unchecked, unlike setCustomLimit. With zero and noLimit false, the
     * explicit-key path selects no keys, and the SQL query gets no limit clause.
     */
    public void setCustomListLimit(int customListLimit) {
        this.customListLimit = customListLimit;
    }
}
