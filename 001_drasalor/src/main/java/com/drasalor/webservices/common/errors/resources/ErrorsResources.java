/*
 * Pairs ErrorId constants with the resource keys that ErrorsFactory uses to fetch localized error
 * messages. Each constant stores its ErrorId and a key, which is either given explicitly or taken
 * from the constant's own name. valueOf(ErrorId) finds the entry by comparing numeric codes and
 * falls back to UNKNOWN, so every id gets a key, including ids with no entry here.
 */
package com.drasalor.webservices.common.errors.resources;

import com.drasalor.webservices.common.errors.ErrorId;

public enum ErrorsResources {
    // Exception IDs for the SPECIAL package
    SPECIAL_DATABASE_LOGIN_FAILED(ErrorId.SPECIAL_DATABASE_LOGIN_FAILED, "SPECIAL_DATABASE_LOGIN_FAILED"),
    SPECIAL_WEB_SESSION_EXPIRED(ErrorId.SPECIAL_WEB_SESSION_EXPIRED, "SPECIAL_WEB_SESSION_EXPIRED"),
    SPECIAL_DATABASE_CHANGE_PASSWORD_NOT_SUPPORTED(ErrorId.SPECIAL_DATABASE_CHANGE_PASSWORD_NOT_SUPPORTED, "SPECIAL_DATABASE_CHANGE_PASSWORD_NOT_SUPPORTED"),
    SPECIAL_RECONNECT_NOT_POSSIBLE(ErrorId.SPECIAL_RECONNECT_NOT_POSSIBLE, "SPECIAL_RECONNECT_NOT_POSSIBLE"),
    /**
     * Entries built without a key string use the constant name as the key, so renaming such a
     * constant changes which bundle entry is read.
     */
    SPECIAL_WEB_SESSION_DATA_NOT_FOUND(ErrorId.SPECIAL_WEB_SESSION_DATA_NOT_FOUND),
    SPECIAL_WEB_SERVICE_UNKNOWN_SID(ErrorId.SPECIAL_WEB_SERVICE_UNKNOWN_SID),
    // Exception IDs for package USERROLES
    USERROLES_NAME_IN_USE(ErrorId.USERROLES_NAME_IN_USE, "USERROLES_NAME_IN_USE"),
    // Exception IDs for package PLANS
    WORKPLAN_IN_USE(ErrorId.WORKPLAN_IN_USE),
    TIMEPLAN_IN_USE(ErrorId.TIMEPLAN_IN_USE),
    // Exception IDs for package JOBS
    JOBS_NO_PENDING_JOBS(ErrorId.JOBS_NO_PENDING_JOBS, "JOBS_NO_PENDING_JOBS"),
    // Exception IDs for package CATALOGTYPES
    CATALOGTYPES_NAME_IN_USE(ErrorId.CATALOGTYPES_NAME_IN_USE, "CATALOGTYPES_NAME_IN_USE"),
    // Exception IDs for package ARTICLETYPES
    ARTICLETYPES_NAME_IN_USE(ErrorId.ARTICLETYPES_NAME_IN_USE, "ARTICLETYPES_NAME_IN_USE"),
    ARTICLETYPES_IMPORTKEY_IN_USE(ErrorId.ARTICLETYPES_IMPORTKEY_IN_USE, "ARTICLETYPES_IMPORTKEY_IN_USE"),
    // Exception IDs for package ELEMENTTYPES
    ELEMENTTYPES_NAME_IN_USE(ErrorId.ELEMENTTYPES_NAME_IN_USE, "ELEMENTTYPES_NAME_IN_USE"),
    // Exception IDs for package PROPERTYTYPES
    PROPERTYTYPES_CATEGORY_NAME_IN_USE(ErrorId.PROPERTYTYPES_CATEGORY_NAME_IN_USE, "PROPERTYTYPES_CATEGORY_NAME_IN_USE"),
    PROPERTYTYPES_TYPE_NAME_IN_USE(ErrorId.PROPERTYTYPES_TYPE_NAME_IN_USE, "PROPERTYTYPES_TYPE_NAME_IN_USE"),
    PROPERTYTYPES_NO_MORE_PROP_TYPES_TO_CREATE(ErrorId.PROPERTYTYPES_NO_MORE_PROP_TYPES_TO_CREATE, "PROPERTYTYPES_NO_MORE_PROP_TYPES_TO_CREATE"),
    // Exception IDs for package COMMONTEXTS
    COMMONTEXTS_NAME_IN_USE(ErrorId.COMMONTEXTS_NAME_IN_USE, "COMMONTEXTS_NAME_IN_USE"),
    // Exception IDs for package MENUS
    MENUS_NAME_IN_USE(ErrorId.MENUS_NAME_IN_USE, "MENUS_NAME_IN_USE"),
    MENUS_ITEM_IN_USE(ErrorId.MENUS_ITEM_IN_USE, "MENUS_ITEM_IN_USE"),
    // Exception IDs for package CATALOGVARIANTTYPES
    CATALOGVARIANTTYPES_NAME_IN_USE(ErrorId.CATALOGVARIANTTYPES_NAME_IN_USE, "CATALOGVARIANTTYPES_NAME_IN_USE"),
    // Exception IDs for general reasons
    NAME_IN_USE(ErrorId.NAME_IN_USE),
    DELETE_DENIED_DUE_PENDING_DATA(ErrorId.DELETE_DENIED_DUE_PENDING_DATA),
    NAME_NOT_POSSIBLE(ErrorId.NAME_NOT_POSSIBLE),
    NOT_IMPLEMENTED_YET(ErrorId.NOT_IMPLEMENTED_YET),
    PERMISSION_DENIED(ErrorId.PERMISSION_DENIED),
    DB_SERVER_RESOURCE_LIMIT_REACHED(ErrorId.DB_SERVER_RESOURCE_LIMIT_REACHED),
    CLUSTER_OF_USER_NOT_SUFFICIENT(ErrorId.CLUSTER_OF_USER_NOT_SUFFICIENT),
    REQUIRES_USER_WITH_EXACTLY_1_CLUSTER(ErrorId.REQUIRES_USER_WITH_EXACTLY_1_CLUSTER),
    TEMPLATE_JOB_HAS_OPEN_JOBS(ErrorId.TEMPLATE_JOB_HAS_OPEN_JOBS),
    UNEXPECTED_WEBSERVICE_PARAM(ErrorId.UNEXPECTED_WEBSERVICE_PARAM),
    CANNOT_CREATE_TEMPDIR(ErrorId.CANNOT_CREATE_TEMPDIR),
    LAST_GLOBAL_USER_ADMIN(ErrorId.LAST_GLOBAL_USER_ADMIN),
    MEDIATYPES_NAME_IN_USE(ErrorId.MEDIATYPES_NAME_IN_USE),
    LINKCATEGORY_NAME_IN_USE(ErrorId.LINKCATEGORY_NAME_IN_USE),
    VERIFICATION_CONFIG_NAME_IN_USE(ErrorId.VERIFICATION_CONFIG_NAME_IN_USE),
    CATALOG_INAC_NOT_UNIQUE(ErrorId.CATALOG_INAC_NOT_UNIQUE),
    CATALOG_NAME_NOT_UNIQUE(ErrorId.CATALOG_NAME_NOT_UNIQUE),
    LFS_ADMIN_NO_FILETYPES_FOR_VOLUME_SPECIFIED(ErrorId.LFS_ADMIN_NO_FILETYPES_FOR_VOLUME_SPECIFIED),
    LFS_ADMIN_HOUSEKEEPING_REQ_FAILED(ErrorId.LFS_ADMIN_HOUSEKEEPING_REQ_FAILED),
    LFS_ADMIN_REREADMASTERDATA_REQ_FAILED(ErrorId.LFS_ADMIN_REREADMASTERDATA_REQ_FAILED),
    LFS_ADMIN_VOLUME_PATH_EXISTING(ErrorId.LFS_ADMIN_VOLUME_PATH_EXISTING),
    RASTERSIZE_NAME_IN_USE(ErrorId.RASTERSIZE_NAME_IN_USE),
    RASTERCATEGORY_NAME_IN_USE(ErrorId.RASTERCATEGORY_NAME_IN_USE),
    TRANSLATION_EXISTS(ErrorId.TRANSLATION_EXISTS),
    DELETION_OF_PAGE_ELEMENTS_NOT_POSSIBLE(ErrorId.DELETION_OF_PAGE_ELEMENTS_NOT_POSSIBLE),
    DOCUMENTS_ARE_LOCKED(ErrorId.DOCUMENTS_ARE_LOCKED),
    UNDEFINED(ErrorId.UNDEFINED, "UNDEFINED"),
    /**
     * This is the fallback for ids without their own entry, such as SUPPLIER_IN_USE or
     * DB_DATA_NOT_FOUND, so their text comes from the UNKNOWN key.
     */
    UNKNOWN(ErrorId.UNKNOWN, "UNKNOWN");

    /**
     * Explicit-key form; every key passed in this enum's constants equals the constant's name, so
     * it reads the same bundle entry as the one-argument form would.
     */
    private ErrorsResources(ErrorId id, String resourceId) {
        this.id = id;
        this.resourceId = resourceId;
    }

    /**
     * name() already returns the constant's name inside the enum constructor, so the key is the
     * constant's own identifier.
     */
    private ErrorsResources(ErrorId id) {
        this.id = id;
        this.resourceId = name();
    }

    /**
     * The linked error; valueOf matches on its numeric value, not on identity.
     */
    public final ErrorId id;
    /**
     * Key looked up in the resource bundle by ErrorsFactory.getExceptionText.
     */
    public final String resourceId;
    /**
     * Lazily filled copy of values(), reused by every lookup after the first.
     */
    static ErrorsResources[] enums = null;

    /**
     * Scans in declaration order and returns the first entry whose ErrorId has the same number;
     * for example, ErrorId.PERMISSION_DENIED (1005) yields PERMISSION_DENIED, and
     * SPECIAL_WEB_SESSION_CLOSED (5), which has no entry, yields UNKNOWN.
     */
    public static ErrorsResources valueOf(ErrorId id) {
        if (enums == null) {
            enums = values();
        }
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].id.value == id.value) {
                return enums[i];
            }
        }
        // Unlike ErrorId.valueOf(int), this never returns null, so getExceptionText always has an
        // entry whose key it can read.
        return UNKNOWN;
    }

}
