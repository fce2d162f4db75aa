/*
 * Enumerates the 160 text keys of resource block 11240 and turns any of them into a single int id.
 * Loading the class first builds every constant, then the static block hands the class to
 * CMResourceMgr. After that, getId looks up the constant's field by name, reads its @CMText id and
 * combines it with the block number as 11240 << 16 | id. The block number sits in the high half
 * and the text id in the low half, so ids from different blocks cannot overlap as long as each
 * text id stays within 16 bits.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The annotation's id and the 11240 literal in getId are separate copies of the block number.
 * Editing one without the other makes packed ids point at a different block than the one loaded
 * from this XML path.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/EditImportConfigRes.xml", id = 11240)
public enum EditImportConfigResId implements BlockTextId {

	/**
	 * Ids start at 1 and id 0 is left unused; getId's fallback result, 736,624,640, has exactly
	 * that zero low half.
	 */
	@CMText( id = 1 )
	AddImportConfigKeyCheckbox,
	@CMText( id = 2 )
	AddImportFileNameCheckbox,
	/**
	 * Same name as EditImpExpConfigCommonResId.AllFieldsButton, but block 11240 and id 3 give
	 * 736,624,643 versus 736,559,105 for that one, so the two never compare equal.
	 */
	@CMText( id = 3 )
	AllFieldsButton,
	@CMText( id = 4 )
	AllFieldsButtonTooltip,
	@CMText( id = 5 )
	ApplyButton,
	@CMText( id = 6 )
	ApplyElementLayoutCheckbox,
	@CMText( id = 7 )
	ApplyPageLayoutCheckbox,
	@CMText( id = 8 )
	ArticleAssignmentCategoryLabel,
	@CMText( id = 9 )
	ArticleCategoryLabel,
	@CMText( id = 10 )
	ArticleGroupLabel,
	@CMText( id = 11 )
	ArticlePropertyGroupLabel,
	@CMText( id = 12 )
	ArticleTypeKeyPopup,
	@CMText( id = 13 )
	ArticleTypeUseKeyCheckbox,
	@CMText( id = 14 )
	AssignmentColon,
	@CMText( id = 15 )
	AssignmentCommercialAt,
	@CMText( id = 16 )
	AssignmentEquals,
	@CMText( id = 17 )
	AssignmentExclamationMark,
	@CMText( id = 18 )
	AssignmentPopup,
	@CMText( id = 19 )
	AutoCompletePropertiesOfHierarchicalMenus,
	@CMText( id = 20 )
	CatalogCategoryLabel,
	@CMText( id = 21 )
	CatalogKeyPopup,
	@CMText( id = 22 )
	CatalogVariantAssignmentCategoryLabel,
	@CMText( id = 23 )
	CatalogVariantCategoryLabel,
	@CMText( id = 24 )
	CatalogVariantKeyPopup,
	@CMText( id = 25 )
	CatalogVariantTypeCategoryLabel,
	@CMText( id = 26 )
	CategoriesGroupLabel,
	@CMText( id = 27 )
	CategoryForCreatedPropertyTypes,
	@CMText( id = 28 )
	CheckMode,
	@CMText( id = 29 )
	CleanupButton,
	@CMText( id = 30 )
	CleanupButtonTooltip,
	@CMText( id = 31 )
	ColumnSeparatorComma,
	@CMText( id = 32 )
	ColumnSeparatorESCAPE,
	@CMText( id = 33 )
	ColumnSeparatorHTAB,
	@CMText( id = 34 )
	ColumnSeparatorPopup,
	@CMText( id = 35 )
	ColumnSeparatorSPACE,
	@CMText( id = 36 )
	ColumnSeparatorSemicolon,
	@CMText( id = 37 )
	ColumnSeparatorVerticalLine,
	@CMText( id = 38 )
	CommonGroupLabel,
	@CMText( id = 39 )
	ComponentCategoryLabel,
	@CMText( id = 40 )
	ComponentGroupLabel,
	@CMText( id = 41 )
	ComponentPickupChangedAezCheckbox,
	@CMText( id = 42 )
	ComponentPickupCheckbox,
	@CMText( id = 43 )
	ComponentPickupConfigPopup,
	@CMText( id = 44 )
	ComponentPickupNewElementsCheckbox,
	@CMText( id = 45 )
	CompressDocumentsCheckbox,
	@CMText( id = 46 )
	ConfigNameEditor,
	@CMText( id = 47 )
	CopyArticlesCheckbox,
	@CMText( id = 48 )
	CopyDocumentFilesCheckbox,
	@CMText( id = 49 )
	CopyDocumentsCheckbox,
	@CMText( id = 50 )
	CopyElementsCheckbox,
	@CMText( id = 51 )
	CopyOf,
	@CMText( id = 52 )
	CreateDocumentsAllCatalogVarsCheckbox,
	@CMText( id = 53 )
	CreatePezCheckbox,
	@CMText( id = 54 )
	CurrencyFormatGroupLabel,
	@CMText( id = 55 )
	DateFormatDD_MM_YYYY,
	@CMText( id = 56 )
	DateFormatGroupLabel,
	@CMText( id = 57 )
	DateFormatMM_DD_YYYY,
	@CMText( id = 58 )
	DateFormatPopup,
	@CMText( id = 59 )
	DateTimeFormatDD_MM_YYYY_HH_MM,
	@CMText( id = 60 )
	DateTimeFormatDD_MM_YYYY_HH_MM_SS,
	@CMText( id = 61 )
	DateTimeFormatMM_DD_YYYY_HH_MM,
	@CMText( id = 62 )
	DateTimeFormatMM_DD_YYYY_HH_MM_SS,
	@CMText( id = 63 )
	DateTimeFormatPopup,
	@CMText( id = 64 )
	DecimalSeparatorEditor,
	@CMText( id = 65 )
	DeleteFlag,
	@CMText( id = 66 )
	DeleteLogicalCheckbox,
	@CMText( id = 67 )
	DeleteMissingArticleReferencesCheckbox,
	@CMText( id = 68 )
	DeleteMissingPezCheckbox,
	@CMText( id = 69 )
	DeleteModeExplicit,
	@CMText( id = 70 )
	DeleteModeLabel,
	@CMText( id = 71 )
	DeleteModeMissing,
	@CMText( id = 72 )
	DeleteModeMissingImported,
	@CMText( id = 73 )
	DeleteModeNone,
	@CMText( id = 74 )
	DelimiterAmpersand,
	@CMText( id = 75 )
	DelimiterAsterisk,
	@CMText( id = 76 )
	DelimiterBackslash,
	@CMText( id = 77 )
	DelimiterDollarSign,
	@CMText( id = 78 )
	DelimiterPercentSign,
	@CMText( id = 79 )
	DelimiterPopup,
	@CMText( id = 80 )
	DepartmentUseKeyCheckbox,
	@CMText( id = 81 )
	Description,
	@CMText( id = 82 )
	DocumentCategoryLabel,
	@CMText( id = 83 )
	DocumentGroupLabel,
	@CMText( id = 84 )
	DocumentPageLayout,
	@CMText( id = 85 )
	DocumentTemplateKeyPopup,
	@CMText( id = 86 )
	DocumentTimeplanKeyPopup,
	@CMText( id = 87 )
	DocumentWorkgroupKeyPopup,
	@CMText( id = 88 )
	DocumentWorkplanKeyPopup,
	@CMText( id = 89 )
	ElementCategoryLabel,
	@CMText( id = 90 )
	ElementGroupLabel,
	@CMText( id = 91 )
	ElementTimeplanKeyPopup,
	@CMText( id = 92 )
	ElementTypeKeyPopup,
	@CMText( id = 93 )
	ElementWorkgroupKeyPopup,
	@CMText( id = 94 )
	ElementWorkplanKeyPopup,
	@CMText( id = 95 )
	EnhanceLogFileCheckbox,
	@CMText( id = 96 )
	ExistingComponentsActionCopy,
	@CMText( id = 97 )
	ExistingComponentsActionPopup,
	@CMText( id = 98 )
	ExistingComponentsActionReplaceRawtext,
	@CMText( id = 99 )
	ExistingComponentsActionSkip,
	/**
	 * Id 100 is 0x64, so ExtraSettings packs to 0x2BE80064 = 736,624,740.
	 */
	@CMText( id = 100 )
	ExtraSettings,
	@CMText( id = 101 )
	FieldGroupLabel,
	@CMText( id = 102 )
	FieldTableCategoryColumn,
	@CMText( id = 103 )
	FieldTableDatabaseFieldColumn,
	@CMText( id = 104 )
	FieldTableKeyUpdateColumn,
	@CMText( id = 105 )
	FieldTableTextFieldNumberColumn,
	@CMText( id = 106 )
	FileGroupLabel,
	@CMText( id = 107 )
	ForceApplyElementLayoutCheckbox,
	@CMText( id = 108 )
	ForeignKeyGroupLabel,
	@CMText( id = 109 )
	ImportFieldDefinedPopupOption,
	@CMText( id = 110 )
	ImportFileEditor,
	@CMText( id = 111 )
	ImportFormatGroupLabel,
	@CMText( id = 112 )
	ImportIntoDoneProjectsCheckbox,
	@CMText( id = 113 )
	ImportIntoLockedCatalogsCheckbox,
	@CMText( id = 114 )
	ImportJobGroupLabel,
	@CMText( id = 115 )
	InsertLabel,
	@CMText( id = 116 )
	InvalidSpecialCharFormat,
	@CMText( id = 117 )
	JobExpirationPeriodEditor,
	@CMText( id = 118 )
	KeepComponentsOnElementActivationCheckbox,
	@CMText( id = 119 )
	KeepComponentsOnElementMoveCheckbox,
	@CMText( id = 120 )
	Key,
	@CMText( id = 121 )
	LogAdditionalInfoCheckbox,
	@CMText( id = 122 )
	LogFileEditor,
	@CMText( id = 123 )
	MillenialSeparatorEditor,
	@CMText( id = 124 )
	NonePopupOption,
	@CMText( id = 125 )
	Nothing,
	@CMText( id = 126 )
	OldArticlePropertiesCheckbox,
	@CMText( id = 127 )
	OtherFormatGroupLabel,
	@CMText( id = 128 )
	PagesPerDocumentEditor,
	@CMText( id = 129 )
	PosNumberingTypeDocument,
	@CMText( id = 130 )
	PosNumberingTypeDoublePage,
	@CMText( id = 131 )
	PosNumberingTypePopup,
	@CMText( id = 132 )
	PosNumberingTypeSinglePage,
	@CMText( id = 133 )
	PostimportCmdLineEditor,
	@CMText( id = 134 )
	PostimportGroupLabel,
	@CMText( id = 135 )
	PreimportCmdLineEditor,
	@CMText( id = 136 )
	PreimportGroupLabel,
	@CMText( id = 137 )
	PriceCategoryLabel,
	@CMText( id = 138 )
	ReplaceContextPlaceholdersCheckbox,
	@CMText( id = 139 )
	ReportFileEditor,
	@CMText( id = 140 )
	Reverse,
	@CMText( id = 141 )
	ScopeForCreatedPropertyTypes,
	@CMText( id = 142 )
	Shop,
	@CMText( id = 143 )
	SkipEmptyKeysLabel,
	@CMText( id = 144 )
	SourcePropertyType,
	@CMText( id = 145 )
	StringQuoteApostrophe,
	@CMText( id = 146 )
	StringQuotePopup,
	@CMText( id = 147 )
	StringQuoteQuotationMarks,
	@CMText( id = 148 )
	SuppressCreationOfPropertyTypesCheckbox,
	@CMText( id = 149 )
	SuppressUpdateOfFieldsCheckbox,
	@CMText( id = 150 )
	SuppressWarningsCheckbox,
	@CMText( id = 151 )
	SuppressWarningsUnknownPropertyTypesCheckbox,
	@CMText( id = 152 )
	TargetPropertyType,
	@CMText( id = 153 )
	TextEndMarkEditor,
	@CMText( id = 154 )
	Update,
	@CMText( id = 155 )
	UpdateArticleTypeOfArticlesCheckBox,
	@CMText( id = 156 )
	UpdateLabel,
	@CMText( id = 157 )
	UseCatalogImportKeyCheckbox,
	@CMText( id = 158 )
	UsePropertyTypeImportKey,
	@CMText( id = 159 )
	UserDefinedPopupOption,
	@CMText( id = 160 )
	ValueDelimiterPopup,
	/**
	 * Ids run without gaps from 1 to 160 in declaration order. The annotation, not the position,
	 * fixes each value, so sorting or moving constants leaves packed ids intact, while changing a
	 * number does not.
	 */
	;

	static {
		// Runs after the 160 constants are constructed, as Java initializes enum constants ahead
		// of other static initializers, and runs once per class load.
		CMResourceMgr.getInstance().init(EditImportConfigResId.class);
	}

	/**
	 * Each call repeats the reflective field and annotation lookup; no result is stored between
	 * calls.
	 */
	@Override
	public int getId() {
		// Kept at 0 if the lookup below throws, so the method still returns the bare block value
		// instead of propagating.
		int id = 0;
		try {
			// getField searches public fields, and each enum constant is a public static final
			// field named exactly as name() returns, so the lookup succeeds for every constant
			// listed above.
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			// Only NoSuchFieldException and SecurityException are caught and logged to the
			// application logger; the method then falls through to the return with id 0.
			Logger.APPLICATION.log(e);
		}
		// ValueDelimiterPopup, the last key at id 160 = 0xA0, yields 11240 * 65536 + 160 =
		// 736,624,800 (0x2BE800A0); masking with 0xFFFF leaves ids up to 65535 unchanged.
		return (11240 << 16) | (id & 0xFFFF);
	}
}
