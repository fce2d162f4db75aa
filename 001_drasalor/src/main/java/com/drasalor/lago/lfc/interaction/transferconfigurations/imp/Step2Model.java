/*
 * Adds the import-specific part of the formats step on top of FromatsStepModel, which receives the
 * format settings through IConfigFormatContainer. Its only extra entry is a text property titled
 * from the resource manager under ImportFormatGroupLabel; it gets no value, and the remaining
 * overrides contribute nothing.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imp;

import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FromatsStepModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.IConfigFormatContainer;
import com.drasalor.lago.resources.enums.EditImportConfigResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class Step2Model extends FromatsStepModel {

	Step2Model(Locale locale, IConfigFormatContainer config) {
		super(locale, config);
	}

	@Override
	protected List<IPropertyData<?>> getExtendedProperties() {
		List<IPropertyData<?>> properties = new ArrayList<IPropertyData<?>>();
		IPropertyDataFactory factory = IF.getPropertyDataFactory();

		// No value is set, so this entry carries only its caption and has nothing to save.
		IPropertyData<String> importFormatGroupLabel = factory
				.createTextData(ImportConfigPropertyId.ImportFormatGroupLabel);
		importFormatGroupLabel.setDefaultName(getResourceMgr().getText(EditImportConfigResId.ImportFormatGroupLabel));
		properties.add(importFormatGroupLabel);

		return properties;
	}

	/**
	 * Empty because the only extended property holds no config value to write back.
	 */
	@Override
	protected void flushExtendedDataValues() {
	}

	@Override
	protected boolean isSerializeExtendedValidator(IPropertyId id, IConstrainValidator validator) {
		return false;
	}

	@Override
	protected IValueSerializer getExtendedValueSerializer(IPropertyId id) {
		return null;
	}

	/**
	 * No extended property triggers a submit when another one changes, and the returned list is
	 * immutable.
	 */
	@Override
	protected List<IPropertyId> getExtendedPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		return Collections.EMPTY_LIST;
	}

}
