/*
 * Drives a three-step wizard that edits an image order import configuration and saves it.
 * getStepModel supplies the model for a step index, building a fresh one on each call. Step1Model
 * and Step3Model work on the shared config object, while Step2Model gets its base config.
 * getStepGroups, getStepGroupRows and getStepGroupProperties describe each step's layout as
 * property ids, using the same indexes 0 to 2. saveChanges turns the edited config into a base
 * config, stores it through the data provider and returns the stored key value.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imageorderimp;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.imageorderimport.ImageOrderImportConfig;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FormatsStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ImportConfigFileStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.interaction.wizard.WizardModel;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ImageOrderImportConfigModel extends WizardModel {

	// number of steps in the wizard
	private final static int STEP_COUNT = 3;

	/**
	 * Kept so that each step model built later gets the same locale, data provider and config.
	 */
	private final Locale					locale;
	private final ImageOrderImportConfig	config;
	private final ITransferConfigDataAcc	dataProvider;

	/**
	 * Holds the step model built by the most recent getStepModel call.
	 */
	private IStepModel stepModel;

	public ImageOrderImportConfigModel(final IPEModel.PEModelMode mode, final Locale locale,
			final ITransferConfigDataAcc dataProvider, final ImageOrderImportConfig impConfig) {
		super(mode, STEP_COUNT);

		this.locale			= locale;
		this.dataProvider	= dataProvider;
		config				= impConfig;
	}

	public ImageOrderImportConfig getImportConfig() {
		return config;
	}

	@Override
	public Object saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) throws ComoException {

		// The progress monitor and answer option are not used; saving happens through the data
		// provider alone.
		final UntKeyObj configKey = dataProvider.saveTransferConfig(config.createBaseConfig());
		
		// The caller gets only the key value from the returned key object, not the object itself.
		return configKey.getUntkeyi();
	}

	@Override
	protected IStepModel getStepModel(final int newStepIdx) {
		// Each call builds a new model, so a step's property data is read again from the config
		// whenever the step is entered.
		switch (newStepIdx) {
		case 0:
			stepModel = new Step1Model(locale, dataProvider, config);
			break;

		case 1:
			// Unlike the other steps, the formats step gets only the base config.
			stepModel = new Step2Model(locale, config.getBaseConfig());
			break;

		case 2:
			stepModel = new Step3Model(locale, dataProvider, config);
			break;

		// For an index outside 0 to 2 the field is left unchanged, so the model from the previous
		// call is returned, or null if none was built yet.
		default:
		}

		return stepModel;
	}

	/**
	 * Sets the wizard dirty flag.
	 * 
	 * @param dirty
	 */
	public void setDirty(final boolean dirty) {
		// The dirty field is not declared in this class, so it comes from WizardModel; this method
		// lets code outside the wizard mark it.
		this.dirty = dirty;
	}

	/**
	 * Returns the group label ids of a step in the order they are added. The list is new on each
	 * call and is empty for an unknown index.
	 */
	public List<IPropertyId> getStepGroups(final int stepIdx) {

		final List<IPropertyId> groups = new ArrayList<>();

		switch (stepIdx) {
		case 0:
			groups.addAll(Arrays.asList(ImportConfigFileStepModelPropertyId.FileGroupLabel));
			groups.addAll(Arrays.asList(ImportConfigFileStepModelPropertyId.PreimportGroupLabel));
			groups.addAll(Arrays.asList(ImportConfigFileStepModelPropertyId.PostimportGroupLabel));
			break;

		case 1:
			groups.addAll(Arrays.asList(//
					FormatsStepModelPropertyId.DateFormatGroupLabel//
					, FormatsStepModelPropertyId.CurrencyFormatGroupLabel//
					, FormatsStepModelPropertyId.ImportFormatOptionsGroupLabel//
					, FormatsStepModelPropertyId.OtherFormatGroupLabel//
			));
			break;

		case 2:
			groups.addAll(Arrays.asList(ImageOrderImportConfigPropertyId.FieldGroupLabel));
			break;

		default:
		}

		return groups;
	}

	/**
	 * Returns the ids that are grouped as rows within a step, one inner list per row. For example,
	 * step 1 yields five rows, each pairing a popup with its editor. An unknown index yields an
	 * empty list.
	 */
	public List<List<IPropertyId>> getStepGroupRows(final int stepIdx) {
		final List<List<IPropertyId>> rows = new ArrayList<>();

		List<IPropertyId> row;

		switch (stepIdx) {
		case 0:
			row = Arrays.asList(ImportConfigFileStepModelPropertyId.LogFileEditor,
					ImportConfigFileStepModelPropertyId.LogFileTokenPopup,
					ImportConfigFileStepModelPropertyId.LogFileTokenButton);
			rows.add(row);
			break;

		case 1:
			row = Arrays.asList(FormatsStepModelPropertyId.ColumnSeparatorPopup,
					FormatsStepModelPropertyId.ColumnSeparatorEditor);
			rows.add(row);

			row = Arrays.asList(FormatsStepModelPropertyId.StringQuotePopup,
					FormatsStepModelPropertyId.StringQuoteEditor);
			rows.add(row);

			row = Arrays.asList(FormatsStepModelPropertyId.AssignmentPopup, FormatsStepModelPropertyId.AssignmentEditor);
			rows.add(row);

			row = Arrays.asList(FormatsStepModelPropertyId.DelimiterPopup, FormatsStepModelPropertyId.DelimiterEditor);
			rows.add(row);

			row = Arrays.asList(FormatsStepModelPropertyId.ValueDelimiterPopup,
					FormatsStepModelPropertyId.ValueDelimiterEditor);
			rows.add(row);

			break;

		case 2:
			row = Arrays.asList(ImageOrderImportConfigPropertyId.Categories,
					ImageOrderImportConfigPropertyId.DatabaseFieldPopup,
					ImageOrderImportConfigPropertyId.PropertyTypeCombobox,
					ImageOrderImportConfigPropertyId.TextFieldEditorItem,
					ImageOrderImportConfigPropertyId.ApplyButtonLabel);
			rows.add(row);

			row = Arrays.asList(ImageOrderImportConfigPropertyId.AllFieldsButtonLabel,
					ImageOrderImportConfigPropertyId.CleanupButtonLabel,
					ImageOrderImportConfigPropertyId.InsertButtonLabel,
					ImageOrderImportConfigPropertyId.DeleteButtonLabel);
			rows.add(row);

			break;

		default:
		}

		return rows;
	}

	/**
	 * Maps each group label id to the ids that belong to that group. Each list starts with the
	 * label itself, followed by its members. An unknown index yields an empty map.
	 */
	public ListMap<IPropertyId, IPropertyId> getStepGroupProperties(final int stepIdx) {
		final ListMap<IPropertyId, IPropertyId> groups = new ListMap<>();

		switch (stepIdx) {
		case 0:
			groups.addAll(//
					ImportConfigFileStepModelPropertyId.FileGroupLabel, //
					Arrays.asList(ImportConfigFileStepModelPropertyId.FileGroupLabel, //
							ImportConfigFileStepModelPropertyId.ConfigNameEditor, ImportConfigFileStepModelPropertyId.ImportFileEditor,
							ImportConfigFileStepModelPropertyId.LogFileEditor, ImportConfigFileStepModelPropertyId.LogFileTokenPopup,
							ImportConfigFileStepModelPropertyId.LogFileTokenButton));
			// The pre- and post-import groups pair a common label id with an editor id from
			// ImageOrderImportConfigPropertyId, the same ids that Step1Model registers.
			groups.addAll(//
					ImportConfigFileStepModelPropertyId.PreimportGroupLabel,
					Arrays.asList(ImportConfigFileStepModelPropertyId.PreimportGroupLabel,
							ImageOrderImportConfigPropertyId.PreProcessorFileEditor));

			groups.addAll(//
					ImportConfigFileStepModelPropertyId.PostimportGroupLabel,
					Arrays.asList(ImportConfigFileStepModelPropertyId.PostimportGroupLabel,
							ImageOrderImportConfigPropertyId.PostProcessorFileEditor));

			break;

		case 1:

			groups.addAll(//
					FormatsStepModelPropertyId.DateFormatGroupLabel,
					Arrays.asList(FormatsStepModelPropertyId.DateFormatGroupLabel, //
							FormatsStepModelPropertyId.DateFormatPopup, FormatsStepModelPropertyId.DateTimeFormatPopup//
					));
			groups.addAll(//
					FormatsStepModelPropertyId.CurrencyFormatGroupLabel,
					Arrays.asList(FormatsStepModelPropertyId.CurrencyFormatGroupLabel, //
							FormatsStepModelPropertyId.MillenialSeparatorEditor, FormatsStepModelPropertyId.DecimalSeparatorEditor//
					));

			groups.addAll(//
					FormatsStepModelPropertyId.ImportFormatOptionsGroupLabel,
					Arrays.asList(FormatsStepModelPropertyId.ImportFormatOptionsGroupLabel, //
							FormatsStepModelPropertyId.ColumnSeparatorPopup, FormatsStepModelPropertyId.ColumnSeparatorEditor, //
							FormatsStepModelPropertyId.StringQuotePopup, FormatsStepModelPropertyId.StringQuoteEditor//
					));

			groups.addAll(//
					FormatsStepModelPropertyId.OtherFormatGroupLabel,
					Arrays.asList(FormatsStepModelPropertyId.OtherFormatGroupLabel, //
							FormatsStepModelPropertyId.AssignmentPopup, FormatsStepModelPropertyId.AssignmentEditor,
							FormatsStepModelPropertyId.DelimiterPopup, FormatsStepModelPropertyId.DelimiterEditor,
							FormatsStepModelPropertyId.ValueDelimiterPopup, FormatsStepModelPropertyId.ValueDelimiterEditor) //
			);

			break;

		case 2:
			groups.addAll(ImageOrderImportConfigPropertyId.FieldGroupLabel, //
					Arrays.asList(ImageOrderImportConfigPropertyId.FieldGroupLabel, //
							ImageOrderImportConfigPropertyId.FieldTable, ImageOrderImportConfigPropertyId.Categories,
							ImageOrderImportConfigPropertyId.DatabaseFieldPopup, ImageOrderImportConfigPropertyId.PropertyTypeCombobox,
							ImageOrderImportConfigPropertyId.TextFieldEditorItem, ImageOrderImportConfigPropertyId.PropertyTypeCombobox,
							//
							ImageOrderImportConfigPropertyId.ApplyButtonLabel, ImageOrderImportConfigPropertyId.AllFieldsButtonLabel,
							ImageOrderImportConfigPropertyId.CleanupButtonLabel, ImageOrderImportConfigPropertyId.InsertButtonLabel,
							ImageOrderImportConfigPropertyId.DeleteButtonLabel//
					) //
			);
			break;

		default:
		}

		return groups;
	}
}
