/*
 * Rights flags of the EXTENDED_0 subset, each tying a BitNumber to a RightType and exposed through
 * IRightsFlagSubSetEnum. A flag is found by subset position plus bit. No two constants here share
 * a BitNumber, so a new constant needs an unused one, BIT_28 or above.
 */
package com.drasalor.lago.lfc.rights.model;

import static com.drasalor.lago.lfc.rights.model.IRightsFlagSubSetEnum.BitNumber.*;
import static com.drasalor.lago.lfc.rights.model.IRightsFlagSubSetEnum.RightType.*;

/**
 * Package-private, so only code in this package can name these constants directly.
 */
enum RightsFlagSubSet0Enum implements IRightsFlagSubSetEnum {

    CMKAT_DATENWWS(BIT_0),
    CMKAT_ADMIN_USER(BIT_1),
    CMKAT_ADMIN_STAMM(BIT_2),
    CMKAT_PRODUCTS1(BIT_3),
    CMKAT_PRODUCTS2(BIT_4),
    CMKAT_ARTIKEL1(BIT_5),
    CMKAT_ARTIKEL2(BIT_6),
    CMKAT_VORGABEN(BIT_7),
    /**
     * A constant given a second argument keeps that RightType; every one-argument constant falls
     * back to USER.
     */
    CMKAT_LAYOUT(BIT_8, USER_AND_STATUS),
    CMKAT_TEXTE(BIT_9, USER_AND_STATUS),
    CMKAT_BILDADMIN(BIT_10),
    CMKAT_BILDER(BIT_11),
    CMKAT_KORREKTUR(BIT_12, USER_AND_STATUS),
    CMKAT_CATALOG(BIT_13),
    CMKAT_WORKFLOW(BIT_14),
    CMKAT_DOC(BIT_15),
    CMKAT_EKFORMAT(BIT_16),
    CMKAT_LOGOS(BIT_17),
    CMKAT_NO_OBJ_SYNC(BIT_18, STATUS),
    CMKAT_ALL_DOK(BIT_19),
    CMKAT_TEXTER_LAYOUT(BIT_20, STATUS),
    CMKAT_STAELELAYOUT(BIT_21, STATUS),
    CMKAT_EXPORT(BIT_22),
    CMKAT_PAGE_IN_HANDLING(BIT_23, STATUS),
    CMKAT_ELELAYOUT(BIT_24),
    CMKAT_CORR_SUPERVISOR(BIT_25),
    CMKAT_PICTCONTENT(BIT_26, USER_AND_STATUS),
    CMKAT_QUALITY_CHECK(BIT_27, USER_AND_STATUS);

    private final IRightsFlagSubSetEnum.BitNumber bitNumber;
    private final IRightsFlagSubSetEnum.RightType type;

    RightsFlagSubSet0Enum( final BitNumber bitNumber ) {
        this( bitNumber, USER );
    }

    RightsFlagSubSet0Enum( final BitNumber bitNumber, final RightType type ) {
        this.bitNumber = bitNumber;
        this.type = type;
    }

    @Override
    public RightType getRightType() {
        return type;
    }

    @Override
    public int getBitNumber() {
        // The value is the ordinal of the stored BitNumber. Reordering this enum's constants
        // leaves it unchanged; reordering BitNumber does not.
        return bitNumber.ordinal();
    }

    @Override
    public SubSetPosition getSubSetPosition() {
        return SubSetPosition.EXTENDED_0;
    }

}
