/*
 * Builds property-editor models that let a user view and change one automatic job setting dataset
 * (JseData) of a given job type. Both factory methods get an edit data provider from the admin
 * data provider and pick a model class by job type: edit mode loads the stored dataset, while new
 * mode fills a fresh one with the type and the very-low priority. Every model extends
 * CommonAutoJobSettingModel, whose init() fills the shared fields and then calls
 * addCustomProperties() before initCustomProperties(). On save, each model rebuilds a dataset
 * through AutoJobSettingsDataFactory, updates or creates it, and then writes cluster and
 * verification assignments under its key.
 */
package com.drasalor.lago.lfc.interaction.autojobsettings;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.automatjobs.builders.AutoPopulationJobSetting;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsDataFactory;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintSettingsDialogModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.CrcData;
import com.drasalor.lago.model.datasets.CrcKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.AutoJobPriorityEnum;
import com.drasalor.lago.model.enums.AutoJobSettingsLoadImagesModeEnum;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.resources.enum2resource.AutoJobPriorityEnum2Resource;
import com.drasalor.lago.resources.enum2resource.AutoJobTypeEnum2Resource;
import com.drasalor.lago.resources.enum2resource.TransferServerJobTypeEnum2Resource;
import com.drasalor.lago.resources.enums.AutoJobsListResId;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.resources.enums.AutomatJobSettingListResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.autojobsettings.AutoJobSettingsViewModelConfigItem;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Factory class creating auto job settings editor model instances based on the job setting content.
 *
 */
public class AutoJobSettingsEditorModelFactory {
    /**
     * Create a specific model implementation for the provided jobSetting.
     * 
     * @param locale
     *            the {@link Locale} of the model
     * @param adminDataProvider
     *            the {@link AdminDataProvider}
     * @param settingsKey
     *            non NULL key of the setting to edit
     * @param catalogType
     *            the {@link KtyKeyObj} of the catalog type
     * @return the model
     */
    public static IRemotelyAccessedPEModel createForEditMode(Locale locale, AdminDataProvider adminDataProvider,
            JseKeyObj settingsKey, KtyKeyObj catalogType) {
        // The three argument checks run before any provider is requested, so a null argument fails
        // with IllegalArgumentException and nothing is loaded; catalogType is passed on unchecked.
        if (adminDataProvider == null) {
            throw new IllegalArgumentException("The parameter adminDataProvider may not be NULL");
        }
        if (settingsKey == null) {
            throw new IllegalArgumentException("The parameter settingsKey may not be NULL");
        }
        if (locale == null) {
            throw new IllegalArgumentException("The parameter locale may not be NULL");
        }
        // A new edit data provider is requested on each call and handed to the model, which keeps
        // it for loading option lists and for saving; a null provider is rejected here instead of
        // failing later inside a model.
        IEditAutoJobSettingsDataProvider dataProvider = adminDataProvider.getAutoJobSettingsViewModelDataProvider()
                .createEditAutoJobSettingsDataProvider();
        if (dataProvider == null) {
            throw new IllegalArgumentException("The dataProvider may not be NULL");
        }
        // The loaded dataset is cast to JseData and its stored type code picks the model class, so
        // a dataset whose type has no case below ends in the default branch.
        JseData jseData = (JseData) dataProvider.load(settingsKey);
        AutoJobTypeEnum type = AutoJobTypeEnum.getEnum(jseData.getJsetyps());
        switch (type) {
            case AUTOJOB_AUTO_POPULATION:
                return new AutoPopulationAutoJobSettingsModel(locale, dataProvider, jseData, catalogType);
            case AUTOJOB_COLLECT_FOR_OUTPUT:
                return new CollectForOutputSettingsModel(locale, dataProvider, jseData, catalogType);
            case AUTOJOB_DOC_CORRECTION:
                return new DocCorrectionSettingsModel(locale, dataProvider, jseData, catalogType);
            case AUTOJOB_DOC_CERTIFIED:
                return new CertifiedDocumentsSettingsModel(locale, dataProvider, jseData, catalogType);
            case AUTOJOB_DOC_CERTIFIED_PLANNING:
                return new CertifiedPlanningDocumentSettingsModel(locale, dataProvider, jseData, catalogType);
            // Postscript and PDF page exports share one model class; the model still receives the
            // dataset, so the actual type stays readable from it.
            case AUTOJOB_DOC_POSTSCRIPT:
            case AUTOJOB_DOC_PDF:
                return new PageExportJobSettingsModel(locale, dataProvider, jseData, catalogType);
            case AUTOJOB_EXPORT_FOR_CX_E_PAPER:
                return new ExportForCxEPaperAutojobSettingsModel(locale, dataProvider, jseData, catalogType);
            case AUTOJOB_EXPORT_IMAGE_DOCUMENT:
                return new ExportImageDocumentJobSettingsModel(locale, dataProvider, jseData, catalogType);
            // Only the history report model needs the history view configuration handler, which is
            // taken from the admin data provider at creation time.
            case AUTOJOB_EXPORT_HISTORY_REPORT:
                return new HistoryReportExportJobSettingsModel(locale, dataProvider, jseData, catalogType,
                        adminDataProvider.getHistoryViewConfigHandler());
            case AUTOJOB_EXPORT_OFFLINE_XT_DOCUMENT:
                return new ExportForTranslationSettingsModel(locale, dataProvider, jseData, catalogType);
            case AUTOJOB_GENERATE_POS_CONTENT:
                return new GeneratePOSContentSettingsModel(locale, dataProvider, jseData, catalogType);
            case AUTOJOB_DOC_PREVIEW:
                return new DocumentPreviewJobSettingsModel(locale, dataProvider, jseData, catalogType);
            // These four job types get no type-specific fields and share the standard model.
            case AUTOJOB_IMAGE_RESAMPLING:
            case AUTOJOB_CERTIFIED_PDF_PREVIEW:
            case AUTOJOB_PLANNING_PROOF:
            case AUTOJOB_SQUINCH:
                return new StandardJobSettingsModel(locale, dataProvider, jseData, catalogType);
            case AUTOJOB_LAGO_MOBILE_DOC_EXPORT:
                return new ExportForLagoMobileSettingsModel(locale, dataProvider, jseData, catalogType);
            case AUTOJOB_SUBMIT_TRANSFERJOB:
                return new SubmitTransferJobSettingsModel(locale, dataProvider, jseData, catalogType);
            case AUTOJOB_REFRESH_LAYOUT_DOC:
                return new RefreshLayoutDocJobSettingsModel(locale, dataProvider, jseData, catalogType);
            // Reached when the job type maps to no editor model; the message names the type so the
            // caller can see which one failed.
            default:
                throw new ComoRuntimeException(
                        "Interaction model for settings type " + type + " not implemented yet!");
        }
    }

    /**
     * Create a specific model implementation for the provided {@link AutoJobTypeEnum}.
     * 
     * @param locale
     *            the {@link Locale} of the model
     * @param adminDataProvider
     *            the {@link AdminDataProvider}
     * @param settingsType
     *            non NULL type of the settings which shall be created
     * @param catalogType
     *            the {@link KtyKeyObj} of the catalog type
     * @return the model
     */
    public static IRemotelyAccessedPEModel createForNewMode(Locale locale, AdminDataProvider adminDataProvider,
            AutoJobTypeEnum settingsType, KtyKeyObj catalogType) {
        // Unlike edit mode no settings key is needed; instead the settings type must be non-null,
        // because it sets both the template's type code and the branch below.
        if (adminDataProvider == null) {
            throw new IllegalArgumentException("The parameter dataProvider may not be NULL");
        }
        if (locale == null) {
            throw new IllegalArgumentException("The parameter locale may not be NULL");
        }
        if (settingsType == null) {
            throw new IllegalArgumentException("The parameter settingsType may not be NULL");
        }

        IEditAutoJobSettingsDataProvider dataProvider = adminDataProvider.getAutoJobSettingsViewModelDataProvider()
                .createEditAutoJobSettingsDataProvider();
        if (dataProvider == null) {
            throw new IllegalArgumentException("The dataProvider may not be NULL");
        }
        // The template carries only the type code and a priority; no key is assigned here, and
        // every saveChanges shown creates a new dataset whenever the key is not greater than zero.
        JseData template = new JseData();
        template.setJsetyps(settingsType.value);
        // Presetting the priority lets init() select a priority option through
        // AutoJobPriorityEnum.getEnum(jsepris) for a setting that does not exist yet.
        template.setJsepris(AutoJobPriorityEnum.AJSPrio_VeryLow.value);
        // Keep this mapping identical to the one in createForEditMode; otherwise a setting created
        // with one model would later be reopened in a different one.
        switch (settingsType) {
            case AUTOJOB_AUTO_POPULATION:
                return new AutoPopulationAutoJobSettingsModel(locale, dataProvider, template, catalogType);
            case AUTOJOB_COLLECT_FOR_OUTPUT:
                return new CollectForOutputSettingsModel(locale, dataProvider, template, catalogType);
            case AUTOJOB_DOC_CORRECTION:
                return new DocCorrectionSettingsModel(locale, dataProvider, template, catalogType);
            case AUTOJOB_DOC_CERTIFIED:
                return new CertifiedDocumentsSettingsModel(locale, dataProvider, template, catalogType);
            case AUTOJOB_DOC_CERTIFIED_PLANNING:
                return new CertifiedPlanningDocumentSettingsModel(locale, dataProvider, template, catalogType);
            case AUTOJOB_DOC_POSTSCRIPT:
            case AUTOJOB_DOC_PDF:
                return new PageExportJobSettingsModel(locale, dataProvider, template, catalogType);
            case AUTOJOB_EXPORT_FOR_CX_E_PAPER:
                return new ExportForCxEPaperAutojobSettingsModel(locale, dataProvider, template, catalogType);
            case AUTOJOB_EXPORT_IMAGE_DOCUMENT:
                return new ExportImageDocumentJobSettingsModel(locale, dataProvider, template, catalogType);
            case AUTOJOB_EXPORT_HISTORY_REPORT:
                return new HistoryReportExportJobSettingsModel(locale, dataProvider, template, catalogType,
                        adminDataProvider.getHistoryViewConfigHandler());
            case AUTOJOB_EXPORT_OFFLINE_XT_DOCUMENT:
                return new ExportForTranslationSettingsModel(locale, dataProvider, template, catalogType);
            case AUTOJOB_GENERATE_POS_CONTENT:
                return new GeneratePOSContentSettingsModel(locale, dataProvider, template, catalogType);
            case AUTOJOB_DOC_PREVIEW:
                return new DocumentPreviewJobSettingsModel(locale, dataProvider, template, catalogType);
            case AUTOJOB_IMAGE_RESAMPLING:
            case AUTOJOB_CERTIFIED_PDF_PREVIEW:
            case AUTOJOB_PLANNING_PROOF:
            case AUTOJOB_SQUINCH:
                return new StandardJobSettingsModel(locale, dataProvider, template, catalogType);
            case AUTOJOB_LAGO_MOBILE_DOC_EXPORT:
                return new ExportForLagoMobileSettingsModel(locale, dataProvider, template, catalogType);
            case AUTOJOB_SUBMIT_TRANSFERJOB:
                return new SubmitTransferJobSettingsModel(locale, dataProvider, template, catalogType);
            case AUTOJOB_REFRESH_LAYOUT_DOC:
                return new RefreshLayoutDocJobSettingsModel(locale, dataProvider, template, catalogType);
            default:
                throw new ComoRuntimeException(
                        "Interaction model for settings type " + settingsType + " not implemented yet!");
        }
    }

    /**
     * Editor for certified document jobs: a create-e-proof checkbox read from flag 1 of jself1i,
     * plus the highlight and color fields of a PlaceholderAddOn; on save both reach the rebuilt
     * dataset before it is stored.
     */
    private static class CertifiedDocumentsSettingsModel extends CommonAutoJobSettingModel {
        /**
         * Field initializers of this subclass run after the CommonAutoJobSettingModel constructor,
         * so propertyDataFactory is already set when this line executes.
         */
        private final IPropertyData<Boolean> createEProofData = propertyDataFactory
                .createBooleanData(DefaultPropertyId.valueOf("CreateEProof"));
        private final PlaceholderAddOn placeholderAddOn;

        CertifiedDocumentsSettingsModel(Locale locale, IEditAutoJobSettingsDataProvider dataProvider, JseData jseData,
                KtyKeyObj catalogType) {
            super(locale, dataProvider, jseData, catalogType, false);
            createEProofData.setDefaultName(resourceMgr.getText(AutoJobsResId.CreateEProof));
            // The add-on receives this model; its fields are only filled later, when init()
            // reaches initCustomProperties and passes jseData to it.
            placeholderAddOn = new PlaceholderAddOn(this);
        }

        @Override
        void addCustomProperties() {
            // The four add-on fields are appended after the checkbox, so the general group shows
            // them in this order.
            addToGroup("ID_GENERAL_FIELDS_GROUP", createEProofData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", placeholderAddOn.highlightModeData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", placeholderAddOn.colorData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", placeholderAddOn.resolvedHighlightModeData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", placeholderAddOn.resolvedColorData);
        }

        @Override
        void initCustomProperties() {
            // The checkbox is checked when FlagTools reports flag 1 set in jself1i; the add-on
            // then reads its own values from the same dataset.
            createEProofData.setValue(Boolean.valueOf(FlagTools.isFlag(jseData.getJself1i(), 1)));
            placeholderAddOn.init(jseData);
        }

        @Override
        public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
            // Builds a complete dataset from the common fields plus the checkbox; the key copied
            // from the opened dataset decides below between update and create.
            JseData settingsData = AutoJobSettingsDataFactory.createCertifiedDocSetting(jseData.getJsekeyi(),
                    nameData.getValue(), inacData.getValue(), automateData.getValue(), priorityData.getValue(),
                    createEProofData.getValue().booleanValue());
            // The add-on writes its values into the new dataset before it is stored; doing this
            // after updateSetting or createSetting would leave them out of the stored record.
            placeholderAddOn.saveToDataset(settingsData);
            // A key above zero means the dataset exists and is updated in place; otherwise
            // createSetting stores it and its returned dataset replaces the local one, so the new
            // key is available below.
            if (settingsData.getJsekeyi() > 0) {
                dataProvider.updateSetting(settingsData);
            } else {
                settingsData = dataProvider.createSetting(settingsData);
            }
            // Assignments are written only after the dataset is stored, because they are keyed by
            // the stored dataset's key, which a new setting only gets from createSetting.
            super.saveAssignments(settingsData.createKeyObj());
            // The caller receives the stored key as an Integer, which for a new setting is the key
            // just assigned by createSetting.
            return Integer.valueOf(settingsData.getJsekeyi());
        }
    }

    /**
     * Shared base for export editors that adds a free-text export path read from jsetf2c;
     * subclasses call the super hooks so the path field is added and filled together with their
     * own fields.
     */
    private abstract static class ExportSettingsModel extends CommonAutoJobSettingModel {
        protected final ITypedPropertyData<String> exportPath = propertyDataFactory
                .createTextData(DefaultPropertyId.valueOf("ExportPath"));

        /**
         * The channel flag is passed straight through; of the subclasses here, only the Lago
         * mobile export passes true.
         */
        ExportSettingsModel(Locale locale, IEditAutoJobSettingsDataProvider dataProvider, JseData jseData,
                KtyKeyObj catalogType, boolean isShowChannelAssignmentControl) {
            super(locale, dataProvider, jseData, catalogType, isShowChannelAssignmentControl);
            exportPath.setDefaultName(resourceMgr.getText(AutoJobsResId.ID_exportPath));
        }

        @Override
        void addCustomProperties() {
            addToGroup("ID_GENERAL_FIELDS_GROUP", exportPath);
        }

        @Override
        void initCustomProperties() {
            exportPath.setValue(jseData.getJsetf2c());
        }
    }

    /**
     * Mobile export editor: besides the inherited export path it offers an output format popup
     * over every LagoOutputFormat value, a text export setting read from jsetf1c and, when
     * available, the performer channel popup.
     */
    private static class ExportForLagoMobileSettingsModel extends ExportSettingsModel {
        protected final IPopupPropertyData<AutoJobSettingsDataFactory.LagoOutputFormat> outputFormat = propertyDataFactory
                .createPopupPropertyData(DefaultPropertyId.valueOf("OutputFormat"),
                        AutoJobSettingsDataFactory.LagoOutputFormat.class);
        private final ITypedPropertyData<String> exportSetting;

        ExportForLagoMobileSettingsModel(Locale locale, IEditAutoJobSettingsDataProvider dataProvider, JseData jseData,
                KtyKeyObj catalogType) {
            // Passing true lets the common constructor create the channel popup, but whether it
            // exists also depends on LagoFeature.CHANNELS being visible.
            super(locale, dataProvider, jseData, catalogType, true);
            outputFormat.setDefaultName(resourceMgr.getText(AutoJobsResId.OutputFormat));
            exportSetting = propertyDataFactory.createTextData(DefaultPropertyId.valueOf("ExportSettings"));
            exportSetting.setDefaultName(resourceMgr.getText(AutoJobsResId.ID_exportSetting));
        }

        @Override
        void addCustomProperties() {
            // The channel popup, when present, is placed first; the super call then adds the
            // export path before the format and setting fields.
            assignedChannelsData.ifPresent(a -> addToGroup("ID_GENERAL_FIELDS_GROUP", a));
            super.addCustomProperties();
            addToGroup("ID_GENERAL_FIELDS_GROUP", outputFormat);
            addToGroup("ID_GENERAL_FIELDS_GROUP", exportSetting);
        }

        @Override
        void initCustomProperties() {
            super.initCustomProperties();
            // One option per enum value, labelled with its value string and kept in declaration
            // order, set before the value so the popup can show it.
            List<IPropertyOption<AutoJobSettingsDataFactory.LagoOutputFormat>> formatOptions = new ArrayList<>();
            for (AutoJobSettingsDataFactory.LagoOutputFormat format : AutoJobSettingsDataFactory.LagoOutputFormat
                    .values()) {
                formatOptions.add(new PropertyOption<AutoJobSettingsDataFactory.LagoOutputFormat>(format.value, format));
            }
            outputFormat.setPropertyOptions(formatOptions);
            // An empty jsetf3c means no format has been stored yet, and JPG is shown; otherwise
            // LagoOutputFormat.getValue turns the stored text back into the enum.
            outputFormat.setValue(jseData.getJsetf3c().isEmpty() ? AutoJobSettingsDataFactory.LagoOutputFormat.JPG
                    : AutoJobSettingsDataFactory.LagoOutputFormat.getValue(jseData.getJsetf3c()));
            exportSetting.setValue(jseData.getJsetf1c());
        }

        @Override
        public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
            JseData settingsData = AutoJobSettingsDataFactory
                    .createMobileExportSetting(new AutoJobSettingsDataFactory.MobileExportSettings(jseData.getJsekeyi(),
                            nameData.getValue(), inacData.getValue(), automateData.getValue(), priorityData.getValue(),
                            exportSetting.getValue(), exportPath.getValue(), outputFormat.getValue()));
            // The selected channel key is copied into the new dataset before it is stored; without
            // a channel popup this leaves the dataset's channel key as the factory set it.
            saveChannelAssignment(settingsData);
            if (settingsData.getJsekeyi() > 0) {
                dataProvider.updateSetting(settingsData);
            } else {
                settingsData = dataProvider.createSetting(settingsData);
            }
            super.saveAssignments(settingsData.createKeyObj());
            return Integer.valueOf(settingsData.getJsekeyi());
        }
    }

    /**
     * Offline XT document export editor that uses only the inherited export path and no channel
     * popup.
     */
    private static class ExportForTranslationSettingsModel extends ExportSettingsModel {
        ExportForTranslationSettingsModel(Locale locale, IEditAutoJobSettingsDataProvider dataProvider, JseData jseData,
                KtyKeyObj catalogType) {
            super(locale, dataProvider, jseData, catalogType, false);
        }

        @Override
        public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
            // Only the export path is added to the common fields when the dataset is rebuilt; the
            // same update-or-create rule on the key follows.
            JseData settingsData = AutoJobSettingsDataFactory.createExportOfflineXTDocumentSetting(
                    jseData.getJsekeyi(), nameData.getValue(), inacData.getValue(), automateData.getValue(),
                    priorityData.getValue(), exportPath.getValue());
            if (settingsData.getJsekeyi() > 0) {
                dataProvider.updateSetting(settingsData);
            } else {
                settingsData = dataProvider.createSetting(settingsData);
            }
            super.saveAssignments(settingsData.createKeyObj());
            return Integer.valueOf(settingsData.getJsekeyi());
        }
    }

    /**
     * Editor for submitting transfer jobs: the user picks a transfer configuration type, then a
     * configuration of that type, and for success and for failure a workplan followed by one of
     * its statuses. The choices chain through change listeners: setting the type refills the
     * configuration popup, and setting a workplan refills its status popup. Initial values come
     * from jself1i (configuration key), jself2i (success status) and jself3i (failure status).
     */
    private static class SubmitTransferJobSettingsModel extends CommonAutoJobSettingModel {
        /**
         * This map manages the server configurations per server job type.
         */
        private final ListMap<UntTypeEnum, UntData> configTypeMap;
        /**
         * Options of this popup are the types present in configTypeMap, so a type with no loaded
         * configuration never appears.
         */
        private final IPopupPropertyData<UntTypeEnum> configTypeData = propertyDataFactory
                .createPopupPropertyData(DefaultPropertyId.valueOf("configType"), UntTypeEnum.class);
        private final IPopupPropertyData<UntKeyObj> configData;
        private final IPopupPropertyData<AbpKeyObj> workplanOnSuccessData;
        private final IPopupPropertyData<StaKeyObj> statusOnSuccessData;
        private final IPopupPropertyData<AbpKeyObj> workplanOnFailureData;
        private final IPopupPropertyData<StaKeyObj> statusOnFailureData;
        /**
         * The loaded configuration whose key equals jself1i, or null when none matches; it drives
         * the initial type and configuration choice.
         */
        private UntData configPreselection;
        /**
         * Computed once in the constructor and given to both workplan popups as the same list.
         */
        private final List<IPropertyOption<AbpKeyObj>> workplanOptions;

        SubmitTransferJobSettingsModel(Locale locale, IEditAutoJobSettingsDataProvider dataProvider, JseData jseData,
                KtyKeyObj catalogType) {
            super(locale, dataProvider, jseData, catalogType, false);
            configTypeData
                    .setDefaultName(resourceMgr.getText(AutoJobsListResId.TransferConfigurationType));
            configData = propertyDataFactory.createPopupPropertyData(DefaultPropertyId.valueOf("config"),
                    UntKeyObj.class);
            configData.setDefaultName(resourceMgr.getText(AutoJobsListResId.TransferConfiguration));
            workplanOnSuccessData = propertyDataFactory.createPopupPropertyData(
                    DefaultPropertyId.valueOf("workplanOnSuccess"), AbpKeyObj.class);
            workplanOnSuccessData.setDefaultName(resourceMgr.getText(AutoJobsListResId.WorkplanOnSuccess));
            statusOnSuccessData = propertyDataFactory.createPopupPropertyData(
                    DefaultPropertyId.valueOf("statusOnSuccess"), StaKeyObj.class);
            statusOnSuccessData.setDefaultName(resourceMgr.getText(AutoJobsListResId.StatusOnSuccess));
            workplanOnFailureData = propertyDataFactory.createPopupPropertyData(
                    DefaultPropertyId.valueOf("workplanOnFailure"), AbpKeyObj.class);
            workplanOnFailureData.setDefaultName(resourceMgr.getText(AutoJobsListResId.WorkplanOnFailure));
            statusOnFailureData = propertyDataFactory.createPopupPropertyData(
                    DefaultPropertyId.valueOf("statusOnFailure"), StaKeyObj.class);
            statusOnFailureData.setDefaultName(resourceMgr.getText(AutoJobsListResId.StatusOnFailure));

            // Both listeners are registered before any value is set, so the first setValue in
            // initCustomProperties already fills the matching status list; the stored status keys
            // are narrowed to short to build the preselections.
            workplanOnSuccessData.addPropertyChangeListener(new WorkplanSelectionListener(statusOnSuccessData,
                    new StaKeyObj((short) jseData.getJself2i())));
            workplanOnFailureData.addPropertyChangeListener(new WorkplanSelectionListener(statusOnFailureData,
                    new StaKeyObj((short) jseData.getJself3i())));
            // Configurations are grouped by their type code in load order; if several carry the
            // key in jself1i, the last one seen becomes the preselection.
            UntData[] transferConfigs = dataProvider.getTransferConfigs(catalogType);
            // initialise configTypeMap
            configTypeMap = new ListMap<UntTypeEnum, UntData>();
            for (UntData untData : transferConfigs) {
                configTypeMap.add(UntTypeEnum.getEnum(untData.getUntarts()), untData);
                if (untData.getUntkeyi() == jseData.getJself1i()) {
                    configPreselection = untData;
                }
            }
            // The type listener is added after the map is filled, because it reads the map when it
            // fires.
            configTypeData.addPropertyChangeListener(new ConfigurationTypeSelectionListener());
            // dataProvider and catalogType are already set by the super constructor, so the
            // workplan list can be loaded here in the constructor.
            workplanOptions = getWorkplanOptions();
        }

        @Override
        void addCustomProperties() {
            // Each type's label starts as its toString text and is replaced by localized text
            // whenever the type maps to a valid TransferServerJobTypeEnum; the options are then
            // sorted by label in the model's locale.
            List<PropertyOption<UntTypeEnum>> configTypeOptions = new ArrayList<>();
            for (UntTypeEnum type : configTypeMap.keySet()) {
                String optionText = type.toString();
                TransferServerJobTypeEnum transferServerJobTypeEnum = TransferServerJobTypeEnum.getEnum(type);
                if (transferServerJobTypeEnum != TransferServerJobTypeEnum.INVALID_TYPE) {
                    optionText = TransferServerJobTypeEnum2Resource.getText(transferServerJobTypeEnum, locale);
                }
                configTypeOptions.add(new PropertyOption<UntTypeEnum>(optionText, type));
            }
            Collections.sort(configTypeOptions, propertyOptionComparator);
            configTypeData.setPropertyOptions(configTypeOptions);
            // Both workplan popups get the same sorted option list, so success and failure offer
            // identical workplan choices.
            workplanOnSuccessData.setPropertyOptions(workplanOptions);
            workplanOnFailureData.setPropertyOptions(workplanOptions);
            addToGroup("ID_GENERAL_FIELDS_GROUP", configTypeData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", configData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", workplanOnSuccessData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", statusOnSuccessData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", workplanOnFailureData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", statusOnFailureData);
        }

        @Override
        void initCustomProperties() {
            // configurationType initialization
            if (configPreselection != null) {
                // Setting the preselected configuration's type fires
                // ConfigurationTypeSelectionListener, which fills the configuration popup and then
                // selects the preselected entry.
                configTypeData.setValue(UntTypeEnum.getEnum(configPreselection.getUntarts()));
            } else {
                // Without a preselection the first type in label order is chosen; with no transfer
                // configurations the options are empty, the type stays unset and the configuration
                // popup is never filled.
                List<IPropertyOption<UntTypeEnum>> propertyOptions = configTypeData.getPropertyOptions();
                if (!propertyOptions.isEmpty()) {
                    configTypeData.setValue(propertyOptions.get(0).getData());
                }
            }

            // workplanOnSuccessData initialization
            if (jseData.getJself2i() > 0) {
                // The stored success status key leads back to its workplan through getWorkplan;
                // setting that workplan fires the success listener, which reloads its statuses and
                // reselects the stored one.
                AbpKeyObj abpOfStatusKey = dataProvider
                        .getWorkplan(new StaKeyObj((short) jseData.getJself2i()));
                workplanOnSuccessData.setValue(abpOfStatusKey);

            } else {
                // With no stored status the first workplan is chosen; the listener then selects a
                // status whose key equals the stored value if the workplan has one, or else its
                // first status.
                if (!workplanOptions.isEmpty()) {
                    workplanOnSuccessData.setValue(workplanOptions.get(0).getData());
                }
            }

            // workplanOnFailureData initialization
            if (jseData.getJself3i() > 0) {
                // Same as for success, using the failure status key from jself3i and the failure
                // popups.
                AbpKeyObj abpOfStatusKey = dataProvider.getWorkplan(new StaKeyObj((short) jseData.getJself3i()));
                workplanOnFailureData.setValue(abpOfStatusKey);
            } else {
                if (!workplanOptions.isEmpty()) {
                    workplanOnFailureData.setValue(workplanOptions.get(0).getData());
                }
            }
        }

        /**
         * Lists the detail workplans of the catalog type restricted to the clusters the rights
         * checker allows, labels each by its name and sorts the options with the locale
         * comparator.
         */
        private List<IPropertyOption<AbpKeyObj>> getWorkplanOptions() {
            CltKeyObj[] clusterFilter = dataProvider.getRightsChecker().getAccessibleClusters();
            Collection<AbpData> workplans = new ArrayList<AbpData>(
                    dataProvider.getDetailWorkplans(catalogType, clusterFilter));
            return workplans.stream()
                    .map(abpData -> new PropertyOption<AbpKeyObj>(abpData.getAbpbezc(), abpData.createKeyObj()))
                    .sorted(propertyOptionComparator).collect(Collectors.toList());
        }

        @Override
        public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
            // Only the configuration key and the two status keys go into the dataset; the
            // workplans are not stored and are recomputed from the statuses through getWorkplan
            // when the setting is opened again.
            JseData settingsData = AutoJobSettingsDataFactory
                    .createSubmitTransferJobSetting(new AutoJobSettingsDataFactory.TransferJobSetting(
                            jseData.getJsekeyi(), nameData.getValue(), inacData.getValue(), automateData.getValue(),
                            priorityData.getValue(), configData.getValue(), statusOnSuccessData.getValue(),
                            statusOnFailureData.getValue()));
            if (settingsData.getJsekeyi() > 0) {
                dataProvider.updateSetting(settingsData);
            } else {
                settingsData = dataProvider.createSetting(settingsData);
            }
            super.saveAssignments(settingsData.createKeyObj());
            return Integer.valueOf(settingsData.getJsekeyi());
        }

        /**
         * Rebuilds the configuration popup for the newly chosen type: one option per configuration
         * of that type, sorted by label; the preselection is kept if it belongs to the type,
         * otherwise the first sorted option is selected.
         */
        private final class ConfigurationTypeSelectionListener implements IPropertyChangeListener {
            @Override
            public void propertyChanged(PEPropertyChangeEvent event) {
                // Events without a value change leave the configuration list and its current
                // selection untouched.
                if (!event.isValueChanged()) {
                    return;
                }
                UntTypeEnum configType = configTypeData.getValue();
                List<PropertyOption<UntKeyObj>> configOptions = new ArrayList<>();
                // The type comes from the options built from configTypeMap's keys, so this lookup
                // yields the configurations grouped in the constructor.
                List<UntData> configurations = configTypeMap.get(configType);
                boolean preselectionFound = false;
                for (UntData untData : configurations) {
                    configOptions.add(new PropertyOption<UntKeyObj>(untData.getUntbezc(), untData.createKeyObj()));
                    // Matching is by key number, so the preselection is found even though the
                    // option list holds new key objects.
                    if (configPreselection != null && configPreselection.getUntkeyi() == untData.getUntkeyi()) {
                        preselectionFound = true;
                    }
                }
                Collections.sort(configOptions, propertyOptionComparator);
                configData.setPropertyOptions(configOptions);
                if (preselectionFound) {
                    configData.setValue(configPreselection.createKeyObj());
                } else {
                    // Example: a type with configurations named B and A and a preselection of
                    // another type gives the options A, B, and A is selected.
                    configData.setValue(configOptions.get(0).getData());
                }
            }
        }

        /**
         * One instance serves each workplan popup; the status popup it fills and the status to
         * preselect are fixed when it is constructed.
         */
        private final class WorkplanSelectionListener implements IPropertyChangeListener {
            private final IPopupPropertyData<StaKeyObj> targetStatusData;
            private final StaKeyObj statusPreselection;

            WorkplanSelectionListener(IPopupPropertyData<StaKeyObj> targetStatusData, StaKeyObj statusPreselection) {
                super();
                this.targetStatusData = targetStatusData;
                this.statusPreselection = statusPreselection;
            }

            @Override
            public void propertyChanged(PEPropertyChangeEvent event) {
                if (!event.isValueChanged()) {
                    return;
                }
                // The workplan is read from the event source rather than a fixed field, which lets
                // the same class serve both the success and the failure popup.
                AbpKeyObj workplan = (AbpKeyObj) event.getSource().getValue();
                Collection<StaData> statuses = dataProvider.getStatuses(workplan);
                List<PropertyOption<StaKeyObj>> statusOptions = new ArrayList<>();
                boolean preselectionFound = false;
                for (StaData status : statuses) {
                    statusOptions.add(new PropertyOption<StaKeyObj>(status.getStabezc(), status.createKeyObj()));
                    // Comparison is by status key, so the preselection built from the stored
                    // integer matches the freshly loaded status.
                    if (statusPreselection != null && statusPreselection.getStakeys() == status.getStakeys()) {
                        preselectionFound = true;
                    }
                }
                // Status options keep the order returned by the provider; unlike configurations
                // and workplans they are not sorted.
                targetStatusData.setPropertyOptions(statusOptions);
                if (preselectionFound) {
                    targetStatusData.setValue(statusPreselection);
                } else if (!statusOptions.isEmpty()) {
                    targetStatusData.setValue(statusOptions.get(0).getData());
                }
            }

        }
    }

    /**
     * Editor for certified planning document jobs: an e-proof checkbox from flag 1 of jself1i, one
     * checkbox per LayoutPrintSettingsDialogModel.PrintOption, a table sticker popup and a
     * group-by-variants checkbox. All but the e-proof flag are read from and written to jsetf1c
     * through CertifiedPlanningDocSettings.
     */
    private static class CertifiedPlanningDocumentSettingsModel extends CommonAutoJobSettingModel {
        private final IPropertyData<Boolean> createEProofData = propertyDataFactory
                .createBooleanData(DefaultPropertyId.valueOf("CreateEProof"));
        private final IPopupPropertyData<RasterFieldTableDescriptor> tableStickerOptionsData;
        private final ITypedPropertyData<Boolean> groupByVariantsData;
        /**
         * A descriptor with all fields null that stands for choosing no table; it heads the option
         * list and is the fallback value, and being static it is shared by every instance.
         */
        private static final RasterFieldTableDescriptor NO_TABLE_OPTION = new RasterFieldTableDescriptor(null, null,
                null);

        CertifiedPlanningDocumentSettingsModel(Locale locale, IEditAutoJobSettingsDataProvider dataProvider,
                JseData jseData, KtyKeyObj catalogType) {
            super(locale, dataProvider, jseData, catalogType, false);
            createEProofData.setDefaultName(resourceMgr.getText(AutoJobsResId.CreateEProof));
            tableStickerOptionsData = propertyDataFactory.createPopupPropertyData(
                    DefaultPropertyId.valueOf("ID_TABLE_STICKER"), RasterFieldTableDescriptor.class);
            groupByVariantsData = propertyDataFactory
                    .createBooleanData(DefaultPropertyId.valueOf("ID_GROUP_BY_VARIANTS"));
            groupByVariantsData.setDefaultName(resourceMgr.getText(PreLayoutViewResId.GroupByVariants));
        }

        @Override
        void addCustomProperties() {
            addToGroup("ID_GENERAL_FIELDS_GROUP", createEProofData);
            // One boolean field per print option, created with the option itself as property id;
            // initCustomProperties and saveChanges look them up again by that id, so they exist
            // only after this method has run.
            for (LayoutPrintSettingsDialogModel.PrintOption option : LayoutPrintSettingsDialogModel.PrintOption
                    .values()) {
                ITypedPropertyData<Boolean> printTypeData = propertyDataFactory.createBooleanData(option);
                printTypeData.setDefaultName(resourceMgr.getText(option.textId));
                addToGroup("ID_GENERAL_FIELDS_GROUP", printTypeData);
            }
            // Table matrices come first, then table components, each turned into a descriptor
            // labelled with its display name in the model locale.
            List<PropertyOption<RasterFieldTableDescriptor>> options = new ArrayList<>();
            List<String> tableMatrixNames = dataProvider.getRasterFieldTableMatrixNames();
            for (String tableMatrix : tableMatrixNames) {
                RasterFieldTableDescriptor rasterFieldTableDescriptor = RasterFieldTableDescriptor
                        .cretaeRasterFieldTableDescriptor(locale, tableMatrix,
                                RasterFieldTableDescriptor.RasterFieldTableType.TableMatrix);
                options.add(new PropertyOption<RasterFieldTableDescriptor>(rasterFieldTableDescriptor.getDisplayName(),
                        rasterFieldTableDescriptor));
            }
            List<String> tableComponentsNames = dataProvider.getTableComponentsNames();
            for (String tableComponent : tableComponentsNames) {
                RasterFieldTableDescriptor rasterFieldTableDescriptor = RasterFieldTableDescriptor
                        .cretaeRasterFieldTableDescriptor(locale, tableComponent,
                                RasterFieldTableDescriptor.RasterFieldTableType.TableComponent);
                options.add(new PropertyOption<RasterFieldTableDescriptor>(rasterFieldTableDescriptor.getDisplayName(),
                        rasterFieldTableDescriptor));
            }
            // Options are sorted by display name, and the no-table entry is inserted at index 0
            // only afterwards, so it heads the list whatever its label.
            Collections.sort(options,
                    new PropertyOptionComparator(new CMComparator(resourceMgr.getLocale())));
            options.add(0, new PropertyOption<RasterFieldTableDescriptor>(
                    resourceMgr.getText(PreLayoutViewResId.LabelNoTableMatrix), NO_TABLE_OPTION));
            tableStickerOptionsData.setPropertyOptions(options);

            addToGroup("ID_GENERAL_FIELDS_GROUP", tableStickerOptionsData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", groupByVariantsData);
        }

        @Override
        void initCustomProperties() {
            createEProofData.setValue(Boolean.valueOf(FlagTools.isFlag(jseData.getJself1i(), 1)));
            // The print options, the table descriptor and the grouping flag all come from the
            // settings deserialized from jsetf1c.
            AutoJobSettingsDataFactory.CertifiedPlanningDocSettings settings = AutoJobSettingsDataFactory.CertifiedPlanningDocSettings
                    .deserialize(jseData.getJsetf1c());
            for (LayoutPrintSettingsDialogModel.PrintOption printOption : LayoutPrintSettingsDialogModel.PrintOption
                    .values()) {
                ITypedPropertyData<Boolean> printTypeData = getTypedPropertyData(printOption);
                printTypeData.setValue(
                        Boolean.valueOf(settings.getPrintOptions().contains(printOption)));
            }
            // The stored descriptor is used only when it equals one of the current options; for
            // example, a stored table matrix the provider no longer lists makes the popup show the
            // no-table entry.
            RasterFieldTableDescriptor initValue = NO_TABLE_OPTION;
            RasterFieldTableDescriptor descriptor = settings.getRasterFieldTableDescriptor();
            if (descriptor != null) {
                List<IPropertyOption<RasterFieldTableDescriptor>> propertyOptions = tableStickerOptionsData
                        .getPropertyOptions();
                for (IPropertyOption<RasterFieldTableDescriptor> propertyOption : propertyOptions) {
                    if (propertyOption.getData().equals(descriptor)) {
                        initValue = descriptor;
                        break;
                    }
                }
            }
            tableStickerOptionsData.setValue(initValue);
            groupByVariantsData.setValue(Boolean.valueOf(settings.isGroupByVariants()));
        }

        @Override
        public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
            // Only checkboxes holding exactly TRUE are collected, so a null value counts as
            // unchecked.
            List<LayoutPrintSettingsDialogModel.PrintOption> options = new ArrayList<>();
            for (LayoutPrintSettingsDialogModel.PrintOption option : LayoutPrintSettingsDialogModel.PrintOption
                    .values()) {
                ITypedPropertyData<Boolean> printTypeData = getTypedPropertyData(option);
                if (Boolean.TRUE.equals(printTypeData.getValue())) {
                    options.add(option);
                }
            }
            // The chosen descriptor is stored as selected, including the no-table descriptor when
            // that entry is picked.
            AutoJobSettingsDataFactory.CertifiedPlanningDocSettings settings = new AutoJobSettingsDataFactory.CertifiedPlanningDocSettings(
                    options, tableStickerOptionsData.getValue());
            settings.setGroupByVariants(groupByVariantsData.getValue().booleanValue());
            JseData settingsData = AutoJobSettingsDataFactory.createCertifiedPlanningDocSetting(jseData.getJsekeyi(),
                    nameData.getValue(), inacData.getValue(), automateData.getValue(), priorityData.getValue(),
                    createEProofData.getValue().booleanValue(), settings);
            if (settingsData.getJsekeyi() > 0) {
                dataProvider.updateSetting(settingsData);
            } else {
                settingsData = dataProvider.createSetting(settingsData);
            }
            super.saveAssignments(settingsData.createKeyObj());
            return Integer.valueOf(settingsData.getJsekeyi());
        }
    }

    /**
     * Editor for e-paper export jobs: an image loading mode popup read from jself1i, an export
     * setting text from jsetf1c and a path from jsetf2c.
     */
    private static final class ExportForCxEPaperAutojobSettingsModel extends CommonAutoJobSettingModel {

        private final IPopupPropertyData<AutoJobSettingsLoadImagesModeEnum> loadImagesMode = propertyDataFactory
                .createPopupPropertyData(ExportForCxEPaperAutojobSettingsPropertyId.LOAD_IMAGES_MODE,
                        AutoJobSettingsLoadImagesModeEnum.class);
        private final IPropertyData<String> exportSettingData;
        private final IPropertyData<String> pathData;

        private ExportForCxEPaperAutojobSettingsModel(Locale locale, IEditAutoJobSettingsDataProvider dataProvider,
                JseData jseData, KtyKeyObj catalogType) {
            super(locale, dataProvider, jseData, catalogType, false);
            loadImagesMode.setDefaultName(resourceMgr.getText(AutoJobsResId.OutputFormat));
            exportSettingData = propertyDataFactory
                    .createTextData(ExportForCxEPaperAutojobSettingsPropertyId.EXPORT_SETTING);
            exportSettingData.setDefaultName(resourceMgr.getText(AutoJobsResId.ExportSetting));
            pathData = propertyDataFactory.createTextData(ExportForCxEPaperAutojobSettingsPropertyId.PATH);
            pathData.setDefaultName(resourceMgr.getText(AutoJobsResId.Path));
        }

        @Override
        void addCustomProperties() {
            // The four real modes are sorted by their localized labels; the AJS_No entry is
            // inserted at index 0 after sorting, so it heads the list given to the popup.
            List<PropertyOption<AutoJobSettingsLoadImagesModeEnum>> options = new ArrayList<>(
                    Arrays.asList(
                            new PropertyOption<>(resourceMgr.getText(AutoJobsResId.AJS_Originals),
                                    AutoJobSettingsLoadImagesModeEnum.AJS_Originals),
                            new PropertyOption<>(resourceMgr.getText(AutoJobsResId.AJS_Previews),
                                    AutoJobSettingsLoadImagesModeEnum.AJS_Previews),
                            new PropertyOption<>(
                                    resourceMgr.getText(AutoJobsResId.AJS_LayoutImages),
                                    AutoJobSettingsLoadImagesModeEnum.AJS_LayoutImages),
                            new PropertyOption<>(
                                    resourceMgr.getText(AutoJobsResId.AJS_Adjust_Originals),
                                    AutoJobSettingsLoadImagesModeEnum.AJS_Adjust_Originals)));
            Collections.sort(options,
                    new PropertyOptionComparator(new CMComparator(resourceMgr.getLocale())));
            options.add(0,
                    new PropertyOption<>(resourceMgr.getText(AutoJobsResId.AJS_None),
                            AutoJobSettingsLoadImagesModeEnum.AJS_No));
            loadImagesMode.setPropertyOptions(options);
            addToGroup("ID_GENERAL_FIELDS_GROUP", loadImagesMode);
            addToGroup("ID_GENERAL_FIELDS_GROUP", exportSettingData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", pathData);
        }

        @Override
        void initCustomProperties() {
            // AutoJobSettingsLoadImagesModeEnum.getEnum maps the stored integer back to a mode,
            // which is then selected in the popup.
            loadImagesMode.setValue(AutoJobSettingsLoadImagesModeEnum.getEnum(jseData.getJself1i()));
            exportSettingData.setValue(jseData.getJsetf1c());
            pathData.setValue(jseData.getJsetf2c());
        }

        @Override
        public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
            // The mode, export setting and path are passed together with the common fields in one
            // ExportForCxEPaperSetting, which the factory turns into the dataset.
            JseData settingsData = AutoJobSettingsDataFactory
                    .createExportForCxEPaperSetting(new AutoJobSettingsDataFactory.ExportForCxEPaperSetting(
                            jseData.getJsekeyi(), nameData.getValue(), inacData.getValue(), automateData.getValue(),
                            priorityData.getValue(), loadImagesMode.getValue(),
                            exportSettingData.getValue(), pathData.getValue()));

            if (settingsData.getJsekeyi() > 0) {
                dataProvider.updateSetting(settingsData);
            } else {
                settingsData = dataProvider.createSetting(settingsData);
            }
            super.saveAssignments(settingsData.createKeyObj());
            return Integer.valueOf(settingsData.getJsekeyi());
        }
    }

    /**
     * Editor for auto population jobs: sort key, document template, layout direction and amount,
     * read from the dataset through AutoPopulationJobSetting helpers. The cluster and verification
     * groups are switched off for this type.
     */
    private static final class AutoPopulationAutoJobSettingsModel extends CommonAutoJobSettingModel {
        private final IPopupPropertyData<Integer> sortOrder = propertyDataFactory
                .createPopupPropertyData(AutoPopulationAutoJobSettingsPropertyId.SORT_ORDER, Integer.class);
        private final IPopupPropertyData<VgbKeyObj> template;
        private final IPopupPropertyData<AutoPopulationJobSetting.LayoutMode> direction;
        private final IPopupPropertyData<Integer> amount;

        private AutoPopulationAutoJobSettingsModel(Locale locale, IEditAutoJobSettingsDataProvider dataProvider,
                JseData jseData, KtyKeyObj catalogType) {
            super(locale, dataProvider, jseData, catalogType, false);
            sortOrder.setDefaultName(resourceMgr.getText(AutoJobsResId.SortOrder));
            template = propertyDataFactory
                    .createPopupPropertyData(AutoPopulationAutoJobSettingsPropertyId.DOCUMENT_TEMPLATE, VgbKeyObj.class);
            template.setDefaultName(resourceMgr.getText(AutoJobsResId.DocumentTemplate));
            direction = propertyDataFactory.createPopupPropertyData(AutoPopulationAutoJobSettingsPropertyId.DIRECTION,
                    AutoPopulationJobSetting.LayoutMode.class);
            direction.setDefaultName(resourceMgr.getText(AutoJobsResId.Direction));
            amount = propertyDataFactory.createPopupPropertyData(AutoPopulationAutoJobSettingsPropertyId.AMOUNT,
                    Integer.class);
            amount.setDefaultName(resourceMgr.getText(AutoJobsResId.Amount));
        }

        /**
         * Empty so no cluster or verification assignments are written through this method.
         */
        @Override
        protected void saveAssignments(JseKeyObj jobSetting) throws ComoException {
            // no clusters/verification configs for auto population job settings
        }

        /**
         * Returning false makes init() skip the cluster group entirely, including the lookup of
         * accessible clusters.
         */
        @Override
        protected boolean mayAddClustersData() {
            return false;
        }

        @Override
        protected boolean mayAddVerificationData() {
            return false;
        }

        @Override
        void addCustomProperties() {
            // Sort keys 1 to 5 carry fixed, unlocalized labels such as "Sort key 3"; the integer
            // itself is the stored value.
            sortOrder.setPropertyOptions(IntStream.rangeClosed(1, 5)
                    .mapToObj(i -> new PropertyOption<Integer>("Sort key " + i, Integer.valueOf(i))).toList());
            // Templates are limited to accessible clusters and keep the provider's order, labelled
            // by their name.
            List<VgbData> allTemplates = dataProvider.getDocumentTemplates(catalogType,
                    dataProvider.getRightsChecker().getAccessibleClusters());
            template.setPropertyOptions(allTemplates.stream()
                    .map(vgb -> new PropertyOption<VgbKeyObj>(vgb.getVgbbezc(), vgb.createKeyObj())).toList());
            // Exactly two directions, columns then rows, so the fallback in initCustomProperties
            // always finds a first option.
            List<PropertyOption<AutoPopulationJobSetting.LayoutMode>> options = new ArrayList<>(Arrays.asList(
                    new PropertyOption<>(resourceMgr.getText(AutoJobsResId.Direction_Columns),
                            AutoPopulationJobSetting.LayoutMode.COL_LAYOUT),
                    new PropertyOption<>(resourceMgr.getText(AutoJobsResId.Direction_Rows),
                            AutoPopulationJobSetting.LayoutMode.ROW_LAYOUT)));
            direction.setPropertyOptions(options);
            // Amounts 1 to 10 are labelled with the number itself, e.g. option "4" holds 4.
            amount.setPropertyOptions(IntStream.rangeClosed(1, 10)
                    .mapToObj(i -> new PropertyOption<Integer>(String.valueOf(i), Integer.valueOf(i))).toList());
            addToGroup("ID_GENERAL_FIELDS_GROUP", sortOrder);
            addToGroup("ID_GENERAL_FIELDS_GROUP", template);
            addToGroup("ID_GENERAL_FIELDS_GROUP", direction);
            addToGroup("ID_GENERAL_FIELDS_GROUP", amount);
        }

        @Override
        void initCustomProperties() {
            // Each value is read through an AutoPopulationJobSetting helper; when a value comes
            // back null, the first option of that popup is used instead.
            sortOrder.setValue(Integer.valueOf(AutoPopulationJobSetting.getProductSortKey(jseData)));
            if (sortOrder.getValue() == null && !sortOrder.getPropertyOptions().isEmpty()) {
                sortOrder.setValue(sortOrder.getPropertyOptions().get(0).getData());
            }
            direction.setValue(AutoPopulationJobSetting.getLayoutMode(jseData));
            if (direction.getValue() == null) {
                // The direction options are never empty, so this fallback selects the columns
                // layout.
                direction.setValue(direction.getPropertyOptions().get(0).getData());
            }
            amount.setValue(Integer.valueOf(AutoPopulationJobSetting.getRowColCount(jseData)));
            if (amount.getValue() == null) {
                amount.setValue(amount.getPropertyOptions().get(0).getData());
            }
            // The template key from the dataset is wrapped in a new key object and selected; the
            // first-option fallback applies only if that value reads back as null.
            template.setValue(new VgbKeyObj(AutoPopulationJobSetting.getDocTemplateKey(jseData)));
            if (template.getValue() == null && !template.getPropertyOptions().isEmpty()) {
                template.setValue(template.getPropertyOptions().get(0).getData());
            }
        }

        @Override
        public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
            JseData settingsData = AutoJobSettingsDataFactory.createAutoPopulationConfigurationSetting(
                    jseData.getJsekeyi(), nameData.getValue(), inacData.getValue(), automateData.getValue(),
                    priorityData.getValue(), sortOrder.getValue().intValue(), template.getValue(), direction.getValue(),
                    amount.getValue().intValue());
            if (settingsData.getJsekeyi() > 0) {
                dataProvider.updateSetting(settingsData);
            } else {
                settingsData = dataProvider.createSetting(settingsData);
            }
            // The super call goes to the CommonAutoJobSettingModel implementation, not this
            // class's empty override; that implementation writes only a table that reports a
            // change.
            super.saveAssignments(settingsData.createKeyObj());
            return Integer.valueOf(settingsData.getJsekeyi());
        }
    }

    /**
     * Editor for POS content generation: export setting text from jsetf1c, output format from
     * jsetf3c (JPG when empty), a resolution from jself1i kept within 72 to 1000 and a JPEG
     * quality level from jself2i kept within 0 to 3.
     */
    private static class GeneratePOSContentSettingsModel extends CommonAutoJobSettingModel {
        private final ITypedPropertyData<String> exportSetting = propertyDataFactory
                .createTextData(DefaultPropertyId.valueOf("ExportSettings"));
        private final IPopupPropertyData<AutoJobSettingsDataFactory.LagoOutputFormat> outputFormat;
        private final ITypedPropertyData<Integer> resolutionSetting;
        private final IPopupPropertyData<Integer> jpegQualitySetting;

        GeneratePOSContentSettingsModel(Locale locale, IEditAutoJobSettingsDataProvider dataProvider, JseData jseData,
                KtyKeyObj catalogType) {
            super(locale, dataProvider, jseData, catalogType, false);
            exportSetting.setDefaultName(resourceMgr.getText(AutoJobsResId.ID_exportSetting));
            outputFormat = propertyDataFactory.createPopupPropertyData(DefaultPropertyId.valueOf("OutputFormat"),
                    AutoJobSettingsDataFactory.LagoOutputFormat.class);
            outputFormat.setDefaultName(resourceMgr.getText(AutoJobsResId.OutputFormat));
            resolutionSetting = propertyDataFactory.createIntegerData(DefaultPropertyId.valueOf("Resolution"));
            resolutionSetting.setDefaultName(resourceMgr.getText(AutoJobsResId.Resolution));
            jpegQualitySetting = propertyDataFactory.createPopupPropertyData(DefaultPropertyId.valueOf("JpegQuality"),
                    Integer.class);
            jpegQualitySetting.setDefaultName(resourceMgr.getText(AutoJobsResId.JpegQuality));
        }

        @Override
        void addCustomProperties() {
            addToGroup("ID_GENERAL_FIELDS_GROUP", exportSetting);
            addToGroup("ID_GENERAL_FIELDS_GROUP", outputFormat);
            addToGroup("ID_GENERAL_FIELDS_GROUP", resolutionSetting);
            addToGroup("ID_GENERAL_FIELDS_GROUP", jpegQualitySetting);
        }

        @Override
        void initCustomProperties() {
            exportSetting.setValue(jseData.getJsetf1c());
            // Format options are set before the value so the popup can match the selected format
            // against them.
            outputFormat.setPropertyOptions(getFormatOptions());
            outputFormat.setValue(jseData.getJsetf3c().isEmpty() ? AutoJobSettingsDataFactory.LagoOutputFormat.JPG
                    : AutoJobSettingsDataFactory.LagoOutputFormat.getValue(jseData.getJsetf3c()));
            // Out-of-range stored resolutions are clamped before display: 0 becomes 72, 2400
            // becomes 1000, and 300 stays 300.
            int resolution = jseData.getJself1i();
            if (resolution < 72) {
                resolution = 72;
            } else if (resolution > 1000) {
                resolution = 1000;
            }
            resolutionSetting.setValue(Integer.valueOf(resolution));
            // The validator enforces the same 72 to 1000 range on user input; it is added each
            // time initCustomProperties runs.
            resolutionSetting.addValidator(new NumericInputValidator<>(resourceMgr.getLocale(), 72, 1000));
            // Clamped to the four quality levels: -1 becomes 0, 7 becomes 3, and 2 stays 2.
            int jpegQuality = jseData.getJself2i();
            if (jpegQuality < 0) {
                jpegQuality = 0;
            } else if (jpegQuality > 3) {
                jpegQuality = 3;
            }
            jpegQualitySetting.setPropertyOptions(getJpegQualityOptions());
            // The int is autoboxed to Integer so it matches the option values from
            // getJpegQualityOptions.
            jpegQualitySetting.setValue(jpegQuality);
        }

        private List<IPropertyOption<AutoJobSettingsDataFactory.LagoOutputFormat>> getFormatOptions() {
            List<IPropertyOption<AutoJobSettingsDataFactory.LagoOutputFormat>> formatOptions = new ArrayList<>();
            for (AutoJobSettingsDataFactory.LagoOutputFormat format : AutoJobSettingsDataFactory.LagoOutputFormat
                    .values()) {
                formatOptions.add(new PropertyOption<AutoJobSettingsDataFactory.LagoOutputFormat>(format.value, format));
            }
            return formatOptions;
        }

        /**
         * Fixed order Low, Good, Excellent, Great for values 0 to 3; the list is not sorted, so
         * the order follows the value.
         */
        private List<IPropertyOption<Integer>> getJpegQualityOptions() {
            List<IPropertyOption<Integer>> jpegQualityOptions = new ArrayList<>();
            jpegQualityOptions
                    .add(new PropertyOption<Integer>(resourceMgr.getText(AutoJobsResId.JpegQualityLow), Integer.valueOf(0)));
            jpegQualityOptions
                    .add(new PropertyOption<Integer>(resourceMgr.getText(AutoJobsResId.JpegQualityGood), Integer.valueOf(1)));
            jpegQualityOptions.add(
                    new PropertyOption<Integer>(resourceMgr.getText(AutoJobsResId.JpegQualityExcellent), Integer.valueOf(2)));
            jpegQualityOptions
                    .add(new PropertyOption<Integer>(resourceMgr.getText(AutoJobsResId.JpegQualityGreat), Integer.valueOf(3)));
            return jpegQualityOptions;

        }

        @Override
        public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
            // Resolution and quality are unboxed with intValue, so both popups must hold a value
            // when saving; initCustomProperties ensures that for a freshly opened model.
            JseData settingsData = AutoJobSettingsDataFactory
                    .createGeneratePOSContent(jseData.getJsekeyi(), nameData.getValue(), inacData.getValue(),
                            automateData.getValue(), priorityData.getValue(),
                            new AutoJobSettingsDataFactory.GeneratePOSContentParam(exportSetting.getValue(),
                                    outputFormat.getValue(), resolutionSetting.getValue().intValue(),
                                    jpegQualitySetting.getValue().intValue()));
            if (settingsData.getJsekeyi() > 0) {
                dataProvider.updateSetting(settingsData);
            } else {
                settingsData = dataProvider.createSetting(settingsData);
            }
            super.saveAssignments(settingsData.createKeyObj());
            return Integer.valueOf(settingsData.getJsekeyi());
        }
    }

    /**
     * Editor for document correction jobs: a switchouts checkbox read from bit value 512 of
     * jself1i, plus the placeholder add-on fields.
     */
    private static class DocCorrectionSettingsModel extends CommonAutoJobSettingModel {
        private final IPropertyData<Boolean> generateSwitchoutsCheckbox = propertyDataFactory
                .createBooleanData(DocCorrectionAutoJobSettingsPropertyId.SWITCHOUTS);
        private final PlaceholderAddOn placeholderAddOn;

        DocCorrectionSettingsModel(Locale locale, IEditAutoJobSettingsDataProvider dataProvider, JseData jseData,
                KtyKeyObj catalogType) {
            super(locale, dataProvider, jseData, catalogType, false);
            generateSwitchoutsCheckbox
                    .setDefaultName(resourceMgr.getText(DocCorrectionAutoJobSettingsPropertyId.SWITCHOUTS.propertyName));
            placeholderAddOn = new PlaceholderAddOn(this);
        }

        @Override
        void addCustomProperties() {
            addToGroup("ID_GENERAL_FIELDS_GROUP", generateSwitchoutsCheckbox);
            addToGroup("ID_GENERAL_FIELDS_GROUP", placeholderAddOn.highlightModeData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", placeholderAddOn.colorData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", placeholderAddOn.resolvedHighlightModeData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", placeholderAddOn.resolvedColorData);
        }

        @Override
        void initCustomProperties() {
            // Direct mask test on jself1i: 513 & 512 gives 512 and the box is checked, while 1 &
            // 512 gives 0 and it stays unchecked.
            generateSwitchoutsCheckbox.setValue(Boolean.valueOf((jseData.getJself1i() & 512) != 0));
            placeholderAddOn.init(jseData);
        }

        @Override
        public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
            JseData settingsData = AutoJobSettingsDataFactory.createCorrDocSetting(jseData.getJsekeyi(),
                    nameData.getValue(), inacData.getValue(), automateData.getValue(), priorityData.getValue(),
                    generateSwitchoutsCheckbox.getValue().booleanValue());
            // The add-on writes into the new dataset before it is stored, as in the certified
            // document model.
            placeholderAddOn.saveToDataset(settingsData);
            if (settingsData.getJsekeyi() > 0) {
                dataProvider.updateSetting(settingsData);
            } else {
                settingsData = dataProvider.createSetting(settingsData);
            }
            super.saveAssignments(settingsData.createKeyObj());
            return Integer.valueOf(settingsData.getJsekeyi());
        }
    }

    /**
     * Base for every editor model here: the constructor creates the shared property data (name,
     * inac, type, automate, priority, cluster and verification tables, optional channel popup),
     * init() fills and groups them from jseData and then runs the subclass hooks, and
     * saveAssignments and saveChannelAssignment are the shared write steps that subclasses call
     * from saveChanges.
     */
    abstract static class CommonAutoJobSettingModel extends DefaultPEModel implements IRemotelyAccessedPEModel {
        /**
         * Built from a Collator of the model locale, so options sort in the language order of that
         * locale rather than by raw character codes.
         */
        protected final PropertyOptionComparator propertyOptionComparator;
        /**
         * Field initializers of this class run before those of any subclass, so subclasses can
         * call propertyDataFactory in their own field declarations.
         */
        protected final IPropertyDataFactory propertyDataFactory = IF.getPropertyDataFactory();
        /**
         * Used throughout init and saving for loading option lists, reading assignments and
         * storing datasets.
         */
        protected IEditAutoJobSettingsDataProvider dataProvider;
        /**
         * The resources to be used by this model and by any derived classes!
         */
        protected final ResourceMgr resourceMgr;
        protected final Locale locale;
        /**
         * The dataset the editor was opened with; it supplies initial values and the key, while
         * the save paths shown build a new dataset from the factory instead of changing this one.
         */
        protected final JseData jseData;
        protected final ITypedPropertyData<String> nameData;
        protected final ITypedPropertyData<String> inacData;
        protected final ITypedPropertyData<String> typeData;
        protected final ITypedPropertyData<String> automateData;
        protected final IPopupPropertyData<AutoJobPriorityEnum> priorityData;
        protected final ITablePropertyData<StructuredDataTO> clusterData;
        protected final ITablePropertyData<StructuredDataTO> verificationConfigsData;
        /** the channels assignment element (if visible) */
        protected final Optional<IPopupPropertyData<ChaKeyObj>> assignedChannelsData;
        /** the catalog type */
        protected final KtyKeyObj catalogType;

        CommonAutoJobSettingModel(Locale locale, IEditAutoJobSettingsDataProvider dataProvider, JseData jseData,
                KtyKeyObj catalogType, boolean isShowChannelAssignmentControl) {
            this.locale = locale;
            this.dataProvider = dataProvider;
            this.jseData = jseData;
            this.catalogType = catalogType;
            resourceMgr = ResourceMgr.getInstance(locale);
            // Sorting by labels through this comparator is shared by subclasses for types,
            // configurations, workplans and channels.
            propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(locale)));

            // create all common data fields
            nameData = propertyDataFactory.createTextData(CommonAutoJobSettingsPropertyId.NAME);
            nameData.setDefaultName(resourceMgr.getText(CommonAutoJobSettingsPropertyId.NAME.propertyName));
            // Only the name field carries a validator: it is mandatory, while the other common
            // text fields may stay empty.
            nameData.addValidator(new MandatoryValidator<String>(locale));
            inacData = propertyDataFactory.createTextData(CommonAutoJobSettingsPropertyId.INAC);
            inacData.setDefaultName(resourceMgr.getText(CommonAutoJobSettingsPropertyId.INAC.propertyName));
            typeData = propertyDataFactory.createTextData(CommonAutoJobSettingsPropertyId.TYPE);
            typeData.setDefaultName(resourceMgr.getText(CommonAutoJobSettingsPropertyId.TYPE.propertyName));
            automateData = propertyDataFactory.createTextData(CommonAutoJobSettingsPropertyId.AUTOMATE);
            automateData.setDefaultName(resourceMgr.getText(CommonAutoJobSettingsPropertyId.AUTOMATE.propertyName));

            priorityData = propertyDataFactory.createPopupPropertyData(CommonAutoJobSettingsPropertyId.PRIORITY,
                    AutoJobPriorityEnum.class);
            priorityData.setDefaultName(resourceMgr.getText(CommonAutoJobSettingsPropertyId.PRIORITY.propertyName));

            // Both tables share one layout with a single Name column and rows keyed by dataset key
            // strings; they are filled only if init() adds their group.
            clusterData = createTablePropertyData(CommonAutoJobSettingsPropertyId.ASSIGNED_CLUSTERS);
            verificationConfigsData = createTablePropertyData(
                    CommonAutoJobSettingsPropertyId.ASSIGNED_VERIFICATION_CONFIGS);

            // create the performer channel control, if relevant
            if (isShowChannelAssignmentControl && LagoFeature.CHANNELS.isVisible()) {
                // The channel popup exists only when the subclass asks for it and the channels
                // feature is visible; every later use goes through ifPresent, so an empty Optional
                // simply skips channel handling.
                assignedChannelsData = Optional.of(
                        propertyDataFactory.createPopupPropertyData(CommonAutoJobSettingsPropertyId.CHANNEL_ASSIGNMENTS,
                                ChaKeyObj.class));
                assignedChannelsData.get()
                        .setDefaultName(
                                resourceMgr.getText(CommonAutoJobSettingsPropertyId.CHANNEL_ASSIGNMENTS.getPropertyName()));
                // Channel options are loaded right in the constructor, so the popup already has
                // its entries when a subclass adds it in addCustomProperties.
                assignedChannelsData.get().setPropertyOptions(getAssignedChannelsOptions());
            } else {
                assignedChannelsData = Optional.empty();
            }
        }

        @Override
        public IConfigurableUiItem getModelConfigurationId() {
            return AutoJobSettingsViewModelConfigItem.SUBGROUP_AUTOJOBSETTINGS_BRIDGE;
        }

        /**
         * Initialize all the non common data fields and creates its properties.
         */
        abstract void addCustomProperties();

        /**
         * Initializes all the previously added, non common data fields.
         */
        abstract void initCustomProperties();

        /**
         * @return if clustersData shall be added
         */
        protected boolean mayAddClustersData() {
            return true;
        }

        /**
         * A key of zero or below means the setting has not been stored yet; saveChanges uses the
         * opposite test, key above zero, to choose update.
         */
        protected boolean isNewMode() {
            return jseData.getJsekeyi() <= 0;
        }

        /**
         * @return if verificationConfigsData shall be added
         */
        protected boolean mayAddVerificationData() {
            return true;
        }

        @Override
        public void init() {
            // The common fields go into the general group in the order name, inac, type, automate,
            // priority; subclasses later append their fields by group id through addToGroup.
            PropertiesGroup generalGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);

            nameData.setValue(jseData.getJsebezc());
            generalGroup.addPropertyData(nameData);

            inacData.setValue(jseData.getJseinac());
            generalGroup.addPropertyData(inacData);

            AutoJobTypeEnum2Resource enum2Resource = new AutoJobTypeEnum2Resource(locale);
            // The type is shown as localized text and made read-only, since the job type is fixed
            // by the dataset and chose the model class.
            typeData.setValue(enum2Resource.getText(AutoJobTypeEnum.getEnum(jseData.getJsetyps()), Integer.valueOf(0)));
            typeData.setReadOnly(true);
            generalGroup.addPropertyData(typeData);

            automateData.setValue(jseData.getJsewrkc());
            generalGroup.addPropertyData(automateData);

            AutoJobPriorityEnum2Resource priorityEnum2Resource = new AutoJobPriorityEnum2Resource(locale);
            List<PropertyOption<AutoJobPriorityEnum>> priorityOptions = new ArrayList<>();
            // Priority options keep the enum declaration order with localized labels; the stored
            // code is then mapped back through AutoJobPriorityEnum.getEnum.
            for (AutoJobPriorityEnum priority : AutoJobPriorityEnum.values()) {
                priorityOptions.add(new PropertyOption<AutoJobPriorityEnum>(priorityEnum2Resource.getText(priority),
                        priority));
            }
            priorityData.setPropertyOptions(priorityOptions);
            priorityData.setValue(AutoJobPriorityEnum.getEnum(jseData.getJsepris()));
            generalGroup.addPropertyData(priorityData);
            addPropertiesGroup(generalGroup);

            if (mayAddClustersData()) {
                // The cluster group is added only when the rights checker returns a non-null array
                // of accessible clusters; otherwise the table is neither shown nor filled.
                if (dataProvider.getRightsChecker().getAccessibleClusters() != null) {
                    BridgePropertiesGroup clusterGroup = new BridgePropertiesGroup(
                            AutoJobSettingsViewModelConfigItem.BRIDGE_GROUP_AUTOJOBSETTINGS_CLUSTERS.getId(),
                            resourceMgr.getText(AutoJobSettingsViewModelConfigItem.BRIDGE_GROUP_AUTOJOBSETTINGS_CLUSTERS
                                    .getBlockTextId()));
                    initClusterData();
                    clusterGroup.addPropertyData(clusterData);
                    addPropertiesGroup(clusterGroup);
                }
            }

            if (mayAddVerificationData()) {
                BridgePropertiesGroup verificationsGroup = new BridgePropertiesGroup(
                        AutoJobSettingsViewModelConfigItem.BRIDGE_GROUP_AUTOJOBSETTINGS_VERIFICATION_CONFIGS.getId(),
                        resourceMgr.getText(AutoJobSettingsViewModelConfigItem.BRIDGE_GROUP_AUTOJOBSETTINGS_VERIFICATION_CONFIGS
                                .getBlockTextId()));
                // The verification table is added to its group before its rows and value are set,
                // whereas the cluster table is filled first and added after.
                verificationsGroup.addPropertyData(verificationConfigsData);
                initVerificationConfigsData();
                addPropertiesGroup(verificationsGroup);
            }

            // Custom fields are added, and their options set, before they are initialized, since
            // several initCustomProperties methods read those options; the channel value is set
            // last, after a subclass may have placed the channel popup.
            addCustomProperties();
            initCustomProperties();
            // The channel key comes from jsechakeyi of the opened dataset.
            assignedChannelsData.ifPresent(a -> a.setValue(new ChaKeyObj(jseData.getJsechakeyi())));
        }

        /**
         * Rows are all accessible clusters sorted by name in the model locale; the selection holds
         * the clusters assigned to an already stored setting, or nothing for a new one or when the
         * provider returns null.
         */
        private void initClusterData() {
            CltKeyObj[] clusterKeys = dataProvider.getRightsChecker().getAccessibleClusters();
            CltData[] allClusters = dataProvider.loadAll(clusterKeys, CltData.class);
            CMComparator comparator = new CMComparator(this.locale);
            clusterData.setRowData(Stream.of(allClusters)
                    .sorted((c1, c2) -> comparator.compare(c1.getCltbezc(), c2.getCltbezc()))
                    .map(this::convertToStructuredData).toList());

            List<CltKeyObj> initialValue = new ArrayList<>();
            if (jseData.getJsekeyi() > 0) {
                List<CltKeyObj> clustersOfSettings = dataProvider.getClustersOfSettings(jseData.createKeyObj());
                if (clustersOfSettings != null) {
                    initialValue = clustersOfSettings;
                }
            }
            // The selection is a list of key strings, which must equal the row keys built by
            // convertToStructuredData to mark those rows; the set in between drops duplicate keys.
            clusterData.setValue(datasetKeysToSetOfStrings(initialValue).stream().toList());
        }

        /**
         * Numeric field 0 of each key is turned into a string, so a key whose first field is 42
         * gives "42".
         */
        private Set<String> datasetKeysToSetOfStrings(List<? extends DataSetKey> keys) {
            return keys.stream().map(k -> String.valueOf(k.getNumericField(0))).collect(Collectors.toSet());
        }

        /**
         * Rows are all verification configurations of the catalog type sorted by name; the
         * selection holds those assigned to a stored setting, or nothing when new or when the
         * provider returns null.
         */
        private void initVerificationConfigsData() {
            List<CrcData> allVerificationConfigs = dataProvider.getAllVerifcationConfigs(catalogType);
            CMComparator comparator = new CMComparator(this.locale);
            verificationConfigsData.setRowData(allVerificationConfigs.stream()
                    .sorted((c1, c2) -> comparator.compare(c1.getCrcbezc(), c2.getCrcbezc()))
                    .map(this::convertToStructuredData).toList());

            List<CrcKeyObj> initialValue = new ArrayList<>();
            if (jseData.getJsekeyi() > 0) {
                List<CrcKeyObj> verificationConfigs = dataProvider.getVerificationConfigs(jseData.createKeyObj());
                if (verificationConfigs != null) {
                    initialValue = verificationConfigs;
                }
            }
            verificationConfigsData.setValue(datasetKeysToSetOfStrings((List) initialValue).stream().toList());
        }

        /**
         * Builds a multi-selection table with one STRING column "Name" and no default name; the
         * visible heading comes from the group it is placed in.
         */
        private ITablePropertyData<StructuredDataTO> createTablePropertyData(IPropertyId id) {
            StructuredDataInfo dataInfo = new StructuredDataInfo(resourceMgr.getLocale(), Collections.emptyList(),
                    false, false);
            String columnId = "Name";
            dataInfo.addColumn(columnId, FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name);
            StructuredDataInfoTO structuredDataInfoTO = dataInfo.asTO();
            ITablePropertyData<StructuredDataTO> table = propertyDataFactory.createTablePropertyData(id,
                    new StructuredRowDataAccessor(structuredDataInfoTO), structuredDataInfoTO, "");
            table.setMultiselectionSupported(true);
            table.setDefaultName(null);
            return table;
        }

        /**
         * The row key is the configuration's key number as text and the only column is its name;
         * the cluster variant below follows the same pattern.
         */
        private StructuredDataTO convertToStructuredData(CrcData crcData) {
            StructuredDataTO retval = new StructuredDataTO();
            retval.setKey(String.valueOf(crcData.getCrckeyi()));
            retval.setColumnData(new String[] { crcData.getCrcbezc() });
            return retval;
        }

        private StructuredDataTO convertToStructuredData(CltData cltData) {
            StructuredDataTO retval = new StructuredDataTO();
            retval.setKey(String.valueOf(cltData.getCltkeyi()));
            retval.setColumnData(new String[] { cltData.getCltbezc() });
            return retval;
        }

        /**
         * Only a table reporting a change is written; a null or empty selection is passed as an
         * empty list, so clearing every row removes all assignments for the setting.
         */
        protected void saveAssignments(JseKeyObj settingsData) throws ComoException {
            if (clusterData.isChanged()) {
                Set<String> clusters = clusterData.getValue() != null && !clusterData.getValue().isEmpty()
                        ? clusterData.getValue().stream().collect(Collectors.toSet())
                        : Collections.emptySet();
                dataProvider.setClustersOfSettings(settingsData, asCltKeyList(clusters));
            }
            if (verificationConfigsData.isChanged()) {
                Set<String> verificationsConfigs = verificationConfigsData.getValue() != null
                        && !verificationConfigsData.getValue().isEmpty()
                                ? verificationConfigsData.getValue().stream().collect(Collectors.toSet())
                                : Collections.emptySet();
                dataProvider.setVerificationConfigs(settingsData, asCrcKeyList(verificationsConfigs));
            }
        }

        /**
         * Writes the channel assignments from the dialog to the underlying setting dataset
         *
         * @param settingData
         *            those {@link JseData} dataset whose channel assignment should be updated
         */
        protected void saveChannelAssignment(JseData settingData) {
            // Writes the selected channel's key into the dataset, or 0 when nothing is selected;
            // when the popup does not exist the dataset's channel key stays as the factory set it.
            this.assignedChannelsData.ifPresent(a -> {
                ChaKeyObj selChannel = a.getValue();
                if (selChannel != null) {
                    settingData.setJsechakeyi(selChannel.getChakeyi());
                } else {
                    settingData.setJsechakeyi(0);
                }
            });
        }

        /**
         * Each selected row key string is turned back into a cluster key object by
         * CltKeyObj.toCltKeyObj; the set may yield them in any order.
         */
        private List<CltKeyObj> asCltKeyList(Set<String> assignedRows) {
            return assignedRows.stream().map(CltKeyObj::toCltKeyObj).toList();
        }

        private List<CrcKeyObj> asCrcKeyList(Set<String> assignedRows) {
            return assignedRows.stream().map(CrcKeyObj::toCrcKeyObj).toList();
        }

        @Override
        public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
            return Collections.emptyList();
        }

        @Override
        public List<IPropertyId> getAllProperties() {
            // Returns a new list holding the parent's properties, so callers can change it without
            // touching the parent's own list.
            List<IPropertyId> retval = new ArrayList<>();
            retval.addAll(super.getAllProperties());
            return retval;
        }

        /**
         * @return the available options for selecting the performer channel
         */
        protected List<IPropertyOption<ChaKeyObj>> getAssignedChannelsOptions() {
            // A blank ChaData labelled with the localized None text is inserted into the
            // provider's list, which therefore must be modifiable; the whole list is then sorted
            // by label, so the None entry lands wherever its text sorts.
            List<IPropertyOption<ChaKeyObj>> retval = new ArrayList<>();
            List<ChaData> channels = dataProvider.getAllChannels(catalogType);
            ChaData empty = new ChaData();
            empty.setChabezc(resourceMgr.getText(CommonResourcesResId.None));
            channels.add(0, empty); // add at beginning of the list
            channels.forEach(c -> retval.add(new PropertyOption<ChaKeyObj>(c.getChabezc(), c.createKeyObj())));
            Collections.sort(retval, propertyOptionComparator);
            return retval;
        }

        /**
         * @return the options for the asset removal flags
         */
        protected List<IPropertyOption<Integer>> getRemoveAssetsOptions() {
            // Three fixed options carrying the values 16, 32 and 64, each labelled through its own
            // AutomatJobSettingListResId text.
            List<IPropertyOption<Integer>> retval = new ArrayList<>();
            retval.add(new PropertyOption<Integer>(resourceMgr.getText(AutomatJobSettingListResId.InvalidAssets),
                    Integer.valueOf(16)));
            retval.add(new PropertyOption<Integer>(resourceMgr.getText(AutomatJobSettingListResId.DonotUseAssets),
                    Integer.valueOf(32)));
            retval.add(new PropertyOption<Integer>(resourceMgr.getText(AutomatJobSettingListResId.DeletedAssets),
                    Integer.valueOf(64)));
            return retval;
        }

        /**
         * @return the asset removal flags set in the given setting
         */
        protected List<Integer> getRemoveAssetsValue(JseData jseData) {
            // Collects each of the values 16, 32 and 64 that FlagTools reports set in jself2i of
            // the given dataset, in that ascending order, giving the selection that matches
            // getRemoveAssetsOptions.
            List<Integer> retval = new ArrayList<>();
            if (FlagTools.isFlag(jseData.getJself2i(), 16)) {
                retval.add(Integer.valueOf(16));
            }
            if (FlagTools.isFlag(jseData.getJself2i(), 32)) {
                retval.add(Integer.valueOf(32));
            }
            if (FlagTools.isFlag(jseData.getJself2i(), 64)) {
                retval.add(Integer.valueOf(64));
            }
            return retval;
        }
    }

    /**
     * Property id for the switchouts checkbox, pairing the id string with the text id used as its
     * label.
     */
    enum DocCorrectionAutoJobSettingsPropertyId implements IPropertyId {
        SWITCHOUTS("switchouts", AutoJobsResId.GENERATE_SWITHOUTS);

        final String id;
        private final BlockTextId propertyName;

        private DocCorrectionAutoJobSettingsPropertyId(String id, BlockTextId propertyName) {
            this.id = id;
            this.propertyName = propertyName;
        }

        @Override
        public String getPropertyId() {
            return id;
        }

        public BlockTextId getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Property ids of the shared fields; each pairs an id string with a label text id, and the two
     * table ids have no label because their tables get no default name and their groups carry the
     * heading.
     */
    enum CommonAutoJobSettingsPropertyId implements IPropertyId {
        NAME("name", CommonResourcesResId.TextForName),
        TYPE("type", AutoJobsListResId.Column_Type),
        AUTOMATE("automat", AutoJobsListResId.Column_Automate),
        PRIORITY("priority", AutoJobsListResId.Column_Priority),
        ASSIGNED_CLUSTERS("ID_clusters", null),
        ASSIGNED_VERIFICATION_CONFIGS("ID_verificationConfigs", null),
        /**
         * The channel popup's label is fetched through getPropertyName(), while the other common
         * fields read propertyName directly.
         */
        CHANNEL_ASSIGNMENTS("ChannelAssignments", TypesResId.ChannelAssignment),
        INAC("AutomatINAC", AutomatJobSettingListResId.AutomatINAC);

        final String id;
        private final BlockTextId propertyName;

        CommonAutoJobSettingsPropertyId(String id, BlockTextId propertyName) {
            this.id = id;
            this.propertyName = propertyName;
        }

        @Override
        public String getPropertyId() {
            return id;
        }

        public BlockTextId getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Property ids of the e-paper export fields, each pairing an id string with a label text id.
     */
    enum ExportForCxEPaperAutojobSettingsPropertyId implements IPropertyId {
        LOAD_IMAGES_MODE("loadImagesMode", AutoJobsResId.LoadImagesMode),
        EXPORT_SETTING("exportSetting", AutoJobsResId.ExportSetting),
        PATH("path", AutoJobsResId.Path);

        final String id;
        private final BlockTextId propertyName;

        private ExportForCxEPaperAutojobSettingsPropertyId(String id, BlockTextId propertyName) {
            this.id = id;
            this.propertyName = propertyName;
        }

        @Override
        public String getPropertyId() {
            return id;
        }

        public BlockTextId getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Property ids of the auto population fields; they carry no label text id, and the model sets
     * their labels directly from AutoJobsResId texts.
     */
    enum AutoPopulationAutoJobSettingsPropertyId implements IPropertyId {
        SORT_ORDER("sortOrder"), DOCUMENT_TEMPLATE("documentTemplate"), DIRECTION("direction"), AMOUNT("amount");

        final String id;

        private AutoPopulationAutoJobSettingsPropertyId(String id) {
            this.id = id;
        }

        @Override
        public String getPropertyId() {
            return id;
        }
    }
}
