/*
 * Builds the JseData records that describe automate job settings, and reads back the placeholder
 * highlight data packed into one of their text fields. Each create method first calls
 * createBasicData for the key, setting name, worker name and priority. It then stores the job type
 * code and the inac name, and fills the type-specific integer slots (jself1i to jself4i) and text
 * slots (jsetf1c to jsetf5c, jseplhc, jsefnmc). The PostScript and PDF page exports share
 * createCommonPageExportData. The nested CertifiedPlanningDocSettings turns print options into a
 * single string kept in jsetf1c and parses that string back. The outer class holds no mutable
 * state; its fields are constants.
 */
package com.drasalor.lago.lfc.automatjobsettings;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.automatjobs.builders.AutoPopulationJobSetting;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintConfiguration;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintSettingsDialogModel;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.AutoJobPriorityEnum;
import com.drasalor.lago.model.enums.AutoJobSettingsLoadImagesModeEnum;
import com.drasalor.lago.model.enums.AutoJobSettingsPagesExportMode;
import com.drasalor.lago.model.enums.AutoJobSettingsPlaceholderHighlightEnum;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.PageExportVisibleBoxesMode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The factory for the settings data for automate jobs.
 */
public class AutoJobSettingsDataFactory {

    /**
     * Accepts only the job types in SIMPLE_SETTINGS, which carry nothing beyond the basic data,
     * type code and inac. Any other type throws IllegalArgumentException before a record exists. A
     * null type fails earlier inside isSimpleSetting.
     */
    public static JseData createSimpleSetting(int key,
                                              AutoJobTypeEnum type,
                                              String settingName,
                                              String inac,
                                              String automateName,
                                              AutoJobPriorityEnum priority) {
        if (isSimpleSetting(type)) {
            JseData jseData = createBasicData(key, settingName, automateName, priority);
            jseData.setJsetyps(type.value);
            jseData.setJseinac(inac);
            return jseData;
        } else {
            throw new IllegalArgumentException("The setting of type " + type + " is not a \"simple\" setting!");
        }
    }

    /**
     * Built with Set.of, so the set cannot be changed, and contains(null) throws
     * NullPointerException instead of returning false. Adding a type here makes
     * createSimpleSetting accept it without any extra slots being filled.
     */
    private final static Set<AutoJobTypeEnum> SIMPLE_SETTINGS = Set.of(AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_AND_PREVIEW,
            AutoJobTypeEnum.AUTOJOB_SQUINCH,
            AutoJobTypeEnum.AUTOJOB_EXPORT_IMAGE_DOCUMENT,
            AutoJobTypeEnum.AUTOJOB_CERTIFIED_PDF_PREVIEW,
            AutoJobTypeEnum.AUTOJOB_IMAGE_RESAMPLING,
            AutoJobTypeEnum.AUTOJOB_PLANNING_PROOF);

    /**
     * The membership test that createSimpleSetting relies on. Callers can also use it to choose
     * between createSimpleSetting and a type-specific creator.
     */
    public static boolean isSimpleSetting(AutoJobTypeEnum type) {
        return SIMPLE_SETTINGS.contains(type);
    }

    /**
     * Parameter bundle for createDocPreviewSetting. The three trailing ints are stored unchanged
     * and in order into jself1i, jself2i and jself3i.
     */
    public record DocPreviewSetting(
            int key,
            String settingName,
            String inac,
            String automateName,
            AutoJobPriorityEnum priority,
            int maxSizeInMm,
            int jpegQuality,
            int bleedAmountInMm) {
    }

    /**
     * The settings record must not be null. createBasicData rejects a null settingName or priority
     * before any field is written.
     */
    public static JseData createDocPreviewSetting(DocPreviewSetting settings) {
        JseData retval = createBasicData(settings.key, settings.settingName, settings.automateName, settings.priority);
        retval.setJseinac(settings.inac);
        retval.setJsetyps(AutoJobTypeEnum.AUTOJOB_DOC_PREVIEW.value);
        retval.setJself1i(settings.maxSizeInMm);
        retval.setJself2i(settings.jpegQuality);
        retval.setJself3i(settings.bleedAmountInMm);
        return retval;
    }

    /**
     * Parameter bundle for createMobileExportSetting. exportSettings, exportPath and outputFormat
     * go to text slots one, two and three.
     */
    public record MobileExportSettings(int key,
                                       String settingName,
                                       String inac,
                                       String automateName,
                                       AutoJobPriorityEnum priority,
                                       String exportSettings,
                                       String exportPath,
                                       LagoOutputFormat outputFormat) {
    }

    /**
     * outputFormat must not be null, because its value string is read directly.
     */
    public static JseData createMobileExportSetting(MobileExportSettings settings) {
        JseData retval = createBasicData(settings.key, settings.settingName, settings.automateName, settings.priority);
        retval.setJsetyps(AutoJobTypeEnum.AUTOJOB_LAGO_MOBILE_DOC_EXPORT.value);
        retval.setJseinac(settings.inac);
        retval.setJsetf1c(settings.exportSettings);
        retval.setJsetf2c(settings.exportPath);
        // Stores the format's text, not the enum name. For example, JPG_PDF is written as
        // "JPG,PDF", and LagoOutputFormat.getValue maps that exact text back.
        retval.setJsetf3c(settings.outputFormat.value);
        return retval;
    }

    /**
     * Creates job setting data for settings for creating a certified PDF rendering.
     *
     * @param key            The key.
     * @param settingName    The setting name.
     * @param inac           The name of the import agent configuration (inac).
     * @param createEProof   If {@code true} the job settings
     *                       will be for creating an e-proof.
     *                       If {@code false} the job settings
     *                       will be for creating the "real" certificate.
     * @param automateName   The automate name of the machine which will execute the job.
     * @param priority       The priority of the job.
     * @return Job setting data.
     */
    public static JseData createCertifiedDocSetting(int key, String settingName, String inac, String automateName, AutoJobPriorityEnum priority, boolean createEProof) {
        JseData retval = createBasicData(key, settingName, automateName, priority);
        retval.setJseinac(inac);
        retval.setJsetyps(AutoJobTypeEnum.AUTOJOB_DOC_CERTIFIED.value);
        // Without the e-proof option jself1i is left untouched. With it, the value comes from
        // FlagTools.setFlag applied to 0 and 1, so it does not build on any earlier jself1i
        // content.
        if (createEProof) {
            retval.setJself1i(FlagTools.setFlag(0, 1));
        }
        return retval;
    }

    /**
     * Same steps as createCertifiedDocSetting but with the planning job type, plus the serialized
     * print settings. settings must not be null, and its print options and raster field table
     * descriptor must be set, or serialize throws.
     */
    public static JseData createCertifiedPlanningDocSetting(int key, String settingName, String inac, String automateName, AutoJobPriorityEnum priority, boolean createEProof, CertifiedPlanningDocSettings settings) {
        JseData retval = createBasicData(key, settingName, automateName, priority);
        retval.setJseinac(inac);
        retval.setJsetyps(AutoJobTypeEnum.AUTOJOB_DOC_CERTIFIED_PLANNING.value);
        if (createEProof) {
            retval.setJself1i(FlagTools.setFlag(0, 1));
        }
        // CertifiedPlanningDocSettings.deserialize reads this text slot back, so both must keep
        // the same entry format.
        retval.setJsetf1c(settings.serialize());
        return retval;
    }

    /**
     * The slot layout is left to the AutoPopulationJobSetting setters. This method only fixes the
     * job type, the inac and the order in which the four values are applied.
     */
    public static JseData createAutoPopulationConfigurationSetting(int key, String settingName, String inac, String automateName, AutoJobPriorityEnum priority, int productSortKey, VgbKeyObj documentTemplateKey, AutoPopulationJobSetting.LayoutMode direction, int rowsOrColumnsCount) {
        JseData retval = createBasicData(key, settingName, automateName, priority);
        retval.setJsetyps(AutoJobTypeEnum.AUTOJOB_AUTO_POPULATION.value);
        retval.setJseinac(inac);
        AutoPopulationJobSetting.setProductSortKey(retval, productSortKey);
        // documentTemplateKey is dereferenced, so a null key throws NullPointerException after the
        // record has been partly filled.
        AutoPopulationJobSetting.setDocTemplateKey(retval, documentTemplateKey.getVgbkeyi());
        AutoPopulationJobSetting.setLayoutMode(retval, direction);
        AutoPopulationJobSetting.setRowColCount(retval, rowsOrColumnsCount);
        return retval;
    }

    /**
     * Creates automate settings for the "refresh layout doc" job.
     *
     * @param key The key.
     * @param settingName     The setting name.
     * @param inac            The name of the import agent configuration (inac).
     * @param automateName    The automate name of the machine which will execute the job.
     * @param priority        The priority of jobs using this setting.
     * @param setDocStatus    If {@code true}, the document status will be set after applying the refresh layout settings.
     * @return Script setting data.
     */
    public static JseData createRefreshLayoutSetting(int key,
                                                     String settingName,
                                                     String inac,
                                                     String automateName,
                                                     AutoJobPriorityEnum priority,
                                                     boolean setDocStatus) {
        JseData retval = createBasicData(key, settingName, automateName, priority);
        retval.setJsetyps(AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_DOC.value);
        retval.setJseinac(inac);
        // Passes the current jself4i into FlagTools.setFlag with the value 32, so the result
        // builds on what the slot already holds. When setDocStatus is false, jself4i stays as
        // createBasicData left it.
        if (setDocStatus) {
            retval.setJself4i(FlagTools.setFlag(retval.getJself4i(), 32));
        }
        return retval;
    }

    /**
     * Settings object for creation of "submit transfer job" settings.
     *
     * @param key                        The key of the bezeichnung data set.
     * @param settingName                The name of the setting.
     * @param inac                       The name of the import agent configuration (INAC) name or the watched directory.
     * @param transferServerName         The name of the transfer server.
     * @param priority                   The priority.
     * @param transferConfiguration      The transfer configuration
     *                                   which will be used for job creation.
     *                                   If {@code null}, no transfer configuration
     *                                   will be assigned for job.
     * @param statutsForTransferSuccess  The status which will be set as new document-status
     *                                   if the job is finished successfully (transfer success).
     * @param statutsForTransferFailure  The status which will be set as new document-status
     *                                   if the job is finished not successfully (transfer failed, transfer not possible, ...).
     */
    public record TransferJobSetting(
            int key,
            String settingName,
            String inac,
            String transferServerName,
            AutoJobPriorityEnum priority,
            UntKeyObj transferConfiguration,
            StaKeyObj statutsForTransferSuccess,
            StaKeyObj statutsForTransferFailure) {
    }

    /**
     * Creation of transfer job settings data for the job server.
     *
     * @param settings The settings.
     * @return Data which can be used by the import agent for job creation.
     */
    public static JseData createSubmitTransferJobSetting(TransferJobSetting settings) {
        // The transfer server name goes into the worker slot, the one other creators fill with
        // automateName. So the server name decides which machine the job is assigned to.
        JseData retval = createBasicData(settings.key, settings.settingName, settings.transferServerName, settings.priority);
        retval.setJsetyps(AutoJobTypeEnum.AUTOJOB_SUBMIT_TRANSFERJOB.value);
        retval.setJseinac(settings.inac);
        // Each of the three optional references is written only when present. A null leaves the
        // corresponding integer slot as createBasicData left it, so no configuration or status is
        // recorded.
        if (settings.transferConfiguration != null) {
            retval.setJself1i(settings.transferConfiguration.getUntkeyi());
        }
        if (settings.statutsForTransferSuccess != null) {
            retval.setJself2i(settings.statutsForTransferSuccess.getStakeys());
        }
        if (settings.statutsForTransferFailure != null) {
            retval.setJself3i(settings.statutsForTransferFailure.getStakeys());
        }
        return retval;
    }

    /**
     * Stores only the export path, in jsetf2c. jsetf1c and jsetf3c are not set for this job type.
     */
    public static JseData createExportOfflineXTDocumentSetting(int key,
                                                               String settingName,
                                                               String inac,
                                                               String automateName,
                                                               AutoJobPriorityEnum priority,
                                                               String exportPath) {
        JseData retval = createBasicData(key, settingName, automateName, priority);
        retval.setJsetyps(AutoJobTypeEnum.AUTOJOB_EXPORT_OFFLINE_XT_DOCUMENT.value);
        retval.setJseinac(inac);
        retval.setJsetf2c(exportPath);
        return retval;
    }

    /**
     * PostScript counterpart of createPDFPagesSetting. It accepts only the options shared by both
     * exports and passes false for the four PDF-only flags.
     */
    public static JseData createPostScriptPagesSetting(int key,
                                                       String settingName,
                                                       String inac,
                                                       String automateName,
                                                       AutoJobPriorityEnum priority,
                                                       AutoJobSettingsLoadImagesModeEnum loadImagesMode,
                                                       AutoJobSettingsPagesExportMode exportMode,
                                                       String exportSetting,
                                                       String path,
                                                       String secondLevelOutputPath,
                                                       String fileName,
                                                       boolean allProjectsIntoOneFolder,
                                                       boolean allFilesIntoOneFolder,
                                                       boolean removePrices,
                                                       AutoJobSettingsPlaceholderHighlightEnum placeholderHighlightMode,
                                                       Color color,
                                                       String[] documentLayerNames,
                                                       PageExportVisibleBoxesMode visibleBoxesMode,
                                                       boolean exportAllLayoutVariants,
                                                       boolean exportAllProjectVariantsIntoOneFile) {
        JseData retval = createBasicData(key, settingName, automateName, priority);
        retval.setJsetyps(AutoJobTypeEnum.AUTOJOB_DOC_POSTSCRIPT.value);
        retval.setJseinac(inac);
        // The last four false arguments switch off folio report, related-variant files,
        // content-variant documents and hidden placeholders. Their flags are therefore never set
        // in jself4i for PostScript jobs.
        createCommonPageExportData(loadImagesMode,
                exportMode,
                exportSetting,
                path,
                secondLevelOutputPath,
                fileName,
                allProjectsIntoOneFolder,
                allFilesIntoOneFolder,
                removePrices,
                placeholderHighlightMode,
                color,
                documentLayerNames,
                visibleBoxesMode,
                exportAllLayoutVariants,
                exportAllProjectVariantsIntoOneFile,
                false,
                false,
                false,
                false,
                retval);
        return retval;
    }

    /**
     * Sets the PDF job type and the inac, then passes every argument through to
     * createCommonPageExportData. Null checks and flag encoding therefore happen there, and the
     * same rules apply as for PostScript.
     */
    public static JseData createPDFPagesSetting(int key,
                                                String settingName,
                                                String inac,
                                                String automateName,
                                                AutoJobPriorityEnum priority,
                                                AutoJobSettingsLoadImagesModeEnum loadImagesMode,
                                                AutoJobSettingsPagesExportMode exportMode,
                                                String exportSetting,
                                                String path,
                                                String secondLevelOutputPath,
                                                String fileName,
                                                boolean allProjectsIntoOneFolder,
                                                boolean allFilesIntoOneFolder,
                                                boolean removePrices,
                                                AutoJobSettingsPlaceholderHighlightEnum placeholderHighlightMode,
                                                Color color,
                                                String[] documentLayerNames,
                                                PageExportVisibleBoxesMode visibleBoxesMode,
                                                boolean exportAllLayoutVariants,
                                                boolean exportAllProjectVariantsIntoOneFile,
                                                boolean exportFolioReport,
                                                boolean createFilesForAllRelatedVariants,
                                                boolean createDocumentsForContentVariants,
                                                boolean hideConfiguredPlaceholders) {
        JseData retval = createBasicData(key, settingName, automateName, priority);
        retval.setJsetyps(AutoJobTypeEnum.AUTOJOB_DOC_PDF.value);
        retval.setJseinac(inac);
        createCommonPageExportData(loadImagesMode,
                exportMode,
                exportSetting,
                path,
                secondLevelOutputPath,
                fileName,
                allProjectsIntoOneFolder,
                allFilesIntoOneFolder,
                removePrices,
                placeholderHighlightMode,
                color,
                documentLayerNames,
                visibleBoxesMode,
                exportAllLayoutVariants,
                exportAllProjectVariantsIntoOneFile,
                exportFolioReport,
                createFilesForAllRelatedVariants,
                createDocumentsForContentVariants,
                hideConfiguredPlaceholders,
                retval);
        return retval;
    }

    /**
     * When generateSwitchouts is true, the value 512 is written straight into jself1i rather than
     * combined through FlagTools. When it is false, the slot is not written.
     */
    public static JseData createCorrDocSetting(int key, String settingName, String inac, String automateName, AutoJobPriorityEnum priority, boolean generateSwitchouts) {
        JseData setting = createBasicData(key, settingName, automateName, priority);
        setting.setJsetyps(AutoJobTypeEnum.AUTOJOB_DOC_CORRECTION.value);
        setting.setJseinac(inac);
        if (generateSwitchouts) {
            setting.setJself1i(512);
        }
        return setting;
    }

    /**
     * Parameter bundle for createGeneratePOSContent. outputFormat must not be null, because its
     * value string is stored.
     */
    public record GeneratePOSContentParam(String exportSetting,
                                          LagoOutputFormat outputFormat,
                                          int resolution,
                                          int jpegQuality) {
    }

    /**
     * exportSetting goes to jsetf1c, the format text to jsetf3c, and resolution and JPEG quality
     * to jself1i and jself2i. jsetf2c is left unset.
     */
    public static JseData createGeneratePOSContent(int key, String settingName, String inac, String automateName, AutoJobPriorityEnum priority, GeneratePOSContentParam param) {
        JseData setting = createBasicData(key, settingName, automateName, priority);
        setting.setJsetyps(AutoJobTypeEnum.AUTOJOB_GENERATE_POS_CONTENT.value);
        setting.setJseinac(inac);
        setting.setJsetf1c(param.exportSetting);
        setting.setJsetf3c(param.outputFormat.value);
        setting.setJself1i(param.resolution);
        setting.setJself2i(param.jpegQuality);
        return setting;
    }

    /**
     * Parameter bundle for createExportForCxEPaperSetting. The worker name component is
     * automatName, which is passed to createBasicData as the automate name.
     */
    public record ExportForCxEPaperSetting(int key,
                                           String settingName,
                                           String inac,
                                           String automatName,
                                           AutoJobPriorityEnum priority,
                                           AutoJobSettingsLoadImagesModeEnum loadImagesMode,
                                           String exportSetting,
                                           String path) { }

    /**
     * loadImagesMode must not be null. Its value is read directly, after the type and inac have
     * already been stored.
     */
    public static JseData createExportForCxEPaperSetting(ExportForCxEPaperSetting settings) {
        JseData setting = createBasicData(settings.key, settings.settingName, settings.automatName, settings.priority);
        setting.setJsetyps(AutoJobTypeEnum.AUTOJOB_EXPORT_FOR_CX_E_PAPER.value);
        setting.setJseinac(settings.inac);
        setting.setJself1i(settings.loadImagesMode.value);
        setting.setJsetf1c(settings.exportSetting);
        setting.setJsetf2c(settings.path);
        return setting;
    }

    /**
     * Writes every page-export option into retval. The load images mode and export mode go to
     * jself1i and jself2i, folder options to jself3i, and price, box and variant flags to jself4i.
     * Paths, layers, placeholder highlight and file name go to text slots.
     */
    private static void createCommonPageExportData(AutoJobSettingsLoadImagesModeEnum loadImagesMode,
                                                   AutoJobSettingsPagesExportMode exportMode,
                                                   String exportSetting,
                                                   String path,
                                                   String secondaryOutputPath,
                                                   String fileName,
                                                   boolean allProjectsIntoOneFolder,
                                                   boolean allFilesIntoOneFolder,
                                                   boolean removePrices,
                                                   AutoJobSettingsPlaceholderHighlightEnum placeholderHighlightMode,
                                                   Color color,
                                                   String[] documentLayerNames,
                                                   PageExportVisibleBoxesMode visibleBoxesMode,
                                                   boolean exportAllLayoutVariants,
                                                   boolean exportAllProjectVariantsIntoOneFile,
                                                   boolean exportFolioReport,
                                                   boolean createFilesForAllRelatedVariants,
                                                   boolean createDocumentsForContentVariants,
                                                   boolean hideConfiguredPlaceholders,
                                                   JseData retval) {

        // All three null checks run before anything is written to retval. A rejected call
        // therefore leaves the record with only the basic data, type and inac.
        if (loadImagesMode == null) {
            throw new IllegalArgumentException("The parameter loadImagesMode may not be NULL");
        }

        if (placeholderHighlightMode == null) {
            throw new IllegalArgumentException("The parameter placeholderHighlightMode may not be NULL");
        }

        if (exportMode == null) {
            throw new IllegalArgumentException("The parameter exportMode may not be NULL");
        }

        retval.setJself1i(loadImagesMode.value);
        retval.setJself2i(exportMode.value);

        // Both folder options are combined into jself3i through FlagTools.setFlag, each starting
        // from the slot's current value. With both true, the values 2 and 1 are both applied.
        if (allProjectsIntoOneFolder) {
            retval.setJself3i(FlagTools.setFlag(retval.getJself3i(), 2));
        }
        if (allFilesIntoOneFolder) {
            retval.setJself3i(FlagTools.setFlag(retval.getJself3i(), 1));
        }

        // This is a plain assignment, not a flag merge, so it must stay before every FlagTools
        // call on jself4i below. If it ran later, it would overwrite the box-mode and variant
        // flags with 1.
        if (removePrices) {
            retval.setJself4i(1);
        }

        // A null visibleBoxesMode makes the switch throw NullPointerException. Unlike the checks
        // above, this happens after jself1i to jself3i have been written. SHOW_ALL_COMPS leaves
        // jself4i unchanged; each other mode adds its own value.
        switch (visibleBoxesMode) {
            case SHOW_ALL_COMPS -> {
                // Nothing has to be changed.
            }
            case SHOW_ONLY_GLOBAL_COMPS ->
                    retval.setJself4i(FlagTools.setFlag(retval.getJself4i(), 4));
            case SHOW_ONLY_LOCAL_COMPS ->
                    retval.setJself4i(FlagTools.setFlag(retval.getJself4i(), 2));
            case SHOW_ONLY_BLACK_BOXES ->
                    retval.setJself4i(FlagTools.setFlag(retval.getJself4i(), 1024));
            case SHOW_ONLY_COLORED_BOXES ->
                    retval.setJself4i(FlagTools.setFlag(retval.getJself4i(), 2048));
            // Any mode not listed above is rejected. A newly added PageExportVisibleBoxesMode
            // constant therefore needs its own case here.
            default -> throw new IllegalArgumentException("Unknown mode!");
        }

        retval.setJsetf1c(exportSetting);
        retval.setJsetf2c(path);
        // The layer names are joined into one comma-separated text slot. A null or empty array
        // stores an empty string.
        retval.setJsetf3c(createDocumentlayersString(documentLayerNames));
        retval.setJsetf5c(secondaryOutputPath);
        // Uses the two-argument form, so a new record always starts with the four-token
        // "mode,r,g,b" format. The resolved readers fall back to those tokens until an eight-token
        // string is written.
        retval.setJseplhc(createPlaceholderHighlightString(placeholderHighlightMode, color));
        retval.setJsefnmc(fileName);

        // The remaining options each merge one value into jself4i: 8, 16, 64, 512, 256 and 4096.
        // Because every call starts from the current value, any combination can be set together.
        if (exportAllLayoutVariants) {
            retval.setJself4i(FlagTools.setFlag(retval.getJself4i(), 8));
        }
        if (exportAllProjectVariantsIntoOneFile) {
            retval.setJself4i(FlagTools.setFlag(retval.getJself4i(), 16));
        }
        if (exportFolioReport) {
            retval.setJself4i(FlagTools.setFlag(retval.getJself4i(), 64));
        }
        if (createFilesForAllRelatedVariants) {
            retval.setJself4i(FlagTools.setFlag(retval.getJself4i(), 512));
        }
        if (createDocumentsForContentVariants) {
            retval.setJself4i(FlagTools.setFlag(retval.getJself4i(), 256));
        }
        if (hideConfiguredPlaceholders) {
            retval.setJself4i(FlagTools.setFlag(retval.getJself4i(), 4096));
        }
    }

    /**
     * For example, {"A", "B"} becomes "A,B". The separator goes only between entries, so a
     * one-element array yields just that name.
     */
    private static String createDocumentlayersString(String[] documentLayerNames) {
        StringBuilder retval = new StringBuilder();
        if (documentLayerNames != null) {
            for (int i = 0; i < documentLayerNames.length; i++) {
                retval.append(documentLayerNames[i]);
                if (i < documentLayerNames.length - 1) {
                    retval.append(SEPARARTOR);
                }
            }
        }
        return retval.toString();
    }

    /**
     * Error text shared by the readers that log failures to parse placeholder highlight data,
     * including getResolvedPlaceholderHighlightMode(StringTokenizer).
     */
    private static final String READ_PLACEHOLDER_COLOR_ERROR = "Couldn't read the placaholder highlight color out of JseData!";

    /**
     * Reads only the first token, so it returns the original mode for both the four-token and
     * eight-token formats. A null field, an empty string or an unparseable first token all end in
     * AJSPHL_None; a parse failure is also logged.
     */
    public static AutoJobSettingsPlaceholderHighlightEnum getPlaceholderHighlightMode(JseData jseData) {
        if (jseData == null) {
            throw new IllegalArgumentException("The parameter jseData may not be NULL");
        }
        String jseplhc = jseData.getJseplhc();
        if (jseplhc != null) {
            // StringTokenizer drops empty tokens. For example, ",2" yields the single token "2",
            // so a missing leading value shifts the next value into the mode position.
            StringTokenizer tokenizer = new StringTokenizer(jseData.getJseplhc(), SEPARARTOR);
            if (tokenizer.hasMoreElements()) {
                // Highlight mode
                try {
                    String token = tokenizer.nextToken();
                    return AutoJobSettingsPlaceholderHighlightEnum.getEnum(Integer.parseInt(token));
                } catch (Exception e) {
                    String message = "Couldn't read the placaholder highlight mode out of JseData!";
                    Logger.APPLICATION.error(message, e);
                }
            }
        }

        return AutoJobSettingsPlaceholderHighlightEnum.AJSPHL_None;
    }

    /**
     * Colour triple written when no colour is given. It matches the black returned by the colour
     * readers.
     */
    private static final String O_O_O = "0,0,0";
    /**
     * Public separator shared by the layer list and the placeholder highlight string. Readers
     * split on the same character, so changing it would make previously stored strings unreadable.
     */
    public static final String SEPARARTOR = ",";

    /**
     * Needs at least four tokens and reads tokens two to four, so it returns the original colour
     * even from the eight-token format. For "2,255,0,0" it returns red 255, green 0, blue 0.
     */
    public static Color getPlaceholderHighlightColor(JseData jseData) {
        if (jseData == null) {
            throw new IllegalArgumentException("The parameter jseData may not be NULL");
        }
        String jseplhc = jseData.getJseplhc();
        if (jseplhc != null) {
            StringTokenizer tokenizer = new StringTokenizer(jseData.getJseplhc(), SEPARARTOR);
            // With fewer than four non-empty tokens no parsing is tried, and the method returns
            // black without logging.
            if (tokenizer.countTokens() >= 4) {
                // Highlight color.
                try {
                    tokenizer.nextToken(); // Skip highlight mode
                    // Red
                    String red = tokenizer.nextToken();
                    // Green
                    String green = tokenizer.nextToken();
                    // Blue
                    String blue = tokenizer.nextToken();

                    // Color rejects channels outside 0 to 255 with IllegalArgumentException. For
                    // example, "2,300,0,0" is logged and yields black instead of an error reaching
                    // the caller.
                    return new Color(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue));

                } catch (Exception e) {
                    String message = READ_PLACEHOLDER_COLOR_ERROR;
                    Logger.APPLICATION.error(message, e);
                }
            }
        }

        return new Color(0, 0, 0);
    }

    /**
     * For the eight-token format this returns the fifth token as the mode. For any other non-empty
     * token count it falls back to the first token, so a four-token record reports its original
     * mode as the resolved one.
     */
    public static AutoJobSettingsPlaceholderHighlightEnum getResolvedPlaceholderHighlightMode(JseData jseData) {
        if (jseData == null) {
            throw new IllegalArgumentException("The parameter jseData may not be NULL");
        }
        String jseplhc = jseData.getJseplhc();
        if (jseplhc == null) {
            return AutoJobSettingsPlaceholderHighlightEnum.AJSPHL_None;
        }

        StringTokenizer tokenizer = new StringTokenizer(jseplhc, SEPARARTOR);
        // Catches both an empty field and one made only of separators, since StringTokenizer
        // produces no tokens for either.
        if (!tokenizer.hasMoreElements()) {
            return AutoJobSettingsPlaceholderHighlightEnum.AJSPHL_None;
        }

        try {
            // Exactly eight tokens are required. A seven- or nine-token string is treated as the
            // old format and its first token is parsed.
            if (tokenizer.countTokens() == 8) {
                return getResolvedPlaceholderHighlightMode(tokenizer);
            } else {
                String token = tokenizer.nextToken();
                return AutoJobSettingsPlaceholderHighlightEnum.getEnum(Integer.parseInt(token));
            }
        } catch (Exception e) {
            String message = "Couldn't read the placaholder highlight mode out of JseData!";
            Logger.APPLICATION.error(message, e);
            return AutoJobSettingsPlaceholderHighlightEnum.AJSPHL_None;
        }
    }

    /**
     * Expects a tokenizer positioned at the start of an eight-token string. It skips four tokens
     * and parses the fifth, returning AJSPHL_None after logging if that fails.
     */
    private static AutoJobSettingsPlaceholderHighlightEnum getResolvedPlaceholderHighlightMode(StringTokenizer tokenizer) {
        try {
            tokenizer.nextToken(); //original highlight mode
            tokenizer.nextToken(); //original red
            tokenizer.nextToken(); //original green
            tokenizer.nextToken(); //original blue
            String token2 = tokenizer.nextToken();
            return AutoJobSettingsPlaceholderHighlightEnum.getEnum(Integer.parseInt(token2));
        } catch (Exception e) {
            String message = READ_PLACEHOLDER_COLOR_ERROR;
            Logger.APPLICATION.error(message, e);
        }
        return AutoJobSettingsPlaceholderHighlightEnum.AJSPHL_None;
    }

    /**
     * Chooses by exact token count. Eight tokens give tokens six to eight, the resolved colour;
     * four tokens give tokens two to four, the original colour; any other count gives black
     * without logging.
     */
    public static Color getResolvedPlaceholderHighlightColor(JseData jseData) {
        if (jseData == null) {
            throw new IllegalArgumentException("The parameter jseData may not be NULL");
        }
        String jseplhc = jseData.getJseplhc();
        if (jseplhc == null) {
            return new Color(0, 0, 0);
        }

        StringTokenizer tokenizer = new StringTokenizer(jseData.getJseplhc(), SEPARARTOR);
        // For example, "2,255,0,0,3,0,128,0" returns green 128 with red and blue 0. A parse or
        // range failure here logs and falls through to black rather than trying the four-token
        // branch.
        if (tokenizer.countTokens() == 8) {
            try {
                tokenizer.nextToken(); //original highlight mode
                tokenizer.nextToken(); //original red
                tokenizer.nextToken(); //original green
                tokenizer.nextToken(); //original blue
                tokenizer.nextToken(); //resolved highlight mode

                String red2 = tokenizer.nextToken();
                String green2 = tokenizer.nextToken();
                String blue2 = tokenizer.nextToken();

                return new Color(Integer.parseInt(red2), Integer.parseInt(green2), Integer.parseInt(blue2));
            } catch (Exception e) {
                String message = READ_PLACEHOLDER_COLOR_ERROR;
                Logger.APPLICATION.error(message, e);
            }
        } else if (tokenizer.countTokens() == 4) {
            // read 1st color.
            try {
                // Four-token records have no resolved colour yet, so the original colour stands in
                // as the resolved one.
                tokenizer.nextToken(); // Skip highlight mode
                // Red
                String red = tokenizer.nextToken();
                // Green
                String green = tokenizer.nextToken();
                // Blue
                String blue = tokenizer.nextToken();

                return new Color(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue));
            } catch (Exception e) {
                String message = READ_PLACEHOLDER_COLOR_ERROR;
                Logger.APPLICATION.error(message, e);
            }
        }

        // Black is the default for a null field, an unsupported token count or a failed parse.
        return new Color(0, 0, 0);
    }

    /**
     * Writes the eight-token format read by the resolved getters. A null mode becomes "0" and a
     * null colour becomes "0,0,0". For example, a mode with value 2, colour red, no resolved mode
     * and no resolved colour gives "2,255,0,0,0,0,0,0".
     */
    public static String createPlaceholderHighlightString(AutoJobSettingsPlaceholderHighlightEnum highlightEnum, Color color, AutoJobSettingsPlaceholderHighlightEnum resolvedHighlightEnum, Color resolvedColor) {
        StringBuilder retval = new StringBuilder();
        retval.append(highlightEnum != null ? highlightEnum.value : "0");
        retval.append(SEPARARTOR);
        retval.append(color != null ? color.getRed() + SEPARARTOR
                + color.getGreen() + SEPARARTOR
                + color.getBlue() : O_O_O);
        retval.append(SEPARARTOR);
        retval.append(resolvedHighlightEnum != null ? resolvedHighlightEnum.value : "0");
        retval.append(SEPARARTOR);
        retval.append(resolvedColor != null ? resolvedColor.getRed() + SEPARARTOR
                + resolvedColor.getGreen() + SEPARARTOR
                + resolvedColor.getBlue() : O_O_O);
        return retval.toString();
    }

    /**
     * Writes the four-token format "mode,r,g,b", using the same null defaults as the eight-token
     * form.
     */
    public static String createPlaceholderHighlightString(AutoJobSettingsPlaceholderHighlightEnum highlightEnum, Color color) {
        StringBuilder retval = new StringBuilder();
        retval.append(highlightEnum != null ? highlightEnum.value : "0");
        retval.append(SEPARARTOR);
        retval.append(color != null ? color.getRed() + SEPARARTOR
                + color.getGreen() + SEPARARTOR
                + color.getBlue() : O_O_O);
        return retval.toString();
    }

    /**
     * Rejects a null settingName or priority with IllegalArgumentException. key and automateName
     * are stored as given, so a null worker name is accepted. The inac is not set here, which is
     * why every caller sets it afterwards.
     */
    public static JseData createBasicData(int key, String settingName, String automateName, AutoJobPriorityEnum priority) {
        if (settingName == null) {
            throw new IllegalArgumentException("The parameter settingName may not be NULL");
        }

        if (priority == null) {
            throw new IllegalArgumentException("The parameter priority may not be NULL");
        }

        JseData retval = new JseData();
        retval.setJsekeyi(key);
        retval.setJsebezc(settingName);
        retval.setJsewrkc(automateName);
        retval.setJsepris(priority.value);
        return retval;
    }

    /**
     * Same checks and fields as the four-argument form, plus importName written to the inac slot
     * in one step.
     */
    public static JseData createBasicData(int key, String settingName, String importName, String automateName, AutoJobPriorityEnum priority) {
        if (settingName == null) {
            throw new IllegalArgumentException("The parameter settingName may not be NULL");
        }

        if (priority == null) {
            throw new IllegalArgumentException("The parameter priority may not be NULL");
        }

        JseData retval = new JseData();
        retval.setJsekeyi(key);
        retval.setJsebezc(settingName);
        retval.setJseinac(importName);
        retval.setJsewrkc(automateName);
        retval.setJsepris(priority.value);
        return retval;
    }

    /**
     * Output format setting for LAGO Mobile document PDF settings.
     */
    public enum LagoOutputFormat {

        /**
         * Exported documents will have
         * the JPG format.
         */
        JPG("JPG"),

        /**
         * Exported documents will have
         * the PDF format.
         */
        PDF("PDF"),

        /**
         * Exported documents will have
         * the PNG format.
         */
        PNG("PNG"),

        /**
         * Exported documents will have
         * either the JPG or PDF format.
         */
        JPG_PDF("JPG,PDF"),

        /**
         * Exported documents will have
         * either the JPG or PNG format.
         */
        JPG_PNG("JPG,PNG"),

        /**
         * Exported documents will have
         * either the PDF or PNG format.
         */
        PDF_PNG("PDF,PNG"),

        /**
         * Exported documents will have
         * either the JPG, PDF or PNG format.
         */
        JPG_PDF_PNG("JPG,PDF,PNG");

        /**
         * The text stored in the record's format slot. Combined formats list their parts in a
         * fixed order separated by commas.
         */
        public final String value;

        LagoOutputFormat(String value) {
            this.value = value;
        }

        /**
         * Matches the stored text exactly and with case. For example, "PDF,JPG" or "pdf" return
         * null, and so does a null argument, because equals is called on the constant's value.
         */
        public static LagoOutputFormat getValue(String val) {
            for (LagoOutputFormat lagoExportFormat : LagoOutputFormat.values()) {
                if (lagoExportFormat.value.equals(val)) {
                    return lagoExportFormat;
                }
            }
            return null;
        }

    }

    /**
     * Mutable holder for the print options, raster field table and variant grouping of a certified
     * planning job. serialize and deserialize convert it to and from the text stored in jsetf1c,
     * and asPrintConfiguration turns it into a LayoutPrintConfiguration.
     */
    public static class CertifiedPlanningDocSettings {

        private static final String GROUP_BY_VARIANTS = "GroupByVariants";

        private static final String TABLE_STICKER = "TableSticker";

        /**
         * Entry separator in the serialized text. Package-visible, while the key separator is
         * private.
         */
        static final String ENTRY_SEPARATOR = ";";

        private static final String KEY_SEPARATOR = ":";

        private List<LayoutPrintSettingsDialogModel.PrintOption> printOptions;

        private RasterFieldTableDescriptor rasterFieldTableDescriptor ;

        /**
         * Not taken by the constructor, so it starts as false until setGroupByVariants is called.
         */
        private boolean groupByVariants;

        /**
         * Stores the given list and descriptor references as they are, without copying. Later
         * changes to the caller's list are therefore visible here.
         */
        public CertifiedPlanningDocSettings(List<LayoutPrintSettingsDialogModel.PrintOption> printOptions, RasterFieldTableDescriptor rasterFieldTableDescriptor) {
            this.printOptions = printOptions;
            this.rasterFieldTableDescriptor = rasterFieldTableDescriptor;
        }

        public List<LayoutPrintSettingsDialogModel.PrintOption> getPrintOptions() {
            return printOptions;
        }

        public RasterFieldTableDescriptor getRasterFieldTableDescriptor() {
            return rasterFieldTableDescriptor;
        }

        public boolean isGroupByVariants() {
            return groupByVariants;
        }

        public void setPrintOptions(List<LayoutPrintSettingsDialogModel.PrintOption> printOptions) {
            this.printOptions = printOptions;
        }

        public void setRasterFieldTableDescriptor(RasterFieldTableDescriptor rasterFieldTableDescriptor) {
            this.rasterFieldTableDescriptor = rasterFieldTableDescriptor;
        }

        public void setGroupByVariants(boolean groupByVariants) {
            this.groupByVariants = groupByVariants;
        }

        /**
         * Requires non-null printOptions and rasterFieldTableDescriptor. For two options whose
         * property ids are "a" and "b", with a table value present and no grouping, the result is
         * "a:y;b:y;TableSticker:<id>;GroupByVariants:n". Only enabled options are written; each is
         * marked "y".
         */
        public String serialize() {
            StringBuilder serialized = new StringBuilder();
            for (LayoutPrintSettingsDialogModel.PrintOption option : printOptions) {
                serialized.append(option.getPropertyId()).append(KEY_SEPARATOR).append("y");
                serialized.append(ENTRY_SEPARATOR);
            }
            serialized.append(TABLE_STICKER).append(KEY_SEPARATOR);
            // When the descriptor's value is null, the id is omitted, leaving "TableSticker:" with
            // nothing after the colon. deserialize then finds no value for it and yields a null
            // descriptor.
            if (rasterFieldTableDescriptor.getValue() != null) {
                serialized.append(rasterFieldTableDescriptor.getId());
            }
            serialized.append(ENTRY_SEPARATOR);
            // Always the last entry and the only one written without a trailing separator. Its
            // value is "y" or "n".
            serialized.append(GROUP_BY_VARIANTS + KEY_SEPARATOR + (isGroupByVariants() ? "y" : "n"));
            return serialized.toString();
        }

        /**
         * Each selected option adds its mapped object types as visible. The two sticker types
         * below are added regardless of the options, so an empty option list still shows them.
         */
        public LayoutPrintConfiguration asPrintConfiguration() {
            LayoutPrintConfiguration printConfiguration = new LayoutPrintConfiguration();
            for (LayoutPrintSettingsDialogModel.PrintOption option : printOptions) {
                List<LayoutObjectType> mappedTypes = option.mappedTypes;
                printConfiguration.addVisibleObjectTypes(mappedTypes.toArray(new LayoutObjectType[mappedTypes.size()]));
            }

            // Always add permanent stickers.
            printConfiguration.addVisibleObjectTypes(LayoutObjectType.STICKER_PERMANENT);
            // Always add raster field department stickers.
            printConfiguration.addVisibleObjectTypes(LayoutObjectType.STICKER_RASTERFIELD_DEPARTMENT);
            // The descriptor is passed through as it is, including null from a deserialized string
            // without a table id.
            printConfiguration.setRasterFieldTable(rasterFieldTableDescriptor);
            printConfiguration.setGroupByVariants(groupByVariants);
            return printConfiguration;
        }

        /**
         * Builds a key-to-value map first, then looks up each known field. A null argument throws
         * NullPointerException; an empty string gives no options, a null descriptor and grouping
         * false.
         */
        public static CertifiedPlanningDocSettings deserialize(String serializedOptions) {
            Map<String, String> initialValues = new HashMap<>();
            // String.split takes a regular expression, but ";" and ":" have no special meaning
            // there, so they split literally. Trailing empty strings are dropped, so
            // "TableSticker:" splits into one part.
            String[] entries = serializedOptions.split(CertifiedPlanningDocSettings.ENTRY_SEPARATOR);
            for (String entry : entries) {
                String[] keyValue = entry.split(CertifiedPlanningDocSettings.KEY_SEPARATOR);
                // Entries without exactly one key and one value are ignored, including an empty
                // value or a value that itself contains ':'. For a repeated key, the later entry
                // wins in the map.
                if (keyValue.length == 2) {
                    initialValues.put(keyValue[0], keyValue[1]);
                }
            }

            // Print options
            List<LayoutPrintSettingsDialogModel.PrintOption> options = new ArrayList<>();
            // Options come back in the order of PrintOption.values(), not the stored order. Only
            // an explicit "y", in any case, enables one; a missing or unknown option id is simply
            // not selected.
            for (LayoutPrintSettingsDialogModel.PrintOption option : LayoutPrintSettingsDialogModel.PrintOption.values()) {
                String enabled = initialValues.get(option.getPropertyId());
                if ("y".equalsIgnoreCase(enabled)) {
                    options.add(option);
                }
            }

            // Table sticker
            RasterFieldTableDescriptor rasterFieldTableDescriptor = null;
            String tableStickerValue = initialValues.get(CertifiedPlanningDocSettings.TABLE_STICKER);
            // The descriptor is created only when a table id was stored. Otherwise it stays null,
            // which the constructor accepts.
            if (tableStickerValue != null) {
                rasterFieldTableDescriptor = RasterFieldTableDescriptor.fromId(tableStickerValue);
            }

            CertifiedPlanningDocSettings settings = new CertifiedPlanningDocSettings(options, rasterFieldTableDescriptor);
            // Grouping is true only for "y", in any case. A missing entry or "n" gives false.
            settings.setGroupByVariants("y".equalsIgnoreCase(initialValues.get(CertifiedPlanningDocSettings.GROUP_BY_VARIANTS)));

            return settings;
        }

    }

}
