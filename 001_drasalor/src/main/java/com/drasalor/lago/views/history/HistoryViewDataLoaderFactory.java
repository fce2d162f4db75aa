/*
 * Creates the data loaders behind the history view and the initialization transfer object each
 * loader starts from. Every createHistoryViewDataLoader overload follows the same steps: it builds
 * a HistoryTableInitTO from the view id, loads the stored HistoryUserConfig, resolves the time
 * window from a map of period options, copies the change action, search and visible-field settings
 * into the TO, and constructs the loader. The overloads differ in how they narrow the loader: by
 * project variants, by documents, by elements or by page ranges. Each one runs the stored
 * non-history search criteria, plus its own key criteria, through SearchHelper and sets the
 * resulting article and element keys as filters. All loaders made by one factory share its
 * HistoryLoaderHelper, and with it its HistoryCache, while user configuration is read and written
 * through HistoryModuleViewFactory.
 */
package com.drasalor.lago.views.history;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.filter.ArticleSearchParams;
import com.drasalor.lago.lfc.filter.SearchHelper;
import com.drasalor.lago.lfc.interaction.admin.history.viewconfig.HistoryViewConfigModel;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchItemOperator;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.lfc.userconfig.HistoryUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;
import com.drasalor.lago.views.admin.history.enums.PeriodOfTime;
import com.drasalor.lago.views.common.model.ComboOption;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.historyview.HistoryCache;
import com.drasalor.webservices.common.lfc.historyview.HistoryLoaderHelper;
import com.drasalor.webservices.common.lfc.historyview.HistorySettings;
import com.drasalor.webservices.common.lfc.historyview.HistoryViewDataLoader;
import com.drasalor.webservices.common.lfc.historyview.RelatedEntities;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.HistoryTableInitTO;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holds the cursor source, the master-data access and the user-config provider that every loader
 * and init TO built here draws on; it keeps no per-view state of its own, so one factory can serve
 * many views.
 */
public class HistoryViewDataLoaderFactory {

    /**
     * Handed to each created HistoryViewDataLoader and used here to open short-lived SQLAccess
     * cursors inside try-with-resources blocks for the article and element searches.
     */
    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;
    /**
     * Reads view configurations for getHistoryTableInitTO and, through HistoryModuleViewFactory,
     * loads and stores HistoryUserConfig; it is assigned only in the constructors.
     */
    private UserConfigDataProvider userConfigDataProvider;

    /**
     * The same instance is passed to every loader this factory creates, so the HistoryCache inside
     * it is shared by all of them.
     */
    private final HistoryLoaderHelper historyLoaderHelper;

    /**
     * The order of steps matters here: HistorySettings must be initialized from master data before
     * the helper is built, because the cache size is read from HistorySettings.getMaxCacheSize().
     */
    public HistoryViewDataLoaderFactory(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor) {
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        // A ComoException during initialization is logged and rethrown unchecked, so construction
        // fails instead of leaving a factory without HistorySettings.
        try {
            HistorySettings.init(masterAccessor.getMasterDataAccessor());
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }

        this.historyLoaderHelper = new HistoryLoaderHelper(
                new HistoryCache(HistorySettings.getMaxCacheSize()),
                this.masterAccessor.getMasterDataAccessor()
        );
        // The provider is built on the same cursor factory that the searches use.
        userConfigDataProvider = new UserConfigDataProvider(this.cursorFactory);
    }

    /**
     * Takes a ready helper and provider instead of building them, and does not call
     * HistorySettings.init; whatever the passed objects hold is used as it is.
     */
    public HistoryViewDataLoaderFactory(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, HistoryLoaderHelper historyLoaderHelper, UserConfigDataProvider userConfigDataProvider) {
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.historyLoaderHelper = historyLoaderHelper;
        this.userConfigDataProvider = userConfigDataProvider;
    }

    /**
     * Builds the TO that tells the history table which entities and fields to show. A known
     * navigation namespace sets a single key group to "All". Any other view id is treated as a
     * configured view, and its single stored view config decides the trigger entities, the merge
     * tables and the visible field lists. The Kty, Kat and variant keys are always copied from the
     * arguments first.
     */
    public HistoryTableInitTO getHistoryTableInitTO(KtyKeyObj ktyKey, KatKeyObj katKey, KavKeyObj[] kavKeys, String viewId) {
        HistoryTableInitTO to = new HistoryTableInitTO();

        to.setKtyKey(ktyKey.getKtykeyi());
        to.setKatKey(katKey.getKatkeyi());
        // Variant keys become a plain int array in argument order; an empty kavKeys array yields
        // an empty int array.
        to.setVariantKeys(Stream.of(kavKeys).mapToInt(key -> key.getKavkeyi()).toArray());

        // equals is called on the namespace constant's value, so a null viewId compares as false
        // here and falls through to the config lookup.
        if (HistoryNavigationNamespaces.PROJECTS.value.equals(viewId)) {
            to.setKatKeys("All");
        } else if (HistoryNavigationNamespaces.PROJECT_VARIANTS.value.equals(viewId)) {
            to.setKavKeys("All");
        } else if (HistoryNavigationNamespaces.DEPARTMENTS.value.equals(viewId)) {
            to.setDepKeys("All");
        } else if (HistoryNavigationNamespaces.RASTER_FIELDS.value.equals(viewId)) {
            to.setRfaKeys("All");
        } else if (HistoryNavigationNamespaces.DOCUMENTS.value.equals(viewId)) {
            to.setDokKeys("All");
        } else if (HistoryNavigationNamespaces.ELEMENTS.value.equals(viewId)) {
            to.setProKeys("All");
        } else if (HistoryNavigationNamespaces.COMPONENTS.value.equals(viewId)) {
            to.setKomKeys("All");
        } else if (HistoryNavigationNamespaces.ARTICLE.value.equals(viewId)) {
            to.setArtKeys("All");
        } else if (HistoryNavigationNamespaces.ARTICLE_ASSIGNMENTS.value.equals(viewId)) {
            to.setAezKeys("All");
        } else if (HistoryNavigationNamespaces.PRICES.value.equals(viewId)) {
            to.setPrsNums("All");
        } else {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                // Looks up configs by object name LAGO_HISTORY, view id and VIEW_CONFIG_TYPE, with
                // null as the second argument. If nothing matches, the TO keeps only the keys set
                // above.
                List<XcgData> configs = this.userConfigDataProvider.getUserConfigObjects(UserConfigObjectNameEnum.LAGO_HISTORY, null, viewId, UserConfigTypeEnum.VIEW_CONFIG_TYPE);
                // Exactly one match configures the view; two or more are rejected below with a
                // RuntimeException.
                if (configs.size() == 1) {

                    // The two RelatedEntities markers are appended, comma-joined, to both the
                    // trigger entity list and the merge list.
                    String genericPropertyMarkers = RelatedEntities.ELE_PFL_MARKER + "," + RelatedEntities.PRICE_PFL_MARKER;
                    to.setTriggerEntities("art,afl,prs,pro," + genericPropertyMarkers);
                    to.setArtKeys("All");

                    // Merge data is one comma-separated string holding the Art, Prs, Afl and Pro
                    // table names from their TABLEINFO, followed by the same markers.
                    to.setMergeData(
                            ArtData.TABLEINFO.getTable()
                                    + "," + PrsData.TABLEINFO.getTable()
                                    + "," + AflData.TABLEINFO.getTable()
                                    + "," + ProData.TABLEINFO.getTable()
                                    + "," + genericPropertyMarkers
                    );

                    // Each field group is read from the single config under its own key. ArtField
                    // entries are numeric field ids that are mapped to article field names. A
                    // non-numeric entry is not caught here, so its NumberFormatException leaves
                    // the method.
                    List<String> fields = HistoryViewConfigModel.loadEnabledFields("ArtField", configs.get(0));
                    String artFields = "";
                    if (fields != null && !fields.isEmpty()) {
                        // Example: enabled fields "3" and "7" become getArtFieldName(3) + "," +
                        // getArtFieldName(7). There is no trailing comma, unlike the lists built
                        // below.
                        artFields = fields.stream().map(f -> ArtData.getArtFieldName(Integer.parseInt(f))).collect(Collectors.joining(","));
                    }
                    to.setVisibleArticleFields(artFields);

                    // AflField entries count only in the form "Fty.<number>"; anything else,
                    // including a bare "Fty.", is skipped without a log.
                    fields = HistoryViewConfigModel.loadEnabledFields("AflField", configs.get(0));
                    String articleProperties = "";
                    if (fields != null && !fields.isEmpty()) {
                        for (String f : fields) {
                            if (f.startsWith("Fty.") && f.length() > 4) {
                                int ftyKey = Integer.parseInt(f.substring(4));

                                // The number is a property type key, resolved against this Kty's
                                // property types; a key that returns null is skipped. Example: for
                                // "Fty.12" whose type exists, its Ftybezc text is appended plus a
                                // comma, so the finished string ends with a comma.
                                PropertyType propType = masterAccessor.getMasterDataAccessor().getPropertyTypes(ktyKey).getPropertyType(new FtyKeyObj(ftyKey));
                                if (propType != null) {
                                    if (!articleProperties.isEmpty() && !articleProperties.endsWith(",")) {
                                        articleProperties += ",";
                                    }
                                    articleProperties += propType.getPropertyTypeData().getFtybezc() + ",";
                                }
                            }
                        }
                    }
                    to.setVisibleArticleProperties(articleProperties);

                    // Price fields come in two forms: "Pty.<number>" names a generic property type
                    // of this Kty, and any other entry is parsed as a numeric price field id.
                    fields = HistoryViewConfigModel.loadEnabledFields("PrsField", configs.get(0));
                    String prsFields = "";
                    if (fields != null && !fields.isEmpty()) {
                        for (String f : fields) {
                            // This parseInt has no catch, unlike the numeric branch below, so
                            // "Pty." followed by a non-numeric suffix throws NumberFormatException
                            // out of the method; an unknown key is skipped.
                            if (f.startsWith("Pty.") && f.length() > 4) {
                                int ptyKey = Integer.parseInt(f.substring(4));

                                GenericPropertyType propType = masterAccessor.getMasterDataAccessor().getGenericPropertyTypes(ktyKey).getPropertyType(new PtyKeyObj(ptyKey));
                                if (propType != null) {
                                    prsFields = prsFields + propType.getName() + ",";
                                }
                            } else {
                                // A non-numeric plain entry is logged and skipped. Example:
                                // ["Pty.5", "2", "abc"] yields the name of type 5, then
                                // getPrsFieldName(2), each followed by a comma, plus an error log
                                // for "abc".
                                try {
                                    prsFields = prsFields + PrsData.getPrsFieldName(Integer.parseInt(f)) + ",";
                                } catch (NumberFormatException e) {
                                    Logger.APPLICATION.error("Unable to parse price field: " + f);
                                }
                            }
                        }
                    }
                    to.setVisiblePriceFields(prsFields);

                    // BldField entries are split into three lists by prefix. "Bid." entries go to
                    // bid field names, "Bft." entries keep the raw number as an asset property id,
                    // and all other entries are numeric asset field ids. Each entry that fails to
                    // parse is logged and skipped.
                    fields = HistoryViewConfigModel.loadEnabledFields("BldField", configs.get(0));
                    String bldFields = "";
                    String bidFields = "";
                    String assetProperties = "";
                    if (fields != null && !fields.isEmpty()) {
                        for (String f : fields) {
                            if (f.startsWith("Bid.") && f.length() > 4) {
                                try {
                                    bidFields = bidFields + BidData.getBidFieldName(Integer.parseInt(f.substring(4))) + ",";
                                } catch (NumberFormatException e) {
                                    Logger.APPLICATION.error("Unable to parse bid field: " + f);
                                }
                            } else if (f.startsWith("Bft.") && f.length() > 4) {
                                try {
                                    // Only the parsed integer is stored, not a name, so "Bft.0012"
                                    // is written as "12,".
                                    assetProperties = assetProperties + Integer.parseInt(f.substring(4)) + ",";
                                } catch (NumberFormatException e) {
                                    Logger.APPLICATION.error("Unable to parse asset property type: " + f);
                                }
                            } else {
                                try {
                                    bldFields = bldFields + BldData.getBldFieldName(Integer.parseInt(f)) + ",";
                                } catch (NumberFormatException e) {
                                    Logger.APPLICATION.error("Unable to parse bld field: " + f);
                                }
                            }
                        }
                    }
                    to.setVisibleAssetFields(bldFields);
                    to.setVisibleBidFields(bidFields);
                    to.setVisibleAssetProperties(assetProperties);

                    // ProField entries of the form "Pty.<number>" keep the number as an element
                    // property id, with no type lookup (unlike the price branch). All other
                    // entries are numeric element field ids mapped through ProData.
                    fields = HistoryViewConfigModel.loadEnabledFields("ProField", configs.get(0));
                    String proFields = "";
                    String eleProperties = "";
                    if (fields != null && !fields.isEmpty()) {
                        for (String f : fields) {
                            if (f.startsWith("Pty.") && f.length() > 4) {
                                try {
                                    int ptyKey = Integer.parseInt(f.substring(4));
                                    eleProperties = eleProperties + ptyKey + ",";
                                } catch (NumberFormatException e) {
                                    Logger.APPLICATION.error("Unable to parse element property type: " + f);
                                }
                            } else {
                                try {
                                    proFields = proFields + ProData.getProFieldName(Integer.parseInt(f)) + ",";
                                } catch (NumberFormatException e) {
                                    Logger.APPLICATION.error("Unable to parse pro field: " + f);
                                }
                            }
                        }
                    }
                    to.setVisibleElementProperties(eleProperties);
                    to.setVisibleElementFields(proFields);
                } else if (!configs.isEmpty()) {
                    String err = "Ambigious view configurations: " + configs.get(0).getXcgbezc();
                    Logger.APPLICATION.error(err);
                    throw new RuntimeException(err);
                }
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new RuntimeException(e);
            }
        }

        return to;
    }

    /**
     * Variant-based loader. The stored search runs only when kavKeys is non-empty, so an empty
     * array leaves both filters null. The user's period item sets the date window, with ALL
     * downgraded to ONE_HOUR when the caller hides that option. Variant compression comes only
     * from the user config.
     */
    public HistoryViewDataLoader createHistoryViewDataLoader(KtyKeyObj ktyKey, KatKeyObj katKey,
                                                             KavKeyObj[] kavKeys, String configViewId, Supplier<Instant> instantSupplier, boolean showAllOption) throws ComoException {
        // The TO is built first and then completed from the user config; getHistoryTableInitTO can
        // throw a RuntimeException before any config is read.
        HistoryTableInitTO initializationTO = getHistoryTableInitTO(ktyKey, katKey, kavKeys, configViewId);
        HistoryUserConfig userConfig = getUserConfig(configViewId);

        // The option map is built with the same supplier used for the till date below, so both
        // come from the caller's clock; with showAllOption false, ALL is absent from the map.
        Map<Integer, ComboOption<Date>> filterPeriodOptionById = getFilterPeriodOptionById(masterAccessor.getLocale(), instantSupplier, showAllOption);
        // A negative period id passes through unchanged here, unlike in resolveTimePeriod.
        int periodItem = userConfig.getPeriodItem();
        if (periodItem == PeriodOfTime.ALL.value && !showAllOption) {
            periodItem = PeriodOfTime.ONE_HOUR.value;
        }
        // A null result means the id has no option in the map; the TO dates are then left as they
        // were, and only the zero checks below apply.
        ComboOption<Date> selectedValue = filterPeriodOptionById.get(periodItem);
        if (selectedValue != null) {
            // The CHOOSE_DATE option carries the default date, so a match here means the user's
            // own from and to dates are used instead of a computed window.
            if (CMDate.isDefaultDate(selectedValue.getData())) {
                initializationTO.setFromDate(userConfig.getDateFrom().getTime());
                initializationTO.setTillDate(userConfig.getDateTo().getTime());
            } else {
                // A relative window runs from the option's start to now. Example: ONE_WEEK with
                // the supplier at T gives from = T minus 7 days, and till = the supplier's next
                // value, which is T for a fixed clock.
                initializationTO.setFromDate(selectedValue.getData().getTime());
                initializationTO.setTillDate(instantSupplier.get().toEpochMilli());
            }
        }
        // A zero epoch-millis bound is replaced by CMDate's default date, so after these two
        // checks neither bound is 0.
        if (initializationTO.getFromDate() == 0) {
            initializationTO.setFromDate(CMDate.getDefaultDate().getTime());
        }
        if (initializationTO.getTillDate() == 0) {
            initializationTO.setTillDate(CMDate.getDefaultDate().getTime());
        }
        // The search column, search text and visible fields are copied as stored. getChangeActions
        // expands an out-of-range value, or ChLog_All, to the full list of seven actions.
        initializationTO.setChangeActions(getChangeActions(userConfig.getChangeAction()));
        initializationTO.setSearchColumn(userConfig.getFilterSearchColumn());
        initializationTO.setSearchField(userConfig.getFilterSearchText());
        initializationTO.setVisibleFields(userConfig.getVisibleFields());

        // ArtData's table name is passed alongside the TO, together with the user's variant
        // compression flag and the shared helper.
        HistoryViewDataLoader result = new HistoryViewDataLoader(
                cursorFactory,
                masterAccessor.getLocale(),
                masterAccessor.getMasterDataAccessor(),
                initializationTO,
                ArtData.TABLEINFO.getTable(),
                userConfig.isCompressVariants(), this.historyLoaderHelper
        );

        // Both filters start null and are replaced only if a search runs below.
        result.setFilterArtKeys(null);
        result.setFilterProKeys(null);

        // A null or empty sort column id leaves the loader's own initial sorting in place.
        if (userConfig.getSortColumnId() != null && !userConfig.getSortColumnId().isEmpty()) {
            IDataLoader.SortKey sortkey = new IDataLoader.SortKey(userConfig.getSortColumnId(), userConfig.isDescending());
            result.setInitialSorting(sortkey);
        }

        // An empty variant array skips this block, so no search runs and the filters remain null.
        if (kavKeys.length != 0) {
            SearchConfig searchConfig = getSearchConfig(userConfig);

            // Criteria on the history table are not searched. They replace the TO's criteria, but
            // only when at least one exists, so if there are none the TO keeps what it already
            // held.
            List<SearchCriteria> historySearchCriteria = getHistorySearchCriteria(searchConfig);
            if (!historySearchCriteria.isEmpty()) {
                initializationTO.getCriteria().clear();
                initializationTO.getCriteria().addAll(historySearchCriteria);
            }

            // The remaining criteria arrive as a new mutable list, which the document, element and
            // page overloads append to.
            List<SearchCriteria> searchCriteria = getSearchCriteria(searchConfig);

            if (!searchCriteria.isEmpty()) {
                // The config's own list is cleared and refilled with only the non-history criteria
                // before it is handed to SearchHelper.
                searchConfig.criterias.clear();
                searchConfig.criterias.addAll(searchCriteria);

                // One SQLAccess serves both the article query and the element query, and it is
                // closed when the block ends.
                try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                    int limit = 10001;
                    ArticleSearchParams params = new ArticleSearchParams(sqlAcc, searchConfig, result.getKatKey(), kavKeys, false, searchConfig.ignorecase, null, masterAccessor.getRightsChecker(), limit, new KtyKeyObj(0));
                    // Both searches use result.getKatKey(), the given variants, case handling from
                    // the config and the accessor's rights checker; the fixed limit is passed only
                    // to the article search.
                    ArtKeyObj[] articleKeys = SearchHelper.getArticleResult(params);
                    // Set.of throws IllegalArgumentException on duplicate keys and
                    // NullPointerException on null ones, so each search result must hold distinct
                    // non-null keys; the set it returns is immutable.
                    result.setFilterArtKeys(Set.of(articleKeys));

                    ProKeyObj[] elementKeys = SearchHelper.getElementResult(sqlAcc, searchConfig, result.getKatKey(), kavKeys, null, false, searchConfig.ignorecase, false, false, masterAccessor.getRightsChecker());
                    result.setFilterProKeys(Set.of(elementKeys));
                }
            }
        }

        return result;
    }

    /**
     * Document-based loader. Variant keys are taken from each document's variant key, and the
     * caller can force compression on. The history criteria from the stored search are moved into
     * the TO even when dokKeys is empty.
     */
    public HistoryViewDataLoader createHistoryViewDataLoader(KtyKeyObj ktyKey, KatKeyObj katKey,
                                                             DokKeyObj[] dokKeys, String configViewId, Supplier<Instant> instantSupplier, boolean showAllOption, boolean forceCompression) throws ComoException {
        // Several documents of one variant yield repeated KavKeyObj entries; the array keeps them
        // in document order.
        KavKeyObj[] kavKeys = Arrays.stream(dokKeys).map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).toArray(KavKeyObj[]::new);
        HistoryTableInitTO initializationTO = getHistoryTableInitTO(ktyKey, katKey, kavKeys, configViewId);
        HistoryUserConfig userConfig = getUserConfig(configViewId);

        // Here the period is resolved before the option map is built; the order makes no
        // difference, because the map does not depend on the period.
        int periodItem = userConfig.getPeriodItem();
        if (periodItem == PeriodOfTime.ALL.value && !showAllOption) {
            periodItem = PeriodOfTime.ONE_HOUR.value;
        }

        Map<Integer, ComboOption<Date>> filterPeriodOptionById = getFilterPeriodOptionById(masterAccessor.getLocale(), instantSupplier, showAllOption);
        ComboOption<Date> selectedValue = filterPeriodOptionById.get(periodItem);
        if (selectedValue != null) {
            if (CMDate.isDefaultDate(selectedValue.getData())) {
                initializationTO.setFromDate(userConfig.getDateFrom().getTime());
                initializationTO.setTillDate(userConfig.getDateTo().getTime());
            } else {
                initializationTO.setFromDate(selectedValue.getData().getTime());
                initializationTO.setTillDate(instantSupplier.get().toEpochMilli());
            }
        }
        if (initializationTO.getFromDate() == 0) {
            initializationTO.setFromDate(CMDate.getDefaultDate().getTime());
        }
        if (initializationTO.getTillDate() == 0) {
            initializationTO.setTillDate(CMDate.getDefaultDate().getTime());
        }
        initializationTO.setChangeActions(getChangeActions(userConfig.getChangeAction()));
        initializationTO.setSearchColumn(userConfig.getFilterSearchColumn());
        initializationTO.setSearchField(userConfig.getFilterSearchText());
        initializationTO.setVisibleFields(userConfig.getVisibleFields());

        // A forceCompression of true always turns variant compression on; false defers to the user
        // config.
        HistoryViewDataLoader result = new HistoryViewDataLoader(
                cursorFactory,
                masterAccessor.getLocale(),
                masterAccessor.getMasterDataAccessor(),
                initializationTO,
                ArtData.TABLEINFO.getTable(),
                forceCompression ? true : userConfig.isCompressVariants(), this.historyLoaderHelper
        );

        result.setFilterArtKeys(null);
        result.setFilterProKeys(null);

        if (userConfig.getSortColumnId() != null && !userConfig.getSortColumnId().isEmpty()) {
            IDataLoader.SortKey sortkey = new IDataLoader.SortKey(userConfig.getSortColumnId(), userConfig.isDescending());
            result.setInitialSorting(sortkey);
        }

        SearchConfig searchConfig = getSearchConfig(userConfig);

        List<SearchCriteria> historySearchCriteria = getHistorySearchCriteria(searchConfig);
        if (!historySearchCriteria.isEmpty()) {
            initializationTO.getCriteria().clear();
            initializationTO.getCriteria().addAll(historySearchCriteria);
        }

        // With no documents, no search runs and both filters stay null.
        if (dokKeys.length != 0) {
            List<SearchCriteria> searchCriteria = getSearchCriteria(searchConfig);

            // Document keys are deduplicated through a set, and each one adds a DOK_DOKKEY equal
            // criterion. Example: documents keyed 4, 4 and 9 add two criteria, one for 4 and one
            // for 9.
            for (Integer dokKey : Arrays.stream(dokKeys).map(d -> d.getDokkeyi()).collect(Collectors.toSet())) {
                SearchCriteria criteria = new SearchCriteria(EnumFields.DOK_DOKKEY);
                criteria.setValue(dokKey.intValue());
                criteria.operator = SearchItemOperator.equal;
                searchCriteria.add(criteria);
            }


            // Whenever dokKeys is non-empty this list is non-empty, since at least one document
            // criterion was just added.
            if (!searchCriteria.isEmpty()) {
                searchConfig.criterias.clear();
                searchConfig.criterias.addAll(searchCriteria);

                try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                    int limit = 10001;
                    ArticleSearchParams params = new ArticleSearchParams(sqlAcc, searchConfig, result.getKatKey(), kavKeys, false, searchConfig.ignorecase, null, masterAccessor.getRightsChecker(), limit, new KtyKeyObj(0));
                    ArtKeyObj[] articleKeys = SearchHelper.getArticleResult(params);
                    result.setFilterArtKeys(Set.of(articleKeys));

                    ProKeyObj[] elementKeys = SearchHelper.getElementResult(sqlAcc, searchConfig, result.getKatKey(), kavKeys, null, false, searchConfig.ignorecase, false, false, masterAccessor.getRightsChecker());
                    result.setFilterProKeys(Set.of(elementKeys));
                }
            }
        }

        return result;
    }

    /**
     * Element-based loader, parallel to the document overload but keyed on PRO_PROKEY. Its period
     * goes through resolveTimePeriod, which also maps negative ids to ONE_HOUR. History criteria
     * are moved into the TO only when proKeys is non-empty.
     */
    public HistoryViewDataLoader createHistoryViewDataLoader(KtyKeyObj ktyKey, KatKeyObj katKey,
                                                             ProKeyObj[] proKeys, String configViewId, Supplier<Instant> instantSupplier, boolean showAllOption, boolean forceCompression) throws ComoException {
        // Each element contributes its own variant key, so the search is limited to the variants
        // of the given elements.
        KavKeyObj[] kavKeys = Arrays.stream(proKeys).map(proKey -> new KavKeyObj(proKey.getProkavkeyi())).toArray(KavKeyObj[]::new);
        HistoryTableInitTO initializationTO = getHistoryTableInitTO(ktyKey, katKey, kavKeys, configViewId);
        HistoryUserConfig userConfig = getUserConfig(configViewId);

        Map<Integer, ComboOption<Date>> filterPeriodOptionById = getFilterPeriodOptionById(masterAccessor.getLocale(), instantSupplier, showAllOption);

        int periodItem = resolveTimePeriod(showAllOption, userConfig);

        ComboOption<Date> selectedValue = filterPeriodOptionById.get(periodItem);
        if (selectedValue != null) {
            if (CMDate.isDefaultDate(selectedValue.getData())) {
                initializationTO.setFromDate(userConfig.getDateFrom().getTime());
                initializationTO.setTillDate(userConfig.getDateTo().getTime());
            } else {
                initializationTO.setFromDate(selectedValue.getData().getTime());
                initializationTO.setTillDate(instantSupplier.get().toEpochMilli());
            }
        }

        if (initializationTO.getFromDate() == 0) {
            initializationTO.setFromDate(CMDate.getDefaultDate().getTime());
        }
        if (initializationTO.getTillDate() == 0) {
            initializationTO.setTillDate(CMDate.getDefaultDate().getTime());
        }
        initializationTO.setChangeActions(getChangeActions(userConfig.getChangeAction()));
        initializationTO.setSearchColumn(userConfig.getFilterSearchColumn());
        initializationTO.setSearchField(userConfig.getFilterSearchText());
        initializationTO.setVisibleFields(userConfig.getVisibleFields());

        HistoryViewDataLoader result = new HistoryViewDataLoader(
                cursorFactory,
                masterAccessor.getLocale(),
                masterAccessor.getMasterDataAccessor(),
                initializationTO,
                ArtData.TABLEINFO.getTable(),
                forceCompression ? true : userConfig.isCompressVariants(),
                this.historyLoaderHelper);

        result.setFilterArtKeys(null);
        result.setFilterProKeys(null);

        if (userConfig.getSortColumnId() != null && !userConfig.getSortColumnId().isEmpty()) {
            IDataLoader.SortKey sortkey = new IDataLoader.SortKey(userConfig.getSortColumnId(), userConfig.isDescending());
            result.setInitialSorting(sortkey);
        }

        if (proKeys.length != 0) {
            SearchConfig searchConfig = getSearchConfig(userConfig);
            List<SearchCriteria> historySearchCriteria = getHistorySearchCriteria(searchConfig);
            if (!historySearchCriteria.isEmpty()) {
                initializationTO.getCriteria().clear();
                initializationTO.getCriteria().addAll(historySearchCriteria);
            }

            List<SearchCriteria> searchCriteria = getSearchCriteria(searchConfig);

            // Element keys are deduplicated, and each one adds a PRO_PROKEY equal criterion;
            // elements keyed 5, 5 and 8 add two criteria.
            for (Integer proKey : Arrays.stream(proKeys).map(p -> p.getProkeyi()).collect(Collectors.toSet())) {
                SearchCriteria criteria = new SearchCriteria(EnumFields.PRO_PROKEY);
                criteria.setValue(proKey.intValue());
                criteria.operator = SearchItemOperator.equal;
                searchCriteria.add(criteria);
            }

            if (!searchCriteria.isEmpty()) {
                searchConfig.criterias.clear();
                searchConfig.criterias.addAll(searchCriteria);

                try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                    int limit = 10001;
                    ArticleSearchParams params = new ArticleSearchParams(sqlAcc, searchConfig, result.getKatKey(), kavKeys, false, searchConfig.ignorecase, null, masterAccessor.getRightsChecker(), limit, new KtyKeyObj(0));
                    ArtKeyObj[] articleKeys = SearchHelper.getArticleResult(params);
                    result.setFilterArtKeys(Set.of(articleKeys));
                    ProKeyObj[] elementKeys = SearchHelper.getElementResult(sqlAcc, searchConfig, result.getKatKey(), kavKeys, null, false, searchConfig.ignorecase, false, false, masterAccessor.getRightsChecker());
                    result.setFilterProKeys(Set.of(elementKeys));
                }
            }
        }

        return result;
    }

    /**
     * Falls back to ONE_HOUR for a negative id, or for ALL when that option is hidden. Example:
     * stored -1 becomes ONE_HOUR, and ALL with showAllOption false becomes ONE_HOUR. Any other
     * stored id passes through unchanged.
     */
    private int resolveTimePeriod(boolean showAllOption, HistoryUserConfig userConfig) {
        int periodItem = userConfig.getPeriodItem();
        if (isInvalidPeriod(periodItem) || isAllOptionDisallowed(periodItem, showAllOption)) {
            periodItem = PeriodOfTime.ONE_HOUR.value;
        }
        return periodItem;
    }

    /**
     * Any negative id counts as invalid; zero and positive ids pass even when the map has no
     * option for them.
     */
    private boolean isInvalidPeriod(int periodItem) {
        return periodItem < 0;
    }

    private boolean isAllOptionDisallowed(int periodItem, boolean showAllOption) {
        return periodItem == PeriodOfTime.ALL.value && !showAllOption;
    }

    /**
     * Page-range loader. For each index present in both arrays it runs one search bounded by that
     * pair of pages, then unions all article and element keys. Entries past the shorter array's
     * length are ignored.
     */
    public HistoryViewDataLoader createHistoryViewDataLoader(KtyKeyObj ktyKey, KatKeyObj katKey,
                                                             KavKeyObj[] kavKeys, int[] firstPages, int[] lastPages, String configViewId, Supplier<Instant> instantSupplier,
                                                             boolean showAllOption) throws ComoException {
        HistoryTableInitTO initializationTO = getHistoryTableInitTO(ktyKey, katKey, kavKeys, configViewId);
        HistoryUserConfig userConfig = getUserConfig(configViewId);

        Map<Integer, ComboOption<Date>> filterPeriodOptionById = getFilterPeriodOptionById(masterAccessor.getLocale(), instantSupplier, showAllOption);
        int periodItem = userConfig.getPeriodItem();
        if (periodItem == PeriodOfTime.ALL.value && !showAllOption) {
            periodItem = PeriodOfTime.ONE_HOUR.value;
        }
        ComboOption<Date> selectedValue = filterPeriodOptionById.get(periodItem);
        if (selectedValue != null) {
            if (CMDate.isDefaultDate(selectedValue.getData())) {
                initializationTO.setFromDate(userConfig.getDateFrom().getTime());
                initializationTO.setTillDate(userConfig.getDateTo().getTime());
            } else {
                initializationTO.setFromDate(selectedValue.getData().getTime());
                initializationTO.setTillDate(instantSupplier.get().toEpochMilli());
            }
        }

        if (initializationTO.getFromDate() == 0) {
            initializationTO.setFromDate(CMDate.getDefaultDate().getTime());
        }
        if (initializationTO.getTillDate() == 0) {
            initializationTO.setTillDate(CMDate.getDefaultDate().getTime());
        }
        initializationTO.setChangeActions(getChangeActions(userConfig.getChangeAction()));
        initializationTO.setSearchColumn(userConfig.getFilterSearchColumn());
        initializationTO.setSearchField(userConfig.getFilterSearchText());
        initializationTO.setVisibleFields(userConfig.getVisibleFields());

        HistoryViewDataLoader result = new HistoryViewDataLoader(
                cursorFactory,
                masterAccessor.getLocale(),
                masterAccessor.getMasterDataAccessor(),
                initializationTO,
                ArtData.TABLEINFO.getTable(),
                userConfig.isCompressVariants(), this.historyLoaderHelper
        );

        result.setFilterArtKeys(null);
        result.setFilterProKeys(null);

        if (userConfig.getSortColumnId() != null && !userConfig.getSortColumnId().isEmpty()) {
            IDataLoader.SortKey sortkey = new IDataLoader.SortKey(userConfig.getSortColumnId(), userConfig.isDescending());
            result.setInitialSorting(sortkey);
        }

        // Mutable sets collect results across pairs, so a key found by two pairs is merged; Set.of
        // would reject such a duplicate.
        Set<ArtKeyObj> filterArtKeys = new HashSet<ArtKeyObj>();
        Set<ProKeyObj> filterProKeys = new HashSet<ProKeyObj>();
        // getSearchConfig is called again for each pair, and the TO's history criteria are
        // replaced on every pass.
        for (int index = 0; index < firstPages.length && index < lastPages.length; ++index) {
            SearchConfig searchConfig = getSearchConfig(userConfig);

            List<SearchCriteria> historySearchCriteria = getHistorySearchCriteria(searchConfig);
            if (!historySearchCriteria.isEmpty()) {
                initializationTO.getCriteria().clear();
                initializationTO.getCriteria().addAll(historySearchCriteria);
            }

            List<SearchCriteria> searchCriteria = getSearchCriteria(searchConfig);

            // Each pair adds an element criterion PRO_PROSNE <= last page and PRO_PROSNL >= first
            // page. Example: firstPages {1, 10} with lastPages {4, 12} run two searches, (<= 4, >=
            // 1) and (<= 12, >= 10), and collect the union of their results.
            SearchCriteria criteria1 = new SearchCriteria(EnumFields.PRO_PROSNE);
            criteria1.setValue(lastPages[index]);
            criteria1.operator = SearchItemOperator.lessEqual;
            searchCriteria.add(criteria1);

            SearchCriteria criteria2 = new SearchCriteria(EnumFields.PRO_PROSNL);
            criteria2.setValue(firstPages[index]);
            criteria2.operator = SearchItemOperator.greaterEqual;
            searchCriteria.add(criteria2);

            // This condition always holds here, because two page criteria were just added.
            if (!searchCriteria.isEmpty()) {
                searchConfig.criterias.clear();
                searchConfig.criterias.addAll(searchCriteria);

                try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                    int limit = 10001;
                    ArticleSearchParams params = new ArticleSearchParams(sqlAcc, searchConfig, result.getKatKey(), kavKeys, false, searchConfig.ignorecase, null, masterAccessor.getRightsChecker(), limit, new KtyKeyObj(0));
                    ArtKeyObj[] articleKeys = SearchHelper.getArticleResult(params);
                    // List.of rejects null elements, so a null key in a search result throws
                    // NullPointerException; duplicates are fine, since the set absorbs them.
                    filterArtKeys.addAll(List.of(articleKeys));

                    ProKeyObj[] elementKeys = SearchHelper.getElementResult(sqlAcc, searchConfig, result.getKatKey(), kavKeys, null, false, searchConfig.ignorecase, false, false, masterAccessor.getRightsChecker());
                    filterProKeys.addAll(List.of(elementKeys));
                }
            }
        }
        // The filters are set whenever at least one page pair was searched. If no pair matched,
        // they become an empty set, like the Set.of calls in the other overloads.
        if (firstPages.length > 0 && lastPages.length > 0) {
            result.setFilterArtKeys(filterArtKeys);
        }
        if (firstPages.length > 0 && lastPages.length > 0) {
            result.setFilterProKeys(filterProKeys);
        }

        return result;
    }

    /**
     * Turns the stored criteria into a SearchConfig. When criteria exist, they pass through
     * SearchfolderSerialisation.decode as a history search folder, using the user's case setting.
     * Otherwise a new SearchConfig for the article folder destination is returned.
     */
    private SearchConfig getSearchConfig(HistoryUserConfig userConfig) throws ComoException {
        if (userConfig.getCriterias() != null && !userConfig.getCriterias().isEmpty()) {
            SearchAndThreadFolderConfigTO searchFolderConfigTO = new SearchAndThreadFolderConfigTO();
            searchFolderConfigTO.criterias = userConfig.getCriterias();
            searchFolderConfigTO.hirdestinationtype = HirDestinationTypeEnum.DEST_HISTORY_SEARCH_FOLDER.value;
            searchFolderConfigTO.ignorecase = userConfig.isIgnorecase();

            return SearchfolderSerialisation.decode(searchFolderConfigTO);
        } else {
            return new SearchConfig(HirDestinationTypeEnum.DEST_ARTICLEFOLDER);
        }
    }

    /**
     * Keeps each criterion whose field is not on the history table, in a new ArrayList that
     * callers can append to without touching the config's own list.
     */
    private List<SearchCriteria> getSearchCriteria(SearchConfig searchConfig) throws ComoException {
        return searchConfig.criterias.stream().filter(c -> !EnumTables.history.equals(c.field.table)).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * The complement of getSearchCriteria: only criteria on the history table, again in a new
     * mutable list. Together the two lists hold each criterion exactly once.
     */
    private List<SearchCriteria> getHistorySearchCriteria(SearchConfig searchConfig) throws ComoException {
        return searchConfig.criterias.stream().filter(c -> EnumTables.history.equals(c.field.table)).collect(Collectors.toCollection(ArrayList::new));
    }


    /**
     * Builds the period options keyed by PeriodOfTime value; each option holds the start date of
     * its window and a localized display name. ALL is added only when showAllOption is true,
     * followed by ONE_HOUR, ONE_DAY, ONE_WEEK, ONE_MONTH, HALF_A_YEAR and CHOOSE_DATE. Each call
     * returns a new map, and the loader overloads look the user's period id up in it.
     */
    public static Map<Integer, ComboOption<Date>> getFilterPeriodOptionById(Locale locale, Supplier<Instant> instantSupplier, boolean showAllOption) {
        Map<Integer, ComboOption<Date>> filterPeriodOptionById = new HashMap<>();

        ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        // The supplier is read once, so all relative options share one base instant. Example: base
        // T gives T-1h, T-1d, T-7d, T-30d and T-180d; the month and half-year options are fixed
        // day counts, not calendar months.
        Instant currentInstant = instantSupplier.get();
        Date lastMonth = Date.from(currentInstant.minus(30, ChronoUnit.DAYS));
        Date oneHour = Date.from(currentInstant.minus(1, ChronoUnit.HOURS));
        Date week = Date.from(currentInstant.minus(7, ChronoUnit.DAYS));
        Date halfYear = Date.from(currentInstant.minus(180, ChronoUnit.DAYS));
        // The start of the ALL option comes from getAllChangesInstant and does not depend on the
        // supplier.
        Date allChanges = Date.from(getAllChangesInstant());

        ComboOption<Date> opt;
        List<ComboOption<Date>> options = new ArrayList<>();

        filterPeriodOptionById.clear();

        if (showAllOption) {
            opt = new ComboOption<>(allChanges);
            opt.setDisplayName(resourceMgr.getText(PeriodOfTime.ALL.getTextId()));
            options.add(opt);
            filterPeriodOptionById.put(PeriodOfTime.ALL.value, opt);
        }

        opt = new ComboOption<Date>(oneHour);
        opt.setDisplayName(resourceMgr.getText(PeriodOfTime.ONE_HOUR.getTextId()));
        options.add(opt);
        filterPeriodOptionById.put(PeriodOfTime.ONE_HOUR.value, opt);

        // ONE_DAY is labelled with the SinceLast24Hours resource rather than a PeriodOfTime text
        // id.
        Date yesterday = Date.from(currentInstant.minus(1, ChronoUnit.DAYS));
        opt = new ComboOption<Date>(yesterday);
        opt.setDisplayName(resourceMgr.getText(CommonResourcesResId.SinceLast24Hours));
        options.add(opt);
        filterPeriodOptionById.put(PeriodOfTime.ONE_DAY.value, opt);

        opt = new ComboOption<Date>(week);
        opt.setDisplayName(resourceMgr.getText(PeriodOfTime.ONE_WEEK.getTextId()));
        options.add(opt);
        filterPeriodOptionById.put(PeriodOfTime.ONE_WEEK.value, opt);

        opt = new ComboOption<Date>(lastMonth);
        opt.setDisplayName(resourceMgr.getText(PeriodOfTime.ONE_MONTH.getTextId()));
        options.add(opt);
        filterPeriodOptionById.put(PeriodOfTime.ONE_MONTH.value, opt);


        opt = new ComboOption<Date>(halfYear);
        opt.setDisplayName(resourceMgr.getText(PeriodOfTime.HALF_A_YEAR.getTextId()));
        options.add(opt);
        filterPeriodOptionById.put(PeriodOfTime.HALF_A_YEAR.value, opt);

        // the default date marks the option where the user picks the dates
        opt = new ComboOption<Date>(CMDate.getDefaultDate());
        opt.setDisplayName(resourceMgr.getText(PeriodOfTime.CHOOSE_DATE.getTextId()));
        options.add(opt);
        filterPeriodOptionById.put(PeriodOfTime.CHOOSE_DATE.value, opt);

        return filterPeriodOptionById;
    }

    /**
     * Returns the start of a fixed calendar day in the JVM's default time zone, so the instant
     * shifts with the zone setting.
     */
    private static Instant getAllChangesInstant() {
        return LocalDate.of(1970, 1, 31).atStartOfDay(ZoneId.systemDefault()).toInstant();
    }

    /**
     * Returns the actions to filter on. A single in-range action other than ChLog_All is returned
     * alone; any other value expands to the seven concrete actions.
     */
    public static short[] getChangeActions(short changeActions) {
        // The upper bound is the number of ChangeLogAction constants. Example: a stored 2 gives
        // {2} when there are more than two constants and 2 is not ChLog_All's value, while -1
        // gives the full list.
        if (changeActions >= 0 && changeActions < ChangeLogAction.values().length && changeActions != ChangeLogAction.ChLog_All.value) {
            return new short[]{changeActions};
        }

        // ChLog_All itself is not in this list; the seven actions listed here take its place.
        return new short[]{
                ChangeLogAction.ChgLog_Insert.value,
                ChangeLogAction.ChgLog_InsertVariant.value,
                ChangeLogAction.ChgLog_Update.value,
                ChangeLogAction.ChgLog_Delete.value,
                ChangeLogAction.ChgLog_DeleteVariant.value,
                ChangeLogAction.ChgLog_LogDelete.value,
                ChangeLogAction.ChgLog_Reactivate.value
        };
    }

    /**
     * Delegates to HistoryModuleViewFactory with this factory's provider and accessor; each loader
     * overload calls it once per loader it creates.
     */
    public HistoryUserConfig getUserConfig(String configViewId) {
        return HistoryModuleViewFactory.loadViewConfig(configViewId, userConfigDataProvider, masterAccessor);
    }

    /**
     * Counterpart of getUserConfig, writing through the same provider and accessor.
     */
    public void storeUserConfig(String configViewId, HistoryUserConfig userConfig) {
        HistoryModuleViewFactory.storeViewSettings(configViewId, userConfigDataProvider, masterAccessor, userConfig);
    }

}
