/*
 * Lists the database update steps in order, tying each to a LagoDbVersionEnum number and to the
 * script file names for Oracle and for PostgreSQL. A caller finds a step with getByVersion, which
 * matches on the integer version, then gets the file for its vendor through getName. Some steps
 * carry the initial flag through the four-argument constructor; the rest use the three-argument
 * one, which passes false.
 */
package com.drasalor.lago.dbupdater.data;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.lago.model.datasets.LagoDbVersionEnum;

/**
 * Enums with LAGO db updates numbers
 * 
 * <b>Always increase db version when an new script is added!</b>
 */
public enum LagoDbUpdateEnum {

    /**
     * Up to LAGO_6_3_1 each script name carries the next patch number: this step, keyed to version
     * 6.1.0, names oaend6_1_1.sql and paend6_1_1.sql, and LAGO_6_3_1 names the 6_3_2 files.
     */
    LAGO_6_1_0(LagoDbVersionEnum.LAGO_6_1_0, "oaend6_1_1.sql", "paend6_1_1.sql"),

    LAGO_6_1_1(LagoDbVersionEnum.LAGO_6_1_1, "oaend6_1_2.sql", "paend6_1_2.sql"),

    LAGO_6_1_2(LagoDbVersionEnum.LAGO_6_1_2, "oaend6_1_3.sql", "paend6_1_3.sql"),

    LAGO_6_1_3(LagoDbVersionEnum.LAGO_6_1_3, "oaend6_1_4.sql", "paend6_1_4.sql"),

    LAGO_6_1_4(LagoDbVersionEnum.LAGO_6_1_4, "oaend6_1_5.sql", "paend6_1_5.sql"),

    LAGO_6_1_5(LagoDbVersionEnum.LAGO_6_1_5, "oaend6_1_6.sql", "paend6_1_6.sql"),

    LAGO_6_1_6(LagoDbVersionEnum.LAGO_6_1_6, "oaend6_1_7.sql", "paend6_1_7.sql"),

    LAGO_6_1_7(LagoDbVersionEnum.LAGO_6_1_7, "oaend6_1_8.sql", "paend6_1_8.sql"),

    LAGO_6_1_8(LagoDbVersionEnum.LAGO_6_1_8, "oaend6_1_9.sql", "paend6_1_9.sql"),

    LAGO_6_2_0(LagoDbVersionEnum.LAGO_6_2_0, "oaend6_2_1.sql", "paend6_2_1.sql"),

    LAGO_6_2_1(LagoDbVersionEnum.LAGO_6_2_1, "oaend6_2_2.sql", "paend6_2_2.sql"),

    LAGO_6_3_0(LagoDbVersionEnum.LAGO_6_3_0, "oaend6_3_1.sql", "paend6_3_1.sql"),

    LAGO_6_3_1(LagoDbVersionEnum.LAGO_6_3_1, "oaend6_3_2.sql", "paend6_3_2.sql"),

    /**
     * From here through LAGO_6_4_6 the constant name is one patch above the version it is keyed
     * to, while the file names follow the constant name: LAGO_6_4_1 takes the value of
     * LagoDbVersionEnum.LAGO_6_4_0 and names the 6_4_1 files. There is no LAGO_6_4_0 constant.
     */
    LAGO_6_4_1(LagoDbVersionEnum.LAGO_6_4_0, "oaend6_4_1.sql", "paend6_4_1.sql"),

    LAGO_6_4_2(LagoDbVersionEnum.LAGO_6_4_1, "oaend6_4_2.sql", "paend6_4_2.sql"),

    LAGO_6_4_3(LagoDbVersionEnum.LAGO_6_4_2, "oaend6_4_3.sql", "paend6_4_3.sql"),

    LAGO_6_4_4(LagoDbVersionEnum.LAGO_6_4_3, "oaend6_4_4.sql", "paend6_4_4.sql"),

    LAGO_6_4_5(LagoDbVersionEnum.LAGO_6_4_4, "oaend6_4_5.sql", "paend6_4_5.sql"),

    LAGO_6_4_6(LagoDbVersionEnum.LAGO_6_4_5, "oaend6_4_6.sql", "paend6_4_6.sql"),

    /**
     * From LAGO_6_5_0 on, the constant name, the version it is keyed to and both file names carry
     * the same numbers.
     */
    LAGO_6_5_0(LagoDbVersionEnum.LAGO_6_5_0, "oaend6_5_0.sql", "paend6_5_0.sql"),

    LAGO_6_5_1(LagoDbVersionEnum.LAGO_6_5_1, "oaend6_5_1.sql", "paend6_5_1.sql"),

    LAGO_6_5_2(LagoDbVersionEnum.LAGO_6_5_2, "oaend6_5_2.sql", "paend6_5_2.sql"),

    LAGO_6_5_3(LagoDbVersionEnum.LAGO_6_5_3, "oaend6_5_3.sql", "paend6_5_3.sql"),

    LAGO_6_5_4(LagoDbVersionEnum.LAGO_6_5_4, "oaend6_5_4.sql", "paend6_5_4.sql"),

    LAGO_6_6_0(LagoDbVersionEnum.LAGO_6_6_0, "oaend6_6_0.sql", "paend6_6_0.sql"),

    LAGO_6_6_1(LagoDbVersionEnum.LAGO_6_6_1, "oaend6_6_1.sql", "paend6_6_1.sql"),

    LAGO_6_6_2(LagoDbVersionEnum.LAGO_6_6_2, "oaend6_6_2.sql", "paend6_6_2.sql"),

    LAGO_6_6_3(LagoDbVersionEnum.LAGO_6_6_3, "oaend6_6_3.sql", "paend6_6_3.sql"),

    LAGO_6_6_4(LagoDbVersionEnum.LAGO_6_6_4, "oaend6_6_4.sql", "paend6_6_4.sql"),

    LAGO_6_6_5(LagoDbVersionEnum.LAGO_6_6_5, "oaend6_6_5.sql", "paend6_6_5.sql"),

    LAGO_6_6_6(LagoDbVersionEnum.LAGO_6_6_6, "oaend6_6_6.sql", "paend6_6_6.sql"),

    /**
     * The first step passing true for initial; the same holds for LAGO_6_8_0, LAGO_6_9_0,
     * LAGO_6_10_0, LAGO_6_11_0, LAGO_6_12_0 and LAGO_6_13_0, seven steps in all, each the .0 of
     * its minor series.
     */
    LAGO_6_7_0(LagoDbVersionEnum.LAGO_6_7_0, "oaend6_7_0.sql", "paend6_7_0.sql", true),

    LAGO_6_7_1(LagoDbVersionEnum.LAGO_6_7_1, "oaend6_7_1.sql", "paend6_7_1.sql"),

    LAGO_6_7_2(LagoDbVersionEnum.LAGO_6_7_2, "oaend6_7_2.sql", "paend6_7_2.sql"),

    LAGO_6_7_3(LagoDbVersionEnum.LAGO_6_7_3, "oaend6_7_3.sql", "paend6_7_3.sql"),

    LAGO_6_7_4(LagoDbVersionEnum.LAGO_6_7_4, "oaend6_7_4.sql", "paend6_7_4.sql"),

    LAGO_6_7_5(LagoDbVersionEnum.LAGO_6_7_5, "oaend6_7_5.sql", "paend6_7_5.sql"),

    LAGO_6_7_6(LagoDbVersionEnum.LAGO_6_7_6, "oaend6_7_6.sql", "paend6_7_6.sql"),

    LAGO_6_7_7(LagoDbVersionEnum.LAGO_6_7_7, "oaend6_7_7.sql", "paend6_7_7.sql"),

    LAGO_6_7_8(LagoDbVersionEnum.LAGO_6_7_8, "oaend6_7_8.sql", "paend6_7_8.sql"),

    LAGO_6_7_9(LagoDbVersionEnum.LAGO_6_7_9, "oaend6_7_9.sql", "paend6_7_9.sql"),

    LAGO_6_7_10(LagoDbVersionEnum.LAGO_6_7_10, "oaend6_7_10.sql", "paend6_7_10.sql"),

    LAGO_6_7_11(LagoDbVersionEnum.LAGO_6_7_11, "oaend6_7_11.sql", "paend6_7_11.sql"),

    LAGO_6_8_0(LagoDbVersionEnum.LAGO_6_8_0, "oaend6_8_0.sql", "paend6_8_0.sql", true),

    LAGO_6_8_1(LagoDbVersionEnum.LAGO_6_8_1, "oaend6_8_1.sql", "paend6_8_1.sql"),

    LAGO_6_8_2(LagoDbVersionEnum.LAGO_6_8_2, "oaend6_8_2.sql", "paend6_8_2.sql"),

    LAGO_6_9_0(LagoDbVersionEnum.LAGO_6_9_0, "oaend6_9_0.sql", "paend6_9_0.sql", true),

    LAGO_6_9_1(LagoDbVersionEnum.LAGO_6_9_1, "oaend6_9_1.sql", "paend6_9_1.sql"),

    LAGO_6_9_2(LagoDbVersionEnum.LAGO_6_9_2, "oaend6_9_2.sql", "paend6_9_2.sql"),

    LAGO_6_9_3(LagoDbVersionEnum.LAGO_6_9_3, "oaend6_9_3.sql", "paend6_9_3.sql"),

    LAGO_6_9_4(LagoDbVersionEnum.LAGO_6_9_4, "oaend6_9_4.sql", "paend6_9_4.sql"),

    LAGO_6_10_0(LagoDbVersionEnum.LAGO_6_10_0, "oaend6_10_0.sql", "paend6_10_0.sql", true),

    LAGO_6_10_1(LagoDbVersionEnum.LAGO_6_10_1, "oaend6_10_1.sql", "paend6_10_1.sql"),

    LAGO_6_10_2(LagoDbVersionEnum.LAGO_6_10_2, "oaend6_10_2.sql", "paend6_10_2.sql"),

    LAGO_6_11_0(LagoDbVersionEnum.LAGO_6_11_0, "oaend6_11_0.sql", "paend6_11_0.sql", true),

    LAGO_6_11_1(LagoDbVersionEnum.LAGO_6_11_1, "oaend6_11_1.sql", "paend6_11_1.sql"),

    LAGO_6_11_2(LagoDbVersionEnum.LAGO_6_11_2, "oaend6_11_2.sql", "paend6_11_2.sql"),

    LAGO_6_11_3(LagoDbVersionEnum.LAGO_6_11_3, "oaend6_11_3.sql", "paend6_11_3.sql"),

    LAGO_6_11_4(LagoDbVersionEnum.LAGO_6_11_4, "oaend6_11_4.sql", "paend6_11_4.sql"),

    LAGO_6_11_5(LagoDbVersionEnum.LAGO_6_11_5, "oaend6_11_5.sql", "paend6_11_5.sql"),

    LAGO_6_11_6(LagoDbVersionEnum.LAGO_6_11_6, "oaend6_11_6.sql", "paend6_11_6.sql"),

    LAGO_6_11_7(LagoDbVersionEnum.LAGO_6_11_7, "oaend6_11_7.sql", "paend6_11_7.sql"),

    LAGO_6_12_0(LagoDbVersionEnum.LAGO_6_12_0, "oaend6_12_0.sql", "paend6_12_0.sql", true),

    LAGO_6_12_1(LagoDbVersionEnum.LAGO_6_12_1, "oaend6_12_1.sql", "paend6_12_1.sql"),

    LAGO_6_12_2(LagoDbVersionEnum.LAGO_6_12_2, "oaend6_12_2.sql", "paend6_12_2.sql"),

    LAGO_6_12_3(LagoDbVersionEnum.LAGO_6_12_3, "oaend6_12_3.sql", "paend6_12_3.sql"),

    LAGO_6_12_4(LagoDbVersionEnum.LAGO_6_12_4, "oaend6_12_4.sql", "paend6_12_4.sql"),

    LAGO_6_13_0(LagoDbVersionEnum.LAGO_6_13_0, "oaend6_13_0.sql", "paend6_13_0.sql", true),

    LAGO_6_13_1(LagoDbVersionEnum.LAGO_6_13_1, "oaend6_13_1.sql", "paend6_13_1.sql"),

    /**
     * The semicolon ends the constants; a new step goes after this one with its own
     * LagoDbVersionEnum entry, as the class comment demands, so that getByVersion can reach it.
     */
    LAGO_6_13_2(LagoDbVersionEnum.LAGO_6_13_2, "oaend6_13_2.sql", "paend6_13_2.sql");

    /**
     * Copied from LagoDbVersionEnum.value in the constructor; getByVersion compares this int, not
     * enum identity.
     */
    public final int     value;

    /**
     * Script file name for Oracle, returned by getName for DbVendor.ORACLE.
     */
    public final String  oraName;

    /**
     * Script file name for PostgreSQL, returned by getName for any other vendor.
     */
    public final String  pgsName;

    /**
     * True only for the seven steps built with the four-argument constructor.
     */
    public final boolean initial;

    private LagoDbUpdateEnum(LagoDbVersionEnum value, final String oraName, final String pgsName) {
        this(value, oraName, pgsName, false);
    }

    private LagoDbUpdateEnum(LagoDbVersionEnum value, final String oraName, final String pgsName, boolean initial) {
        this.value = value.value;
        this.oraName = oraName;
        this.pgsName = pgsName;
        this.initial = initial;
    }

    /**
     * Any vendor other than ORACLE, null included, gets the PostgreSQL name; for example
     * LAGO_6_13_2 gives oaend6_13_2.sql for ORACLE and paend6_13_2.sql otherwise.
     */
    public String getName(DbVendor vendor) {
        return vendor == DbVendor.ORACLE ? oraName : pgsName;
    }

    /**
     * Scans the constants in declaration order and returns the first whose value equals
     * version.value, or null when version is null or nothing matches. Because of the shifted keys
     * above, LagoDbVersionEnum.LAGO_6_4_0 is matched by the constant built from it, LAGO_6_4_1.
     */
    public static LagoDbUpdateEnum getByVersion(LagoDbVersionEnum version) {
        if (version == null) {
            return null;
        }
        for (LagoDbUpdateEnum update : LagoDbUpdateEnum.values()) {
            if (update.value == version.value) {
                return update;
            }
        }

        return null;
    }

}
