/*
 * Translates between job status strings, the constants here and TransferServerJobStatusEnum. Each
 * constant pairs one string with one TransferServerJobStatusEnum value, and the getEnum overloads
 * look up by either one. The string lookups throw when nothing matches, while the status lookup
 * falls back to UNKNOWN.
 */
package com.drasalor.lago.link.v3.definitions.assetimport;

import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;

import java.util.stream.Stream;

public enum AssetImportJobStatusEnum {
    UNKNOWN("UNKNOWN", TransferServerJobStatusEnum.INVALID_STATUS),
    NOT_READY("NOT_READY", TransferServerJobStatusEnum.NOT_READY),
    /**
     * Here and on the next two lines the string differs from the constant name. So
     * getEnum("READY") gives OPEN and getEnum("COMPLETED") gives FINISHED, while getEnum("OPEN")
     * throws.
     */
    OPEN("READY", TransferServerJobStatusEnum.READY),
    IN_WORK("IN_WORK", TransferServerJobStatusEnum.IN_WORK),
    FINISHED("COMPLETED", TransferServerJobStatusEnum.COMPLETED),
    ERROR("FAILED", TransferServerJobStatusEnum.FAILED);

    public final String value;
    private final TransferServerJobStatusEnum tsjStatus;

    AssetImportJobStatusEnum(String value, TransferServerJobStatusEnum tsjStatus) {
        this.value = value;
        this.tsjStatus = tsjStatus;
    }

    public static AssetImportJobStatusEnum getEnum(String value) {
       for (AssetImportJobStatusEnum e : AssetImportJobStatusEnum.values()) {
           if (e.value.equals(value)) return e;
       }

       throw new IllegalArgumentException("No ResultModeEnum with value '" + value + "' found");
    }

    public static AssetImportJobStatusEnum getEnum(TransferServerJobStatusEnum value) {
        // Returns the first constant whose paired status equals the argument; a null argument
        // matches none and gives UNKNOWN.
        return Stream.of(AssetImportJobStatusEnum.values())
                .filter(e -> e.tsjStatus.equals(value))
                .findFirst()
                .orElse(AssetImportJobStatusEnum.UNKNOWN);
    }


    public static AssetImportJobStatusEnum getEnum(String value, AssetImportJobStatusEnum defaultValue) {
        return (value != null && value.length() > 0) ? getEnum(value) : defaultValue;
    }
}
