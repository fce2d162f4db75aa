/*
 * Edits the settings of an automated job that exports a history report, namely a target path, a
 * file name and one history view configuration. The constructor decodes jseData into jobSetting,
 * and the overridden hooks register the three fields in the general fields group and give them
 * validators, options and starting values from that object. The file-name field carries a button
 * that opens a multi-select token table in an OK/Cancel dialog; on OK the chosen tokens are
 * appended to the file name. saveChanges copies all field values back into the same jobSetting,
 * converts it to a data set and creates or updates it through the data provider.
 */
package com.drasalor.lago.lfc.interaction.autojobsettings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.historyviewconfig.IHistoryViewConfigHandler;
import com.drasalor.lago.lfc.historyviewconfig.model.HistoryViewConfigTableEntry;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOptionColumnValueProvider;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enum2resource.TokenEnum2Resource;
import com.drasalor.lago.resources.enums.AutoJobTypeEnumResId;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.AutoJobHistoryReportExportSettingTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

class HistoryReportExportJobSettingsModel extends AutoJobSettingsEditorModelFactory.CommonAutoJobSettingModel {

    /**
     * Name of the layout group built for the token dialog each time it opens.
     */
    private static final String AUTOMATED_JOB_DIALOG_GROUP = "AUTOMATED_JOB_DIALOG_GROUP";
    /**
     * Separator placed between the existing file name and the appended tokens, and between the
     * tokens themselves.
     */
    private static final String UNDERLINE = "_";
	private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
    /**
     * Decoded once in the constructor; initCustomProperties reads it, and saveChanges overwrites
     * its fields before converting it back, so it acts as the working copy of the setting.
     */
    private final AutoJobHistoryReportExportSettingTO jobSetting;
    private final IHistoryViewConfigHandler historyCfgLoader;
    private final ITypedPropertyData<String> fileName;
    private final ITypedPropertyData<String> path;
    private final IPopupPropertyData<HistoryViewConfigTableEntry> historyViewConfigData;
    /**
     * Token table created once and reused by every dialog opening; its rows are reloaded from the
     * data provider each time.
     */
    private ITablePropertyData<IPropertyOption<?>> table;

    HistoryReportExportJobSettingsModel(Locale locale, IEditAutoJobSettingsDataProvider dataProvider, JseData jseData, KtyKeyObj catalogType,
            IHistoryViewConfigHandler historyCfgLoader) {
        super(locale, dataProvider, jseData, catalogType, true);
        this.historyCfgLoader = historyCfgLoader;

        // Action keyed by the FILE_NAME id name and attached to the file-name field as a button;
        // its listener is registered at the end of the constructor, once the token table exists.
        IPropertiesGroupAction tokenDialogSelectionButton = FACTORY.createAction(HistoryReportExportPropertyId.FILE_NAME.name(),
                "extra-dot-button", null);
        fileName = FACTORY.createTextData(HistoryReportExportPropertyId.FILE_NAME, false,
					new IPropertiesGroupAction[] { tokenDialogSelectionButton });
        path = FACTORY.createTextData(HistoryReportExportPropertyId.PATH);
        historyViewConfigData = propertyDataFactory.createPopupPropertyData(HistoryReportExportPropertyId.HISTORY_VIEW_CONFIG,
                HistoryViewConfigTableEntry.class);

        AutoJobSettingsConverter converter = new AutoJobSettingsConverter(locale);
        // The cast fails with a ClassCastException if the converter yields any other setting type
        // for this jseData.
        jobSetting = (AutoJobHistoryReportExportSettingTO) converter.convertToSettingObject(jseData);
        //Table property data
        table = createTablePropertyDataForTokens(HistoryReportExportPropertyId.FILE_NAME);

        tokenDialogSelectionButton.addListener((e) -> displayTokensDialog());
    }

    /**
     * Shows table data in the Option Dialog.
     */
    private void displayTokensDialog() {

		List<String> selectedTokens = new ArrayList<>();
		PropertiesGroup group = PropertiesGroup.createLayoutGroup(AUTOMATED_JOB_DIALOG_GROUP, true);
		group.setHeight(398);
		group.setWidth(460);
		// The same table instance goes into a fresh group on every opening.
		group.addPropertyData(table);

        loadTableData();

        // keep the current table selection in selectedTokens
        table.addPropertyChangeListener((e) -> {
			List<String> curSelection = table.getValue();
			selectedTokens.clear();
			selectedTokens.addAll(curSelection);
		});

        // Only OK writes the selection into the file name; Cancel leaves the field unchanged.
        AbstractSimpleDialog.IButtonClickListener buttonClickListener = (pressedButton) -> {
            if (pressedButton == IPEDialog.ButtonId.OK)
                this.setTokenValue(loadTokenList());
        };

        AbstractSimpleDialog.getInstance().showCustomDialog(null, group, AbstractSimpleDialog.OK_CANCEL,
                buttonClickListener);
    }

    /**
     * Each option pairs the token's localized text with token.value; setTokenValue filters these
     * options by the table's selected keys via getRealKey and appends their getData.
     */
    private List<PropertyOption<String>> loadTokenList() {
        // returns all tokens as PropertyOption<String> from dataProvider as table input
        return dataProvider.getExportFileNameTokens().stream().map(t -> new PropertyOption<>(TokenEnum2Resource.getText(locale, t), t.value)).toList();
    }

    public void setTokenValue(List<PropertyOption<String>> tokensList) {
        // collect the tokens selected in the table and append them to fileName, joined by underlines
			List<String> selKeys = table.getValue();
			// Appended tokens follow the provider's token order, not the order in which rows were
			// clicked.
			List<PropertyOption<String>> selItems = tokensList.stream().filter(op -> selKeys.contains(op.getRealKey())).toList();
			// Example: name "report" with two tokens selected whose values are A and B becomes
			// "report_A_B"; an empty or null name becomes just "A_B".
			if (fileName.getValue() != null && !fileName.getValue().isEmpty()){
				fileName.setValue(fileName.getValue() + UNDERLINE + selItems.stream().map(op -> op.getData()).collect(Collectors.joining(UNDERLINE)));
			}
			else{
				fileName.setValue(selItems.stream().map(op -> op.getData()).collect(Collectors.joining(UNDERLINE)));
			}

        loadTableData();
    }

    /**
     * Loads table data.
     */
    private void loadTableData() {
        // Copied into a list of IPropertyOption<?> because setRowData takes that element type.
        ArrayList<IPropertyOption<?>> items = new ArrayList<>();
        for (PropertyOption<String> option : loadTokenList()) {
            items.add(option);
        }
        table.setRowData(items);
    }

    protected ITablePropertyData<IPropertyOption<?>> createTablePropertyDataForTokens(IPropertyId propertyId) {

        // One string column, "displayName", whose cells PropertyOptionColumnValueProvider fills
        // from each option.
        StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), false, false);

        String columnDisplayNameId = "displayName";

        dataInfo.addColumn(columnDisplayNameId, FieldTypeEnum.STRING, null);
        ITablePropertyData<IPropertyOption<?>> tablePropData = FACTORY
                .createTablePropertyData(propertyId, new PropertyOptionColumnValueProvider(locale), dataInfo.asTO(), "");

        // Multi-selection lets several tokens be appended in one dialog pass.
        tablePropData.setMultiselectionSupported(true);
        tablePropData.setShowStatusBar(false);
        return tablePropData;
    }

    /**
     * Places path, file name and history view configuration in the general fields group.
     */
    @Override
    void addCustomProperties() {
        addGeneralField(path);
        addGeneralField(fileName);
        addGeneralField(historyViewConfigData);
    }

    private void addGeneralField(IPropertyData<?> propertyData) {

        // Labels come from textId for this class's ids and from getPropertyName for common ids;
        // any other id type throws, so a new id type needs its own branch here.
        if (propertyData.getId() instanceof HistoryReportExportPropertyId autoId) {
            propertyData.setDefaultName(resourceMgr.getText(autoId.textId));
        } else if (propertyData.getId() instanceof AutoJobSettingsEditorModelFactory.CommonAutoJobSettingsPropertyId commonId) {
            propertyData.setDefaultName(resourceMgr.getText(commonId.getPropertyName()));
        } else {
            throw new ComoRuntimeException("Unkown property id:" + propertyData.getId());
        }
        this.addToGroup("ID_GENERAL_FIELDS_GROUP", propertyData);
    }

    @Override
	void initCustomProperties() {
        try {
            // A failed configuration load is logged and rethrown as a runtime exception, which
            // also skips adding the validators below.
            historyViewConfigData.setPropertyOptions(loadhistoryConfigurationOptions());
            historyViewConfigData.addValidator(new MandatoryValidator<>(locale));
        } catch (ComoException e) {
            logAndThrowRTException(AbstractStandardModuleView.getSimpleName(this) + " - Cannot load history configuration!", e);
        }
        path.addValidator(new MandatoryValidator<>(locale));
        fileName.addValidator(new MandatoryValidator<>(locale));

        // New settings start with empty path and file name; existing ones restore both and, if a
        // key is stored, the selected configuration.
        if (isNewMode()) {
            path.setValue("");
            fileName.setValue("");
        } else {
            path.setValue(jobSetting.getPath());
            if (!jobSetting.getFileName().isEmpty()) {
                fileName.setValue(jobSetting.getFileName());
            } else {
                fileName.setValue("");
            }
            // jself1i holds the selected configuration key; zero or less means none. If no loaded
            // option matches the key, the field stays unset.
            if (jseData.getJself1i() > 0) {
                Optional<IPropertyOption<HistoryViewConfigTableEntry>> valOp = historyViewConfigData.getPropertyOptions().stream()
                        .filter(op -> op.getData().getXcgData().getXcgkeyi() == jseData.getJself1i()).findFirst();
                if (valOp.isPresent()) {
                    historyViewConfigData.setValue(valOp.get().getData());
                }
            }

        }
    }

    /**
     * Wraps every configuration entry as an option labelled with its view name.
     */
    private List<IPropertyOption<HistoryViewConfigTableEntry>> loadhistoryConfigurationOptions() throws ComoException {
        ArrayList<IPropertyOption<HistoryViewConfigTableEntry>> retval = new ArrayList<>();
        List<HistoryViewConfigTableEntry> historyViewConfigs = historyCfgLoader.getHistoryViewConfigTableEntries();

        for (HistoryViewConfigTableEntry cfgData : historyViewConfigs) {
            retval.add(new PropertyOption<>(cfgData.getViewName(), cfgData));
        }

        // Sorted with a collator for the resource manager's locale.
        Collections.sort(retval, new PropertyOptionComparator(new CMComparator(Collator.getInstance(resourceMgr.getLocale()))));

        return retval;
    }

    /**
     * Fills jobSetting from the inherited fields (automate, name, priority, inactive flag) and
     * this model's own fields.
     */
    private void writePropertyDataValuesToJobSetting() {

        jobSetting.setAutomateName(automateData.getValue());
        jobSetting.setName(nameData.getValue());
        jobSetting.setPriority(priorityData.getValue().value);

        jobSetting.setFileName(fileName.getValue());
        jobSetting.setPath(path.getValue());
        jobSetting.setInac(inacData.getValue());

        // Stores 0 when no configuration is chosen, matching the "greater than 0" check used when
        // loading.
        jobSetting.setHistoryViewConfigKey(
                historyViewConfigData.getValue() != null ? historyViewConfigData.getValue().getXcgData().getXcgkeyi() : 0);
    }

    @Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        writePropertyDataValuesToJobSetting();
        AutoJobSettingsConverter converter = new AutoJobSettingsConverter(locale);
        JseData settingData = converter.convertToDataSet(jobSetting);

        // A positive key marks a stored setting, which is updated in place; otherwise the provider
        // creates it and its returned data set, carrying the new key, replaces settingData.
        if (settingData.getJsekeyi() > 0) {
            dataProvider.updateSetting(settingData);
        } else {
            settingData = dataProvider.createSetting(settingData);
        }
        // SAVE ASSIGNMENTS (in super)
        super.saveAssignments(settingData.createKeyObj());
        // Returns the key of the saved setting, taken after a create so it is the newly assigned
        // one.
        return settingData.getJsekeyi();
    }

    /**
     * Property ids of this model's fields; name() serves as the property id string and textId as
     * the label source.
     */
    private enum HistoryReportExportPropertyId implements IPropertyId {

        /**
         * HISTORY_VIEW_CONFIG is labelled with the text of the history-report export job type.
         */
        FILE_NAME(AutoJobsResId.ID_fileName), PATH(AutoJobsResId.ID_path), HISTORY_VIEW_CONFIG(AutoJobTypeEnumResId.AUTOJOB_EXPORT_HISTORY_REPORT);

        final BlockTextId textId;

        private HistoryReportExportPropertyId(BlockTextId textId) {

            this.textId = textId;
        }

        @Override
        public String getPropertyId() {

            return name();
        }
    }
}
