package com.drasalor.lago.lfc.centralconfig;

// Names of configuration sections and tags.
public class CentralConfigDefs
{
    // Section "WebCommon"
    public static final String DC_TAG_WEBCOMMON_ENABLED_APPS = "EnabledApps";

    /**
     * Every value in this class is a compile-time constant, so Java copies it into each class that
     * uses it. After changing a value, recompile those classes or they keep reading the old key.
     * Changing a value also renames the key in configuration, and entries written under the old
     * name no longer match.
     */
    public static final String DC_TAG_WEBCOMMON_DISPLAY_PROJECTTYPE_NAME = "DisplayProjectTypeName";

    public static final String DC_TAG_WEBCOMMON_INPUT_IDLE_TIME = "InputIdleTime";

    public static final String DC_TAG_WEBCOMMON_SHOW_APPLY_PAGE_LAYOUT_BUTTON_IN_DOC_VIEW = "ShowApplyPageLayoutButtonInDocView";

    public static final String DC_TAG_WEBCOMMON_SHOW_TOOL_TIPS = "ShowToolTips";

    // Section "Security"
    public static final String DC_SEC_SECURITY = "Security";

    public static final String DC_TAG_SECURITY_MAX_SESSIONS_PER_USER = "MaxSessionsPerUser";

    // Section "WebHistory"
    public static final String DC_SEC_WEBHISTORY = "WebHistory";

    /**
     * These two keys are listed first in WebHistory; the "...Context" keys after them each name
     * one kind of entity.
     */
    public static final String DC_TAG_WEBHISTORY_CONTEXT_SEPARATOR = "ContextSeparator";

    public static final String DC_TAG_WEBHISTORY_CONTEXT_ASSIGNMENT_SIGN = "ContextAssignmentSign";

    public static final String DC_TAG_WEBHISTORY_PROJECT_CONTEXT = "ProjectContext";

    public static final String DC_TAG_WEBHISTORY_PRICE_CONTEXT = "PriceContext";

    public static final String DC_TAG_WEBHISTORY_VARIANT_CONTEXT = "VariantContext";

    public static final String DC_TAG_WEBHISTORY_DOCUMENT_CONTEXT = "DocumentContext";

    public static final String DC_TAG_WEBHISTORY_RASTER_CONTEXT = "RasterContext";

    public static final String DC_TAG_WEBHISTORY_ELEMENT_CONTEXT = "ElementContext";

    public static final String DC_TAG_WEBHISTORY_ARTICLE_CONTEXT = "ArticleContext";

    public static final String DC_TAG_WEBHISTORY_ARTICLEASSIGNMENT_CONTEXT = "ArticleAssignmentContext";

    public static final String DC_TAG_WEBHISTORY_COMPONENT_CONTEXT = "ComponentContext";

    public static final String DC_TAG_WEBHISTORY_DEPARTMENT_CONTEXT = "DepartmentContext";

    /**
     * The key spells out "MaxNumberOfEntitiesShown".
     */
    public static final String DC_TAG_WEBHISTORY_MAX_NO_OF_ENTITIES_SHOWN = "MaxNumberOfEntitiesShown";

    public static final String DC_TAG_WEBHISTORY_VARIANT_COMPRESSION_TOLERANCE = "VariantCompressionTolerance";

    //---- "Maximum cache size"
    public static final String DC_TAG_MAX_CACHE_SIZE = "MaximumCacheSize";

    //--- Show Date Range All Filter: set to false to avoid display of date range all filter in filter bar
    public static final String DC_TAG_SHOW_DATE_RANGE_ALL_FILTER = "ShowDateRangeAllFilter";

    // Section "MerchPlanning"
    public static final String DC_SEC_MERCHPLANNING = "MerchPlanning";

    public static final String DC_TAG_MERCHPLANNING_PLANNING_VIEW_ART_COLUMNS = "PlanningViewArticleColumns";

    public static final String DC_TAG_MERCHPLANNING_PLANNING_VIEW_ELE_COLUMNS = "PlanningViewElementColumns";

    public static final String DC_TAG_MERCHPLANNING_PLANNING_VIEW_DOC_COLUMNS = "PlanningViewDocumentColumns";

    /**
     * These three keys carry no MERCHPLANNING prefix but are listed in the MerchPlanning section.
     */
    public static final String DC_TAG_DETAILED_LIST_ELE_FIELDS = "DetailedListElementFields";

    public static final String DC_TAG_DETAILED_LIST_ART_FIELDS = "DetailedListArticleFields";

    public static final String DC_TAG_DETAILED_LIST_DOK_FIELDS = "DetailedListDocumentFields";

    public static final String DC_TAG_MERCHPLANNING_SPECIAL_TASKS_ENABLED = "SpecialTasksEnabled";

    public static final String DC_TAG_MERCHPLANNING_BRIDGE_FULLMODE_MAXELEMENTS = "BridgeFullModeMaxElements";

    public static final String DC_TAG_MERCHPLANNING_BRIDGE_FULLMODE_MAXARTICLES = "BridgeFullModeMaxArticles";

    // Section "TransferActions"
    public static final String DC_SEC_TRANSFER_ACTIONS = "TransferActions";

    // Section "ArticleExportActions"
    public static final String DC_SEC_ARTICLE_EXPORT_ACTIONS = "ArticleExportActions";

    // Section "WebProof"
    public static final String DC_SEC_WEBPROOF = "WebProof";

    /**
     * Unlike the tags around them, these two constants carry a DC_VAL_ prefix; they are listed in
     * the WebProof section next to DC_TAG_WEBPROOF_FILETYPE.
     */
    public static final String DC_VAL_DOCUMENT = "Document";

    public static final String DC_VAL_ELEMENT = "Element";

    public static final String DC_TAG_WEBPROOF_FILETYPE = "FileType";

    public static final String DC_TAG_CORRECTIONS_PRINT_TITLE_FONTNAME = "PrintTitleFontName";

    public static final String DC_TAG_CORRECTIONS_PRINT_TITLE_FONTSIZE = "PrintTitleFontSize";

    public static final String DC_TAG_CORRECTIONS_PRINT_LIST_TITLE = "PrintCorrectionsListTitlePattern";

    public static final String DC_TAG_CORRECTIONS_PRINT_DOC_TITLE = "PrintDocumentTitlePattern";


    /**
     * Ten kinds of preset correction mark each have a "...Type" key here and a "...Global" key
     * further down. The constant names equal their keys, so adding a kind means adding both.
     */
    public static final String DC_TAG_PresetCorMarkMiscType = "PresetCorMarkMiscType";

    public static final String DC_TAG_PresetCorMarkTextType = "PresetCorMarkTextType";

    public static final String DC_TAG_PresetCorMarkGraphicType = "PresetCorMarkGraphicType";

    public static final String DC_TAG_PresetCorMarkMerchType = "PresetCorMarkMerchType";

    public static final String DC_TAG_PresetCorMarkSquareType = "PresetCorMarkSquareType";

    public static final String DC_TAG_PresetCorMarkCircleType = "PresetCorMarkCircleType";

    public static final String DC_TAG_PresetCorMarkArrowType = "PresetCorMarkArrowType";

    public static final String DC_TAG_PresetCorMarkPenType = "PresetCorMarkPenType";

    public static final String DC_TAG_PresetCorMarkHighlightType = "PresetCorMarkHighlightType";

    public static final String DC_TAG_PresetCorMarkStrikeType = "PresetCorMarkStrikeType";

    /**
     * These are the "...Global" counterparts of the "...Type" keys above, in the same order of
     * kinds.
     */
    public static final String DC_TAG_PresetCorMarkMiscGlobal = "PresetCorMarkMiscGlobal";

    public static final String DC_TAG_PresetCorMarkTextGlobal = "PresetCorMarkTextGlobal";

    public static final String DC_TAG_PresetCorMarkGraphicGlobal = "PresetCorMarkGraphicGlobal";

    public static final String DC_TAG_PresetCorMarkMerchGlobal = "PresetCorMarkMerchGlobal";

    public static final String DC_TAG_PresetCorMarkSquareGlobal = "PresetCorMarkSquareGlobal";

    public static final String DC_TAG_PresetCorMarkCircleGlobal = "PresetCorMarkCircleGlobal";

    public static final String DC_TAG_PresetCorMarkArrowGlobal = "PresetCorMarkArrowGlobal";

    public static final String DC_TAG_PresetCorMarkPenGlobal = "PresetCorMarkPenGlobal";

    public static final String DC_TAG_PresetCorMarkHighlightGlobal = "PresetCorMarkHighlightGlobal";

    public static final String DC_TAG_PresetCorMarkStrikeGlobal = "PresetCorMarkStrikeGlobal";

    public static final String DC_TAG_SHOW_ALL_ELEMENTS_OF_WP = "ShowAllElementsOfWP";

    public static final String DC_TAG_WEBPROOF_PAGE_NUMBER_USE_FOLIO = "PageNumberUseFolio";

    public static final String DC_TAG_WEBPROOF_HEADER_TEXT_PROOF = "HeaderTextProof";

    public static final String DC_TAG_WEBPROOF_HEADER_TEXT_CERTIFIED_DOCUMENT = "HeaderTextCertifiedDocument";

    // Section "AssemblyBridge"
    public static final String DC_SEC_ASSEMBLY_BRIDGE = "AssemblyBridge";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_VISIBLE_IMAGE_COLUMNS = "VisibleImageColumns";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_VISIBLE_PRICE_COLUMNS = "VisiblePriceColumns";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_SEARCHABLE_ARTICLE_COLUMNS = "SearchableArticleColumns";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_SEARCHABLE_ELEMENT_COLUMNS = "SearchableElementColumns";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_SEARCHABLE_IMAGE_COLUMNS = "SearchableImageColumns";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_QUICK_SEARCH_CASE_SENSITIVITY = "QuickSearchCaseSensitivity";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_ARTICLE_FILTER_FIELD_NAME = "ArticleFilterFieldName";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_SHOW_LINKED_ARTICLES_OPTION = "ShowLinkedArticlesOption";

    // Section "ServicesRegistry"
    public static final String DC_SEC_SUPERVALU_SERVICES_REGISTRY = "ServicesRegistry";

    public static final String DC_TAG_SUPERVALU_SERVICES_REGISTRY_EMS_SERVICE_URL = "EMSServiceURL";

    // Section "CustomFields"
    public static final String DC_SEC_EMPORIUM_CUSTOM_FIELDS = "CustomFields";

    public static final String DC_TAG_EMPORIUM_CUSTOM_FIELDS_ARTICLE_SORT_FIELD = "ArticleSortField";

    /**
     * The key is "CatalogFirmaField"; KAT in the constant name does not appear in it.
     */
    public static final String DC_TAG_EMPORIUM_KAT_FIRMA_FIELD = "CatalogFirmaField";

    public static final String DC_TAG_EMPORIUM_ATTR_NAME_ZUBE = "AttribNameZube";

    //-------------------- Section: Variant Groups

    //--- Varianten: "Variant Groups"
    public static final String DC_SEC_VARIANT_GROUPS = "VariantGroups";

    //--- "VariantGroupInfoEnabled"
    public static final String DC_TAG_VARIANT_GROUPS_INFO_ENABLED = "VariantGroupInfoEnabled";

    public static final String DC_TAG_VARIANT_GROUPS_INFO_MAX_MISSING = "VariantGroupInfoMaxMissing";

    public static final String DC_TAG_VARIANT_TYPE_FIELD_NAME = "VariantTypeFieldName";

    public static final String DC_TAG_VARIANT_GROUPS_INFO_WITHOUT_TOKEN = "VariantGroupInfoWithoutToken";

    public static final String DC_TAG_VARIANT_GROUP_INFO_SORTING = "VariantGroupInfoSorting";

    //--- Trennzeichen/Befehl VariantGroupInfoVarSeparator

    //--- Für "Zwischen" Zeichen zwischen Variantennamen
    public static final String DC_TAG_VARIANT_GROUP_INFO_VAR_SEPARATOR = "VariantGroupInfoVarSeparator";

    /**
     * Each separator tag from DC_TAG_VARIANT_GROUP_INFO_VAR_SEPARATOR to the VarMissing one has a
     * companion key with the same name plus "File". Keep the pairs together when adding or
     * renaming one.
     */
    public static final String DC_TAG_VARIANT_GROUP_INFO_VAR_SEPARATOR_FILE = "VariantGroupInfoVarSeparatorFile";

    public static final String DC_TAG_VARIANT_GROUP_INFO_GROUP_SEPARATOR = "VariantGroupInfoGroupSeparator";

    public static final String DC_TAG_VARIANT_GROUP_INFO_GROUP_SEPARATOR_FILE = "VariantGroupInfoGroupSeparatorFile";

    public static final String DC_TAG_VARIANT_GROUP_INFO_MISSING_SEPARATOR = "VariantGroupInfoMissingSeparator";

    public static final String DC_TAG_VARIANT_GROUP_INFO_MISSING_SEPARATOR_FILE = "VariantGroupInfoMissingSeparatorFile";

    public static final String DC_TAG_VARIANT_GROUP_INFO_VAR_MISSING_SEPARATOR = "VariantGroupInfoVarMissingSeparator";

    public static final String DC_TAG_VARIANT_GROUP_INFO_VAR_MISSING_SEPARATOR_FILE = "VariantGroupInfoVarMissingSeparatorFile";

    /**
     * Not one of the separator pairs, so it has no "File" companion.
     */
    public static final String DC_TAG_VARIANT_GROUP_INFO_MISSING_MODE = "VariantGroupInfoMissingMode";

    public static final String DC_TAG_VARIANT_GROUP_INFO_SHORTEST_NAME_SKIP_TOP_NODE = "VariantGroupInfoShortestNameSkipTopNode";

    //-------------------- Section: AS/400 access

    public static final String DC_SEC_EMPORIUM_AS400 = "AS400";

    public static final String DC_TAG_EMPORIUM_AS400_JDBC_URL = "JdbcConnectionUrl";

    public static final String DC_TAG_EMPORIUM_AS400_JDBC_DRIVER = "JdbcDriver";

    public static final String DC_TAG_EMPORIUM_AS400_JDBC_USER = "JdbcUser";

    /**
     * Only the tag name is kept here; the value itself comes from configuration.
     */
    public static final String DC_TAG_EMPORIUM_AS400_JDBC_PASSWORD = "JdbcPassword";

    public static final String DC_TAG_EMPORIUM_AS400_COMPANY1_LIBRARY = "Company1Library";

    public static final String DC_TAG_EMPORIUM_AS400_COMPANY2_LIBRARY = "Company2Library";

    public static final String DC_TAG_EMPORIUM_AS400_WEB_PROJECT_COUNT = "WebProjectCount";

    // Section "WebContent"
    public static final String DC_SEC_LAGO_WEBCONTENT = "WebContent";

    public static final String DC_TAG_LAGO_WEBCONTENT_FIXED_LINK_BOUNDS = "FixedHyperlinkBounds";

    public static final String DC_TAG_LAGO_WEBCONTENT_ENABLE_HTTP_CACHING = "EnableHttpCaching";


    public static final String DC_TAG_LAGO_WEBCONTENT_HTML_ELEMENT_TYPE = "HtmlElementType";

    public static final String DC_TAG_LAGO_WEBCONTENT_HTML_ELEMENT_URL_FIELD = "HtmlElementUrlField";

    public static final String DC_TAG_LAGO_WEBCONTENT_HTML_DOCUMENT_ASSET_TYPE = "HtmlDocumentAssetType";

    public static final String DC_TAG_LAGO_WEBCONTENT_HTML_IMAGE_ASSET_TYPE = "HtmlImageAssetType";

    public static final String DC_TAG_LAGO_WEBCONTENT_ENABLE_HTML_ELEMENT_PROOF_CACHE = "EnableHtmlElementProofCache";

    public static final String DC_TAG_LAGO_WEBCONTENT_HTML_ELEMENT_PROOF_CACHE_MAX_SIZE = "HtmlElementProofCacheMaxSize";

    public static final String DC_TAG_LAGO_WEBCONTENT_HTML_ELEMENT_PROOF_CACHE_MAX_TTL = "HtmlElementProofCacheMaxTTL";

    /**
     * The key is "EnableSlicing", not "UseSlices".
     */
    public static final String DC_TAG_LAGO_WEBCONTENT_USE_SLICES = "EnableSlicing";

    public static final String DC_TAG_LAGO_WEBCONTENT_SLICE_SIZE = "SliceSize";

    public static final String DC_TAG_LAGO_WEBCONTENT_ENABLE_RENDERER_MEMORY_DUMP = "EnableRendererMemoryDump";

    public static final String DC_TAG_LAGO_WEBCONTENT_DISABLE_EXTENDED_BROWSER_CACHING = "DisableExtendedBrowserCaching";

    // Section "Spellchecking"
    public static final String DC_SEC_LAGO_SPELLCHECKING = "Spellchecking";

    public static final String DC_TAG_LAGO_SPELLCHECKING_DICTIONARY_DIR = "DictionaryDirectory";

    public static final String DC_TAG_LAGO_SPELLCHECKING_SYREVO_LICENSE = "SyreVoLicense";

    /**
     * Shares its key with the IndexedSearch default language tag; keep the section with it on
     * every lookup.
     */
    public static final String DC_TAG_LAGO_SPELLCHECKING_DEFAULT_LANGUAGE = "DefaultLanguage";

    /**
     * The key is "NonWordBoundCharacters", although the constant name says separator. It is listed
     * in the Spellchecking section but carries no SPELLCHECKING prefix.
     */
    public static final String DC_TAG_LAGO_NON_WORD_SEPARATOR_CHARACTERS = "NonWordBoundCharacters";

    // Section "IndexedSearch"
    public static final String DC_SEC_LAGO_INDEXEDSEARCH = "IndexedSearch";

    /**
     * Same key as DC_TAG_LAGO_SPELLCHECKING_DEFAULT_LANGUAGE. The two are told apart only by their
     * section, so a lookup must pair this one with DC_SEC_LAGO_INDEXEDSEARCH, not
     * DC_SEC_LAGO_SPELLCHECKING.
     */
    public static final String DC_TAG_LAGO_INDEXEDSEARCH_DEFAULT_LANGUAGE = "DefaultLanguage";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_CONSIDER_PLACEHOLDERS = "ConsiderPlaceholders";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_INDEXABLE_XMP_FIELDS = "IndexableXMPFields";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_ENABLE_COMPONENT_INDEXING = "EnableComponentIndexing";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_ENABLE_ARTICLE_INDEXING = "EnableArticleIndexing";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_ENABLE_ELEMENT_INDEXING = "EnableElementIndexing";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_ENABLE_PROPERTY_INDEXING = "EnablePropertyIndexing";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_ENABLE_PRICE_INDEXING = "EnablePriceIndexing";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_ENABLE_ASSET_INDEXING = "EnableAssetIndexing";

    /**
     * The key is "ArchiveableComponentIndex", which is worded differently from the constant.
     * Search configurations by the string, not by the constant name.
     */
    public static final String DC_TAG_LAGO_INDEXEDSEARCH_ENABLE_COMPONENT_ARCHIVEABLE = "ArchiveableComponentIndex";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_THREAD_COUNT = "ThreadCount";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_CHUNK_SIZE = "ChunkSize";

    // Section "SQL"
    public static final String DC_SEC_SQL = "SQL";

    public static final String DC_TAG_SQL_DISABLED_WILDCARDS = "DisabledWildcards";

    // Section "Recommendations"
    public static final String DC_SEC_RECOMMENDATIONS = "Recommendations";

    // Section for the customer MQ server
    public static final String DC_SEC_LAGO_SPORTSCHECK_MQ_SERVER = "SportScheckMQServer";

    /**
     * This key and the three after it belong to the customer MQ section above, not to
     * DC_SEC_MQ_SERVER. Do not mix the two queue sets.
     */
    public static final String DC_TAG_SPORTSCHECK_MQ_SERVER_RESPONSE_QUEUE = "ResponseQueue";

    public static final String DC_TAG_SPORTSCHECK_MQ_SERVER_EXPORT_QUEUE = "ExportQueue";

    public static final String DC_TAG_SPORTSCHECK_MQ_SERVER_IDLE_TIMEOUT = "IdleTimeout";

    public static final String DC_TAG_SPORTSCHECK_MQ_SERVER_DOMAIN = "Domain";

    // Section "WebShop"
    public static final String DC_SEC_WEBSHOP = "WebShop";

    public static final String DC_TAG_WEBSHOP_ENABLED = "WebShopEnabled";

    public static final String DC_TAG_WEBSHOP_EXPORT_ASSET_TYPES = "ExportAssetTypes";

    //-------------------- Section: Communication with external services (MQ Server)
    public static final String DC_SEC_MQ_SERVER = "MQServer";

    public static final String DC_TAG_MQ_SERVER_NAMING_FACTORY = "NamingFactory";

    public static final String DC_TAG_MQ_SERVER_NAMING_PROVIDER_URL = "NamingProviderURL";

    public static final String DC_TAG_MQ_SERVER_NAMING_PROVIDER_PORT = "NamingProviderPort";

    public static final String DC_TAG_MQ_SERVER_CONNECTION_FACTORY = "ConnectionFactory";

    public static final String DC_TAG_MQ_SERVER_CONNECTION_PARAMETERS = "ConnectionParameters";

    public static final String DC_TAG_MQ_SERVER_USER = "User";

    /**
     * Only the tag name is kept here, as with the JdbcPassword tag.
     */
    public static final String DC_TAG_MQ_SERVER_PASSWORD = "Password";

    public static final String DC_TAG_MQ_SERVER_RECONNECT_INTERVAL = "ReconnectInterval";

    /**
     * Configuration files use "QueueReleaseRecallRequest", not a name built from DOCLOCKSTATE.
     */
    public static final String DC_TAG_MQ_SERVER_QUEUE_DOCLOCKSTATE_REQUEST = "QueueReleaseRecallRequest";

    /**
     * The key is "QueueReleaseRecallResponse"; it is the response counterpart of the request queue
     * key above.
     */
    public static final String DC_TAG_MQ_SERVER_QUEUE_DOCLOCKSTATE_RESPONSE = "QueueReleaseRecallResponse";

    /**
     * Same key as DC_TAG_OFFLINE_ENABLED, so always read it together with DC_SEC_MQ_SERVER.
     */
    public static final String DC_TAG_MQ_SERVER_ENABLED = "Enabled";

    public static final String DC_TAG_MQ_SERVER_USE_WEBSERVICE_FILTER = "UseWebserviceFilter";

    /**
     * This key is listed with the MQServer keys, so it is read with DC_SEC_MQ_SERVER.
     */
    public static final String DC_TAG_SEARS_MQ_SERVER_LAGO_TO_OM_QUEUE = "LAGOtoOMQueue";

    // Section "Offline"
    public static final String DC_SEC_OFFLINE = "Offline";

    /**
     * "Enabled" is also the key of DC_TAG_MQ_SERVER_ENABLED. Which switch is read depends only on
     * the section passed with it: DC_SEC_OFFLINE here, DC_SEC_MQ_SERVER there.
     */
    public static final String DC_TAG_OFFLINE_ENABLED = "Enabled";

    // Section "Features"
    public static final String DC_SEC_FEATURES = "Features";

    /**
     * This key and DC_TAG_RESEQUENCING carry no FEATURES prefix, unlike the other keys in this
     * section.
     */
    public static final String DC_TAG_PROJECT_ARCHIVE = "ProjectArchive";

    public static final String DC_TAG_RESEQUENCING = "Resequencing";

    public static final String DC_TAG_FEATURES_PROJECT_LOCKS = "ProjectLocks";

    public static final String DC_TAG_FEATURES_SMART_ARTICLE_ASSIGNMENT = "SmartArticleAssignment";

    /**
     * The key is plain "VariantCounting", without the ASSET part of the constant name.
     */
    public static final String DC_TAG_FEATURES_ASSET_VARIANT_COUNTING = "VariantCounting";

    public static final String DC_TAG_FEATURES_REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT = "RegionalElementSwitchOutPlacement";

    public static final String DC_TAG_FEATURES_CALCULATORS = "Calculators";

    /**
     * This key and the next carry a PRELAYOUT prefix but are listed in the Features section.
     */
    public static final String DC_TAG_PRELAYOUT_HIDDEN_CALCULATORS = "HiddenCalculators";

    public static final String DC_TAG_PRELAYOUT_CALCULATOR_CONTEXT = "CalculatorContexts";

}
