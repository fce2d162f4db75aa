/*
 * Rights flags of the EXTENDED_1 subset, built the same way as the other subset enums. Each
 * constant carries one BitNumber and one RightType. getSubSetPosition reports EXTENDED_1, which
 * keeps these bits apart from equal bit numbers in the other subsets. Within this enum no two
 * constants share a BitNumber.
 */
package com.drasalor.lago.lfc.rights.model;

import static com.drasalor.lago.lfc.rights.model.IRightsFlagSubSetEnum.BitNumber.*;
import static com.drasalor.lago.lfc.rights.model.IRightsFlagSubSetEnum.RightType.*;

enum RightsFlagSubSet1Enum implements IRightsFlagSubSetEnum {

    CMKAT_EXND_IMG_IMPORT(BIT_0),
    CMKAT_EXND_IMG_EXPORT(BIT_1),
    CMKAT_EXND_IMG_DELETION(BIT_2),
    /**
     * DEACTIVATED is one more RightType, set on three constants here: this one and the two at
     * BIT_9 and BIT_10.
     */
    CMKAT_EXND_EDIT_PREVIEWS(BIT_3, DEACTIVATED),
    CMKAT_EXND_EDIT_IMGDATA_PRIV(BIT_4),
    CMKAT_EXND_BULK_IMGIMPORT(BIT_5),
    CMKAT_EXND_COPY_IMG(BIT_6),
    CMKAT_EXND_PROT_IMGTYPES(BIT_7),
    CMKAT_EXND_IMG_UPDATE(BIT_8),
    CMKAT_EXND_TESTAUSSEND(BIT_9, DEACTIVATED),
    CMKAT_EXND_HAUPTAUSSEND(BIT_10, DEACTIVATED),
    CMKAT_EXND_LASTCHANGES(BIT_11, USER_AND_STATUS),
    CMKAT_EXND_WORKFLOW_PRIV(BIT_12),
    CMKAT_EXND_OPEN_CORRECTION_DOC(BIT_13, USER_AND_STATUS),
    CMKAT_EXND_CONFIGURE_REPORTS(BIT_14),
    /**
     * The bit numbers jump from BIT_14 to BIT_17, so declaration order does not track bit order.
     */
    CMKAT_EXND_RAWPROOF(BIT_17, USER_AND_STATUS),
    CMKAT_EXND_IMG_ORDER(BIT_18),
    CMKAT_EXND_CREATECERTDOC(BIT_19, STATUS),
    CMKAT_EXND_LOCKARTANDELE(BIT_20, STATUS),
    CMKAT_EXND_IMG_ASSIGNMENTS(BIT_21),
    CMKAT_EXND_LAYOUT_PLANNING(BIT_22, USER_AND_STATUS),
    CMKAT_EXND_MOVE_TO_NEXT_STATUS(BIT_23, STATUS),
    CMKAT_EXND_EDIT_INTERNET_TEXT(BIT_24, USER_AND_STATUS),
    CMKAT_EXND_EDIT_INTERNET_IMG(BIT_25, USER_AND_STATUS),
    CMKAT_EXND_EDIT_SHOPSTRUCTURE(BIT_26),
    CMKAT_EXND_EDIT_SHOPASSIGNMENTS(BIT_27),
    CMKAT_EXND_SEE_ALL_JOBS(BIT_28),
    CMKAT_EXND_EDIT_ALL_JOBS(BIT_29),
    CMKAT_EXND_DOWNLOAD_ORIG_IMGS(BIT_30),
    CMKAT_EXND_INDEX_ADMIN(BIT_31);

    private final IRightsFlagSubSetEnum.BitNumber bitNumber;
    private final IRightsFlagSubSetEnum.RightType type;

    /**
     * Defaults the RightType to USER by delegating to the two-argument constructor, so both fields
     * are always set.
     */
    RightsFlagSubSet1Enum( final BitNumber bitNumber ) {
        this( bitNumber, USER );
    }

    RightsFlagSubSet1Enum( final BitNumber bitNumber, final RightType type ) {
        this.bitNumber = bitNumber;
        this.type = type;
    }

    @Override
    public RightType getRightType() {
        return type;
    }

    @Override
    public int getBitNumber() {
        // Returns the BitNumber ordinal rather than this constant's own ordinal, so the gap in
        // declaration order does not shift any bit.
        return bitNumber.ordinal();
    }

    @Override
    public SubSetPosition getSubSetPosition() {
        // A fixed value for every constant, which ties the whole enum to one subset.
        return SubSetPosition.EXTENDED_1;
    }

}
