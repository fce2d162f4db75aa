/*
 * Defines bit flags for a field. Each constant owns one distinct power of two from 1 to 16384, so
 * any set of them packs into a single int. Flag sets are passed around as plain int values. isSet
 * tests a constant's bit, setFlag adds it and removeFlag clears it, and each returns a result
 * without keeping state. The static helpers below do the same for the first nine flags only; flags
 * from MULTIPLE_MENU_VALUES upward are handled only through the instance methods.
 */
package com.drasalor.lago.model.enums;

public enum LagoFieldFlags {

      NOTPLACEHOLDER(1)
    , CATEGORY_1(2)
    , EDITABLE(4)
    , NOTEMPTY(8)
    , RESTRICTED_UPDATE(16)
    , RESTRICTED_UPDATE2(32)
    , EXPORT_FOR_LAGO_MOBILE(64)
    , EDITABLE_IN_TRANSLATION_WORKFLOW(128)
    , TEXT_CHUNK(256)
    , MULTIPLE_MENU_VALUES(512)
    , MANUALLY_ENTERED_MENU_VALUES(1024)
    , INDEXABLE_FOR_FULL_TEXT_SEARCH(2048)
    , FULL_TEXT_ARCHIVEABLE(4096)
    , CREATE_HEAD_VARIANT_IF_DIFFERS(8192)
    , HIDE_DURING_EXPORT(16384)
    ;

    /**
     * Single-bit mask; because no two constants share a bit, combining masks with | gives the same
     * result as adding them.
     */
    public final int value;

    LagoFieldFlags(final int value) {
        this.value = value;
    }

    /**
     * True when this constant's bit is present in allflags, whatever the other bits are. Example:
     * 12 holds EDITABLE (4) and NOTEMPTY (8), so EDITABLE.isSet(12) computes 12 & 4 = 4 and
     * returns true, while NOTPLACEHOLDER.isSet(12) computes 0 and returns false.
     */
    public boolean isSet(int allflags) {
        if (0 != (allflags & value)) {
            return true;
        }
        return false;
    }

    /**
     * Clears only this bit and keeps the rest: EDITABLE.removeFlag(12) gives 12 & ~4 = 8. If the
     * bit is already clear, the input comes back unchanged.
     */
    public int removeFlag(int flags) {
        return (flags & ~value);
    }

    /**
     * Adds this bit, and setting a bit that is already set changes nothing:
     * NOTPLACEHOLDER.setFlag(8) gives 9, and NOTPLACEHOLDER.setFlag(9) also gives 9.
     */
    public int setFlag(int flags) {
        return flags | value;
    }


    /**
     * use isSet()
     */
    @Deprecated
    public static boolean isNotPlaceholder(int flags) {
        // Same test as NOTPLACEHOLDER.isSet(flags): isNotPlaceholder(9) gives true,
        // isNotPlaceholder(8) gives false.
        return (flags & NOTPLACEHOLDER.value) != 0;
    }

    /**
     * use isSet()
     */
    @Deprecated
    public static boolean isCategory_1(int flags) {
        return (flags & CATEGORY_1.value) != 0;
    }

    /**
     * use isSet()
     */
    @Deprecated
    public static boolean isEditable(int flags) {
        return (flags & EDITABLE.value) != 0;
    }

    /**
     * use isSet()
     */
    @Deprecated
    public static boolean isNotEmpty(int flags) {
        return (flags & NOTEMPTY.value) != 0;
    }

    /**
     * use isSet()
     */
    @Deprecated
    public static boolean isRestrictedUpdate(int flags) {
        return (flags & RESTRICTED_UPDATE.value) != 0;
    }

    /**
     * use isSet()
     */
    @Deprecated
    public static boolean isRestrictedUpdate2(int flags) {
        return (flags & RESTRICTED_UPDATE2.value) != 0;
    }

    /**
     * use isSet()
     */
    @Deprecated
    public static boolean isExportForMobile(int flags) {
        return (flags & EXPORT_FOR_LAGO_MOBILE.value) != 0;
    }

    /**
     * use isSet()
     */
    @Deprecated
    public static boolean isEditableInTranslationWorkflow(int flags) {
        return (flags & EDITABLE_IN_TRANSLATION_WORKFLOW.value) != 0;
    }

    /**
     * use isSet()
     */
    @Deprecated
    public static boolean isTextChunk(int flags) {
        return (flags & TEXT_CHUNK.value) != 0;
    }

    /**
     * use setFlag()
     */
    @Deprecated
    public static int setNotPlaceholder(int flags) {
        // The compound |= changes only the local parameter, because Java passes the int by value;
        // the caller's variable is untouched, so the flag takes effect only if the returned value
        // is stored.
        return (flags |= NOTPLACEHOLDER.value);
    }

    /**
     * use setFlag()
     */
    @Deprecated
    public static int setCategory_1(int flags) {
        return (flags |= CATEGORY_1.value);
    }

    /**
     * use setFlag()
     */
    @Deprecated
    public static int setEditable(int flags) {
        return (flags |= EDITABLE.value);
    }

    /**
     * use setFlag()
     */
    @Deprecated
    public static int setNotEmpty(int flags) {
        return (flags |= NOTEMPTY.value);
    }

    /**
     * use setFlag()
     */
    @Deprecated
    public static int setRestrictedUpdate(int flags) {
        return (flags |= RESTRICTED_UPDATE.value);
    }

    /**
     * use setFlag()
     */
    @Deprecated
    public static int setRestrictedUpdate2(int flags) {
        return (flags |= RESTRICTED_UPDATE2.value);
    }

    /**
     * use setFlag()
     */
    @Deprecated
    public static int setExportForLagoMobile(int flags) {
        return (flags |= EXPORT_FOR_LAGO_MOBILE.value);
    }

    /**
     * use setFlag()
     */
    @Deprecated
    public static int setEditableInTranslationWorkflow(int flags) {
        return (flags |= EDITABLE_IN_TRANSLATION_WORKFLOW.value);
    }

    /**
     * use setFlag()
     */
    @Deprecated
    public static int setTextChunk(int flags) {
        return (flags |= TEXT_CHUNK.value);
    }

    /**
     * use removeFlag()
     */
    @Deprecated
    public static int removeNotPlaceholder(int flags) {
        // Same mask arithmetic as removeFlag: removeNotPlaceholder(9) gives 8.
        return flags & ~NOTPLACEHOLDER.value;
    }

    /**
     * use removeFlag()
     */
    @Deprecated
    public static int removeCategory_1(int flags) {
        return flags & ~CATEGORY_1.value;
    }

    /**
     * use removeFlag()
     */
    @Deprecated
    public static int removeEditable(int flags) {
        return flags & ~EDITABLE.value;
    }

    /**
     * use removeFlag()
     */
    @Deprecated
    public static int removeNotEmpty(int flags) {
        return flags & ~NOTEMPTY.value;
    }

    /**
     * use removeFlag()
     */
    @Deprecated
    public static int removeRestrictedUpdate(int flags) {
        return flags & ~RESTRICTED_UPDATE.value;
    }

    /**
     * use removeFlag()
     */
    @Deprecated
    public static int removeRestrictedUpdate2(int flags) {
        return flags & ~RESTRICTED_UPDATE2.value;
    }

    /**
     * use removeFlag()
     */
    @Deprecated
    public static int removeExportForLagoMobile(int flags) {
        return flags & ~EXPORT_FOR_LAGO_MOBILE.value;
    }

    /**
     * use removeFlag()
     */
    @Deprecated
    public static int removeEditableInTranslationWorkflow(int flags) {
        return flags & ~EDITABLE_IN_TRANSLATION_WORKFLOW.value;
    }

    /**
     * use removeFlag()
     */
    @Deprecated
    public static int removeTextChunk(int flags) {
        return flags & ~TEXT_CHUNK.value;
    }

}
