package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Each constant names one text of resource block 300. That block number is repeated as the
 * 0x012C0000 constant in getId (0x012C is 300), so changing one without the other makes getId
 * report ids in a block that no longer matches this annotation.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ErrorTypeRes.xml", id = 300)
public enum ErrorTypeResId implements BlockTextId
{
	/**
	 * Text ids are read from the annotation, never from the ordinal, so constants can be reordered
	 * or inserted anywhere without changing what getId returns. Changing an id does change it. Ids
	 * must be distinct within this block and no larger than 65535, because getId keeps only the
	 * low 16 bits.
	 */
	@CMText(id = 1)
	NO_WOB_FOUND,
	@CMText(id = 2)
	INCONSISTENT_DATA,
	@CMText(id = 3)
	PRECONDITION_FAILED,
	@CMText(id = 4)
	NO_PERMISSION,
	@CMText(id = 5)
	WAITOP_SHOW_NOPERMISSION,
	@CMText(id = 6)
	WAITOP_SHOW_INFOMESSAGE,
	@CMText(id = 7)
	WAITOP_SHOW_WARNING,
	@CMText(id = 8)
	WAITOP_SHOW_ERROR,
	/// Represents a generic "Undefined"
	/// error which is not covered by any
	/// of the above mentioned error
	/// messages.
	@CMText(id = 9)
	UNDEFINED,
	/// Represents a timeout error.
	@CMText(id = 10)
	TIMEOUT,
	/// Represents an error, which indicates
	/// that a document or the content of a
	/// page has been changed
	/// in the background.
	@CMText(id = 11)
	INVALID_VERSION,
	/// Represents an error caused by an
	/// exception.
	@CMText(id = 12)
	REMOTE_EXCEPTION,
	/// Represents an error which indicates,
	/// that a position in the database
	/// has been deleted, not found etc.
	@CMText(id = 13)
	NO_LONGER_IN_DB,
	/// Represents an error which indicates
	/// a locked job.
	@CMText(id = 14)
	JOB_IS_LOCKED,
	@CMText(id = 15)
	ACCESS_VIOLATION,
	@CMText(id = 16)
	NO_DOC_FOR_JOB,
	@CMText(id = 17)
	CANNOT_SEND_JOBS,
	@CMText(id = 18)
	CANNOT_LOAD_ELE,
	@CMText(id = 19)
	CANNOT_LOAD_CMP,
	/// representing an error while loading a list of Element by a given categoryType.
	/// A message dialog using this text should contain the categorytype.
	@CMText(id = 20)
	CANNOT_LOAD_CMPLIST,
	/// representing an error while accessing the contents of a blob object.
	@CMText(id = 21)
	INVALID_BLOB_STRUCTURE,
	/// representing a buffer underflow on loading a Blob file.
	@CMText(id = 22)
	FLT_BUFFERUNDERFLOW,
	/// representing another possible buffer underflow on loading a Blob file.
	@CMText(id = 23)
	FLT_NO_MORE_CHAR,
	/// representing a number overflow on loading a Blob file.
	@CMText(id = 24)
	FLT_NUMBEROVERFLOW,
	/// representing a parsing error on loading a Blob file.
	@CMText(id = 25)
	FLT_UNEXPECTED_EOF,
	/// representing another parsing error on loading a Blob file.
	@CMText(id = 26)
	FLT_SYNTAX_ERROR,
	/// representing a value out of range error on loading a Blob file.
	@CMText(id = 27)
	FLT_VALUE_OUTOFRANGE,
	/// representing an error while loading the volumes of a lfs. A message dialog will contain more information about the error
	@CMText(id = 28)
	CANNOT_LOAD_VOLUMES,
	/// representing an error while loading the rastercategories of a lfs. A message dialog will contain more information about the error
	@CMText(id = 29)
	CANNOT_LOAD_RASTER_CATEGORIES,
	@CMText(id = 30)
	XPR_NOANCHINANCH,
	@CMText(id = 31)
	XPR_INSBOX,
	@CMText(id = 32)
	IO_EXCEPTION,
	/// representing an error, where a requested file has not been found.
	@CMText(id = 33)
	FILE_NOT_FOUND_EXCEPTION,
	/// representing an interrupted exception (typically to avoid blocking threads)
	@CMText(id = 34)
	INTERRUPTED_EXCEPTION,
	/// representing an error, where the encoding scheme is not supported.
	@CMText(id = 35)
	UNSUPPORTED_ENCODING_EXCEPTION,
	/// representing a configuration error.
	@CMText(id = 36)
	CONFIGURATION_ERROR,
	/// representing a message for an illegal argument.
	@CMText(id = 37)
	INVALID_ARGUMENT,
	/// representing a number format error.
	@CMText(id = 38)
	NUMBER_FORMAT_EXCEPTION,
	/// representing an exception regarding date formats.
	@CMText(id = 39)
	DATE_FORMAT_EXCEPTION,
	/// representing an invalid checksum error.
	@CMText(id = 40)
	INVALID_CHECKSUM_EXCEPTION,
	/// representing an error, where a third party library call fails.
	@CMText(id = 41)
	THIRDPARTY_LIB_ERROR,
	/// representing an error, if a native method implementation cannot be found.
	@CMText(id = 42)
	NATIVE_METHOD_ERROR,
	/// representing an error, if a native library cannot be linked.
	@CMText(id = 43)
	UNSATISFIED_LINK_ERROR,
	/// representing an error, when an external program cannot be started.
	@CMText(id = 44)
	EXEC_APP_FAILED,
	@CMText(id = 45)
	OPEN_PROOFDOC_FAILED,
	@CMText(id = 46)
	ILLEGAL_PROOF_PARAMS,
	@CMText(id = 47)
	MEDIA_FILENAME_NOT_UNIQUE,
	@CMText(id = 48)
	MEDIA_CRC_NOT_UNIQUE,
	@CMText(id = 49)
	MEDIA_EPS_WITHOUT_TIF_PREVIEW,
	@CMText(id = 50)
	MEDIA_UNSUPPORTED_FORMAT,
	/// indicates that the type of the media is protected
	@CMText(id = 51)
	MEDIA_PROTECTED_TYPE,
	/// indicates that the media is locked in Xtension
	@CMText(id = 52)
	MEDIA_LOCKED,
	/// indicates that the used media is in protected context
	@CMText(id = 53)
	MEDIA_USED_IN_PROTECTED_CONTEXT,
	/// indicates that the current user is not allowed to access this media
	@CMText(id = 54)
	MEDIA_NOT_ACCESSIBLE_FOR_CURRENT_USER,
	/// indicates that the current user is not allowed to write this media
	@CMText(id = 55)
	MEDIA_IS_READ_ONLY_FOR_CURRENT_USER,
	/// indicates that the workgroup of the used media doesn't match the cluster of the document which uses it
	@CMText(id = 56)
	MEDIA_WORKGROUP_MISMATCH,
	/// indicated that a used media does not match at least one mandatory property of the variant
	@CMText(id = 57)
	MEDIA_PROPERTY_MISMATCH,
	/// indicates that document milestones are not in ascending order
	@CMText(id = 58)
	DOCMILESTONE_DUEDATE_INVALID,
	/// indicates that document stati are not in ascending order
	@CMText(id = 59)
	DOCSTA_DUEDATE_INVALID,
	/// represents an error during loading of a DocPages's Document
	@CMText(id = 60)
	CANNOT_LOAD_DOCUMENT,
	/// represents an error during loading of the already saved Dates for a DocPage
	@CMText(id = 61)
	CANNOT_LOAD_DOCSTA_DATES,
	/// represents an error during saving the DueDate for a certain Status
	@CMText(id = 62)
	CANNOT_SAVE_DOCSTA_DUE_DATE,
	/// represents an error during copying DueDates for DocPages
	@CMText(id = 63)
	CANNOT_COPY_DOCSTA_DUE_DATES,
	/// represents an error during creation of DueDates for DocPages
	@CMText(id = 64)
	CANNOT_CREATE_DOCSTA_DUE_DATES,
	/// represents an error during duedatecalculation because the Document has no Workplan
	@CMText(id = 65)
	DOC_NO_WORKPLAN,
	/// represents an error during duedatecalculation because the DocType has no Timeplan
	@CMText(id = 66)
	DOC_NO_TIMEPLAN,
	/// represents an error during duedatecalculation because the workplan has no staties
	@CMText(id = 67)
	WORKPLAN_NO_STATUSES,
	/// represents an error during duedatecalculation because task status doesn't exist in timeplan
	@CMText(id = 68)
	WORKPLAN_STATUS_NOT_FOUND,
	/// represents an error during deleting timeplans which are still in use
	@CMText(id = 69)
	TIMEPLAN_CANNOT_DEL_USED,
	/// represents an error during deleting timeplans
	@CMText(id = 70)
	CANNOT_DEL_TIMEPLAN,
	/// represents an error during loading list of Timeplans
	@CMText(id = 71)
	CANNOT_LOAD_TIMEPLAN,
	/// represents an error during deleting one or more StatusDurations
	@CMText(id = 72)
	CANNOT_DEL_STATUS_DURATION,
	/// represents an error during loading of one or more StatusDurations
	@CMText(id = 73)
	CANNOT_LOAD_STATUS_DURATION,
	/// represents an error during loading of the freeDays
	@CMText(id = 74)
	CANNOT_LOAD_FREE_DAYS,
	/// represents an error during load/update/delete a doc for update time
	@CMText(id = 75)
	DOC_NOT_FOUND,
	/// represents an error during load assign doclayout for update time
	@CMText(id = 76)
	DOC_LAYOUT_VARIANT_NOT_FOUND,
	/// represents an error during load page for update time
	@CMText(id = 77)
	DOC_PAGE_NOT_FOUND,
	/// represents an error during load document template for update time
	@CMText(id = 78)
	TEMPLATEDOCUMENT_NOT_FOUND,
	/// represents an error during load element for update time
	@CMText(id = 79)
	ELEMENT_NOT_FOUND,
	/// represents an error during load component for update time
	@CMText(id = 80)
	COMPONENT_NOT_FOUND,
	/// represents an error during load category for update time
	@CMText(id = 81)
	CATEGORY_NOT_FOUND,
	/// represents an error during load folio for update time
	@CMText(id = 82)
	FOLIO_NOT_FOUND,
	/// represents an error during load component template for update time
	@CMText(id = 83)
	COMPONENT_TEMPLATE_NOT_FOUND,
	//DPX
	@CMText(id = 84)
	CANNOT_CREATE_AUTOJOB,
	@CMText(id = 85)
	CANNOT_CREATE_MEDIATYPE,
	@CMText(id = 86)
	CANNOT_DELETE_MEDIATYPE,
	@CMText(id = 87)
	CANNOT_GET_MEDIATYPE_BY_CATTYPE,
	@CMText(id = 88)
	CANNOT_INSERT_LANGUAGE,
	@CMText(id = 89)
	CANNOT_UPDATE_LANGUAGE,
	@CMText(id = 90)
	CANNOT_DELETE_LANGUAGE,
	@CMText(id = 91)
	CANNOT_GET_LANGUAGES,
	@CMText(id = 92)
	CANNOT_INSERT_KEYWYORD,
	@CMText(id = 93)
	CANNOT_UPDATE_KEYWYORD,
	@CMText(id = 94)
	CANNOT_DELETE_KEYWYORD,
	@CMText(id = 95)
	CANNOT_GET_KEYWYORDS,
	@CMText(id = 96)
	CANNOT_CREATE_DOC_ASSIGNMENT,
	@CMText(id = 97)
	CANNOT_DEL_DOC_ASSIGNMENT,
	@CMText(id = 98)
	DOC_PAGE_RANGE_EXISTS,
	@CMText(id = 99)
	DOC_PAGE_RANGE_INVALID,
	@CMText(id = 100)
	DOC_PAGES_PER_DOC_INVALID,
	@CMText(id = 101)
	CANNOT_CREATE_DOC,
	@CMText(id = 102)
	CANNOT_CREATE_DOC_PAGE,
	@CMText(id = 103)
	CANNOT_UPDATE_ELEMENT,
	@CMText(id = 104)
	CANNOT_CREATE_DOC_LAYOUT_VARIANT,
	@CMText(id = 105)
	CANNOT_LOAD_DOC_TEMPLATE,
	@CMText(id = 106)
	CANNOT_LOAD_COMPONENT_TEMPLATE_HIERARCHY,
	@CMText(id = 107)
	CANNOT_LOAD_TEXT_STYLES,
	@CMText(id = 108)
	CANNOT_PARSE_MARK,
	@CMText(id = 109)
	CANNOT_PARSE_SLUG,
	@CMText(id = 110)
	PLCH_MARK_UNSUPPORTED_TYPE,
	@CMText(id = 111)
	PLCH_MARK_UNSUPPORTED_FIELD,
	@CMText(id = 112)
	CANNOT_DETERMINE_XT_VERSION,
	@CMText(id = 113)
	CANNOT_DETERMINE_WEBSERVICE_VERSION,
	@CMText(id = 114)
	CANNOT_CREATE_CORR_DOC_PARAMS_STR,
	@CMText(id = 115)
	NO_IMAGE_ORDER,
	@CMText(id = 116)
	FROM_ADDR_EMPTY,
	@CMText(id = 117)
	TO_ADDR_EMPTY,
	@CMText(id = 118)
	CANNOT_SEND_IMAGE_ORDER_MAIL,
	@CMText(id = 119)
	IMAGE_ORDER_MAIL_TEMPLATE_MISSING,
	@CMText(id = 120)
	DOC_UPDATE_FAILED,
	@CMText(id = 121)
	DOC_LAYOUT_VARIANT_UPDATE_FAILED,

	@CMText(id = 122)
	DATASET_NULL_NOT_SUPPORTED,
	@CMText(id = 123)
	DATASET_INDEX_OUT_OF_RANGE,
	@CMText(id = 124)
	DATASET_TYPE_MISMATCH,
	@CMText(id = 125)
	DATASET_NOT_IMPLEMENTED,
	@CMText(id = 126)
	DATASET_TYPE_NOT_SUPPORTED,
	@CMText(id = 127)
	DATASET_ATTRIBUTE_NOT_SUPPORTED,

	@CMText(id = 128)
	DB_ENTRY_NOT_FOUND,
	@CMText(id = 129)
	DB_VALUE_NOT_ALLOWED,
	@CMText(id = 130)
	DB_PENDING_DETAILS,

	@CMText(id = 131)
	DATABASE_DRIVER_NOT_FOUND,
	@CMText(id = 132)
	DATABASE_LOGIN_FAILED,
	@CMText(id = 133)
	DATABASE_GENERIC_LOGIN_FAILED,
	@CMText(id = 134)
	DATABASE_MISSING_USERNAME,
	@CMText(id = 135)
	DATABASE_MISSING_CONFIG,
	@CMText(id = 136)
	DATABASE_CLOSE_CURSOR_FAILED,
	@CMText(id = 137)
	DATABASE_CLOSE_CONNECTION_FAILED,
	@CMText(id = 138)
	DATABASE_INVALID_BINDING_INDEX,
	@CMText(id = 139)
	DATABASE_BINDING_MUST_NOT_BE_NULL,
	@CMText(id = 140)
	DATABASE_CLOSE_RESULTSET_FAILED,
	@CMText(id = 141)
	DATABASE_CLOSE_STATEMENT_FAILED,
	@CMText(id = 142)
	DATABASE_COMPILE_FAILED,
	@CMText(id = 143)
	DATABASE_COMMIT_FAILED,
	@CMText(id = 144)
	DATABASE_BEGINWORK_FAILED,
	@CMText(id = 145)
	DATABASE_ROLLBACK_FAILED,
	@CMText(id = 146)
	DATABASE_PENDING_RESULT,
	@CMText(id = 147)
	DATABASE_BINDING_NOT_DEFINED,
	@CMText(id = 148)
	DATABASE_INVALID_BINDING_VARIABLE,
	@CMText(id = 149)
	DATABASE_BIND_FAILED,
	@CMText(id = 150)
	DATABASE_EXECUTE_FAILED,
	@CMText(id = 151)
	DATABASE_FETCH_FAILED,
	@CMText(id = 152)
	DATABASE_GETVALUE_FAILED,

	@CMText(id = 153)
	DATAHANDLER_COMMANDID_NOT_FOUND,
	@CMText(id = 154)
	DATAHANDLER_UPDROW_NOT_FOUND,
	@CMText(id = 155)
	DATAHANDLER_VERSIONFIELD_NOT_FOUND,
	@CMText(id = 156)
	DATAHANDLER_KEYFIELDS_NOT_FOUND,

	@CMText(id = 157)
	DATABASE_UNIQUENESS_VIOLATION,
	@CMText(id = 158)
	DATABASE_KEYMGT_NOT_INITIALIZED,
	@CMText(id = 159)
	DATABASE_VALUE_TRUNCATED,
	@CMText(id = 160)
	DATABASE_KEYMGT_NOT_AVAILABLE,
	@CMText(id = 161)
	DATABASE_LOCKED,
	@CMText(id = 162)
	DATABASE_ENDFETCH,
	@CMText(id = 163)
	DATABASE_TRUNCATED,
	@CMText(id = 164)
	DATABASE_USER_EXISTS,
	@CMText(id = 165)
	DATABASE_CANCELLED_BY_USER,
	@CMText(id = 166)
	DATABASE_CANCEL_FAILED,
	@CMText(id = 167)
	DATABASE_DISCONNECTED,
	@CMText(id = 168)
	DATABASE_NO_SERVER,
	@CMText(id = 169)
	DATABASE_END_OF_DESCRIPTION,
	@CMText(id = 170)
	DATABASE_CHANGEPASSWORD_NOT_SUPPORTED,
	@CMText(id = 171)
	DATABASE_CHANGEPERMISSION_NOT_SUPPORTED,
	@CMText(id = 172)
	DATABASE_GETCONNECTEDUSERS_NOT_SUPPORTED,
	@CMText(id = 173)
	DATABASE_ISUSERCONNECTED_NOT_SUPPORTED,
	@CMText(id = 174)
	DATABASE_NO_RESULTSET,
	@CMText(id = 175)
	DATABASE_RESULTSETMETADATA_ERROR,

	@CMText(id = 176)
	DATABASE_CURSOR_LIMIT_EXCEEDED,
	@CMText(id = 177)
	DATABASE_ENDSELECT_FAILED,
	@CMText(id = 178)
	DATABASE_CONNECTION_TIMEOUT,

	@CMText(id = 179)
	EXPORT_ERROR_beta,
	@CMText(id = 180)
	XMLEXPORT_INIT_FAILED,

	@CMText(id = 181)
	LFS_ERROR,

	@CMText(id = 182)
	PAGINA_ALREADY_EXISTS,

	@CMText(id = 183)
	CLUSTER_OF_USER_NOT_SUFFICIENT,

	@CMText(id = 184)
	VERSION_CONFLICT,

	@CMText(id = 185)
	EXTERNALKEY_NOT_UNIQUE,

	@CMText(id = 186)
	MEDIAJOB_PROCESSING_FAILED,
	@CMText(id = 187)
	MEDIAJOB_MISSING_PROCESSING_INSTRUCTIONS,
	@CMText(id = 188)
	MEDIAJOB_PROCESSING_ABORTED,
	@CMText(id = 189)
	MEDIAJOB_GENERATION_FAILED,

	@CMText(id = 190)
	SERVICES_INTERNAL_ERROR,
	@CMText(id = 191)
	SERVICES_COULD_NOT_CONNECT,
	@CMText(id = 192)
	SERVICES_NOT_FOUND,

	@CMText(id = 193)
	NOT_IMPLEMENTED,
	
	// Job Management
	@CMText(id = 194)
	JOBMGR_JOBTITLE_NOT_SET,
	@CMText(id = 195)
	JOBMGR_NO_RECIPIENTS,
	@CMText(id = 196)
	JOBMGR_INVALID_ENDDATE,
	@CMText(id = 197)
	JOBMGR_TARGETSTATUS_IS_MILESTONE,
	@CMText(id = 198)
	JOBMGR_TARGETSTATUS_NOT_FOUND,
	@CMText(id = 199)
	JOBMGR_JOB_NOT_FOUND,
	@CMText(id = 200)
	JOBMGR_UNEXPECTED_ERROR,
	@CMText(id = 201)
	JOBMGR_JOB_IS_LOCKED,
	@CMText(id = 202)
	JOBMGR_STATUS_NOT_FOUND,
	@CMText(id = 203)
	JOBMGR_NO_JOBS,
	@CMText(id = 204)
	JOBMGR_ADMIN_EMAIL_MISSING,
	@CMText(id = 205)
	SMTP_PARAMS_MISSING,

	@CMText(id = 206)
	COPY_VARIANTMAPPING_NOT_UNIQUE,
	@CMText(id = 207)
	COPY_MULTIPLE_SOURCE_CATS,
	@CMText(id = 208)
	COPY_MULTIPLE_TARGET_CATS,
	@CMText(id = 209)
	COPY_UNEXPECTED_ERROR,
	@CMText(id = 210)
	COPY_NO_SOURCEVARIANT_FOUND,
	@CMText(id = 211)
	COPY_CATTYPE_DIFFER,
	@CMText(id = 212)
	COPY_MULTIPLE_TARGET_ELEMENTS,

	@CMText(id = 213)
	SYNC_CATALOGS_DIFFER,
	@CMText(id = 214)
	CATALOG_NOT_FOUND,
	@CMText(id = 215)
	CATALOGVARIANT_NOT_FOUND,
	@CMText(id = 216)
	CATALOGVARIANT_TYPE_NOT_FOUND,
	@CMText(id = 217)
	ARTICLE_NOT_FOUND,

	@CMText(id = 218)
	COPY_DOC_ELE_OVERLAP,
	@CMText(id = 219)
	CATALOGVARIANT_DEL_SINGLE,
	@CMText(id = 220)
	CATALOGVARIANT_DEL_EQUIV,

	@CMText(id = 221)
	CREATE_UNEXPECTED_ERROR,
	
	@CMText(id = 222)
	TEXT_CREATEFACTORY_FAILED,
	@CMText(id = 223)
	TEXT_CREATELAYOUTOBJECT_FAILED,
	@CMText(id = 224)
	TEXT_CREATEDOCTEMPLATE_FAILED,
	@CMText(id = 225)
	TEXT_CREATECMPARTMAPPER_FAILED,
	@CMText(id = 226)
	TEXT_CREATEFTBOXACCESSOR_FAILED,
	@CMText(id = 227)
	TEXT_CREATECORETEXTACCESSOR_FAILED,
	
	@CMText(id = 228)
	OPERATION_UNEXPECTED_TERMINATION,
	@CMText(id = 229)
	OPERATION_UNEXPECTED_ERROR,

	@CMText(id = 230)
	XTLAY_DONTMATCH,
	@CMText(id = 231)
	COPYCMPCONTENT_CMPTYPEMISMATCH,

	@CMText(id = 232)
	IMPORT_CONFIGINVALID,
	@CMText(id = 233)
	IMPORT_LINEPARSERSYNTAX,
	
	@CMText(id = 234)
	BLOBFACTORY_INIT_FAILED,
	
	@CMText(id = 235)
	JNI_NATIVE_LIBRARY_LINK_FAILED,
	@CMText(id = 236)
	JNI_LAYOUT_OBJ_FAILED,
	@CMText(id = 237)
	JNI_STORY_FAILED,
	@CMText(id = 238)
	JNI_TAB_OBJ_FAILED,
	@CMText(id = 239)
	JNI_CMP_ART_MAPPER_FAILED,
	@CMText(id = 240)
	JNI_FTBOX_ACCESSOR_FAILED,
	@CMText(id = 241)
	JNI_FTBOXTEMPLATE_ACCESSOR_FAILED,
	@CMText(id = 242)
	JNI_DOC_TEMPLATE_FAILED,
	@CMText(id = 243)
	JNI_CHECKER_FAILED,
	@CMText(id = 244)
	JNI_INCOMPATIBLE_VERSION,
	@CMText(id = 245)
	JNI_CORE_TEXT_ACCESSOR_FAILED,
	@CMText(id = 246)
	JNI_XML_STORY_UTILS_FAILED,
	@CMText(id = 247)
	JNI_STYLE_FAILED,
	@CMText(id = 248)
	SEARCH_THREAD_FOLDER_EXCEPTION,
	@CMText(id = 249)
	PGM_PROGRAM_NOTFOUND,
	@CMText(id = 250)
	PRZ_ROLE_NOTFOUND,
	
	@CMText(id = 251)
	LAGOUPDATER_NOTFOUND,
	@CMText(id = 252)
	LAGOUPDATER_STARTERROR,
	@CMText(id = 253)
	APPLY_ELELAYOUT_NO_LAYOUT_ASSIGNED,
	@CMText(id = 254)
	APPLY_ELELAYOUT_ELEMENT_NOT_PLACED,
	@CMText(id = 255)
	APPLY_ELELAYOUT_INTERNAL_ERROR,
	
	//Reporting Engine
	@CMText(id = 256)
	UNKNOWN_TOKEN,
	@CMText(id = 257)
	AMBIGUOUS_TOKEN,
	@CMText(id = 258)
	AUTHORIZATION_REQUIRED_ERROR,
	@CMText(id = 259)
	AUTHORIZATION_CALL_ERROR,
	@CMText(id = 260)
	SYNTAX_ERROR,
	@CMText(id = 261)
	CONTAINER_FULL_ERROR,
	//Jobtickets
	@CMText(id = 262)
	INVALID_URL, 
	@CMText(id = 263)
	PICKUP_INVALID_CATEGORYFILTER, 
	@CMText(id = 264)
	PICKUP_INVALID_EXTERNAL_KEY,
	@CMText(id = 265)
	PICKUP_INTERNAL_ERROR,
	@CMText(id = 266)
	PICKUP_INVALID_ELE_COMPARISON_MODE,
	@CMText(id = 267)
	PICKUP_INVALID_ELE_VOTING_MODE,
	@CMText(id = 268)
	PICKUP_INVALID_COMPTYPEFILTER,
	@CMText(id = 269)
	PICKUP_INVALID_CATALOGFILTER_MODE,
	@CMText(id = 270)
	PICKUP_INVALID_COMP_UPDATESETTINGS,
	
	
	@CMText(id = 271)
	DESERIALIZATION_ERROR,
	
	@CMText(id = 272)
	SERIALIZATION_ERROR,

	@CMText(id = 273)
	GENERATE_DOCS_ELECAT_DIFFER,
	@CMText(id = 274)
	GENERATE_DOCS_EXIST_DOCS,
	
	@CMText(id = 275)
	XML_FILE_CFG_LOAD_ERROR,
	@CMText(id = 276)
	XML_FILE_CFG_STORE_ERROR,
	
	@CMText(id = 277)
	APPLY_PAGELAYOUT_INTERNAL_ERROR,
	
	//Active directory integration	
	@CMText(id = 278)
	ACTIVEDIR_OLD_CONNECTION_STILL_OPENED,
	@CMText(id = 279)
	ACTIVEDIR_NOT_POSSIBLE_TO_CONNECT,
	@CMText(id = 280)
	ACTIVEDIR_AUTHENTICATION_FAILED,
	@CMText(id = 281)
	ACTIVEDIR_NAMING_EXCEPTION,
	
	@CMText(id = 282)
	COMPRESSOR_NO_DEFKATVAR_FOUND,
	@CMText(id = 283)
	COMPRESSOR_PRO_IN_DEFKATVAR_NOTFOUND,

	
	@CMText(id = 284)
	DELIVERY_TYPE_IN_USE,
	@CMText(id = 285)
	SUPPLIER_IN_USE,
	@CMText(id = 286)
	VSD_MARKETINGMATRIXIMPORT_FAILED,
	@CMText(id = 287)
	EXPORT_FAILED,
	@CMText(id = 288)
	EXPORT_TYPE_NOT_SUPPORTED,
	@CMText(id = 289)
	WEB_PREVIEW_LOAD_TEMPLATES_FAILED,
	@CMText(id = 290)
	WEB_PREVIEW_SHOW_FAILED,
	@CMText(id = 291)
	PICKUP_INVALID_PPZ_COMPARISON_MODE,
	
	@CMText(id = 292)
	SCRIPTING_EVAL_ERROR,
	@CMText(id = 293)
	SCRIPTING_COMPILE_ERROR,
	
	@CMText(id = 294)
	WEB_SESSION_EXPIRED,

	@CMText(id = 295)
	PAGE_SWAPPING_BROKEN_RULE_IS_NULL,
	@CMText(id = 296)
	PAGE_SWAPPING_BROKEN_RULE_SELF,
	@CMText(id = 297)
	PAGE_SWAPPING_BROKEN_RULE_PAGES,
	@CMText(id = 298)
	PAGE_SWAPPING_BROKEN_RULE_CATALOG,
	@CMText(id = 299)
	PAGE_SWAPPING_BROKEN_RULE_TEMPLATE,
	
	@CMText(id = 300)
	PICKUP_INVALID_CATALOG_IMPORTKEYS,
	@CMText(id = 301)
	PICKUP_TARGET_VARIANT_SPECIFIED_TWICE,
	@CMText(id = 302)
	KLINGELPICKUP_NO_ELEMENTS,
	@CMText(id = 303)
	PICKUP_INVALID_ROOT_ELEMENTS,
	@CMText(id = 304)
	CATALOGTYPE_NOT_FOUND,
	
	// new Xtension version
	@CMText(id = 305)
	UNSUPPORTED_XT_VERSION,
	
	@CMText(id = 306)
	CORRECTION_MARK_NOT_FOUND,
	
	// RDB Error Codes
	@CMText(id = 307)
	RDB_CONCURRENCY_ERROR,
	@CMText(id = 308)
	RDB_INTERNAL_SERVER_ERROR,
	@CMText(id = 309)
	RDB_INVALID_DBNAME,
	@CMText(id = 310)
	RDB_LOGIN_REFUSED,
	@CMText(id = 311)
	RDB_NO_CON_TO_SERVER,
	@CMText(id = 312)
	RDB_NO_PENDING_COMMAND,
	@CMText(id = 313)
	RDB_NO_VALID_SESSIONID,
	@CMText(id = 314)
	RDB_PENDING,
	@CMText(id = 315)
	RDB_RETRY_LATER,
	@CMText(id = 316)
	RDB_STREAM_IO_ERROR,
	@CMText(id = 317)
	RDB_UNSUPPORTED_COMMAND,
	@CMText(id = 318)
	RDB_VENDOR,
	@CMText(id = 319)
	RDB_GENERAL_EXCEPTION,
	@CMText(id = 320)
	WEBSERVICE_CALL_ERROR,
	
	@CMText(id = 321)
	WEBSERVICES_DEFAULT_TYPE,
	
	@CMText(id = 322)
	RULES_INITIALIZATION_ERROR,
	
	@CMText(id = 323)
	CANNOT_UPDATE_DOCUMENT,
	
	// Tabsets
	@CMText(id = 324)
	TAB_NODATA,
	@CMText(id = 325)
	TAB_NOTCREATE,
	@CMText(id = 326)
	TAB_SELEMPTY,
	@CMText(id = 327)
	TAB_MATNOTFIT,
	@CMText(id = 328)
	TAB_FMTNOTFIT,
	@CMText(id = 329)
	TAB_MATDEL,
	@CMText(id = 330)
	TAB_FMTDEL,
	@CMText(id = 331)
	TAB_FMTEMPTY,
	@CMText(id = 332)
	TAB_FMTINCOMPLETE,
	@CMText(id = 333)
	TAB_INHOMOGEN,
	@CMText(id = 334)
	ART_TYPE_IMPORTKEY_NOT_UNIQUE,
	@CMText(id = 335)
	NAVIGATION_ERROR,
	
	// Xpress Server
	@CMText(id = 336)
	PERSISTENCE_FRAMEWORK_FAILURE,
	@CMText(id = 337)
	LAYOUTSERVER_DOCUMENT_NOT_IN_DATABASE,
	@CMText(id = 338)
	LAYOUTSERVER_PREVIEW_NOT_EXIST,
	@CMText(id = 339)
	LAYOUTSERVER_SCALE_NOT_WITHIN_RANGE,
	
	// Best Practice DTS
	@CMText(id = 340)
	DTS_IMAGE_HIERARCHY_NOT_EMPTY,
	@CMText(id = 341)
	DTS_SOURCE_IMAGE_HIERARCHY_NOT_EXIST,
	@CMText(id = 342)
	DTS_IMAGE_NOT_IN_DATABASE,
	@CMText(id = 343)
	DTS_COMPONENT_NOT_IN_DATABASE,
	@CMText(id = 344)
	DTS_COMPONENT_VERSION_CONFLICT,
	@CMText(id = 345)
	DTS_DOCUMENT_NOT_OPENED_IN_XPRESS_SERVER,
	@CMText(id = 346)
	DTS_JNDI_ERR,
	@CMText(id = 347)
	DTS_JMS_ERR,
	@CMText(id = 348)
	DTS_DECRYPT_ERR,
	@CMText(id = 349)
	DTS_IMAGE_GONE_ERR,
	@CMText(id = 350)
	DTS_MQ_SERVER_CONFIG_ERR,
	
	@CMText(id = 351)
	DTS_ASSETS_NOT_AVAILABLE,
	
	@CMText(id = 352)
	REPORT_PARAMETER_PARSING_ERROR,
	@CMText(id = 353)
	REPORT_REQUIERED_PARAMETER_NO_VALUE,
	@CMText(id = 354)
	REPORT_CANNOT_SET_FILE,
	
	@CMText(id = 355)
	ASSIGNMENT_TARGET_NOT_FOUND,
	
	@CMText(id = 356)
	MEDIATYPE_IN_USE,
	@CMText(id = 357)
	USER_ASSIGMENT_FAILED_DIFFERENT_CLUSTER,
	
	@CMText(id = 358)
	PENDING_DETAILS_ON_WORKGROUP,		
	@CMText(id = 359)
	USER_ASSIGMENT_FAILED_DUPLICATE_ASSIGNEMENT,
	@CMText(id = 360)
	CLUSTER_NOT_FOUND,
	
	//Element split
	@CMText(id = 361)
	ELEMENT_SPLIT_CONFIG_INCOMPLETE,
	@CMText(id = 362)
	ELEMENT_SPLIT_DUPLICATE_VARIANT,
	@CMText(id = 363)
	ELEMENT_SPLIT_PRIMARY_KEY_NOT_UNIQUE,
	@CMText(id = 364)
	ELEMENT_SPLIT_INVALID_SECONDARY_KEY,
	@CMText(id = 365)
	ELEMENT_SPLIT_NO_PRIMARY_KEY,
	@CMText(id = 366)
	ELEMENT_SPLIT_PAGE_ELEMENT,
	@CMText(id = 367)
	ELEMENT_SPLIT_VARIANTS_NOT_EQUAL,
	@CMText(id = 368)
	CATALOG_NAME_NOT_UNIQUE,
	
	@CMText(id = 369)
	CATALOG_INAC_NOT_UNIQUE,
	//LFS Admin
	@CMText(id = 370)
	LFS_ADMIN_NO_FILETYPES_FOR_VOLUME_SPECIFIED,
	/** Path already exists **/
	@CMText(id = 371)
	LFS_ADMIN_VOLUME_PATH_EXISTING,
	
	// Property Management
	@CMText(id = 372)
	PROPERTY_TYPE_NOT_FOUND,

	@CMText(id = 373)
	WEBSERVICE_LOGIN_FAILED,
	@CMText(id = 374)
	WEBSERVICE_SESSION_EXPIRED,
	
	// Compression
	@CMText(id = 375)
	COMPRESSION_FAILED,
	@CMText(id = 376)
	DECOMPRESSION_FAILED,
	@CMText(id = 377)
	ADD_OBJECT_CORRECTION_FAILED,
	@CMText(id = 378)
	ELECORR_ELEMENT_NOT_FOUND,
	
	/**
	 * Ids 379 to 387 are not used by any constant here. Ids need not be contiguous, only distinct.
	 */
	@CMText(id = 388) 
	SEND_EMAIL_FAILED,
	@CMText(id = 389)
	APRIMO_CORRDOC_EXPORT_MISSING_KEY_INFO,
	@CMText(id = 390)
	CATCHWORD_EXISTING,
	@CMText(id = 391)
	SPELLCHECK_LANGUAGE_NOT_SUPPORTED,
	@CMText(id = 392)
	SPELLCHECK_LANGUAGE_NOT_SPECIFIED,
	@CMText(id = 393)
	SPELLCHECK_DICTIONARY_DIR_NOT_SET,
	@CMText(id = 394)
	SPELLCHECK_DICTIONARY_NOT_FOUND,
	@CMText(id = 395)
	SPELLCHECK_SYREVO_LICENSE_NOT_SET,
	
	//Spellchecker
	@CMText(id = 396)
	SPELLCHECK_DEFAULT_LANGUAGE_NOT_SET,
	@CMText(id = 397)
	SPELLCHECK_GENERAL_PROCESSING_ERROR,
	@CMText(id = 398)
	SPELLCHECK_LICENSE_WRITE_ERROR,
	@CMText(id = 399)
	SPELLCHECK_COPY_DICTIONARIES,
	@CMText(id = 400)
	CENTRAL_CONFIG_SETTING_MISSING,
	
	@CMText(id = 401)
	CENTRAL_CONFIG_SETTING_INVALID,
	@CMText(id = 402)
	TEXTVIEW_NOT_AN_OBJECT_INDEX,	
	
	@CMText(id = 403)
	IDOL_JNDI_ERR,
	@CMText(id = 404)
	IDOL_JMS_ERR,
	@CMText(id = 405)
	IDOL_DECRYPT_ERR,
	@CMText(id = 406)
	IDOL_MQ_SERVER_CONFIG_ERR,
	//Document
	@CMText(id = 407)
	DOC_LOCKED,
	
	@CMText(id = 408)
	ELECORR_ELEMENT_HAS_NO_TYPE,
	@CMText(id = 409)
	ELECORR_ELEMENT_INVALID_TYPE,
	@CMText(id = 410)
	ELECORR_ASSET_TYPE_NOT_FOUND,
	@CMText(id = 411)
	ELECORR_ELEMENT_URL_FIELD_NOT_FOUND,
	@CMText(id = 412)
	HTML_RENDERING_FAILED,
	@CMText(id = 413)
	ELECORR_HTML_DISABLED,
	@CMText(id = 414)
	COMPRESSOR_LINEARTICLE_INVALID_LEVEL,
	@CMText(id = 415)
	COMPRESSOR_LINEARTICLE_MISSING_IDENTIFIER,
	@CMText(id = 416)
	COMPRESSOR_LINEARTICLE_INVALID_IDENTIFIER_ARTICLE,
	@CMText(id = 417)
	COMPRESSOR_LINEARTICLE_MISSING_VALUE,
	@CMText(id = 418)
	DELETE_CATALOG_DENIED_CATALOGVARIANTTYPES_IN_USE,
	@CMText(id = 419)
	COPY_CATALOG_DENIED_NORIGHT_TOCOPY_SOME_CATALOGVARIANTTYPES,
	@CMText(id = 420)
	ELECORR_RESULT_IMAGE_TOO_BIG,
	
	@CMText(id = 421)
	LFS_ERROR_FILE_NOT_FOUND,
	
	@CMText(id = 422)
	DATABASE_WRONG_PASSWORD,
	
	@CMText(id = 423)
	LOCKED_DOCUMENT_VARIANTS,
	@CMText(id = 424)
	GENERIC_SERVICE_USER_NOT_SET,
	@CMText(id = 425)
	GENERIC_SERVICE_USER_NOT_FOUND,
	
	//Validate delete of entity
	@CMText(id = 426)
	CANNOT_DELETE_USED,	//1 parameter, can be e.g. "MediaType M1 is used..."
	
	// Ldap integration
	@CMText(id = 427)
	LAGO_USER_NO_ROLE,
	@CMText(id = 428)
	MEDIATYPE_NOT_UNIQE,
	@CMText(id = 429)
	SUPPLIER_NOT_UNIQE,
	@CMText(id = 430)
	USER_CONFIGURATION_NOT_UNIQE,
	@CMText(id = 431)
	AUTOMAT_JOB_NAME_IN_USE,
	@CMText(id = 432)
	USERS_NOT_EXISTING,
	@CMText(id = 433)
	NUMBER_OF_CONCURRENT_SESSION_OF_SAME_USER_REACHED,
	@CMText(id = 434)
	PASSWORD_NOT_ALLOWED,
	
	@CMText(id = 435)
	WEBSERVICE_SESSION_CLOSED,
	
	// jobtickets
	@CMText(id = 436)
	LAGO_SYSTEM_USER_REQUIRED,
	
	@CMText(id = 437)
	WEBSERVICE_UNKNOWN_SID,
	/** ProjectType Name not unique**/
	@CMText(id = 438)
	PROJECTTYPE_NAME_NOT_UNIQUE,
	/** ArticleType Name not unique**/
	@CMText(id = 439)
	ARTICLETYPE_NAME_NOT_UNIQUE,
	@CMText(id = 440)
	SHOP_UNIQUENESS_VIOLATION,
	@CMText(id = 441)
	AUTOMAT_JOB_INAC_NOT_UNIQUE,;

	/**
	 * Runs once, when the class is initialized. Java creates all enum constants before it runs
	 * later static initializers, so every constant already exists when the class is handed to the
	 * resource manager.
	 */
	static
	{
		// The class passed here is the same one whose fields getId reads the @CMText annotations
		// from.
		CMResourceMgr.getInstance().init(ErrorTypeResId.class);
	}

	/**
	 * Returns the block text id: the resource block (300) in the high word,
	 * the text id of this constant in the low word.
	 */
	@Override
	public int getId()
	{
		// Stays 0 if the field lookup fails. getId then returns 0x012C0000, the block with text id
		// 0, and no constant here uses id 0.
		int lo = 0;
		try
		{
			// The annotation is looked up reflectively by constant name on every call, so callers
			// pay that cost each time. Enum constants are public fields, so getField finds them. A
			// constant without @CMText yields a null annotation, and ta.id() then throws a
			// NullPointerException that the catch below does not handle, so every constant must
			// carry @CMText.
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		}
		catch (NoSuchFieldException | SecurityException e)
		{
			// The failure is only logged and does not reach the caller. The result falls back to
			// text id 0 inside block 300.
			Logger.APPLICATION.log(e);
		}

		// The high word is 300 shifted left by 16 bits (300 * 65536 = 19660800), and the low word
		// is the text id. Example: TIMEOUT with id 10 gives 0x012C000A, which is 19660810. An id
		// above 65535 would lose its upper bits, e.g. 65546 & 0xffff is 10 and would collide with
		// TIMEOUT; the largest id here, 441, fits.
		return 0x012C0000 | (lo & 0x0000ffff);
	}
}
