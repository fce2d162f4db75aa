/*
 * Maps each constant of this enum to a numeric text id in one resource block, which is the XML
 * file named in the class annotation. Each constant carries its own @CMText id. The static
 * initializer hands the class to the CMResourceMgr singleton once, when the enum class is
 * initialized. getId looks up the calling constant's annotation by reflection and combines its
 * text id with the block id into a single int. Lookup never depends on declaration position, only
 * on the annotation on each constant's field.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block id here is 0x241, and getId writes the same 0x241 as a literal when it builds the
 * upper half of each composed id. The two must stay equal for a composed id to name this block;
 * changing only the annotation leaves every getId result pointing at the old block number.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/RightsRes.xml", id = 0x241)
public enum RightsResId implements BlockTextId {

	/**
	 * From id 1 through 202, each right has two constants: a RightsFlagEnum_ constant with an odd
	 * id, followed by a RightsDescript_ constant with the next even id. For example,
	 * RightsFlagEnum_CMKAT_DATENWWS is 1 and RightsDescript_CMKAT_DATENWWS is 2. In declaration
	 * order, the ids rise by one per constant through to 262. getId still reads the annotation
	 * rather than ordinal(), so a constant inserted in the middle would not shift anyone else's
	 * id.
	 */
	@CMText(id = 1)
	RightsFlagEnum_CMKAT_DATENWWS,
	@CMText(id = 2)
	RightsDescript_CMKAT_DATENWWS,
	@CMText(id = 3)
	RightsFlagEnum_CMKAT_ADMIN_USER,
	@CMText(id = 4)
	RightsDescript_CMKAT_ADMIN_USER,
	@CMText(id = 5)
	RightsFlagEnum_CMKAT_ADMIN_STAMM,
	@CMText(id = 6)
	RightsDescript_CMKAT_ADMIN_STAMM,
	@CMText(id = 7)
	RightsFlagEnum_CMKAT_ARTIKEL1,
	@CMText(id = 8)
	RightsDescript_CMKAT_ARTIKEL1,
	@CMText(id = 9)
	RightsFlagEnum_CMKAT_ARTIKEL2,
	@CMText(id = 10)
	RightsDescript_CMKAT_ARTIKEL2,
	@CMText(id = 11)
	RightsFlagEnum_CMKAT_EXND2_ART_DELETE,
	@CMText(id = 12)
	RightsDescript_CMKAT_EXND2_ART_DELETE,
	@CMText(id = 13)
	RightsFlagEnum_CMKAT_EXND3_ART_DELETE_LOGIC,
	@CMText(id = 14)
	RightsDescript_CMKAT_EXND3_ART_DELETE_LOGIC,
	@CMText(id = 15)
	RightsFlagEnum_CMKAT_PRODUCTS1,
	@CMText(id = 16)
	RightsDescript_CMKAT_PRODUCTS1,
	@CMText(id = 17)
	RightsFlagEnum_CMKAT_PRODUCTS2,
	@CMText(id = 18)
	RightsDescript_CMKAT_PRODUCTS2,
	@CMText(id = 19)
	RightsFlagEnum_CMKAT_EXND2_ELE_DELETE,
	@CMText(id = 20)
	RightsDescript_CMKAT_EXND2_ELE_DELETE,
	@CMText(id = 21)
	RightsFlagEnum_CMKAT_EXND3_ELE_DELETE_LOGIC,
	@CMText(id = 22)
	RightsDescript_CMKAT_EXND3_ELE_DELETE_LOGIC,
	@CMText(id = 23)
	RightsFlagEnum_CMKAT_ALL_DOK,
	@CMText(id = 24)
	RightsDescript_CMKAT_ALL_DOK,
	@CMText(id = 25)
	RightsFlagEnum_CMKAT_EXND2_ALL_DOK_IN_CATALOGS_NOT_INWORK,
	@CMText(id = 26)
	RightsDescript_CMKAT_EXND2_ALL_DOK_IN_CATALOGS_NOT_INWORK,
	@CMText(id = 27)
	RightsFlagEnum_CMKAT_DOC,
	@CMText(id = 28)
	RightsDescript_CMKAT_DOC,
	@CMText(id = 29)
	RightsFlagEnum_CMKAT_EXND2_DOC_EDITUSERFIELDS1,
	@CMText(id = 30)
	RightsDescript_CMKAT_EXND2_DOC_EDITUSERFIELDS1,
	@CMText(id = 31)
	RightsFlagEnum_CMKAT_EXND2_DOC_EDITUSERFIELDS2,
	@CMText(id = 32)
	RightsDescript_CMKAT_EXND2_DOC_EDITUSERFIELDS2,
	@CMText(id = 33)
	RightsFlagEnum_CMKAT_EXND2_DOC_DELETE,
	@CMText(id = 34)
	RightsDescript_CMKAT_EXND2_DOC_DELETE,
	@CMText(id = 35)
	RightsFlagEnum_CMKAT_VORGABEN,
	@CMText(id = 36)
	RightsDescript_CMKAT_VORGABEN,
	@CMText(id = 37)
	RightsFlagEnum_CMKAT_LAYOUT,
	@CMText(id = 38)
	RightsDescript_CMKAT_LAYOUT,
	@CMText(id = 39)
	RightsFlagEnum_CMKAT_TEXTE,
	@CMText(id = 40)
	RightsDescript_CMKAT_TEXTE,
	@CMText(id = 41)
	RightsFlagEnum_CMKAT_BILDADMIN,
	@CMText(id = 42)
	RightsDescript_CMKAT_BILDADMIN,
	@CMText(id = 43)
	RightsFlagEnum_CMKAT_BILDER,
	@CMText(id = 44)
	RightsDescript_CMKAT_BILDER,
	@CMText(id = 45)
	RightsFlagEnum_CMKAT_KORREKTUR,
	@CMText(id = 46)
	RightsDescript_CMKAT_KORREKTUR,
	@CMText(id = 47)
	RightsFlagEnum_CMKAT_CATALOG,
	@CMText(id = 48)
	RightsDescript_CMKAT_CATALOG,
	@CMText(id = 49)
	RightsFlagEnum_CMKAT_WORKFLOW,
	@CMText(id = 50)
	RightsDescript_CMKAT_WORKFLOW,
	@CMText(id = 51)
	RightsFlagEnum_CMKAT_EKFORMAT,
	@CMText(id = 52)
	RightsDescript_CMKAT_EKFORMAT,
	@CMText(id = 53)
	RightsFlagEnum_CMKAT_LOGOS,
	@CMText(id = 54)
	RightsDescript_CMKAT_LOGOS,
	@CMText(id = 55)
	RightsFlagEnum_CMKAT_KORRBILDERZ,
	@CMText(id = 56)
	RightsDescript_CMKAT_KORRBILDERZ,
	@CMText(id = 57)
	RightsFlagEnum_CMKAT_TEXTER_LAYOUT,
	@CMText(id = 58)
	RightsDescript_CMKAT_TEXTER_LAYOUT,
	@CMText(id = 59)
	RightsFlagEnum_CMKAT_STAELELAYOUT,
	@CMText(id = 60)
	RightsDescript_CMKAT_STAELELAYOUT,
	@CMText(id = 61)
	RightsFlagEnum_CMKAT_EXPORT,
	@CMText(id = 62)
	RightsDescript_CMKAT_EXPORT,
	@CMText(id = 63)
	RightsFlagEnum_CMKAT_PAGE_IN_HANDLING,
	@CMText(id = 64)
	RightsDescript_CMKAT_PAGE_IN_HANDLING,
	@CMText(id = 65)
	RightsFlagEnum_CMKAT_ELELAYOUT,
	@CMText(id = 66)
	RightsDescript_CMKAT_ELELAYOUT,
	@CMText(id = 67)
	RightsFlagEnum_CMKAT_CORR_SUPERVISOR,
	@CMText(id = 68)
	RightsDescript_CMKAT_CORR_SUPERVISOR,
	@CMText(id = 69)
	RightsFlagEnum_CMKAT_PICTCONTENT,
	@CMText(id = 70)
	RightsDescript_CMKAT_PICTCONTENT,
	@CMText(id = 71)
	RightsFlagEnum_CMKAT_QUALITY_CHECK,
	@CMText(id = 72)
	RightsDescript_CMKAT_QUALITY_CHECK,
	@CMText(id = 73)
	RightsFlagEnum_CMKAT_EXND_IMG_IMPORT,
	@CMText(id = 74)
	RightsDescript_CMKAT_EXND_IMG_IMPORT,
	@CMText(id = 75)
	RightsFlagEnum_CMKAT_EXND_IMG_EXPORT,
	@CMText(id = 76)
	RightsDescript_CMKAT_EXND_IMG_EXPORT,
	@CMText(id = 77)
	RightsFlagEnum_CMKAT_EXND_IMG_DELETION,
	@CMText(id = 78)
	RightsDescript_CMKAT_EXND_IMG_DELETION,
	@CMText(id = 79)
	RightsFlagEnum_CMKAT_EXND_EDIT_PREVIEWS,
	@CMText(id = 80)
	RightsDescript_CMKAT_EXND_EDIT_PREVIEWS,
	@CMText(id = 81)
	RightsFlagEnum_CMKAT_EXND_EDIT_IMGDATA_PRIV,
	@CMText(id = 82)
	RightsDescript_CMKAT_EXND_EDIT_IMGDATA_PRIV,
	@CMText(id = 83)
	RightsFlagEnum_CMKAT_EXND_BULK_IMGIMPORT,
	@CMText(id = 84)
	RightsDescript_CMKAT_EXND_BULK_IMGIMPORT,
	@CMText(id = 85)
	RightsFlagEnum_CMKAT_EXND_COPY_IMG,
	@CMText(id = 86)
	RightsDescript_CMKAT_EXND_COPY_IMG,
	@CMText(id = 87)
	RightsFlagEnum_CMKAT_EXND_PROT_IMGTYPES,
	@CMText(id = 88)
	RightsDescript_CMKAT_EXND_PROT_IMGTYPES,
	@CMText(id = 89)
	RightsFlagEnum_CMKAT_EXND_IMG_UPDATE,
	@CMText(id = 90)
	RightsDescript_CMKAT_EXND_IMG_UPDATE,
	@CMText(id = 91)
	RightsFlagEnum_CMKAT_EXND_TESTAUSSEND,
	@CMText(id = 92)
	RightsDescript_CMKAT_EXND_TESTAUSSEND,
	@CMText(id = 93)
	RightsFlagEnum_CMKAT_EXND_HAUPTAUSSEND,
	@CMText(id = 94)
	RightsDescript_CMKAT_EXND_HAUPTAUSSEND,
	@CMText(id = 95)
	RightsFlagEnum_CMKAT_EXND_LASTCHANGES,
	@CMText(id = 96)
	RightsDescript_CMKAT_EXND_LASTCHANGES,
	@CMText(id = 97)
	RightsFlagEnum_CMKAT_EXND_WORKFLOW_PRIV,
	@CMText(id = 98)
	RightsDescript_CMKAT_EXND_WORKFLOW_PRIV,
	@CMText(id = 99)
	RightsFlagEnum_CMKAT_EXND_OPEN_CORRECTION_DOC,
	@CMText(id = 100)
	RightsDescript_CMKAT_EXND_OPEN_CORRECTION_DOC,
	@CMText(id = 101)
	RightsFlagEnum_CMKAT_EXND_RAWPROOF,
	@CMText(id = 102)
	RightsDescript_CMKAT_EXND_RAWPROOF,
	@CMText(id = 103)
	RightsFlagEnum_CMKAT_EXND_IMG_ORDER,
	@CMText(id = 104)
	RightsDescript_CMKAT_EXND_IMG_ORDER,
	@CMText(id = 105)
	RightsFlagEnum_CMKAT_EXND_CREATECERTDOC,
	@CMText(id = 106)
	RightsDescript_CMKAT_EXND_CREATECERTDOC,
	@CMText(id = 107)
	RightsFlagEnum_CMKAT_EXND_LOCKARTANDELE,
	@CMText(id = 108)
	RightsDescript_CMKAT_EXND_LOCKARTANDELE,
	@CMText(id = 109)
	RightsFlagEnum_CMKAT_EXND_IMG_ASSIGNMENTS,
	@CMText(id = 110)
	RightsDescript_CMKAT_EXND_IMG_ASSIGNMENTS,
	@CMText(id = 111)
	RightsFlagEnum_CMKAT_EXND_LAYOUT_PLANNING,
	@CMText(id = 112)
	RightsDescript_CMKAT_EXND_LAYOUT_PLANNING,
	@CMText(id = 113)
	RightsFlagEnum_CMKAT_EXND_MOVE_TO_NEXT_STATUS,
	@CMText(id = 114)
	RightsDescript_CMKAT_EXND_MOVE_TO_NEXT_STATUS,
	@CMText(id = 115)
	RightsFlagEnum_CMKAT_EXND_EDIT_INTERNET_TEXT,
	@CMText(id = 116)
	RightsDescript_CMKAT_EXND_EDIT_INTERNET_TEXT,
	@CMText(id = 117)
	RightsFlagEnum_CMKAT_EXND_EDIT_INTERNET_IMG,
	@CMText(id = 118)
	RightsDescript_CMKAT_EXND_EDIT_INTERNET_IMG,
	@CMText(id = 119)
	RightsFlagEnum_CMKAT_EXND_EDIT_SHOPSTRUCTURE,
	@CMText(id = 120)
	RightsDescript_CMKAT_EXND_EDIT_SHOPSTRUCTURE,
	@CMText(id = 121)
	RightsFlagEnum_CMKAT_EXND_EDIT_SHOPASSIGNMENTS,
	@CMText(id = 122)
	RightsDescript_CMKAT_EXND_EDIT_SHOPASSIGNMENTS,
	@CMText(id = 123)
	RightsFlagEnum_CMKAT_EXND_SEE_ALL_JOBS,
	@CMText(id = 124)
	RightsDescript_CMKAT_EXND_SEE_ALL_JOBS,
	@CMText(id = 125)
	RightsFlagEnum_CMKAT_EXND_EDIT_ALL_JOBS,
	@CMText(id = 126)
	RightsDescript_CMKAT_EXND_EDIT_ALL_JOBS,
	@CMText(id = 127)
	RightsFlagEnum_CMKAT_EXND_DOWNLOAD_ORIG_IMGS,
	@CMText(id = 128)
	RightsDescript_CMKAT_EXND_DOWNLOAD_ORIG_IMGS,
	@CMText(id = 129)
	RightsFlagEnum_CMKAT_EXND_INDEX_ADMIN,
	@CMText(id = 130)
	RightsDescript_CMKAT_EXND_INDEX_ADMIN,
	@CMText(id = 131)
	RightsFlagEnum_CMKAT_EXND2_ELE_IMPORT_LOCK,
	@CMText(id = 132)
	RightsDescript_CMKAT_EXND2_ELE_IMPORT_LOCK,
	@CMText(id = 133)
	RightsFlagEnum_CMKAT_EXND2_SQUARE_ANALYSIS,
	@CMText(id = 134)
	RightsDescript_CMKAT_EXND2_SQUARE_ANALYSIS,
	@CMText(id = 135)
	RightsFlagEnum_CMKAT_EXND2_MANAGE_MENU_DETAILS,
	@CMText(id = 136)
	RightsDescript_CMKAT_EXND2_MANAGE_MENU_DETAILS,
	@CMText(id = 137)
	RightsFlagEnum_CMKAT_EXND2_FORBID_IMAGECHANGES,
	@CMText(id = 138)
	RightsDescript_CMKAT_EXND2_FORBID_IMAGECHANGES,
	@CMText(id = 139)
	RightsFlagEnum_CMKAT_EXND2_SEE_ALL_IMAGES,
	@CMText(id = 140)
	RightsDescript_CMKAT_EXND2_SEE_ALL_IMAGES,
	@CMText(id = 141)
	RightsFlagEnum_CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS,
	@CMText(id = 142)
	RightsDescript_CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS,
	@CMText(id = 143)
	RightsFlagEnum_CMKAT_EXND2_ACKNOWLEDGE_CHANGES,
	@CMText(id = 144)
	RightsDescript_CMKAT_EXND2_ACKNOWLEDGE_CHANGES,
	@CMText(id = 145)
	RightsFlagEnum_CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE,
	@CMText(id = 146)
	RightsDescript_CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE,
	@CMText(id = 147)
	RightsFlagEnum_CMKAT_EXND2_NO_PLACEHOLDER_UPDATE,
	@CMText(id = 148)
	RightsDescript_CMKAT_EXND2_NO_PLACEHOLDER_UPDATE,
	@CMText(id = 149)
	RightsFlagEnum_CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE2,
	@CMText(id = 150)
	RightsDescript_CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE2,
	@CMText(id = 151)
	RightsFlagEnum_CMKAT_EXND2_EDIT_VARIANTTYPES,
	@CMText(id = 152)
	RightsDescript_CMKAT_EXND2_EDIT_VARIANTTYPES,
	@CMText(id = 153)
	RightsFlagEnum_CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS,
	@CMText(id = 154)
	RightsDescript_CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS,
	@CMText(id = 155)
	RightsFlagEnum_CMKAT_EXND2_STADURA_ISPURECALENDAYS,
	@CMText(id = 156)
	RightsDescript_CMKAT_EXND2_STADURA_ISPURECALENDAYS,
	@CMText(id = 157)
	RightsFlagEnum_CMKAT_EXND2_EDIT_KOM_CORRECTION,
	@CMText(id = 158)
	RightsDescript_CMKAT_EXND2_EDIT_KOM_CORRECTION,
	@CMText(id = 159)
	RightsFlagEnum_CMKAT_EXND2_CAT_DELETE,
	@CMText(id = 160)
	RightsDescript_CMKAT_EXND2_CAT_DELETE,
	@CMText(id = 161)
	RightsFlagEnum_CMKAT_EXND2_EXPORT_LAYOUT_DOCUMENT,
	@CMText(id = 162)
	RightsDescript_CMKAT_EXND2_EXPORT_LAYOUT_DOCUMENT,
	@CMText(id = 163)
	RightsFlagEnum_CMKAT_EXND2_PREVENT_IMAGE_UPDATE_IN_DOC,
	@CMText(id = 164)
	RightsDescript_CMKAT_EXND2_PREVENT_IMAGE_UPDATE_IN_DOC,
	@CMText(id = 165)
	RightsFlagEnum_CMKAT_EXND2_APPROVED_FOR_EXPORT,
	@CMText(id = 166)
	RightsDescript_CMKAT_EXND2_APPROVED_FOR_EXPORT,
	@CMText(id = 167)
	RightsFlagEnum_CMKAT_EXND2_EDIT_MEDIA_HIERARCHY,
	@CMText(id = 168)
	RightsDescript_CMKAT_EXND2_EDIT_MEDIA_HIERARCHY,
	@CMText(id = 169)
	RightsFlagEnum_CMKAT_EXND2_COMPRESSDOC_EVENT,
	@CMText(id = 170)
	RightsDescript_CMKAT_EXND2_COMPRESSDOC_EVENT,
	@CMText(id = 171)
	RightsFlagEnum_CMKAT_EXND2_CONFIGURE_VIEW_ADMIN,
	@CMText(id = 172)
	RightsDescript_CMKAT_EXND2_CONFIGURE_VIEW_ADMIN,
	@CMText(id = 173)
	RightsFlagEnum_CMKAT_EXND2_KAV_DELETE,
	@CMText(id = 174)
	RightsDescript_CMKAT_EXND2_KAV_DELETE,
	@CMText(id = 175)
	RightsFlagEnum_CMKAT_EXND2_EDITMASTERDATA,
	@CMText(id = 176)
	RightsDescript_CMKAT_EXND2_EDITMASTERDATA,
	@CMText(id = 177)
	RightsFlagEnum_CMKAT_EXND2_SUBMIT_WOBLESSJOB,
	@CMText(id = 178)
	RightsDescript_CMKAT_EXND2_SUBMIT_WOBLESSJOB,
	@CMText(id = 179)
	RightsFlagEnum_CMKAT_EXND2_EXPORT_MEDIA_STRUCTURE,
	@CMText(id = 180)
	RightsDescript_CMKAT_EXND2_EXPORT_MEDIA_STRUCTURE,
	@CMText(id = 181)
	RightsFlagEnum_CMKAT_EXND2_OPEN_SECTION_DOCUMENT,
	@CMText(id = 182)
	RightsDescript_CMKAT_EXND2_OPEN_SECTION_DOCUMENT,
	@CMText(id = 183)
	RightsFlagEnum_CMKAT_EXND3_SUBMIT_WOBFULLJOB,
	@CMText(id = 184)
	RightsDescript_CMKAT_EXND3_SUBMIT_WOBFULLJOB,
	@CMText(id = 185)
	RightsFlagEnum_CMKAT_EXND3_IMPORT_ADMIN,
	@CMText(id = 186)
	RightsDescript_CMKAT_EXND3_IMPORT_ADMIN,
	@CMText(id = 187)
	RightsFlagEnum_CMKAT_EXND3_IMAGE_KEYWORDS,
	@CMText(id = 188)
	RightsDescript_CMKAT_EXND3_IMAGE_KEYWORDS,
	@CMText(id = 189)
	RightsFlagEnum_CMKAT_EXND3_CHECK_4_DELAY,
	@CMText(id = 190)
	RightsDescript_CMKAT_EXND3_CHECK_4_DELAY,
	@CMText(id = 191)
	RightsFlagEnum_CMKAT_EXND3_ADMINISTRATE_DICTIONARIES,
	@CMText(id = 192)
	RightsDescript_CMKAT_EXND3_ADMINISTRATE_DICTIONARIES,
	@CMText(id = 193)
	RightsFlagEnum_CMKAT_EXND3_PRICE1,
	@CMText(id = 194)
	RightsDescript_CMKAT_EXND3_PRICE1,
	@CMText(id = 195)
	RightsFlagEnum_CMKAT_EXND3_PRICE2,
	@CMText(id = 196)
	RightsDescript_CMKAT_EXND3_PRICE2,
	@CMText(id = 197)
	RightsFlagEnum_CMKAT_EXND3_ARTICLE_PROPERTY1,
	@CMText(id = 198)
	RightsDescript_CMKAT_EXND3_ARTICLE_PROPERTY1,
	@CMText(id = 199)
	RightsFlagEnum_CMKAT_EXND3_ARTICLE_PROPERTY2,
	@CMText(id = 200)
	RightsDescript_CMKAT_EXND3_ARTICLE_PROPERTY2,
	@CMText(id = 201)
	RightsFlagEnum_CMKAT_EXND3_ASSET_HIERARCHY_ASSIGNMENT,
	@CMText(id = 202)
	RightsDescript_CMKAT_EXND3_ASSET_HIERARCHY_ASSIGNMENT,
	
	/**
	 * Ids 203 through 213 are eleven single RightsGroupEnum_ constants with no paired description.
	 * They break the flag/description rhythm of the block above.
	 */
	@CMText(id = 203)
	RightsGroupEnum_GROUPOTHER,
	@CMText(id = 204)
	RightsGroupEnum_GROUPARTICLE,
	@CMText(id = 205)
	RightsGroupEnum_GROUPELEMENT,
	@CMText(id = 206)
	RightsGroupEnum_GROUPDOCUMENT,
	@CMText(id = 207)
	RightsGroupEnum_GROUPJOB,
	@CMText(id = 208)
	RightsGroupEnum_GROUPIMAGE,
	@CMText(id = 209)
	RightsGroupEnum_GROUPIMPORT,
	@CMText(id = 210)
	RightsGroupEnum_GROUPCORRECTION,
	@CMText(id = 211)
	RightsGroupEnum_GROUPADMIN,
	@CMText(id = 212)
	RightsGroupEnum_GROUPACTIONS,
	@CMText(id = 213)
	RightsGroupEnum_GROUPLOCKS,
	
	/**
	 * Ids 214 to 217 are four NoRightsDlg_ constants that stand alone, not in flag/description
	 * pairs. For example, getId on NoRightsDlg_NoPermFuncMsg gives 0x241 << 16 | 214, which is
	 * 0x024100D6, or 37814486 in decimal.
	 */
	@CMText(id = 214)
	NoRightsDlg_NoPermFuncMsg,
	@CMText(id = 215)
	NoRightsDlg_DocsLockedMsg,
	@CMText(id = 216)
	NoRightsDlg_NoPriceCopy,
	@CMText(id = 217)
	NoRightsDlg_NoPropertyCopy,
	
	/**
	 * Pairs resume at 218/219, but now the flag has the even id and the description the odd one.
	 * The parity seen in ids 1–202 is therefore no rule here.
	 */
	@CMText(id = 218)
	RightsFlagEnum_CMKAT_EXND3_APPLY_PLACEMENT_RULES_ON_OPEN,
	@CMText(id = 219)
	RightsDescript_CMKAT_EXND3_APPLY_PLACEMENT_RULES_ON_OPEN,
	
	/**
	 * Id 220 is a lone constant between two pairs. After it, the flag takes the odd id again,
	 * starting with 221.
	 */
	@CMText(id = 220)
	InsufficientRights_elementCreationInVariants,	
	
	/**
	 * This pair uses 221 for the flag and 222 for the description. The flag is again first and odd
	 * after the single constant above.
	 */
	@CMText(id = 221)
	RightsFlagEnum_CMKAT_EXND3_ADJUST_ELEMENT_PAGE_RANGE,
	@CMText(id = 222)
	RightsDescript_CMKAT_EXND3_ADJUST_ELEMENT_PAGE_RANGE,
	
	/**
	 * Three pairs follow in flag-then-description order, using ids 223 to 230. Each flag has the
	 * odd id and its description the next even one.
	 */
	@CMText(id = 223)
	RightsFlagEnum_CMKAT_EXND3_COMPRESSDOC_ON_SAVE,
	@CMText(id = 224)
	RightsDescript_CMKAT_EXND3_COMPRESSDOC_ON_SAVE,
	@CMText(id = 225)
	RightsFlagEnum_CMKAT_EXND3_PLH_LIMUPD_DEL_MISSING,
	@CMText(id = 226)
	RightsDescript_CMKAT_EXND3_PLH_LIMUPD_DEL_MISSING,
	@CMText(id = 227)
	RightsFlagEnum_CMKAT_EXND3_MARK_ELEMENTS_LAYOUT_SAVED,
	@CMText(id = 228)
	RightsDescript_CMKAT_EXND3_MARK_ELEMENTS_LAYOUT_SAVED,
	@CMText(id = 229)
	RightsFlagEnum_CMKAT_EXND3_PROJECT_IMPORT_LOCK,
	@CMText(id = 230)
	RightsDescript_CMKAT_EXND3_PROJECT_IMPORT_LOCK,
	
	/**
	 * Ids 231/232 are one more flag-then-description pair.
	 */
	@CMText(id = 231)
	RightsFlagEnum_CMKAT_EXND3_BROWSE_ARCHIVED_PROJECTS,
	@CMText(id = 232)
	RightsDescript_CMKAT_EXND3_BROWSE_ARCHIVED_PROJECTS,
	
	/**
	 * Ids 233/234 keep the same flag-then-description order.
	 */
	@CMText(id = 233)
	RightsFlagEnum_CMKAT_EXND3_PROMO_SEND_PROJECT,
	@CMText(id = 234)
	RightsDescript_CMKAT_EXND3_PROMO_SEND_PROJECT,
	
	/**
	 * Here both flags, 235 and 236, come before both descriptions, 237 and 238. A description is
	 * therefore not always the next constant after its flag.
	 */
	@CMText(id = 235)
	RightsFlagEnum_CMKAT_EXND3_CREATE_SHOPSTRUCTURE,
	@CMText(id = 236)
	RightsFlagEnum_CMKAT_EXND3_DELETE_SHOPSTRUCTURE,
	@CMText(id = 237)
	RightsDescript_CMKAT_EXND3_CREATE_SHOPSTRUCTURE,
	@CMText(id = 238)
	RightsDescript_CMKAT_EXND3_DELETE_SHOPSTRUCTURE,
	
	/**
	 * These run the other way: descriptions 239 and 240 come first, then their flags 241 and 242.
	 * Anything that finds a description by its position after a flag gets the wrong constant in
	 * this range.
	 */
	@CMText(id = 239)
	RightsDescript_CMKAT_EXND3_CREATE_PLANNING_EPROOF,
	@CMText(id = 240)
	RightsDescript_CMKAT_EXND3_CREATE_PLANNING_CREATECERTDOC,
	@CMText(id = 241)
	RightsFlagEnum_CMKAT_EXND3_CREATE_PLANNING_EPROOF,
	@CMText(id = 242)
	RightsFlagEnum_CMKAT_EXND3_CREATE_PLANNING_CREATECERTDOC,
	/**
	 * From 243 the constants are back in flag-then-description pairs with odd flag ids. The
	 * highest id in the enum is 262, well inside the 16 bits that getId keeps.
	 */
	@CMText(id = 243)
	RightsFlagEnum_CMKAT_EXND3_MAINTENANCE_READ,
	@CMText(id = 244)
	RightsDescript_CMKAT_EXND3_MAINTENANCE_READ,
	@CMText(id = 245)
	RightsFlagEnum_CMKAT_EXND3_MAINTENANCE_MODIFY,
	@CMText(id = 246)
	RightsDescript_CMKAT_EXND3_MAINTENANCE_MODIFY,
	@CMText(id = 247)
	RightsFlagEnum_CMKAT_EXND3_MAINTENANCE_UPLOAD,
	@CMText(id = 248)
	RightsDescript_CMKAT_EXND3_MAINTENANCE_UPLOAD,
	@CMText(id = 249)
	RightsFlagEnum_CMKAT_EXND3_HISTORY_VIEW,
	@CMText(id = 250)
	RightsDescript_CMKAT_EXND3_HISTORY_VIEW,
		
	/**
	 * Ids 251 to 256 are three more pairs in flag-then-description order.
	 */
	@CMText(id = 251)
	RightsFlagEnum_CMKAT_EXND3_AUTOMATIC_ADVANCE,
	@CMText(id = 252)
	RightsDescript_CMKAT_EXND3_AUTOMATIC_ADVANCE,
	@CMText(id = 253)
	RightsFlagEnum_CMKAT_EXND3_CREATE_ARCHIVE_PDF,
	@CMText(id = 254)
	RightsDescript_CMKAT_EXND3_CREATE_ARCHIVE_PDF,
	@CMText(id = 255)
	RightsFlagEnum_CMKAT_EXND3_HISTORY_CHECK,
	@CMText(id = 256)
	RightsDescript_CMKAT_EXND3_HISTORY_CHECK,
	
	/**
	 * Ids 257/258 are a single flag-then-description pair.
	 */
	@CMText(id = 257)
	RightsFlagEnum_CMKAT_EXND3_SKIP_STATUS,
	@CMText(id = 258)
	RightsDescript_CMKAT_EXND3_SKIP_STATUS,
	
	/**
	 * The last two pairs, 259 to 262, drop the EXND prefix pattern of the nearby names. The
	 * annotation alone still decides their ids.
	 */
	@CMText(id = 259)
	RightsFlagEnum_CMKAT_NO_OBJ_SYNC,
	@CMText(id = 260)
	RightsDescript_CMKAT_NO_OBJ_SYNC,
	@CMText(id = 261)
	RightsFlagEnum_CMKAT_EXND_CONFIGURE_REPORTS,
	@CMText(id = 262)
	RightsDescript_CMKAT_EXND_CONFIGURE_REPORTS,
	/**
	 * The semicolon closes the constant list, which Java requires because the enum goes on to
	 * declare a static block and a method.
	 */
	;

	static {
		// This runs once, during class initialization, after every constant above has been
		// constructed. Any code outside the class that first touches a constant triggers it, and
		// it finishes before that code gets the constant back, so the manager sees the enum's full
		// set of constants before any getId call from outside.
		CMResourceMgr.getInstance().init(RightsResId.class);
	}

	@Override
	public int getId() {
		// This stays 0 if the reflective lookup throws. The result is then 0x241 << 16 alone,
		// which is 0x02410000 or 37814272: the block id with an empty text part.
		int textId = 0;
		try {
			// Each constant needs a @CMText annotation. Without one, getAnnotation returns null,
			// and text.id() then throws NullPointerException. The catch below does not list that
			// exception, so it would propagate to the caller.
			CMText text = getClass().getField(name()).getAnnotation(CMText.class);
			// An id above 0xffff would lose its upper bits to the mask in the return. For example,
			// 65536 & 0xffff is 0, which collides with the failure value. All ids here are at most
			// 262, so each one keeps its exact value.
			textId = text.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// Logging goes to the application logger, and afterwards control falls through to the
			// return with textId still 0.
			Logger.APPLICATION.log(e);
		}
		// resource block id in the upper 16 bits, text id in the lower 16 bits
		return (0x241 << 16) | (textId & 0xffff);
	}
}
