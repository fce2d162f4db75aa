/*
 * Single-bit values for a field's flag set: the low four bits say which choices are permitted, the
 * next three which are chosen.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.fields;

public enum CapableTransferFieldFlags {
    KeyAllowed(1),
    UpdateAllowed(2),
    KeyUpdateAllowed(4),
    ReverseAllowed(8),
    Key(16),
    Update(32),
    Reverse(64);

    final int value;

    private CapableTransferFieldFlags(final int value) {
        this.value = value;
    }
}
