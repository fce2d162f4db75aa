/*
 * Enumerates keys for the XML resource named in the CMResource annotation, and each constant
 * carries its own number in a CMText annotation. Initializing the class runs a static block that
 * hands the enum to the CMResourceMgr singleton, and every constant already exists by then. getId
 * maps a constant to one int by reading its CMText number through reflection and OR-ing it under
 * the fixed high part 0xBD0000. The number comes from the annotation and not from ordinal(), so
 * moving a constant keeps its id, while editing an annotation number changes it.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The id 189 equals 0xBD, the high part that getId puts above every CMText number; changing one
 * without the other makes the two values disagree.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/Preferences2Res.xml", id = 189)
public enum Preferences2ResId implements BlockTextId
{
    /**
     * CMText numbers here run from 1 to 102 with no gaps or repeats; getId keeps only the low 16
     * bits, so any number up to 65535 passes through unchanged.
     */
    @CMText(id = 1) CheckoutPreferencesPage_all,
    @CMText(id = 2) CheckoutPreferencesPage_hRes,
    @CMText(id = 3) CheckoutPreferencesPage_preview,
    @CMText(id = 4) GeneralPreferencesPage_restartMsg,
    @CMText(id = 5) GeneralPrefsKey_Language,
    @CMText(id = 6) LoggingPrefs_apploglevel,
    @CMText(id = 7) LoggingPrefs_databaseloglevel,
    @CMText(id = 8) LoggingPrefs_fileloglevel,
    @CMText(id = 9) LoggingPrefs_httploglevel,
    @CMText(id = 10) LoggingPrefs_serverloglevel,
    @CMText(id = 11) LoggingPrefs_level_OFF,
    @CMText(id = 12) LoggingPrefs_level_HIGH,
    @CMText(id = 13) LoggingPrefs_level_MEDIUM,
    @CMText(id = 14) LoggingPrefs_level_LOW,
    @CMText(id = 15) MediaPreferencesPage_thListSize,
    @CMText(id = 16) MediaPreferencesPage_thSize,
    @CMText(id = 17) MediaPrintPreferencesPage_header,
    @CMText(id = 18) PerspectivesPreferencePage_AvialablePerspectives,
    @CMText(id = 19) PerspectivesPreferencePage_CantDeletePerspective,
    @CMText(id = 20) PerspectivesPreferencePage_Delete,
    @CMText(id = 21) PerspectivesPreferencePage_DeleteTooltip,
    @CMText(id = 22) PerspectivesPreferencePage_MakeDefault,
    @CMText(id = 23) PerspectivesPreferencePage_MakeDefaultTooltip,
    @CMText(id = 24) PerspectivesPreferencePage_NotePrefix,
    @CMText(id = 25) PerspectivesPreferencePage_Reset,
    @CMText(id = 26) PerspectivesPreferencePage_ResetNote,
    @CMText(id = 27) PerspectivesPreferencePage_ResetTooltip,
	@CMText(id = 28) LoggingPrefs_page_msgdlg_title,
	@CMText(id = 29) LoggingPrefs_page_label_logfile_characters,
	@CMText(id = 30) LoggingPrefs_page_label_logfile_size,
	@CMText(id = 31) LoggingPrefs_page_label_info,
	@CMText(id = 32) LoggingPrefs_page_label_levels,
	@CMText(id = 33) LoggingPrefs_page_label_levels_application,
	@CMText(id = 34) LoggingPrefs_page_label_levels_database,
	@CMText(id = 35) LoggingPrefs_page_label_levels_file,
	@CMText(id = 36) LoggingPrefs_page_label_levels_http,
	@CMText(id = 37) LoggingPrefs_page_label_levels_server,
	@CMText(id = 38) LoggingPrefs_page_label_logfile,
	@CMText(id = 39) LoggingPrefs_page_label_services,
	@CMText(id = 40) LoggingPrefs_page_label_services_url,
	@CMText(id = 41) LoggingPrefs_page_label_services_sid,
	@CMText(id = 42) LoggingPrefs_page_label_logfile_load,
	@CMText(id = 43) LoggingPrefs_page_label_logfile_save,
	@CMText(id = 44) LoggingPrefs_page_label_logfile_delete,
	@CMText(id = 45) LoggingPrefs_page_msg_logfile_empty,
	@CMText(id = 46) LoggingPrefs_page_msg_err_logfile_truncation,
	@CMText(id = 47) LoggingPrefs_page_msg_err_server_logfile_delete,
	@CMText(id = 48) LoggingPrefs_page_msg_logfile_deleted,
	@CMText(id = 49) GeneralPrefs_xtVersion,
	@CMText(id = 50) ProofingPrefs_acrobatpath,
	@CMText(id = 51) ProofingPrefs_lago3dbinicfg,
	@CMText(id = 52) ComponentsPrefs_WithoutDialog,
	@CMText(id = 53) ComponentsPrefs_UseCatalogSettingForTargetMediaType,
	@CMText(id = 54) ComponentsPrefs_CatalogVariants,
	@CMText(id = 55) ComponentsPrefs_CatalogVariants_All,
	@CMText(id = 56) ComponentsPrefs_CatalogVariants_Global,
	@CMText(id = 57) ComponentsPrefs_Target_Media,
	@CMText(id = 58) ComponentsPrefs_Target_Media_Print,
	@CMText(id = 59) ComponentsPrefs_Target_Media_Internet,
	@CMText(id = 60) ComponentsPrefs_Target_Media_PrintInternet,
	@CMText(id = 61) ComponentsPrefs_TranslationStatus,
	@CMText(id = 62) ComponentsPrefs_Status,
	@CMText(id = 63) ElementsPrefs_WithoutDialog,
	@CMText(id = 64) ElementsPrefs_CatalogType,
	@CMText(id = 65) ElementsPrefs_ElementType,
	@CMText(id = 66) ElementsPrefs_ForAllVariants,
	@CMText(id = 67) ElementsPrefs_ForArticleVariantsOnly,
	@CMText(id = 68) ElementsPrefs_CreateMissingArticles,
	@CMText(id = 69) ElementsPrefs_CopyMode,
	@CMText(id = 70) ExplorerPrefs_closeopencatalogs,
	@CMText(id = 71) LayoutEditorPrefs_ttlGeneralSettings,
	@CMText(id = 72) LayoutEditorPrefs_ttlLayout,
	@CMText(id = 73) LayoutEditorPrefs_ttlPlanning,
	@CMText(id = 74) LayoutEditorPrefs_ttlSaveEvents,
	@CMText(id = 75) LayoutEditorPrefs_ttlCorrections,
	@CMText(id = 76) TextEditorPrefs_PlaceholderGroup,
	@CMText(id = 77) TextEditorPrefs_PlaceholderArticle,
	@CMText(id = 78) TextEditorPrefs_PlaceholderPrice,
	@CMText(id = 79) TextEditorPrefs_PlaceholderProperty,
	@CMText(id = 80) TextEditorPrefs_ColorGroup,
	@CMText(id = 81) TextEditorPrefs_ColorFont,
	@CMText(id = 82) TextEditorPrefs_ColorBackground,
	@CMText(id = 83) TextEditorPrefs_ColorPlaceholders,
	@CMText(id = 84) TextEditorPrefs_ColorCorrections,
	@CMText(id = 85) TextEditorPrefs_ColorCoreTexts,
	@CMText(id = 86) TextEditorPrefs_ColorHtmlTexts,
	@CMText(id = 87) TextEditorPrefs_ColorEmbeddedObjects,
	@CMText(id = 88) TextEditorPrefs_SimpleText,
	@CMText(id = 89) TextEditorPrefs_Placeholder,
	@CMText(id = 90) TextEditorPrefs_Correction,
	@CMText(id = 91) TextEditorPrefs_CoreText,
	@CMText(id = 92) TextEditorPrefs_Html,
	@CMText(id = 93) TextEditorPrefs_EmbeddedObject,
	@CMText(id = 94) GeneralPrefs_IconSize,
	@CMText(id = 95) WorkflowPrefs_searchModeJobAssets,
	@CMText(id = 96) WorkflowPrefs_attachedAssetsOnly,
	@CMText(id = 97) WorkflowPrefs_deepAssetSearch,
	@CMText(id = 98) ProofingPrefs_fileType,
	@CMText(id = 99) ProofingPrefs_defaultFileType,
	@CMText(id = 100) TextEditorPrefs_mergeCells,
	
	/**
	 * These two constants continue the numbering at 101 and 102, and getId gives 0xBD0065 and
	 * 0xBD0066 for them.
	 */
	@CMText(id = 101) LoggingPrefs_performanceloglevel,		
	@CMText(id = 102) LoggingPrefs_page_label_levels_performance;

    /**
     * Enum constants are created before a static block runs, so init receives the class with all
     * 102 constants in place; it runs once, when the class is initialized.
     */
    static
    {
        CMResourceMgr.getInstance().init(Preferences2ResId.class);
    }

    /**
     * Builds the int id by reflection on every call: name() locates this constant's field, its
     * CMText annotation supplies the number, and that number is masked to 16 bits and OR-ed into
     * 0xBD0000. For example, LoggingPrefs_level_OFF has number 11, so the result is 0xBD0000 |
     * 0x000B = 0xBD000B.
     */
    @Override
    public int getId()
    {
        try
        {
            // getClass() is the enum class itself because no constant has a body, and getField
            // finds the constant because each enum constant is a public static field with the name
            // that name() returns.
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            // The mask stops the CMText number from reaching the 0xBD part;
            // ComponentsPrefs_TranslationStatus has number 61 (0x3D), so it becomes 0xBD003D.
            return 0xBD0000 | (ta.id() & 0xFFFF);
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            // A lookup failure is only logged, and execution falls through to the fallback below
            // instead of throwing to the caller.
            Logger.APPLICATION.log(e);
        }
        // The fallback has a zero low part, which no constant here produces because every CMText
        // number is at least 1, so this value differs from every constant's real id.
        return 0xBD0000;
    }
}
