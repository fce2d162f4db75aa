package com.drasalor.lago.lfc.centralconfig;

/**
 * Holds the section (DC_SEC_) and tag (DC_TAG_) names under which settings are read from the
 * central configuration. The string value is the key that is looked up, not the constant name, so
 * renaming a constant is safe while changing a value stops existing settings from being found. All
 * String and boolean fields here are compile-time constants that Java copies into every class
 * using them, so changing a value only takes effect once those classes are recompiled.
 */
public class CentralConfigDefs {

	public static final String DC_TAG_ELEMENTS_SPLIT_SECONDARY_KEY_FIELD_NAME = "ElementSplitSecondaryKeyFieldName";
	public static final String DC_TAG_ELEMENTS_ELE_CONF_REC_ATTR_USR_FLD = "EleConfRecAttrUsrFld";
	public static final String DC_TAG_ELEMENTS_ELE_CONF_REC_ATTR_LIMIT = "EleConfRecAttrLimit";
	public static final String DC_TAG_ELEMENTS_ELEMENT_UNIQUE_KEY = "ElementUniqueKey";
	/**
	 * The stored key reads "ResetLogicalDeletedElements", which differs from the constant name.
	 * Settings are looked up by this exact spelling.
	 */
	public static final String DC_TAG_ELEMENTS_RESET_LOGICALLY_DELETED_ELEMENTS = "ResetLogicalDeletedElements";
	public static final String DC_TAG_ELEMENTS_SYNCLAYOUT_IF_SAME_ARTICLE = "SyncLayoutIfSameArticle";
	/**
	 * The stored key contains "OfferId", which the constant name leaves out.
	 */
	public static final String DC_TAG_ELEMENTS_ARTICLE_OFFER_FIELD_NAME = "ArticleOfferIdFieldName";
	public static final String DC_TAG_ELEMENTS_RESTRICTED_ELEMENT_CREATION = "RestrictedElementCreation";
	public static final String DC_TAG_ELEMENTS_UNPLACE_COMPONENT_OPTION = "UnplaceComponentOption";
	public static final String DC_TAG_ELEMENTS_EXCEL_EXPORT_IMAGES = "ExcelExportImages";

	/**
	 * A different value from the "Export" section below, so settings under one are not found under
	 * the other.
	 */
	public static final String DC_SEC_STANDARDEXPORT = "StandardExport";
	public static final String DC_TAG_STANDARDEXPORT_COMP_CATEGORY_FOR_SPECIAL_PAGINATION = "CompCategoryForSpecialPagination";
	public static final String DC_TAG_SKIP_ARTICLE_GROUP_ASSIGNMENTS = "SkipArticleGroupAssignments";
	
	public static final String DC_SEC_CORR_DOC_IMPORT = "CorrDocImport";
	public static final String DC_TAG_CORR_DOC_IMPORT_DELIMITER = "Delimiter";
	/**
	 * The stored key is "CreateLayoutVariantsEnabled", not a spelling derived from the constant
	 * name.
	 */
	public static final String DC_TAG_CORR_DOC_IMPORT_ALLOW_CREATE_DVA = "CreateLayoutVariantsEnabled";
	public static final String DC_TAG_CORR_DOC_IMPORT_KAT_FIELD = "KatField";
	public static final String DC_TAG_CORR_DOC_IMPORT_CERTIFICATE_TOKEN = "CertificateToken";
	
	public static final String DC_SEC_SELLAROUND = "Sellaround";
	public static final String DC_TAG_SELLAROUND_ENABLED = "Enabled";
	public static final String DC_TAG_SELLAROUND_WORKPLAN_NAME = "Workplan";
	public static final String DC_TAG_SELLAROUND_STATUS_NAME = "Status";
	
	/**
	 * Three LDAP sections are defined. The DC_TAG_LDAP_BASE_ tags that follow belong to the Base
	 * section.
	 */
	public static final String DC_SEC_LDAP_BASE = "Base";
	public static final String DC_SEC_LDAP_CATTYPE_ASSIGNMENTS = "CatTypeAssignments";
	public static final String DC_SEC_LDAP_IMAGETYPE_ASSIGNMENTS = "ImageTypeAssignments";

	/**
	 * Same value as the Sellaround and LagoMobile "Enabled" tags. Tag names are only unique within
	 * their section, so every lookup needs the section as well as the tag.
	 */
	public static final String DC_TAG_LDAP_BASE_ENABLED = "Enabled";
	public static final String DC_TAG_LDAP_BASE_URL = "LdapURL";
	public static final String DC_TAG_LDAP_BASE_BASE_DN = "LdapBaseDN";
	public static final String DC_TAG_LDAP_BASE_GROUP_PREFIX = "LdapGroupPrefix";
	public static final String DC_TAG_LDAP_BASE_UPDATE_USER_ASSIGNMENTS = "LdapUpdateUserAssignments";
	public static final String DC_TAG_LDAP_BASE_QUERY_GET_USER_DN = "LdapQueryGetUserDN";
	public static final String DC_TAG_LDAP_BASE_QUERY_IS_MEMBER_OF_LAGO = "LdapQueryIsMemberOfLago";
	public static final String DC_TAG_LDAP_BASE_QUERY_GET_USER_GROUPS = "LdapQueryGetUserGroups";
	public static final String DC_TAG_LDAP_BASE_SEARCHSTYLE = "LdapSearchStyle";
	public static final String DC_TAG_LDAP_BASE_USEFULLUSERDN = "LdapUseFullUserDN";
	public static final String DC_TAG_LDAP_BASE_USERSROOT = "LdapUsersRoot";
	public static final String DC_TAG_LDAP_BASE_LOGINFIELD = "LdapLoginField";
	public static final String DC_TAG_LDAP_BASE_LAGOGROUP = "LdapLagoGroup";
	public static final String DC_TAG_LDAP_BASE_USERUID = "LdapUserUID";
	public static final String DC_TAG_LDAP_BASE_ASSIGNMENTID = "LdapAssignmentId";
	public static final String DC_TAG_LDAP_BASE_GENERICSEARCHUSER = "LdapGenericSearchUser";
	public static final String DC_TAG_LDAP_BASE_GENERICSEARCHPASSWORD = "LdapGenericSearchPassword";
	public static final String DC_TAG_LDAP_BASE_CONNECT_WITH_DN = "LdapConnectWithDN";
	public static final String DC_TAG_LDAP_BASE_RETURNEDGENERICUSER = "ReturnedGenericUser";
	public static final String DC_TAG_LDAP_BASE_RETURNEDGENERICPASSWORD = "ReturnedGenericPassword";
	public static final String DC_TAG_LDAP_BASE_TIMEOUT = "LdapTimeout";
	public static final String DC_TAG_LDAP_BASE_BACKUP_URL = "LdapBackupURL";
	public static final String DC_TAG_LDAP_BASE_FALLBACK_DURATION = "LdapFallbackDuration";

	@Deprecated
	public static final String DC_SEC_COMMONTEXTS = "CommonTexts";
	@Deprecated
	public static final String DC_TAG_COMMONTEXTS_COMMONTEXTS_ENABLED = "CommonTextsEnabled";
	
	public static final String DC_SEC_DOC_PICKUP = "DocumentPickup";
	public static final String DC_TAG_DOC_PICKUP_CATFILTER = "CatFilter";
	public static final String DC_TAG_DOC_PICKUP_CATALOG_FIELD = "DocumentCatalogField";
	public static final String DC_TAG_DOC_PICKUP_COPY_FILES = "CopyFiles";
	
	public static final String DC_SEC_DOC_PICKUP_MAPPING = "DocumentPickupMapping";
	
	public static final String DC_SEC_EXPORT_FORMAT_SCALINGS = "ExportFormatScalings";

	public static final String DC_SEC_COPY_ARTICLES = "CopyArticles";
	public static final String DC_TAG_COPY_ARTICLES_MAY_ALLOCATE_NEW_ARTICLE_KEY = "MayAllocateNewArticleKey";
	public static final String DC_TAG_ARTICLES_ALLOW_ARTICLEVARIANT_CREATION_IN_MASTER_MEDIA = "AllowArticleVariantCreationInMasterMedia";
	public static final String DC_TAG_COPY_ARTICLES_RESTRICT_TO_MASTER_PROJECT_VARIANTS = "RestrictToMasterProjectVariants";
	
	public static final String DC_SEC_SYNCHRONIZE = "Synchronize";
	public static final String DC_SEC_SYNCHRONIZE_USERS = "SynchronizeUsers";
	
	//  Element synchronization configurations
	//  ---------------------------
	public static final String DC_SEC_RAJA_ELE_SYNC = "ElementSynchronization";
	public static final String DC_TAG_RAJA_ENABLE_ELE_SYNC = "EnableElementSynchronization";
	public static final String DC_TAG_RAJA_SECTION_LIST = "AdditionalSections";
	public static final String DC_TAG_RAJA_ELEMENT_FIELDS = "ElementUserFields";
	public static final String DC_TAG_RAJA_ELE_PROPERTIES = "UpdateElementProperties";
	public static final String DC_TAG_RAJA_UPD_COMPS = "UpdateTextComponents";
	public static final String DC_TAG_RAJA_UPD_COMP_CONTENT = "UpdateTextCompContent";
	public static final String DC_TAG_RAJA_UPD_ART_ASSIGNMENTS = "UpdateArticleAssignments";
	public static final String DC_TAG_RAJA_ARTICLE_FIELDS = "ArticleUserFields";
	public static final String DC_TAG_RAJA_UPD_ART_PROPERTIES = "UpdateArticleProperties";
	public static final String DC_TAG_RAJA_ELEMENT_KEY = "ElementKey";
	
	public static final String DC_SEC_RAJA_COMPONENT_TEMPLATE_MAP = "RajaComponentTemplateMap";

	public static final String DC_SEC_RAJA_COMPONENT_CATEGORY_MAP = "RajaComponentCategoryMap";
	
	//  Price reduction configurations
	public static final String DC_SEC_KLPRICEREDUCTION = "KauflandPriceReduction";
	public static final String DC_TAG_KLPR_CATEGORIES = "Categories";
	public static final String DC_TAG_KLPR_LEVELS = "Levels";
	public static final String DC_TAG_KLPR_TEMPLATE = "Template";
	public static final String DC_TAG_KLPR_ALIGNRIGHT = "AlignRight";
	
	public static final String DC_SEC_ARTICLES = "Articles";
	public static final String DC_TAG_ARTICLES_RESET_PRICE_ON_SYNCH = "ResetPriceOnSynch";
	public static final String DC_TAG_ARTICLES_ENABLE_EDITING_ORDER_NO_PREFIX_POSTFIX = "EnableEditingOrderNoPrefixPostfix";
	/**
	 * The stored key has the plural "Numbers", unlike the constant name.
	 */
	public static final String DC_TAG_ARTICLES_SHOW_ORDERING_NUMBER_LIST = "ShowOrderingNumbersList";
	public static final String DC_TAG_ARTICLES_UNERASE_UPDATE_DETAILS = "UneraseUpdateDetails";
	public static final String DC_TAG_ARTICLES_IGNORE_FLASH_PRICE_ZERO = "IgnoreFlashPriceZero";
	public static final String DC_TAG_ARTICLES_CONDITIONAL_FLASH_ARTICLE_FIELD = "ConditionalFlashArticleField";
	public static final String DC_TAG_ARTICLES_CONDITIONAL_FLASH_ARTICLE_FIELD_OPERATOR = "ConditionalFlashArticleFieldOperator";
	public static final String DC_TAG_ARTICLES_CONDITIONAL_FLASH_ARTICLE_FIELD_OPERAND = "ConditionalFlashArticleFieldOperand";
	public static final String DC_TAG_ARTICLES_VALIDATE_LISTING = "ValidateListing";
	/**
	 * A boolean, not a key name like its neighbours. It sits beside the ValidateListing tag and is
	 * inlined into every caller like the strings.
	 */
	public static final boolean DC_VAL_ARTICLES_VALIDATE_LISTING = false;
	public static final String DC_VAL_ARTICLES_SHOW_IMPORT_KEY_WITH_NAME = "ShowImportKeyWithName";
	public static final String DC_TAG_ARTICLES_CREATE_PRICE_WITH_ARTICLE = "CreatePriceWithArticle";
	/**
	 * Unlike the other fields this is an object rather than a compile-time constant, so it is
	 * built when the class is initialised and is not copied into callers. Its second argument
	 * repeats the value of DC_SEC_ARTICLES as a separate literal, so renaming that section means
	 * changing this literal as well.
	 */
	public static final IAccessor.Tag<String> DC_TAG_HIDE_IN_LAGOLAYOUT = new IAccessor.Tag<String>("LAGO", "Articles", "HideInLagoLayout", "");
	
	public static final String DC_SEC_DTS_ADMIN = "Admin";
	public static final String DC_TAG_DTS_ADMIN_ACTIVATE_OMN = "ActivateOMN";
	public static final String DC_TAG_DTS_ADMIN_USE_NEW_PROTOCOL = "UseNewProtocol";

	public static final String DC_SEC_DTS_MQ_SERVER = "MQServer";
	public static final String DC_TAG_DTS_MQ_SERVER_OUTPUT_QUEUE = "OutputQueue";
	public static final String DC_TAG_DTS_MQ_SERVER_INPUT_QUEUE = "InputQueue";
	public static final String DC_TAG_DTS_MQ_SERVER_ERROR_QUEUE = "ErrorQueue";
	public static final String DC_TAG_DTS_MQ_SERVER_CANCEL_QUEUE = "CancelQueue";
	public static final String DC_TAG_DTS_MQ_SERVER_ERROR_TIMEOUT = "ErrorTimeout";
	public static final String DC_TAG_DTS_MQ_SERVER_ADMIN_MAIL = "AdminMail";
	public static final String DC_TAG_DTS_MQ_SERVER_RETRY_DELAY = "RetryDelay";
	public static final String DC_TAG_DTS_MQ_SERVER_MAX_RETRY_COUNT = "MaxRetryCount";
	
	public static final String DC_SEC_DTS_TRANSFER = "Transfer";
	public static final String DC_TAG_DTS_TRANSFER_BOX_DESCRIPTOR = "BoxDescriptor";
	public static final String DC_TAG_DTS_TRANSFER_SELLING_POINT_CATEGORIES = "SellingPointCategories";
	public static final String DC_TAG_DTS_TRANSFER_COPY_TEXT_CATEGORIES = "CopyTextCategories";
	public static final String DC_TAG_DTS_TRANSFER_GROUP_TEXT_CATEGORIES = "GroupTextCategories";
	public static final String DC_TAG_DTS_TRANSFER_INCLUDE_OTHER_COMPONENTS = "IncludeOtherComponents";
	public static final String DC_TAG_DTS_TRANSFER_EXTERNAL_LFS_URL = "ExternalLfsUrl";
	public static final String DC_TAG_DTS_TRANSFER_EXTERNAL_LFS_USER = "ExternalLfsUser";
	public static final String DC_TAG_DTS_TRANSFER_EXTERNAL_LFS_PASSWORD = "ExternalLfsPassword";
	public static final String DC_TAG_DTS_TRANSFER_PREVIEW_LOWRES_FILE_EXT = "PreviewLowResFileExt";
	public static final String DC_TAG_DTS_TRANSFER_PREVIEW_HIRES_FILE_EXT = "PreviewHiResFileExt";
	public static final String DC_TAG_DTS_TRANSFER_DOCUMENT_FILE_EXT = "DocumentFileExt";
	public static final String DC_TAG_DTS_TRANSFER_PROJECT_ADV_CODE_FIELD = "ProjectAdvertisingCodeField";
	
	public static final String DC_SEC_EXPORT = "Export";
	public static final String DC_TAG_EXPORT_XML_EXPORT_ERROR_LIMIT = "XmlExportErrorLimit";
	public static final String DC_TAG_EXPORT_TRANSLATION_REMOVE_SOFT_HYPHEN = "TranslationRemoveSoftHyphen";
	public static final String DC_TAG_EXPORT_TRANSLATE_CONTEXT_PLACEHOLDERS = "TranslateContextPlaceholders";
	public static final String DC_TAG_EXPORT_XML_EXPORT_SHOP_DRIVEN = "XmlExportShopDriven";
	public static final String DC_TAG_EXPORT_XML_EXPORT_SHOP_MANDATORY = "XmlExportShopMandatory";
	public static final String DC_TAG_EXPORT_XML_ASSET_SUFFIX_MANDATORY = "XmlExportAssetSuffixMandatory";
	public static final String DC_TAG_EXPORT_DIFF_EXCLUDE_ATTR_USR_FLD = "DiffExcludeAttrUsrFld";
	public static final String DC_TAG_EXPORT_XML_NORMALIZE_VARIANT_IDS = "XmlExportNormalizeVariantIds";
	public static final String DC_TAG_EXPORT_XML_EXPAND_ITEMS = "XmlExportExpandItems";
	public static final String DC_TAG_EXPORT_XML_WAIT_FOR_ASSET_SERVER = "XmlExportWaitForAssetServer";
	/**
	 * The value carries "411" although the constant name does not. The key must match this exact
	 * value.
	 */
	public static final String DC_TAG_EXPORT_PROPERTY_VALUE_IN_PROPERTY_TAG = "XmlExport411PropertyValueInPropertyTag";
	public static final String DC_TAG_EXPORT_XML_ELE_CHANGE_BY_SHOP = "XmlExport411EleChangeByShop";
	public static final String DC_TAG_EXPORT_CACHE_SIZE = "CacheSize";
	public static final String DC_TAG_EXPORT_CACHE_SIZE_GENERAL = "CacheSizeGeneral";
	public static final String DC_TAG_EXPORT_CACHE_SIZE_ARTICLES = "CacheSizeArticles";
	public static final String DC_TAG_EXPORT_CACHE_SIZE_ELEMENTS = "CacheSizeElements";
	public static final String DC_TAG_EXPORT_CACHE_SIZE_ASSETS = "CacheSizeAssets";
	public static final String DC_TAG_EXPORT_CACHE_SIZE_ARTICLE_PROPERTIES = "CacheSizeArticleProperties";
	public static final String DC_TAG_EXPORT_CACHE_SIZE_MEDIA_JOBS = "CacheSizeMediaJobs";
	
	public static final String DC_SEC_PREPROCESSOR = "Preprocessor";
	/**
	 * Same value as DC_TAG_DTS_MQ_SERVER_ADMIN_MAIL. The two refer to different settings only
	 * because they sit under different sections.
	 */
	public static final String DC_TAG_PREPROCESSOR_ADMIN_MAIL = "AdminMail";
	/**
	 * The trailing underscore is part of the stored value, so any key built from this constant
	 * keeps it.
	 */
	public static final String DC_TAG_PREPROCESSOR_MAIL_ON_RETURN_CODE = "MailOnReturnCode_";
	public static final String DC_TAG_PREPROCESSOR_FIRST_SEASON = "FirstSeason";
	public static final String DC_TAG_PREPROCESSOR_MARKET_COMPRESSION = "MarketCompression";
	public static final String DC_TAG_PREPROCESSOR_MARKET_EXPLOSION = "MarketExplosion";
	
	/**
	 * The section value is the generic word "Configuration", so the section name alone does not
	 * show that it holds the layout server settings.
	 */
	public static final String DC_SEC_LAYOUTSERVER_CONFIGURATION = "Configuration";
	public static final String DC_TAG_LAYOUTSERVER_CONFIGURATION_HOST = "Host";
	public static final String DC_TAG_LAYOUTSERVER_CONFIGURATION_PORT = "Port";
	public static final String DC_TAG_LAYOUTSERVER_CONFIGURATION_SERVLETNAME = "ServletName";
	public static final String DC_TAG_LAYOUTSERVER_CONFIGURATION_SERVERTYPE = "ServerType";
	public static final String DC_TAG_LAYOUTSERVER_CONFIGURATION_JPEG_QUALITY = "JpegQuality";
	public static final String DC_TAG_LAYOUTSERVER_CONFIGURATION_URL_SUFFIX = "UrlSuffix";
	
	public static final String DC_SEC_PDF_IMPORT_PREFERENCES = "PDFImportPreferences";
	public static final String DC_TAG_PDF_CROP = "PDFCrop";
	/**
	 * Values for the PDFCrop setting. All of them except BoundingBox are the page box names
	 * defined by the PDF format.
	 */
	public static final String DC_VAL_PDF_CROP_ARTBOX = "ArtBox";
	public static final String DC_VAL_PDF_CROP_BLEEDBOX = "BleedBox";
	public static final String DC_VAL_PDF_CROP_BOUNDINGBOX = "BoundingBox";
	public static final String DC_VAL_PDF_CROP_CROPBOX = "CropBox";
	public static final String DC_VAL_PDF_CROP_MEDIABOX = "MediaBox";
	public static final String DC_VAL_PDF_CROP_TRIMBOX = "TrimBox";
	public static final String DC_TAG_PDF_TRANSPARENCY = "PDFTransparency";

	public static final String DC_SEC_ARTICLE_GTA = "ArticleTagging";
	public static final String DC_TAG_ARTGTA_ATTRIBS = "Attributes";
	/**
	 * Same value as DC_TAG_CORR_DOC_IMPORT_DELIMITER. Each belongs to its own section and holds
	 * its own setting.
	 */
	public static final String DC_TAG_ARTGTA_DELIMITER = "Delimiter";
	
	public static final String DC_SEC_LINKS = "Links";
	public static final String DC_TAG_LINKS_MATCH_MODE = "MatchMode";
	/**
	 * Deprecated like the CommonTexts entries, but still a valid key for existing callers.
	 */
	@Deprecated
	public static final String DC_TAG_LINKS_USE_GLOBAL_ARTICLE_LINKS = "UseGlobalArticleLinks";
	public static final String DC_TAG_STRICT_GLOBAL_ARTICLE_LINKS = "StrictGlobalArticleLinks";
	public static final String DC_TAG_MULTI_PROPERTIES_LINKING = "MultiPropertiesLinking";

	public static final String DC_SEC_PRINTING_PLANT_PLANNING = "PrintingPlantPlanning";
	public static final String DC_TAG_PRINTING_PLANT_PLANNING_ENABLED = "PrintingPlantPlanningEnabled";
	public static final String DC_TAG_PRINTING_PLANT_PLANNING_TARGET_CHANNEL = "TargetChannelUsed";
	
	public static final String DC_SEC_MOBILE = "LagoMobile";
	public static final String DC_TAG_MOBILE_ENABLED = "Enabled";
	
	public static final String DC_SEC_DELETE_OPTIONS = "DeleteOptions";
	public static final String DC_TAG_DELETEOPTIONS_DELETE_ATTRIBUTES_IN_ALL_VARIANTS_AS_DEFAULT = "DeleteAttributesInAllVariantsAsDefault";

	public static final String DC_SEC_TYPES = "Types";
	public static final String DC_TAG_TYPES_SUPPORT_MULTIPLE_CATALOG_TYPES = "SupportMultipleCatalogTypes";
	
	public static final String DC_SEC_WEBCOMMON = "WebCommon";
	/**
	 * Named PREVIEW here, but the stored key is "ArticleDetailFields". The same holds for the
	 * element variant on the next line.
	 */
	public static final String DC_TAG_WEBCOMMON_ARTICLE_PREVIEW_FIELDS = "ArticleDetailFields";
	public static final String DC_TAG_WEBCOMMON_ELEMENT_PREVIEW_FIELDS = "ElementDetailFields";
	public static final String DC_TAG_WEBCOMMON_ASSETTOOLTIP_PREVIEW_SIZE = "AssetMouseOverPreviewSize";
	public static final String DC_TAG_WEBCOMMON_ASSETTOOLTIP_PREVIEW_MAXSIZE_XY = "AssetMouseOverMaxPreviewSizeXY";
	public static final String DC_TAG_WEBCOMMON_DOC_PREVIEW_PLACEHOLDERS = "DocPreviewPlaceholders";
	public static final String DC_TAG_WEBCOMMON_DETAILS_PAGE_WIDTH = "DetailsPageWidth";
	
	
	
}
