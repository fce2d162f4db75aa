/*
 * Maps each of a fixed set of string keys to one Class object and back, as an enum whose constants
 * each carry a key and a class. getEnum(String) and getEnum(Class) both walk a lazily cached copy
 * of values() in declaration order and return the first constant whose stored key or class equals
 * the argument, or null when none does. getValue() and getClazz() read those two stored fields
 * back. Feeding a constant's key or class to the matching getEnum returns that constant, unless an
 * earlier constant holds the same key or class. The static cache array is the only mutable shared
 * state; the per-constant fields are final and set once by the constructor.
 */
package com.drasalor.webservices.common.transfers.enums;

import com.drasalor.webservices.common.transfers.objects.ArticleCopySettingsTO;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;
import com.drasalor.webservices.common.transfers.objects.ArticleTypeTO;
import com.drasalor.webservices.common.transfers.objects.AutoJobCertifiedDocSettingsTO;
import com.drasalor.webservices.common.transfers.objects.AutoJobDocPreviewSettingsTO;
import com.drasalor.webservices.common.transfers.objects.AutoJobExportSettingsTO;
import com.drasalor.webservices.common.transfers.objects.AutoJobPageExportSettingTO;
import com.drasalor.webservices.common.transfers.objects.AutoJobRefreshLayoutSettingsTO;
import com.drasalor.webservices.common.transfers.objects.AutoJobSettingsTO;
import com.drasalor.webservices.common.transfers.objects.CatalogTO;
import com.drasalor.webservices.common.transfers.objects.CatalogTypeTO;
import com.drasalor.webservices.common.transfers.objects.CatalogVariantTO;
import com.drasalor.webservices.common.transfers.objects.CatalogVariantTypeTO;
import com.drasalor.webservices.common.transfers.objects.ClusterTO;
import com.drasalor.webservices.common.transfers.objects.CommonTextTO;
import com.drasalor.webservices.common.transfers.objects.ComponentTO;
import com.drasalor.webservices.common.transfers.objects.CriteriaV3TO;
import com.drasalor.webservices.common.transfers.objects.DocumentTO;
import com.drasalor.webservices.common.transfers.objects.DocumentTemplateTO;
import com.drasalor.webservices.common.transfers.objects.ElementCopySettingsTO;
import com.drasalor.webservices.common.transfers.objects.ElementTO;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;
import com.drasalor.webservices.common.transfers.objects.ExportFormatTO;
import com.drasalor.webservices.common.transfers.objects.FavoriteSupplierTO;
import com.drasalor.webservices.common.transfers.objects.FreedayTO;
import com.drasalor.webservices.common.transfers.objects.HierarchyAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.HierarchyTO;
import com.drasalor.webservices.common.transfers.objects.ImageAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.JobTO;
import com.drasalor.webservices.common.transfers.objects.LFSFileTypeTO;
import com.drasalor.webservices.common.transfers.objects.LFSJobFilterConfigTO;
import com.drasalor.webservices.common.transfers.objects.LFSJobFilterTO;
import com.drasalor.webservices.common.transfers.objects.LFSJobTO;
import com.drasalor.webservices.common.transfers.objects.LFSLockTO;
import com.drasalor.webservices.common.transfers.objects.LFSServletTO;
import com.drasalor.webservices.common.transfers.objects.LFSVolumeTO;
import com.drasalor.webservices.common.transfers.objects.LagoResourceTO;
import com.drasalor.webservices.common.transfers.objects.LagoRoleFolderTO;
import com.drasalor.webservices.common.transfers.objects.LanguageTO;
import com.drasalor.webservices.common.transfers.objects.LinkCategoryTO;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;
import com.drasalor.webservices.common.transfers.objects.MenuTO;
import com.drasalor.webservices.common.transfers.objects.ObjAccessTO;
import com.drasalor.webservices.common.transfers.objects.PaginaVersionTO;
import com.drasalor.webservices.common.transfers.objects.PaginationTO;
import com.drasalor.webservices.common.transfers.objects.PhotoOrderTypeTO;
import com.drasalor.webservices.common.transfers.objects.PriceTO;
import com.drasalor.webservices.common.transfers.objects.PropertyCategoryTO;
import com.drasalor.webservices.common.transfers.objects.PropertyTO;
import com.drasalor.webservices.common.transfers.objects.PropertyTypeFixedFieldTO;
import com.drasalor.webservices.common.transfers.objects.PropertyTypeTO;
import com.drasalor.webservices.common.transfers.objects.PropertyVariantsTO;
import com.drasalor.webservices.common.transfers.objects.RasterSizeTO;
import com.drasalor.webservices.common.transfers.objects.ReportParameterTO;
import com.drasalor.webservices.common.transfers.objects.ReportTO;
import com.drasalor.webservices.common.transfers.objects.RichTextSnippetTO;
import com.drasalor.webservices.common.transfers.objects.RuleTO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;
import com.drasalor.webservices.common.transfers.objects.ShopAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.ShopTO;
import com.drasalor.webservices.common.transfers.objects.SupplierTO;
import com.drasalor.webservices.common.transfers.objects.SynchronizeChangeLogTO;
import com.drasalor.webservices.common.transfers.objects.SynchronizeSettingsTO;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;
import com.drasalor.webservices.common.transfers.objects.ThreadingGroupTO;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;
import com.drasalor.webservices.common.transfers.objects.TransferTaskTO;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.transfers.objects.UserGroupTO;
import com.drasalor.webservices.common.transfers.objects.UserTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminArticleUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminAssignedPropertyUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminCatalogUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminCatalogVariantTypeUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminCatalogVariantUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminClusterTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminDepartmentTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminDocumentPagesUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminDocumentUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminElementUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminLagoRightTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminLagoRoleTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminLagoUserTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminMediaUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPrefetchJobTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPriceUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPrintingPlantUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPropertyFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPropertyUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminTemplateJobTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminWobStatusTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminWorkplanTO;
import com.drasalor.webservices.common.transfers.objects.admin.ScriptPlaceholderTO;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;
import com.drasalor.webservices.common.transfers.objects.centralconfig.CentralConfigObjectNameTO;
import com.drasalor.webservices.common.transfers.objects.centralconfig.CentralConfigTagTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CertifiedDocTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ComponentAreaTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionCreationRightsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionListPrintParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionListRowTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionModelDescriptionTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementBoundingBoxTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementCheckedOverlayTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementCorrectionDocTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementRatingTO;
import com.drasalor.webservices.common.transfers.objects.corrections.FinStickerTO;
import com.drasalor.webservices.common.transfers.objects.corrections.OpenProofDocParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ProofViewConfigTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerDataTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;
import com.drasalor.webservices.common.transfers.objects.interaction.DatePickerEventTO;
import com.drasalor.webservices.common.transfers.objects.interaction.FrameworkObjectChildListChangeEventTO;
import com.drasalor.webservices.common.transfers.objects.interaction.FrameworkObjectPropertyChangeEventTO;
import com.drasalor.webservices.common.transfers.objects.interaction.FrameworkObjectPropertyTO;
import com.drasalor.webservices.common.transfers.objects.interaction.FrameworkObjectTO;
import com.drasalor.webservices.common.transfers.objects.interaction.ListPropertyDataTO;
import com.drasalor.webservices.common.transfers.objects.interaction.MenuOptionTO;
import com.drasalor.webservices.common.transfers.objects.interaction.PEGroupActionPerformedEventTO;
import com.drasalor.webservices.common.transfers.objects.interaction.PEGroupExpandedEventTO;
import com.drasalor.webservices.common.transfers.objects.interaction.PEModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.interaction.PEModelStateTO;
import com.drasalor.webservices.common.transfers.objects.interaction.PEViewStateTO;
import com.drasalor.webservices.common.transfers.objects.interaction.PEVisibilityChangedEventTO;
import com.drasalor.webservices.common.transfers.objects.interaction.PreviewDataTO;
import com.drasalor.webservices.common.transfers.objects.interaction.PropertyDataTO;
import com.drasalor.webservices.common.transfers.objects.interaction.PropertyOptionTO;
import com.drasalor.webservices.common.transfers.objects.interaction.RefreshRequestEventTO;
import com.drasalor.webservices.common.transfers.objects.interaction.RowActionPreformedEventTO;
import com.drasalor.webservices.common.transfers.objects.interaction.SimpleMessagePropertyDataTO;
import com.drasalor.webservices.common.transfers.objects.interaction.SortingChangedEventTO;
import com.drasalor.webservices.common.transfers.objects.interaction.StandardModuleViewEventTO;
import com.drasalor.webservices.common.transfers.objects.interaction.StructuredDataServicePropertyDataTO;
import com.drasalor.webservices.common.transfers.objects.interaction.ValidationResultTO;
import com.drasalor.webservices.common.transfers.objects.layout.BoundsChangeTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutDropTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectDecorationTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutPageTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutSpreadTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableConfigurationTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableTO;
import com.drasalor.webservices.common.transfers.objects.layout.RasterfieldDetailsModeConfigurationTO;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import com.drasalor.webservices.common.transfers.objects.media.ArticleAssignmentsMediaSearchCriteriaTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaFieldsTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaFileFormatTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaFormatTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaHierarchyFolderTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaKeywordTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaPoolTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;
import com.drasalor.webservices.common.transfers.objects.module.ModuleAdminConfigTO;
import com.drasalor.webservices.common.transfers.objects.module.ModuleImageConfigTO;
import com.drasalor.webservices.common.transfers.objects.module.ModuleMerchPlanningConfigTO;
import com.drasalor.webservices.common.transfers.objects.module.ModulePIMConfigTO;
import com.drasalor.webservices.common.transfers.objects.module.ModulesTO;
import com.drasalor.webservices.common.transfers.objects.module.UIConfigTO;
import com.drasalor.webservices.common.transfers.objects.module.WebCommonConfigTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.DBConnectionsInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.DebugLevelsInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.DeepLogInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.LWSConfigInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.LWSValidationInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.LWSValidationStepTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.LogFileInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.LogFilesInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.LogLiveInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.MemoryInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.RegisteredProcessInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.SQLCommandResultTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.ServiceInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.SessionInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.SystemInfoTO;
import com.drasalor.webservices.common.transfers.objects.rastercategory.RasterCategoryExportFormatsTO;
import com.drasalor.webservices.common.transfers.objects.rastercategory.RasterCategoryTO;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.PairStringArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.PairStringTO;
import com.drasalor.webservices.common.transfers.objects.special.PreloadedPagesTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.TestTO;
import com.drasalor.webservices.common.transfers.objects.special.TypedKeyTO;
import com.drasalor.webservices.common.transfers.objects.spellcheck.SpellImprovementTO;
import com.drasalor.webservices.common.transfers.objects.spellcheck.SpellcheckResultTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.AssetOrderTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatVariantTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatalogTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.CentralConfigInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ComponentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.HistoryTableInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.JobsOfWobsTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PriceTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PropertyTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ScriptTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ShopTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.TranslationTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.AssignedPropertyListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.DepartmentListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.GenericPropertyListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.MediaTypeListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.MenuListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.PropertiesTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.PropertyCategoryTableInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.RulesListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.TypeListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.UserfieldTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.verification.VerificationConfigTO;
import com.drasalor.webservices.common.transfers.objects.verification.VerificationModuleTO;
import com.drasalor.webservices.common.transfers.objects.workflow.StatusTO;
import com.drasalor.webservices.common.transfers.objects.workflow.TimeplanTO;
import com.drasalor.webservices.common.transfers.objects.workflow.WorkflowTO;
import com.drasalor.webservices.common.transfers.objects.workflow.WorkplanTO;

/**
 * Nothing ties a constant's key to its class or to its identifier; the lookups see only the string
 * and class literal written in each constant. When adding a constant, choose a key and a class
 * that no other constant already uses, because both lookups return the first match in declaration
 * order and a later duplicate is never the one they return.
 */
public enum TransferableObject {

    /**
     * Each constant passes its key string first and its class literal second. For PROPERTYTYPE,
     * getEnum("PropertyTypeTO") and getEnum(PropertyTypeTO.class) both return PROPERTYTYPE, and
     * PROPERTYTYPE.getValue() gives back "PropertyTypeTO".
     */
    PROPERTYTYPE("PropertyTypeTO", PropertyTypeTO.class), JOB("JobTO", JobTO.class),

    /**
     * Several constants can share one source line; only declaration order matters. Here ARTICLE is
     * declared, and therefore scanned, before ELEMENT, which comes before DOCUMENT, exactly as if
     * each stood on its own line.
     */
    ARTICLE("ArticleTO", ArticleTO.class), ELEMENT("ElementTO", ElementTO.class), DOCUMENT("DocumentTO", DocumentTO.class),

    /**
     * The lookups read the key field, not Enum.name(). getEnum("ArticleCopySettingsTO") finds this
     * constant, but getEnum("ARTICLE_COPY_SETTINGS") returns null, even though
     * valueOf("ARTICLE_COPY_SETTINGS") would succeed.
     */
    ARTICLE_COPY_SETTINGS("ArticleCopySettingsTO", ArticleCopySettingsTO.class),

    ELEMENT_COPY_SETTINGS("ElementCopySettingsTO", ElementCopySettingsTO.class),

    HIERARCHY("HierarchyTO", HierarchyTO.class), HIERARCHY_ASSIGNMENT("HierarchyAssignmentTO", HierarchyAssignmentTO.class),

    /**
     * Key matching is exact and case-sensitive through String.equals. getEnum("UserFieldTO")
     * returns USERFIELD, while getEnum("UserfieldTO") returns null; contrast ADMIN_USERFIELD
     * further down, whose key uses a lower-case f.
     */
    USERFIELD("UserFieldTO", UserFieldTO.class), SEARCHFOLDER("SearchfolderTO", SearchfolderTO.class),
    /**
     * This constant and the next one share their identifier with the imported class. In
     * ThreadingGroupTO.class the name left of .class is read as a type name, so the argument is
     * still the imported class and not the constant.
     */
    ThreadingGroupTO("ThreadingGroupTO", ThreadingGroupTO.class),
    SearchAndThreadFolderConfigTO("SearchAndThreadFolderConfigTO", SearchAndThreadFolderConfigTO.class),

    /**
     * Inside this enum body, a simple name that could mean either the constant or the imported
     * class is read as the constant wherever both readings fit. Code added here that needs the
     * class's static members must therefore use the fully qualified class name.
     */
    CriteriaV3TO("CriteriaV3TO", CriteriaV3TO.class),

    /**
     * WebCommonConfigTO follows the same pattern: the identifier, the key and the class's simple
     * name all coincide, so Enum.name() and getValue() return the same string for this constant.
     */
    WebCommonConfigTO("WebCommonConfigTO", WebCommonConfigTO.class),

    /**
     * CATALOG, CATALOG_VARIANT and CATALOG_VARIANT_TYPE each have their own key and class. A
     * lookup with "CatalogVariantTO" matches only CATALOG_VARIANT; there is no prefix matching, so
     * it does not also match on "CatalogTO".
     */
    CATALOG("CatalogTO", CatalogTO.class), CATALOG_VARIANT("CatalogVariantTO", CatalogVariantTO.class),
    CATALOG_VARIANT_TYPE("CatalogVariantTypeTO", CatalogVariantTypeTO.class),

    /**
     * The identifier is plural but the key is "ImageAssignmentTO". Only the key counts for
     * getEnum(String), so callers must pass the singular form.
     */
    IMAGE_ASSIGNMENTS("ImageAssignmentTO", ImageAssignmentTO.class),

    PROPERTY("PropertyTO", PropertyTO.class), PROPERTY_VARIANTS("PropertyVariantsTO", PropertyVariantsTO.class),

    MENU("MenuTO", MenuTO.class), MENU_ITEM("MenuItemTO", MenuItemTO.class),

    ARTICLE_TYPE("ArticleTypeTO", ArticleTypeTO.class), CATALOG_TYPE("CatalogTypeTO", CatalogTypeTO.class),
    ELEMENT_TYPE("ElementTypeTO", ElementTypeTO.class),

    PROPERTY_CATEGORY("PropertyCategoryTO", PropertyCategoryTO.class),

    COMMON_TEXT("CommonTextTO", CommonTextTO.class), USER("UserTO", UserTO.class), FREEDAY("FreedayTO", FreedayTO.class),

    PROPERTY_TYPE_FIXED_FIELD("PropertyTypeFixedFieldTO", PropertyTypeFixedFieldTO.class),

    OBJ_ACCESS("ObjAccessTO", ObjAccessTO.class), USER_GROUP("UserGroupTO", UserGroupTO.class),

    LANGUAGE("LanguageTO", LanguageTO.class),

    LAGO_RESOURCE("LagoResourceTO", LagoResourceTO.class), CLUSTER("ClusterTO", ClusterTO.class),
    LAGOROLE_FOLDER("LagoRoleFolderTO", LagoRoleFolderTO.class),

    LINK_CATEGORY("LinkCategoryTO", LinkCategoryTO.class),

    COMPONENT("ComponentTO", ComponentTO.class),

    DOCUMENT_TEMPLATE("DocumentTemplateTO", DocumentTemplateTO.class),

    RASTER_CATEGORY("RasterCategoryTO", RasterCategoryTO.class),
    /**
     * The key "RasterCategoryExportFormatsTO" comes from the class, not from the identifier.
     * getEnum(RasterCategoryExportFormatsTO.class) and getEnum("RasterCategoryExportFormatsTO")
     * both land here.
     */
    RASTER_CATEGORY_FORMAT_ASSIGNMENTS("RasterCategoryExportFormatsTO", RasterCategoryExportFormatsTO.class),

    EXPORT_FORMAT("ExportFormatTO", ExportFormatTO.class),

    /**
     * INTARRAY, PAIRINTARRAY, PAIRSTRINGARRAY and the entries after them are registered exactly
     * like the domain classes. The lookups treat every class the same way and place no demand on
     * what the class contains.
     */
    INTARRAY("IntArrayTO", IntArrayTO.class),

    PAIRINTARRAY("PairIntArrayTO", PairIntArrayTO.class),

    PAIRSTRINGARRAY("PairStringArrayTO", PairStringArrayTO.class),

    PRELOADED_PAGES("PreloadedPagesTO", PreloadedPagesTO.class),

    TEST("TestTO", TestTO.class),

    STRINGARRAY("StringArrayTO", StringArrayTO.class), TYPED_KEY("TypedKeyTO", TypedKeyTO.class),
    /**
     * The identifier STRING_PAIR differs from its key "PairStringTO". A caller that has the class
     * PairStringTO gets this constant from either lookup; a caller that has the text "STRING_PAIR"
     * must use valueOf instead.
     */
    STRING_PAIR("PairStringTO", PairStringTO.class),

    /**
     * The four module configuration entries have distinct keys and classes. Adding another one
     * needs only a new constant with its own unique pair; the lookup methods need no change.
     */
    MODULE_IMAGE_CONFIG("ModuleImageConfigTO", ModuleImageConfigTO.class),
    MODULE_PIM_CONFIG("ModulePIMConfigTO", ModulePIMConfigTO.class),
    MODULE_ADMIN_CONFIG("ModuleAdminConfigTO", ModuleAdminConfigTO.class),
    MODULE_MERCHPLANNING_CONFIG("ModuleMerchPlanningConfigTO", ModuleMerchPlanningConfigTO.class),

    MODULES("ModulesTO", ModulesTO.class),

    /**
     * A constant's arguments may be wrapped over several lines; the wrap has no effect on its key,
     * its class or its place in the search order.
     */
    ARTICLEASSIGNMENTSMEDIASEARCHCRITERIA("ArticleAssignmentsMediaSearchCriteriaTO",
                                          ArticleAssignmentsMediaSearchCriteriaTO.class),

    /**
     * MEDIAFORMAT and MEDIA_FILE_FORMAT are separate constants with different keys and classes. A
     * lookup by MediaFormatTO.class never returns MEDIA_FILE_FORMAT, because the comparison is on
     * the exact Class object.
     */
    MEDIA("MediaTO", MediaTO.class), MEDIA_FIELDS("MediaFieldsTO", MediaFieldsTO.class),
    MEDIAFORMAT("MediaFormatTO", MediaFormatTO.class), MEDIAKEYWORD("MediaKeywordTO", MediaKeywordTO.class),
    MEDIAPOOL("MediaPoolTO", MediaPoolTO.class), MEDIATYPE("MediaTypeTO", MediaTypeTO.class),
    MEDIA_FILE_FORMAT("MediaFileFormatTO", MediaFileFormatTO.class),
    MEDIA_HIERARCHY_FOLDER("MediaHierarchyFolderTO", MediaHierarchyFolderTO.class),

    OPEN_PROOF_DOC_PARAMS("OpenProofDocParamsTO", OpenProofDocParamsTO.class),

    PROOF_VIEW_CONFIG("ProofViewConfigTO", ProofViewConfigTO.class),

    /**
     * The correction-related entries continue the one-key-one-class rule. Searching for
     * "CorrectionListRowTO" walks every constant declared before this block first, so lookup cost
     * grows with position in the list.
     */
    CORRECTION_DOC("CorrectionDocTO", CorrectionDocTO.class), CORRECTION_STUB("CorrectionStubTO", CorrectionStubTO.class),
    CORRECTION_LIST_ROW("CorrectionListRowTO", CorrectionListRowTO.class),
    CORRECTION_CREATION_RIGHTS("CorrectionCreationRightsTO", CorrectionCreationRightsTO.class),

    CERTIFIED_DOC("CertifiedDocTO", CertifiedDocTO.class), STICKER_TYPE_DESCRIPTION("StickerTypeDescriptionTO", StickerTypeDescriptionTO.class),
    STICKER_DATA("StickerDataTO", StickerDataTO.class),

    FIN_STICKER("FinStickerTO", FinStickerTO.class),

    CORRECTION_LIST_PRINT_PARAMS("CorrectionListPrintParamsTO", CorrectionListPrintParamsTO.class),

    CORRECTION_MODEL_DESCRIPTION("CorrectionModelDescriptionTO", CorrectionModelDescriptionTO.class),

    COMPONENT_AREA("ComponentAreaTO", ComponentAreaTO.class),

    ELEMENT_RATING("ElementRatingTO", ElementRatingTO.class),
    ELEMENT_CHECKED_OVERLAY("ElementCheckedOverlayTO", ElementCheckedOverlayTO.class),

    ELEMENT_BOUNDING_BOX("ElementBoundingBoxTO", ElementBoundingBoxTO.class),
    /**
     * ELEMENT_CORRECTION_DOC and ELEMENT_BOUNDING_BOX sit just before the grouping comment below.
     * Such comments are for readers only; the entries on either side form one continuous search
     * order.
     */
    ELEMENT_CORRECTION_DOC("ElementCorrectionDocTO", ElementCorrectionDocTO.class),

    // ADMIN
    ADMIN_USERFIELD("AdminUserfieldTO", UserfieldDescriptor.class),
    /**
     * ADMIN_USERFIELD, declared just above, keys "AdminUserfieldTO" while its class is
     * UserfieldDescriptor. So getEnum(UserfieldDescriptor.class).getValue() yields
     * "AdminUserfieldTO", showing that a key need not be the simple name of its class.
     */
    ADMIN_ARTICLE_USERFIELD("AdminArticleUserFieldTO", AdminArticleUserFieldTO.class),
    ADMIN_PRICE_USERFIELD("AdminPriceUserFieldTO", AdminPriceUserFieldTO.class),
    ADMIN_ELEMENT_USERFIELD("AdminElementUserFieldTO", AdminElementUserFieldTO.class),
    ADMIN_PROPERTY_USERFIELD("AdminPropertyUserFieldTO", AdminPropertyUserFieldTO.class),
    ADMIN_PROPERTY_FIELD("AdminPropertyFieldTO", AdminPropertyFieldTO.class),
    ADMIN_CATALOG_USERFIELD("AdminCatalogUserFieldTO", AdminCatalogUserFieldTO.class),
    ADMIN_CATALOG_VARIANT_USERFIELD("AdminCatalogVariantUserFieldTO", AdminCatalogVariantUserFieldTO.class),
    ADMIN_DOCUMENT_PAGES_USERFIELD("AdminDocumentPagesUserFieldTO", AdminDocumentPagesUserFieldTO.class),
    ADMIN_DOCUMENT_USERFIELD("AdminDocumentUserFieldTO", AdminDocumentUserFieldTO.class),
    ADMIN_ASSIGNED_PROPERTY_USERFIELD("AdminAssignedPropertyUserFieldTO", AdminAssignedPropertyUserFieldTO.class),
    /**
     * Two constants share this line; ADMIN_LAGOROLE is scanned before ADMIN_LAGORIGHT. Their keys
     * and classes differ, so which one is found does not depend on that order.
     */
    ADMIN_LAGOROLE("AdminLagoRoleTO", AdminLagoRoleTO.class), ADMIN_LAGORIGHT("AdminLagoRightTO", AdminLagoRightTO.class),
    ADMIN_LAGOUSER("AdminLagoUserTO", AdminLagoUserTO.class),
    ADMIN_DEPARTMENT("AdminDepartmentTO", AdminDepartmentTO.class),
    ADMIN_CLUSTER("AdminClusterTO", AdminClusterTO.class),
    ADMIN_WORKPLAN("AdminWorkplanTO", AdminWorkplanTO.class),
    /**
     * WORKPLAN_STATUS keys "AdminWobStatusTO" with class AdminWobStatusTO. Callers looking it up
     * by string must use that key, not anything derived from the identifier WORKPLAN_STATUS.
     */
    WORKPLAN_STATUS("AdminWobStatusTO", AdminWobStatusTO.class),
    WORKPLAN_TEMPLATEJOB("AdminTemplateJobTO", AdminTemplateJobTO.class),
    WORKPLAN_PREFETCHJOB("AdminPrefetchJobTO", AdminPrefetchJobTO.class),
    SCRIPT_PLACEHOLDER("ScriptPlaceholderTO", ScriptPlaceholderTO.class),
    ADMIN_CATALOG_VARIANT_TYPE_USERFIELD("AdminCatalogVariantTypeUserFieldTO", AdminCatalogVariantTypeUserFieldTO.class),
    ADMIN_MEDIA_USERFIELD("AdminMediaUserFieldTO", AdminMediaUserFieldTO.class),
    ADMIN_PRINTING_PLANT_USERFIELD("AdminPrintingPlantUserFieldTO", AdminPrintingPlantUserFieldTO.class),
    /**
     * ADMIN_DEPARTMENTS keys "DepartmentListInitTO" with class DepartmentListInitTO, which also
     * sits in the admin group although its key has no Admin prefix.
     * getEnum(DepartmentListInitTO.class) returns this constant.
     */
    ADMIN_DEPARTMENTS("DepartmentListInitTO", DepartmentListInitTO.class),

    // Monitoring
    SERVICE_INFO("ServiceInfoTO", ServiceInfoTO.class), LWSCONFIG_INFO("LWSConfigInfoTO", LWSConfigInfoTO.class),
    /**
     * SERVICE_INFO and LWSCONFIG_INFO are declared on the line just above. The monitoring entries,
     * like all others, are found only by exact key or exact class.
     */
    MEMORY_INFO("MemoryInfoTO", MemoryInfoTO.class), SYSTEM_INFO("SystemInfoTO", SystemInfoTO.class),
    SESSION_INFO("SessionInfoTO", SessionInfoTO.class), LOGFILES_INFO("LogFilesInfoTO", LogFilesInfoTO.class),
    LOGFILE_INFO("LogFileInfoTO", LogFileInfoTO.class), LOGLIVE_INFO("LogLiveInfoTO", LogLiveInfoTO.class),
    LWS_VALIDATION_STEP("LWSValidationStepTO", LWSValidationStepTO.class),
    LWS_VALIDATION_INFO("LWSValidationInfoTO", LWSValidationInfoTO.class),
    DEBUG_LEVELS_INFO("DebugLevelsInfoTO", DebugLevelsInfoTO.class),
    SQL_COMMAND_RESULT("SQLCommandResultTO", SQLCommandResultTO.class),
    DEEPLOG_INFO("DeepLogInfoTO", DeepLogInfoTO.class),
    REGISTERED_PROCESS_INFO("RegisteredProcessInfoTO", RegisteredProcessInfoTO.class),
    DB_CONNECTIONS_INFO("DBConnectionsInfoTO", DBConnectionsInfoTO.class),

    REPORT("ReportTO", ReportTO.class),
    REPORT_PARAMETER("ReportParameterTO", ReportParameterTO.class),

    SUPPLIER("SupplierTO", SupplierTO.class), PHOTO_ORDER_TYPE("PhotoOrderTypeTO", PhotoOrderTypeTO.class),
    FAVORITE_SUPPLIER("FavoriteSupplierTO", FavoriteSupplierTO.class),

    /**
     * The keys in this group copy their class names letter for letter, including the singular
     * "AutoJobPageExportSettingTO" beside the plural "AutoJobSettingsTO".
     * getEnum("AutoJobPageExportSettingsTO") therefore returns null.
     */
    AUTOJOB_BASIC_SETTINGS("AutoJobSettingsTO", AutoJobSettingsTO.class),
    AUTOJOB_DOCPREVIEW_SETTINGS("AutoJobDocPreviewSettingsTO", AutoJobDocPreviewSettingsTO.class),
    AUTOJOB_PAGEEXPORT_SETTINGS("AutoJobPageExportSettingTO", AutoJobPageExportSettingTO.class),
    AUTOJOB_EXPORT_SETTINGS("AutoJobExportSettingsTO", AutoJobExportSettingsTO.class),
    AUTOJOB_REFRESH_LAYOUT("AutoJobRefreshLayoutSettingsTO", AutoJobRefreshLayoutSettingsTO.class),
    AUTOJOB_CERTIFIED_DOC("AutoJobCertifiedDocSettingsTO", AutoJobCertifiedDocSettingsTO.class),

    // Transfers
    TRANSFER_TASK_OBJECT("TransferTaskTO", TransferTaskTO.class),
    /**
     * TRANSFER_TASK_OBJECT, declared above, pairs "TransferTaskTO" with TransferTaskTO. The
     * _OBJECT suffix in these identifiers has no part in any lookup.
     */
    TRANSFER_JOB_OBJECT("TransferJobTO", TransferJobTO.class),
    TRANSFER_CONFIG_OBJECT("TransferConfigTO", TransferConfigTO.class),

    VERIFICATION_MODULE("VerificationModuleTO", VerificationModuleTO.class),
    VERIFICATION_CONFIG("VerificationConfigTO", VerificationConfigTO.class),

    UI_CONFIGURATION("UIConfigTO", UIConfigTO.class),

    /**
     * The entries in this group pair identifiers such as LFS_FILE_LOCK with keys such as
     * "LFSLockTO". Mapping from a class or key back to a constant must go through getEnum, not
     * through string manipulation of the identifier.
     */
    LFS_SERVLET("LFSServletTO", LFSServletTO.class), LFS_FILE_LOCK("LFSLockTO", LFSLockTO.class),
    LFS_VOLUME("LFSVolumeTO", LFSVolumeTO.class), LFS_JOB("LFSJobTO", LFSJobTO.class),
    LFS_JOBFILTER("LFSJobFilterTO", LFSJobFilterTO.class), LFS_JOBFILTER_CONFIG("LFSJobFilterConfigTO", LFSJobFilterConfigTO.class),
    LFS_FILE_TYPE("LFSFileTypeTO", LFSFileTypeTO.class),

    TASK_STATUS("TaskStatusTO", TaskStatusTO.class),

    CENTRAL_CONFIGURATION_OBJECT_NAME("CentralConfigObjectNameTO", CentralConfigObjectNameTO.class),
    CENTRAL_CONFIGURATION_TAG("CentralConfigTagTO", CentralConfigTagTO.class),

    /**
     * WORKPLAN, keyed "WorkplanTO", is separate from ADMIN_WORKPLAN, keyed "AdminWorkplanTO" with
     * class AdminWorkplanTO. The two are told apart by both key and class.
     */
    STATUS("StatusTO", StatusTO.class), WORKPLAN("WorkplanTO", WorkplanTO.class), TIMEPLAN("TimeplanTO", TimeplanTO.class),
    WORKFLOW("WorkflowTO", WorkflowTO.class),

    RASTER_SIZE("RasterSizeTO", RasterSizeTO.class),

    SYNCHRONIZE_CHANGELOG("SynchronizeChangeLogTO", SynchronizeChangeLogTO.class),
    SYNCHRONIZE_SETTINGS("SynchronizeSettingsTO", SynchronizeSettingsTO.class),

    FRAMEWORK_OBJECT("FrameworkObjectTO", FrameworkObjectTO.class),
    /**
     * FRAMEWORK_OBJECT_PROPERTY is the first constant declared with key
     * "FrameworkObjectPropertyTO" and class FrameworkObjectPropertyTO. Both getEnum overloads stop
     * here for that key and for that class.
     */
    FRAMEWORK_OBJECT_PROPERTY("FrameworkObjectPropertyTO", FrameworkObjectPropertyTO.class),

    PEMODEL_STATE("PEModelStateTO", PEModelStateTO.class), PEVIEW_STATE("PEViewStateTO", PEViewStateTO.class),

    PROPERTY_DATA("PropertyDataTO", PropertyDataTO.class), PROPERTY_OPTION("PropertyOptionTO", PropertyOptionTO.class),
    MENU_OPTION("MenuOptionTO", MenuOptionTO.class), LIST_PROPERTY_DATA("ListPropertyDataTO", ListPropertyDataTO.class),

    PEGROUP_ACTION_PERFORMED_EVENT("PEGroupActionPerformedEventTO", PEGroupActionPerformedEventTO.class),

    PEGROUP_EXPANDED_EVENT("PEGroupExpandedEventTO", PEGroupExpandedEventTO.class),

    PE_VISIBILITY_CHANGED_EVENT("PEVisibilityChangedEventTO", PEVisibilityChangedEventTO.class),

    REFRESH_REQUEST_EVENT("RefreshRequestEventTO", RefreshRequestEventTO.class),

    STRUCTUREDDATASERVICE_PROPERTY_DATA("StructuredDataServicePropertyDataTO", StructuredDataServicePropertyDataTO.class),

    SIMPLEMESSAGE_PROPERTY_DATA("SimpleMessagePropertyDataTO", SimpleMessagePropertyDataTO.class),

    PREVIEW_PROPERTY_DATA("PreviewDataTO", PreviewDataTO.class),

    /**
     * This constant repeats the key and class of FRAMEWORK_OBJECT_PROPERTY, declared earlier.
     * getEnum("FrameworkObjectPropertyTO") and getEnum(FrameworkObjectPropertyTO.class) both
     * return that earlier constant, so this one is obtained only by naming it directly or through
     * values() or valueOf.
     */
    FRAMEWORK_OBJECT_PROPERTY_DATA("FrameworkObjectPropertyTO", FrameworkObjectPropertyTO.class),

    FRAMEWORK_OBJECT_PROPERTY_CHANGE_DATA("FrameworkObjectPropertyChangeEventTO", FrameworkObjectPropertyChangeEventTO.class),

    FRAMEWORK_OBJECT_CHILD_LIST_CHANGE("FrameworkObjectChildListChangeEventTO", FrameworkObjectChildListChangeEventTO.class),

    PEMODEL_INITIALIZATION_PARAMETERS("PEModelIntitializationParametersTO", PEModelIntitializationParametersTO.class),

    STABDARD_MODULE_VIEW_EVENT("StandardModuleViewEventTO", StandardModuleViewEventTO.class),

    VALIDATION_RESULT("ValidationResultTO", ValidationResultTO.class),

    ROW_ACTION_PERFORMED_EVENT("RowActionPreformedEventTO", RowActionPreformedEventTO.class),

    SORTING_CHANGED_EVENT("SortingChangedEventTO", SortingChangedEventTO.class),

    DATE_PICKER_EVENT("DatePickerEventTO", DatePickerEventTO.class),

    SHOP("ShopTO", ShopTO.class), SHOP_ASSIGNMENT("ShopAssignmentTO", ShopAssignmentTO.class),

    STRUCTURED_DATA("StructuredDataTO", StructuredDataTO.class),

    STRUCTURED_DATA_INFO("StructuredDataInfoTO", StructuredDataInfoTO.class),

    SHOP_TABLE_INITIALZATION("ShopTableInitializationTO", ShopTableInitializationTO.class),

    JOBS_OF_WOBS_TABLE_INITIALZATION("JobsOfWobsTableInitializationTO", JobsOfWobsTableInitializationTO.class),

    /**
     * From here the identifiers equal their keys, so for DocumentTableInitializationTO,
     * Enum.name() and getValue() both return "DocumentTableInitializationTO". For the upper-case
     * constants above, the two strings differ.
     */
    DocumentTableInitializationTO("DocumentTableInitializationTO", DocumentTableInitializationTO.class),
    ArticleTableInitializationTO("ArticleTableInitializationTO", ArticleTableInitializationTO.class),
    ElementTableInitializationTO("ElementTableInitializationTO", ElementTableInitializationTO.class),
    PriceTableInitializationTO("PriceTableInitializationTO", PriceTableInitializationTO.class),
    PropertyTableInitializationTO("PropertyTableInitializationTO", PropertyTableInitializationTO.class),
    TranslationTableInitializationTO("TranslationTableInitializationTO", TranslationTableInitializationTO.class),
    CatVariantTableInitializationTO("CatVariantTableInitializationTO", CatVariantTableInitializationTO.class),
    CatalogTableInitializationTO("CatalogTableInitializationTO", CatalogTableInitializationTO.class),
    ComponentTableInitializationTO("ComponentTableInitializationTO", ComponentTableInitializationTO.class),
    AssetOrderTableInitializationTO("AssetOrderTableInitializationTO", AssetOrderTableInitializationTO.class),
    CentralConfigInitTO("CentralConfigInitTO", CentralConfigInitTO.class),
    HistoryTableInitTO("HistoryTableInitTO", HistoryTableInitTO.class),
    ScriptTableInitializationTO("ScriptTableInitializationTO", ScriptTableInitializationTO.class),
    UserfieldTableInitializationTO("UserfieldTableInitializationTO", UserfieldTableInitializationTO.class),
    PropertiesTableInitializationTO("PropertiesTableInitializationTO", PropertiesTableInitializationTO.class),

    /**
     * The list-init entries keep the same unique-pair rule. Inserting a constant between existing
     * ones shifts the ordinal() of every constant after it, while appending at the end leaves
     * existing ordinals unchanged.
     */
    TypeListInitTO("TypeListInitTO", TypeListInitTO.class),
    PropertyCategoryTableInitTO("PropertyCategoryTableInitTO", PropertyCategoryTableInitTO.class),
    MenuListInitTO("MenuListInitTO", MenuListInitTO.class),
    GenericPropertyListInitTO("GenericPropertyListInitTO", GenericPropertyListInitTO.class),
    MediaTypeListInitTO("MediaTypeListInitTO", MediaTypeListInitTO.class),
    AssignedPropertyListInitTO("AssignedPropertyListInitTO", AssignedPropertyListInitTO.class),
    RulesListInitTO("RulesListInitTO", RulesListInitTO.class),

    /**
     * PRICE maps "PriceTO" to PriceTO. It is distinct from PriceTableInitializationTO, which has
     * its own key and class, so neither lookup confuses the two.
     */
    PRICE("PriceTO", PriceTO.class),

    RichTextSnippetTO("RichTextSnippetTO", RichTextSnippetTO.class),

    SPELLCHECK_RESULT("SpellcheckResultTO", SpellcheckResultTO.class),
    SPELLCHECK_IMPROVEMENT("SpellImprovementTO", SpellImprovementTO.class),

    RuleTO("RuleTO", RuleTO.class),

    /**
     * The layout constants are declared two per line in places. The scan meets LAYOUT_SPREAD
     * before LAYOUT_PAGE, and so on left to right and then downward.
     */
    LAYOUT_SPREAD("LayoutSpreadTO", LayoutSpreadTO.class), LAYOUT_PAGE("LayoutPageTO", LayoutPageTO.class),
    LAYOUT_OBJECT("LayoutObjectTO", LayoutObjectTO.class), LAYOUT_STICKER("LayoutStickerTO", LayoutStickerTO.class),
    LAYOUT_OBJECT_DECORATION("LayoutObjectDecorationTO", LayoutObjectDecorationTO.class),
    LAYOUT_DROP("LayoutDropTO", LayoutDropTO.class), LAYOUT_ASSIGNMENT("LayoutAssignmentTO", LayoutAssignmentTO.class),
    /**
     * VARIANT_CHOOSER keys "VariantChooserRowTO", so getEnum("VariantChooserRowTO") returns
     * VARIANT_CHOOSER even though the identifier lacks the word Row.
     */
    BOUNDS_CHANGE("BoundsChangeTO", BoundsChangeTO.class), VARIANT_CHOOSER("VariantChooserRowTO", VariantChooserRowTO.class),
    LAYOUT_TABLE("LayoutTableTO", LayoutTableTO.class),
    LAYOUT_TABLE_CONFIGURATION("LayoutTableConfigurationTO", LayoutTableConfigurationTO.class),
    RASTERFIELD_DETAILS_MODE_CONFIGURATION("RasterfieldDetailsModeConfigurationTO", RasterfieldDetailsModeConfigurationTO.class),

    PAGINA_VERSION("PaginaVersionTO", PaginaVersionTO.class),

    /**
     * The semicolon ends the constant list; fields and methods follow. PAGINATION_COMMAND, keyed
     * "PaginationTO", is the last constant, so a lookup for it, or for a key or class not
     * registered at all, scans the whole list.
     */
    PAGINATION_COMMAND("PaginationTO", PaginationTO.class);

    /**
     * Key string for this constant, read by getEnum(String) and getValue(). It is separate from
     * the identifier returned by Enum.name(): the field of the same name in java.lang.Enum is
     * private, so enums[i].name below reads this field.
     */
    private final String name;

    /**
     * Class paired with the key. getEnum(Class) compares it with equals, which for Class objects
     * means the same class object, so subclasses and interfaces do not match.
     */
    private final Class<?> clazz;

    /**
     * Cache of values() shared by both lookups. values() returns a new array on every call, so
     * storing it once avoids a copy on each lookup; it stays null until the first getEnum call
     * fills it.
     */
    private static TransferableObject[] enums = null;

    /**
     * Enum constructors are private and run once per constant during class initialisation. Neither
     * argument is checked, so a constant declared with a null key or class would make the lookups
     * throw NullPointerException once the scan reached it, because each comparison calls equals on
     * the stored value.
     */
    private TransferableObject(String name, Class<?> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    /**
     * Returns the first constant, in declaration order, whose key equals the given string, or
     * null. The match is exact: "articleto", " ArticleTO" and "ARTICLE" all return null, while
     * "ArticleTO" returns ARTICLE.
     */
    static public TransferableObject getEnum(String name) {
        // Fills the shared cache on first use. Both overloads repeat this check, so either one may
        // be called first.
        if (null == enums) {
            enums = TransferableObject.values();
        }
        // Linear scan from index 0. The first match ends the search, which is why the earlier of
        // two constants with the same key is the one returned.
        for (int i = 0; i < enums.length; i++) {
            // equals is called on the stored key, so a null argument just compares unequal to
            // every constant and the method returns null instead of throwing.
            if (enums[i].name.equals(name)) {
                return enums[i];
            }
        }
        // No constant has this key. Callers must handle null rather than expect an exception.
        return null;
    }

    /**
     * Class-based counterpart of the string lookup, scanning the same cached array in the same
     * order. getEnum(c.getClazz()) returns c for every constant whose class appears on no earlier
     * constant.
     */
    static public TransferableObject getEnum(Class<?> clazz) {
        if (null == enums) {
            enums = TransferableObject.values();
        }
        for (int i = 0; i < enums.length; i++) {
            // Exact class identity decides the match. Passing a subclass of ArticleTO returns null
            // rather than ARTICLE, and a null argument also yields null, since Object.equals(null)
            // is false.
            if (enums[i].clazz.equals(clazz)) {
                return enums[i];
            }
        }
        // Reached when no constant carries the given class; the result is null.
        return null;
    }

    /**
     * Returns the key string, not the constant identifier. ARTICLE.getValue() is "ArticleTO",
     * while ARTICLE.name() is "ARTICLE"; passing this value to getEnum(String) returns the
     * constant unless an earlier one shares the key.
     */
    public String getValue() {
        return this.name;
    }

    /**
     * Returns the class given at construction, typed Class<?>, so callers that need a specific
     * type must cast. It is the value getEnum(Class) compares against.
     */
    public Class<?> getClazz() {
        return clazz;
    }
}
