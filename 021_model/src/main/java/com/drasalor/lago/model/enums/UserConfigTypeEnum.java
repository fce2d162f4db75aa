/*
 * Maps the stored type strings of user config items to constants. getEnum compares the input with
 * each constant's string in turn and returns the exact match, or null.
 */
package com.drasalor.lago.model.enums;

/**
 * This enum describes the different userconfig value types a user config item
 * can have.
 * 
 * 
 */
public enum UserConfigTypeEnum
{
    /**
     * The strings differ in casing ("ruleCollection" but "userconfig"), and matching is
     * case-sensitive, so stored values must use exactly these spellings.
     */
    RULE_COLLECTION_TYPE("ruleCollection"),
    USER_CONFIG_TYPE("userconfig"),
    VIEW_CONFIG_TYPE("viewconfig"),
    DIALOG_CONFIG_TYPE("dialogConfig"),
    ASSET_HOTFOLDER_CONFIG_TYPE("assetHotfolderConfig"),
    ASSET_IMPORTDLG_CONFIG_TYPE("assetImportDlgConfig"),
    ASSET_ORDER_CONFIG_TYPE("assetOrderConfig"),
    USER_PREFS_CONFIG_TYPE("userPrefs"),
    ;

    public final String value;

    private UserConfigTypeEnum(final String value)
    {
        this.value = value;
    }

    /**
     * The branches are written out by hand, so a constant added above also needs its own branch
     * here, or getEnum returns null for its string.
     */
    public static UserConfigTypeEnum getEnum(final String value)
    {
        UserConfigTypeEnum retVal = null;
        // A null value skips every comparison and returns null, the same result as an unknown or
        // differently cased string such as "UserConfig".
        if (value != null)
        {
            if (value.equals(RULE_COLLECTION_TYPE.value))
            {
                retVal = RULE_COLLECTION_TYPE;
            }
            else if (value.equals(USER_CONFIG_TYPE.value))
            {
                retVal = USER_CONFIG_TYPE;
            }
            else if (value.equals(VIEW_CONFIG_TYPE.value))
            {
                retVal = VIEW_CONFIG_TYPE;
            }
            else if (value.equals(DIALOG_CONFIG_TYPE.value))
            {
                retVal = DIALOG_CONFIG_TYPE;
            }
            else if (value.equals(ASSET_HOTFOLDER_CONFIG_TYPE.value))
            {
                retVal = ASSET_HOTFOLDER_CONFIG_TYPE;
            }
            else if (value.equals(ASSET_IMPORTDLG_CONFIG_TYPE.value))
            {
                retVal = ASSET_IMPORTDLG_CONFIG_TYPE;
            }
            else if (value.equals(ASSET_ORDER_CONFIG_TYPE.value))
            {
                retVal = ASSET_ORDER_CONFIG_TYPE;
            }
            else if (value.equals(USER_PREFS_CONFIG_TYPE.value))
            {
                retVal = USER_PREFS_CONFIG_TYPE;
            }
        }
        return retVal;
    }

}
