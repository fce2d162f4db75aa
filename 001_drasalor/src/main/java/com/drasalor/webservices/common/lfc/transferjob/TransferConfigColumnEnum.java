/*
 * Names columns of a transfer configuration by int code and maps a code back to its constant by a
 * linear search, returning null when nothing matches.
 */
package com.drasalor.webservices.common.lfc.transferjob;

public enum TransferConfigColumnEnum {
    /**
     * -1 is an ordinary code here, so getEnum(-1) returns this constant and not null.
     */
    TransferConfigNone(-1),
    TransferConfigKeyId(1),
    TransferConfigNameId(2),
    TransferConfigTypeId(3),
    ;
    public final int value;

    private TransferConfigColumnEnum(int value){
        this.value = value;
    }
    /**
     * Cache of values(), filled on the first lookup and reused afterwards.
     */
    private static TransferConfigColumnEnum enums[] = null;
    /**
     *
     * @return TransferConfigColumnEnum for value or null if value not found
     */
    public static TransferConfigColumnEnum getEnum(int value){
        if(enums == null){
            enums = TransferConfigColumnEnum.values();
        }
        for (int i = 0; i < enums.length; i++) {
            if(enums[i].value == value){
                return enums[i];
            }

        }
        return null;
    }

}
