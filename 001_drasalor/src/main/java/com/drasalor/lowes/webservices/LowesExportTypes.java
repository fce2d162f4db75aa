package com.drasalor.lowes.webservices;

/**
 * Defines the available export file types.
 */
public enum LowesExportTypes {
    EVU,
    UPD,
    EXP,
    INV
}
