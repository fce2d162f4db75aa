/*
 * Enumerates the shared texts of resource block 50, binding each constant to a text number via
 * @CMText. Loading the class registers the enum with CMResourceMgr. getId then combines the block
 * number in the upper 16 bits with the constant's text number in the lower 16 bits to form that
 * constant's int key.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The id 50 here and the literal 50 in getId must stay equal, since getId does not read this
 * annotation.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/CommonResourcesRes.xml", id = 50)
public enum CommonResourcesResId implements BlockTextId {
	
	/**
	 * Keys come from these numbers, not from ordinals, so inserting a constant between others does
	 * not shift existing keys, as long as its number is new.
	 */
	@CMText(id = 1)
	Pending,
	
	@CMText(id = 2)
	HiddenCellContent,
	
	@CMText(id = 3)
	Dialog_initialization_failed,
	
	@CMText(id = 4)
	View_initialization_failed,
	
	@CMText(id = 5)
	Updating,
	
	@CMText(id = 6)
	Workpages,
	
	@CMText(id = 7)
	Document,
	
	@CMText(id = 8)
	Element,
	
	@CMText(id = 9)
	Image,
	
	@CMText(id = 10)
	CatalogVariant,
	
	@CMText(id = 11)
	CatalogVariants,
	
	@CMText(id = 12)
	Components,
	
	@CMText(id = 13)
	Catalog,
	
	@CMText(id = 14)
	Catalogs,
	
	@CMText(id = 15)
	Select_catalog_variant,
	
	/**
	 * NoneFeminine (16), None (17) and All (18) are separate entries from CommonTexts_NoneFeminine
	 * (57), CommonTexts_None (58) and CommonTexts_All (59); each constant resolves to its own
	 * number.
	 */
	@CMText(id = 16)
	NoneFeminine,
	
	@CMText(id = 17)
	None,
	
	@CMText(id = 18)
	All,
	
	@CMText(id = 19)
	Global,
	
	@CMText(id = 20)
	General,
	
	@CMText(id = 21)
	EleKind_Standard,
	
	@CMText(id = 22)
	EleKind_Page,
	
	@CMText(id = 23)
	EleKind_Group,
	
	@CMText(id = 24)
	PosNumberType_Numeric,
	
	@CMText(id = 25)
	PosNumberType_Alpha,
	
	@CMText(id = 26)
	PosNumberType_Numeric_New,
	
	@CMText(id = 27)
	PosNumberType_Alpha_New,
	
	@CMText(id = 28)
	PosNumberType_None,
	
	@CMText(id = 29)
	PosNumSinglePage,
	
	@CMText(id = 30)
	PosNumDoublePage,
	
	@CMText(id = 31)
	PosNumDocumentWide,
	
	@CMText(id = 32)
	EleDelStatusEnum_Active,
	
	@CMText(id = 33)
	EleDelStatusEnum_MarkedForDeletion,
	
	@CMText(id = 34)
	EleDelStatusEnum_Inactive,
	
	@CMText(id = 35)
	ElePlcmtStatusEnum_NotPlacedInvalid,
	
	@CMText(id = 36)
	ElePlcmtStatusEnum_NotPlacedValid,
	
	@CMText(id = 37)
	ElePlcmtStatusEnum_Placed,
	
	@CMText(id = 38)
	ElePlcmtStatusEnum_PlacedByExplorer,
	
	@CMText(id = 39)
	Ele_PageElementName,
	
	@CMText(id = 40)
	Cmp_NotPlacedInvalid,
	
	@CMText(id = 41)
	Cmp_NotPlacedValid,
	
	@CMText(id = 42)
	Cmp_Placed,
	
	@CMText(id = 43)
	Cmp_TYPE_INTERNET,
	
	@CMText(id = 44)
	Cmp_TYPE_FTBOX,
	
	@CMText(id = 45)
	Cmp_TYPE_LAO,
	
	@CMText(id = 46)
	Cmp_TYPE_LOGO,
	
	@CMText(id = 47)
	Cmp_TYPE_PICT,
	
	@CMText(id = 48)
	Cmp_TYPE_TABLE,
	
	@CMText(id = 49)
	Cmp_TYPE_TEXT,
	
	@CMText(id = 50)
	MenuItemEmptyString_text,
	
	@CMText(id = 51)
	CompAreaUnitEnum_INCHES,
	
	@CMText(id = 52)
	CompAreaUnitEnum_MM,
	
	@CMText(id = 53)
	CompAreaUnitEnum_CM,
	
	@CMText(id = 54)
	ErrTableInhomogen,
	
	@CMText(id = 55)
	CommonTexts_Yes,
	
	@CMText(id = 56)
	CommonTexts_No,
	
	@CMText(id = 57)
	CommonTexts_NoneFeminine,
	
	@CMText(id = 58)
	CommonTexts_None,
	
	@CMText(id = 59)
	CommonTexts_All,
	
	@CMText(id = 60)
	CommonTexts_AllPermitted,
	
	@CMText(id = 61)
	CommonTexts_Page,
	
	@CMText(id = 62)
	SelectionIsEmpty,
	
	@CMText(id = 63)
	LoadingPleaseWait,
	
	@CMText(id = 64)
	CopyArticlesImportOnly,
	
	@CMText(id = 65)
	Cmp_TYPE_TABLE_FORMAT,
	
	/**
	 * Each constant needs a number unused elsewhere in this block, because two constants with the
	 * same number would produce the same key.
	 */
	@CMText(id = 66)
	Size_Small,

	@CMText(id = 67)
	Size_Medium,
	
	@CMText(id = 68)
	Size_Large,
	
	@CMText(id = 69)
	SourceVariant,
	
	@CMText(id = 70)
	TargetVariant,
	
	@CMText(id = 71)
	NoDetailsSelectionTooLarge,
	
	@CMText(id = 72)
	CategoryInUse,
	
	@CMText(id = 73)
	ExportFormatInUse,
	
	@CMText(id = 74)
	WP,
	
	@CMText(id = 75)
	ImageAssignments,
	
	@CMText(id = 76)
	No_change,
	
	@CMText(id = 77)
	DeleteFazWarning,
	
	@CMText(id = 78)
	TextForEmptyImageDisplay,
	
	@CMText(id = 79)
	TextForName,
	
	/**
	 * A constant named DEFAULT is still found by getField, because name() returns exactly the
	 * declared identifier.
	 */
	@CMText(id = 80)
	DEFAULT,
	
	@CMText(id = 81)
	ComponentType_TextBox,
	
	@CMText(id = 82)
	ComponentType_CopyText,
	
	@CMText(id = 83)
	ComponentType_RawText,
	
	@CMText(id = 84)
	ComponentThumbnails,
	
	@CMText(id = 85)
	ComponentEditor,
	
	@CMText(id = 86)
	DefaultValue_TargetProject,
	
	@CMText(id = 87)
	Insert,
	
	@CMText(id = 88)
	Update,
	
	@CMText(id = 89)
	Delete,
	
	@CMText(id = 90)
	Article,
	
	@CMText(id = 91)
	Price,
	
	@CMText(id = 92)
	Property,
	
	@CMText(id = 93)
	SaveQuestion,
	
	@CMText(id = 94)
	ApplicationName,
	
	@CMText(id = 95)
	DeletePozWarning,
	
	@CMText(id = 96)
	InvalidDataQuestion,
	
	@CMText(id = 97)
	SinceOneHour,
	
	@CMText(id = 98)
	SinceLast24Hours,
	
	@CMText(id = 99)
	SinceLast7Days,
	
	@CMText(id = 100)
	SinceLast30Days,
	
	@CMText(id = 101)
	SinceLast180Days,
	
	@CMText(id = 102)
	AllChanges,
	
	@CMText(id = 103)
	ShowChanges,
	
	@CMText(id = 104)
	LinkData,
	
	@CMText(id = 105)
	OrChooseDate,
	
	@CMText(id = 106)
	ArticleAssignments,
	
	@CMText(id = 107)
	RasterAssignments,
	
	@CMText(id = 108)
	ChangesFrom,

	@CMText(id = 109)
	ChangesTill,
	
	@CMText(id = 110)
	Tools,
	
	@CMText(id = 111)
	LinkCategoryInUse,
	
	@CMText(id = 112)
	WorkplanInUse,
	
	@CMText(id = 113)
	DepartmentAssignments,
	
	@CMText(id = 114)
	DocumentNotAccessibleDBInconsistent,
	
	@CMText(id = 115)
	Manual,

	@CMText(id = 116)
	Automatic,
	
	@CMText(id = 117)
	SynchronizeAddressDataDlg_InfoMsg,
	
	@CMText(id = 118)
	ArticleElementAssignementsCreated,
	
	@CMText(id = 119)
	ArticleElementAssignementsDeleted,
	
	@CMText(id = 120)
	ArticleDeleted,
	
	@CMText(id = 121)
	ArticleCopied,

	@CMText(id = 122)
	ElementsCopied,
	
	@CMText(id = 123)
	ElementsUpdated,
	
	@CMText(id = 124)
	ElementsDeleted,

	@CMText(id = 125)
	AssetOrder,

	@CMText(id = 126)
	OpenAssetOrders,

	@CMText(id = 127)
	MyAssetOrders,

	@CMText(id = 128)
	MyOpenAssetOrders,
	
	@CMText(id = 129)
	ShowGroup,
	
	@CMText(id = 130)
	AdvertisingCircle,
	
	@CMText(id = 131)
	FailedSaving,
	
	@CMText(id = 132)
	View_update_failed,
	
	@CMText(id = 133)
	ShowSaveInformation,
	
	@CMText(id = 134)
	CommonStrings_PositionNumber,
	
	@CMText(id = 135)
	LogDelete,
	
	@CMText(id = 136)
	Reactivate,
	
	@CMText(id = 137)
	InsertVariant,
	
	@CMText(id = 138)
	Original,
	
	@CMText(id = 139)
	DeleteVariant,

	@CMText(id = 140)
	PriceValidities_name,
	
	/**
	 * The semicolon ends the constant list; a constant added after this one needs a comma here and
	 * the next free number, 142.
	 */
	@CMText(id = 141)
	ArticleListings_name;
	
	
	/**
	 * Initializing class - registers itself in resource manager.
	 */
	static {
		// Enum constants are initialized before this static block runs, so CMResourceMgr sees
		// every constant when it is given the class.
		CMResourceMgr.getInstance().init(CommonResourcesResId.class);
	}
	
	/**
	 * Returns composed resource ID - i.e. resource block ID in upper 16 bits
	 * and CMText ID in lower 16 bits
	 */
	@Override
	public int getId() {
		// A text number of 0 would produce the same key as a failed lookup below; the numbers in
		// this enum start at 1, which keeps the two apart.
		int lo = 0;
		
		try {
			// getClass() returns CommonResourcesResId for these constants, since none declares a
			// body, so getField searches the enum's own public fields.
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// Failures are only logged; the method still returns a key, with the low 16 bits left
			// at 0.
			Logger.APPLICATION.log(e);
		}
		
		// ArticleListings_name, number 141, gives (50 << 16) | 141 = 3276800 + 141 = 3276941;
		// numbers above 65535 would lose their high bits to the mask.
		return (50 << 16) | (lo & 0xFFFF);
	}
}
