/*
 * Lists the property ids of the export-configuration editor and maps id strings back to constants.
 * Each constant is bound to a string id equal to its own constant name. The step models build
 * their property data from these constants. getEnum turns an id string back into the matching
 * constant. The lookup map behind getEnum is built on the first call and reused after that.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.exp;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

import java.util.HashMap;
import java.util.Map;

/**
 * Property ids for editing export configurations.
 *
 */
public enum ExportConfigPropertyId implements IPropertyId
{
    //Step 1
    EnhanceLogFileCheckbox("EnhanceLogFileCheckbox"),
    SuppressWarningsCheckbox("SuppressWarningsCheckbox"),
    LogAdditionalInfoCheckbox("LogAdditionalInfoCheckbox"),

    ExcelFormatTemplateLink("ExcelFormatTemplateLink"),
    ExcelFormatGroupLabel("ExcelFormatGroupLabel"),
    ExcelFormatCheckbox("ExcelFormatCheckbox"),
    ExcelFormatTemplateUploadLinkButton("ExcelFormatTemplateUploadLinkButton"),
    ExcelFormatTemplateDownloadLinkLabel("ExcelFormatTemplateDownloadLinkLabel"),

    //Step 2
    ExportFormatGroupLabel("ExportFormatGroupLabel"),

    ProjectGroupLabel("ProjectGroupLabel"),
    
    ProjectPopup("ProjectPopup"),
    SearchFolderPopup("SearchFolderPopup"),
    ProjectVariantPopup("ProjectVariantPopup"),
    
    ExportAllProjectsInProductionCheckbox("ExportAllProjectsInProductionCheckbox"),
    
    ExportProjectGroupCheckbox("ExportProjectGroupCheckbox"),
    ExportProjectGroupPopup("ExportProjectGroupPopup"),
    
    ExportAllProjectVariantsCheckbox("ExportAllProjectVariantsCheckbox"),
    
    MaterializeVariantAssignmentsCheckbox("MaterializeVariantAssignmentsCheckbox"),

    CreateOneFilePerProjectCheckbox("CreateOneFilePerProjectCheckbox"),
    CreateOneFilePerVariantCheckbox("CreateOneFilePerVariantCheckbox"),
    CompressVariantsExportCheckbox("CompressVariantsExportCheckbox"),
    ExportDefaultFolio("ExportDefaultFolio"),
    VariantFromWOBCheckbox("VariantFromWOBCheckbox"),

    ArticleGroupLabel("ArticleGroupLabel"),
    ExportAssetFilesCheckbox("ExportAssetFilesCheckbox"),
    ONE_ART_PROPERTY_PER_CELL_CB("ONE_ART_PROPERTY_PER_CELL_CB"),

    ElementGroupLabel("ElementGroupLabel"),
    
    ExportPageElementsCheckbox("ExportPageElementsCheckbox"),
    
    IgnoreElementsAssignedToGroupCheckbox("IgnoreElementsAssignedToGroupCheckbox"),
    
    ONE_ELEMENT_PROPERTY_PER_CELL_CB("ONE_ELEMENT_PROPERTY_PER_CELL_CB"),
    ALLOW_INCOMPLETE_ELE_ART_RELATIONS_CB("ALLOW_INCOMPLETE_ELE_ART_RELATIONS_CB"),

    ComponentGroupLabel("ComponentGroupLabel"),

    ExportTextComponentsCheckbox("ExportTextComponentsCheckbox"),
    
    ExportLogoComponentsCheckbox("ExportLogoComponentsCheckbox"),
    
    ExportElementDescriptionsCheckbox("ExportElementDescriptionsCheckbox"),
    
    ExportPlaceholdersCheckbox("ExportPlaceholdersCheckbox"),
    
    ExportComponentContentCheckbox("ExportComponentContentCheckbox"),

    TextEndMarkEditor("TextEndMarkEditor"),

    PriceGroupLabel("PriceGroupLabel"),

    ExportEmptyPricesAsZeroCheckbox("ExportEmptyPricesAsZeroCheckbox");

    /**
     * The string returned by getPropertyId, which is also the key of this constant in the lookup
     * map.
     */
    private final String propId;

    /**
     * Stays null until the first getEnum call fills it, and nothing here clears it afterwards.
     */
    private static Map<String, ExportConfigPropertyId> valueMap = null;
    
    private ExportConfigPropertyId(String id)
    {
        propId = id;
    }
    
    @Override
    public String getPropertyId()
    {
        return propId;
    }
    
    /**
     * Returns the constant whose propId equals the given value, so "ProjectPopup" gives
     * ProjectPopup. Any string that matches no propId gives null, because HashMap.get returns null
     * for a missing key.
     */
    public static ExportConfigPropertyId getEnum(String value)
    {
        // Builds the map lazily, so later calls skip the loop over all constants and go straight
        // to the map lookup.
        if(valueMap == null)
        {
            valueMap = getValuesMap();
        }
        ExportConfigPropertyId enumValue = valueMap.get(value);
        
        return enumValue;
    }
    
    /**
     * Builds a new map from every constant in declaration order. If two constants shared a propId
     * the later one would replace the earlier, but each id string listed in this enum is distinct.
     */
    private static Map<String, ExportConfigPropertyId> getValuesMap()
    {
        // lookup map from property id string to enum value
        Map<String, ExportConfigPropertyId> map = new HashMap<>();
        ExportConfigPropertyId[] valueArr = ExportConfigPropertyId.values();
        for (ExportConfigPropertyId id : valueArr)
        {
            map.put(id.propId, id);
        }
        return map;
    }
}
