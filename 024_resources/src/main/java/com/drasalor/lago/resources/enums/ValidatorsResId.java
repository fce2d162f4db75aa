/*
 * Holds validator message keys for block 321 (0x0141). getId puts each constant's CMText number
 * into the low 16 bits of its result and the block number into the high 16 bits.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 321, path = "/com/drasalor/lago/resources/xml/ValidatorsRes.xml")
public enum ValidatorsResId implements BlockTextId {

    /**
     * Numbering starts at 6 and skips 11 to 18. Because keys come from the annotation,
     * MandatoryMessage is 0x01410006 even though it is the first constant.
     */
    @CMText(id = 6) MandatoryMessage,
    @CMText(id = 7) DateBeforeFirstValidDate,
    @CMText(id = 8) DayOfWeekNotAllowed,
    @CMText(id = 9) DayIsAFreeDay,
    @CMText(id = 10) DateNotAllowed,

    @CMText(id = 19) ValidatorWrongDateValue,
    @CMText(id = 20) ValidatorWrongDateValueDay,
    @CMText(id = 21) ValidatorWrongDateValueMonth,
    @CMText(id = 22) ValidatorWrongDateValueMonth3,
    @CMText(id = 23) ValidatorWrongDateValueYear,
    @CMText(id = 24) ValidatorWrongDateTimeValue,
    /**
     * ValidatorToolong and ValidatorWrongNumericValue share names with constants in UtilsResId,
     * but the different block half keeps the two sets of keys apart.
     */
    @CMText(id = 25) ValidatorToolong,
    @CMText(id = 26) ValidatorWrongNumericValue,

    @CMText(id = 27) ValidatorNumericValueTooSmall,
    @CMText(id = 28) ValidatorNumericValueTooBig,
    @CMText(id = 29) ValidatorNumericValueNotInRange,

    @CMText(id = 30) ValidatorNameAlreadyUsed,
    @CMText(id = 31) ValidatorCharacterNotAllowed,
    @CMText(id = 32) ValidatorValueNotAllowed,

    @CMText(id = 33) ValidatorNotALocale,

    @CMText(id = 34) ElementLinksMustHaveProjectScope,

    @CMText(id = 35) ScriptSyntaxError,

    @CMText(id = 36) ValidatorTooshort,

    @CMText(id = 37) FromDateBeforeToDate,

    @CMText(id = 38) NotAShort_Positive,
    @CMText(id = 39) NotAShort_Negative,
    ;

    static {
        CMResourceMgr.getInstance().init(ValidatorsResId.class);
    }

    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (final NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // NotAShort_Negative (39 = 0x27) gives 0x01410027, which is 321 * 65536 + 39 = 21037095.
        return 0x0141 << 16 | lo & 0xffff;
    }
}
