/*
 * Kinds of foreign and default keys in the import configuration, each carrying a short code that
 * getEnum maps back to its constant. Codes 1 to 16 are the IMPFOREIGN_ kinds, 50 and 51 the
 * IMPDEFAULT_ kinds, and 100 and 101 the IMPFIXED_ kinds.
 */
package com.drasalor.lago.lfc.impconfig;

/**
 * Mögliche Remote-Keys bei der Import-Konfiguration.
 */
public enum ImpForeignKeyEnum
{
    IMPFOREIGN_ETYKEY((short)1),
    IMPFOREIGN_ATYKEY((short)2),
    IMPFOREIGN_VGBKEY((short)3),
    IMPFOREIGN_DOKABPKEY((short)4),
    IMPFOREIGN_DOKZPLKEY((short)5),
    IMPFOREIGN_DOKSTAKEY((short)6),
    IMPFOREIGN_STRKEY((short)7),
    IMPFOREIGN_SAIKEY((short)8),
    IMPFOREIGN_RAFKEY((short)9),
    IMPFOREIGN_KYPKEY((short)10),
    IMPFOREIGN_CLTKEY((short)11),
    IMPFOREIGN_PROABPKEY((short)12),
    IMPFOREIGN_PROZPLKEY((short)13),
    IMPFOREIGN_PROSTAKEY((short)14),
    IMPFOREIGN_LANKEY((short)15),
    IMPFOREIGN_KATKAVKEY((short)16),
    IMPDEFAULT_DOKAGRKEY((short)50),
    IMPDEFAULT_PROAGRKEY((short)51),
    IMPFIXED_KATKEY((short)100),
    IMPFIXED_KVTKEY((short)101);

    public final short value;
    
    ImpForeignKeyEnum(short value)
    {
        this.value = value;
    }

    private static ImpForeignKeyEnum[] enums = null;

    /**
     * Searches the cached values() array linearly; a code with no constant, such as 17, returns
     * null.
     */
    public static ImpForeignKeyEnum getEnum(short value)
    {
        if (null == enums)
        {
            enums = values();
        }
        for (int i = 0; i < enums.length; i++)
        {
            if (enums[i].value == value)
            {
                return enums[i];
            }
        }
        return null;
    }

}
