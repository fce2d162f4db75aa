package com.drasalor.lago.model.enums;

public enum FolioFlags
{
    /**
     * Normal folios are global, so this flag is set for virtual ones
     */
    PAVFLAG_NONGLOBAL(0x80),
    ;
    public final int value;

    FolioFlags(int flags) {
        value = flags;
    }

    /**
     * Only bit 0x80 is considered. Other bits do not affect the result.
     */
    public static boolean isGlobal(int pavflgi) {
        return 0 == (pavflgi & PAVFLAG_NONGLOBAL.value);
    }
    /**
     * Clears only bit 0x80, e.g. 0x81 becomes 0x01.
     */
    public static int setGlobal (int oldPavflgi)
    {
        return (oldPavflgi & ~PAVFLAG_NONGLOBAL.value);
    }
    /**
     * Sets only bit 0x80, e.g. 0x01 becomes 0x81.
     */
    public static int removeGlobal (int oldPavflgi)
    {
        return (oldPavflgi | PAVFLAG_NONGLOBAL.value);
    }
}
