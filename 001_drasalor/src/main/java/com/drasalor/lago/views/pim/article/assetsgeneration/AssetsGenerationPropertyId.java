/*
 * Defines five IPropertyId constants, each carrying a fixed string key that getPropertyId returns.
 * Every key has the form AssetsGenerationPropertyId_ followed by the constant's name.
 */
package com.drasalor.lago.views.pim.article.assetsgeneration;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum AssetsGenerationPropertyId implements IPropertyId
{
    PROMPT("AssetsGenerationPropertyId_Prompt"),
    PROMPT_VALUE("AssetsGenerationPropertyId_PromptValue"),
    ASSIGNED_ASSETS("AssetsGenerationPropertyId_AssignedAssets"),
    GENERATE("AssetsGenerationPropertyId_Generate"),
    GENERATED_ASSET("AssetsGenerationPropertyId_GeneratedAsset");

    private final String propertyId;

    private AssetsGenerationPropertyId(String propertyId)
    {
        this.propertyId = propertyId;
    }

    @Override
    public String getPropertyId()
    {
        return propertyId;
    }
}
