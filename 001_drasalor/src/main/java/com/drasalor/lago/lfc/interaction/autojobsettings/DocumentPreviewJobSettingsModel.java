/*
 * Backs the settings editor for a document-preview automatic job with three integer properties:
 * minimum size, JPEG quality and bleed amount. Each property id is a constant of the nested enum,
 * which carries the label text for it. These values are read from and written to the jself1i,
 * jself2i and jself3i fields of the JseData record. New settings start from fixed defaults, and
 * saving creates or updates the setting and then saves its assignments.
 */
package com.drasalor.lago.lfc.interaction.autojobsettings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsDataFactory;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

class DocumentPreviewJobSettingsModel extends AutoJobSettingsEditorModelFactory.CommonAutoJobSettingModel {

	final private ITypedPropertyData<Integer> minimumSizeInMm = propertyDataFactory
			.createIntegerData(DocumentPreviewAutoJobSettingsPropertyId.MINIMUM_SIZE);
	final private ITypedPropertyData<Integer> jpegQuality = propertyDataFactory
			.createIntegerData(DocumentPreviewAutoJobSettingsPropertyId.JPEG_QUALITY);
	final private ITypedPropertyData<Integer> bleedAmountInMm;

	DocumentPreviewJobSettingsModel(final Locale locale, final IEditAutoJobSettingsDataProvider dataProvider,
			final JseData jseData, final KtyKeyObj catalogType) {
		super(locale, dataProvider, jseData, catalogType, false);
		// The range check is added to jpegQuality, limiting input to 0 through 100; the other two
		// fields have no validator here.
		jpegQuality.addValidator(new NumericInputValidator<>(this.locale, 0, 100));
		bleedAmountInMm = propertyDataFactory
				.createIntegerData(DocumentPreviewAutoJobSettingsPropertyId.BLEED_AMOUNT);
	}

	@Override
	void addCustomProperties() {
		addProperty(minimumSizeInMm);
		addProperty(jpegQuality);
		addProperty(bleedAmountInMm);
	}

	/**
	 * Takes the label from the property's id. The cast means only properties created with a
	 * DocumentPreviewAutoJobSettingsPropertyId can be passed; any other id would throw
	 * ClassCastException.
	 */
	private void addProperty(final IPropertyData<?> propertyData) {
		final DocumentPreviewAutoJobSettingsPropertyId id = (DocumentPreviewAutoJobSettingsPropertyId) propertyData
				.getId();
		propertyData.setDefaultName(resourceMgr.getText(id.getTextId()));
		addToGroup("ID_GENERAL_FIELDS_GROUP", propertyData);
	}

	@Override
	void initCustomProperties() {
		// A new setting gets the defaults 0, 100 and 0; an existing one gets its stored values, in
		// the same field order that createDocPreviewSetting receives them.
		final boolean newMode = isNewMode();
		minimumSizeInMm.setValue(newMode ? 0 : jseData.getJself1i());
		jpegQuality.setValue(newMode ? 100 : jseData.getJself2i());
		bleedAmountInMm.setValue(newMode ? 0 : jseData.getJself3i());
	}

	@Override
	public Object saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer)
			throws ComoException {

		JseData settingsData = AutoJobSettingsDataFactory.createDocPreviewSetting(new AutoJobSettingsDataFactory.DocPreviewSetting(jseData.getJsekeyi(),
				nameData.getValue(), inacData.getValue(), automateData.getValue(), priorityData.getValue(),
				minimumSizeInMm.getValue(), jpegQuality.getValue(), bleedAmountInMm.getValue()));

		// Chooses create or update from isNewMode rather than from the key. The created record
		// replaces settingsData, so the assignments and the returned key use its new key.
		if (isNewMode()) {
			settingsData = dataProvider.createSetting(settingsData);
		} else {
			dataProvider.updateSetting(settingsData);
		}
		super.saveAssignments(settingsData.createKeyObj());
		return settingsData.getJsekeyi();
	}

	/**
	 * Each constant supplies both the property id string (its constant name) and the resource text
	 * id used for the property's label.
	 */
	enum DocumentPreviewAutoJobSettingsPropertyId implements IPropertyId {
		MINIMUM_SIZE(AutoJobsResId.MinSizeInMm), JPEG_QUALITY(AutoJobsResId.JpegQuality),
		BLEED_AMOUNT(AutoJobsResId.BleedAmountInMm);

		private final BlockTextId textId;

		private DocumentPreviewAutoJobSettingsPropertyId(final BlockTextId textId) {
			this.textId = textId;
		}

		public BlockTextId getTextId() {
			return textId;
		}

		@Override
		public String getPropertyId() {
			return name();
		}

	}
}
