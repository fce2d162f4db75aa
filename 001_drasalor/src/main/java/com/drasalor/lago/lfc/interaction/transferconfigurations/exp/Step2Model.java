/*
 * Builds the second step of the export-configuration editor on top of FromatsStepModel, adding
 * only a text label for the export-format group. Its other hooks return fixed empty results: no
 * values to write back, no validator serialization, no extended serializer and no dependent
 * submissions.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.exp;

import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FromatsStepModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.IConfigFormatContainer;
import com.drasalor.lago.resources.enums.EditExportConfigResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class Step2Model extends FromatsStepModel
{
    /**
     * Hands the locale and the format container to the parent unchanged.
     */
    Step2Model(Locale locale, IConfigFormatContainer impConfig)
    {
        super(locale, impConfig);
    }

    @Override
    protected List<IPropertyData<?>> getExtendedProperties()
    {
        // The label gets no value, only a default name taken from the parent's resource manager.
        List<IPropertyData<?>> properties = new ArrayList<>();
        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        
        IPropertyData<String> importFormatGroupLabel = factory.createTextData(ExportConfigPropertyId.ExportFormatGroupLabel);
        importFormatGroupLabel.setDefaultName(getResourceMgr().getText(EditExportConfigResId.ExportFormatGroupLabel));
        properties.add(importFormatGroupLabel);
        
        return properties;
    }

    @Override
    protected void flushExtendedDataValues()
    {
        // nothing to do here as we have no extended properties to read out
    }
    
    @Override
    protected boolean isSerializeExtendedValidator(IPropertyId id, IConstrainValidator validator)
    {
        return false;
    }

    /**
     * Returns null for every id, so no extended property here gets its own value serializer.
     */
    @Override
    protected IValueSerializer getExtendedValueSerializer(final IPropertyId id)
    {
        return null;
    }

    @Override
    protected List<IPropertyId> getExtendedPropertiesToSubmitOnChange(IPropertyId changedProperty)
    {
        return Collections.emptyList();
    }
}
