/*
 * Declares the 103 text keys of resource block 11239 and packs each into an int id, with the block
 * number in the high 16 bits and the key's @CMText id in the low 16 bits. Registration with
 * CMResourceMgr happens once, in the static initializer. getId then reads the constant's
 * annotation by reflection on every call, since nothing is cached. Several key names also appear
 * in other blocks, yet their packed ids differ because the block half differs.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block id 11239 is written both here and as the literal in getId; the two must change
 * together.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/EditImpExpConfigCommonRes.xml", id = 11239)
public enum EditImpExpConfigCommonResId implements BlockTextId {

	/**
	 * AllFieldsButton is id 1 here, giving 736,559,105, while
	 * EditImportConfigResId.AllFieldsButton, id 3 in block 11240, gives 736,624,643.
	 */
	@CMText( id = 1 )
	AllFieldsButton,
	@CMText( id = 2 )
	AllFieldsButtonTooltip,
	@CMText( id = 3 )
	ApplyButton,
	@CMText( id = 4 )
	ArticleAssignmentCategoryCheckbox,
	@CMText( id = 5 )
	ArticleCategoryCheckbox,
	@CMText( id = 6 )
	ArticleLinks,
	@CMText( id = 7 )
	ArticleProperties,
	@CMText( id = 8 )
	ArticleTableRefColumn,
	@CMText( id = 9 )
	ArticleTableRefRow,
	@CMText( id = 10 )
	AssetCategoryCheckbox,
	@CMText( id = 11 )
	AssetOrderCategoryCheckbox,
	@CMText( id = 12 )
	CatalogCategoryCheckbox,
	@CMText( id = 13 )
	CatalogProperties,
	@CMText( id = 14 )
	CatalogVarCategoryCheckbox,
	@CMText( id = 15 )
	CatalogVarTypeCategoryCheckbox,
	@CMText( id = 16 )
	CategoriesGroupLabel,
	@CMText( id = 17 )
	CleanupButton,
	@CMText( id = 18 )
	CleanupButtonTooltip,
	@CMText( id = 19 )
	ComponentCategory,
	@CMText( id = 20 )
	ComponentCategoryCheckbox,
	@CMText( id = 21 )
	ComponentExternalImageKey,
	@CMText( id = 22 )
	ComponentExternalProperty,
	@CMText( id = 23 )
	ComponentGlobalFlag,
	@CMText( id = 24 )
	ComponentNameLogoId,
	@CMText( id = 25 )
	ComponentTemplate,
	@CMText( id = 26 )
	ComponentTextFrameMode,
	@CMText( id = 27 )
	ComponentTextUpdateMode,
	@CMText( id = 28 )
	ComponentType,
	@CMText( id = 29 )
	ConfigNameEditor,
	@CMText( id = 30 )
	CreateOneFilePerVariantCheckbox,
	@CMText( id = 31 )
	DepartmentCategoryCheckbox,
	@CMText( id = 32 )
	DiffExportTypeFull,
	@CMText( id = 33 )
	DiffExportTypePast24Hours,
	@CMText( id = 34 )
	DiffExportTypePast2Hours,
	@CMText( id = 35 )
	DiffExportTypePast2Weeks,
	@CMText( id = 36 )
	DiffExportTypePast48Hours,
	@CMText( id = 37 )
	DiffExportTypePast4Hours,
	@CMText( id = 38 )
	DiffExportTypePast7Days,
	@CMText( id = 39 )
	DiffExportTypePastHour,
	@CMText( id = 40 )
	DiffExportTypePastMonth,
	@CMText( id = 41 )
	DiffExportTypePopup,
	@CMText( id = 42 )
	DiffExportTypeSinceLastExport,
	@CMText( id = 43 )
	DiffExportTypeSinceLastExportPlus10Min,
	@CMText( id = 44 )
	DiffExportTypeSinceLastExportPlus20Min,
	@CMText( id = 45 )
	DiffExportTypeSinceLastExportPlus30Min,
	@CMText( id = 46 )
	DiffExportTypeSinceLastExportPlus5Min,
	@CMText( id = 47 )
	DocumentCategoryCheckbox,
	@CMText( id = 48 )
	DocumentState,
	@CMText( id = 49 )
	DocumentTemplate,
	@CMText( id = 50 )
	ElementCategoryCheckbox,
	@CMText( id = 51 )
	ElementProperties,
	@CMText( id = 52 )
	ElementState,
	@CMText( id = 53 )
	EvaluateScriptsCB,
	@CMText( id = 54 )
	ExportEmptyPricesAsNumberCheckbox,
	@CMText( id = 55 )
	ExportFileEditor,
	@CMText( id = 56 )
	ExportGroupLabel,
	@CMText( id = 57 )
	ExportJobGroupLabel,
	@CMText( id = 58 )
	FieldGroupLabel,
	@CMText( id = 59 )
	FieldTableCategoryColumn,
	@CMText( id = 60 )
	FieldTableDatabaseFieldColumn,
	@CMText( id = 61 )
	FieldTableTextFieldNumberColumn,
	@CMText( id = 62 )
	FileGroupLabel,
	@CMText( id = 63 )
	FlashArticleName,
	@CMText( id = 64 )
	FlashArticleNumber,
	@CMText( id = 65 )
	FolioCategoryCheckbox,
	@CMText( id = 66 )
	FolioFirstPage,
	@CMText( id = 67 )
	FolioPostfix,
	@CMText( id = 68 )
	FolioPrefix,
	@CMText( id = 69 )
	FolioVersion,
	@CMText( id = 70 )
	ImportCopyField,
	@CMText( id = 71 )
	IncompatibleFieldsErrMsg,
	@CMText( id = 72 )
	JobExpirationPeriodEditor,
	@CMText( id = 73 )
	LcaImportMode,
	@CMText( id = 74 )
	LcaRange,
	@CMText( id = 75 )
	LinkType,
	@CMText( id = 76 )
	LogFileEditor,
	@CMText( id = 77 )
	MandatoryCategoriesErrMsg,
	@CMText( id = 78 )
	MaterializeVariantAssignmentsCheckbox,
	@CMText( id = 79 )
	None,
	@CMText( id = 80 )
	OverwriteExportFileCheckbox,
	@CMText( id = 81 )
	PageCategoryCheckbox,
	@CMText( id = 82 )
	ParentCategory,
	@CMText( id = 83 )
	PhotoStudioCategoryCheckbox,
	@CMText( id = 84 )
	PostProcessorCmdLineEditor,
	@CMText( id = 85 )
	PriceCategoryCheckbox,
	@CMText( id = 86 )
	PriceProperties,
	@CMText( id = 87 )
	ProjectVariantProperties,
	@CMText( id = 88 )
	ProjectVariantTypeProperties,
	@CMText( id = 89 )
	PropertyType,
	@CMText( id = 90 )
	RasterCategoryCheckbox,
	@CMText( id = 91 )
	ReportFileEditor,
	@CMText( id = 92 )
	ShopCategoryCheckbox,
	@CMText( id = 93 )
	StartDate,
	@CMText( id = 94 )
	SubCategories,
	@CMText( id = 95 )
	SupplierCategoryCheckbox,
	@CMText( id = 96 )
	TablePropertyReference,
	@CMText( id = 97 )
	TemplateVariant,
	@CMText( id = 98 )
	Timeplan,
	@CMText( id = 99 )
	TooManyFieldsErrMsg,
	@CMText( id = 100 )
	TreatmentType,
	@CMText( id = 101 )
	UserAssignments,
	@CMText( id = 102 )
	VariantFromWOBCheckbox,
	@CMText( id = 103 )
	Workplan,
	/**
	 * Ids are consecutive from 1 to 103. Giving two keys in this enum the same id would make them
	 * return the same packed value.
	 */
	;

	static {
		CMResourceMgr.getInstance().init(EditImpExpConfigCommonResId.class);
	}

	@Override
	public int getId() {
		// Stays 0 when getField throws. The result is then exactly 736,559,104, a value no key
		// here produces because every id is at least 1.
		int id = 0;
		try {
			// getField finds the constant through the public static final field Java declares for
			// it under the same name. getAnnotation then returns the @CMText placed on that
			// constant.
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			// Logs through the application logger and carries on instead of rethrowing, so these
			// two exceptions do not reach the caller.
			Logger.APPLICATION.log(e);
		}
		// Workplan, id 103 = 0x67, packs to 0x2BE70067, i.e. 736,559,104 + 103 = 736,559,207.
		return (11239 << 16) | (id & 0xFFFF);
	}
}
