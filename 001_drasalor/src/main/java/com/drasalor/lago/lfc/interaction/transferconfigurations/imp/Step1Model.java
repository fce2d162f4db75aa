/*
 * Supplies the two extra boolean options of the first import-configuration step on top of
 * ImportConfigFileStepModel, which receives the StdImport2Config wrapped in
 * CommonImportConfigAdapter. getExtendedProperties turns bits of the import flags into checkbox
 * values, and flushExtendedDataValues writes the edited checkbox values back into the same bits
 * through setFlag. The remaining overrides add no validator serialization, no value serializer and
 * no dependent properties.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imp;

import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ImportConfigFileStepModel;
import com.drasalor.lago.resources.enums.EditImportConfigResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class Step1Model extends ImportConfigFileStepModel {

	Step1Model(Locale locale, ITransferConfigDataAcc dataProvider, StdImport2Config impConfig) {
		super(locale, dataProvider, new CommonImportConfigAdapter(impConfig));
	}

	@Override
	protected List<IPropertyData<?>> getExtendedProperties() {
		List<IPropertyData<?>> properties = new ArrayList<IPropertyData<?>>();
		IPropertyDataFactory factory = IF.getPropertyDataFactory();

		// Flags are read once, so both checkboxes reflect the same snapshot: for flags 0x30 both
		// are true, for 0x10 only the suppress-warnings box is true, and for 0x20 only the
		// log-additional-info box is true.
		int flags = this.getImpConfig().getImportFlags();

		IPropertyData<Boolean> suppressWarningsCheckbox = factory
				.createBooleanData(ImportConfigPropertyId.SuppressWarningsCheckbox);
		suppressWarningsCheckbox.setDefaultName(getResourceMgr().getText(EditImportConfigResId.SuppressWarningsCheckbox));
		suppressWarningsCheckbox.setValue((flags & 0x0010) != 0);
		properties.add(suppressWarningsCheckbox);

		IPropertyData<Boolean> logAdditionalInfoCheckbox = factory
				.createBooleanData(ImportConfigPropertyId.LogAdditionalInfoCheckbox);
		logAdditionalInfoCheckbox.setDefaultName(getResourceMgr().getText(EditImportConfigResId.LogAdditionalInfoCheckbox));
		// 0x20 is the same bit as the 0x0020 written back in flushExtendedDataValues; both sides
		// must keep matching masks, or saving an untouched checkbox would change a different flag.
		logAdditionalInfoCheckbox.setValue((flags & 0x20) != 0);
		properties.add(logAdditionalInfoCheckbox);

		return properties;
	}

	@Override
	protected void flushExtendedDataValues() {

		// Looks the entries up by the same ids that getExtendedProperties used to create them, and
		// the cast matches the createBooleanData calls made for those ids.
		@SuppressWarnings("unchecked")
		IPropertyData<Boolean> suppressWarningsCheckbox = (IPropertyData<Boolean>) this
				.getPropertyData(ImportConfigPropertyId.SuppressWarningsCheckbox);
		setFlag(0x0010, suppressWarningsCheckbox.getValue());

		@SuppressWarnings("unchecked")
		IPropertyData<Boolean> logAdditionalInfoCheckbox = (IPropertyData<Boolean>) this
				.getPropertyData(ImportConfigPropertyId.LogAdditionalInfoCheckbox);
		setFlag(0x0020, logAdditionalInfoCheckbox.getValue());

	}

	@Override
	protected boolean isSerializeExtendedValidator(IPropertyId id, IConstrainValidator validator) {
		return false;
	}

	@Override
	protected IValueSerializer getExtendedValueSerializer(IPropertyId id) {
		return null;
	}

	@Override
	protected List<IPropertyId> getExtendedPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		// The raw Collections.EMPTY_LIST is immutable, so callers cannot add to the returned list.
		return Collections.EMPTY_LIST;
	}

}
