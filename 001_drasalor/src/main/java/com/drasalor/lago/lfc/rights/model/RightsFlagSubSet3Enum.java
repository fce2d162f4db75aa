/*
 * Rights flags of the EXTENDED_3 subset, mapping each of BIT_0 to BIT_31 to exactly one constant
 * with its RightType. The class follows the same pattern as the other subset enums: two final
 * fields set once in the constructor, and three accessors that read them or return the fixed
 * subset position. All 32 BitNumbers are taken, so this subset is full.
 */
package com.drasalor.lago.lfc.rights.model;

import static com.drasalor.lago.lfc.rights.model.IRightsFlagSubSetEnum.BitNumber.*;
import static com.drasalor.lago.lfc.rights.model.IRightsFlagSubSetEnum.RightType.*;

enum RightsFlagSubSet3Enum implements IRightsFlagSubSetEnum {

    /**
     * This one-argument constant, like every other here, gets the RightType USER from the
     * delegating constructor.
     */
    CMKAT_EXND3_SUBMIT_WOBFULLJOB(BIT_0),
    CMKAT_EXND3_IMPORT_ADMIN(BIT_1),
    CMKAT_EXND3_ELE_DELETE_LOGIC(BIT_2, USER_AND_STATUS),
    CMKAT_EXND3_ART_DELETE_LOGIC(BIT_3, USER_AND_STATUS),
    CMKAT_EXND3_IMAGE_KEYWORDS(BIT_4),
    CMKAT_EXND3_CHECK_4_DELAY(BIT_5, STATUS),
    CMKAT_EXND3_ADMINISTRATE_DICTIONARIES(BIT_6),
    CMKAT_EXND3_PRICE1(BIT_7),
    CMKAT_EXND3_PRICE2(BIT_8),
    CMKAT_EXND3_ARTICLE_PROPERTY1(BIT_9),
    CMKAT_EXND3_ARTICLE_PROPERTY2(BIT_10),
    CMKAT_EXND3_ASSET_HIERARCHY_ASSIGNMENT(BIT_11),
    CMKAT_EXND3_APPLY_PLACEMENT_RULES_ON_OPEN(BIT_12, STATUS),
    CMKAT_EXND3_ADJUST_ELEMENT_PAGE_RANGE(BIT_13, STATUS),
    CMKAT_EXND3_COMPRESSDOC_ON_SAVE(BIT_14, STATUS),
    CMKAT_EXND3_PLH_LIMUPD_DEL_MISSING(BIT_15, STATUS),
    CMKAT_EXND3_MARK_ELEMENTS_LAYOUT_SAVED(BIT_16, STATUS),
    CMKAT_EXND3_PROJECT_IMPORT_LOCK(BIT_17, STATUS),
    CMKAT_EXND3_BROWSE_ARCHIVED_PROJECTS(BIT_18),
    CMKAT_EXND3_PROMO_SEND_PROJECT(BIT_19, STATUS),
    CMKAT_EXND3_CREATE_SHOPSTRUCTURE(BIT_20),
    CMKAT_EXND3_DELETE_SHOPSTRUCTURE(BIT_21),
    CMKAT_EXND3_CREATE_PLANNING_EPROOF(BIT_22, STATUS),
    CMKAT_EXND3_CREATE_PLANNING_CREATECERTDOC(BIT_23, STATUS),
    CMKAT_EXND3_MAINTENANCE_READ(BIT_24),
    CMKAT_EXND3_MAINTENANCE_MODIFY(BIT_25),
    CMKAT_EXND3_MAINTENANCE_UPLOAD(BIT_26),
    CMKAT_EXND3_HISTORY_VIEW(BIT_27),
    CMKAT_EXND3_AUTOMATIC_ADVANCE(BIT_28, STATUS),
    CMKAT_EXND3_CREATE_ARCHIVE_PDF(BIT_29, STATUS),
    CMKAT_EXND3_HISTORY_CHECK(BIT_30),
    CMKAT_EXND3_SKIP_STATUS(BIT_31);

    private final IRightsFlagSubSetEnum.BitNumber bitNumber;
    private final IRightsFlagSubSetEnum.RightType type;

    /**
     * Passes USER on to the two-argument constructor, which is the only place the fields are
     * assigned.
     */
    RightsFlagSubSet3Enum( final BitNumber bitNumber ) {
        this( bitNumber, USER );
    }

    RightsFlagSubSet3Enum( final BitNumber bitNumber, final RightType type ) {
        this.bitNumber = bitNumber;
        this.type = type;
    }

    @Override
    public RightType getRightType() {
        return type;
    }

    @Override
    public int getBitNumber() {
        // Returns the ordinal of the BitNumber, so BIT_31 on SKIP_STATUS yields whatever position
        // BIT_31 holds in that enum.
        return bitNumber.ordinal();
    }

    @Override
    public SubSetPosition getSubSetPosition() {
        // This is the same for all constants. Together with getBitNumber it locates a flag
        // uniquely, because bits within this enum never repeat.
        return SubSetPosition.EXTENDED_3;
    }

}
