/*
 * Builds the first step of the export-configuration editor from the standard export config. It
 * turns the config's three log flags into checkbox property data and, when the Excel-format
 * feature is visible, adds an Excel group with a template link. getExtendedProperties reads the
 * current values out of the config, and flushExtendedDataValues writes the edited values back into
 * that same config object. The properties must therefore exist before a flush. The constructor
 * hands all its arguments to the parent step model, and the parent's fields resourceMgr,
 * exportConfig, clientPlatform and client are what this class reads.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.exp;

import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.lago.lfc.export.standard.config2.StandardExportConfig2;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigFileStepModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.resources.enums.EditExportConfigResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The part of the model handling the "step 1" related data and business logic.
 *
 */
final class Step1Model extends ExportConfigFileStepModel
{
    /**
     * Passes every argument to the parent unchanged. The config comes back through the
     * exportConfig field, which is cast to StandardExportConfig2 wherever this class reads or
     * writes it.
     */
    Step1Model(Locale locale, ITransferConfigDataAcc dataProvider, StandardExportConfig2 exportConfig, OS clientPlatform, String lfsExternalUrl, LFSClient client)
    {
        super(locale, dataProvider, exportConfig, clientPlatform, lfsExternalUrl, client);
    }

    @Override
    protected List<IPropertyData<?>> getExtendedProperties()
    {
        // Properties are added in a fixed order: enhance log, suppress warnings and log additional
        // info first, then the optional Excel group.
        final List<IPropertyData<?>> properties = new ArrayList<>();
        IPropertyDataFactory factory = IF.getPropertyDataFactory();

        IPropertyData<Boolean> enhanceLogFileCheckbox = factory.createBooleanData(ExportConfigPropertyId.EnhanceLogFileCheckbox);
        enhanceLogFileCheckbox.setDefaultName(resourceMgr.getText(EditExportConfigResId.EnhanceLogFileCheckbox));
        // Each checkbox starts from the matching flag of the config, so a config where isAppendLog
        // is true gives a checked enhance-log box.
        enhanceLogFileCheckbox.setValue(((StandardExportConfig2) exportConfig).isAppendLog());
        properties.add(enhanceLogFileCheckbox);

        IPropertyData<Boolean> suppressWarningsCheckbox = factory.createBooleanData(ExportConfigPropertyId.SuppressWarningsCheckbox);
        suppressWarningsCheckbox.setDefaultName(resourceMgr.getText(EditExportConfigResId.SuppressWarningsCheckbox));
        suppressWarningsCheckbox.setValue(((StandardExportConfig2) exportConfig).isIgnoreWarnings());
        properties.add(suppressWarningsCheckbox);

        IPropertyData<Boolean> logAdditionalInfoCheckbox = factory.createBooleanData(ExportConfigPropertyId.LogAdditionalInfoCheckbox);
        logAdditionalInfoCheckbox.setDefaultName(resourceMgr.getText(EditExportConfigResId.LogAdditionalInfoCheckbox));
        logAdditionalInfoCheckbox.setValue(((StandardExportConfig2) exportConfig).isLogInfo());
        properties.add(logAdditionalInfoCheckbox);

        // The flush method repeats this feature check, so the Excel checkbox is only read back
        // when it was created here.
        if(LagoFeature.STANDARD_EXPORT_EXCEL_FORMAT.isVisible()) {
            //Add Excel format elements only if the feature is visible
            addExcelFormatGroup(properties, factory);
        }

        return properties;
    }

    /**
     * Appends five entries: the group label, the Excel checkbox, the template link, the upload
     * button and the download label. Only the checkbox takes its value from the config, and the
     * others carry display text as their default name.
     */
    private void addExcelFormatGroup(List<IPropertyData<?>> properties, IPropertyDataFactory factory) {
        IPropertyData<String> excelFormatGroupLabel = factory.createTextData(ExportConfigPropertyId.ExcelFormatGroupLabel);
        excelFormatGroupLabel.setDefaultName(resourceMgr.getText(EditExportConfigResId.ExcelFormatGroupLabel));
        properties.add(excelFormatGroupLabel);

        IPropertyData<Boolean> excelFormatCheckbox = factory.createBooleanData(ExportConfigPropertyId.ExcelFormatCheckbox);
        excelFormatCheckbox.setDefaultName(resourceMgr.getText(EditExportConfigResId.ExcelFormatCheckbox));
        excelFormatCheckbox.setValue(((StandardExportConfig2) exportConfig).isInExcelFormat());
        properties.add(excelFormatCheckbox);

        IPropertyData<String> excelFormatLink = factory.createTextData(ExportConfigPropertyId.ExcelFormatTemplateLink);
        int untKey = ((StandardExportConfig2) exportConfig).getUntData().getUntkeyi();
        // When the key is zero the link property gets no default name. Otherwise its default name
        // is the download URL built from the key, the client platform and the client, not a
        // resource text.
        if (untKey != 0)
        {
            StandardExportConfig2 exportConfig =(StandardExportConfig2) this.exportConfig;
            String href = StandardExportConfig2.getTemplateDownloadUrl(untKey, clientPlatform, client);
            excelFormatLink.setDefaultName(href);
        }
        properties.add(excelFormatLink);

        IPropertyData<String> excelFormatUploadLinkButton = factory.createTextData(ExportConfigPropertyId.ExcelFormatTemplateUploadLinkButton);
        excelFormatUploadLinkButton.setDefaultName(resourceMgr.getText(EditExportConfigResId.ExcelFormatTemplateUploadLinkButton));
        properties.add(excelFormatUploadLinkButton);

        IPropertyData<String> excelFormatTemplateDownloadLink = factory.createTextData(ExportConfigPropertyId.ExcelFormatTemplateDownloadLinkLabel);
        excelFormatTemplateDownloadLink.setDefaultName(resourceMgr.getText(EditExportConfigResId.ExcelFormatTemplateDownloadLinkLabel));
        properties.add(excelFormatTemplateDownloadLink);
    }

    /**
     * No extended property of this step asks for its validator to be serialized.
     */
    @Override
    protected boolean isSerializeExtendedValidator(IPropertyId id, IConstrainValidator validator)
    {
        return false;
    }

    /**
     * Returns null for every id, so this step supplies no extended value serializer.
     */
    @Override
    protected IValueSerializer getExtendedValueSerializer(IPropertyId id)
    {
        return null;
    }

    /**
     * A change to any property causes no other property of this step to be submitted with it.
     */
    @Override
    protected List<IPropertyId> getExtendedPropertiesToSubmitOnChange(IPropertyId changedProperty)
    {
        return Collections.emptyList();
    }

    /**
     * Copies the edited checkbox values back into the config. getPropertyData must return the
     * entries created in getExtendedProperties, and each one is cast unchecked to Boolean data.
     */
    @Override
    public void flushExtendedDataValues()
    {
        {
            // The inner braces limit the scope of each pd, which lets the same name be reused for
            // every checkbox.
            IPropertyData<Boolean> pd = (IPropertyData<Boolean>) getPropertyData(ExportConfigPropertyId.EnhanceLogFileCheckbox);
            ((StandardExportConfig2) exportConfig).setAppendLog(pd.getValue());
        }
        {
            IPropertyData<Boolean> pd = (IPropertyData<Boolean>) getPropertyData(ExportConfigPropertyId.SuppressWarningsCheckbox);
            ((StandardExportConfig2) exportConfig).setIgnoreWarnings(pd.getValue());
        }
        {
            IPropertyData<Boolean> pd = (IPropertyData<Boolean>) getPropertyData(ExportConfigPropertyId.LogAdditionalInfoCheckbox);
            ((StandardExportConfig2) exportConfig).setLogInfo(pd.getValue());
        }

        // This uses the same feature check as getExtendedProperties, so the Excel checkbox is not
        // looked up when it was never added.
        if(LagoFeature.STANDARD_EXPORT_EXCEL_FORMAT.isVisible()) {
            IPropertyData<Boolean> pd = (IPropertyData<Boolean>) getPropertyData(ExportConfigPropertyId.ExcelFormatCheckbox);
            ((StandardExportConfig2) exportConfig).setInExcelFormat(pd.getValue());
        }
    }
}
