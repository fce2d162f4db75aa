/*
 * Supplies the image-order import specifics for the formats wizard step on top of
 * FromatsStepModel. The only extra property is a text item for the import-format group label,
 * whose display name is read from the resource manager. The other hooks add nothing: no extended
 * data to flush, no validators to serialize, no value serializer, and no properties to resubmit on
 * change.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imageorderimp;

import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FromatsStepModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.IConfigFormatContainer;
import com.drasalor.lago.resources.enums.ImageOrderImportConfigResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class Step2Model extends FromatsStepModel {
	
	Step2Model(Locale locale, IConfigFormatContainer configData) {
		super(locale, configData);
	}

	@Override
	protected List<IPropertyData<?>> getExtendedProperties() {
		// A new list and a new text item are built on every call, so each caller gets its own
		// one-item list.
		List<IPropertyData<?>> properties = new ArrayList<IPropertyData<?>>();
		IPropertyData<String> importFormatGroupLabel = IF.getPropertyDataFactory().createTextData(
				ImageOrderImportConfigPropertyId.ImportFormatGroupLabel);
		importFormatGroupLabel.setDefaultName(getResourceMgr().getText(ImageOrderImportConfigResId
				.ImportFormatGroupLabel));
		properties.add(importFormatGroupLabel);
		return properties;
	}

	@Override
	protected void flushExtendedDataValues() {
	}

	@Override
	protected boolean isSerializeExtendedValidator(IPropertyId id, IConstrainValidator validator) {
		return false;
	}

	@Override
	protected IValueSerializer getExtendedValueSerializer(IPropertyId id) {
		// Null here means no extended property id has its own value serializer.
		return null;
	}

	@Override
	protected List<IPropertyId> getExtendedPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		return Collections.emptyList();
	}

}
