/*
 * The first wizard step: the common file settings of ImportConfigFileStepModel plus an extra group
 * holding one check-mode checkbox. getExtendedProperties builds the group label and the checkbox,
 * taking the checkbox's state from the stored config value. flushExtendedDataValues writes the
 * checkbox state back into that value. The remaining overrides add no submit triggers, validators
 * or serializers.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.proptypemap;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ImportConfigFileStepModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imp.CommonImportConfigAdapter;
import com.drasalor.lago.resources.enums.EditImportConfigResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Model des ersten Schrittes. Erweitert das allgemeine ImportConfigFileStepModel um den Prüfmodus.
 */
class Step1Model extends ImportConfigFileStepModel {

	/**
	 * Konstruktor.
	 * 
	 * @param locale
	 *            Locale
	 * @param dataProvider
	 *            Provider für Daten, die für das bearbeiten notwendig sind
	 * @param impConfig
	 *            Import-Konfiguration
	 */
	Step1Model(Locale locale, ITransferConfigDataAcc dataProvider, StdImport2Config impConfig) {
		// The config is wrapped in a CommonImportConfigAdapter before it reaches the base class.
		super(locale, dataProvider, new CommonImportConfigAdapter(impConfig));
	}

	// Der Prüfmodus ist Flag 1 im Int-Wert 30 der Konfiguration
	@Override
	protected List<IPropertyData<?>> getExtendedProperties() {
		List<IPropertyData<?>> properties = new ArrayList<IPropertyData<?>>();
		IPropertyDataFactory factory = IF.getPropertyDataFactory();

		// The label is added before the checkbox. Its id is the group key that
		// EditPropTypeMapConfigModel lists for step 0.
		IPropertyData<String> excelFormatGroupLabel = factory.createTextData(PropTypeMapConfigPropertyId.ExtraGroupLabel);
		excelFormatGroupLabel.setDefaultName(getResourceMgr().getText(EditImportConfigResId.ExtraSettings));
		properties.add(excelFormatGroupLabel);

		IPropertyData<Boolean> modeCheckbox = factory.createBooleanData(PropTypeMapConfigPropertyId.CheckModeCheckBox);
		modeCheckbox.setDefaultName(getResourceMgr().getText(EditImportConfigResId.CheckMode));
		// The initial state is read from the stored value, so a config saved with the mode on
		// opens with the box ticked.
		modeCheckbox.setValue(FlagTools.isFlag(this.getImpConfig().getUntIntValue(30), 1));
		properties.add(modeCheckbox);
		return properties;
	}

	@Override
	protected void flushExtendedDataValues() {
		// The cast relies on CheckModeCheckBox having been created as Boolean data in
		// getExtendedProperties.
		@SuppressWarnings("unchecked")
		IPropertyData<Boolean> modeCheckbox = (IPropertyData<Boolean>) this.getPropertyData(PropTypeMapConfigPropertyId.CheckModeCheckBox);
		// Reads the current int value and lets FlagTools.setFlag apply the checkbox state to flag
		// 1. The result is then stored back at the same index.
		this.getImpConfig().setUntIntValue(30,
				FlagTools.setFlag(this.getImpConfig().getUntIntValue(30), 1, modeCheckbox.getValue()));
	}

	@Override
	protected List<IPropertyId> getExtendedPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		// A change to an extended property never forces other properties to be submitted.
		return Collections.emptyList();
	}

	@Override
	protected boolean isSerializeExtendedValidator(IPropertyId id, IConstrainValidator validator) {
		// Extended validators are never serialized.
		return false;
	}

	@Override
	protected IValueSerializer getExtendedValueSerializer(IPropertyId id) {
		// Returns null for every id, so no extended value gets a serializer of its own.
		return null;
	}
}
