/*
 * Lists the time frames for showing jobs, each paired with a fixed int code, and maps codes back
 * to constants one at a time or as a whole array, giving null for any code that matches no
 * constant.
 */
package com.drasalor.webservices.common.lfc.transferjob;

public enum ShowJobsTimeFrameEnum {
    SHOW_THEM_ALL("SHOW_THEM_ALL", 0),
    LAST_24_HRS("LAST_24_HRS", 1),
    LAST_WEEK("LAST_WEEK", 2),
    LAST_MONTH("LAST_MONTH", 3),
    ;

    public final int value;
    public final String name;

    private ShowJobsTimeFrameEnum(String name, int value){
        this.value = value;
        this.name = name;

    }

    /**
     * Lazily filled cache of values(), set on the first getEnum call, so the array that values()
     * copies on every call is built only once.
     */
    private static ShowJobsTimeFrameEnum[] enums = null;
    /**
     *
     * @return ShowJobsTimeFrameEnum for value or null if value not found
     */
    public static ShowJobsTimeFrameEnum getEnum(int value){
        if(enums == null){
            enums = ShowJobsTimeFrameEnum.values();
        }
        for (int i = 0; i < enums.length; i++) {
            if(enums[i].value == value){
                return enums[i];
            }

        }
        return null;
    }
    public static ShowJobsTimeFrameEnum[] getEnums(int values[]){
        // The result has the same length and order as the input; an unknown code leaves null at
        // its position, so {1, 9} yields {LAST_24_HRS, null}.
        ShowJobsTimeFrameEnum retEnums[] = null;
        retEnums = new ShowJobsTimeFrameEnum[values.length];
        for (int i = 0; i < values.length; i++) {
            retEnums[i] = getEnum(values[i]);
        }
        return retEnums;
    }
}
