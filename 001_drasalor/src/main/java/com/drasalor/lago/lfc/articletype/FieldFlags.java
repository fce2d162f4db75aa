/*
 * Holds the fixed field flags of a property assignment as five pairs of shorts: the assignment's
 * own "pure" values, set through package-private setters, and effective values produced by
 * calculateFlags. For each of the five slots, calculateFlags uses the pure value unless it equals
 * VALUE_UNUSED, in which case it uses the matching flag of the given property type data. Callers
 * must set the pure flags before calling calculateFlags; the effective getters otherwise return
 * whatever the last calculation or clear left.
 */
package com.drasalor.lago.lfc.articletype;

import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.enums.PropFixedFieldsEnum;

/**
 * Holds the fixed field flags of a property assignment.
 */
public class FieldFlags {
    /**
     * Effective flags; these change only in calculateFlags and clear.
     */
    private short flag1 = 0;
    private short flag2 = 0;
    private short flag3 = 0;
    private short flag4 = 0;
    private short flag5 = 0;
    /**
     * The assignment's own flags; a slot holding VALUE_UNUSED means the property type's flag
     * applies.
     */
    private short pureFlag1 = 0;
    private short pureFlag2 = 0;
    private short pureFlag3 = 0;
    private short pureFlag4 = 0;
    private short pureFlag5 = 0;
    

    /**
     * Create a new object of type FieldFlags.
     */
    FieldFlags() {
    }

    /**
     * Resets all ten fields to 0, the same state a new instance starts in.
     */
    void clear() {
        flag1 = 0;
        flag2 = 0;
        flag3 = 0;
        flag4 = 0;
        flag5 = 0;
        pureFlag1 = 0;
        pureFlag2 = 0;
        pureFlag3 = 0;
        pureFlag4 = 0;
        pureFlag5 = 0;
    }

    /**
     * Calculate the flags for the given property type; unused pure flags
     * fall back to the property type's own flags.
     * 
     * @param ftyData  property type data object
     */
    final void calculateFlags(FtyData ftyData) {

        // With no property type data, the effective flags keep their previous values.
        if (ftyData == null) {
            return;
        }
        // Example: if pureFlag1 is VALUE_UNUSED and the property type's first flag is 3, flag1
        // becomes 3; if pureFlag1 holds any other value, flag1 takes that value.
        if (pureFlag1 == PropFixedFieldsEnum.VALUE_UNUSED.value) {
            flag1 = ftyData.getFtyfg1s();
        } else {
            flag1 = pureFlag1;
        }

        if (pureFlag2 == PropFixedFieldsEnum.VALUE_UNUSED.value) {
            flag2 = ftyData.getFtyfg2s();
        } else {
            flag2 = pureFlag2;
        }
        if (pureFlag3 == PropFixedFieldsEnum.VALUE_UNUSED.value) {
            flag3 = ftyData.getFtyfg3s();
        } else {
            flag3 = pureFlag3;
        }
        if (pureFlag4 == PropFixedFieldsEnum.VALUE_UNUSED.value) {
            flag4 = ftyData.getFtyfg4s();
        } else {
            flag4 = pureFlag4;
        }
        if (pureFlag5 == PropFixedFieldsEnum.VALUE_UNUSED.value) {
            flag5 = ftyData.getFtyfg5s();
        } else {
            flag5 = pureFlag5;
        }
    }

    final void setPureFlag1(short pureFlag1) {
        this.pureFlag1 = pureFlag1;
    }

    final void setPureFlag2(short pureFlag2) {
        this.pureFlag2 = pureFlag2;
    }

    final void setPureFlag3(short pureFlag3) {
        this.pureFlag3 = pureFlag3;
    }

    final void setPureFlag4(short pureFlag4) {
        this.pureFlag4 = pureFlag4;
    }

    final void setPureFlag5(short pureFlag5) {
        this.pureFlag5 = pureFlag5;
    }

    public final short getFlag1() {
        return flag1;
    }

    public final short getFlag2() {
        return flag2;
    }

    public final short getFlag3() {
        return flag3;
    }

    public final short getFlag4() {
        return flag4;
    }

    public final short getFlag5() {
        return flag5;
    }

    public final short getPureFlag1() {
        return pureFlag1;
    }

    public final short getPureFlag2() {
        return pureFlag2;
    }

    public final short getPureFlag3() {
        return pureFlag3;
    }

    public final short getPureFlag4() {
        return pureFlag4;
    }

    public final short getPureFlag5() {
        return pureFlag5;
    }
}
