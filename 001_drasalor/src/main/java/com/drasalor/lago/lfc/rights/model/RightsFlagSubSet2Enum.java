/*
 * Rights flags of the EXTENDED_2 subset, one constant per BitNumber from BIT_0 to BIT_31 in
 * declaration order. Each pairs that bit with a RightType, and USER is used when none is given.
 * Callers read a flag's place through getSubSetPosition and getBitNumber, and its kind through
 * getRightType. The subset has no free BitNumber left, so a new flag of this kind cannot be added
 * here without reusing a bit.
 */
package com.drasalor.lago.lfc.rights.model;

import static com.drasalor.lago.lfc.rights.model.IRightsFlagSubSetEnum.BitNumber.*;
import static com.drasalor.lago.lfc.rights.model.IRightsFlagSubSetEnum.RightType.*;

enum RightsFlagSubSet2Enum implements IRightsFlagSubSetEnum {

    /**
     * STATUS and USER_AND_STATUS are set explicitly. Constants written with only a BitNumber, such
     * as BIT_2, get USER.
     */
    CMKAT_EXND2_ELE_IMPORT_LOCK(BIT_0, STATUS),
    CMKAT_EXND2_SQUARE_ANALYSIS(BIT_1, STATUS),
    CMKAT_EXND2_MANAGE_MENU_DETAILS(BIT_2),
    CMKAT_EXND2_FORBID_IMAGECHANGES(BIT_3, STATUS),
    CMKAT_EXND2_SEE_ALL_IMAGES(BIT_4),
    CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS(BIT_5),
    CMKAT_EXND2_ACKNOWLEDGE_CHANGES(BIT_6, STATUS),
    CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE(BIT_7, STATUS),
    CMKAT_EXND2_NO_PLACEHOLDER_UPDATE(BIT_8, STATUS),
    CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE2(BIT_9, STATUS),
    CMKAT_EXND2_EDIT_VARIANTTYPES(BIT_10),
    CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS(BIT_11, STATUS),
    CMKAT_EXND2_STADURA_ISPURECALENDAYS(BIT_12, STATUS),
    CMKAT_EXND2_DOC_EDITUSERFIELDS1(BIT_13),
    CMKAT_EXND2_DOC_EDITUSERFIELDS2(BIT_14),
    CMKAT_EXND2_DOC_DELETE(BIT_15),
    CMKAT_EXND2_ELE_DELETE(BIT_16, USER_AND_STATUS),
    CMKAT_EXND2_ART_DELETE(BIT_17, USER_AND_STATUS),
    CMKAT_EXND2_EDIT_KOM_CORRECTION(BIT_18, USER_AND_STATUS),
    CMKAT_EXND2_ALL_DOK_IN_CATALOGS_NOT_INWORK(BIT_19),
    CMKAT_EXND2_CAT_DELETE(BIT_20),
    CMKAT_EXND2_EXPORT_LAYOUT_DOCUMENT(BIT_21, STATUS),
    CMKAT_EXND2_PREVENT_IMAGE_UPDATE_IN_DOC(BIT_22, STATUS),
    CMKAT_EXND2_APPROVED_FOR_EXPORT(BIT_23, STATUS),
    CMKAT_EXND2_EDIT_MEDIA_HIERARCHY(BIT_24),
    CMKAT_EXND2_COMPRESSDOC_EVENT(BIT_25, STATUS),
    CMKAT_EXND2_CONFIGURE_VIEW_ADMIN(BIT_26),
    CMKAT_EXND2_KAV_DELETE(BIT_27),
    CMKAT_EXND2_EDITMASTERDATA(BIT_28),
    CMKAT_EXND2_SUBMIT_WOBLESSJOB(BIT_29),
    CMKAT_EXND2_EXPORT_MEDIA_STRUCTURE(BIT_30, STATUS),
    CMKAT_EXND2_OPEN_SECTION_DOCUMENT(BIT_31, STATUS);

    private final IRightsFlagSubSetEnum.BitNumber bitNumber;
    private final IRightsFlagSubSetEnum.RightType type;

    /**
     * Delegates with USER, so the one-argument form never leaves type unset.
     */
    RightsFlagSubSet2Enum( final BitNumber bitNumber ) {
        this( bitNumber, USER );
    }

    RightsFlagSubSet2Enum( final BitNumber bitNumber, final RightType type ) {
        this.bitNumber = bitNumber;
        this.type = type;
    }

    @Override
    public RightType getRightType() {
        return type;
    }

    @Override
    public int getBitNumber() {
        // This value comes from the BitNumber field. Declaration order of these constants matches
        // bit order here, but nothing in the code relies on that.
        return bitNumber.ordinal();
    }

    @Override
    public SubSetPosition getSubSetPosition() {
        // EXTENDED_2 is returned for every constant, so a bit number alone is ambiguous across the
        // four subset enums.
        return SubSetPosition.EXTENDED_2;
    }

}
