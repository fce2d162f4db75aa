/*
 * Maps each searchable field to the string name it is looked up by, and getEnum turns such a
 * string back into its constant.
 */
package com.drasalor.lago.messagebus.linkmodels.v3;

public enum AssetSearchFieldEnum {

    /**
     * Each constant's string must be unique for getEnum to reach it; the ten user-field constants
     * in each group differ only by their trailing number.
     */
    ASSET_NAME("assetName"),
    ASSET_INFO("assetInfo"),
    ASSET_FILE_NAME("assetOriginalFileName"),
    ASSET_CREATED_BY("assetCreationUser"),
    ASSET_MODIFIED_BY("assetNameOfLastUser"),
    ASSET_FILE_TYPE("assetFileType"),
    ASSET_TYPE_NAME("assetTypeName"),
    ASSET_TYPE_ID("assetTypeId"),
    ASSET_CREATED_ON("assetCreationTimeStamp"),
    ASSET_CHANGED_ON("assetLastModificationTimeStamp"),
    ASSET_VALID_FROM("assetValidFrom"),
    ASSET_VALID_TO("assetValidTo"),
    ASSET_PIXEL_WIDTH("assetWidth"),
    ASSET_PIXEL_HEIGHT("assetHeight"),
    ASSET_PHYSICAL_WIDTH("assetPhysicalWidth"),
    ASSET_PHYSICAL_HEIGHT("assetPhysicalHeight"),
    ASSET_COLOR_CORRECTED("isAssetColorCorrected"),
    ASSET_LAYOUT("isAssetLayout"),
    ASSET_PLACEHOLDER("isAssetPlaceholder"),
    ASSET_LOCKED("isAssetLocked"),
    ASSET_DELETED("isAssetLogicallyDeleted"),
    ASSET_BLACK_AND_WHITE("isAssetBlackAndWhite"),
    ASSET_USED("isAssetUsed"),
    ASSET_DONT_USE("isAssetNotValid"),
    ASSET_HIDDEN("isAssetHidden"),
    ASSET_FILE_CHANGED_ON("assetFileUpdateTimeStamp"),
    ASSET_USERFIELD1("assetUserField1"),
    ASSET_USERFIELD2("assetUserField2"),
    ASSET_USERFIELD3("assetUserField3"),
    ASSET_USERFIELD4("assetUserField4"),
    ASSET_USERFIELD5("assetUserField5"),
    ASSET_USERFIELD6("assetUserField6"),
    ASSET_USERFIELD7("assetUserField7"),
    ASSET_USERFIELD8("assetUserField8"),
    ASSET_USERFIELD9("assetUserField9"),
    ASSET_USERFIELD10("assetUserField10"),
    ARTICLE_ID("articleId"),
    ARTICLE_NAME("articleName"),
    ARTICLE_NUMBER("articleNumber"),
    ARTICLE_USERFIELD1("articleUserField1"),
    ARTICLE_USERFIELD2("articleUserField2"),
    ARTICLE_USERFIELD3("articleUserField3"),
    ARTICLE_USERFIELD4("articleUserField4"),
    ARTICLE_USERFIELD5("articleUserField5"),
    ARTICLE_USERFIELD6("articleUserField6"),
    ARTICLE_USERFIELD7("articleUserField7"),
    ARTICLE_USERFIELD8("articleUserField8"),
    ARTICLE_USERFIELD9("articleUserField9"),
    ARTICLE_USERFIELD10("articleUserField10"),
    PROPERTY_TYPE_NAME("propertyTypeName"),
    PROPERTY_TYPE_ID("propertyTypeId"),
    PROJECT_TYPE_NAME("projectTypeName"),
    PROJECT_TYPE_ID("projectTypeId"),
    ARTICLE_PROPERTY_VALUE("articlePropertyValue"),

    EXIST_ASSIGNED_ARTICLES("existAssignedArticles"),

    CLUSTER("cluster");

    /**
     * Public and final, so callers read the name directly; the strings are literals, not derived
     * from any field name, so renaming a property in AssetApiModel leaves them unchanged.
     */
    public final String value;

    AssetSearchFieldEnum(String value) {
        this.value = value;
    }
    /**
     * Scans values() in declaration order and returns the first constant whose value equals the
     * argument exactly, so getEnum("assetName") gives ASSET_NAME while "AssetName" or " assetName"
     * match nothing; if two constants ever shared a value, the earlier one would win.
     */
    public static AssetSearchFieldEnum getEnum(String value){
        for(AssetSearchFieldEnum e : values()){
            if(e.value.equals(value))
                return e;
        }
        // Reached when no constant matches, including for null, since String.equals(null) is
        // false; the message then shows null inside the quotes.
        throw new IllegalArgumentException("No AssetSearchFieldEnum with value '" + value + "' found");
    }
}
