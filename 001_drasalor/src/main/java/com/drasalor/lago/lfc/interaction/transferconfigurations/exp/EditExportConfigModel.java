/*
 * Backs a five-step wizard that edits one StandardExportConfig2 and saves it through the data
 * provider. The constructor passes the mode and step count to WizardModel and stores the services
 * the step models need. getStepModel then builds a model for a step index, and every step receives
 * the same config object, so edits made in one step show in the others. The three layout methods
 * use the same step indexes: getStepGroups gives the ordered group labels, getStepGroupProperties
 * lists the ids under each label, and getStepGroupRows names ids placed side by side.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.exp;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.export.standard.config2.ExportConfigCapability;
import com.drasalor.lago.lfc.export.standard.config2.StandardExportConfig2;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigCategoryStepModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigCategoryStepPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigFieldsStepModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigFieldsStepPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigFilePropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FormatsStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.interaction.wizard.WizardModel;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.webservices.common.transfers.objects.ExportTransferConfigTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class EditExportConfigModel extends WizardModel {
    /**
     * Matches the five cases (0 to 4) handled by getStepModel and the layout methods, and the five
     * constants of EditExportConfigModelStepEnum; it reaches WizardModel through the constructor.
     */
    private static final int STEP_COUNT = 5;

    private final Locale locale;
    /**
     * Passed to the step models at indexes 0, 3 and 4, and used by saveChanges to persist the
     * config.
     */
    private final ITransferConfigDataAcc dataProvider;
    /**
     * The single config instance edited by all five step models and turned into a base config on
     * save; getExportConfig returns this same object.
     */
    private final StandardExportConfig2 config;
    /**
     * Used only to build the Excel template upload URL in saveChanges, and returned by
     * getCentralConfigAcc.
     */
    private final IAccessor centralConfigAcc;
    /**
     * clientPlatform, lfsExternalUrl and client are passed only to the first step's model, at
     * index 0.
     */
    private final OS clientPlatform;
    private final String lfsExternalUrl;
    private final LFSClient client;

    /**
     * mode goes only to WizardModel; the other arguments are stored for the step models and
     * saveChanges, and locale reaches every step model.
     */
    public EditExportConfigModel(IPEModel.PEModelMode mode,
            Locale locale,
            ITransferConfigDataAcc dataProvider,
            StandardExportConfig2 exportConfig,
            IAccessor centralConfigAcc,
            OS clientPlatform,
            String lfsExternalUrl,
            LFSClient client) {
        // Passes STEP_COUNT (5) to WizardModel, which matches the indexes 0 to 4 that getStepModel
        // handles.
        super(mode, STEP_COUNT);
        this.locale = locale;
        this.dataProvider = dataProvider;
        this.config = exportConfig;
        this.centralConfigAcc = centralConfigAcc;
        this.clientPlatform = clientPlatform;
        this.lfsExternalUrl = lfsExternalUrl;
        this.client = client;
        // Registers four ids of the fields step (index 4) with addIdForSuppressModelChange: the
        // selected table entry and three editors that also appear in the first row of
        // getStepGroupRows for that step.
        this.addIdForSuppressModelChange(ExportConfigFieldsStepPropertyId.SelectedFieldInTable);
        this.addIdForSuppressModelChange(ExportConfigFieldsStepPropertyId.CategoryPopup);
        this.addIdForSuppressModelChange(ExportConfigFieldsStepPropertyId.DatabaseFieldPopup);
        this.addIdForSuppressModelChange(ExportConfigFieldsStepPropertyId.PropertyTypeCombobox);
    }

    /**
     * Returns the field itself rather than a copy, so callers see changes that have not been saved
     * yet.
     */
    public StandardExportConfig2 getExportConfig() {
        return config;
    }

    /**
     * Persists the config and reports where its Excel template can be uploaded. The steps run in a
     * fixed order: build a TransferBaseConfig from the config, save it to get a key, then fill the
     * transfer object from that key. If saveTransferConfig throws ComoException, the method exits
     * before dirty is cleared and nothing is returned.
     */
    @Override
    public ExportTransferConfigTO saveChanges(final ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
            throws ComoException
    {
        // Kept in a local variable because its UntData is reused below when the config's key is
        // still 0.
        final TransferBaseConfig transferBaseConfig = config.createBaseConfig();
        final UntKeyObj key = dataProvider.saveTransferConfig(transferBaseConfig);
        // return the saved key together with the excel template upload url
        final ExportTransferConfigTO to = new ExportTransferConfigTO();
        // The transfer object's key and the upload URL are both built from the same key returned
        // by the save.
        to.setUntKey(key.getUntkeyi());
        to.setExcelTemplateUrl(StandardExportConfig2.getTemplateUploadUrl(centralConfigAcc, key.getUntkeyi()));

        // Checked only after the save has run. When the config's UntData key is 0, the config
        // takes the UntData of the base config that was just saved; when the key is nonzero, the
        // config's UntData is left as it is.
        if (config.getUntData().getUntkeyi() == 0) {
            final UntData untData = transferBaseConfig.getUntData();
            config.setUntData(untData);
        }

        // Cleared only after a successful save; an exception thrown above leaves the model dirty.
        this.dirty = false;
        return to;
    }

    /**
     * Returns a new step model on every call instead of reusing one, so the data that lasts
     * between calls is the shared config. Indexes 2 and 4 use the common step models, each built
     * with a false flag. Any index outside 0 to 4 returns null instead of throwing.
     */
    @Override
    protected IStepModel getStepModel(int stepIdx) {
        IStepModel step;
        switch (stepIdx) {
        case 0:
            step = new Step1Model(locale, dataProvider, config, clientPlatform, lfsExternalUrl, client);
            break;
        case 1:
            step = new Step2Model(locale, config);
            break;
        case 2:
            step = new ExportConfigCategoryStepModel(locale, false, config);
            break;
        case 3:
            step = new Step4Model(locale, dataProvider, config);
            break;
        case 4:
            // The fields step gets the categories from ExportConfigCapability.getSortedCategories,
            // wrapped as a fixed-size list in that order.
            step = new ExportConfigFieldsStepModel(locale, dataProvider, Arrays.asList(ExportConfigCapability.getSortedCategories()), false, config);
            break;
        default:
            step = null;
            break;
        }
        return step;
    }

    /**
     * Returns a step's group label ids in display order, copied into a new mutable ArrayList on
     * each call; an index with no case gives an empty list. Each label returned here is also a key
     * in getStepGroupProperties for the same index. For example, step 1 yields four labels, and
     * getStepGroupProperties(1) has four matching keys.
     */
    public List<IPropertyId> getStepGroups(int stepIdx) {
        List<IPropertyId> groups = new ArrayList<>();
        switch (stepIdx) {
        case 0:
            // Step 0 mixes labels from ExportConfigFilePropertyId with the Excel format label from
            // ExportConfigPropertyId, which is why the array is typed as IPropertyId.
            groups.addAll(Arrays.asList(new IPropertyId[] {
                    ExportConfigFilePropertyId.FileGroupLabel,
                    ExportConfigFilePropertyId.ExportGroupLabel,
                    ExportConfigFilePropertyId.ExportJobGroupLabel,
                    ExportConfigPropertyId.ExcelFormatGroupLabel
            }));
            break;
        case 1:
            groups.addAll(Arrays.asList(new FormatsStepModelPropertyId[] {
                    FormatsStepModelPropertyId.DateFormatGroupLabel,
                    FormatsStepModelPropertyId.CurrencyFormatGroupLabel,
                    FormatsStepModelPropertyId.ImportFormatOptionsGroupLabel,
                    FormatsStepModelPropertyId.OtherFormatGroupLabel
            }));
            break;
        case 2:
            groups.addAll(Arrays.asList(new ExportConfigCategoryStepPropertyId[] {
                    ExportConfigCategoryStepPropertyId.CategoriesGroupLabel,
            }));
            break;
        case 3:
            groups.addAll(Arrays.asList(new ExportConfigPropertyId[] {
                    ExportConfigPropertyId.ProjectGroupLabel,
                    ExportConfigPropertyId.ArticleGroupLabel,
                    ExportConfigPropertyId.ElementGroupLabel,
                    ExportConfigPropertyId.ComponentGroupLabel,
                    ExportConfigPropertyId.PriceGroupLabel
            }));
            break;
        case 4:
            groups.addAll(Arrays.asList(new ExportConfigFieldsStepPropertyId[] {
                    ExportConfigFieldsStepPropertyId.FieldGroupLabel
            }));
            break;
        default:
            break;
        }
        return groups;
    }

    /**
     * Maps each group label of a step to the ids shown in that group, using the same labels as
     * getStepGroups. Each list starts with the label itself, so a consumer walking a group's list
     * meets the label first. For example, step 2 has one key, CategoriesGroupLabel, and its list
     * holds that label followed by fifteen category checkboxes. An index with no case returns an
     * empty ListMap.
     */
    public ListMap<IPropertyId, IPropertyId> getStepGroupProperties(int stepIdx) {
        ListMap<IPropertyId, IPropertyId> groups = new ListMap<>();
        switch (stepIdx) {
        case 0:
            // Step 0 has four groups: file paths with their token popups and logging options,
            // export behaviour, job expiration, and Excel format.
            groups.addAll(ExportConfigFilePropertyId.FileGroupLabel, Arrays.asList(new IPropertyId[] {
                    ExportConfigFilePropertyId.FileGroupLabel,
                    ExportConfigFilePropertyId.ConfigNameEditor,
                    ExportConfigFilePropertyId.ExportFileEditor,
                    ExportConfigFilePropertyId.ExportFileTokenPopup,
                    ExportConfigFilePropertyId.LogFileEditor,
                    ExportConfigFilePropertyId.LogFileTokenPopup,
                    ExportConfigFilePropertyId.ReportFileEditor,
                    ExportConfigFilePropertyId.ReportFileTokenPopup,
                    ExportConfigFilePropertyId.PostProcessorCmdLineEditor,
                    ExportConfigFilePropertyId.PostProcessorCmdLineTokenPopup,
                    ExportConfigPropertyId.EnhanceLogFileCheckbox,
                    ExportConfigPropertyId.SuppressWarningsCheckbox,
                    ExportConfigPropertyId.LogAdditionalInfoCheckbox
            }));
            groups.addAll(ExportConfigFilePropertyId.ExportGroupLabel, Arrays.asList(new IPropertyId[] {
                    ExportConfigFilePropertyId.ExportGroupLabel,
                    ExportConfigFilePropertyId.DiffExportTypePopup,
                    ExportConfigFilePropertyId.OverwriteExportFileCheckbox,
                    ExportConfigFilePropertyId.EvaluateScriptsCB
            }));
            groups.addAll(ExportConfigFilePropertyId.ExportJobGroupLabel, Arrays.asList(new IPropertyId[] {
                    ExportConfigFilePropertyId.ExportJobGroupLabel,
                    ExportConfigFilePropertyId.JobExpirationPeriodEditor,
            }));
            // The Excel group holds ExportConfigPropertyId entries while the other step 0 groups
            // use ExportConfigFilePropertyId; its upload and download entries also form one row in
            // getStepGroupRows.
            groups.addAll(ExportConfigPropertyId.ExcelFormatGroupLabel, Arrays.asList(new IPropertyId[] {
                    ExportConfigPropertyId.ExcelFormatGroupLabel,
                    ExportConfigPropertyId.ExcelFormatCheckbox,
                    ExportConfigPropertyId.ExcelFormatTemplateUploadLinkButton,
                    ExportConfigPropertyId.ExcelFormatTemplateDownloadLinkLabel
            }));
            break;
        case 1:
            groups.addAll(FormatsStepModelPropertyId.DateFormatGroupLabel, Arrays.asList(new IPropertyId[] {
                    FormatsStepModelPropertyId.DateFormatGroupLabel,
                    FormatsStepModelPropertyId.DateFormatPopup,
                    FormatsStepModelPropertyId.DateTimeFormatPopup
            }));
            groups.addAll(FormatsStepModelPropertyId.CurrencyFormatGroupLabel, Arrays.asList(new IPropertyId[] {
                    FormatsStepModelPropertyId.CurrencyFormatGroupLabel,
                    FormatsStepModelPropertyId.MillenialSeparatorEditor,
                    FormatsStepModelPropertyId.DecimalSeparatorEditor
            }));
            groups.addAll(FormatsStepModelPropertyId.ImportFormatOptionsGroupLabel, Arrays.asList(new IPropertyId[] {
                    FormatsStepModelPropertyId.ImportFormatOptionsGroupLabel,
                    FormatsStepModelPropertyId.ColumnSeparatorPopup,
                    FormatsStepModelPropertyId.ColumnSeparatorEditor,
                    FormatsStepModelPropertyId.StringQuotePopup,
                    FormatsStepModelPropertyId.StringQuoteEditor
            }));
            groups.addAll(FormatsStepModelPropertyId.OtherFormatGroupLabel, Arrays.asList(new IPropertyId[] {
                    FormatsStepModelPropertyId.OtherFormatGroupLabel,
                    FormatsStepModelPropertyId.AssignmentPopup,
                    FormatsStepModelPropertyId.AssignmentEditor,
                    FormatsStepModelPropertyId.DelimiterPopup,
                    FormatsStepModelPropertyId.DelimiterEditor,
                    FormatsStepModelPropertyId.ValueDelimiterPopup,
                    FormatsStepModelPropertyId.ValueDelimiterEditor
            }));
            break;
        case 2:
            groups.addAll(ExportConfigCategoryStepPropertyId.CategoriesGroupLabel, Arrays.asList(new IPropertyId[] {
                    ExportConfigCategoryStepPropertyId.CategoriesGroupLabel,
                    ExportConfigCategoryStepPropertyId.CategoryCatalogCheckbox,
                    ExportConfigCategoryStepPropertyId.CategoryCatalogVarTypeCheckbox,
                    ExportConfigCategoryStepPropertyId.CategoryCatalogVarCheckbox,
                    ExportConfigCategoryStepPropertyId.CategoryFolioCheckbox,
                    ExportConfigCategoryStepPropertyId.CategoryDocumentCheckbox,
                    ExportConfigCategoryStepPropertyId.CategoryPageCheckbox,
                    ExportConfigCategoryStepPropertyId.CategoryElementCheckbox,
                    ExportConfigCategoryStepPropertyId.CategoryRasterCheckbox,
                    ExportConfigCategoryStepPropertyId.CategoryComponentCheckbox,
                    ExportConfigCategoryStepPropertyId.CategoryArticleCheckbox,
                    ExportConfigCategoryStepPropertyId.CategoryArticleAssignCheckbox,
                    ExportConfigCategoryStepPropertyId.CategoryPriceCheckbox,
                    ExportConfigCategoryStepPropertyId.CategoryAssetCheckbox,
                    ExportConfigCategoryStepPropertyId.CategoryDepartmentCheckbox,
                    ExportConfigCategoryStepPropertyId.CategoryShopCheckbox
            }));
            break;
        case 3:
            // Step 3 groups its options by the kind of object exported: project, article, element,
            // component and price.
            groups.addAll(ExportConfigPropertyId.ProjectGroupLabel, Arrays.asList(new IPropertyId[] {
                    ExportConfigPropertyId.ProjectGroupLabel,
                    ExportConfigPropertyId.ProjectPopup,
                    ExportConfigPropertyId.SearchFolderPopup,
                    ExportConfigPropertyId.ProjectVariantPopup,
                    ExportConfigPropertyId.ExportAllProjectsInProductionCheckbox,
                    ExportConfigPropertyId.ExportProjectGroupCheckbox,
                    ExportConfigPropertyId.ExportProjectGroupPopup,
                    ExportConfigPropertyId.ExportAllProjectVariantsCheckbox,
                    ExportConfigPropertyId.MaterializeVariantAssignmentsCheckbox,
                    ExportConfigPropertyId.CreateOneFilePerProjectCheckbox,
                    ExportConfigPropertyId.CreateOneFilePerVariantCheckbox,
                    ExportConfigPropertyId.CompressVariantsExportCheckbox,
                    ExportConfigPropertyId.ExportDefaultFolio,
                    ExportConfigPropertyId.VariantFromWOBCheckbox
            }));
            groups.addAll(ExportConfigPropertyId.ArticleGroupLabel, Arrays.asList(new IPropertyId[] {
                    ExportConfigPropertyId.ArticleGroupLabel,
                    ExportConfigPropertyId.ExportAssetFilesCheckbox,
                    ExportConfigPropertyId.ONE_ART_PROPERTY_PER_CELL_CB
            }));
            groups.addAll(ExportConfigPropertyId.ElementGroupLabel, Arrays.asList(new IPropertyId[] {
                    ExportConfigPropertyId.ElementGroupLabel,
                    ExportConfigPropertyId.ExportPageElementsCheckbox,
                    ExportConfigPropertyId.IgnoreElementsAssignedToGroupCheckbox,
                    ExportConfigPropertyId.ONE_ELEMENT_PROPERTY_PER_CELL_CB,
                    ExportConfigPropertyId.IgnoreElementsAssignedToGroupCheckbox,
                    ExportConfigPropertyId.ALLOW_INCOMPLETE_ELE_ART_RELATIONS_CB
            }));
            groups.addAll(ExportConfigPropertyId.ComponentGroupLabel, Arrays.asList(new IPropertyId[] {
                    ExportConfigPropertyId.ComponentGroupLabel,
                    ExportConfigPropertyId.ExportPageElementsCheckbox,
                    ExportConfigPropertyId.ExportTextComponentsCheckbox,
                    ExportConfigPropertyId.ExportLogoComponentsCheckbox,
                    ExportConfigPropertyId.ExportElementDescriptionsCheckbox,
                    ExportConfigPropertyId.ExportPlaceholdersCheckbox,
                    ExportConfigPropertyId.ExportComponentContentCheckbox,
                    ExportConfigPropertyId.TextEndMarkEditor
            }));
            groups.addAll(ExportConfigPropertyId.PriceGroupLabel, Arrays.asList(new IPropertyId[] {
                    ExportConfigPropertyId.PriceGroupLabel,
                    ExportConfigPropertyId.ExportEmptyPricesAsZeroCheckbox
            }));
            break;
        case 4:
            // The fields step has a single group covering the table, the editing popups and the
            // action buttons; these popup and button ids return as two rows in getStepGroupRows.
            groups.addAll(ExportConfigFieldsStepPropertyId.FieldGroupLabel, Arrays.asList(new IPropertyId[] {
                    ExportConfigFieldsStepPropertyId.FieldGroupLabel,
                    ExportConfigFieldsStepPropertyId.FieldTable,
                    ExportConfigFieldsStepPropertyId.CategoryPopup,
                    ExportConfigFieldsStepPropertyId.DatabaseFieldPopup,
                    ExportConfigFieldsStepPropertyId.PropertyTypeCombobox,
                    ExportConfigFieldsStepPropertyId.TextFieldEditorItem,
                    ExportConfigFieldsStepPropertyId.PropertyTypeCombobox,
                    ExportConfigFieldsStepPropertyId.ApplyButtonLabel,
                    ExportConfigFieldsStepPropertyId.AllFieldsButtonLabel,
                    ExportConfigFieldsStepPropertyId.CleanupButtonLabel,
                    ExportConfigFieldsStepPropertyId.InsertButtonLabel,
                    ExportConfigFieldsStepPropertyId.DeleteButtonLabel
            }));
            break;
        default:
            break;
        }
        return groups;
    }

    /**
     * Lists the ids that share a horizontal row. Each row is a fixed-size list from Arrays.asList
     * inside a new outer ArrayList, so a row's entries can be replaced but not added or removed.
     * Step 2 has no case, so like any index outside 0 to 4 it returns an empty list. For example,
     * step 1 yields five rows, each pairing a popup with its editor.
     */
    public List<List<IPropertyId>> getStepGroupRows(int stepIdx) {
        List<List<IPropertyId>> rows = new ArrayList<>();
        switch (stepIdx) {
        case 0:
            // Each file row runs editor, then token popup, then token button.
            rows.add(Arrays.asList(new IPropertyId[] {
                    ExportConfigFilePropertyId.ExportFileEditor,
                    ExportConfigFilePropertyId.ExportFileTokenPopup,
                    ExportConfigFilePropertyId.ExportFileTokenButton
            }));
            rows.add(Arrays.asList(new IPropertyId[] {
                    ExportConfigFilePropertyId.LogFileEditor,
                    ExportConfigFilePropertyId.LogFileTokenPopup,
                    ExportConfigFilePropertyId.LogFileTokenButton
            }));
            rows.add(Arrays.asList(new IPropertyId[] {
                    ExportConfigFilePropertyId.ReportFileEditor,
                    ExportConfigFilePropertyId.ReportFileTokenPopup,
                    ExportConfigFilePropertyId.ReportFileTokenButton
            }));
            rows.add(Arrays.asList(new IPropertyId[] {
                    ExportConfigFilePropertyId.PostProcessorCmdLineEditor,
                    ExportConfigFilePropertyId.PostProcessorCmdLineTokenPopup,
                    ExportConfigFilePropertyId.PostProcessorCmdLineTokenButton
            }));
            rows.add(Arrays.asList(new IPropertyId[] {
                    ExportConfigPropertyId.ExcelFormatTemplateUploadLinkButton,
                    ExportConfigPropertyId.ExcelFormatTemplateDownloadLinkLabel
            }));
            break;
        case 1:
            rows.add(Arrays.asList(new IPropertyId[] {
                    FormatsStepModelPropertyId.ColumnSeparatorPopup,
                    FormatsStepModelPropertyId.ColumnSeparatorEditor
            }));
            rows.add(Arrays.asList(new IPropertyId[] {
                    FormatsStepModelPropertyId.StringQuotePopup,
                    FormatsStepModelPropertyId.StringQuoteEditor
            }));
            rows.add(Arrays.asList(new IPropertyId[] {
                    FormatsStepModelPropertyId.AssignmentPopup,
                    FormatsStepModelPropertyId.AssignmentEditor
            }));
            rows.add(Arrays.asList(new IPropertyId[] {
                    FormatsStepModelPropertyId.DelimiterPopup,
                    FormatsStepModelPropertyId.DelimiterEditor
            }));
            rows.add(Arrays.asList(new IPropertyId[] {
                    FormatsStepModelPropertyId.ValueDelimiterPopup,
                    FormatsStepModelPropertyId.ValueDelimiterEditor
            }));
            break;
        case 3:
            // In step 3, only the project group checkbox and its popup share a row; the other step
            // 3 ids have no row entry.
            rows.add(Arrays.asList(new IPropertyId[] {
                    ExportConfigPropertyId.ExportProjectGroupCheckbox,
                    ExportConfigPropertyId.ExportProjectGroupPopup
            }));
            break;
        case 4:
            // First row: the field editors followed by Apply; second row: the four table action
            // buttons.
            rows.add(Arrays.asList(new IPropertyId[] {
                    ExportConfigFieldsStepPropertyId.CategoryPopup,
                    ExportConfigFieldsStepPropertyId.DatabaseFieldPopup,
                    ExportConfigFieldsStepPropertyId.PropertyTypeCombobox,
                    ExportConfigFieldsStepPropertyId.TextFieldEditorItem,
                    ExportConfigFieldsStepPropertyId.ApplyButtonLabel
            }));
            rows.add(Arrays.asList(new IPropertyId[] {
                    ExportConfigFieldsStepPropertyId.AllFieldsButtonLabel,
                    ExportConfigFieldsStepPropertyId.CleanupButtonLabel,
                    ExportConfigFieldsStepPropertyId.InsertButtonLabel,
                    ExportConfigFieldsStepPropertyId.DeleteButtonLabel
            }));
            break;
        default:
            break;
        }
        return rows;
    }

    /**
     * Returns the same accessor that saveChanges uses to build the template upload URL.
     */
    public IAccessor getCentralConfigAcc() {
        return centralConfigAcc;
    }
}
