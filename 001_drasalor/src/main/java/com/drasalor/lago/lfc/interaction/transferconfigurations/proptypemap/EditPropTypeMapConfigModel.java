/*
 * Drives a three-step wizard that edits one StdImport2Config for property-type mapping and saves
 * it through the data provider. The WizardModel base asks getStepModel for a step by index. Steps
 * 0 and 2 receive this config and the provider directly. Step 1 receives a format container built
 * from the config. The three step-group methods tell the property editor which ids form each
 * step's groups and which share a row. saveChanges turns the edited config into a base config and
 * stores it.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.proptypemap;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.ILog;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FormatsStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ImportConfigFileStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imp.ConfigFormatContainerAdapter;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.interaction.wizard.WizardModel;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Wizard-Model zum Bearbeiten einer Eigenschaftstyp-Zuordnungskonfiguration.
 */
public class EditPropTypeMapConfigModel extends WizardModel {
	/**
	 * Passed to WizardModel as the number of steps, matching the step indices 0 to 2 used below
	 * and in EditPropTypeMapModelStepEnum.
	 */
	private static final int STEP_COUNT = 3;

	/**
	 * Konstruktor.
	 * 
	 * @param mode Editor-Modus
	 * @param logger Logger
	 * @param locale Ländereinstellungen
	 * @param dataProvider Provider für Daten, die für das bearbeiten notwendig sind
	 * @param impConfig Eine StdImport2Config mit Konfigurationsvorgaben (Kann leer sein).
	 */
	public EditPropTypeMapConfigModel(IPEModel.PEModelMode mode, ILog logger, Locale locale, ITransferConfigDataAcc dataProvider,
			StdImport2Config impConfig) {
		super(mode, STEP_COUNT);
		this.logger = logger;
		this.locale = locale;
		this.dataProvider = dataProvider;
		// Stored as given; the step models and saveChanges all work on this same instance.
		this.config = impConfig;
	}

	/** Logger */
	private final ILog logger;
	/** Ländereinstellungen */
	private final Locale locale;
	/** Editor-Konfiguration */
	private final StdImport2Config config;
	/** Datenprovider */
	private final ITransferConfigDataAcc dataProvider;

	/**
	 * Gibt die Editor-Konfiguration zurück.
	 * 
	 * @return Die Editor-Konfiguration
	 */
	public StdImport2Config getImportConfig() {
		return config;
	}

	/**
	 * Stores the edited config and returns the key reported by the data provider. If
	 * saveTransferConfig throws, the method exits before dirty is cleared, so the wizard still
	 * counts as changed.
	 */
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		TransferBaseConfig transferBaseConfig = config.createBaseConfig();
		UntKeyObj configKey = dataProvider.saveTransferConfig(transferBaseConfig);
		// A key of 0 marks a config that has none yet. The key is read from the base config's
		// UntData only after saveTransferConfig has run. Once it is copied into the config, a
		// later save skips this branch.
		if (config.getUntkeyi() == 0) {
			UntData untData = transferBaseConfig.getUntData();
			config.setUntkeyi(untData.getUntkeyi());
		}
		dirty = false;
		// The result comes from the provider's returned key object, not from config.
		return configKey.getUntkeyi();
	}

	/**
	 * Builds a new step model on every call. Index 3 is handled like index 2, and any other index
	 * yields null, e.g. getStepModel(5) returns null.
	 */
	@Override
	protected IStepModel getStepModel(int newStepIdx) {
		IStepModel step;
		switch (newStepIdx) {
		case 0:
			step = new Step1Model(locale, this.dataProvider, this.config);
			break;
		case 1:
			step = new Step2Model(locale, ConfigFormatContainerAdapter.createImportConfigContainer(this.config));
			break;
		case 3: // falls through
		case 2:
			step = new Step3Model(locale, dataProvider, this.config);
			break;
		default:
			step = null;
			break;
		}
		return step;
	}

	/**
	 * Returns the group labels of a step in order. Step 0 has two groups, and steps 1 and 2 have
	 * one each. An index outside 0 to 2 matches no case and yields an empty list.
	 */
	public List<IPropertyId> getStepGroups(int stepIdx) {
		List<IPropertyId> groups = new ArrayList<IPropertyId>();
		switch (stepIdx) {
		case 0: {
			groups.addAll(Arrays.asList(ImportConfigFileStepModelPropertyId.FileGroupLabel,
					PropTypeMapConfigPropertyId.ExtraGroupLabel));
			break;
		}
		case 1:
			groups.addAll(Arrays.asList(FormatsStepModelPropertyId.ImportFormatOptionsGroupLabel));
			break;
		case 2:
			groups.addAll(Arrays.asList(PropTypeMapConfigPropertyId.FieldGroupLabel));
			break;
		}
		return groups;
	}

	/**
	 * Maps each group label to its member ids, with the label itself listed first in its own
	 * member list. Indices outside 0 to 2 yield an empty map.
	 */
	public ListMap<IPropertyId, IPropertyId> getStepGroupProperties(int stepIdx) {
		ListMap<IPropertyId, IPropertyId> groups = new ListMap<IPropertyId, IPropertyId>();
		switch (stepIdx) {
		case 0: {
			groups.addAll(ImportConfigFileStepModelPropertyId.FileGroupLabel,
					Arrays.asList(ImportConfigFileStepModelPropertyId.FileGroupLabel,
							ImportConfigFileStepModelPropertyId.ConfigNameEditor,
							ImportConfigFileStepModelPropertyId.ImportFileEditor,
							ImportConfigFileStepModelPropertyId.LogFileEditor,
							ImportConfigFileStepModelPropertyId.LogFileTokenPopup,
							ImportConfigFileStepModelPropertyId.ReportFileEditor,
							ImportConfigFileStepModelPropertyId.ReportFileTokenPopup));
			groups.addAll(PropTypeMapConfigPropertyId.ExtraGroupLabel,
					Arrays.asList(PropTypeMapConfigPropertyId.ExtraGroupLabel,
							PropTypeMapConfigPropertyId.CheckModeCheckBox));
			
			break;
		}
		case 1:
			groups.addAll(FormatsStepModelPropertyId.ImportFormatOptionsGroupLabel, Arrays
					.asList(FormatsStepModelPropertyId.ImportFormatOptionsGroupLabel,
							FormatsStepModelPropertyId.ColumnSeparatorPopup,
							FormatsStepModelPropertyId.ColumnSeparatorEditor,
							FormatsStepModelPropertyId.StringQuotePopup, FormatsStepModelPropertyId.StringQuoteEditor));
			break;
		case 2:
			groups.addAll(PropTypeMapConfigPropertyId.FieldGroupLabel,
					Arrays.asList(PropTypeMapConfigPropertyId.FieldGroupLabel,
								PropTypeMapConfigPropertyId.FieldTable,
								PropTypeMapConfigPropertyId.CategoryPopup,
								PropTypeMapConfigPropertyId.DatabaseFieldPopup,
								PropTypeMapConfigPropertyId.FieldNumberPopup,
								PropTypeMapConfigPropertyId.ApplyButtonLabel));
			break;
		}
		return groups;
	}

	/**
	 * Returns sets of property ids that share one row within a step. For example, step 1 pairs
	 * each popup with its editor, and step 2 puts four ids in one row. Other indices yield an
	 * empty list.
	 */
	public List<List<IPropertyId>> getStepGroupRows(int stepIdx) {
		List<List<IPropertyId>> rows = new ArrayList<List<IPropertyId>>();
		switch (stepIdx) {
		case 0: {
			rows.add(Arrays.asList(ImportConfigFileStepModelPropertyId.LogFileEditor,
					ImportConfigFileStepModelPropertyId.LogFileTokenPopup,
					ImportConfigFileStepModelPropertyId.LogFileTokenButton));
			rows.add(Arrays.asList(ImportConfigFileStepModelPropertyId.ReportFileEditor,
					ImportConfigFileStepModelPropertyId.ReportFileTokenPopup,
					ImportConfigFileStepModelPropertyId.ReportFileTokenButton));
			break;
		}
		case 1:
			rows.add(Arrays.asList(FormatsStepModelPropertyId.ColumnSeparatorPopup,
					FormatsStepModelPropertyId.ColumnSeparatorEditor));
			rows.add(Arrays.asList(FormatsStepModelPropertyId.StringQuotePopup,
					FormatsStepModelPropertyId.StringQuoteEditor));
			break;
		case 2:
			rows.add(Arrays.asList(PropTypeMapConfigPropertyId.CategoryPopup,
					PropTypeMapConfigPropertyId.DatabaseFieldPopup,
					PropTypeMapConfigPropertyId.FieldNumberPopup,
					PropTypeMapConfigPropertyId.ApplyButtonLabel));
			break;
		}
		return rows;
	}

	/**
	 * Gibt den Data-Provider zurück
	 * @return den Data-Provider
	 */
	public ITransferConfigDataAcc getTransferConfigDataProvider() {
		return this.dataProvider;
	}
	
}
