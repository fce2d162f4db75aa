package com.drasalor.maintenance.service.props;

public enum PropFileIdEnum {

    LAGO_APPLICATIONS("LAGO_APPLICATIONS"),
    WEB_SERVICES("WEB_SERVICES"),
    WEB("WEB"),
    REMOTE_DB("REMOTE_DB"),
    LMB("LMB") ;

    /**
     * Content of this enumerated type
     * for fast access on multiple calls.
     */
    static private PropFileIdEnum[] enums = null;

    /**
     * Enum ctor.
     */
    private PropFileIdEnum(final String val) {
        this.value = val;
    }

    /**
     * Enum value
     */
    public final String value;


    /**
     * Find enumerate matching value.
     * @param value value to find
     * @return Matching enumerate or null.
     */
    static public PropFileIdEnum getEnum(String value) {
        if (enums == null)
            enums = PropFileIdEnum.values();
        for (int i = 0; i < enums.length; ++i) {
            if (enums[i].value.equals(value))
                return enums[i];
        }
        // Returns null when nothing matches, including a null value, since equals(null) is false.
        return null;
    }

}
