/*
 * Ties each download kind to a short type string and finds the kind for a given string.
 */
package com.drasalor.lago.model.enums;

public enum DownloadTypesEnum {
    TRANSFER_JOB_ARCHIVE("TFJOB_ARC"),
    TRANSFER_JOB_LOG_FILE("TFJOB_LOG"),
    TRANSFER_JOB_XML_ATTACHMENT("TFJOB_XML"),
    ;
    private final String type;

    DownloadTypesEnum(String value) {
        type = value;
    }

    private static DownloadTypesEnum[] enums = null;

    public String getType() {
        return type;
    }

    /**
     * Compares with equals on the stored string, so a null or unmatched argument returns null
     * rather than throwing.
     */
    public static DownloadTypesEnum getEnum(String v) {
        if (null == enums) enums = values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].type.equals(v)) return enums[i];
        }
        return null;
    }
}
