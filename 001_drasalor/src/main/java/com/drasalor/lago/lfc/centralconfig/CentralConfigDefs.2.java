package com.drasalor.lago.lfc.centralconfig;

import com.drasalor.common.config.CMCustomer;

/**
 * Constant tag and section names for the central configuration, grouped by area,
 * plus the customer values taken from CMCustomer.
 */
public class CentralConfigDefs {
	// tag names within each section
	public static final String DC_TAG_PNRALPPOS = "AlphaPositiveList";
	/**
	 * The string values, not the constant names, are the keys stored in the configuration. A
	 * constant may be renamed freely, but changing a literal stops existing entries with the old
	 * spelling from matching.
	 */
	public static final String DC_TAG_PNRALPNEG = "AlphaNegativeList";
	public static final String DC_TAG_ALPHAUPPERCASE = "AlphaUppercase";
	public static final String DC_TAG_SORTALLVARIANTS = "SortAllVariants";
	public static final String DC_TAG_DEFAULTTYPE = "DefaultType";
	
	public static final String DC_SEC_IMAGE_NAMES = "ImageName";
	public static final String DC_TAG_SHOW_IMAGE_NAME_ACTION = "ImageNamesEnabled";
	
	/**
	 * Tags listed after a section name are grouped with it here for reading only. Nothing in this
	 * class binds a tag string to its section, so callers must pass the section themselves.
	 */
	public static final String DC_SEC_IMPORTEXPORT = "ImportExport";
	public static final String DC_TAG_SETPROUPDFLAG = "SetPromotionUpdateFlag";
	public static final String DC_TAG_IMPORTEXPORT_UPDATE_DB_VALUES = "TranslationImportFieldUpdateEnabled";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_KAT_TRANSLATION = "AllowCatFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_KAV_TRANSLATION = "AllowCatVarFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_DOK_TRANSLATION = "AllowDocFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_DPG_TRANSLATION = "AllowDocPageFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_ELE_TRANSLATION = "AllowEleFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_ART_TRANSLATION = "AllowArtFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_PRS_TRANSLATION = "AllowPriceFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_AFL_TRANSLATION = "AllowPropFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_TRANSLATION_IMPORT_IGNORE_COMPONENT_STATUS = "TranslationImportIgnoreComponentStatus";
	public static final String DC_TAG_IMPORT_EXPORT_MAX_LINES_NOT_OK = "MaxLinesNotOk";
	
	public static final String DC_SEC_ADMIN = "Admin";
	/**
	 * The key string keeps the exact spelling of the stored entry. Altering it would make existing
	 * settings under this tag unreadable.
	 */
	public static final String DC_TAG_USER_AUTOMATIC_LOCK_ON_ABSENSE = "UserAutomaticLockOnAbsense";
	public static final String DC_TAG_ADMIN_USE_DEPARTMENTS = "UseDepartments";
	public static final String DC_TAG_ADMIN_USE_SPELLCHECKING = "UseSpellchecking";
	/**
	 * This tag is a typed IAccessor.Tag object rather than a bare String, so it cannot be passed
	 * where the other tag names are expected. It carries its own section literal "Admin", which
	 * duplicates DC_SEC_ADMIN. Renaming one of them does not rename the other, and lookups through
	 * this tag would then point at a different section.
	 */
	public static final IAccessor.Tag<Boolean> DC_TAG_ADMIN_USE_CLUSTER =
			new IAccessor.Tag<Boolean>("LAGO", "Admin", "UseCluster", false);
	/**
	 * This is a plain String key, unlike DC_TAG_ADMIN_USE_CLUSTER above. The two are not
	 * interchangeable even though both sit in the Admin group.
	 */
	public static final String DC_TAG_ADMIN_USE_CLUSTER_CENTRAL_CONFIG = "UseClusterCentralConfig";
	public static final String DC_TAG_ADMINWEBUSER = "WebUser";
	public static final String DC_TAG_ADMIN_USE_HTML_ELEMENT_PROOFING = "UseHtmlElementProofing";
	public static final String DC_TAG_IGNORE_CASE_BY_SEARCH = "IgnoreCaseBySearch";
	public static final String DC_TAG_ADMIN_COMPANY_TIME_ZONE = "CompanyTimeZone";
	public static final String DC_TAG_ADMIN_CSV_QOUTE_STR = "CSVQuoteStr";
	public static final String DC_TAG_ADMIN_CSV_SEPARATOR_STR = "CSVSeparatorStr";
	public static final String DC_TAG_ADMIN_CSV_NEWLINE_STR = "CSVNewLineStr";
	// central configuration: customer
	public static final String DC_TAG_CUSTOMER = "Customer";
	/**
	 * Unlike the literal constants in this class, these values are read from CMCustomer fields
	 * when the class initialises. They are not compile-time constants, so they cannot be used as
	 * switch case labels. Callers always see the current CMCustomer value rather than a copy
	 * inlined into their own compiled code.
	 */
	public static final String DC_VAL_CUSTOMER_PRINTUS = CMCustomer.PRINTUS.value;
	public static final String DC_VAL_CUSTOMER_KAUFLAND = CMCustomer.KAUFLAND.value;
	public static final String DC_VAL_CUSTOMER_LIDL = CMCustomer.LIDL.value;
	public static final String DC_VAL_CUSTOMER_PETER_HAHN = CMCustomer.PETER_HAHN.value;
	public static final String DC_VAL_CUSTOMER_MSC = CMCustomer.MSC.value;
	public static final String DC_VAL_CUSTOMER_EMPORIUM = CMCustomer.EMPORIUM.value;
	public static final String DC_VAL_CUSTOMER_LOWES = CMCustomer.LOWES.value;
	public static final String DC_VAL_CUSTOMER_MENADRS = CMCustomer.MENADRS.value;
	public static final String DC_VAL_CUSTOMER_RAJA = CMCustomer.RAJA.value;
	
	public static final String DC_TAG_SHOPSORT_ALPHA = "SortShopsAlphabetically";
	public static final String DC_TAG_SECTIONSORT_ALPHA = "SortSectionsAlphabetically";
	public static final String DC_TAG_USE_AUTHORIZATION = "UseAuthorization";
	
	/**
	 * Many of the following tags carry no section prefix in their names. Their position in the
	 * class is the only hint of where they belong.
	 */
	public static final String DC_TAG_ADMIN_ENFORCED_COPY_MODE = "EnforcedCopyMode";
	
	public static final String DC_TAG_ADMIN_NAMES_EIGENMARKENKATALOGE = "EigenmarkenKataloge";
	
	public static final String DC_TAG_ADMIN_SHOPSORTING_ALTERNATE_CRIT_1 = "ShopSortingAlternateCriterion1";
	public static final String DC_TAG_ADMIN_SHOPSORTING_CRIT_2 = "ShopSortingCriterion2";
	
	public static final String DC_TAG_BLOBCOMPRESSION = "BlobCompression";
	public static final String DC_TAG_BLOB_COMPACT = "BlobCompact";
	
	public static final String DC_TAG_UNDEF_BOX_IS_IMAGE = "UndefBoxIsImage";
	
	public static final String DC_TAG_ADMIN_DATE_FALLBACK_FORMAT = "DateFallbackFormat";
	
	public static final String DC_TAG_ADMIN_MEMORY_USAGE_THRESHOLD_PERCENT = "MemoryUsageThresholdPercent";
	public static final String DC_TAG_ADMIN_MEMORY_ALERT_EMAILS = "MemoryAlertEmails";
	
	public static final String DC_TAG_ADMIN_SHOW_DB_SCHEMA = "ShowDbSchema";
	
		
	public static final String DC_SEC_AI = "AI";
	
	public static final String DC_TAG_TEXT_GEN_PRODUCT_NAME = "TextGeneration-ProductName";
	public static final String DC_TAG_TEXT_GEN_PRODUCT_TYPE = "TextGeneration-ProductType";
	public static final String DC_TAG_TEXT_GEN_PRODUCT_BRAND = "TextGeneration-ProductBrand";
	public static final String DC_TAG_TEXT_GEN_PRODUCT_PROPERTIES = "TextGeneration-ProductProperties";
	
	
	
	
	public static final String DC_SEC_THUMBS = "Thumbnails";
	public static final String DC_TAG_THUMB_SIZE = "Size";
	public static final String DC_TAG_THUMB_QUALITY = "Quality";
	public static final String DC_TAG_THUMB_JPEGONLY = "JPEGOnly";
	public static final String DC_TAG_THUMB_IMAGETHUMBINLOGOPAL = "ShowImageThumbsInLogoPal";
	
	public static final String DC_SEC_LAYOUT = "Layout";
	public static final String DC_TAG_LAYOUT_USEPREVIEWS = "UsePreviews";
	public static final String DC_TAG_LAYOUT_PAGELAYCOMPRESS = "CompressOnApplyingPageLayout";
	public static final String DC_TAG_LAYOUT_APPLYIMAGEASSIGN = "ApplyImageAssignments";
	public static final String DC_TAG_LAYOUT_MARKLOGOSPRINT = "MarkLogosPrint";
	public static final String DC_TAG_LAYOUT_MARKLOGOSINTERNET = "MarkLogosInternet";
	public static final String DC_TAG_LAYOUT_LOGO_NAME_SEPARATOR = "LogoNameSeparator";
	public static final String DC_TAG_LAYOUT_RESTRICTIVE_ELEMENT_LAYOUT_BOUNDARIES = "RestrictiveElementLayoutBoundaries";
	public static final String DC_TAG_LAYOUT_RULE_BASED_PLACEMENT = "RuleBasedPlacement";
	public static final String DC_TAG_LAYOUT_APPLY_RASTER_FIELD_ORDER = "ApplyRasterFieldOrder";
	public static final String DC_TAG_LAYOUT_SKIP_INCOMPLETE_ELEMENT_BUNDLES = "SkipIncompleteElementBundles";
	public static final String DC_TAG_LAYOUT_USE_UNSORTED_ASSET_ASSIGNMENTS = "UseUnsortedAssetAssignments";
	public static final String DC_TAG_LAYOUT_SKIP_FOREIGN_COMPONENTS = "SkipForeignComponents";
	public static final String DC_TAG_LAYOUT_DELETE_FOREIGN_COMPONENTS = "DeleteForeignComponents";
	public static final String DC_TAG_LAYOUT_IGNORE_ELEMENT_LAYOUT_FRAMES = "IgnoreElementLayoutFrames";
	
	
	public static final String DC_SEC_TEMPLATE = "Templates";
	public static final String DC_TAG_TEMPL_COPYSTYLESONDEMAND = "CopyStylesOnDemand";
	public static final String DC_TAG_TEMPL_GENTREE = "ShowGenTemplTree";
	public static final String DC_TAG_TEMPL_NAMEPOP = "ShowNamePopup";
	
	
	
	
	public static final String DC_SEC_FILEACCESS = "FileAccess";
	public static final String DC_TAG_CACHE_ON = "CacheOn";
	public static final String DC_TAG_CACHE_ENTRIES = "CacheEntries";
	public static final String DC_TAG_CACHE_FILEVERSIONS = "NumberOfFileVersions";
	public static final String DC_TAG_CACHE_LOG = "CacheLog";
	public static final String DC_TAG_CACHE_HOST_URL = "HostURL";
	public static final String DC_TAG_CACHE_TIMEOUT = "Timeout";
	public static final String DC_TAG_TRY_LATER = "TryLater";
	public static final String DC_TAG_CACHE_HTTP_MODE = "HttpMode";
	public static final String DC_TAG_CACHE_FORMATES = "FormatsWithResource";
	public static final String DC_TAG_CACHE_CONFIGNAME = "ConfigName";
	public static final String DC_TAG_CACHE_PATH = "CachePath";
	public static final String DC_TAG_CACHE_HTTP_PROTO = "HttpProto";
	
	public static final String DC_SEC_MSPROJECT = "MSProject";
	public static final String DC_TAG_MSPROJECT_ENABLED = "MSProjectEnabled";
	public static final String DC_TAG_MSPROJECT_TEMPLATE_PATH = "MSProjectTemplatePath";
	public static final String DC_TAG_MSPROJECT_TARGET_PATH = "MSProjectTargetPath";
	
	
	
	public static final String DC_SEC_TIMEPLAN = "TimePlan";
	public static final String DC_TAG_TIMEPLAN_WORKONSATURDAY = "WorkOnSaturday";
	public static final String DC_TAG_TIMEPLAN_WORKONSUNDAY = "WorkOnSunday";
	
	public static final String DC_SEC_LIMITTEXT = "LimitText";
	public static final String DC_TAG_LIMITTEXT_USE = "UseLimitText";
	public static final String DC_TAG_LIMITTEXT_ALLOWFACE = "AllowFace";
	public static final String DC_TAG_LIMITTEXT_ALLOWATTR = "AllowAttrib";
	public static final String DC_TAG_LIMITTEXT_ALLOWEDITWITHOUTLIMITDEF = "AllowEditWithoutLimitDef";
	
	public static final String DC_SEC_LIMITCOMP = "LimitComp";
	public static final String DC_TAG_LIMITCOMP_RESTRICT_IMG_SCALING = "RestrictImagesToEqualScaling";
	public static final String DC_TAG_LIMITCOMP_RESTRICT_IMG_SCALING_NON_LAYOUTERS = "RestrictImageScalingForNonLayouters";
	
	public static final String DC_SEC_LIMITLANGUAGE = "LimitLanguageSettings";
	public static final String DC_TAG_LIMITLANGUAGE_USE = "UseLimitLanguage";
	public static final String DC_TAG_LIMITLANGUAGE_MAPALLTOCURRENT = "MapAllToCurrentVariant";
	
	public static final String DC_SEC_PROCHANGE = "ProChangeFlags";
	public static final String DC_TAG_PROCHANGE = "ProChangeFlag";
	
	
	public static final String DC_SEC_IMPEXPXT = "ImportExportXT";
	/**
	 * "PlaceholderString" is also the tag name under BatchPrinting. Tag names are only unique
	 * within their section, so a lookup must always pair this tag with DC_SEC_IMPEXPXT.
	 */
	public static final String DC_TAG_IMPEXPXT_PLACEHOLDER = "PlaceholderString";
	public static final String DC_TAG_IMPEXPXT_CLEARLOG = "ClearLogFile";
	
	
	
	public static final String DC_SEC_CORRECTIONS = "Corrections";
	public static final String DC_TAG_PDFSAVEAS_PLACEHOLDER = "SaveAsPlaceholder";
	public static final String DC_TAG_CERTIF_PDFSAVEAS_PLACEHOLDER = "SaveAsCertifPlaceholder";
	public static final String DC_TAG_CORR_FILLED_CIRCLE = "FilledCircle";
	public static final String DC_TAG_CORR_FILLED_SQUARE = "FilledSquare";
	public static final String DC_TAG_CORR_FILLED_TRIANGLE = "FilledTriangle";
	public static final String DC_TAG_CORR_EXPLORER_ONLY = "ExplorerOnly";
	public static final String DC_TAG_CORR_SQUARE = "Square";
	public static final String DC_TAG_CORR_CIRCLE = "Circle";
	public static final String DC_TAG_CORR_ARROW = "Arrow";
	public static final String DC_TAG_CORR_HIGHLIGHT = "Highlight";
	public static final String DC_TAG_CORR_STRIKEOUT = "Strikeout";
	public static final String DC_TAG_OBJECTCORR_POS_X = "ObjectCorrPosX";
	public static final String DC_TAG_OBJECTCORR_POS_Y = "ObjectCorrPosY";
	public static final String DC_TAG_OBJECTCORR_WIDTH = "ObjectCorrWidth";
	public static final String DC_TAG_OBJECTCORR_HEIGHT = "ObjectCorrHeight";
	public static final String DC_TAG_OBJECTCORR_BACKGROUND_COLOR = "ObjectCorrBackgroundColor";
	
	
	public static final String DC_TAG_CORRECTIONS_FIELD_MAX_LEGTH = "CorrectionsFieldMaxLength";
	
	public static final String DC_TAG_CORRECTIONS_LIST_COLUMN_DEFINITION = "CorrectionListPrintColumns";
	
	
	
	public static final String DC_SEC_STICKERING = "Stickering";
	
	public static final String DC_TAG_STICKERING_ENABLED = "StickeringEnabled";
	public static final String DC_TAG_STICKER_DISPLAY_NAME = "DisplayName";
	public static final String DC_TAG_STICKER_KIND = "Kind";
	public static final String DC_TAG_STICKER_BACKGROUND_COLOR = "BackgroundColor";
	public static final String DC_TAG_STICKER_BACKGROUND_COLOR2 = "BackgroundColor2";
	public static final String DC_TAG_STICKER_FONT_NAME = "FontName";
	public static final String DC_TAG_STICKER_FONT_NAME_BOLD = "FontNameBold";
	public static final String DC_TAG_STICKER_FONT_SIZE = "FontSize";
	public static final String DC_TAG_STICKER_HEIGHT = "StickerHeight";
	public static final String DC_TAG_STICKER_WIDTH = "StickerWidth";
	public static final String DC_TAG_STICKER_TITLE = "Title";
	public static final String DC_TAG_STICKER_ELEMENT_FIELDS = "ElementFields";
	public static final String DC_TAG_STICKER_COLUMN = "Column";
	public static final String DC_TAG_STICKER_COLUMN_SUMMARY = "ColumnSummary";
	
	
	
	
	public static final String DC_SEC_DOCUMENT = "Document";
	public static final String DC_TAG_LOCKALWAYS = "LockAlways";
	public static final String DC_TAG_DOC_CONVDOCS2TO3 = "ConvertDocs2to3";
	public static final String DC_TAG_DOC_MASTERPATTERN = "MasterPattern";
	public static final String DC_TAG_DOC_ENABLE_SECTION_DOCUMENTS = "EnableSectionDocuments";
	public static final String DC_TAG_HIDDENUPDATE = "HiddenUpdate";
	public static final String DC_TAG_DELAYEDSHOW = "HideWindowOnOpen";
	public static final String DC_TAG_SHOWLEFTRIGHTFOLDERS = "ShowLeftRightFolders";
	public static final String DC_TAG_IGNORE_DOCUMENT_LOCKS = "IgnoreDocumentLocks";
	public static final String DC_TAG_DOC_DEFAULT_PAGE_RANGE = "DefaultPageRange";
	
	
	
	
	public static final String DC_SEC_XTGRAPHICFX = "XtGraphicFX";
	public static final String DC_TAG_DROPSHADOWXT = "DropShadowXT";
	
	
	
	
	
	public static final String DC_SEC_SQUINCH = "Squinch";
	public static final String DC_TAG_SQUINCHFLAG = "SquinchEnabled";
	public static final String DC_TAG_SQUINCHCLIPTOMARGINS = "ClipToMargins";
	/**
	 * The name carries no SQUINCH prefix, but it is grouped with the Squinch tags. The prefix is
	 * therefore no reliable guide to the section.
	 */
	public static final String DC_TAG_DECIMAL_SEPARATOR_COMMA = "DecimalSeparatorComma";
	public static final String DC_TAG_SQUINCHPRECISION = "Precision";
	public static final String DC_TAG_SQUINCHELEAREAMODE = "ElementAreaCalculationMode";
	public static final String DC_TAG_SQUINCH_SHOW_SQUINCH_BOXES = "ShowSquinchBoxes";
	public static final String DC_TAG_SQUINCHUNITS = "MeasurementUnits";
	public static final String DC_TAG_SQUINCH_GROUP_ELE_HANDLING_MODE = "GroupElementHandling";
	public static final String DC_TAG_SQUINCH_DECIMAL_PLACES_COUNT = "DecimalPlacesCount";
	public static final String DC_TAG_SQUINCH_EXPORT_DECIMAL_PLACES_COUNT = "ExportDecimalPlacesCount";
	public static final String DC_TAG_SQUINCH_RATE_ALL_ARTICLES = "RateAllArticles";
	public static final String DC_TAG_SQUINCH_ELE_RATING_DEFAULT_WIDTH = "ElementRatingDefaultWidth";
	public static final String DC_TAG_SQUINCH_ELE_RATING_COLOR = "ElementRatingColor";
	/**
	 * Despite the DOCUMENT prefix, this tag is listed inside the Squinch group rather than after
	 * DC_SEC_DOCUMENT. Check which section callers pass before moving it.
	 */
	public static final String DC_TAG_DOCUMENT_DELETE_ELEMENTS_ON_DOCUMENT_DELETION = "DeleteElementsOnDocumentDeletion";
	public static final String DC_TAG_SQUINCH_ELE_RATING_ENABLED = "ElementRatingEnabled";
	
	
	
	
	/**
	 * No tag constants are declared for this section in this class.
	 */
	public static final String DC_SEC_TABCOLORDEFS = "TabColorDefs";
	
	
	
	
	/**
	 * As with TabColorDefs, no tag constants for this section are declared here.
	 */
	public static final String DC_SEC_TABCOLORASSIGN = "TabColorAssignments";
	
	public static final String DC_SEC_BATCHPRINT = "BatchPrinting";
	/**
	 * Same tag string as DC_TAG_IMPEXPXT_PLACEHOLDER. Only the BatchPrinting section keeps the two
	 * settings apart.
	 */
	public static final String DC_TAG_BATCHPRINT_PLACEHOLDER = "PlaceholderString";
	public static final String DC_TAG_BATCHPRINT_JOBNAME = "PrintJobName";
	
	
	public static final String DC_SEC_TABLEGEN = "TableGenerator";
	public static final String DC_TAG_TABGEN_GROUPSELECT = "GroupSelect";
	public static final String DC_TAG_TABGEN_PLACE_UPDATE = "UpdateOnPlace";
	public static final String DC_TAG_TABGEN_SMART_SORTING = "SmartSorting";
	public static final String DC_TAG_TABGEN_FRACTION_SORT = "DoFractionSort";

	
	/**
	 * No tag constants follow this section name in this class.
	 */
	public static final String DC_SEC_LAGO_DLL = "LagoDLL";
	
	/**
	 * This section name has no tag constants of its own here.
	 */
	public static final String DC_SEC_PLACEHOLDER_FORMAT = "PlaceholderFormat";
	
	public static final String DC_SEC_ARTMAP = "ArticleMap";
	public static final String DC_TAG_ARTMAP_FIELD = "MatchField";
	
	public static final String DC_SEC_SCRIPT = "Script";
	public static final String DC_TAG_SCRIPT_ENABLED = "ScriptEnabled";
	public static final String DC_TAG_SCRIPT_ERROR_CODE_PREFIX = "ErrorCode";
	public static final String DC_TAG_SCRIPT_RECURSION_LEVEL = "RecursionLevel";
	public static final String DC_TAG_SCRIPT_SEARCH_RESULT_SEPARATOR = "SearchResultSeparator";
	
	
	
	
	
	
	
	
	public static final String DC_SEC_LAGO2TO3 = "Lago2to3";
	public static final String DC_TAG_LAGO2TO3_RESTORE = "Restore";
	
	/**
	 * No tag constants are declared for this section in this class.
	 */
	public static final String DC_SEC_CONFLICTEXT = "ConflictExt";
	
	public static final String DC_SEC_WEBPREVIEW = "WebPreview";
	/**
	 * "Host" is also used under WebReports, so this tag only identifies a setting together with
	 * DC_SEC_WEBPREVIEW.
	 */
	public static final String DC_TAG_WEBPREVIEW_HOST = "Host";
	public static final String DC_TAG_WEBPREVIEW_SERVLET = "ServletName";
	public static final String DC_TAG_WEBPREVIEW_PORT = "Port";
	
	public static final String DC_SEC_WEBREPORTS = "WebReports";
	/**
	 * Same string as DC_TAG_WEBPREVIEW_HOST. Reading it without DC_SEC_WEBREPORTS cannot tell the
	 * two hosts apart.
	 */
	public static final String DC_TAG_WEBREPORTS_HOST = "Host";
}
