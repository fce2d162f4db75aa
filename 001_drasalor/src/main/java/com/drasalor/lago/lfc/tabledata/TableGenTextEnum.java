/*
 * Maps each TableGen text ID to a fixed int and back, with getEnum scanning the cached constants
 * for a matching value.
 */
package com.drasalor.lago.lfc.tabledata;

/** Übersetzungs-IDs für TableGen */
public enum TableGenTextEnum {
	/**
	 * Values are grouped by tens and are unique, so getEnum finds at most one match; gaps such as
	 * 7 or 26 have no constant.
	 */
	FLDS_PROBEZ(1), FLDS_PROPNR(2), FLDS_PRONUM(3), FLDS_PROPRS(4),
    FLDS_PROUSER(5), FLDS_PPZORDER(6),
    FLDS_ARTID(10), FLDS_ARTBEZ(11), FLDS_ARTANR(12), FLDS_ARTBNR(13),
    FLDS_ARTNUM(14), FLDS_ARTUSER(15),
    FLDS_PRSNUM(20), FLDS_PRSPRS(21), FLDS_PRSUSER(22), FLDS_PRSVK(23),
    FLDS_PRSNK(24), FLDS_PRSGRP(25),
    APFLD_MISSING(30),
    FLSL_SELPREISLAUF(40), FLSL_INTERSECTION(41), FLSL_ADDTOSECTION(42),
    FLSL_MISSFROMUNION(43);

    /** Konstruiert das Enum. */
    TableGenTextEnum(int value) { this.value = value; }

    /**
     *  Enum-Wert.
     */
    public final int value;

    /**
     *  Sucht Enum mit Wert.
     *  @param value Wert
     *  @return Enum (<code>null</code> falls nicht vorhanden)
     */
    public static TableGenTextEnum getEnum(int value)
    {
        // Caches values(), which returns a fresh array on each call.
        if (enums == null) enums = TableGenTextEnum.values();

        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == value) return enums[i];
        }

        // Reached when no constant matches, for example getEnum(7), while getEnum(21) returns
        // FLDS_PRSPRS.
        return null;
    }

    private static TableGenTextEnum[] enums = null;
}
