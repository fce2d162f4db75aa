/*
 * Builds the editable fields of a wizard step that shows an export configuration: the
 * configuration name, the export, log and report file paths, a post-processor command line, the
 * differential export type, two checkboxes and a job expiration period. The constructor creates
 * each field's property data with its validators, lets init() fill in labels, option lists and the
 * current values from the BaseExportConfig, then adds whatever fields a subclass supplies. The
 * wizard then reads and edits these fields by id through the IStepModel methods, and
 * flushDataValues() writes the edited values back into the same BaseExportConfig. Subclasses add
 * their own fields through the abstract hooks, and each hook is asked only for the ids this class
 * does not handle itself.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.lago.lfc.export.config.BaseExportConfig;
import com.drasalor.lago.lfc.interaction.impl.util.DefaultValueSerializer;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.DifferentialExportTypeEnum;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses only supply the extra fields and their handling; the common fields, their validation
 * and the write-back are all fixed here.
 */
public abstract class ExportConfigFileStepModel implements IStepModel {
	/**
	 * Holds every field of the step by id, both base and extended; it is the only state that the
	 * getters, the setters and flushDataValues share.
	 */
	private final Map<IPropertyId, IPropertyData<?>> propertyDataMap;

	protected final ResourceMgr resourceMgr;

	protected final ITransferConfigDataAcc dataProvider;
	protected final BaseExportConfig exportConfig;
	protected final Locale locale;
	/**
	 * These three fields are set only by the six-argument constructor; the three-argument one
	 * leaves them null, so subclass code that uses them must allow for that.
	 */
	protected OS clientPlatform;
	protected String lfsExternalUrl;
	protected LFSClient client;

	/**
	 * Calls the abstract getExtendedProperties during construction, so the subclass override runs
	 * before the subclass's own field initialisers and constructor body.
	 */
	public ExportConfigFileStepModel(final Locale locale,
		final ITransferConfigDataAcc dataProvider,
		final BaseExportConfig exportConfig, OS clientPlatform,
		String lfsExternalUrl, LFSClient client) {
		this.propertyDataMap = new HashMap<IPropertyId, IPropertyData<?>>();

		this.resourceMgr = ResourceMgr.getInstance(locale);

		this.dataProvider = dataProvider;
		this.exportConfig = exportConfig;
		this.locale = locale;
		this.clientPlatform = clientPlatform;
		this.lfsExternalUrl = lfsExternalUrl;
		this.client = client;
		// Must stay the last step, because building the fields reads locale, exportConfig and
		// dataProvider, which are assigned above.
		this.createPropertiesAndFillPropertyMap();
	}

	/**
	 * Same as the other constructor but without platform, external URL or client; the fields are
	 * built in the same way.
	 */
	public ExportConfigFileStepModel(final Locale locale,
		final ITransferConfigDataAcc dataProvider,
		final BaseExportConfig exportConfig) {
		this.propertyDataMap = new HashMap<IPropertyId, IPropertyData<?>>();

		this.resourceMgr = ResourceMgr.getInstance(locale);

		this.dataProvider = dataProvider;
		this.exportConfig = exportConfig;
		this.locale = locale;
		this.createPropertiesAndFillPropertyMap();
	}

	/**
	 * Creates the fields in three groups, each opened by a label-only text field, then hands over
	 * to init() for labels and values and finally merges the subclass fields; init() looks fields
	 * up by id, so every field it touches must already be in the map.
	 */
	private void createPropertiesAndFillPropertyMap() {
		// create properties

		// File group
		final IPropertyDataFactory factory = IF.getPropertyDataFactory();
		this.propertyDataMap.put(ExportConfigFilePropertyId.FileGroupLabel,
			factory.createTextData(ExportConfigFilePropertyId.FileGroupLabel));

		final IPropertyData<String> configNameEditor = factory
			.createTextData(ExportConfigFilePropertyId.ConfigNameEditor);
		configNameEditor.addValidator(new MandatoryValidator<String>(
			this.locale));
		// The limit passed to the validator is looked up from UntData, so the allowed name length
		// follows that table rather than a number written here.
		configNameEditor.addValidator(MaxLengthValidator.createValidator(
			this.locale, UntData.getUntFieldLength(15)));
		this.propertyDataMap.put(ExportConfigFilePropertyId.ConfigNameEditor,
			configNameEditor);

		final IPropertyData<String> exportFileEditor = factory
			.createTextData(ExportConfigFilePropertyId.ExportFileEditor);
		exportFileEditor.addValidator(new MandatoryValidator<String>(
			this.locale));
		exportFileEditor.addValidator(MaxLengthValidator.createValidator(
			this.locale, UntData.getUntFieldLength(26)));
		this.propertyDataMap.put(ExportConfigFilePropertyId.ExportFileEditor,
			exportFileEditor);
		// The token popups are created bare here; their choices are filled in by
		// PropertyDataUtils.initTokenPopup inside init().
		this.propertyDataMap
			.put(
				ExportConfigFilePropertyId.ExportFileTokenPopup,
				factory
					.createPopupPropertyData(
						ExportConfigFilePropertyId.ExportFileTokenPopup,
						String.class));

		final IPropertyData<String> logFileEditor = factory
			.createTextData(ExportConfigFilePropertyId.LogFileEditor);
		logFileEditor.addValidator(new MandatoryValidator<String>(this.locale));
		logFileEditor.addValidator(MaxLengthValidator.createValidator(
			this.locale, UntData.getUntFieldLength(20)));
		this.propertyDataMap.put(ExportConfigFilePropertyId.LogFileEditor,
			logFileEditor);
		this.propertyDataMap
			.put(
				ExportConfigFilePropertyId.LogFileTokenPopup,
				factory
					.createPopupPropertyData(
						ExportConfigFilePropertyId.LogFileTokenPopup,
						String.class));

		final IPropertyData<String> reportFileEditor = factory
			.createTextData(ExportConfigFilePropertyId.ReportFileEditor);
		// Unlike the name, export and log fields, the report path and the command line get no
		// MandatoryValidator, so they may be left empty and only their length is checked.
		reportFileEditor.addValidator(MaxLengthValidator.createValidator(
			this.locale, UntData.getUntFieldLength(37)));
		this.propertyDataMap.put(ExportConfigFilePropertyId.ReportFileEditor,
			reportFileEditor);
		this.propertyDataMap
			.put(
				ExportConfigFilePropertyId.ReportFileTokenPopup,
				factory
					.createPopupPropertyData(
						ExportConfigFilePropertyId.ReportFileTokenPopup,
						String.class));

		final IPropertyData<String> cmdLineEditor = factory
			.createTextData(ExportConfigFilePropertyId.PostProcessorCmdLineEditor);
		cmdLineEditor.addValidator(MaxLengthValidator.createValidator(
			this.locale, UntData.getUntFieldLength(29)));
		this.propertyDataMap
			.put(
				ExportConfigFilePropertyId.PostProcessorCmdLineEditor,
				cmdLineEditor);
		this.propertyDataMap
			.put(
				ExportConfigFilePropertyId.PostProcessorCmdLineTokenPopup,
				factory
					.createPopupPropertyData(
						ExportConfigFilePropertyId.PostProcessorCmdLineTokenPopup,
						String.class));

		// Job Execution Data group
		this.propertyDataMap
			.put(
				ExportConfigFilePropertyId.ExportGroupLabel,
				factory
					.createTextData(ExportConfigFilePropertyId.ExportGroupLabel));
		// Holds the differential export type as an Integer; init() gives it one option per
		// DifferentialExportTypeEnum constant, each carrying that constant's value.
		final IPopupPropertyData<Integer> diffExportTypePopup = factory
			.createPopupPropertyData(
				ExportConfigFilePropertyId.DiffExportTypePopup, Integer.class);
		diffExportTypePopup.setWidth(380);
		this.propertyDataMap.put(
			ExportConfigFilePropertyId.DiffExportTypePopup, diffExportTypePopup);

		this.propertyDataMap.put(
			ExportConfigFilePropertyId.OverwriteExportFileCheckbox, factory
				.createBooleanData(ExportConfigFilePropertyId.OverwriteExportFileCheckbox));

		this.propertyDataMap.put(
			ExportConfigFilePropertyId.EvaluateScriptsCB,
			factory.createBooleanData(ExportConfigFilePropertyId.EvaluateScriptsCB));


		// Job Run Data
		this.propertyDataMap.put(
			ExportConfigFilePropertyId.ExportJobGroupLabel,
			factory.createTextData(ExportConfigFilePropertyId.ExportJobGroupLabel));

		final IPropertyData<Integer> jobExpirationPeriodEditor = factory
			.createIntegerData(ExportConfigFilePropertyId.JobExpirationPeriodEditor);
		// The upper bound keeps the entry within short range, which flushDataValues relies on when
		// it calls shortValue(); for example 32767 passes, while 40000 is rejected here rather
		// than wrapping to a negative short when written back.
		jobExpirationPeriodEditor.addValidator(new NumericInputValidator<Integer>(
			this.locale, 0, (int) Short.MAX_VALUE));
		this.propertyDataMap.put(
			ExportConfigFilePropertyId.JobExpirationPeriodEditor, jobExpirationPeriodEditor);

		// values are set and validators added inside init()
		this.init();

		// now do it with extended properties
		final List<IPropertyData<?>> extProperties = this
			.getExtendedProperties();
		// Subclass fields are merged after init(), so init() cannot see them; a subclass field
		// that reuses a base id replaces the base entry, because HashMap.put keeps only the last
		// value.
		for (final IPropertyData<?> property : extProperties) {
			this.propertyDataMap.put(property.getId(), property);
		}
	}

	@Override
	public List<? extends IPropertyId> getAllProperties() {
		// Returns a new list on each call, so callers may change it without touching the map; the
		// order is whatever HashMap iteration gives, not the order in which the fields were
		// created.
		final List<IPropertyId> retval = new ArrayList<IPropertyId>();
		retval.addAll(this.propertyDataMap.keySet());
		return retval;
	}

	@Override
	public IPropertyData<?> getPropertyData(final IPropertyId id) {
		return this.propertyDataMap.get(id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setPropertyDataValue(final IPropertyId id, final T value) {
		// The cast is not checked, so a value of the wrong type for the field is accepted here and
		// only fails later, when the value is read as its declared type; an unknown id is ignored
		// silently.
		final IPropertyData<T> data = (IPropertyData<T>) this
			.getPropertyData(id);
		if (data != null) {
			data.setValue(value);
		}
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(
		final IPropertyId changedProperty) {
		// No base field causes other fields to be submitted when it changes; the answer comes
		// entirely from the subclass.
		return this.getExtendedPropertiesToSubmitOnChange(changedProperty);
	}

	@Override
	public IValueSerializer getValueSerializer(final IPropertyId id) {
		final IValueSerializer serializer;
		// The diff type popup holds Integers and the four token popups hold Strings; every other
		// id, including the base text editors and checkboxes, is left to the subclass serializer.
		if (id.equals(ExportConfigFilePropertyId.DiffExportTypePopup)) {
			serializer = DefaultValueSerializer.INT_SERIALIZER;
		} else if (id.equals(ExportConfigFilePropertyId.ExportFileTokenPopup)
			|| id.equals(ExportConfigFilePropertyId.LogFileTokenPopup)
			|| id.equals(ExportConfigFilePropertyId.ReportFileTokenPopup)
			|| id.equals(ExportConfigFilePropertyId.PostProcessorCmdLineTokenPopup)) {
			serializer = DefaultValueSerializer.STRING_SERIALIZER;
		} else {
			serializer = this.getExtendedValueSerializer(id);
		}
		return serializer;
	}

	@Override
	public boolean isSerializeValidator(final IPropertyId id,
		final IConstrainValidator validator) {

		// For the six base editors every validator is reported as serializable, whichever
		// validator is passed; for any other id the subclass decides, and it is asked only when
		// none of these ids match.
		return id.equals(ExportConfigFilePropertyId.ConfigNameEditor)
			|| id.equals(ExportConfigFilePropertyId.ExportFileEditor)
			|| id.equals(ExportConfigFilePropertyId.LogFileEditor)
			|| id.equals(ExportConfigFilePropertyId.ReportFileEditor)
			|| id.equals(ExportConfigFilePropertyId.PostProcessorCmdLineEditor)
			|| id.equals(ExportConfigFilePropertyId.JobExpirationPeriodEditor)
			|| this.isSerializeExtendedValidator(id, validator);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void flushDataValues() {
		// Every base field is assumed to be present in the map, which the constructor ensures; a
		// missing entry would throw a NullPointerException on getValue().
		final IPropertyData<String> configNameEditor = (IPropertyData<String>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.ConfigNameEditor);
		this.exportConfig.setConfigName(configNameEditor.getValue());
		final IPropertyData<String> exportFileEditor = (IPropertyData<String>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.ExportFileEditor);
		this.exportConfig.setTransferPath(exportFileEditor.getValue());
		final IPropertyData<String> logFileEditor = (IPropertyData<String>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.LogFileEditor);
		this.exportConfig.setLoggingPath(logFileEditor.getValue());
		final IPropertyData<String> reportFileEditor = (IPropertyData<String>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.ReportFileEditor);
		this.exportConfig.setReportPath(reportFileEditor.getValue());
		final IPropertyData<String> cmdLineEditor = (IPropertyData<String>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.PostProcessorCmdLineEditor);
		this.exportConfig.setCommand(cmdLineEditor.getValue());

		final IPopupPropertyData<Integer> diffTypePopup = (IPopupPropertyData<Integer>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.DiffExportTypePopup);
		// Turns the popup's Integer back into the enum: init() stored DifferentialExportTypeEnum
		// values as Integers, so shortValue() followed by getEnum() reverses that. An empty popup
		// (null value) throws a NullPointerException on unboxing.
		this.exportConfig.setDifferentialExportType(DifferentialExportTypeEnum
			.getEnum(diffTypePopup.getValue().shortValue()));

		final IPropertyData<Boolean> overwriteExportFileCheckbox = (IPropertyData<Boolean>) this.propertyDataMap
				.get(ExportConfigFilePropertyId.OverwriteExportFileCheckbox);
		this.exportConfig.setOverwriteExportFile(overwriteExportFileCheckbox.getValue());

		final IPropertyData<Boolean> evaluateScriptsCB = (IPropertyData<Boolean>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.EvaluateScriptsCB);
		this.exportConfig.setEvaluateScripts(evaluateScriptsCB.getValue());

		final IPropertyData<Integer> jobExpirationPeriodEditor = (IPropertyData<Integer>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.JobExpirationPeriodEditor);
		// Narrows the Integer to short; the NumericInputValidator range of 0 to Short.MAX_VALUE is
		// what keeps this from wrapping, and a null value would throw here too.
		exportConfig.setJobExpirationPeriod(jobExpirationPeriodEditor.getValue().shortValue());

		// call the flush method in extended classes
		this.flushExtendedDataValues();
	}

	// extended methods will be implemented in subclasses of this class
	protected abstract List<IPropertyData<?>> getExtendedProperties();

	/**
	 * Called last in flushDataValues, after all base values have been written to exportConfig, so
	 * an override can read or replace them.
	 */
	protected abstract void flushExtendedDataValues();

	/**
	 * Asked only for ids that are not among the six base editors, as isSerializeValidator returns
	 * early for those.
	 */
	protected abstract boolean isSerializeExtendedValidator(final IPropertyId id,
		final IConstrainValidator validator);

	/**
	 * Asked for every id except the diff type popup and the four token popups, including the base
	 * text editors and checkboxes.
	 */
	protected abstract IValueSerializer getExtendedValueSerializer(
		final IPropertyId id);

	/**
	 * Its result is passed straight back as the base answer, so returning null here also makes
	 * getPropertiesToSubmitOnChange return null.
	 */
	protected abstract List<IPropertyId> getExtendedPropertiesToSubmitOnChange(
		final IPropertyId changedProperty);

	@SuppressWarnings("unchecked")
	private void init() {
		// Runs once, from the constructor, after all base fields exist; it sets each field's label
		// from the locale's resources and loads its initial value from exportConfig.
		this.propertyDataMap.get(ExportConfigFilePropertyId.FileGroupLabel)
			.setDefaultName(
				this.resourceMgr.getText(EditImpExpConfigCommonResId.FileGroupLabel));

		final IPropertyData<String> configNameEditor = (IPropertyData<String>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.ConfigNameEditor);
		configNameEditor
			.setDefaultName(this.resourceMgr.getText(EditImpExpConfigCommonResId.ConfigNameEditor));
		configNameEditor.setValue(this.exportConfig.getConfigName());
		// Collects the names of all stored configurations of the same catalog type; these become
		// the names the config name editor must not take.
		final List<String> notAllowedNames = Lists.transform(
			this.dataProvider.getAllConfigs(this.exportConfig
				.getCatalogType()), new Function<UntData, String>() {
				@Override
				public String apply(final UntData in) {
					return in.getUntbezc();
				}
			});
		// Removes the configuration's own current name once, so that keeping an unchanged name
		// does not fail the uniqueness check; this depends on the name being set above before this
		// line.
		notAllowedNames.remove(configNameEditor.getValue());
		// The uniqueness check is added here rather than with the other validators, because it
		// needs dataProvider and the current value, which are only used in init().
		configNameEditor.addValidator(NameUniquenessValidator
			.createValidator(this.locale, notAllowedNames));

		final IPropertyData<String> exportFileEditor = (IPropertyData<String>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.ExportFileEditor);
		exportFileEditor.setDefaultName(this.resourceMgr
			.getText(EditImpExpConfigCommonResId.ExportFileEditor));
		exportFileEditor.setValue(this.exportConfig.getTransferPath());
		final IPopupPropertyData<String> exportFileTokenPopup = (IPopupPropertyData<String>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.ExportFileTokenPopup);
		// The available tokens differ per field: export file, log file, report file and command
		// line each get their own token set, shown in the same locale as the labels.
		PropertyDataUtils.initTokenPopup(exportFileTokenPopup,
			PropertyDataUtils.EXPORT_FILE_TOKENS, this.resourceMgr.getLocale());

		final IPropertyData<String> logFileEditor = (IPropertyData<String>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.LogFileEditor);
		logFileEditor.setDefaultName(this.resourceMgr
			.getText(EditImpExpConfigCommonResId.LogFileEditor));
		logFileEditor.setValue(this.exportConfig.getLoggingPath());
		final IPopupPropertyData<String> logFileTokenPopup = (IPopupPropertyData<String>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.LogFileTokenPopup);
		PropertyDataUtils.initTokenPopup(logFileTokenPopup,
			PropertyDataUtils.LOG_FILE_TOKENS, this.resourceMgr.getLocale());

		final IPropertyData<String> reportFileEditor = (IPropertyData<String>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.ReportFileEditor);
		reportFileEditor.setDefaultName(this.resourceMgr
			.getText(EditImpExpConfigCommonResId.ReportFileEditor));
		reportFileEditor.setValue(this.exportConfig.getReportPath());
		final IPopupPropertyData<String> reportFileTokenPopup = (IPopupPropertyData<String>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.ReportFileTokenPopup);
		PropertyDataUtils
			.initTokenPopup(reportFileTokenPopup,
				PropertyDataUtils.REPORT_FILE_TOKENS,
				this.resourceMgr.getLocale());

		final IPropertyData<String> cmdLineEditor = (IPropertyData<String>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.PostProcessorCmdLineEditor);
		cmdLineEditor
			.setDefaultName(this.resourceMgr.getText(EditImpExpConfigCommonResId.PostProcessorCmdLineEditor));
		cmdLineEditor.setValue(this.exportConfig.getCommand());
		final IPopupPropertyData<String> cmdLineTokenPopup = (IPopupPropertyData<String>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.PostProcessorCmdLineTokenPopup);
		PropertyDataUtils.initTokenPopup(cmdLineTokenPopup,
			PropertyDataUtils.EXPORT_POSTPROCESSOR_CMD_TOKENS,
			this.resourceMgr.getLocale());

		// Job Execution Data
		this.propertyDataMap.get(ExportConfigFilePropertyId.ExportGroupLabel)
			.setDefaultName(this.resourceMgr
				.getText(EditImpExpConfigCommonResId.ExportGroupLabel));

		// Builds fourteen options in display order, each pairing a localised label with an enum
		// constant's value as an Integer; adding a DifferentialExportTypeEnum constant needs a
		// matching option here, or it cannot be chosen.
		final List<IPropertyOption<Integer>> diffExportOptions = new ArrayList<IPropertyOption<Integer>>();
		diffExportOptions
			.add(new PropertyOption(this.resourceMgr
				.getText(EditImpExpConfigCommonResId.DiffExportTypeFull),
				Integer.valueOf(DifferentialExportTypeEnum.FULL.value)));
		diffExportOptions
			.add(new PropertyOption(
				this.resourceMgr
				.getText(EditImpExpConfigCommonResId.DiffExportTypeSinceLastExport),
				Integer.valueOf(DifferentialExportTypeEnum.SINCE_LAST_EXPORT.value)));
		diffExportOptions
			.add(new PropertyOption(
				this.resourceMgr
				.getText(EditImpExpConfigCommonResId.DiffExportTypeSinceLastExportPlus5Min),
				Integer.valueOf(DifferentialExportTypeEnum.SINCE_LAST_EXPORT_PLUS_5_MIN.value)));
		diffExportOptions
			.add(new PropertyOption(
				this.resourceMgr
				.getText(EditImpExpConfigCommonResId.DiffExportTypeSinceLastExportPlus10Min),
				Integer.valueOf(DifferentialExportTypeEnum.SINCE_LAST_EXPORT_PLUS_10_MIN.value)));
		diffExportOptions
			.add(new PropertyOption(
				this.resourceMgr
				.getText(EditImpExpConfigCommonResId.DiffExportTypeSinceLastExportPlus20Min),
				Integer.valueOf(DifferentialExportTypeEnum.SINCE_LAST_EXPORT_PLUS_20_MIN.value)));
		diffExportOptions
			.add(new PropertyOption(
				this.resourceMgr
				.getText(EditImpExpConfigCommonResId.DiffExportTypeSinceLastExportPlus30Min),
				Integer.valueOf(DifferentialExportTypeEnum.SINCE_LAST_EXPORT_PLUS_30_MIN.value)));
		diffExportOptions
			.add(new PropertyOption(
				this.resourceMgr
				.getText(EditImpExpConfigCommonResId.DiffExportTypePastHour),
				Integer.valueOf(DifferentialExportTypeEnum.ONE_HOUR.value)));
		diffExportOptions
			.add(new PropertyOption(
				this.resourceMgr
				.getText(EditImpExpConfigCommonResId.DiffExportTypePast2Hours),
				Integer.valueOf(DifferentialExportTypeEnum.TWO_HOURS.value)));
		diffExportOptions
			.add(new PropertyOption(
				this.resourceMgr
				.getText(EditImpExpConfigCommonResId.DiffExportTypePast4Hours),
				Integer.valueOf(DifferentialExportTypeEnum.FOUR_HOURS.value)));
		diffExportOptions
			.add(new PropertyOption(
				this.resourceMgr
				.getText(EditImpExpConfigCommonResId.DiffExportTypePast24Hours),
				Integer.valueOf(DifferentialExportTypeEnum.ONE_DAY.value)));
		diffExportOptions
			.add(new PropertyOption(
				this.resourceMgr
				.getText(EditImpExpConfigCommonResId.DiffExportTypePast48Hours),
				Integer.valueOf(DifferentialExportTypeEnum.TWO_DAYS.value)));
		diffExportOptions
			.add(new PropertyOption(
				this.resourceMgr
				.getText(EditImpExpConfigCommonResId.DiffExportTypePast7Days),
				Integer.valueOf(DifferentialExportTypeEnum.ONE_WEEK.value)));
		diffExportOptions
			.add(new PropertyOption(
				this.resourceMgr
				.getText(EditImpExpConfigCommonResId.DiffExportTypePast2Weeks),
				Integer.valueOf(DifferentialExportTypeEnum.TWO_WEEKS.value)));
		diffExportOptions
			.add(new PropertyOption(resourceMgr
				.getText(EditImpExpConfigCommonResId.DiffExportTypePastMonth),
				Integer.valueOf(DifferentialExportTypeEnum.ONE_MONTH.value)));
		final IPopupPropertyData<Integer> diffExportTypePopup = (IPopupPropertyData<Integer>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.DiffExportTypePopup);
		diffExportTypePopup.setDefaultName(this.resourceMgr
			.getText(EditImpExpConfigCommonResId.DiffExportTypePopup));
		// The options must be set before the value below, so the stored type can be matched
		// against the list.
		diffExportTypePopup.setPropertyOptions(diffExportOptions);
		// Shows the configuration's current type by its enum value; getDifferentialExportType()
		// must not return null, or this throws a NullPointerException.
		diffExportTypePopup.setValue(Integer.valueOf(this.exportConfig
			.getDifferentialExportType()
			.value));

		final IPropertyData<Boolean> overwriteExportFileCheckbox = (IPropertyData<Boolean>) this.propertyDataMap
				.get(ExportConfigFilePropertyId.OverwriteExportFileCheckbox);
		overwriteExportFileCheckbox.setDefaultName(this.resourceMgr.getText(EditImpExpConfigCommonResId.OverwriteExportFileCheckbox));
		overwriteExportFileCheckbox.setValue(exportConfig.isOverwriteExportFile());

		final IPropertyData<Boolean> evaluateScriptsCB = (IPropertyData<Boolean>) this.propertyDataMap
			.get(ExportConfigFilePropertyId.EvaluateScriptsCB);
		evaluateScriptsCB.setDefaultName(this.resourceMgr.getText(EditImpExpConfigCommonResId.EvaluateScriptsCB));
		evaluateScriptsCB.setValue(exportConfig.isEvaluateScripts());

		// Job Run Data
		this.propertyDataMap.get(ExportConfigFilePropertyId.ExportJobGroupLabel)
				.setDefaultName(this.resourceMgr.getText(EditImpExpConfigCommonResId.ExportJobGroupLabel));
		final IPropertyData<Integer> jobExpirationPeriodEditor = (IPropertyData<Integer>) this.propertyDataMap
				.get(ExportConfigFilePropertyId.JobExpirationPeriodEditor);
		jobExpirationPeriodEditor.setDefaultName(this.resourceMgr
				.getText(EditImpExpConfigCommonResId.JobExpirationPeriodEditor));
		// Widens the stored short expiration period to the Integer that the editor and its
		// NumericInputValidator work with; flushDataValues narrows it again.
		jobExpirationPeriodEditor.setValue(Integer.valueOf(this.exportConfig
				.getJobExpirationPeriod()));
	}
}
