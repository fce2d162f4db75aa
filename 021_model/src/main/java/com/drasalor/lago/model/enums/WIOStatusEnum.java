package com.drasalor.lago.model.enums;

/**
 * This enum describes a list of WIO status values
 * 
 * This class ist responsabel for converting inter-application integers into programming language enums
 * 
 */
public enum WIOStatusEnum
{
    /**
     * Codes 0 to 4 are the stored status values. Each must stay unique, because getEnum returns
     * the first matching constant.
     */
    WIOStateCreated((short) 0x0000L)          // WIO created 
    ,WIOStateCompleted((short) 0x0001L)       // WIO finished ok
    ,WIOStateCanceled((short) 0x0002L)        // WIO was canceled 
    ,WIOStateError((short) 0x0003L)           // WIO finished but error occured
    ,WIOStateIncomplete((short) 0x0004L);     // WIO finished but one or more resulting files may be missing
    
    public final short value;

    static WIOStatusEnum[] enums = null;

    /**
     * Initializing enum value stuff
     * 
     * @param value
     */
    private WIOStatusEnum(final short value)
    {
        this.value = value;
    }
    
    
    /**
     * Caches values() to avoid a copy per call. Any code outside 0 to 4 returns null.
     */
    public static WIOStatusEnum getEnum(final short value) {
        if (null == enums) {
           enums = WIOStatusEnum.values();
        }
        for (int enumCounter = 0; enumCounter < enums.length; enumCounter++) {
           if (enums[enumCounter].value == value) {
              return enums[enumCounter];
           }
        }
        return null;
     }
    
}
