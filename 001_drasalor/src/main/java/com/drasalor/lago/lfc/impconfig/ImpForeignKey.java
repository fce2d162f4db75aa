/*
 * Describes one foreign key of the import configuration: its kind from ImpForeignKeyEnum, a
 * default key value, the zero-based index of the input field that supplies the key, and the
 * database column used to look it up. The constructor normalises these values. A key read from a
 * field (index 0 or more) carries default key 0 and a non-empty column name. A key without a field
 * (negative index) keeps its default and the column as passed. The two static maps give column
 * names per kind; document and project variants of a kind share names, and only the sixteen
 * IMPFOREIGN_ kinds are mapped.
 */
package com.drasalor.lago.lfc.impconfig;

public class ImpForeignKey
{
    private ImpForeignKeyEnum foreignKey;
    
    private int defKey;
    
    private int fieldIdx;

    private String dbField;
    
    /**
     * Definition eines Remote-Keys.
     * 
     * @param foreignKey Art des Remote-Keys
     * @param defKey Default-Wert des Keys (wird bei gültigem Feld-Index auf 0 gesetzt)
     * @param fieldIdx Index des Key-Feldes (negativ, wenn kein Feld verwendet wird)
     * @param dbField (optionales) Key-Feld in der Datenbank-Tabelle (bei gültigem Feld-Index sonst ein Default)
     */
    public ImpForeignKey(ImpForeignKeyEnum foreignKey,int defKey,int fieldIdx,String dbField)
    {
        if (foreignKey == null) throw new IllegalArgumentException("foreignKey must not be null");
        // A non-negative index means the key comes from the input, so the default is dropped. new
        // ImpForeignKey(IMPFOREIGN_ETYKEY, 5, 2, null) stores defKey 0 and dbField "etybezc"; with
        // index -1 it keeps 5 and null.
        if (fieldIdx >= 0)
        {
            defKey = 0;
            if ((dbField == null) || dbField.isEmpty()) dbField = getDefDBField(foreignKey);
            if (dbField == null) throw new IllegalArgumentException("dbField must not be empty");
        }
        this.foreignKey = foreignKey;
        this.defKey = defKey;
        this.fieldIdx = fieldIdx;
        this.dbField = dbField;
    }

    /**
     * Returns the default lookup column for a kind. Every IMPDEFAULT_ or IMPFIXED_ constant
     * reaches the default branch and throws IllegalArgumentException, and a null argument fails in
     * the switch with NullPointerException.
     */
    public static String getDefDBField(ImpForeignKeyEnum foreignKey)
    {
        String ret = null;
        switch (foreignKey)
        {
        case IMPFOREIGN_ETYKEY:
            ret = "etybezc";
            break;
        case IMPFOREIGN_ATYKEY:
            ret = "atybezc";
            break;
        case IMPFOREIGN_VGBKEY:
            ret = "vgbbezc";
            break;
        case IMPFOREIGN_DOKABPKEY:
        case IMPFOREIGN_PROABPKEY:
            ret = "abpbezc";
            break;
        case IMPFOREIGN_DOKZPLKEY:
        case IMPFOREIGN_PROZPLKEY:
            ret = "zplbezc";
            break;
        case IMPFOREIGN_STRKEY:
            ret = "strbezc";
            break;
        case IMPFOREIGN_SAIKEY:
            ret = "saibezc";
            break;
        case IMPFOREIGN_RAFKEY:
            ret = "rafbezc";
            break;
        case IMPFOREIGN_KYPKEY:
            ret = "kypbezc";
            break;
        case IMPFOREIGN_DOKSTAKEY:
        case IMPFOREIGN_PROSTAKEY:
            ret = "stabezc";
            break;
        case IMPFOREIGN_CLTKEY:
            ret = "cltbezc";
            break;
        case IMPFOREIGN_LANKEY:
            ret = "lanbezc";
            break;
        case IMPFOREIGN_KATKAVKEY:
            ret = "kvtbezc";
            break;
        default:
            throw new IllegalArgumentException("Unknown ImpForeignKeyEnum");
        }
        return ret;
    }
    
    /**
     * Returns the key column for a kind, using the same grouping as getDefDBField and failing the
     * same way for unmapped or null kinds.
     */
    public static String getDBKeyName(ImpForeignKeyEnum foreignKey)
    {
        String ret = null;
        switch (foreignKey)
        {
        case IMPFOREIGN_ETYKEY:
            ret = "etykeyi";
            break;
        case IMPFOREIGN_ATYKEY:
            ret = "atykeyi";
            break;
        case IMPFOREIGN_VGBKEY:
            ret = "vgbkeyi";
            break;
        case IMPFOREIGN_DOKABPKEY:
        case IMPFOREIGN_PROABPKEY:
            ret = "abpkeyi";
            break;
        case IMPFOREIGN_DOKZPLKEY:
        case IMPFOREIGN_PROZPLKEY:
            ret = "zplkeyi";
            break;
        case IMPFOREIGN_STRKEY:
            ret = "strkeyi";
            break;
        case IMPFOREIGN_SAIKEY:
            ret = "saikeyi";
            break;
        case IMPFOREIGN_RAFKEY:
            ret = "rafkeyi";
            break;
        case IMPFOREIGN_KYPKEY:
            ret = "kypkeyi";
            break;
        case IMPFOREIGN_DOKSTAKEY:
        case IMPFOREIGN_PROSTAKEY:
            ret = "stakeys";
            break;
        case IMPFOREIGN_CLTKEY:
            ret = "cltkeyi";
            break;
        case IMPFOREIGN_LANKEY:
            ret = "lankeyi";
            break;
        case IMPFOREIGN_KATKAVKEY:
            ret = "kvtkeyi";
            break;
        default:
            throw new IllegalArgumentException("Unknown ImpForeignKeyEnum");
        }
        return ret;
    }
    
    public ImpForeignKeyEnum getForeignKey()
    {
        return foreignKey;
    }

    /**
     * Zero whenever the key is read from an input field, since the constructor clears it then.
     */
    public int getDefKey()
    {
        return defKey;
    }

    public int getFieldIdx()
    {
        return fieldIdx;
    }
    
    public String getDBField()
    {
        return dbField;
    }
}
