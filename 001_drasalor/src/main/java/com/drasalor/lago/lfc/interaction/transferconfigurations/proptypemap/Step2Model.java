/*
 * The second wizard step, using FromatsStepModel's format settings as they are. In
 * EditPropTypeMapConfigModel these are the column separator and the string quote. Every extension
 * hook returns an empty list, false or null, or does nothing.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.proptypemap;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FromatsStepModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.IConfigFormatContainer;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Model des zweiten Schrittes. Identisch zum allgemeinen FromatsStepModel
 */
class Step2Model extends FromatsStepModel {

	/**
	 * Konstruktor.
	 * 
	 * @param locale
	 *            Locale
	 * @param impConfig
	 *            Format-Container der Konfiguration
	 */
	Step2Model(Locale locale, IConfigFormatContainer impConfig) {
		// Receives a format container, not the config itself. EditPropTypeMapConfigModel builds it
		// with ConfigFormatContainerAdapter.
		super(locale, impConfig);
	}

	@Override
	protected List<IPropertyData<?>> getExtendedProperties() {
		// No extra properties, so the step shows only the base class's format settings.
		return Collections.emptyList();
	}

	@Override
	protected void flushExtendedDataValues() {
		// no specific properties
	}

	@Override
	protected List<IPropertyId> getExtendedPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		return Collections.emptyList();
	}

	@Override
	protected boolean isSerializeExtendedValidator(IPropertyId id, IConstrainValidator validator) {
		return false;
	}

	@Override
	protected IValueSerializer getExtendedValueSerializer(IPropertyId id) {
		return null;
	}

}
