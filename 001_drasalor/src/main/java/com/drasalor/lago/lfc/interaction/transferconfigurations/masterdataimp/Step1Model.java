/*
 * Serves as the only step model of the master data import wizard. It keeps the behaviour of
 * ImportConfigFileStepModel and adds nothing of its own: no extended properties, serializers,
 * validators or dependent submits.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.masterdataimp;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ImportConfigFileStepModel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Model for the first step in import configuration
 */
public class Step1Model extends ImportConfigFileStepModel  {

    /**
     * Protected, so it is built within this package by MasterDataImportConfigModel.getStepModel.
     */
    protected Step1Model(Locale locale, ITransferConfigDataAcc dataProvider, ICommonImportConfig impConfig) {
        super(locale, dataProvider, impConfig);
    }

    /** {@inheritDoc} */
    @Override
    protected List<IPropertyData<?>> getExtendedProperties() {
        // An empty list, so only the base file step properties are shown.
        return Collections.emptyList();
    }

    /** {@inheritDoc} */
    @Override
    public void flushExtendedDataValues() {
    	// do nothing
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isSerializeExtendedValidator(IPropertyId propertyId, IConstrainValidator val) {
        // Never serializes an extended validator.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected IValueSerializer getExtendedValueSerializer(IPropertyId propertyId) {
        // Null means no extended value serializer for any property id.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected List<IPropertyId> getExtendedPropertiesToSubmitOnChange(IPropertyId propertyId) {
        // No property triggers submission of other properties when it changes.
        return Collections.emptyList();
    }
}
