/*
 * Builds the two checkbox properties for step 1 of the XML export config editor, seeds them from
 * the config's stop-on-error and delete-on-error flags, and writes the edited values back in
 * flushExtendedDataValues. Both checkboxes depend on each other: the remove-file checkbox is
 * read-only whenever the abort checkbox is unchecked, both at creation and on every later change
 * through setPropertyDataValue. The abort checkbox is also the only property this step submits on
 * change. Every access casts the inherited exportConfig to Xml2ExportConfig, so that field must
 * hold one.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.xmlexp;

import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigFileStepModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.resources.enums.EditXmlExportConfigResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Step1Model extends ExportConfigFileStepModel {
    Step1Model(Locale clientLocale, ITransferConfigDataAcc dataAccess, Xml2ExportConfig setting) {
        super(clientLocale, dataAccess, setting);
    }

    @Override
    protected List<IPropertyData<?>> getExtendedProperties() {
        // Only the two step 1 checkboxes are built here, each from the shared factory, with its
        // label text looked up by its resource id.
        List<IPropertyData<?>> properties = new ArrayList<>();
        IPropertyDataFactory propDataFactory = IF.getPropertyDataFactory();
        IPropertyData<Boolean> checkboxModel;
        // step 1:
        checkboxModel = propDataFactory
                .createBooleanData(XmlExportConfigPropertyId.AbortOnErrorCheckbox);
        checkboxModel.setDefaultName(resourceMgr
                .getText(EditXmlExportConfigResId.AbortOnErrorCheckbox));
        checkboxModel.setValue(((Xml2ExportConfig) exportConfig).isStopOnError());
        properties.add(checkboxModel);

        checkboxModel = propDataFactory
                .createBooleanData(XmlExportConfigPropertyId.RemoveExportFileCheckbox);
        checkboxModel.setDefaultName(resourceMgr
                .getText(EditXmlExportConfigResId.RemoveExportFileCheckbox));
        checkboxModel.setValue(((Xml2ExportConfig) exportConfig).isDeleteOnError());
        // Initial read-only state mirrors the abort flag, e.g. a config with stopOnError false
        // opens with the remove-file checkbox locked.
        checkboxModel.setReadOnly(!((Xml2ExportConfig) exportConfig).isStopOnError());
        properties.add(checkboxModel);

        return properties;
    }

    @Override
    protected void flushExtendedDataValues() {
        // step 1:
        ((Xml2ExportConfig) exportConfig)
                .setStopOnError((Boolean) getPropertyData(
                        XmlExportConfigPropertyId.AbortOnErrorCheckbox).getValue());
        ((Xml2ExportConfig) exportConfig)
                .setDeleteOnError((Boolean) getPropertyData(
                        XmlExportConfigPropertyId.RemoveExportFileCheckbox).getValue());
    }

    @Override
    protected boolean isSerializeExtendedValidator(IPropertyId aPropertyId,
            IConstrainValidator validator) {
        // This step registers no extra validators for serialization, for any property.
        return false;
    }

    @Override
    protected IValueSerializer getExtendedValueSerializer(IPropertyId propertyId) {
        // No property of this step needs a custom value serializer, so null is returned for every
        // id.
        return null;
    }

    @Override
    protected List<IPropertyId> getExtendedPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // A change to the abort checkbox is submitted at once, and the list returned holds that
        // same checkbox, found again by its string id; every other property gets an empty
        // immutable list.
        if (changedProperty.equals(XmlExportConfigPropertyId.AbortOnErrorCheckbox)) {
            return new ArrayList<>(Arrays.asList(XmlExportConfigPropertyId.getEnum(changedProperty
                    .getPropertyId())));
        }
        return Collections.emptyList();
    }

    @Override
    public <T> void setPropertyDataValue(IPropertyId property, T waytoset) {
        // The base class stores the value first; only then is the dependent checkbox toggled, and
        // for the abort checkbox the value must be a non-null Boolean, e.g. false makes
        // RemoveExportFileCheckbox read-only.
        super.setPropertyDataValue(property, waytoset);
        if (property.equals(XmlExportConfigPropertyId.AbortOnErrorCheckbox)) {
            getPropertyData(XmlExportConfigPropertyId.RemoveExportFileCheckbox).setReadOnly(
                    !((Boolean) waytoset));
        }
    }
}
