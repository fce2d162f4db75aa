/*
 * Lists the texts used by general utilities, such as Acrobat runner messages, field type names,
 * operator names and a long series of error types, and gives each an int key in block 266
 * (0x010a). Numbers run without gaps from 1 to 69, so each constant's key is the block value in
 * the upper 16 bits plus its ordinal plus one.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * getId hard-codes 0x010a, which is 266, and the two must stay equal for keys to carry this
 * block's number.
 */
@CMResource(id = 266, path = "/com/drasalor/lago/resources/xml/UtilsRes.xml")
public enum UtilsResId implements BlockTextId {

    @CMText(id = 1) AcrobatRunnerDocument,
    @CMText(id = 2) AcrobatRunnerApplication,
    @CMText(id = 3) AcrobatRunnerNotFound,
    @CMText(id = 4) AcrobatRunnerMsgExecError,
    @CMText(id = 5) AcrobatRunnerMsgCreateDirError,
    @CMText(id = 6) AcrobatRunnerMsgPpfError,
    @CMText(id = 7) AcrobatRunnerMsgLfsError,
    @CMText(id = 8) AcrobatRunnerMsgLfsClientError,
    @CMText(id = 9) AcrobatRunnerMsgMissingParams,
    @CMText(id = 10) AcrobatRunnerMsgLfsUrlMissing,
    @CMText(id = 11) AcrobatRunnerMsgLfsUserMissing,
    @CMText(id = 12) AcrobatRunnerMsgLfsCacheMissing,
    @CMText(id = 13) AcrobatRunnerMsgAcrobatPathMissing,
    @CMText(id = 14) AcrobatRunnerMsgConfigMissing,
    @CMText(id = 15) FieldTypePropertyOptions_Char,
    @CMText(id = 16) FieldTypePropertyOptions_Date,
    @CMText(id = 17) FieldTypePropertyOptions_DateTime,
    @CMText(id = 18) FieldTypePropertyOptions_Float,
    @CMText(id = 19) FieldTypePropertyOptions_Integer,
    @CMText(id = 20) FieldTypePropertyOptions_Menu,
    @CMText(id = 21) FieldTypePropertyOptions_Money,
    @CMText(id = 22) FieldTypePropertyOptions_Unused,

    /**
     * ValidatorToolong and ValidatorWrongNumericValue also exist in ValidatorsResId, numbered 25
     * and 26. Here they are 23 and 24 in block 266, so keys such as 0x010a0017 and 0x01410019 stay
     * distinct.
     */
    @CMText(id = 23) ValidatorToolong,
    @CMText(id = 24) ValidatorWrongNumericValue,

    @CMText(id = 25) Create,
    @CMText(id = 26) Edit,
    @CMText(id = 27) Delete,

    @CMText(id = 28) ERRORTYPE_APPLY_ELELAYOUT_NO_LAYOUT_ASSIGNED,
    @CMText(id = 29) ERRORTYPE_APPLY_ELELAYOUT_ELEMENT_NOT_PLACED,
    @CMText(id = 30) ERRORTYPE_CATEGORY_NOT_FOUND,
    @CMText(id = 31) ERRORTYPE_COMPONENT_TEMPLATE_NOT_FOUND,
    @CMText(id = 32) ERRORTYPE_XTLAY_DONTMATCH,
    @CMText(id = 33) ERRORTYPE_ELEMENT_NOT_FOUND,
    @CMText(id = 34) ERRORTYPE_DOCUMENT_NOT_FOUND,
    @CMText(id = 35) ERRORTYPE_TEMPLATEDOCUMENT_NOT_FOUND,
    @CMText(id = 36) ERRORTYPE_APPLY_ELELAYOUT_INTERNAL_ERROR,
    @CMText(id = 37) ERRORTYPE_VERSION_CONFLICT,
    @CMText(id = 38) ERRORTYPE_APPLY_PAGELAYOUT_INTERNAL_ERROR,

    @CMText(id = 39) ERRORTYPE_CMSDATA_COLMISS,
    @CMText(id = 40) ERRORTYPE_JCPCMS_PROTOERR,
    @CMText(id = 41) ERRORTYPE_JCPCMS_HEADERERR,
    @CMText(id = 42) ERRORTYPE_JCPCMS_ERRRETURN,
    @CMText(id = 43) ERRORTYPE_JCPCMS_ERRRESULT,
    @CMText(id = 44) ERRORTYPE_JCPCMS_LINETOLONG,
    @CMText(id = 45) ERRORTYPE_JCPCMS_NOTLOGGEDIN,
    @CMText(id = 46) ERRORTYPE_JCPCMS_INPUTERR,
    @CMText(id = 47) ERRORTYPE_JCPCMS_CFG_MISSING,
    @CMText(id = 48) ERRORTYPE_JCPCMS_MEDIAINVAL,
    @CMText(id = 49) ERRORTYPE_JCPCMS_NOTEMPPAGES,
    @CMText(id = 50) ERRORTYPE_JCPCMS_SOCKET_ERR,

    @CMText(id = 51) ERRORTYPE_JCP_DOC_CATALOGS_DIFFER,
    @CMText(id = 52) ERRORTYPE_JCP_TEMPPAGE_NOT_UNIQ,
    @CMText(id = 53) ERRORTYPE_JCP_TEMPPAGE_INV_FORMAT,
    @CMText(id = 54) ERRORTYPE_JCP_TEMPPAGE_NOT_FOUND,
    @CMText(id = 55) ERRORTYPE_JCP_ASSIGN_ARTTOTEMP_EXIST_ELE,

    @CMText(id = 56) ERRORTYPE_JCP_ART_IMPORT_CFG_MISSING,
    @CMText(id = 57) ERRORTYPE_JCP_ART_IMPORT_INV_CFG,

    /**
     * The blank-line grouping is only visual. Each key depends on the annotated number alone, so
     * moving a constant keeps its key, while changing its number changes the key.
     */
    @CMText(id = 58) OperatorEnum_bgeginsWith,
    @CMText(id = 59) OperatorEnum_contains,
    @CMText(id = 60) OperatorEnum_endsWith,
    @CMText(id = 61) OperatorEnum_equals,
    @CMText(id = 62) OperatorEnum_greater,
    @CMText(id = 63) OperatorEnum_smaller,

    @CMText(id = 64) ERRORTYPE_JCP_PE_XML_PARSE_ERR,
    @CMText(id = 65) ERRORTYPE_JCP_PE_JMS_ERR,
    @CMText(id = 66) ERRORTYPE_JCP_PE_NOT_CONNECTED,
    @CMText(id = 67) ERRORTYPE_JCP_PE_MISSING_PARAMS,
    @CMText(id = 68) ERRORTYPE_JCP_PE_MISSING_MEDIA_DATES,
    /**
     * 69 is the highest number, giving the key 0x010a0045.
     */
    @CMText(id = 69) ValidatorWrongMoneyValue;

    static {
        // Runs once at class initialization, after all 69 constants are built, because enum
        // constants are initialized before other static code.
        CMResourceMgr.getInstance().init(UtilsResId.class);
    }

    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (final NoSuchFieldException | SecurityException e) {
            // A lookup failure is only logged, and the method still returns a key, with text
            // number 0.
            Logger.APPLICATION.log(e);
        }
        // For AcrobatRunnerDocument (1) the key is 0x010a0001, that is 266 * 65536 + 1 = 17432577.
        return 0x010a << 16 | lo & 0xffff;
    }
}
