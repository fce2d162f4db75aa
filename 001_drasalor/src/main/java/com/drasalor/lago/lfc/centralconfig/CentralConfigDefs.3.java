package com.drasalor.lago.lfc.centralconfig;

/**
 * String constants that name the configuration sections and tags for pickup,
 * element copying, attributes, event logging, image processing, transfer
 * servers, orders and related settings.
 */
public class CentralConfigDefs {
  /**
   * Every constant here is a compile-time constant, so Java copies its value into each class that
   * uses it. Changing a value only takes effect in callers that are recompiled. Existing
   * configuration entries stored under the old name would also stop matching the new one.
   */
  public static final String DC_TAG_ART_PICKUP_PICKUP_ARTICLE_FIELDS =
      "PickupArticleFields";
  /**
   * Tag of the article pickup group, like the other DC_TAG_ART_PICKUP constants around it. A
   * constant's name does not decide its value, so always read the string itself when matching
   * configuration entries.
   */
  public static final String DC_TAG_ART_PICKUP_PICKUP_PRICE_MODE =
      "PickupPriceMode";
  /**
   * Unlike its neighbours, this value has no "Pickup" prefix. The stored tag is exactly
   * "PriceKey".
   */
  public static final String DC_TAG_ART_PICKUP_PRICEKEY = "PriceKey";
  /**
   * Price fields list for article pickup. It is a separate tag from the price attribute list that
   * follows.
   */
  public static final String DC_TAG_ART_PICKUP_PRICE_FIELD_LIST =
      "PickupPriceFieldList";


  /**
   * Price attribute list for article pickup. It is distinct from the plain attribute list a few
   * lines below.
   */
  public static final String DC_TAG_ART_PICKUP_PRICE_ATTRIBUTE_LIST =
      "PickupPriceAttributeList";
  /**
   * Mode tag for attribute pickup. It pairs with the attribute list tag that follows.
   */
  public static final String DC_TAG_ART_PICKUP_ATTRIBUTE_MODE =
      "PickupAttributeMode";
  /**
   * List tag for attribute pickup, read together with the attribute mode tag above.
   */
  public static final String DC_TAG_ART_PICKUP_ATTRIBUTE_LIST =
      "PickupAttributeList";
  /**
   * The value spells out "Deleted" in full, although the constant name shortens it.
   */
  public static final String DC_TAG_ART_PICKUP_PICKUP_FROM_DEL_ARTICLES =
      "PickupFromDeletedArticles";
  /**
   * Tag for article pickup. The element pickup section uses its own tag,
   * "UpdateAlreadyCopiedElements", so the two are separate strings.
   */
  public static final String DC_TAG_ART_PICKUP_UPDATE_EXISTING_ARTICLES =
      "UpdateExistingArticles";
  /**
   * Article pickup tag. The exact string "FilterAwayCurrentCatalog" is what gets matched.
   */
  public static final String DC_TAG_ART_PICKUP_FILTER_AWAY_CURRENT_CATALOG =
      "FilterAwayCurrentCatalog";


  /**
   * The name of the ElementSimilaritySearch section.
   */
  public static final String DC_SEC_ELE_SIMILARITY_SEARCH =
      "ElementSimilaritySearch";


  /**
   * Configuration key to indicate whether GroupElements should be included into the webservice similarity search
   */
  public static final String DC_TAG_ELE_SIMILARITY_SEARCH_INCLUDEGROUPELEMENTS_FOR_WEBSERVICE =
      "WS_IncludeGroupElements";


  /**
   * The name of the ElementFieldCopier section.
   */
  public static final String DC_SEC_ELEMENT_FIELD_COPIER =
      "ElementFieldCopier";


  /**
   * If set to true all already copied elements will also get
   * copied if their fields has
   * in the FieldGroup the FieldDefinition "UpdateExistingData"
   * assigned to =true.
   * If set to false these elements will be skipped.
   */
  public static final String DC_TAG_ELE_FIELD_COPIER_UPDATE_EXISTING_ELEMENTS =
      "UpdateExistingElements";


  /**
   * Tag in the ElementFieldCopier section, next to the copier's other tags.
   */
  public static final String DC_TAG_ELE_FIELD_COPIER_ELEMENT_FILTER =
      "ElementFilter";


  /**
   * ElementFieldCopier counterpart of the article pickup tag "PickupFromDeletedArticles". The
   * wording differs, so the two tags are separate strings.
   */
  public static final String DC_TAG_ELE_FIELD_COPIER_COPY_FROM_DELETED_ELEMENTS =
      "CopyFromDeletedElements";



  /**
   * This Controls the Pickup of Element Fields. if set 
   * to 1 only ElementFields with the same name, 
   * type and length in the article and element field group
   * are synchronized if set to 0(zero) all fields of the 
   * element field group are created or updated. In case 
   * "PickupElementFields" is set to 2 the element
   * fields are not touched at all.
   */
  public static final String DC_TAG_ELE_FIELD_COPIER_PICKUP_ELEMENT_FIELDS =
      "PickupElementFields";


  /**
   * The name of the ElementPickup section.
   */
  public static final String DC_SEC_ELE_PICKUP =
      "ElementPickup";

  /**
   * The prefered ArticleKey used for updating an ArticleKey 
   * of existing ArticleElements.
   */
  public static final String DC_TAG_ELE_PICKUP_ARTKEY =
      "ArticleKey";


  /**
   * If set to true the Attributes of all already copied ArticleElements will be updated. 
   */
  public static final String DC_TAG_ELE_PICKUP_UPDATEALREADY_COPIED_ELE =
      "UpdateAlreadyCopiedElements";


  /**
   * In case this switch is set to true the GroupElements are also copied and assigned. 
   */
  public static final String DC_TAG_ELE_PICKUP_COPY_GROUPELEMENTS_AND_ASSIGN =
      "CopyGroupElementsAndAssign";


  /**
   * The name of the AttributeTypes section.
   */
  public static final String DC_SEC_ARTATTRTYPES =
      "AttributeTypes";

  /**
   * Tag for the AttrUsrFld settings.
   */
  public static final String DC_TAG_ATTRUSRFLD =
      "AttrUsrFld";

  /**
   * Default value for AttrUsrFld; 
   * Parent section: AttrUsrFld.
   */
  public static final String DC_TAG_ATTRUSRFLD_DEFAULT =
      "DefaultValueByAttrUsrFld";

  /**
   * Default trigger for AttrUsrFld; 
   * Parent section: AttrUsrFld.
   */
  public static final String DC_TAG_ATTRUSRFLD_TRIGGER =
      "DefaultTriggerByAttrUsrFld";



  /**
   * Section for the program version consistency check.
   */
  public static final String DC_SEC_PROGRAMM_VERSION =
      "ProgrammVersion";


  /**
   * Used as switch (true/false); if set to false 
   * then no version check is done during startup;
   * Parent section: ProgrammVersion. 
   */
  public static final String DC_TAG_PRGVER_VERSIONCHECK =
      "VersionCheck";

  /**
   * Defines a central version number; 
   * Parent section: ProgrammVersion.
   */
  public static final String DC_TAG_PRGVER_LAGOEXPLORER =
      "LagoExplorer";


  /**
   * Defines a central version number; 
   * Parent section: ProgrammVersion.
   */
  public static final String DC_TAG_PRGVER_LAGOADMIN =
      "LagoAdmin";


  /**
   * Defines a central version number; 
   * Parent section: ProgrammVersion.
   */
  public static final String DC_TAG_PRGVER_LAGOXT =
      "LagoXt";

  /**
   * Defines a central version number; 
   * Parent section: ProgrammVersion.
   */
  public static final String DC_TAG_PRGVER_LAGOPICT =
      "LagoPict";



  /**
   * The Section Name for the Article CopyFieldSettings
   */
  public static final String DC_SEC_COPYFIELDSETTINGS_ART =
      "ArticleCopyFieldSettings";

  /**
   * The Section Name for the Element CopyFieldSettings
   */
  public static final String DC_SEC_COPYFIELDSETTINGS_ELE =
      "ElementCopyFieldSettings";

  /**
   * The Section Name for the Document CopyFieldSettings
   */
  public static final String DC_SEC_COPYFIELDSETTINGS_DOC =
      "DocumentCopyFieldSettings";

  /**
   * The Section Name for the DocumentPage CopyFieldSettings
   */
  public static final String DC_SEC_COPYFIELDSETTINGS_DPG =
      "DocumentPageCopyFieldSettings";



  /**
   * If set to (true) or to (1) then the Values of fields which are marked with the (ClearPropertyOnChange) option
   * are going to be clear when there was an (ObjectId change) during the server(pickup/copy)-function processing.
   */
  public static final String DC_TAG_COPYFIELDSETTINGS_ID =
      "ClearOnObjectIdChange";


  /**
   * If set to (true) or to (1) then the Values of fields which are marked with the (ClearPropertyOnChange) option
   * are going to be clear when there was a (catalog change) during the server(pickup/copy)-function processing.
   */
  public static final String DC_TAG_COPYFIELDSETTINGS_CAT =
      "ClearOnCatalogChange";



  /**
   * The name of the ComoPicCon section.
   */
  public static final String DC_SEC_COMOPICCON = "ComoPicCon";


  /**
   * Used by the ImageUpload to check whether images with the same name
   * are already inside the current catalog.
   */
  public static final String DC_TAG_CHECK_FOR_DOUBLES = 
    "CheckForDoubles"; 
  
  /**
   * The character used to prefix a key in the upload.
   */
  public static final String DC_TAG_KEY_PREFIX = "KeyPrefix";
  
  /**
   * Used by the ImageUpload only.
   * If 0 (default) the DOCPAGE_NAME remains untouched. 
   * If 1 the DOCPAGE_NAME is filled with the original file name of the uploaded document (even if it's renamed during import) and the DOCUMENT_NAME remains untouched.
   */
  public static final String DC_TAG_PROPOSE_EXPORT_NAMES =
      "ProposeExportNames";
  
  /**
   * Currently the ImageUpload only. If true or 1 then also each EPS image
   * must also contain a TIFF preview.
   */
  public static final String DC_TAG_REJECT_EPS_WITHOUT_TIFF_PREVIEW =
      "RejectEpsWithoutTiffPreview";
  
  /**
   * True => Scan complete Filename for ArticleId.DocPageId.DocId's 
   * (like 12345.14.15 or just 14.15 for autodetection). 
   * False (default) => only Search ArticleId for Directory Name. 
   * The filename scan has to be true when the upload type is 
   * [ImageDirectorySimple] or [ImageDirectoryExtendedFile] and 
   * the name scheme of the image folders contains no article-ids!
   */
  public static final String DC_TAG_SCAN_FILENAME_FOR_IDS =
      "ScanFileNameForIds";
  
  /**
   * If set to true only documentpages with a unique filename are imported, 
   * where 'filename' is defined depending on the upload type: 
   * at the moment the pure filename only or the filename+extension... 
   * For use of this setting take a look into the 
   * UniqueImageFileNamesStrategy interface description.
   */
  public static final String DC_TAG_UNIQUE_FILENAMES =
      "UniqueFileNames";
  
  /**
   * If set to true (default) the filename of an existing asset 
   * will be updated during import. 
   * if set to false the filename of an existing asset 
   * stays the same.
   */
  public static final String DC_TAG_UPDATE_FILENAME =
      "UpdateFileName";

  /**
   * The EventLog section defines names and host addresses (+ port)
   * of the LAGO client applications that log events into LFC.
   */
  public static final String DC_SEC_EVENT_LOG = "EventLog";

  /**
   * The EventLog tags name the client applications that log events. Per the section description,
   * each entry carries a host address and port.
   */
  public static final String DC_TAG_EVENT_ADMIN = "Admin";
  /**
   * Client name tag in the EventLog section.
   */
  public static final String DC_TAG_EVENT_EXPLORER = "Explorer";
  /**
   * Client name tag in the EventLog section.
   */
  public static final String DC_TAG_EVENT_PICT = "Pict";
  /**
   * Client name tag in the EventLog section.
   */
  public static final String DC_TAG_EVENT_PROOF = "Proof";
  /**
   * The value contains a hyphen. Configuration entries must use "Xtension-XP" exactly as written.
   */
  public static final String DC_TAG_EVENT_XTENSION_XP = "Xtension-XP";
  /**
   * Hyphenated like the tag above. It differs from it only in the suffix "ID".
   */
  public static final String DC_TAG_EVENT_XTENSION_ID = "Xtension-ID";

  /**
   * The web client tags use a "Web" prefix to stay apart from the desktop client tags above.
   */
  public static final String DC_TAG_EVENT_WEB_ADMIN = "WebAdmin";
  /**
   * Web client name tag in the EventLog section.
   */
  public static final String DC_TAG_EVENT_WEB_EXPLORER = "WebExplorer";
  /**
   * Web client name tag in the EventLog section.
   */
  public static final String DC_TAG_EVENT_WEB_IMAGE = "WebImage";
  /**
   * Web client name tag in the EventLog section.
   */
  public static final String DC_TAG_EVENT_WEB_PROOF = "WebProof";

  /**
   * This tag does not name a client application, unlike the EventLog tags above it.
   */
  public static final String DC_TAG_EVENT_MANAGER_HOST = "ManagerHost";

  /**
   * Holds general, scan independent details of the image processor.
   */
  public static final String DC_IMAGE_PROCESSOR = "ImageProcessor";

  /**
   * Section for the media asset cleaning settings.
   */
  public static final String DC_SEC_IMGPRO_CLEANING = "Cleaning";
  /**
   * Section for the image scanning settings.
   */
  public static final String DC_SEC_IMGPRO_SCANNING = "Scanning";

  /**
   * Has the same value "Enabled" as the scanning tag and the PDFGeneration tag. Only the section
   * (Cleaning, Scanning or PDFGeneration) tells these settings apart.
   */
  public static final String DC_TAG_IMGPRO_CLEANING_ENABLED = "Enabled";
  /**
   * Tag in the Cleaning section.
   */
  public static final String DC_TAG_IMGPRO_CLEANING_EXP_DAYS = "ExpirationDays";
  /**
   * Has the same value "StartTime" as the scanning start tag. The Cleaning section is what
   * separates the two.
   */
  public static final String DC_TAG_IMGPRO_CLEANING_START_TIME = "StartTime";

  /**
   * Has the same value as the cleaning "Enabled" tag. It must be read under the Scanning section.
   */
  public static final String DC_TAG_IMGPRO_SCANNING_ENABLED = "Enabled";
  /**
   * Has the same value as the cleaning "StartTime" tag. It must be read under the Scanning
   * section.
   */
  public static final String DC_TAG_IMGPRO_SCANNING_START_TIME = "StartTime";
  /**
   * Scanning has an end tag as well as a start tag. The cleaning group defines only a start tag.
   */
  public static final String DC_TAG_IMGPRO_SCANNING_END_TIME = "EndTime";
  /**
   * Tag in the Scanning section.
   */
  public static final String DC_TAG_IMGPRO_SCANNING_INTERVAL_MINUTES = "IntervalMinutes";



  /**
   * Section holding the three attribute display tags that follow.
   */
  public static final String DC_SEC_ATTRIBUTES = "Attributes";

  /**
   * Tag in the Attributes section.
   */
  public static final String DC_TAG_ATTRIBUTES_DISABLE_ATTR_ORDER =
      "DisableAttrOrder";

  /**
   * Tag in the Attributes section.
   */
  public static final String DC_TAG_ATTRIBUTES_SORT_ATTR_BY_MANDATORY =
      "SortAttrByMandatory";

  /**
   * Tag in the Attributes section.
   */
  public static final String DC_TAG_ATTRIBUTES_SHOW_ATTR_ALL =
      "ShowAttrAll";

  /**
   * Section holding the attribute user fields.
   */
  public static final String DC_SEC_ATTRIBUTE_TYPES = "AttributeTypes";


  /**
   * The five user field tags share the form "AttrUsrFld" plus a digit from 1 to 5, with the same
   * base as DC_TAG_ATTRUSRFLD. Their section, "AttributeTypes", has the same value as
   * DC_SEC_ARTATTRTYPES, so both section constants name one section.
   */
  public static final String DC_TAG_ATTRIBUTE_TYPES_ATTR_USER_FIELD_1
      = "AttrUsrFld1";

  /**
   * Second of the numbered user field tags.
   */
  public static final String DC_TAG_ATTRIBUTE_TYPES_ATTR_USER_FIELD_2
      = "AttrUsrFld2";

  /**
   * Third of the numbered user field tags.
   */
  public static final String DC_TAG_ATTRIBUTE_TYPES_ATTR_USER_FIELD_3
      = "AttrUsrFld3";

  /**
   * Fourth of the numbered user field tags.
   */
  public static final String DC_TAG_ATTRIBUTE_TYPES_ATTR_USER_FIELD_4
      = "AttrUsrFld4";

  /**
   * Fifth and highest of the numbered user field tags. No constant is defined beyond this one.
   */
  public static final String DC_TAG_ATTRIBUTE_TYPES_ATTR_USER_FIELD_5
      = "AttrUsrFld5";

  /**
   * Stores all last modification timestamps for different configuration blocks 
   * in the LFC config. 
   * They are used for reconstruction of the different config 
   * data caches after a config is modified (on the same or on another node 
   * in the cluster!).
   */
  public static final String DC_SEC_PRIVATE = "Private";

  /**
   * Together with the next seven tags, this names one last-modification timestamp per
   * configuration block in the Private section. Renaming a value detaches it from the timestamp
   * that was stored before.
   */
  public static final String DC_TAG_TYPES_LASTMODIFICATION = "TypesLastModification";
  /**
   * Last-modification tag in the Private section group.
   */
  public static final String DC_TAG_FIELDS_RESOURCES_LASTMODIFICATION = "FieldsResourcesLastModification";
  /**
   * Last-modification tag in the Private section group.
   */
  public static final String DC_TAG_CENTRAL_CONFIG_LASTMODIFICATION = "CentralConfigLastModification";
  /**
   * Last-modification tag in the Private section group.
   */
  public static final String DC_TAG_PRINTING_PLANT_DEFINITIONS_LASTMODIFICATION = "PrintingPlantDefinitionsLastModification";
  /**
   * Last-modification tag in the Private section group.
   */
  public static final String DC_TAG_WORKPLANS_LASTMODIFICATION = "WorkplansLastModification";
  /**
   * Last-modification tag in the Private section group.
   */
  public static final String DC_TAG_USERRIGHTS_LASTMODIFICATION = "UserrightsLastModification";
  /**
   * Last-modification tag in the Private section group.
   */
  public static final String DC_TAG_IMAGE_ORDER_DEFINITIONS_LASTMODIFICATION = "ImageOrderDefinitionsLastModification";
  /**
   * Last-modification tag in the Private section group.
   */
  public static final String DC_TAG_SCRIPTS_LASTMODIFICATION = "ScriptsLastModification";
  /**
   * This value does not end in "LastModification", unlike the tags above it.
   */
  public static final String DC_TAG_EXTENDED_LOG_OPTIONS = "ExtendedLogOptions";

  /**
   * Config section describing 
   * the keyword settings.
   */
  public static final String DC_SEC_KEYWORDS
      = "Keywords";


  /**
   * The sorting level tags run from 1 to 5, with the digit as the only difference in their values.
   */
  public static final String DC_TAG_KEYWORDS_SHOWSORTINGLEVEL_1
      = "ShowSortingLevel1";
  /**
   * Second sorting level tag in the Keywords section.
   */
  public static final String DC_TAG_KEYWORDS_SHOWSORTINGLEVEL_2
      = "ShowSortingLevel2";
  /**
   * Third sorting level tag in the Keywords section.
   */
  public static final String DC_TAG_KEYWORDS_SHOWSORTINGLEVEL_3
      = "ShowSortingLevel3";
  /**
   * Fourth sorting level tag in the Keywords section.
   */
  public static final String DC_TAG_KEYWORDS_SHOWSORTINGLEVEL_4
      = "ShowSortingLevel4";
  /**
   * Fifth and highest sorting level tag. No sixth level is defined.
   */
  public static final String DC_TAG_KEYWORDS_SHOWSORTINGLEVEL_5
      = "ShowSortingLevel5";
  /**
   * Tag in the Keywords section, separate from the sorting level tags.
   */
  public static final String DC_TAG_KEYWORDS_SORT_IN_GROUP =
      "SortInGroup";


  /**
   * Key for config entries used by the ShopManager.
   */
  public static final String DC_SEC_SHOPS = "Shops";

  /** Switch if the shop rules are case sensitive or not. */
  public static final String DC_SEC_SHOPS_RULES_CASE_SENSITIVE = "RulesCaseSensitive";
  /** Tagname of shop field export field main list. */
  public static final String DC_TAG_SHOPS_EXPORT_FIELDS = "ExportFields";
  /** Name of the shop type fields menu. */
  public static final String DC_SEC_SHOPS_TYPE_MENU_NAME = "ShopTypesMenuName";

  /**
   * Tag in the Shops section.
   */
  public static final String DC_TAG_SHOPS_NO_IMPORT_AUTO = "NoImportAutoShops";
  /**
   * Tag in the Shops section, defined next to "NoImportAutoShops".
   */
  public static final String DC_TAG_SHOPS_IMPORT_AUTO_SHOPS_FIELD = "ImportAutoShopsField";

  /** Defines number of minutes between autoassignment checking. */
  public static final String DC_TAG_AUTO_ASSIGNMENT_INTERVAL = "AutoAssignmentInterval";

  /**
   * If DisplayElementsInShopHierarchy is set to 1 (true) then the ShopManager  
   * displays all shops elements under the appropriated shops, 
   * but if the DisplayElementsInShopHierarchy is not set or 0 
   * he is considering all shops as logical nodes. 
   * So the ShopManager is not used to manage your shop elements anymore in this case. 
   * Note: 	DisplayElementsInShopHierarchy doesn't affect the MirrorPage ShopToCatalog functionality. 
   * Parent section: 	Shops (mandatory);
   */
  public static final String DC_TAG_SHOPS_DISPLAY_ELEMENTS_IN_SHOP_HIERARCHY = "DisplayElementsInShopHierarchy";

  /**
   * Section whose only tag defined here is AutoUpdate.
   */
  public static final String DC_SEC_DISTRIBUTION = "Distribution";
  /**
   * Tag in the Distribution section.
   */
  public static final String DC_TAG_DISTRIBUTION_AUTOUPDATE = "AutoUpdate";

  /**
   * Section whose only tag defined here is CurrentVersionNumber.
   */
  public static final String DC_SEC_SERVICES_REGISTRY = "ServicesRegistry";
  /**
   * Tag in the ServicesRegistry section.
   */
  public static final String DC_TAG_WS_CURRENT_VERSION_NUMBER = "CurrentVersionNumber";

  /**
   * Section holding the four scoping tags that follow.
   */
  public static final String DC_SEC_SCOPING = "Scoping";
  /**
   * Tag in the Scoping section.
   */
  public static final String DC_TAG_SCOPING_UPDATE_DONE_CATALOGS = "UpdateDoneCatalogs";
  /**
   * Tag in the Scoping section.
   */
  public static final String DC_TAG_SCOPING_RIGHTS_CHECKING_WITHOUT_SCOPE = "RightsCheckingWithoutScope";
  /**
   * Element and article versions of the pool key tag differ only in their leading word. Each must
   * be read separately.
   */
  public static final String DC_TAG_SCOPING_USE_POOL_KEY_ELEMENT = "ElementScopingUsePoolKey";
  /**
   * Article counterpart of "ElementScopingUsePoolKey".
   */
  public static final String DC_TAG_SCOPING_USE_POOL_KEY_ARTICLE = "ArticleScopingUsePoolKey";
  
  /**
   * Used by ModuleProcessor to retreive the PageOverview settings:
   * If set to true (1) the Overview is built (within the ModuleProcessor)!
   */
  public static final String DC_TAG_PAGEOVERVIEW_ENABLED = "PageOverViewEnabled";
  /**
   * Normally in case of the (see 'DC_TAG_PAGEOVERVIEW_ENABLED)
   * enabled page-overview generating a 
   * single color line appears on top of the 
   * page to show the workplan status 
   * (streamline or produced). If this value is set then this 
   * feature is shut off. 
   */
  public static final String DC_TAG_PAGEOVERVIEW_HIDE_DOCSTATUS = "HideDocStatus";
  
  /**
   * If this setting is set to true then the synchronous 
   * PageOverview generation behaviour is turned on. This 
   * has an influence to the whole image-adjustment process -
   * make this option really only a switch when you really 
   * know what you're doing! Otherwise you'll create lots of 
   * unnecessary system load.....
   */
  public static final String DC_TAG_PAGEOVERVIEW_SYNCHRONOUS = "synchron";

  /**
   * Path to be used by the PageOverview algorithm to check for
   * variant color legend boxes.
   */
  public static final String DC_TAG_PAGEOVERVIEW_OVERVIEW_Y4VARS = "yAxisForVariants";
  /**
   * Section for the page overview settings.
   */
  public static final String DC_SEC_PAGEOVERVIEW = "PageOverView";

  /**
   * Used by ModuleProcessor to retreive the page-generating settings:
   * If set to true (1) the pages are generated (within the ModuleProcessor)!
   */
  public static final String DC_TAG_DYNAMIC_PAGEGENERATING_ENABLED = "DynamicPageGeneratingEnabled";

  /**
   * Data to be used for the configuration of the new pdf-generating
   * feature named dynamic-page-generating.
   */
  public static final String DC_SEC_DYNAMIC_PAGEGENERATING = "DynamicPageGenerating";


  /**
   * Used by ModuleProcessor to retreive the cropping settings:
   * If set to true (1) talk to interface and run delivered crop-parameters.
   */
  public static final String DC_TAG_CROPPING_ENABLED = "CroppingEnabled";
  
  /**
   * Section for cropping settings.
   */
  public static final String DC_SEC_CROPPING = "Cropping";
  
  /**
   * Used by ModuleProcessor to retreive the documentnames/sheetplanning settings:
   * If set to true (1) talk to interface and do special naming and sheetplanning.
   */
  public static final String DC_TAG_SHEETPLANNING_ENABLED = "SheetPlanningEnabled";
  
  /**
   * Section for documentnames/sheetplanning settings.
   */
  public static final String DC_SEC_SHEETPLANNING = "SheetPlanning";

  /**
   * Section holding four parallel skip tags, one for each kind of field.
   */
  public static final String DC_SEC_EXPLCOMPRESSIONCONFIG = "ExplCompressionConfig";
  /**
   * Skip tag in the ExplCompressionConfig section.
   */
  public static final String DC_TAG_EXPLCOMPRESSIONCONFIG_SKIPARTFIELDS = "SkipArtFields";
  /**
   * Skip tag in the ExplCompressionConfig section.
   */
  public static final String DC_TAG_EXPLCOMPRESSIONCONFIG_SKIPPRICEFIELDS = "SkipPriceFields";
  /**
   * Skip tag in the ExplCompressionConfig section.
   */
  public static final String DC_TAG_EXPLCOMPRESSIONCONFIG_SKIPATTRFIELDS = "SkipAttrFields";
  /**
   * Skip tag in the ExplCompressionConfig section.
   */
  public static final String DC_TAG_EXPLCOMPRESSIONCONFIG_SKIPELEFIELDS = "SkipEleFields";

  
  /**
   * Section for document pageplanning settings.
   */
  public static final String DC_SEC_PAGEPLANNING = "Pageplanning";
  
  /**
   * Contains the editorial rule for pages
   */
  public static final String DC_TAG_PAGEPLANNING_EDITORIALRULE = "EditorialRule";

  /**
   * Section for the input validation tags that follow. Its two date format tags are deprecated,
   * but "PreserveTrailingZero" is not.
   */
  public static final String DC_SEC_USERFIELDS = "Userfields";
  
  /**
   * Defines the server side dateformat which is used by the input validation methods.
   */
  @Deprecated
  public static final String DC_TAG_USERFIELDS_DATEFORMAT="DateFormat";

  /**
   * Defines the server side datetimeformat which is used by the input validation methods.
   */
  @Deprecated
  public static final String DC_TAG_USERFIELDS_DATETIMEFORMAT="DateTimeFormat";

  /**
   * Defines whether the input validation's metheods treat trailing 
   * zeros (after a decimal point or comma) as significant when comparing numbers. 
   * Values "true"=trailing zeros are significant. 
   * Values "false"=trailing zeros are insignificant. Defaultvalue is "false". 
   * Hint, the comparison in the input validation methods uses the natural ordering, 
   * that's why trailing zeros are insignificant in the default case. 
   * Natural ordering: BigDecimal.compareTo(BigDecimal)
   */
  public static final String DC_TAG_USERFIELDS_PRESERVETRAILZERO="PreserveTrailingZero";

  /**
   * Section whose only tag defined here is "Enabled".
   */
  public static final String DC_SEC_PDFGENERATION = "PDFGeneration";
  /**
   * Has the same value as the image processor "Enabled" tags. It must be read under PDFGeneration.
   */
  public static final String DC_TAG_PDFGENERATION_ENABLED = "Enabled";

  /**
   * Section-name for the Text(export)Formats used by the 
   * (global|non prj-specific)TextCreator.
   */
  public static final String DC_SEC_TEXTEXPORTFORMATS="TextExportFormats";
  /** Section for the TransferServer. */
  public static final String DC_SEC_TRANSFER_SERVER = "TransferServer";

  /**
   * Has the same value "Locale" as DC_TAG_LMB_LOCALE in the LagoMessageBus section. Only the
   * section tells them apart.
   */
  public static final String DC_TAG_TRANSFER_SERVER_LOCALE = "Locale";
  public static final String DC_TAG_TRANSFER_SERVER_XTVERSION = "XtVersion";
  /**
   * Tag in the TransferServer section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_STORAGE_PATH = "StoragePath";
  public static final String DC_TAG_TRANSFER_SERVER_SEND_EMAILS = "SendEmails";
  /**
   * Tag in the TransferServer section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_NILS_EXPORT_FILE = "NilsExportFile";
  /**
   * Tag in the TransferServer section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_NILS_LOG_FILE = "NilsLogFile";
  /**
   * The value is "NilsExportCatalogType", which is longer than the constant name suggests.
   */
  public static final String DC_TAG_TRANSFER_SERVER_NILS_CATALOG_TYPE = "NilsExportCatalogType";
  /**
   * The value puts "UseWindowsEncoding" first, in a different word order from the constant name.
   */
  public static final String DC_TAG_TRANSFER_SERVER_IMPORT_FILES_USE_WINDOWS_ENCODING = "UseWindowsEncodingForImportFiles";
  /**
   * The value is just "Email", without the "Sender" word found in the constant name.
   */
  public static final String DC_TAG_TRANSFER_SERVER_SENDER_EMAIL = "Email";
  /**
   * Tag in the TransferServer section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_JOB_EXPIRATION_DAYS = "JobExpirationDays";
  public static final String DC_TAG_TRANSFER_SERVER_MEDIA_IMPORT_SERVLET = "MediaImportServlet";
  public static final String DC_TAG_TRANSFER_SERVER_PLUGIN_PATH = "PluginPath";
  /**
   * "LineSeparator" here is a different string from the "ListSeparator" tag in the MarketListPlh
   * section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_LINE_SEPARATOR = "LineSeparator";
  /**
   * Tag in the TransferServer section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_SEND_EMAIL_ON_SUCCESS = "SendEmailOnSuccess";
  /**
   * Tag in the TransferServer section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_HOTFOLDER_POLLING_INTERVAL = "HotfolderPollingInterval";
  public static final String DC_TAG_TRANSFER_SERVER_SHOW_IP_IN_MAIL = "ShowIPInMail";
  /**
   * Tag in the TransferServer section, separate from the sender tag "Email".
   */
  public static final String DC_TAG_TRANSFER_SERVER_ADMIN_MAIL = "AdminMail";
  public static final String DC_TAG_TRANSFER_SERVER_REJECT_DOC_WORKPLAN_NAME = "RejectDocWorkplanName";
  /**
   * Tag in the TransferServer section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_KEEP_LOG_FILES = "KeepLogFiles";

  /**
   * The maximum amount of concurrent jobs for the transferserver (without distinction of job types).
   */
  public static final String DC_TAG_TRANSFER_MAX_CONCURRENT_JOBS = "MaxConcurrentJobs";

  /**
   * The maximum amount of concurrent import jobs for the transferserver.
   */
  public static final String DC_TAG_TRANSFER_CONCURRENT_IMPORT_JOBS = "ConcurrentImportJobs";

  /**
   * The maximum amount of concurrent export jobs for the transferserver.
   */
  public static final String DC_TAG_TRANSFER_CONCURRENT_EXPORT_JOBS = "ConcurrentExportJobs";

  /**
   * Allows definition of optional parts in file-name pattern.
   */
  public static final String DC_TAG_TRANSFER_FIELE_NAME_PATTERN_SEPARATOR = 
    "FileNamePatternSeparator";

  /**
   * Defines via a boolean flag (true|false), whether the Transfer Server has to
   * sort the import file by the last modification time (true) or not (false).
   */
  public static final String DC_TAG_SORT_BY_LAST_MODIFICATION = "FileSortByLastModification";
  
  /**
   * Defines if the report mail is send to the applicant:
   * 0 = NO (default)
   * 1 = After each job action
   * 2 = At the end of the job (if a record failed)
   * 3 = At the end of the job also if no record failed
   */
  public static final String DC_TAG_SEND_REPORT_MAIL_MODE =
      "SendReportMailMode";
  
  /**
   * Defines how the files which are currently in import directory are treated:
   * 0 = false: don't do file locking for import files (default)
   * 1 = true: do file locking for import files
   */
  public static final String DC_TAG_TRANSFER_FILE_LOCKING = "FileLocking";

  /**
   * Defined among the TransferServer job limit tags.
   */
  public static final String DC_TAG_TRANSFER_MAX_QUEUE_SIZE = "MaxQueueSize";
  
  /**
   * If set, UTF-8 is enforced as encoding for the standard export.
   */
  public static final String DC_TAG_ENFORCE_UTF_8_FOR_STD_EXPORT =
      "EnforceUTF8ForStdExport";
  
  /**
   * Section for the lago message bus.
   */ 
  public static final String DC_SEC_LAGO_MESSAGE_BUS = "LagoMessageBus";

  /**
   * If given it overrides the default locale.
   */
  public static final String DC_TAG_LMB_LOCALE = "Locale";

  /**
   * Date of the last check of the media job preworking.
   */
  public static final String DC_TAG_LMB_MJBPW_LAST_CHECK =
      "LastMediaJobPreworkingCheck";
  
  /**
   * Section for the order settings.
   */
  public static final String DC_SEC_ORDERS = "Orders";
 
  /**
   * Configures the interval in minutes to check for expired orders.
   */
  public static final String DC_TAG_ORDERS_PURGE_INTERVAL =
      "OrderPurgeInterval";
  
  /**
   * Configures the expiration time of order entries in days.
   */
  public static final String DC_TAG_ORDERS_EXPIRATION_TIME =
      "OrderExpirationTime";
  
  /**
   * Configures the from address of the notification e-mail.
   */
  public static final String DC_TAG_ORDERS_EMAIL_FROM =
      "OrderNotificationEMailFrom";
  
  /**
   * Configures a mapping from original domain to asset cache policy
   * definition. Semicolon separated list of title:policy string
   * e.g. Media:MediaAssetCacheOrderPolicy;Pictures:PictureAssetCacheOrderPolicy
   */
  public static final String DC_TAG_ORDERS_CACHE_POLICIES =
      "OrderCachePolicies";
  
  /**
   * Link lifetime for download links in order mails in hours.
   */
  public static final String DC_TAG_ORDERS_DOWNLOAD_LINK_LIFETIME =
      "OrderDownloadLinkLifetimeHours";
  
  /**
   * Time in millis longterm file system client waits for a file to
   * be written.
   */
  public static final String DC_TAG_ORDERS_LFS_TIMEOUT =
      "OrderLfsTimeout";
  
  /**
   * If true, resource forks are removed when creating zip archives.
   */
  public static final String DC_TAG_ORDERS_REMOVE_RESOURCE_FORKS =
      "OrderRemoveResourceForks";
  
  /**
   * Max size of a zip archive before splitting.
   * The number value has to be interpreted as mega bytes.
   */
  public static final String DC_TAG_ORDERS_MAX_ARCHIVE_SIZE =
      "OrderMaxArchiveSize";

  /**
   * The packaging mode of orders.
   */
  public static final String DC_TAG_ORDERS_PACKAGING_MODE =
      "OrderPackagingMode";

  /**
   * Section for the preview fields.
   */
  public static final String DC_SEC_PREVIEW_FIELDS = "PreviewFields";
  
  public static final String DC_TAG_ALLOW_MULTIPLE_STRING_VALUES =
      "AllowMultipleStringValues";

  /**
   * If the image upload occurs assigned user gets an email notification.
   * Configures the from address of that notification e-mail.
   */
  public static final String DC_TAG_IMAGEUPLOAD_EMAIL_FROM = "AssetUploadNotificationEMailFrom";
  
  /**
   * Configuration section for the implementation class of the market list initializer.
   */
  public static final String DC_SEC_KLMARKETLISTPLH = "MarketListPlh";
  
  /**
   * Separator tag in the MarketListPlh section. It is distinct from the pagina separator tag
   * below.
   */
  public static final String DC_TAG_KLML_LISTSEP = "ListSeparator";
  
  /**
   * Second separator tag in the MarketListPlh section.
   */
  public static final String DC_TAG_KLML_PAGINASEP = "PaginaSeparator";

  /**
   * "AllPattern" is a separate tag from "ExcludedPattern".
   */
  public static final String DC_TAG_KLML_ALL = "AllPattern";

  /**
   * Variant count tag, defined next to the minimum difference tag.
   */
  public static final String DC_TAG_KLML_VARCNTUPPERLIMIT = "VariantCountUpperLimit";

  /**
   * Variant count tag, defined next to the upper limit tag.
   */
  public static final String DC_TAG_KLML_VARCNTMINDIFF="VariantCountMinDifference";

  /**
   * OMARKET Names which are not taken into account.
   */
  public static final String DC_TAG_KLML_EXCLUDED = "ExcludedPattern";

  /**
   * The RSC of this field - the value - is used as variant name.
   */
  public static final String DC_TAG_KLML_VARIANT_NAME_FIELD = "VariantNameField";

  
  /**
   * Section enabling the clearing of field values; the fields to clear are
   * read from the PropertyClearOnCatalogChange and
   * PropertyClearOnObjectIDChange sections.
   */
  public static final String DC_SEC_PROPERTY_CLEAR="PropertyClear";
  /**
   * Per the description above, this switch enables clearing, while the two sections below list the
   * fields to clear.
   */
  public static final String DC_TAG_PROPERTY_CLEAR_ENABLED="PropertyClearEnabled";
  /**
   * This is a section name, not a tag, as the DC_SEC prefix marks.
   */
  public static final String DC_SEC_PROPERTY_CLEAR_CATALOG="PropertyClearOnCatalogChange";
  /**
   * Spelled with "ID". The copy field tag "ClearOnObjectIdChange" uses "Id", so the two strings
   * differ.
   */
  public static final String DC_SEC_PROPERTY_CLEAR_ID="PropertyClearOnObjectIDChange";

  /**
   * Section holding the page element raster and element split tags that follow.
   */
  public static final String DC_SEC_ELEMENTS = "Elements";

  /**
   * The field number used by print data to define the page element raster.
   */
  public static final String DC_TAG_ELEMENTS_PAGE_ELEMENT_RASTER_FIELD_NUMBER =
      "PageElementRasterFieldNumber";
  
  /**
   * Flag that allows all elements of a page which are assigned to the same 
   * element raster to be split into single pages on import.
   */
  public static final String DC_TAG_ELEMENTS_SPLIT_ENABLED =
      "ElementSplitEnabled";

  /**
   * The name of the string field that is used to mark the differences which 
   * distinguish between the single pages into which the elements are split.
   * All elements containing a symbolic artnum consisting of the 
   * character "-" + the name of one or more of the fields defined in this
   * config value will be split into separate pages.
   * For instance if the primary key field name ist set to group1;group2 print
   * elements with the symbolic artnum -001;001 and -002;002 would be split
   * into two pages.
   */
  public static final String DC_TAG_ELEMENTS_SPLIT_PRIMARY_KEY_FIELD_NAME =
      "ElementSplitPrimaryKeyFieldName";
}
