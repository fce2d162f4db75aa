/*
 * Names a field's key or update choice as one constant whose value is the matching
 * CapableTransferFieldFlags bits, and maps a flag bit set back to one of these constants.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.fields;

import com.drasalor.common.tools.misc.FlagTools;

public enum CapableTransferFieldFlagEnum {
    None(0), Key(CapableTransferFieldFlags.Key.value), Update(CapableTransferFieldFlags.Update.value),
    KeyUpdate(CapableTransferFieldFlags.Key.value | CapableTransferFieldFlags.Update.value), Reverse(CapableTransferFieldFlags.Reverse.value);

    public final int value;

    private CapableTransferFieldFlagEnum(final int value) {
        this.value = value;
    }

    /**
     * Key and Update are tested together first, so both bits give KeyUpdate; Reverse is never
     * returned, and the Allowed bits are not checked.
     */
    public static CapableTransferFieldFlagEnum valueOf(final int flags) {
        if ((FlagTools.isFlag(flags, CapableTransferFieldFlags.Key.value)) && (FlagTools.isFlag(flags, CapableTransferFieldFlags.Update.value))) {
            return KeyUpdate;
        } else if (FlagTools.isFlag(flags, CapableTransferFieldFlags.Key.value)) {
            return Key;
        } else if (FlagTools.isFlag(flags, CapableTransferFieldFlags.Update.value)) {
            return Update;
        } else {
            return None;
        }
    }
}
