/*
 * Runs a master data import configuration as a wizard with a single step. getStepModel builds a
 * Step1Model that shares this model's locale, data provider and import config, and keeps it in
 * stepModel. saveChanges flushes that step, builds a base config from the shared config, stores it
 * through the data provider and returns the key value of the result. The three getStepGroup
 * methods describe the layout for the edit view: the order of the groups, the properties in each
 * group, and the rows of properties shown side by side. saveChanges must come after getStepModel,
 * because stepModel is null until then.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.masterdataimp;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ImportConfigFileStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imp.ImportConfigPropertyId;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.interaction.wizard.WizardModel;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MasterDataImportConfigModel extends WizardModel {

	/**
	 * Passed to the WizardModel constructor, so the wizard has exactly one step.
	 */
	private static final int STEP_COUNT = 1;

	private final Locale locale;
	private final ICommonImportConfig config;

	private final ITransferConfigDataAcc dataProvider;

	/**
	 * Set only by getStepModel and read by saveChanges; a later call to getStepModel replaces it.
	 */
	private IStepModel stepModel;

	public MasterDataImportConfigModel(IPEModel.PEModelMode mode, Locale locale, ITransferConfigDataAcc dataProvider, ICommonImportConfig impConfig) {
		super(mode, STEP_COUNT);
		this.locale = locale;
		this.dataProvider = dataProvider;
		this.config = impConfig;
	}

	public ICommonImportConfig getImportConfig() {
		return config;
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// The step is flushed before the base config is built, and the step model holds the same
		// config object.
		stepModel.flushDataValues();
		final TransferBaseConfig transferBaseConfig = config.createBaseConfig();
		final UntKeyObj configKey = dataProvider.saveTransferConfig(transferBaseConfig);
		// Dirty is cleared only after the save returns. If saveTransferConfig throws, the model
		// stays dirty.
		dirty = false;
		return configKey.getUntkeyi();
	}

	@Override
	protected IStepModel getStepModel(int newStepIdx) {
		// Builds a new Step1Model on every call and ignores newStepIdx, because there is only one
		// step.
		stepModel = new Step1Model(locale, dataProvider, config);
		return stepModel;
	}

	/**
	 * Each group's list begins with the group's own id. The view renders that entry as the group's
	 * label, because mayCreateLabel matches the group id against itself.
	 */
	public ListMap<IPropertyId, IPropertyId> getStepGroupProperties() {
		final ListMap<IPropertyId, IPropertyId> groups = new ListMap<>();

		groups.addAll(ImportConfigFileStepModelPropertyId.FileGroupLabel, Arrays.asList(
				ImportConfigFileStepModelPropertyId.FileGroupLabel,
				ImportConfigFileStepModelPropertyId.ConfigNameEditor,
				ImportConfigFileStepModelPropertyId.ImportFileEditor,
				ImportConfigFileStepModelPropertyId.LogFileEditor,
				ImportConfigFileStepModelPropertyId.LogFileTokenPopup,
				ImportConfigFileStepModelPropertyId.ReportFileEditor,
				ImportConfigFileStepModelPropertyId.ReportFileTokenPopup,
				ImportConfigFileStepModelPropertyId.EnhanceLogFileCheckbox,
				ImportConfigPropertyId.SuppressWarningsCheckbox,
				ImportConfigPropertyId.LogAdditionalInfoCheckbox));

		groups.addAll(ImportConfigFileStepModelPropertyId.PreimportGroupLabel, Arrays.asList(
				ImportConfigFileStepModelPropertyId.PreimportGroupLabel,
				ImportConfigFileStepModelPropertyId.PreimportCmdLineEditor,
				ImportConfigFileStepModelPropertyId.AddImportFileNameCheckbox,
				ImportConfigFileStepModelPropertyId.AddImportConfigKeyCheckbox));

		groups.addAll(ImportConfigFileStepModelPropertyId.PostimportGroupLabel, Arrays.asList(
				ImportConfigFileStepModelPropertyId.PostimportGroupLabel,
				ImportConfigFileStepModelPropertyId.PostimportCmdLineEditor));

		groups.addAll(ImportConfigFileStepModelPropertyId.ImportJobGroupLabel, Arrays.asList(
				ImportConfigFileStepModelPropertyId.ImportJobGroupLabel,
				ImportConfigFileStepModelPropertyId.JobExpirationPeriodEditor));

		return groups;
	}

	/**
	 * The view adds the groups in this order.
	 */
	public List<IPropertyId> getStepGroups() {
		final List<IPropertyId> groups = new ArrayList<>();

		groups.addAll(Arrays.asList(
				ImportConfigFileStepModelPropertyId.FileGroupLabel,
				ImportConfigFileStepModelPropertyId.PreimportGroupLabel,
				ImportConfigFileStepModelPropertyId.PostimportGroupLabel,
				ImportConfigFileStepModelPropertyId.ImportJobGroupLabel

		));
		return groups;
	}

	/**
	 * The two token buttons appear only in these rows, not in any group's property list. They
	 * reach the view only when their row is laid out.
	 */
	public List<List<IPropertyId>> getStepGroupRows() {
		final List<List<IPropertyId>> rows = new ArrayList<>();

		rows.add(Arrays.asList(
				ImportConfigFileStepModelPropertyId.LogFileEditor,
				ImportConfigFileStepModelPropertyId.LogFileTokenPopup,
				ImportConfigFileStepModelPropertyId.LogFileTokenButton));

		rows.add(Arrays.asList(
				ImportConfigFileStepModelPropertyId.ReportFileEditor,
				ImportConfigFileStepModelPropertyId.ReportFileTokenPopup,
				ImportConfigFileStepModelPropertyId.ReportFileTokenButton));

		return rows;
	}

}
