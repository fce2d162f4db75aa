/*
 * Collects the fixed text pieces of a slash-separated address scheme as public static final
 * strings: single path segments, values that already hold several segments joined by slashes (such
 * as "kom/element"), and keys for request parameters. Two static helpers sit at the end: buildUrl
 * joins any number of pieces with SEPARATOR, and isURL reports whether a string parses as a
 * java.net.URL. No state is shared beyond the constants, so nothing has to be called first and
 * every member can be used from any thread.
 */
package com.drasalor.lago.webservices.base;

import java.net.URL;

/**
 * All members are static and every field is a String constant variable, so under Java's rules each
 * class that reads one holds its own copy of the value; after changing a value, recompile every
 * caller or it keeps sending the old text. Several constants hold identical text under different
 * names, and each is a separate literal, so editing one leaves its twins unchanged.
 */
public class RestUrls {

    /**
     * buildUrl uses this as its only delimiter. Slashes written inside values such as
     * "kom/element" or "doctemplate/apply" are literal text, so changing SEPARATOR would alter the
     * joints buildUrl makes but not those embedded slashes.
     */
    public static final String SEPARATOR = "/";

    /**
     * SESSION_RESOURCE_USER has the same text as USER_RESOURCE and USER_PARAM further down; each
     * is its own literal, so changing one leaves the others as "user".
     */
    public static final String SESSION_RESOURCE = "sessions";
    public static final String SESSION_RESOURCE_USER = "user";
    public static final String SESSION_RESOURCE_PROJECT_TYPES = "projecttypes";
    public static final String SESSION_RESOURCE_VALIDATE = "validate";

    /**
     * The text sent is "artprop", which does not follow from the constant name, so match routes by
     * this value rather than by the name.
     */
    public static final String ASSIGNMENT_RESOURCE = "artprop";
    public static final String ASSIGNMENT_RESOURCE_ASSIGN = "assign";
    
    public static final String CONFIGURATION_RESOURCE = "configuration";
    public static final String CONFIGURATION_RESOURCE_LINK = "link";
    public static final String CONFIGURATION_RESOURCE_EXTERNAL_LFS_URL = "externallfsurl";

    public static final String DEPARTMENT_RESOURCE = "department";
    /**
     * Holds "remap", the same text as PROP_TYPE_RESOURCE_REMAP; the two are independent literals.
     */
    public static final String DEPARTMENT_RESOURCE_REMAP = "remap";
    
    /**
     * The capital letters are part of the value. The URI standard treats the path as
     * case-sensitive, so "CorrectionDocuments" and "correctiondocuments" may be distinct paths;
     * keep the casing when copying or comparing. "certificateFT" is its own segment, not
     * certificate plus a suffix added at run time.
     */
    public static final String CORRECTION_DOCUMENTS_RESOURCE = "CorrectionDocuments";
    public static final String CORRECTION_DOCUMENTS_RESOURCE_CERTIFICATE = "certificate";
    public static final String CORRECTION_DOCUMENTS_RESOURCE_CERTIFICATE_FT = "certificateFT";
    public static final String CORRECTION_DOCUMENTS_RESOURCE_PRINT = "print";
    /**
     * DOCUMENT is singular "document" and DOCUMENTS plural "documents"; they are distinct
     * segments. The singular form repeats DOCUMENT_RESOURCE, PROJECT_RESOURCE_DOCUMENT and
     * DOCUMENT_METHOD as separate literals.
     */
    public static final String CORRECTION_DOCUMENTS_RESOURCE_DOCUMENT = "document";
    public static final String CORRECTION_DOCUMENTS_RESOURCE_DOCUMENTS = "documents";
    public static final String CORRECTION_DOCUMENTS_RESOURCE_CORRECTIONS2 = "corrections2";
    /**
     * Constants ending in _PARAM hold parameter keys only. buildUrl joins with "/" and adds no
     * "?", "&" or "=", so a key passed to it lands in the path as a plain segment; query text has
     * to be assembled elsewhere.
     */
    public static final String KDCKEY_PARAM = "kdcKey";
    public static final String SDSKEY_PARAM = "sdsKey";
    public static final String FILE_TYPE_PARAM = "fileType";
    public static final String PRINTMODE_PARAM = "printModeName";


    /**
     * "project" here equals WOO_COMMERCE_PROJECT_PARAM, PROJECT_RESOURCE_COPY's "copy" equals
     * COPY_RESOURCE and COPY_METHOD, and PROJECT_RESOURCE_VERSION_RUN_REPORT equals
     * VERSION_RUN_REPORT_RESOURCE; none of them refers to another, so keep matching values in step
     * by hand.
     */
    public static final String PROJECT_RESOURCE = "project";
    public static final String PROJECT_RESOURCE_DOCUMENT = "document";
    public static final String PROJECT_RESOURCE_VERSION_RUN_REPORT = "versionrunreport";
    public static final String PROJECT_VARIANT_RESOURCE = "projectvariant";
    public static final String PROJECT_RESOURCE_COPY = "copy";

    /**
     * Mixed case again: "Preview" starts with a capital. WIDTH_PARAM and HEIGHT_PARAM are bare
     * keys; the numbers that go with them are not held here.
     */
    public static final String PREVIEW_RESOURCE = "Preview";
    public static final String WIDTH_PARAM = "width";
    public static final String HEIGHT_PARAM = "height";

    /**
     * All four values keep their capitals. buildUrl(PLANNING_PREVIEW_RESOURCE,
     * PLANNING_PREVIEW_RESOURCE_PDF) gives "PlanningPreview/PDF"; with the JPEG or Thumb value the
     * last segment becomes "JPEG" or "Thumb" instead.
     */
    public static final String PLANNING_PREVIEW_RESOURCE = "PlanningPreview";
    public static final String PLANNING_PREVIEW_RESOURCE_PDF = "PDF";
    public static final String PLANNING_PREVIEW_RESOURCE_JPEG = "JPEG";
    public static final String PLANNING_PREVIEW_RESOURCE_THUMB = "Thumb";

    /**
     * Besides the twins named above, this "document" is also the first segment of
     * DOCUMENT_APPLY_METHOD, whose value spells it out again as "document/apply" rather than
     * building on this constant.
     */
    public static final String DOCUMENT_RESOURCE = "document";
    /**
     * The method values here differ in case style: "savedocument" and "deletedocumentvariant" are
     * all lower case, while "generateDocuments", "lockDocuments" and "unlockDocuments" use inner
     * capitals; copy each exactly.
     */
    public static final String SAVE_DOCUMENT_METHOD = "savedocument";
    public static final String DELETE_DOCUMENT_METHOD = "deletedocument";
    public static final String DELETE_DOCUMENTVARIANT_METHOD = "deletedocumentvariant";
    public static final String GENERATE_DOCUMENTS_METHOD = "generateDocuments";
    public static final String LOCK_DOCUMENTS_METHOD = "lockDocuments";
    public static final String UNLOCK_DOCUMENTS_METHOD = "unlockDocuments";
    public static final String ERASE_ELEMENTS_PARAM = "eraseElements";

    public static final String LFS_RESOURCE = "lfs";

    public static final String LOGIN_PARAM_RESOLVER_RESOURCE = "loginParamResolver";
    public static final String UI_CONFIGS_RESOURCE = "uiConfigs";
    public static final String UI_CONFIGS_RESOURCE_VIEW_SETTINGS = "viewSettings";

    /**
     * "user" is shared with SESSION_RESOURCE_USER and USER_PARAM. The four sub-segments below are
     * single camelCase segments, not slash-separated paths.
     */
    public static final String USER_RESOURCE = "user";
    public static final String USER_RESOURCE_AVATAR = "avatar";
    public static final String USER_RESOURCE_WORKING_GROUP_LOGO = "workingGroupLogo";
    public static final String USER_RESOURCE_LAST_PROJECT_TYPE = "lastProjectType";
    public static final String USER_RESOURCE_LAST_UI_CONFIG = "lastUiConfig";

    public static final String LOWES_RESOURCE = "lowes";
    public static final String LOWES_RESOURCE_ARTICLES = "articles";

    public static final String EMPORIUM_RESOURCE = "emporium";
    public static final String SET_AND_TRANSFER_ORDERNO_MERHOD = "setAndTransferOrderNo";

    public static final String MAINTENANCE_RESOURCE = "maintenance";
    public static final String MAINTENANCE_RESOURCE_LOG_LEVELS = "loglevels";

    public static final String PROMO_RESOURCE = "promo";
    public static final String PROMO_RESOURCE_PROJECTS = "projects";

    /**
     * info, log, list and file are each one segment; for example
     * buildUrl(WEB_SERVICE_LOG_RESOURCE, WEB_SERVICE_LOG_LIST_RESOURCE) yields "log/list".
     */
    public static final String WEB_SERVICE_INFO_RESOURCE = "info";
    public static final String WEB_SERVICE_LOG_RESOURCE = "log";
    public static final String WEB_SERVICE_LOG_LIST_RESOURCE = "list";
    public static final String WEB_SERVICE_LOG_FILE_RESOURCE = "file";

    /**
     * The value is the upper-case "LAGO", while every other value in this group is camelCase; it
     * must be kept in capitals.
     */
    public static final String PRESENTATION_RESOURCE = "LAGO";
    public static final String PRESENTATION_RESOURCE_MODULE_DESCRIPTOR = "moduleDescriptor";
    public static final String PRESENTATION_RESOURCE_DEFAULT_AVATAR = "defaultAvatar";
    public static final String PRESENTATION_RESOURCE_DEFAULT_WORKGROUP = "defaultWorkgroup";
    public static final String PRESENTATION_RESOURCE_LOGIN_LOGO = "loginLogo";
    public static final String PRESENTATION_RESOURCE_ABOUT_LOGO = "aboutLogo";
    public static final String PRESENTATION_RESOURCE_FAVICON = "favicon";
    public static final String PRESENTATION_RESOURCE_APPLICATION_NAME = "applicationName";
    /**
     * The restore and upload values cover overlapping subjects but are not derived from one
     * another: restore has restoreLogoBig and restoreLogoSmall, upload has uploadLogo and
     * uploadLogoSmall. Each value is one complete segment.
     */
    public static final String PRESENTATION_RESOURCE_RESTORE_LOGO_BIG = "restoreLogoBig";
    public static final String PRESENTATION_RESOURCE_RESTORE_LOGO_SMALL = "restoreLogoSmall";
    public static final String PRESENTATION_RESOURCE_RESTORE_DEFAULT_AVATAR = "restoreDefaultAvatar";
    public static final String PRESENTATION_RESOURCE_RESTORE_DEFAULT_WORKGROUP = "restoreDefaultWorkgroup";
    public static final String PRESENTATION_RESOURCE_RESTORE_FAVICON = "restoreFavicon";
    public static final String PRESENTATION_RESOURCE_UPLOAD_LOGO_SMALL = "uploadLogoSmall";
    public static final String PRESENTATION_RESOURCE_UPLOAD_LOGO = "uploadLogo";
    public static final String PRESENTATION_RESOURCE_UPLOAD_DEFAULT_AVATAR = "uploadDefaultAvatar";
    public static final String PRESENTATION_RESOURCE_UPLOAD_DEFAULT_WORKGROUP = "uploadDefaultWorkgroup";
    public static final String PRESENTATION_RESOURCE_UPLOAD_FAVICON = "uploadFavicon";

    public static final String PROP_TYPE_RESOURCE = "proptype";
    public static final String PROP_TYPE_RESOURCE_REMAP = "remap";

    public static final String PLACEMENT_RULE_RESOURCE = "placementrule";

    /**
     * SEND_METHOD ("send") and SEND_MAIL_METHOD ("sendMail") are distinct segments; FROM_PARAM,
     * TO_PARAM and SUBJECT_PARAM are keys only.
     */
    public static final String MAIL_RESOURCE = "mail";
    public static final String SEND_METHOD = "send";
    public static final String FROM_PARAM = "from";
    public static final String TO_PARAM = "to";
    public static final String SUBJECT_PARAM = "subject";
    public static final String SEND_MAIL_METHOD = "sendMail";

    public static final String ASSET_IMPORT_RESOURCE = "assetimport";
    public static final String IMPORT_METHOD = "import";

    public static final String ELEMENT_LAYOUT_RESOURCE = "elementlayout";
    /**
     * The value already spans two segments. buildUrl does not split or escape it, so
     * buildUrl(ELEMENT_LAYOUT_RESOURCE, DOCUMENT_APPLY_METHOD) produces
     * "elementlayout/document/apply", three segments from two arguments.
     * DOCTEMPLATE_ELEMENT_LAYOUT_APPLY_METHOD below works the same way with "doctemplate/apply".
     */
    public static final String DOCUMENT_APPLY_METHOD = "document/apply";
    public static final String DOCUMENT_KEY_PARAM = "documentKey";
    public static final String ELEMENT_KEY_PARAM = "elementKey";
    public static final String VARIANT_KEY_PARAM = "variantKey";
    public static final String APPLY_GLOBAL_PARAM = "applyGlobal";
    public static final String ADD_MISSING_COMPONENTS_PARAM = "addMissingComponents";
    /**
     * USER_NAME_PARAM holds "userName", the same text as USERNAME_PARAM in the docsynchronizer
     * group. NEW_PASSWORD_PARAM is all lower case ("newpassword"), unlike the camelCase keys
     * around it, and must be sent exactly so.
     */
    public static final String USER_NAME_PARAM = "userName";
    public static final String PASSWORD_PARAM = "password";
    public static final String NEW_PASSWORD_PARAM = "newpassword";
    public static final String TOKEN_PARAM = "token";
    public static final String DB_USER_NAME_PARAM = "dbUserName";
    public static final String DOCTEMPLATE_ELEMENT_LAYOUT_APPLY_METHOD = "doctemplate/apply";
    public static final String DOCTEMPLATE_KEY_PARAM = "docTemplateKey";

    /**
     * COPY_FROM_METHOD ("copyFrom") and COPY_FROM_PARAM ("copyFromParam") differ only by the
     * suffix, so they cannot be swapped.
     */
    public static final String COPY_FROM_DOCUMENT_TEMPLATE_RESOURCE = "copyFromDocumentTemplate";
    public static final String COPY_FROM_METHOD = "copyFrom";
    public static final String COPY_FROM_PARAM = "copyFromParam";
    public static final String CHECK_CONFLICTS_METHOD = "checkConflicts";

    public static final String DOCUMENT_TEMPLATE_RESOURCE = "documenttemplate";
    public static final String DOCUMENT_TEMPLATE_MATCH_METHOD = "match";
    public static final String DOCUMENT_TEMPLATE_KEY_PARAM = "documentTemplateKey";
    public static final String SID_PARAM = "sid";
    public static final String COPY_DOCUMENT_TEMPLATE_METHOD = "copyDocumentTemplate";
    public static final String DOC_TEMPLATE_NAME_PARAM = "docTemplateName";
    public static final String LOCALIZE_GLOBAL_COMP_TEMPLATES_PARAM = "localizeGlobalCompTemplates";
    public static final String GLOBALIZE_FROM_VARIANTTYPE_KEY_PARAM = "globalizeFromVariantTypeKey";
    public static final String CLIENT_INFO_PARAM = "clientInfo";

    public static final String CONFIG_PARAM_METHOD = "configParam";
    public static final String PARAMKEY_PARAM = "paramKey";
    public static final String PARAMVALUE_PARAM = "paramValue";

    public static final String PAGE_LAYOUT_RESOURCE = "pagelayout";

    /**
     * PUBLIC_KEY_METHOD and JDBC_ACCESS_METHOD use underscores ("public_key", "jdbc_access"),
     * whereas PUBLIC_KEY_PARAM is "publicKey"; an underscore is ordinary text to buildUrl, so
     * "public_key" stays one segment.
     */
    public static final String CONNECTION_RESOURCE = "connection";
    public static final String PUBLIC_KEY_METHOD = "public_key";
    public static final String PUBLIC_KEY_PARAM = "publicKey";
    public static final String JDBC_ACCESS_METHOD = "jdbc_access";
    public static final String LOGIN_METHOD = "login";
    public static final String CONNECT_METHOD = "connect";
    public static final String SETLOCALE_METHOD = "setlocale";
    public static final String LOCALE_PARAM = "locale";
    public static final String LOGOUT_METHOD = "logout";
    public static final String STILLALIVE_METHOD = "stillalive";
    public static final String CHANGE_USER_PASSOWORD_METHOD = "changeuserpassword";
    public static final String SET_CLIENT_INFO_METHOD = "setclientinfo";
    /**
     * Three distinct login segments: "logincrypt", "loginplain" and "loginplainext". "loginplain"
     * is a leading part of "loginplainext", so any matching that compares by prefix instead of
     * whole segments would confuse them.
     */
    public static final String LOGIN_METHOD_CRYPT = "logincrypt";
    public static final String LOGIN_METHOD_PLAIN = "loginplain";
    public static final String LOGIN_METHOD_PLAIN_EXT = "loginplainext";
    public static final String SET_SESSION_TIMEOUT_METHOD = "settimeout";
    public static final String GET_INACTIVE_SESSIONS_METHOD = "getinactivesessions";

    public static final String LOGIN_PARAM_APPLICATION_ID = "applicationIdName";
    public static final String LOGIN_PARAM_CLIENT_PROGRAM = "clientProgram";
    public static final String SET_CLIENT_INFO_PARAM_PLATFORM = "platform";
    public static final String SET_CLIENT_INFO_PARAM_PROGRAM = "program";
    public static final String SET_SESSION_TIMEOUT_PARAM_TIMEOUT = "timeout";
    public static final String GET_INACTIVE_SESSIONS_PARAM = "sessionIds";

    /**
     * This is the single segment "apply", unlike DOCUMENT_APPLY_METHOD and
     * DOCTEMPLATE_ELEMENT_LAYOUT_APPLY_METHOD, whose values already carry a leading segment.
     */
    public static final String PAGE_LAYOUT_APPLY_METHOD = "apply";
    public static final String FORCE_APPLY_ELEMENT_LAYOUT_PARAM = "forceApplyElementLayout";
    public static final String KTY_KEY_PARAM = "ktyKey";

    public static final String GET_KAT_ARRAY_METHOD = "getKatArray";
    public static final String KAT_RESOURCE = "kat";

    public static final String REMOTE_RESOURCE = "remote";
    public static final String SELECT_METHOD = "select";
    public static final String CMD_KEY_PARAM = "cmd";

    public static final String KAUFLAND_PDF_CREATION_RESOURCE = "kauflandpdfcreation";
    /**
     * The key sent is "kdr", which does not follow from the constant name; look it up by value.
     */
    public static final String CATALOG_PRINTER_PARAM = "kdr";
    public static final String PDF_VIA_POSTSCRIPT_PARAM = "pdfviaps";

    public static final String GET_CHANGED_DOCUMENTS_METHOD = "getChangedDocuments";

    public static final String MEDIA_HIERARCHY_RESOURCE = "mediahierarchy";
    public static final String DOWNLOAD_METHOD = "download";
    public static final String DOWNLOADURL_METHOD = "downloadurl";
    public static final String EXCEL_EXPORT_RESOURCE = "excelexport";
    public static final String EXCEL_EXPORT_ARTICLES_METHOD = "exportArticles";

    /**
     * Six distinct keys; the five userfield keys differ only in their trailing digit 1 to 5, so
     * each must be copied with its own number.
     */
    public static final String EXCEL_EXPORT_EXPORT_PROPERTIES = "excelExportExportProperties";
    public static final String EXCEL_EXPORT_EXPORT_PROP_USERFIELD1 = "excelExportExportPropUserfield1";
    public static final String EXCEL_EXPORT_EXPORT_PROP_USERFIELD2 = "excelExportExportPropUserfield2";
    public static final String EXCEL_EXPORT_EXPORT_PROP_USERFIELD3 = "excelExportExportPropUserfield3";
    public static final String EXCEL_EXPORT_EXPORT_PROP_USERFIELD4 = "excelExportExportPropUserfield4";
    public static final String EXCEL_EXPORT_EXPORT_PROP_USERFIELD5 = "excelExportExportPropUserfield5";

    public static final String MODEL_RESOURCE = "model";
    public static final String FAZ_METHOD = "faz";
    public static final String PROJECT_TYPE_KEY_PARAM = "projectTypeKey";
    public static final String CLUSTER_KEY_PARAM = "clusterKey";

    /**
     * From here the method constants are short lower-case prefixes, alone or followed by
     * slash-separated sub-paths. Each sub-path value repeats its prefix as literal text instead of
     * being built from the bare constant, so changing KOM_METHOD leaves "kom/element" and
     * "kom/project" untouched. For instance buildUrl(MODEL_RESOURCE, KOM_ELEMENT_METHOD) would
     * give "model/kom/element".
     */
    public static final String KOM_METHOD = "kom";
    public static final String KOM_ELEMENT_METHOD = "kom/element";
    public static final String KOM_PROJECT_METHOD = "kom/project";
    public static final String VERSION_CHECK_PARAM = "versionCheck";

    public static final String PROJECT_KEY_PARAM = "projectKey";

    public static final String FIRST_PAGE_PARAM = "firstPage";
    public static final String LAST_PAGE_PARAM = "lastPage";

    /**
     * The split values run three segments deep: "pro/split/name" and "pro/split/key" both start
     * with "pro/split", so buildUrl(MODEL_RESOURCE, PRO_SPLIT_KEY_METHOD) would give
     * "model/pro/split/key".
     */
    public static final String PRO_METHOD = "pro";
    public static final String PRO_SPLIT_NAME_METHOD = "pro/split/name";
    public static final String PRO_SPLIT_KEY_METHOD = "pro/split/key";
    public static final String PRO_SPLIT_VARIANT_NAME_METHOD = "pro/split/variant//name";
    public static final String PRO_SPLIT_VARIANT_KEY_METHOD = "pro/split/variant/key";

    public static final String FIELDNAME_PARAM = "fieldName";

    /**
     * The bvw values form a tree: "bvw/component/variant" extends "bvw/component", while
     * "bvw/delete" and "bvw/create" sit beside the object paths at the same depth.
     */
    public static final String BVW_METHOD = "bvw";
    public static final String BVW_PROJECT_METHOD = "bvw/project";
    public static final String BVW_DOCTEMPLATE_METHOD = "bvw/doctemplate";
    public static final String BVW_COMPONENT_METHOD = "bvw/component";
    public static final String BVW_COMPONENT_VARIANT_METHOD = "bvw/component/variant";
    public static final String BVW_ELEMENT_METHOD = "bvw/element";
    public static final String BVW_DELETE_METHOD = "bvw/delete";
    public static final String BVW_CREATE_METHOD = "bvw/create";

    public static final String TCZ_METHOD = "tcz";
    public static final String TCZ_PROJECT_METHOD = "tcz/project";
    public static final String KAZ_METHOD = "kaz";
    public static final String KAZ_PROJECT_METHOD = "kaz/project";

    public static final String AKZ_METHOD = "akz";
    public static final String AKZ_PROJECT_METHOD = "akz/project";
    public static final String AKZ_COMPONENT_METHOD = "akz/component";

    public static final String GKO_METHOD = "gko";
    public static final String GKO_PROJECT_METHOD = "gko/project";
    public static final String GKO_COMPONENT_METHOD = "gko/component";
    /**
     * create and delete are sub-segments under the same prefix here, as they are for bvw, blo,
     * afl, art, aqu, boz and cwo.
     */
    public static final String GKO_CREATE_METHOD = "gko/create";
    public static final String GKO_DELETE_METHOD = "gko/delete";

    public static final String DPG_METHOD = "dpg";

    /**
     * "blo/doctemplate/rastercomponent" extends "blo/doctemplate", and
     * BLO_DOCUMENTVARIANT_CORRECTIONS_METHOD below reaches three segments as well; each still
     * holds its full literal text.
     */
    public static final String BLO_METHOD = "blo";
    public static final String BLO_OBJECTS_METHOD = "blo/objects";
    public static final String BLO_CREATE_METHOD = "blo/create";
    public static final String BLO_DELETE_METHOD = "blo/delete";
    public static final String BLO_EXISTS_METHOD = "blo/exists";
    public static final String BLO_DOCTEMPLATE_RASTERCOMPONENT_METHOD = "blo/doctemplate/rastercomponent";
    public static final String BLO_DOCTEMPLATE_METHOD = "blo/doctemplate";
    public static final String BLO_RASTERFIELD_METHOD = "blo/rasterfield";

    public static final String BLO_DOCUMENTVARIANT_CORRECTIONS_METHOD = "blo/documentvariant/corrections";


    /**
     * rafKey, dvfKey and dvaKey are keys only; nothing here links them to a path.
     */
    public static final String RAFKEY_PARAM = "rafKey";
    public static final String DVFKEY_PARAM = "dvfKey";
    public static final String DVAKEY_PARAM = "dvaKey";

    public static final String THN_METHOD = "thn";
    public static final String THN_EXISTS_METHOD = "thn/exists";

    public static final String MNU_METHOD = "mnu";
    public static final String MNU_PROJECTTYPE_METHOD = "mnu/projecttype";
    public static final String MNI_METHOD = "mni";
    public static final String MNI_ITEMS_METHOD = "mni/items";
    public static final String MNI_MENU_METHOD = "mni/menu";
    public static final String MNI_DELETE_METHOD = "mni/delete";
    public static final String MENU_KEY_PARAM = "menuKey";

    /**
     * cnf, fty, aty and adc are single segments with no sub-paths defined in this class.
     */
    public static final String CNF_METHOD = "cnf";
    public static final String FTY_METHOD = "fty";
    public static final String ATY_METHOD = "aty";

    public static final String ADC_METHOD = "adc";

    public static final String AAT_METHOD = "aat";
    public static final String AAT_JOBS_METHOD = "aat/jobs";

    public static final String AFN_METHOD = "afn";
    public static final String AFN_JOBS_METHOD = "afn/jobs";

    /**
     * "abp/cluster" and "abp/nocluster" differ by the "no" inside the second segment; both are
     * full literals, as is "abp/projecttype".
     */
    public static final String ABP_METHOD = "abp";
    public static final String ABP_CLUSTER_METHOD = "abp/cluster";
    public static final String ABP_NOCLUSTER_METHOD = "abp/nocluster";
    public static final String ABP_PROJECTTYPE_METHOD = "abp/projecttype";

    public static final String AEZ_METHOD = "aez";
    public static final String AEZ_ELEMENTS_METHOD = "aez/elements";
    public static final String AEZ_ARTICLES_METHOD = "aez/articles";
    public static final String AEZ_NUMBER_METHOD = "aez/number";
    public static final String AEZ_DELETE_METHOD = "aez/delete";

    /**
     * The last segment of AEZ_NUMBER_METHOD and the key NUMBER_PARAM are both "number", yet one
     * belongs in a path and the other among parameters; keep them apart.
     */
    public static final String ARTICLE_KEY_PARAM = "articleKey";
    public static final String NUMBER_PARAM = "number";

    public static final String AGR_METHOD = "agr";
    public static final String AGR_NAMES_METHOD = "agr/names";

    public static final String AFL_METHOD = "afl";
    public static final String AFL_ARTICLES_METHOD = "afl/articles";
    public static final String AFL_ELEMENTS_METHOD = "afl/elements";
    public static final String AFL_CREATE_METHOD = "afl/create";
    public static final String AFL_DELETE_METHOD = "afl/delete";
    public static final String AFL_SCOPE_METHOD = "afl/scope";
    public static final String PROPERTYTYPE_KEY_PARAM = "propertyTypeKey";

    public static final String ART_METHOD = "art";
    public static final String ART_CREATE_METHOD = "art/create";
    public static final String ART_DELETE_METHOD = "art/delete";
    public static final String ART_SCOPE_METHOD = "art/scope";
    public static final String ART_MAP_METHOD = "art/map";
    public static final String ART_EXTRA_METHOD = "art/extra";
    public static final String SOURCE_KEY_PARAM = "sourceKey";
    public static final String TARGET_KEY_PARAM = "targetKey";
    public static final String SCOPE_PARAM = "scope";

    public static final String AUF_METHOD = "auf";
    public static final String AUF_ABP_METHOD = "auf/abp";
    public static final String AUF_WORKPLAN_METHOD = "auf/workplan";
    public static final String AUF_TEMPLATE_METHOD = "auf/template";
    /**
     * "auf/status/count" extends "auf/status" by one segment, so a path built with
     * AUF_STATUS_COUNT_METHOD is three segments after whatever precedes it.
     */
    public static final String AUF_STATUS_COUNT_METHOD = "auf/status/count";
    public static final String AUF_STATUS_METHOD = "auf/status";
    public static final String AUF_WORKFLOW_METHOD = "auf/workflow";

    /**
     * ABP_KEY_PARAM ("abpKey") is a key, separate from the path prefix "abp" of ABP_METHOD.
     */
    public static final String ABP_KEY_PARAM = "abpKey";
    public static final String WOB_KEY_PARAM = "wobKey";
    public static final String STATUS_PARAM = "status";

    /**
     * The aqu sub-paths use inner capitals ("lockJobs", "existingOutputPaths", "setInWork") and in
     * two cases upper-case runs ("missingPDFs", "PDFJobs"), all of which must be kept.
     */
    public static final String AQU_METHOD = "aqu";
    public static final String AQU_AUTOMAT_METHOD = "aqu/automat";
    public static final String AQU_LOCK_JOBS_METHOD = "aqu/lockJobs";
    public static final String AQU_WAIT_COUTER_METHOD = "aqu/waitCounter";
    public static final String AQU_CREATE_METHOD = "aqu/create";
    public static final String AQU_DELETE_METHOD = "aqu/delete";
    public static final String AQU_EXISTING_JOBS_METHOD = "aqu/existingJobs";
    public static final String AQU_EXISTING_OUTPUT_PATHS_METHOD = "aqu/existingOutputPaths";
    public static final String AQU_OTHER_JOBS_METHOD = "aqu/otherJobs";
    public static final String AQU_MISSING_PDFS_METHOD = "aqu/missingPDFs";
    public static final String AQU_SET_INWORK_METHOD = "aqu/setInWork";
    public static final String AQU_SETTINGS_METHOD = "aqu/settings";
    public static final String AQU_PDF_JOBS_METHOD = "aqu/PDFJobs";
    public static final String AQU_MAY_CREATE_METHOD = "aqu/mayCreate";

    public static final String ONLY_NAME_PARAM = "onlyName";
    public static final String AUTOMAT_NAME_PARAM = "automatName";
    public static final String ERROR_TEXT_PARAM = "errorText";
    public static final String AQU_KEY_PARAM = "aquKey";
    public static final String JSE_KEY_PARAM = "jseKey";

    public static final String AVZ_CIRCLE_METHOD = "avz/circle";

    public static final String BCZ_METHOD = "bcz";

    /**
     * bid, pos and bld each have both a "create" and a "new" sub-segment ("bid/create" and
     * "bid/new", and so on); these are distinct strings.
     */
    public static final String BID_METHOD = "bid";
    public static final String BID_CREATE_METHOD = "bid/create";
    public static final String BID_NEW_METHOD = "bid/new";
    public static final String BID_IDENTICAL_METHOD = "bid/identical";
    public static final String BID_ASSETS_METHOD = "bid/assets";
    public static final String BID_LOCK_METHOD = "bid/lock";
    public static final String BID_UNLOCK_METHOD = "bid/unlock";

    public static final String POS_METHOD = "pos";
    public static final String POS_CREATE_METHOD = "pos/create";
    public static final String POS_DELETE_METHOD = "pos/delete";
    public static final String POS_NEW_METHOD = "pos/new";

    /**
     * These are keys; FILENAME_PARAM is "filename" in lower case, while WITH_FILENAME_PARAM
     * further down is "withFileName" with capitals.
     */
    public static final String COUNT_PARAM = "count";
    public static final String FILENAME_PARAM = "filename";
    public static final String BLDKEY_PARAM = "bldKey";
    public static final String IGNOREKEY_PARAM = "ignoreKey";
    public static final String ASSETNAME_PARAM = "assetname";

    public static final String BLD_METHOD = "bld";
    public static final String BLD_CREATE_METHOD = "bld/create";
    public static final String BLD_NEW_METHOD = "bld/new";
    public static final String BLD_IDENTITIES_METHOD = "bld/identities";
    public static final String BLD_DUPLICATES_METHOD = "bld/duplicates";
    public static final String BLD_VARIANTS_METHOD = "bld/variants";
    /**
     * "bld/variants/clusters" extends "bld/variants" by one segment; both are full literals.
     */
    public static final String BLD_VARIANTS_CLUSTERS_METHOD = "bld/variants/clusters";
    public static final String BLD_MATCHES_METHOD = "bld/matches";
    public static final String BLD_NAMES_METHOD = "bld/names";
    public static final String BLD_PROTECTED_USAGE_METHOD = "bld/protected/usage";
    public static final String CHECKSUM_PARAM = "checksum";
    public static final String WITH_FILENAME_PARAM = "withFileName";

    public static final String BOZ_METHOD = "boz";
    public static final String BOZ_CREATE_METHOD = "boz/create";
    public static final String BOZ_DELETE_METHOD = "boz/delete";
    /**
     * "boz/delete/invalid" extends "boz/delete", and "boz/elements/articles" extends
     * "boz/elements"; "boz/articles" is a separate two-segment path.
     */
    public static final String BOZ_DELETE_INVALID_METHOD = "boz/delete/invalid";
    public static final String BOZ_ELEMENTS_METHOD = "boz/elements";
    public static final String BOZ_ELEMENTS_ARTICLES_METHOD = "boz/elements/articles";
    public static final String BOZ_ARTICLES_METHOD = "boz/articles";
    public static final String BOZ_EXISTS_METHOD = "boz/exists";
    public static final String BOZ_MISSING_METHOD = "boz/missing";
    public static final String OBJECT_KEY_PARAM = "objectKey";
    public static final String OBJECT_TYPE_PARAM = "objectType";
    public static final String ONLY_VISIBLE_PARAM = "onlyVisible";

    public static final String BKZ_METHOD = "bkz";
    public static final String BKZ_ASSETTYPE_METHOD = "bkz/assettype";
    public static final String BKZ_PROJECTTYPE_METHOD = "bkz/projecttype";
    public static final String BKZ_USERS_METHOD = "bkz/users";
    /**
     * BTY_KEY_PARAM ("btyKey") is a key; the path prefix "bty" is BTY_METHOD further down.
     */
    public static final String BTY_KEY_PARAM = "btyKey";


    public static final String BRZ_METHOD = "brz";

    public static final String BNU_METHOD = "bnu";
    public static final String BNU_LAST_LOGIN_METHOD = "bnu/lastlogin";
    public static final String BNU_SYSTEM_USER_METHOD = "bnu/systemuser";

    public static final String BTY_METHOD = "bty";

    public static final String BFL_METHOD = "bfl";
    public static final String BFL_ASSETS_METHOD = "bfl/assets";
    /**
     * "bfl/languages/assets" is three segments and "bfl/assets" two; the first is not built from
     * the second.
     */
    public static final String BFL_LANGUAGES_ASSETS_METHOD = "bfl/languages/assets";

    public static final String BFV_METHOD = "bfv";
    public static final String BFV_ASSETS_METHOD = "bfv/assets";

    public static final String BFT_METHOD = "bft";

    public static final String BFZ_METHOD = "bfz";

    public static final String CCN_METHOD = "ccn";

    public static final String CRP_METHOD = "crp";
    public static final String CRP_ELEMENTS_METHOD = "crp/elements";


    /**
     * Underscores join words inside one segment, so "cwo/projecttype_varianttype_channel" is two
     * segments, not four. The values starting with "projecttype_varianttype" differ only in what
     * follows it, and "cwo/project_varianttype" differs from them in its first word.
     * "cwo/delete/keys" extends "cwo/delete".
     */
    public static final String CWO_METHOD = "cwo";
    public static final String CWO_NEW_METHOD = "cwo/new";
    public static final String CWO_CREATE_METHOD = "cwo/create";
    public static final String CWO_DELETE_METHOD = "cwo/delete";
    public static final String CWO_DELETE_KEYS_METHOD = "cwo/delete/keys";
    public static final String CWO_PROJECTTYPE_METHOD = "cwo/projecttype";
    public static final String CWO_PROJECTTYPE_VARIANTTYPE_METHOD = "cwo/projecttype_varianttype";
    public static final String CWO_PROJECTTYPE_VARIANTTYPE_CHANNEL_METHOD = "cwo/projecttype_varianttype_channel";
    public static final String CWO_PROJECT_VARIANTTYPE_METHOD = "cwo/project_varianttype";
    public static final String CWO_PROJECTTYPE_VARIANTTYPE_PARENTS_METHOD = "cwo/projecttype_varianttype_parents";
    public static final String CWO_PROJECTTYPE_VARIANTTYPE_TOPLEVEL_METHOD = "cwo/projecttype_varianttype_toplevel";
    public static final String CWO_PROJECTTYPE_VARIANTTYPE_CATCHWORD_METHOD = "cwo/projecttype_varianttype_catchword";
    public static final String CWO_EXISTS_METHOD = "cwo/exists";

    public static final String VARIANTTYPE_KEY_PARAM = "variantTypeKey";
    public static final String CHANNEL_KEY_PARAM = "channelKey";
    public static final String CATCHWORD_KEY_PARAM = "catchwordKey";

    public static final String CHA_PROJECTTYPE_METHOD = "cha/projecttype";
    public static final String CHA_PROJECT_METHOD = "cha/project";

    public static final String INXASS_METHOD = "inxass";
    public static final String CRC_METHOD = "crc";
    public static final String CRM_METHOD = "crm";
    public static final String CRM_CHECKS_METHOD = "crm/checks";

    public static final String CXO_METHOD = "cxo";

    public static final String JCZ_METHOD = "jcz";

    /**
     * FOR_FILE_PARAM is "forfile" in lower case, while EXTRA_FILTER_PARAM is camelCase; copy each
     * exactly.
     */
    public static final String PLACEHOLDER_RESOURCE = "placeholder";
    public static final String EVALUATE_METHOD = "evaluate";
    public static final String TYPE_PARAM = "type";
    public static final String FIELD_PARAM = "field";
    public static final String FOR_FILE_PARAM = "forfile";
    public static final String EXTRA_FILTER_PARAM = "extraFilter";

    public static final String SEARCHFOLDER_RESOURCE = "searchfolder";
    public static final String DOKFOLDERGROUPSALLVARIANTS_METHOD = "dokFolderGroupsAllVariants";
    public static final String DOKFOLDERALLDOKS_METHOD = "dokFolderAllDoks";
    public static final String DOKFOLDERGROUPDOKS_METHOD = "dokFolderGroupDoks";
    /**
     * REQUESTID_PARAM ("requestid") differs from REQUESTUID_PARAM ("requestUID") in the jobsearch
     * group by a letter and by case; they are not interchangeable.
     */
    public static final String REQUESTID_PARAM = "requestid";

    public static final String HIRKEY_PARAM = "hirKey";
    public static final String THRKEY_PARAM = "thrKey";
    public static final String PAVKEY_PARAM = "pavKey";

    public static final String UISETS_RESOURCE = "uisets";
    public static final String GETFORUSERANDTYPE_METHOD = "getforuserandtype";
    /**
     * "user" again, the same text as USER_RESOURCE, here under a parameter name.
     */
    public static final String USER_PARAM = "user";
    public static final String UICTYPE_PARAM = "uicType";

    /**
     * SYNCHRONIZE_RESOURCE and SYNCHRONIZE_METHOD both hold "synchronize" as separate literals.
     */
    public static final String SYNCHRONIZE_RESOURCE = "synchronize";
    public static final String SYNCHRONIZEDOCUMENT_METHOD = "synchronizeDocument";

    /**
     * The value is "compKey", shorter than the constant name.
     */
    public static final String COMPONENT_KEY_PARAM = "compKey";
    public static final String SPELLCHECKINGBINARY_RESOURCE = "spellcheckingbinary";

    public static final String WORKFLOWEXT_RESOURCE = "workflowext";
    public static final String INITWORKFLOWGENERIC_METHOD = "initWorkflowGeneric";
    public static final String SETSTATUS_METHOD = "setStatus";
    public static final String UPDATEWORKFLOW_METHOD = "updateWorkflow";
    public static final String CHECKWORKFLOWPROCESS_METHOD = "checkWorkflowProcess";

    public static final String STATUSKEY_PARAM = "statusKey";
    public static final String INCSTATUSACTION_PARAM = "incStatusAction";
    public static final String DECSTATUSACTION_PARAM = "decStatusAction";
    public static final String LAGODBOBJTYPE_PARAM = "lagoDbObjType";
    public static final String TIMEPLANKEY_PARAM = "timeplanKey";
    public static final String DUEDATE_PARAM = "dueDate";

    public static final String PROCESSID_PARAM = "processId";

    /**
     * WORKFLOW_RESOURCE and STATELESSWORKFLOW_RESOURCE are separate segments; the method and key
     * names below them are not bound to either by the code.
     */
    public static final String WORKFLOW_RESOURCE = "workflow";
    public static final String STATELESSWORKFLOW_RESOURCE = "statelessworkflow";
    public static final String DELETE_ALL_JOBS_METHOD = "deleteAllJobs";
    public static final String WORKFLOW_OBJECTS_PARAM = "workflowObjects";
    public static final String JOB_KEYS_PARAM = "jobKeys";
    public static final String DELETE_WORKFLOW_METHOD = "deleteWorkflow";
    public static final String OBJECT_KEYS_PARAM = "objectKeys";
    public static final String INIT_WORKFLOW_METHOD = "initWorkflow";
    /**
     * The texts do not always follow the names: SET_JOB_DONE_METHOD is "setJobsDone" and
     * SUBMIT_CONDITIONAL_JOB_METHOD is "submitConditionalJobs", both plural, and "setJobsDone"
     * differs from SET_JOBS_TO_DONE_METHOD's "setJobsToDone" in the jobsext group.
     */
    public static final String SET_JOB_DONE_METHOD = "setJobsDone";
    public static final String SUBMIT_JOB_METHOD = "submitJob";
    public static final String SUBMIT_CONDITIONAL_JOB_METHOD = "submitConditionalJobs";
    public static final String CONDITION_PARAM = "condition";
    public static final String DELETE_JOBS_METHOD = "deleteJobs";


    /**
     * "compressionasync" and "compression" are distinct segments; the first is not built by
     * appending to the second, and the method names below are not tied to either.
     */
    public static final String COMPRESSIONASYNC_RESOURCE = "compressionasync";
    public static final String COMPRESSION_RESOURCE = "compression";
    public static final String COMPRESSDOCUMENT_METHOD = "compressDocument";
    public static final String COMPRESSANDPRINTORDER_METHOD = "compressAndPrintOrder";
    public static final String ISREADY_METHOD = "isReady";
    public static final String ISCOMPRESSIONREQUIRED_METHOD = "isCompressionRequired";
    public static final String GETRESULT_METHOD = "getResult";
    public static final String GETSTATUS_METHOD = "getStatus";

    public static final String ELEMENT_SIMILARITY_SEARCH_RESOURCE = "elementsimilaritysearch";
    public static final String GET_SIMILAR_ELEMENTS_METHOD = "getSimilarElements";
    public static final String GET_SIMILAR_ELEMENTS_RESTRICTED_METHOD = "getSimilarElementsRestricted";
    public static final String TARGET_WP_FROM_PARAM = "targetWpFrom";
    public static final String TARGET_WP_TO_PARAM = "targetWpTo";
    public static final String TARGET_KATKEY_PARAM = "targetKatKey";

    public static final String COMPONENT_RESOURCE = "component";
    public static final String GLOBALIZE_COMPONENTS_METHOD = "globalize";
    public static final String LOCALIZE_COMPONENTS_METHOD = "localize";

    /**
     * "componentpickupasync" is likewise a literal of its own, not "componentpickup" with a suffix
     * added.
     */
    public static final String COMPONENT_PICKUP_RESOURCE = "componentpickup";
    public static final String COMPONENT_PICKUP_ASYNC_RESOURCE = "componentpickupasync";
    public static final String UPDATE_COMPONENTS_METHOD = "updateComponents";
    public static final String PICKUP_METHOD = "pickup";
    public static final String ONLYUPDATETARGETCOMPONENTS_PARAM = "onlyUpdateTargetComponents";
    public static final String PICKUPDEFAULT_METHOD = "pickupDefault";

    public static final String JOBSEXT_RESOURCE = "jobsext";
    public static final String START_WORKFLOW_METHOD = "startWorkflow";
    public static final String CREATE_JOB_METHOD = "createJob";
    public static final String UPDATE_JOB_METHOD = "updateJob";
    public static final String CHECK_LOCKED_DOCUMENTS_METHOD = "checkLockedDocuments";
    public static final String MAY_SET_TO_DONE_METHOD = "maySetToDone";
    public static final String SET_JOBS_TO_DONE_METHOD = "setJobsToDone";
    public static final String GET_JOBS_METHOD = "getJobs";
    /**
     * The value begins "getPreloaded..." with a single "get", unlike the doubled GET in the
     * constant name.
     */
    public static final String GET_GETPRELOADEDDATALOCATIONINFOS_METHOD = "getPreloadedDataLocationInfos";

    public static final String JOB_SEARCH_RESOURCE = "jobsearch";
    public static final String PRELOAD_JOBS_METHOD = "preloadJobs";
    public static final String PRELOAD_JOBS_FOR_USER_CRITERIUM_METHOD = "preloadJobsForUserCriterium";
    public static final String GET_JOBS_PAGED_METHOD = "getJobsPaged";
    public static final String SELECTION_FILTER_ITEM_PARAM = "selectionFilterItem";
    public static final String SORT_JOB_FIELD_ID_PARAM = "sortJobFieldId";
    public static final String COMPLETED_JOBS_TOO_PARAM = "completedJobsToo";
    public static final String DESCENDING_PARAM = "descending";
    public static final String REQUESTUID_PARAM = "requestUID";
    public static final String PAGE_NUMBER_PARAM = "pageNumber";

    /**
     * SEARCH_ASSETS_METHOD is just "search"; the assets part lives only in the name and in
     * ASSET_SEARCH_RESOURCE's "assetsearch".
     */
    public static final String ASSET_SEARCH_RESOURCE = "assetsearch";
    public static final String SEARCH_ASSETS_METHOD = "search";
    public static final String SORT_BLD_FIELD_PARAM = "sortBldField";

    public static final String DOC_SYNCHRONIZER_RESOURCE = "docsynchronizer";
    public static final String SYNCHRONIZE_METHOD = "synchronize";
    public static final String SYNCHRONIZE_AND_PICKUP_METHOD = "synchronizeAndPickup";
    /**
     * Repeats "userName" from USER_NAME_PARAM; both must change together if the key changes.
     */
    public static final String USERNAME_PARAM = "userName";
    public static final String PICKUP_ALL_COMPONENTS_PARAM = "pickupAllComponents";

    public static final String ELEMENT_PAGEMOVER_RESOURCE = "elementpagemover";
    public static final String MOVE_ELEMENTS_METHOD = "moveelements";

    /**
     * Several keys below have twins with the same text in the copy group near the end:
     * ALLOCATE_NEW_ELEMENT_KEYS_PARAM, COPY_COMPONENTS_PARAM, COPY_ARTICLE_ASSIGNMENTS_PARAM,
     * COPY_MISSING_ARTICLES, COPY_PRICES_PARAM, COMPLETE_GROUPS_PARAM, ADD_GROUPS_PARAM,
     * MAGIC_GROUP_STRUCTURE_PARAM and UNPLACE_COMPONENTS_PARAM each match the underscore-free name
     * there, e.g. COPY_PRICES_PARAM and COPYPRICES_PARAM are both "copyPrices".
     */
    public static final String ELEMENT_COPY_RESOURCE = "elementcopy";
    public static final String COPY_METHOD = "copy";
    public static final String ALLOCATE_NEW_ELEMENT_KEYS_PARAM = "allocateNewElementKeys";
    public static final String COPY_COMPONENTS_PARAM = "copyComponents";
    public static final String COPY_ARTICLE_ASSIGNMENTS_PARAM = "copyArticleAssignments";
    public static final String COPY_MISSING_ARTICLES = "copyMissingArticles";
    public static final String COPY_PRICES_PARAM = "copyPrices";
    public static final String COMPLETE_GROUPS_PARAM = "completeGroups";
    public static final String ADD_GROUPS_PARAM = "addGroups";
    public static final String MAGIC_GROUP_STRUCTURE_PARAM = "magicGroupStructure";
    public static final String UNPLACE_COMPONENTS_PARAM = "unplaceComponents";
    public static final String COPY_MODE_PARAM = "copyMode";
    /**
     * "resetWP" differs from RESET_WORKPAGE_PARAM's "resetWorkpage"; they are distinct keys.
     */
    public static final String RESET_WP_PARAM = "resetWP";
    public static final String MOVE_PARAM = "move";
    public static final String TARGET_DOKKEYI_PARAM = "targetdokkeyi";
    public static final String ELEMENT_CLEAR_FIELDS_PARAM = "elementClearFields";

    /**
     * Each method value is one camelCase segment; the split and merge values in each pair differ
     * only in that word.
     */
    public static final String ELEMENT_SPLITMERGE_RESOURCE = "elementsplitmerge";
    public static final String IS_SPLIT_ELEMENT_REQUIRED_METHOD = "isSplitElementRequired";
    public static final String IS_MERGE_ELEMENT_REQUIRED_METHOD = "isMergeElementRequired";
    public static final String SPLIT_ELEMENT_METHOD = "splitElement";
    public static final String MERGE_ELEMENT_METHOD = "mergeElement";
    public static final String SUGGEST_SPLIT_VARIANTS_METHOD = "suggestSplitVariants";

    public static final String SWITCHOUT_RESOURCE = "switchout";
    public static final String GET_SWITCHOUT_METHOD = "getSwitchOuts";
    public static final String BASE_VARIANT_KEY_PARAM = "baseVariantKey";
    public static final String SWITCHOUT_VARIANT_KEY_PARAM = "switchOutVariantKey";

    public static final String CHECKRUN_RESOURCE = "checkrun";
    public static final String CHECK_DOCUMENT_METHOD = "checkDocument";
    public static final String GET_AVAILABLE_DOC_CHECKS_METHOD = "getAvailableDocChecks";
    public static final String WHAT_TO_CHECK_PARAM = "whatToCheck";

    public static final String VARIANTGROUP_RESOURCE = "variantgroup";
    public static final String GET_BEST_FIT_TEXT_METHOD = "getBestFitText";

    /**
     * "versionrunreport" is also PROJECT_RESOURCE_VERSION_RUN_REPORT. FOLIO_VERSION_PARAM sends
     * "folioVersionKey", including a Key suffix the constant name lacks.
     */
    public static final String VERSION_RUN_REPORT_RESOURCE = "versionrunreport";
    public static final String CREATE_REPORT_METHOD = "createReport";
    public static final String GENERATE_VERSION_NUMBERS_METHOD = "generateVersionNumbers";
    public static final String FOLIO_VERSION_PARAM = "folioVersionKey";

    /**
     * DOC_KEY_PARAM is "docKey", distinct from DOCUMENT_KEY_PARAM ("documentKey") in the
     * elementlayout group.
     */
    public static final String DOC_KEY_PARAM = "docKey";
    public static final String DOCUMENT_BINARY_RESOURCE = "documentbinary";
    public static final String ALIGN_LAYOUT_FOR_DOK = "alignLayoutForDok";


    public static final String SQUINCH_RESOURCE = "squinch";
    public static final String UPDATE_RATINGS_METHOD = "updateRatings";


    public static final String VERSION_RESOURCE = "version";
    public static final String GET_VERSION_STRING_METHOD = "getVersionString";
    public static final String GET_BUILD_INFO_METHOD = "getBuildInfo";
    public static final String GET_VERSION_METHOD = "getVersion";
    public static final String VALIDATE_CONFIGURATION_METHOD = "validateConfiguration";

    public static final String LAGO_RESOURCES_RESOURCE = "lagoresources";
    public static final String GET_LANGUAGES_METHOD = "getLanguages";
    public static final String GET_RESOURCES_METHOD = "getResources";
    public static final String LANGUAGE_PARAM = "language";

    public static final String GET_RESOURCESFORTYPES_METHOD = "getResourcesForTypes";
    public static final String LSO_TYPES_PARAM = "lsoTypes";

    public static final String LAGO_APP_REGISTRATION_RESOURCE = "lagoappregistration";
    public static final String REGISTER_PROCESS_METHOD = "registerProcess";
    public static final String UPDATE_PROCESS_STATE_METHOD = "updateProcessState";
    public static final String UNREGISTER_PROCESS_METHOD = "unregisterProcess";
    public static final String GET_BY_APP_ID_METHOD = "getByAppId";
    public static final String PROCESS_ID_PARAM = "processId";
    public static final String APPLICATION_ID_PARAM = "appId";

    /**
     * The value is the shortened "elecorrection", not the full words of the name.
     */
    public static final String ELEMENT_CORRECTION_RESOURCE = "elecorrection";
    public static final String MAY_OPEN_ELEMENT_CORRECTION_DOC_METHOD = "mayOpenElementCorrectionDoc";
    public static final String FLUSH_CACHE_PARAM = "flushCache";

    public static final String GET_ELEMENT_CORRECTION_DOC_METHOD = "getElementCorrectionDoc";

    /**
     * "copy" here is the same text as COPY_METHOD and PROJECT_RESOURCE_COPY, and DOCUMENT_METHOD
     * repeats "document"; the catalog, document, element and article segments are single words.
     */
    public static final String COPY_RESOURCE = "copy";
    public static final String CATALOG_METHOD = "catalog";
    public static final String DOCUMENT_METHOD = "document";
    public static final String ELEMENT_METHOD = "element";
    public static final String ARTICLE_METHOD = "article";
    /**
     * Keys ending in IntArrayTO, StringArrayTO or TO are still only names; nothing in this class
     * formats the values sent under them.
     */
    public static final String CATTYPEVARIANTSINTARRAYTO_PARAM = "catTypeVariantsIntArrayTO";
    public static final String STDCATTYPEVARIANT_PARAM = "stdCatTypeVariant";

    public static final String ASSIGNEDCATSINTARRAYTO_PARAM = "assignedCatsIntArrayTO";
    public static final String ASSIGNEDWORKGROUPSINTARRAYTO_PARAM = "assignedWorkgroupsIntArrayTO";
    public static final String ADDLAYOUTVARIANTSSTRINGARRAYTO_PARAM = "addLayoutVariantsStringArrayTO";
    public static final String WORKINGPLAN_PARAM = "workingPlan";
    public static final String RESETDOCUMENTSTATUS_PARAM = "resetDocumentStatus";
    /**
     * Twin of COPY_COMPONENTS_PARAM; the other twins listed at the elementcopy group follow below.
     */
    public static final String COPYCOMPONENTS_PARAM = "copyComponents";
    public static final String COPYMASTERPAGECOMPONENTS_PARAM = "copyMasterPageComponents";
    public static final String COPYDOCUMENTFILES_PARAM = "copyDocumentFiles";
    public static final String COPYARTICLES_PARAM = "copyArticles";
    public static final String COPYONLYDOCSTUFF_PARAM = "copyOnlyDocStuff";
    /**
     * The field-clearing keys all differ: "elementFieldsToClearIntArrayTO",
     * "documentFieldsToClearIntArrayTO" and, further down, "docFieldsToClearIntArrayTO";
     * ELEMENTCLEARFIELDSINTARRAYTO_PARAM orders its words differently again.
     */
    public static final String ELEMENTFIELDSTOCLEARINTARRAYTO_PARAM = "elementFieldsToClearIntArrayTO";
    public static final String DOCUMENTFIELDSTOCLEARINTARRAYTO_PARAM = "documentFieldsToClearIntArrayTO";
    public static final String PAGEFIELDSTOCLEARINTARRAYTO_PARAM = "pageFieldsToClearIntArrayTO";
    public static final String DOCKEYPAIRINTARRAYTO_PARAM = "docKeyPairIntArrayTO";
    public static final String KAVKEYINTARRAYTO_PARAM = "kavKeyIntArrayTO";
    public static final String INSERTAT_PARAM = "insertAt";
    public static final String COPYFILES_PARAM = "copyFiles";
    public static final String COPYELEMENTSANDARTICLES_PARAM = "copyElementsAndArticles";
    public static final String SETDEFTEMPL_PARAM = "setDefTempl";
    public static final String CLOSEGAPS_PARAM = "closeGaps";
    public static final String MARKOLDELESASDEL_PARAM = "markOldElesAsDel";
    public static final String DOCFIELDSTOCLEARINTARRAYTO_PARAM = "docFieldsToClearIntArrayTO";
    public static final String RESETSTATUS_PARAM = "resetStatus";
    public static final String DOCUMENTTEMPLATE_PARAM = "documentTemplate";
    public static final String DOCUMENTOWNER_PARAM = "documentOwner";
    public static final String COPYUSERASSIGNMENTS_PARAM = "copyUserAssignments";
    public static final String COPYPRICES_PARAM = "copyPrices";
    public static final String RESET_WORKPAGE_PARAM = "resetWorkpage";
    public static final String SOURCEELEMENTSPAIRINTARRAYTO_PARAM = "sourceElementsPairIntArrayTO";
    public static final String TARGETVARIANTSINTARRAYTO_PARAM = "targetVariantsIntArrayTO";
    public static final String ALLOCATENEWELEMENTKEYS_PARAM = "allocateNewElementKeys";
    public static final String COPYARTICLEASSIGNMENTS_PARAM = "copyArticleAssignments";
    public static final String COPYMISSINGARTICLES_PARAM = "copyMissingArticles";
    public static final String COMPLETEGROUPS_PARAM = "completeGroups";
    public static final String ADDGROUPS_PARAM = "addGroups";
    public static final String MAGICGROUPSTRUCTURE_PARAM = "magicGroupStructure";
    public static final String UNPLACECOMPONENTS_PARAM = "unplaceComponents";
    public static final String ELEMENTCLEARFIELDSINTARRAYTO_PARAM = "elementClearFieldsIntArrayTO";
    public static final String SOURCEARTICLESPAIRINTARRAYTO_PARAM = "sourceArticlesPairIntArrayTO";
    public static final String ARTICLECOPYSETTINGSTO_PARAM = "articleCopySettingsTO";
    public static final String ELEMENTCOPYSETTINGSTO_PARAM = "elementCopySettingsTO";

    /**
     * "verify" is one segment; this is the only constant here with a _PATH suffix.
     */
    public static final String VERIFY_AUTH_TOKEN_PATH = "verify";


    //WooCommerce
    public static final String WOO_COMMERCE_EXPORT_PARAM = "export";
    /**
     * Both values are plain lower-case words; "project" is the same text as PROJECT_RESOURCE.
     */
    public static final String WOO_COMMERCE_PROJECT_PARAM = "project";

    /**
     * Joins the pieces with SEPARATOR between neighbours and nothing before the first or after the
     * last, via String.join; pieces are used as given, with no trimming, splitting or URL
     * encoding. Example: buildUrl(PLANNING_PREVIEW_RESOURCE, PLANNING_PREVIEW_RESOURCE_THUMB)
     * returns "PlanningPreview/Thumb". A single piece comes back unchanged, no pieces give a
     * string with no characters, a null piece is written as the text "null", a null array throws
     * NullPointerException, and a piece already ending or starting with "/" yields a double slash.
     */
    public static String buildUrl(CharSequence... elements) {
        return String.join(SEPARATOR, elements);
    }

    public static boolean isURL(String url) {
        try {
            new URL(url);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
