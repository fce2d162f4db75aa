/*
 * Gives each web-service error a fixed integer code and converts between constants, codes and
 * fault-code strings. getFaultCode prefixes the code with LWSError_, and parseFaultCode strips
 * that prefix and resolves the number back through valueOf(int), so the two are inverses for every
 * constant.
 */
package com.drasalor.webservices.common.errors;

import com.drasalor.common.tools.misc.NumberTools;

/**
 * Codes are grouped in ranges by area, and each must be distinct because lookups by number return
 * the first match in declaration order.
 */
public enum ErrorId {
    // Exception IDs for the SPECIAL package
    SPECIAL_DATABASE_LOGIN_FAILED(0),
    SPECIAL_WEB_SESSION_EXPIRED(1),
    SPECIAL_DATABASE_CHANGE_PASSWORD_NOT_SUPPORTED(2),
    SPECIAL_RECONNECT_NOT_POSSIBLE(3),
    SPECIAL_WEB_SESSION_DATA_NOT_FOUND(4),
    SPECIAL_WEB_SESSION_CLOSED(5),
    SPECIAL_WEB_SERVICE_UNKNOWN_SID(6),
    // Exception IDs for package USERROLES
    USERROLES_NAME_IN_USE(100),
    // Exception IDs for package PLANS
    WORKPLAN_IN_USE(101),
    TIMEPLAN_IN_USE(102),
    // Exception IDs for package JOBS
    JOBS_NO_PENDING_JOBS(200),
    // Exception IDs for package CATALOGTYPES
    CATALOGTYPES_NAME_IN_USE(300),
    // Exception IDs for package ARTICLETYPES
    ARTICLETYPES_NAME_IN_USE(400),
    ARTICLETYPES_IMPORTKEY_IN_USE(401),
    // Exception IDs for package ELEMENTTYPES
    ELEMENTTYPES_NAME_IN_USE(500),
    // Exception IDs for package PROPERTYTYPES
    PROPERTYTYPES_CATEGORY_NAME_IN_USE(600),
    PROPERTYTYPES_TYPE_NAME_IN_USE(601),
    PROPERTYTYPES_NO_MORE_PROP_TYPES_TO_CREATE(602),
    // Exception IDs for package COMMONTEXTS
    COMMONTEXTS_NAME_IN_USE(700),
    // Exception IDs for package MENUS
    MENUS_NAME_IN_USE(800),
    MENUS_ITEM_IN_USE(801),
    // Exception IDs for package CATALOGVARIANTTYPES
    CATALOGVARIANTTYPES_NAME_IN_USE(900),
    // Exception IDs for general reasons
    NAME_IN_USE(1001),
    DELETE_DENIED_DUE_PENDING_DATA(1002),
    NAME_NOT_POSSIBLE(1003),
    NOT_IMPLEMENTED_YET(1004),
    PERMISSION_DENIED(1005),
    DB_SERVER_RESOURCE_LIMIT_REACHED(1006),
    UNEXPECTED_WEBSERVICE_PARAM(1007),
    CANNOT_CREATE_TEMPDIR(1008),
    CLUSTER_OF_USER_NOT_SUFFICIENT(1020),
    REQUIRES_USER_WITH_EXACTLY_1_CLUSTER(1021),
    TEMPLATE_JOB_HAS_OPEN_JOBS(1022),
    LAST_GLOBAL_USER_ADMIN(1023),
    MEDIATYPES_NAME_IN_USE(1100),
    LINKCATEGORY_NAME_IN_USE(1200),
    VERIFICATION_CONFIG_NAME_IN_USE(1300),
    CATALOG_INAC_NOT_UNIQUE(1400),
    CATALOG_NAME_NOT_UNIQUE(1401),
    CATALOG_NAME_INVALID(1402),
    LFS_ADMIN_NO_FILETYPES_FOR_VOLUME_SPECIFIED(1500),
    LFS_ADMIN_HOUSEKEEPING_REQ_FAILED(1501),
    LFS_ADMIN_REREADMASTERDATA_REQ_FAILED(1502),
    LFS_ADMIN_VOLUME_PATH_EXISTING(1503),
    RASTERSIZE_NAME_IN_USE(1600),
    NO_AVAILABLE_VARIANTS(1650),
    RASTERCATEGORY_NAME_IN_USE(1620),
    SUPPLIER_IN_USE(1700),
    TRANSLATION_EXISTS(1800),
    DELETION_OF_PAGE_ELEMENTS_NOT_POSSIBLE(1900),
    DB_DATA_NOT_FOUND(2000),
    DOCUMENTS_ARE_LOCKED(2100),
    NUMBER_OF_CONCURRENT_SESSION_OF_SAME_USER_REACHED(2200),
    /**
     * If the number after the prefix comes back as -1 from the parse fallback, parseFaultCode
     * resolves to this constant rather than to null.
     */
    UNDEFINED(-1),
    UNKNOWN(-2);

    private ErrorId(int value) {
        this.value = value;
    }

    public final int value;
    /**
     * Lazily filled cache of values(), so later lookups scan the same array instead of copying a
     * fresh one on every call.
     */
    static ErrorId[] enums = null;
    private static final String LWSErrorPrefix = "LWSError_";

    /**
     * Linear scan over all constants that returns null, not UNDEFINED or UNKNOWN, when no constant
     * carries the number; for example, valueOf(1005) gives PERMISSION_DENIED and valueOf(3000)
     * gives null.
     */
    public static ErrorId valueOf(int value) {
        if (enums == null) {
            enums = values();
        }
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == value) {
                return enums[i];
            }
        }
        return null;
    }

    public String getFaultCode() {
        return LWSErrorPrefix+value;
    }

    /**
     * Null, or any string without the exact LWSError_ prefix, yields null; LWSError_1005 yields
     * PERMISSION_DENIED, and a numeric suffix with no matching constant also yields null.
     */
    public static ErrorId parseFaultCode(String faultCode) {
        ErrorId errorId = null;
        if ((faultCode != null) && faultCode.startsWith(LWSErrorPrefix)) {
            String faultNum = faultCode.substring(LWSErrorPrefix.length());
            errorId = ErrorId.valueOf(NumberTools.parseInt(faultNum, -1));
        }
        return errorId;
    }


}
