package com.drasalor.lago.lfc.centralconfig;

/**
 * Section and tag names used to look up central configuration settings for features, proofing, archiving, search,
 * passwords, integrations and object synchronization.
 */
public class CentralConfigDefs {

	/**
	 * The private constructor keeps this constants-only class from being instantiated. The String
	 * and int constants are compile-time constants, so the compiler copies their values into the
	 * classes that use them. A changed value takes effect only after those classes are recompiled.
	 * The IAccessor.Tag constants are objects and are not copied this way.
	 */
	private CentralConfigDefs() {
	}

	public static final String DC_TAG_PRELAYOUT_COPY_ELEMENT_WITH_SETTINGS = "CopyElementWithSetting";
	/**
	 * Unlike the plain String names, this constant is a typed IAccessor.Tag. It carries the root
	 * "LAGO", its section, its tag name and a Boolean (false here), so callers need no separate
	 * section constant.
	 */
	public static final IAccessor.Tag<Boolean> DC_TAG_PRELAYOUT_SHOW_CONFIRM_DIALOG_ON_ADDITIONAL_ARTICLE_ASSIGNMENT = new IAccessor.Tag<>(
			"LAGO", "Prelayout", "ConfirmOnAdditionalArticleAssignment", false);

	public static final String DC_TAG_FEATURES_PRELAYOUT_PRODUCT_EDIT_MODE = "PrelayoutProductEditMode";
	/**
	 * This has the same text as DC_SEC_COMPONENT_HISTORY, but the two constants are independent,
	 * so renaming one leaves the other unchanged. The same holds for the pairs sharing
	 * "ChangeHistory", "PrelayoutProductEditMode", "Proof" and "AssetsGenAI".
	 */
	public static final String DC_TAG_FEATURES_COMPONENT_HISTORY = "ComponentHistory";
	public static final String DC_TAG_FEATURES_BRANDING = "Branding";
	public static final String DC_TAG_FEATURES_TRANSFER_JOBS_ON_STATUS = "TransferJobsOnStatus";
	public static final String DC_TAG_FEATURES_WEBTEXT = "WebText";

	public static final String DC_TAG_FEATURES_VERSION_RUN_REPORT = "VersionRunReport";
	public static final String DC_TAG_FEATURES_AI = "AI";
	public static final String DC_TAG_FEATURES_PROOF = "Proof";
	public static final String DC_TAG_FEATURES_ASSET_PROOFING = "AssetProofing";
	public static final String DC_TAG_FEATURES_ASSET_PROCESSOR = "AssetProcessor";
	public static final String DC_TAG_VARIANT_PRE_COMPRESSION = "VariantPreCompression";
	public static final String DC_TAG_FEATURES_ELEMENT_EXCEL_EXPORT = "ElementExcelExport";
	public static final String DC_TAG_FEATURES_ASSET_ORDER_IMPORT = "AssetOrderImport";
	public static final String DC_TAG_FEATURES_ALTERNATIVE_FIELD_TRANSLATIONS = "AlternativeFieldTranslations";
	public static final String DC_TAG_FEATURES_MOST_COMMON_FIELD_VALUE = "MostCommonFieldValue";
	public static final String DC_TAG_FEATURES_CHANGE_HISTORY = "ChangeHistory";

	public static final String DC_TAG_FEATURES_ASSET_HIERARCHY_IN_ASSEMBLY_BRIDGE = "AssetHierarchyInAssemblyBridge";
	public static final String DC_TAG_FEATURES_STANDARD_EXPORT_EXCEL_FORMAT = "StandardExportExcelFormat";
	public static final String DC_TAG_FEATURES_EXPLODED_TABLE_VIEW = "ExplodedTableView";
	public static final String DC_TAG_FEATURES_CHANNELS = "Channels";
	public static final String DC_TAG_FEATURES_EXCEL_EXPORT = "ExcelExport";
	public static final String DC_TAG_FEATURES_STEPLESS_ZOOM = "SteplessZoom";
	public static final String DC_TAG_FEATURES_RASTERFIELD_DETAILS = "RasterfieldDetails";
	public static final String DC_TAG_FEATURES_AUTHORITY_SCHEMA = "AuthoritySchema";
	public static final String DC_TAG_FEATURES_VERSION_INFO_BUTTON = "VersionInfoButton";
	public static final String DC_TAG_FEATURES_CERT_DOC_RESTRICTED_FILTER = "CertifiedDocumentRestrictedFilter";
	public static final String DC_TAG_FEATURES_SYNC_LINKED_ARTICLES = "SyncLinkedArticles";
	public static final String DC_TAG_FEATURES_AUTO_POPULATION = "Autopopulation";

	public static final String DC_TAG_FEATURES_SWITCHOUT = "Switchout";
	public static final String DC_TAG_FEATURES_ELEMENT_PREVIEW = "ElementPreview";
	public static final String DC_TAG_FEATURES_FOLIO_REPORT = "FolioReport";
	public static final String DC_TAG_FEATURES_SEARCH_FOLDER_BASED_EXPORT = "SearchFolderBasedExport";
	public static final String DC_TAG_FEATURES_DASHBOARDS = "Dashboards";
	public static final String DC_TAG_FEATURES_SIDE_BY_SIDE_APPS = "SideBySideApps";
	public static final String DC_TAG_FEATURES_REPORTING = "Reporting";
	public static final String DC_TAG_FEATURES_ASSETS_GEN_AI = "AssetsGenAI";
	public static final String DC_TAG_FEATURES_POS = "POS";

	public static final String DC_SEC_PROJECT_ARCHIVE = "ProjectArchive";
	public static final String DC_TAG_PROJECT_ARCHIVE_MIN_RETENTION_PERIOD = "MinRetentionPeriod";
	public static final String DC_TAG_PROJECT_ARCHIVE_JOB_PDF_SETTINGS_NAME = "JobPdfSettingsName";
	public static final String DC_TAG_PROJECT_ARCHIVE_TARGET_CHANNEL = "TargetChannelUsed";

	public static final String DC_SEC_DEPARTMENTS = "Departments";
	public static final String DC_TAG_DEPARTMENTS_USE_ART_DEP_KEY = "UseArtDepKey";

	public static final String DC_SEC_CAMPAIGN_MANAGEMENT = "CampaignManagement";
	/**
	 * "URL" is used as the tag name by several sections (campaign management, locations, screens,
	 * classification, DIM). A lookup with it is unambiguous only together with its section.
	 */
	public static final String DC_TAG_CAMPAIGN_MANAGEMENT_URL = "URL";

	public static final String DC_SEC_LOCATIONS = "Locations";
	public static final String DC_TAG_LOCATIONS_URL = "URL";

	public static final String DC_SEC_SCREENS = "Screens";
	public static final String DC_TAG_SCREENS_URL = "URL";

	public static final String DC_SEC_CLUSTER_BLOCKS = "ClusterBlocks";

	public static final String DC_SEC_COPY_RESTRICTIONS = "CopyRestrictions";
	public static final String DC_TAG_COPY_RESTRICTIONS_RESTRICT_INCOMPLETE_ARTICLE_COPY = "RestrictIncompleteArticleCopy";
	public static final String DC_TAG_COPY_RESTRICTIONS_RESTRICT_INCOMPLETE_ELEMENT_COPY = "RestrictIncompleteElementCopy";
	public static final String DC_TAG_COPY_RESTRICTIONS_RESTRICT_INCOMPLETE_DOCUMENT_COPY = "RestrictIncompleteDocumentCopy";
	/**
	 * These are setting values rather than tag names, as the DC_VAL_ prefix marks, and they sit
	 * beside the restriction tags they belong to.
	 */
	public static final String DC_VAL_COPY_RESTRICTIONS_WARN = "Warn";
	public static final String DC_VAL_COPY_RESTRICTIONS_BLOCK = "Block";

	public static final String DC_SEC_REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT = "RegionalElementSwitchOutPlacement";
	public static final String DC_TAG_SWITCH_OUT_ELEMENT_FIELD = "SwitchOutElementField";
	public static final String DC_TAG_ERROR_ON_DUPLICATE_DATA = "ErrorOnDuplicateData";

	public static final String DC_SEC_ADEX = "ADEX";
	public static final String DC_TAG_BASE_URL = "BaseUrl";

	public static final String DC_TAG_WAIT_FOR_FILE_ACCESS_DELAY = "WaitForFileAccessDelay";
	/**
	 * This int value pairs with the tag above. As a compile-time constant it is inlined into
	 * callers, the same as DC_DEFAULT_VAL_TIME below.
	 */
	public static final int DC_VAL_WAIT_FOR_FILE_ACCESS_DELAY = 500;

	public static final String DC_SEC_COMPONENT_HISTORY = "ComponentHistory";
	public static final String DC_TAG_LAGO_COMPONENT_HISTORY_DISPLAY_MODIFIED_BY = "DisplayModifiedBy";
	public static final String DC_TAG_LAGO_COMPONENT_HISTORY_TYPES = "ComponentTypes";

	public static final String DC_SEC_CHANGE_HISTORY = "ChangeHistory";
	public static final String DC_TAG_LAGO_COMPONENT_HISTORY_MAX_PROPERTIES = "MaxPropertiesNumber";

	public static final String DC_TAG_AUTH_SCHEMA_WST_STS_ENDPOINT = "StsEndpoint";
	public static final String DC_TAG_AUTH_SCHEMA_WST_APPLIES_TO = "AppliesTo";

	public static final String DC_SEC_STRUCTURED_DATA = "StructuredData";
	public static final String DC_TAG_WRITE_FILES = "WriteFiles";

	/**
	 * Online Marketing Suite
	 */
	public static final String DC_SEC_OMS = "OnlineMarketingSuite";
	/**
	 * This is spelled "Url", unlike the "URL" tags of other sections. The two strings differ, so
	 * these constants are not interchangeable.
	 */
	public static final String DC_TAG_OMS_URL = "Url";
	public static final String DC_TAG_OMS_DEFAULT_ELEMENT_TYPE = "DefaultElementType";
	public static final String DC_TAG_OMS_DEFAULT_ELEMENT_WORKFLOW = "DefaultElementWorkflow";
	public static final String DC_TAG_OMS_ELEMENT_TEMPLATE = "ElementTemplate";

	/*
	 * UI THEMES FOR BRIDGE
	 */
	public static final String DC_SEC_UI_THEMES_FOR_BRIDGE = "BridgeThemes";

	/**
	 * LINK GENERATION
	 */
	public static final String DC_SEC_LINK_GENERATION = "LinkGeneration";

	/**
	 * PRELAYOUT PRODUCT EDIT MODE SETTINGS - START
	 */
	public static final String DC_SEC_PRELAYOUT_PRODUCT_EDIT_MODE = "PrelayoutProductEditMode";
	public static final String DC_TAG_PRELAYOUT_PRODUCT_EDIT_MODE_RESET_CACHES = "ResetTokenCachesAfterSaving";

	/**
	 * PRELAYOUT PRODUCT EDIT MODE SETTINGS - END
	 */

	/**
	 * TEXT EDITOR SETTINGS - START
	 */
	public static final String DC_SEC_TEXT_EDITOR = "TextEditor";
	public static final String DC_TAG_EXCEL_EXPORT_FILE_HEADER = "ExcelExportFileHeader";

	/**
	 * TEXT EDITOR SETTINGS - END
	 */

	/*
	 * Classification
	 */
	public static final String DC_SEC_CLASSIFICATION = "Classification";
	public static final String DC_TAG_CLASSIFICATION_URL = "URL";

	/*
	 * DIM
	 */
	public static final String DC_SEC_DIM = "DIM";
	public static final String DC_TAG_DIM_URL = "URL";

	/*
	 * User Login Tarpit
	 */
	public static final String DC_SEC_USER_LOGIN_TARPIT = "UserLoginTarpit";
	public static final String DC_TAG_USER_LOGIN_TARPIT_DELAY = "Delay";
	public static final String DC_TAG_USER_LOGIN_TARPIT_MAX_LOGIN_ATTEMPTS = "MaxLoginAttempts";

	/*
	 * ADDRESS SYNCHRONISATION
	 */
	public static final String DC_SEC_ADDRESS_SYNCHRO = "AddressSynchronisation";
	public static final String DC_TAG_ADRSYNC_ELEMENT_TYPE = "AddressElementType";
	public static final String DC_TAG_ADRSYNC_ARTICLE_TYPE = "AddressArticleType";
	public static final String DC_TAG_ADRSYNC_BASEKAT_FIELD = "AddressBaseProjectField";
	public static final String DC_TAG_ADRSYNC_BASEKAT_VALUE = "AddressBaseProjectValue";
	public static final String DC_TAG_ADRSYNC_DOCUMENT_FIELD = "AddressDocumentField";
	public static final String DC_TAG_ADRSYNC_DOCUMENT_VALUE = "AddressDocumentValue";
	public static final String DC_TAG_ADRSYNC_PROJECT_VALID_FROM = "ProjectValidFromField";
	public static final String DC_TAG_ADRSYNC_PROJECT_VALID_TO = "ProjectValidToField";

	/*
	 * DAM ORDERS
	 */
	public static final String DC_SEC_DAM_ORDERS = "DAMOrders";
	public static final String DC_TAG_COUNTRY_CODES_2 = "CountryCodes";

	/*
	 * DAM SEARCH
	 */
	public static final String DC_SEC_DAM_SEARCH = "DAMSearch";
	public static final String DC_TAG_DAM_SEARCH_FOLDER_LIMIT = "DAMSearchLoadLimit";

	/*
	 * DAM USAGE SEARCHFIELDS
	 */
	public static final String DC_SEC_DAM_USAGE_SEARCHFIELDS = "DAMUsageSearchFields";
	public static final String DC_SEC_DAM_SEARCH_MULTIPLE_STRING_VALUES = "MultipleStringValuesMaxAmount";
	public static final String DC_SEC_DAM_SEARCH_MULTIPLE_STRING_DEFAULT_VALUE_SEPARATOR = "MultipleStringDefaultValueSeparator";

	/*
	 * BRIDGE
	 */
	public static final String DC_SEC_BRIDGE = "Bridge";
	public static final String DC_TAG_BRIDGE_LIGHTTABLE_TILE_WIDTH = "LighttableTileWidth";
	public static final String DC_TAG_BRIDGE_LIGHTTABLE_TILE_HEIGHT = "LighttableTileHeight";
	public static final String DC_TAG_BRIDGE_PREVIEW_MAX_SIZE = "PreviewMaxSize";

	/*
	 * SEARCH
	 */
	public static final String DC_SEC_SEARCH = "Search";
	public static final String DC_TAG_SEARCH_ELEMENT_SEARCH_RESULT_COLUMNS = "ElementSearchResultColumns";
	public static final String DC_TAG_SEARCH_ELEMENT_SEARCH_RESULT_GENERIC_PROPERTIES = "ElementSearchResultGenericProperties";
	public static final String DC_TAG_SEARCH_ELEMENT_SEARCH_RESULT_GENERIC_PROPERTIES_SHOW = "ElementSearchResultGenericPropertiesShow";
	public static final String DC_TAG_SEARCH_PROJECT_QUICK_SEARCH_FIELDS = "ProjectQuickSearchFields";
	public static final String DC_TAG_SEARCH_ARTICLE_SEARCH_RESULT_COLUMNS = "ArticleSearchResultColumns";
	public static final String DC_TAG_SEARCH_ARTICLE_SEARCH_RESULT_GENERIC_PROPERTIES = "ArticleSearchResultProperties";
	public static final String DC_TAG_SEARCH_ARTICLE_SEARCH_RESULT_GENERIC_PROPERTIES_SHOW = "ArticleSearchResultPropertiesShow";

	/**
	 * 
	 * PROMO
	 * 
	 */
	public static final String DC_SEC_PROMO = "Promo";
	public static final String DC_TAG_PROMO_SERVICE_URL = "PromoServiceURL";
	public static final String DC_TAG_MAIL_RECIPIENT_LIST = "MailRecipientList";

	public static final String DC_TAG_PROMO_MAPPING_DOCUMENT = "MappingDocument";
	public static final String DC_TAG_PROMO_MAPPING_ELEMENT = "MappingElement";
	public static final String DC_TAG_PROMO_MAPPING_PRICE = "MappingPrice";
	public static final String DC_TAG_PROMO_EXPORT_LOCAL_FILE = "ExportLocalFile";

	/*
	 * Calculators
	 */
	public static final String DC_SEC_CALCULATORS = "Calculators";
	public static final String DC_TAG_DEFAULT_CALCULATORS = "DefaultCalculators";
	public static final String DC_TAG_DEFAULT_ELEMENT_CALCULATORS = "DefaultElementCalculators";

	/*
	 * Sorting
	 */
	public static final String DC_SEC_SORTING = "Sorting";

	public static final String DC_TAG_DOCUMENT_VARIANTS = "DocumentVariants";

	/**
	 * PASSWORD POLICY.
	 */
	public static final String DC_SEC_PASSWORD_POLICY = "PasswordPolicy";
	/**
	 * Another section's enabled tag also reads "Enabled", so this name is unambiguous only
	 * together with DC_SEC_PASSWORD_POLICY.
	 */
	public static final String DC_TAG_PASSWORD_POLICY_ENABLED = "Enabled";
	public static final String DC_TAG_PASSWORD_POLICY_MIN_LENGTH = "MinLength";
	public static final String DC_TAG_PASSWORD_POLICY_MIN_UPPER_CHARS = "MinUpperChars";
	public static final String DC_TAG_PASSWORD_POLICY_MIN_NUMBERS = "MinNumbers";
	public static final String DC_TAG_PASSWORD_POLICY_MIN_SPECIAL_CHARS = "MinSpecialChars";
	public static final String DC_TAG_ALLOW_USERNAME_AS_PASSWORD = "AllowUserNameAsPassword";
	public static final String DC_TAG_PASSWORD_CHANGE_INTERVAL = "PasswordChangeInterval";

	/**
	 * MODULES.
	 */
	public static final String DC_SEC_MODULES = "Modules";
	public static final String DC_TAG_MODULES_REPORT = "Reports";
	public static final String DC_TAG_MODULES_OFFER_MANAGEMENT = "OfferManagement";

	/**
	 * WebServices.
	 */
	public static final String DC_SEC_WEBSERVICES = "WebServices";
	public static final String DC_TAG_ASSETS_ACCESSOR_USE_FLAG_VISIBLE_FOR_ALL = "AssetsAccessorUseFlagVisibleForAll";

	/**
	 * Timeout for synchron Webservice-Calls as Send Mail etc...
	 */
	public static final String DC_TAG_TIMEOUT_SEND_MAIL_SERVICE = "TimeoutSendMailService";
	public static final int DC_DEFAULT_VAL_TIME = 60;

	/**
	 * API.
	 */
	public static final String DC_SEC_API = "Api";
	public static final String DC_TAG_API_KEEP_LOGS_DAYS = "KeepLogsDays";

	/**
	 * PROOF
	 */
	public static final String DC_SEC_PROOF = "Proof";

	/** Color of Checked Element-Overlay */
	public static final String DC_TAG_PROOF_ELE_OVERLAY_COLOR_CHECKED = "EleOverlayColorChecked";
	/** Color of Element-Overlay with open corrections */
	public static final String DC_TAG_PROOF_ELE_OVERLAY_COLOR_OPEN_CORRECTIONS = "EleOverlayColorOpenCorrections";
	/** Color of Element-Overlay without open corrections */
	public static final String DC_TAG_PROOF_ELE_OVERLAY_COLOR_NO_OPEN_CORRECTIONS = "EleOverlayColorNoOpenCorrections";
	/** Transparency of Checked Element-Overlay */
	public static final String DC_TAG_PROOF_ELE_OVERLAY_TRANSPARENCY_CHECKED = "EleOverlayTransparencyChecked";
	/** Transparency of Element-Overlay with open corrections */
	public static final String DC_TAG_PROOF_ELE_OVERLAY_TRANSPARENCY_OPEN_CORRECTIONS = "EleOverlayTransparencyOpenCorrections";
	/** Transparency of Element-Overlay without open corrections */
	public static final String DC_TAG_PROOF_ELE_OVERLAY_TRANSPARENCY_NO_OPEN_CORRECTIONS = "EleOverlayTransparencyNoOpenCorrections";
	/** Color of the dot indicating that element is checked */
	public static final String DC_TAG_PROOF_ELE_CHECK_MARK_COLOR = "EleCheckedMarkColor";
	/** Color of the correction details popup background */
	public static final String DC_CORRECTION_DETAIL_BACKGROUND_COLOR = "CorrectionDetailBackgroundColor";
	/** Font color of the correction details popup */
	public static final String DC_CORRECTION_DETAIL_FONT_COLOR = "CorrectionDetailFontColor";
	/** Font size of the correction details popup */
	public static final String DC_CORRECTION_DETAIL_FONT_SIZE = "CorrectionDetailFontSize";
	/** Max width of the correction details popup */
	public static final String DC_CORRECTION_DETAIL_MAX_WIDTH = "CorrectionDetailMaxWidth";
	/** Height of the correction details popup */
	public static final String DC_CORRECTION_DETAIL_HEIGHT = "CorrectionDetailHeight";

	/**
	 * OBJECT SYNCHRONIZATION
	 */
	public static final String DC_SEC_OBJECT_SYNCHRONIZATION = "ObjectSynchronization";

	/**
	 * Each object synchronization tag takes its section from DC_SEC_OBJECT_SYNCHRONIZATION, so
	 * renaming that section moves all four tags with it. All four carry true, whereas the
	 * prelayout tag above carries false.
	 */
	public static final IAccessor.Tag<Boolean> DC_TAG_ARTICLE_ASSIGNMENT_CHANGES = new IAccessor.Tag<>("LAGO",
			DC_SEC_OBJECT_SYNCHRONIZATION, "ArticleAssignmentChanges", true);

	/**
	 * The stored tag name is "LogicalArticleDeletion", without the "Changes" that the constant
	 * name ends in. Lookups go by the string, not by the constant name.
	 */
	public static final IAccessor.Tag<Boolean> DC_TAG_LOGICAL_ARTICLE_DELETION_CHANGES = new IAccessor.Tag<>("LAGO",
			DC_SEC_OBJECT_SYNCHRONIZATION, "LogicalArticleDeletion", true);

	public static final IAccessor.Tag<Boolean> DC_TAG_LOGICAL_ELEMENT_DELETION_CHANGES = new IAccessor.Tag<>("LAGO",
			DC_SEC_OBJECT_SYNCHRONIZATION, "LogicalElementDeletion", true);

	public static final IAccessor.Tag<Boolean> DC_TAG_LISTING_CHANGES = new IAccessor.Tag<>("LAGO",
			DC_SEC_OBJECT_SYNCHRONIZATION, "Listing", true);

	/**
	 * 
	 * DASHBOARD APP
	 * 
	 */
	public static final String DC_SEC_DASHBOARD = "Dashboard";

	public static final String DC_TAG_HTML_THEME_WIDGET_URL = "HtmlThemeWidgetURL";

	/**
	 * Marketing Change Report
	 */
	public static final String DC_ALDI_SEC_MARKETING_CHANGE_REPORT = "MarketingChangeReport";
	public static final String DC_ALDI_VISIBLE_ARTICLE_FIELDS = "VisibleArticleFields";
	public static final String DC_ALDI_VISIBLE_ELEMENT_FIELDS = "VisibleElementFields";
	public static final String DC_ALDI_VISIBLE_PRICE_FIELDS = "VisiblePriceFields";
	public static final String DC_ALDI_VISIBLE_ARTICLE_PROPERTIES = "VisibleArticleProperties";

	/**
	 * WooCommerce
	 */
	public static final String DC_SEC_WOO_COMMERCE = "WooCommerce";

	public static final String DC_TAG_WOO_COMMERCE_ENABLED = "Enabled";
	public static final String DC_TAG_WOO_COMMERCE_WORDPRESS_BASE_URL = "WordPressBaseUrl";
	public static final String DC_TAG_WOO_COMMERCE_WORDPRESS_USER = "WordPressUser";
	public static final String DC_TAG_WOO_COMMERCE_WORDPRESS_PASSWORD = "WordPressPassword";
	public static final String DC_TAG_WOO_COMMERCE_CONSUMER_KEY = "WooCommerceConsumerKey";
	public static final String DC_TAG_WOO_COMMERCE_CONSUMER_SECRET = "WooCommerceConsumerSecret";

	/**
	 * AssetsGenAI
	 */
	public static final String DC_SEC_ASSETS_GEN_AI = "AssetsGenAI";

	public static final String DC_TAG_ASSETS_GEN_AI_API_KEY = "ApiKey";
	/**
	 * This ends in an underscore so that a name appended to it forms a full tag. For example,
	 * "Prompt_" + "Header" gives "Prompt_Header".
	 */
	public static final String DC_TAG_ASSETS_GEN_AI_PROMPT_PREFIX = "Prompt_";
	public static final String DC_TAG_ASSETS_GEN_AI_WORKFLOW_ID = "WorkflowId";
	public static final String DC_TAG_ASSETS_GEN_AI_STATUS_ID = "StatusId";
	public static final String DC_TAG_ASSETS_GEN_AI_ASSET_TYPE_ID = "AssetTypeId";

	/**
	 * Plugins
	 */
	public static final String DC_SEC_PLUGINS = "Plugins";
	/**
	 * This is a suffix, not a whole tag: appending it to a plugin name, such as "Editor" + "_URL",
	 * gives "Editor_URL". DC_TAG_WIDGET_POSTFIX has the same text and is told apart only by its
	 * section.
	 */
	public static final String DC_TAG_PLUGIN_POSTFIX = "_URL";

	/**
	 * Widgets
	 */
	public static final String DC_SEC_WIDGETS = "Widgets";
	public static final String DC_TAG_WIDGET_POSTFIX = "_URL";

}
