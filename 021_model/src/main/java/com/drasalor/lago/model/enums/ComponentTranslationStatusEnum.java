/*
 * Maps the four translation states of a component onto flag values taken from ComponentFlagsEnum,
 * and resolves a stored flag value back to its state.
 */
package com.drasalor.lago.model.enums;

public enum ComponentTranslationStatusEnum {
    NoTranslation(ComponentFlagsEnum.KOMFLAG_TRANS_NO.value),
    Marked(ComponentFlagsEnum.KOMFLAG_TRANS_MARKED.value),
    InTranslation(ComponentFlagsEnum.KOMFLAG_TRANS_INWORK.value),
    Translated(ComponentFlagsEnum.KOMFLAG_TRANS_READY.value)
    ;

    public final int value;
    ComponentTranslationStatusEnum(int v) { value = v;}
    static ComponentTranslationStatusEnum[] enums = null;

    /**
     * Exact match only: v must equal one constant's value, otherwise null is returned, so a flags
     * word carrying other bits must be narrowed first.
     */
    public static ComponentTranslationStatusEnum getEnum(int v) {
        // values() builds a new array on each call, so the copy made on the first lookup is kept
        // and reused.
        if (null == enums) enums = values();
        for (
                ComponentTranslationStatusEnum item : enums) {
            if (item.value == v) return item;
        }
        return null;
    }

    public static final int translationMask = ComponentFlagsEnum.KOMFLAG_TRANS_MASK.value;
}
