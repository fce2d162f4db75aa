/*
 * Keys the entries of resource block 263, from the XML named in @CMResource, with one constant per
 * entry and its text id in @CMText. The ids have gaps, so from MediaTypeArchive on a constant's
 * ordinal no longer tells its text id. getId reads the annotation by reflection on every call and
 * packs the result under the block id. The static block registers the class with CMResourceMgr
 * once the constants exist.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TypesRes.xml", id = 263)
public enum TypesResId implements BlockTextId {

	/**
	 * Ids 1 to 26 run in step with declaration order, so up to ProjectTypeInUse each text id
	 * equals the ordinal plus one.
	 */
	@CMText(id = 1)
	MediaTypeController_0,
	@CMText(id = 2)
	MediaTypeController_2,
	@CMText(id = 3)
	MediaTypeController_ApplyFpoChanges,
	@CMText(id = 4)
	MediaTypeController_TypenameAlreadyExists,
	@CMText(id = 5)
	MediaTypeDlg_stdMsg,
	@CMText(id = 6)
	MediaTypeDlg_title,
	@CMText(id = 7)
	MediaTypePropertyDataController_AssignBtn,
	@CMText(id = 8)
	MediaTypePropertyDataController_AssignTooltip,
	@CMText(id = 9)
	MediaTypePropertyDataController_CopyBtn,
	@CMText(id = 10)
	MediaTypePropertyDataController_DeleteBtn,
	@CMText(id = 11)
	MediaTypePropertyDataController_DeleteTooltip,
	@CMText(id = 12)
	MediaTypePropertyDataController_editBtn,
	@CMText(id = 13)
	MediaTypeController_ConfirmDelete,
	@CMText(id = 14)
	MediaTypePropertyDataController_NewButton,
	@CMText(id = 15)
	MediaTypeController_ConfirmUpdatePreviews,
	@CMText(id = 16)
	MediaTypeController_ConfirmUpdateFpos,
	@CMText(id = 17)
	MediaTypePropertyDataController_NewTooltip,
	@CMText(id = 18)
	MediaTypePropertyDataController_PreviewsBtn,
	@CMText(id = 19)
	MediaTypePropertyDataController_FposBtn,
	@CMText(id = 20)
	MediaTypePropertyDataController_CopyTooltip,
	@CMText(id = 21)
	MediaTypePropertyDataController_EditTooltip,
	@CMText(id = 22)
	MediaTypePropertyDataController_PreviewsTooltip,
	@CMText(id = 23)
	MediaTypePropertyDataController_FposTooltip,
	@CMText(id = 24)
	MediaTypePropertyDataController_FpoSeeLogFile,
	@CMText(id = 25)
	MediaTypeInUse,
	@CMText(id = 26)
	ProjectTypeInUse,
	/**
	 * Text ids jump from 26 to 50 here. MediaTypeArchive has ordinal 26 but text id 50, which
	 * packs to 0x1070032, so ordinal() cannot stand in for the text id.
	 */
	@CMText(id = 50)
	MediaTypeArchive,
	@CMText(id = 51)
	MediaTypeProtectedType,
	@CMText(id = 52)
	MediaTypeColorDepthAll,
	@CMText(id = 53)
	MediaTypeFPOJPEG,
	@CMText(id = 54)
	MediaTypeFPOOriginal,
	@CMText(id = 55)
	MediaTypeUseOriginal,
	@CMText(id = 56)
	MediaTypeName,
	@CMText(id = 57)
	MediaTypeMinimumResolution,
	@CMText(id = 58)
	MediaTypeColorDepth,
	@CMText(id = 59)
	MediaTypeCopyInto,
	@CMText(id = 60)
	MediaTypeAbbreviation,
	@CMText(id = 61)
	MediaTypeFPOFormat,
	@CMText(id = 62)
	MediaTypeFPOQuality,
	@CMText(id = 63)
	MediaTypeFileFormat,
	@CMText(id = 64)
	MediaTypeFPOResolution,
	@CMText(id = 65)
	MediaTypeFPOTextDpi,
	@CMText(id = 66)
	MediaTypeFileFormatAll,
	@CMText(id = 67)
	MediaTypeIndexable,
	@CMText(id = 68)
	MediaTypeColorDepthValue1,
	@CMText(id = 69)
	MediaTypeColorDepthValue0,
	@CMText(id = 70)
	MediaTypeColorModelCMYK,
	@CMText(id = 71)
	MediaTypeColorModelRGB,
	@CMText(id = 72)
	MediaTypeEditBridgeGroup,
	/**
	 * These field names repeat names from TypeEditResId with different ids. Because they sit in
	 * different blocks, the packed ids do not collide: 0x1070049 here versus 0x106001A there.
	 */
	@CMText(id = 73)
	ProjectField,
	@CMText(id = 74)
	ArticleField,
	@CMText(id = 75)
	ElementField,
	@CMText(id = 76)
	DocumentField,
	@CMText(id = 77)
	CatalogField,
	@CMText(id = 78)
	CatalogVariantField,
	@CMText(id = 79)
	PageField,
	@CMText(id = 80)
	DocResponsibleField,
	@CMText(id = 81)
	ProjectVariantField,
	/**
	 * MENU, with id 82, packs to 0x1070052. A second constant reusing 82 would produce the same
	 * packed value, since getId combines only the block and the text id.
	 */
	@CMText(id = 82)
	MENU,
	@CMText(id = 83)
	ImportKey,
	@CMText(id = 84)
	Name,
	@CMText(id = 85)
	Color,
	@CMText(id = 86)
	ProjectVariantTypeField,
	@CMText(id = 87)
	TableName,
	@CMText(id = 88)
	ArticleElementAssignment,
	@CMText(id = 89)
	Article,
	@CMText(id = 90)
	ArticleProperties,
	@CMText(id = 91)
	Asset,
	@CMText(id = 92)
	Document,
	@CMText(id = 93)
	Component,
	@CMText(id = 94)
	Element,
	@CMText(id = 95)
	Price,
	/**
	 * Id 96 is unused: Price has 95 and Info 97. A new constant could take 96 without any other
	 * constant being renumbered.
	 */
	@CMText(id = 97)
	Info,
	@CMText(id = 98)
	FileType,
	@CMText(id = 99)
	Userfield,
	@CMText(id = 100)
	DeletionStatus,
	@CMText(id = 101)
	TemporaryFlag,
	@CMText(id = 102)
	ColorCorrected,
	@CMText(id = 103)
	UseUntil,
	@CMText(id = 104)
	Hidden,
	@CMText(id = 105)
	ValidFrom,
	@CMText(id = 106)
	BlackWhite,
	@CMText(id = 107)
	OrderNoPrefix,
	@CMText(id = 108)
	OrderNoPostfix,
	@CMText(id = 109)
	SortNo,
	@CMText(id = 110)
	Unknown,
	@CMText(id = 111)
	Department,
	@CMText(id = 112)
	ValidTo,
	/**
	 * Value carries 113 here (0x1070071) but 39 in TypeEditResId (0x1060027), so the packed id
	 * depends on which enum the name comes from.
	 */
	@CMText(id = 113)
	Value,
	@CMText(id = 114)
	FileUpdate,
	@CMText(id = 115)
	DocTemplate,
	/**
	 * Ids 116 and 118 are skipped on either side of this constant. DoublePagePositionNumbering is
	 * 117, packed 0x1070075.
	 */
	@CMText(id = 117)
	DoublePagePositionNumbering,
	/**
	 * XPos resumes at 119. From here through AssetFile the ids run from 119 to 242 with no gaps,
	 * each one above the previous constant.
	 */
	@CMText(id = 119)
	XPos,
	@CMText(id = 120)
	YPos,
	@CMText(id = 121)
	VarIntegerField,
	@CMText(id = 122)
	VarStringField,
	@CMText(id = 123)
	ZOrder,
	@CMText(id = 124)
	Flags,
	@CMText(id = 125)
	PageOffset,
	@CMText(id = 126)
	NoPrint,
	@CMText(id = 127)
	Internet,
	@CMText(id = 128)
	BlobChanges,
	@CMText(id = 129)
	Height,
	@CMText(id = 130)
	Width,
	@CMText(id = 131)
	ElementLayout,
	@CMText(id = 132)
	FlashArticle,
	@CMText(id = 133)
	MasterKey,
	@CMText(id = 134)
	Line,
	@CMText(id = 135)
	FirstPage,
	@CMText(id = 136)
	LastPage,
	@CMText(id = 137)
	PageShare,
	@CMText(id = 138)
	PositionNumber,
	@CMText(id = 139)
	PositionNumberType,
	@CMText(id = 140)
	RasterFieldNumber,
	@CMText(id = 141)
	PlacementFlag,
	@CMText(id = 142)
	AreaAbsolute,
	@CMText(id = 143)
	AreaRelative,
	@CMText(id = 144)
	PriceNumber,
	@CMText(id = 145)
	CustomerPrice,
	@CMText(id = 146)
	Rule,
	@CMText(id = 147)
	PictureObjectAssignment,
	@CMText(id = 148)
	Properties,
	@CMText(id = 149)
	Blob,
	@CMText(id = 150)
	DepartmentField,
	@CMText(id = 151)
	RasterFieldDepartmentAssignment,
	@CMText(id = 152)
	VariantTypeVariantAssignment,
	@CMText(id = 153)
	ArticlePropertyAssignment,
	@CMText(id = 154)
	GeneralPurposeFlags,
	@CMText(id = 155)
	Shop,
	@CMText(id = 156)
	GenericPropertyDefinition,
	@CMText(id = 157)
	ShopAssignment,
	@CMText(id = 158)
	Promotion,
	@CMText(id = 159)
	ProjectVariant,
	@CMText(id = 160)
	GenericPropertyAssignment,
	@CMText(id = 161)
	Link,
	@CMText(id = 162)
	LinkSource,
	@CMText(id = 163)
	LinkDestination,
	@CMText(id = 164)
	InternetConfigurator,
	@CMText(id = 165)
	Field,
	@CMText(id = 166)
	AttributeDefinition,
	@CMText(id = 167)
	ChannelAssignment,
	@CMText(id = 168)
	Variant,
	@CMText(id = 169)
	CatchwordAssignment,
	@CMText(id = 170)
	LinkHistory,
	@CMText(id = 171)
	InternetConfiguratorHistory,
	@CMText(id = 172)
	AttributeDefinitionHistory,
	@CMText(id = 173)
	ArticlePropertyAssignmentHistory,
	@CMText(id = 174)
	GenericPropertyAssignmentHistory,
	@CMText(id = 175)
	GenericPropertyDefinitionHistory,
	@CMText(id = 176)
	ShopHistory,
	@CMText(id = 177)
	ChannelAssignmentHistory,
	@CMText(id = 178)
	CatchwordAssignmentHistory,
	@CMText(id = 179)
	ShopAssignmentHistory,
	@CMText(id = 180)
	DepartmentHistory,
	@CMText(id = 181)
	PropertiesHistory,
	@CMText(id = 182)
	BlobHistory,
	@CMText(id = 183)
	RasterFieldDepartmentAssignmentHistory,
	@CMText(id = 184)
	VariantTypeVariantAssignmentHistory,
	@CMText(id = 185)
	ArticleElementAssignmentHistory,
	@CMText(id = 186)
	ArticleHistory,
	@CMText(id = 187)
	ArticlePropertiesHistory,
	@CMText(id = 188)
	AssetHistory,
	@CMText(id = 189)
	DocumentHistory,
	@CMText(id = 190)
	ComponentHistory,
	@CMText(id = 191)
	ElementHistory,
	@CMText(id = 192)
	PriceHistory,
	@CMText(id = 193)
	PictureObjectAssignmentHistory,
	@CMText(id = 194)
	ProjectVariantHistory,
	@CMText(id = 195)
	ArticleTypes_title,
	@CMText(id = 196)
	ArticleTypes_labelName,
	@CMText(id = 197)
	ArticleTypes_labelImportKey,
	@CMText(id = 198)
	ArticleTypes2_title,
	@CMText(id = 199)
	VariantTypeVariantAssignmentShort,
	@CMText(id = 200)
	ArticleFields,
	@CMText(id = 201)
	PriceFields,
	@CMText(id = 202)
	PriceProperties,
	@CMText(id = 203)
	ArticleBasics,
	@CMText(id = 204)
	GroupAssignment,
	@CMText(id = 205)
	ComponentArticleAssignment,
	@CMText(id = 206)
	ComponentArticleAssignmentHistory,
	@CMText(id = 207)
	Documents,
	@CMText(id = 208)
	Project,
	@CMText(id = 209)
	Projects,
	@CMText(id = 210)
	AssignedProjectTypes,
	@CMText(id = 211)
	WORKGROUP_ASSIGNMENT,
	@CMText(id = 212)
	VISIBLE,
	@CMText(id = 213)
	EDITABLE,
	@CMText(id = 214)
	ElementTypeInUse,
	@CMText(id = 215)
	PropertyCategories,
	@CMText(id = 216)
	PropertyType,
	@CMText(id = 217)
	ArticlePropertyFields,
	@CMText(id = 218)
	User,
	@CMText(id = 219)
	UserHistory,
	@CMText(id = 220)
	UserRole,
	@CMText(id = 221)
	UserRoleHistory,
	@CMText(id = 222)
	UserRoleAssignment,
	@CMText(id = 223)
	UserRoleAssignmentHistory,
	@CMText(id = 224)
	UserWorkgroupAssignment,
	@CMText(id = 225)
	UserWorkgroupAssignmentHistory,
	@CMText(id = 226)
	UserProjectTypeAssignment,
	@CMText(id = 227)
	UserProjectTypeAssignmentHistory,
	@CMText(id = 228)
	UserClusterAssignment,
	@CMText(id = 229)
	UserClusterAssignmentHistory,
	@CMText(id = 230)
	AssetProperty,
	@CMText(id = 231)
	AssetPropertyHistory,
	@CMText(id = 232)
	BflField,
	@CMText(id = 233)
	BflImpc,
	@CMText(id = 234)
	ArticleProperty,
	@CMText(id = 235)
	Store,
	@CMText(id = 236)
	TreatmentType,
	@CMText(id = 237)
	ChannelAssignments,
	@CMText(id = 238)
	FieldTypeTranslation,
	@CMText(id = 239)
	FieldTypeTranslationHistory,
	@CMText(id = 240)
	AutomatJob,
	@CMText(id = 241)
	AutomatJobHistory,
	/**
	 * AssetFile holds the highest id, 242 (0xF2). A constant appended after it would continue at
	 * 243 unless it takes one of the free ids: 27 to 49, 96, 116 or 118.
	 */
	@CMText(id = 242)
	AssetFile,;

	static {
		// Enum constants are initialized before later static initializers, so this runs once, with
		// every constant of this enum already created.
		CMResourceMgr.getInstance().init(TypesResId.class);
	}

	// Resource block id in the high 16 bits, text id in the low 16 bits.
	@Override
	public int getId() {
		int lo = 0;
		try {
			// getField(name()) finds the public static field behind this constant, and getClass()
			// is the enum itself because no constant declares a body. This reflective lookup is
			// repeated on every call, with no caching.
			CMText ta = this.getClass().getField(this.name())
					.getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// 0x107 is 263, the block id, moved into the high 16 bits, so AssetFile (242) yields
		// 0x10700F2. When the lookup throws, the exception goes to Logger.APPLICATION, lo stays 0
		// and the result is 0x1070000.
		return 0x1070000 | (lo & 0xFFFF);
	}

}
