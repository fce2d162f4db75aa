/*
 * Names the keys of the proof plugin payload and the separators used to build it. Each constant
 * carries the exact text written to the payload, and valueOfStr maps that text back to the
 * constant. Outer entries use '&' and '=', while the nested LFS and geometry lists use ';'.
 */
package com.drasalor.lago.lfc.proof;

public enum EProofPluginParamEnum {
    VERSION("version"), DBSERVER("dbserver"), DBNAME("dbname"), DBUSR("dbusr"), DBPASS("dbpass"), DBTYPE("dbtype"), USR("usr"), PASS("pass"), LINKSERVER("linkserver"), KDCKEY("kdckey"), SDSKEY("sdskey"), FIRSTPAGE("firstpage"),
    LFS("LFS"),
    VGB("VGB"),
    SQUINCH_ENABLED("SQUINCH_ENABLED");

    private static EProofPluginParamEnum[] valuesArr = null;

    public static String PARAMSEPARATOR = String.valueOf('&');
    public static String PARAMASSIGN = String.valueOf('=');

    public static final String LFSPARAMSEPARATOR = String.valueOf(';');
    public static final String LFSPARAMASSIGN = String.valueOf('=');

    public static final String VGBSEPARATOR = LFSPARAMSEPARATOR;

    /**
     * Text written to the payload; for most constants it differs from name(), e.g. DBUSR is
     * "dbusr".
     */
    public final String value;

    private EProofPluginParamEnum(final String value) {
        this.value = value;
    }

    /**
     * Matches on value, not name, with a case-sensitive linear scan. "dbusr" gives DBUSR, while
     * "DBUSR" or null throws IllegalArgumentException. The values() array is cached on the first
     * call.
     */
    public static EProofPluginParamEnum valueOfStr(String value) {
        if (valuesArr == null) {
            valuesArr = EProofPluginParamEnum.values();
        }
        EProofPluginParamEnum enumValue = null;
        for (int i = 0, length = valuesArr.length; i < length; i++) {
            if (valuesArr[i].value.equals(value)) {
                enumValue = valuesArr[i];
                break;
            }
        }

        if (enumValue == null) {
            throw new IllegalArgumentException("Undefined EProofPluginParamEnum value: " + value);
        }

        return enumValue;
    }

}
