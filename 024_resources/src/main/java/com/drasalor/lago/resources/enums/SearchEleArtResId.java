/*
 * Maps the texts of the element, article, shop-rule and search-folder search dialogs to int
 * resource ids in block 225, using the XML file named in @CMResource. Each constant's @CMText id
 * is read back through reflection in getId and combined with the block in the high word. The
 * static block registers the enum class with CMResourceMgr once, at class initialization. The ids
 * ascend in declaration order but are not contiguous, so getId relies on the annotation and never
 * on ordinal().
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * getId hard-codes this block as 0xE10000 (0xE1 = 225), so a change to id here needs the same
 * change there.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/SearchEleArtRes.xml", id = 225)
public enum SearchEleArtResId implements BlockTextId {

	/**
	 * From here up to TabArt_artField each constant's id is its ordinal plus one; the gaps further
	 * down break that relation.
	 */
	@CMText(id=1)
	DialogTitleSearchEle,
	@CMText(id=2)
	DialogTitleSearchArt,
	@CMText(id=3)
	DialogTitleShopRule,
	@CMText(id=4)
	DialogMessgSearchEle,
	@CMText(id=5)
	DialogMessgSearchArt,
	@CMText(id=6)
	DialogMessgShopRule,
	@CMText(id=7)
	ResetAll,
	@CMText(id=8)
	DaterangeTitle,
	@CMText(id=9)
	DaterangeTitleArticleValidity,
	@CMText(id=10)
	DaterangeTitleElementValidity,
	@CMText(id=11)
	DaterangeMessage,
	@CMText(id=12)
	DaterangeWrongDateOrder,
	@CMText(id=13)
	Daterange_NotDisplayableByDialog_ConfirmClear,
	@CMText(id=14)
	ValidFrom,
	@CMText(id=15)
	ValidTo,
	@CMText(id=16)
	IncludeNullValues,
	@CMText(id=17)
	Wizard_Op,
	@CMText(id=18)
	All,
	/**
	 * Constants prefixed OP_ hold ids 19 to 52 in one unbroken run.
	 */
	@CMText(id=19)
	OP_none,
	@CMText(id=20)
	OP_equal,
	@CMText(id=21)
	OP_equalNot,
	@CMText(id=22)
	OP_less,
	@CMText(id=23)
	OP_lessEqual,
	@CMText(id=24)
	OP_beforeEqual,
	@CMText(id=25)
	OP_greater,
	@CMText(id=26)
	OP_greaterEqual,
	@CMText(id=27)
	OP_afterEqual,
	@CMText(id=28)
	OP_exists,
	@CMText(id=29)
	OP_existsNot,
	@CMText(id=30)
	OP_empty,
	@CMText(id=31)
	OP_emptyNot,
	@CMText(id=32)
	OP_fromTo,
	@CMText(id=33)
	OP_from,
	@CMText(id=34)
	OP_to,
	@CMText(id=35)
	OP_validOn,
	@CMText(id=36)
	OP_validStartAfter,
	@CMText(id=37)
	OP_validStartBefore,
	@CMText(id=38)
	OP_validStartOn,
	@CMText(id=39)
	OP_validStartBetween,
	@CMText(id=40)
	OP_validStartNotSet,
	@CMText(id=41)
	OP_validStartOnAndEndOn,
	@CMText(id=42)
	OP_validAtLeast1DayAfter,
	@CMText(id=43)
	OP_validAtLeast1DayBefore,
	@CMText(id=44)
	OP_validEndAfter,
	@CMText(id=45)
	OP_validEndBefore,
	@CMText(id=46)
	OP_validEndOn,
	@CMText(id=47)
	OP_validEndBetween,
	@CMText(id=48)
	OP_validEndNotSet,
	@CMText(id=49)
	OP_validAtLeast1DayBetween,
	@CMText(id=50)
	OP_validAllDaysBetween,
	@CMText(id=51)
	OP_validFromOrToNotSet,
	@CMText(id=52)
	OP_validFromAndToNotSet,
	@CMText(id=53)
	Dialog_DateTrueMsg,
	@CMText(id=54)
	Dialog_DateFalseMsg,
	@CMText(id=55)
	Dialog_PopupOption_Unknown,
	@CMText(id=56)
	Dialog_label_Valid,
	@CMText(id=57)
	Dialog_label_ValidTo,
	@CMText(id=58)
	TabCatalog,
	@CMText(id=59)
	TabCat_Reset,
	@CMText(id=60)
	TabCat_catalogType,
	@CMText(id=61)
	TabCat_season,
	@CMText(id=62)
	TabCat_catalog,
	@CMText(id=63)
	TabCat_variants,
	@CMText(id=64)
	TabCat_ignoreCase,
	@CMText(id=65)
	TabCat_inclGroups,
	@CMText(id=66)
	TabDocument,
	@CMText(id=67)
	TabDoc_Reset,
	@CMText(id=68)
	TabDoc_workingPage,
	@CMText(id=69)
	TabDoc_from,
	@CMText(id=70)
	TabDoc_folioFrom,
	@CMText(id=71)
	TabDoc_to,
	@CMText(id=72)
	TabDoc_folioVersion,
	@CMText(id=73)
	TabDoc_folio,
	@CMText(id=74)
	TabDoc_section,
	@CMText(id=75)
	TabDoc_docWorkplan,
	@CMText(id=76)
	TabDoc_docWorkplanStatus,
	@CMText(id=77)
	TabDoc_userField,
	@CMText(id=78)
	TabElement,
	@CMText(id=79)
	TabEle_Reset,
	@CMText(id=80)
	TabEle_eleWorkplan,
	@CMText(id=81)
	TabEle_eleWorkplanStatus,
	@CMText(id=82)
	TabEle_Status,
	@CMText(id=83)
	TabEle_pos_nr,
	@CMText(id=84)
	TabEle_rasterfieldNo,
	@CMText(id=85)
	TabEle_typeOfElement,
	@CMText(id=86)
	TabEle_name,
	@CMText(id=87)
	TabEle_info,
	@CMText(id=88)
	TabEle_elementLayout,
	@CMText(id=89)
	TabEle_eleField,
	@CMText(id=90)
	TabArticle,
	@CMText(id=91)
	TabArt_Reset,
	@CMText(id=92)
	TabArt_typeOfArticle,
	@CMText(id=93)
	TabArt_articleNo,
	@CMText(id=94)
	TabArt_orderNo,
	@CMText(id=95)
	TabArt_name,
	@CMText(id=96)
	TabArt_info,
	@CMText(id=97)
	TabArt_artField,

	/**
	 * Id 98 is skipped: TabArt_artField has 97 and TabProperty, at ordinal 97, has 99. From here
	 * each id is its ordinal plus two.
	 */
	@CMText(id=99)
	TabProperty,
	@CMText(id=100)
	TabProp_Reset,
	@CMText(id=101)
	TabPropertyBooleanExplanation,
	@CMText(id=102)
	BtnAdd,
	@CMText(id=103)
	BtnEdit,
	@CMText(id=104)
	BtnDelete,
	@CMText(id=105)
	DlgDeleteCriteria,
	@CMText(id=106)
	DlgDeleteCriterias,
	@CMText(id=107)
	DlgPropTypeTitle,
	@CMText(id=108)
	DlgPropTypeMesg,
	@CMText(id=109)
	DlgHirarchieTree,
	@CMText(id=110)
	DlgPropTypesList,
	@CMText(id=111)
	DlgPropTypesFilter,
	@CMText(id=112)
	DlgPropTypesFilterBtn,
	@CMText(id=113)
	DlgPropOperator,
	@CMText(id=114)
	DlgValueMissing,

	// SearchFolder
	@CMText(id=115)
	TabFolder,
	@CMText(id=116)
	TabFol_Reset,

	// Die Register für SearchNavigator
	@CMText(id=117)
	TabThreading,
	@CMText(id=118)
	TabThr_Reset,

	@CMText(id=119)
	DialogTitleSearchFolder,
	@CMText(id=120)
	DialogMessgSearchFolder,
	@CMText(id=121)
	Option_NoExtrafilter,
	@CMText(id=122)
	Dialog_label_FolderName,
	@CMText(id=123)
	Dialog_label_Owner,
	@CMText(id=124)
	Dialog_label_ExtraFilter,
	@CMText(id=125)
	Option_Public,
	@CMText(id=126)
	Type_noTypeChoosen,
	@CMText(id=127)
	Level,
	@CMText(id=128)
	Range,
	@CMText(id=129)
	DontThread,

	@CMText(id=130)
	Option_eleFlashArticle,
	@CMText(id=131)
	Option_eleFlashPrice,
	@CMText(id=132)
	Option_eleDesiredSize,
	@CMText(id=133)
	Option_eleItemNo,
	@CMText(id=134)
	Option_eleItemNoType,
	@CMText(id=135)
	Option_eleSequenceOrdr,
	@CMText(id=136)
	Option_elementkind,
	@CMText(id=137)
	Option_elestate,
	@CMText(id=138)
	Option_eleRasterfldNo,
	@CMText(id=139)
	Option_docLayoutVar,
	@CMText(id=140)
	Option_workplan,
	@CMText(id=141)
	Option_timeplan,
	@CMText(id=142)
	Option_doctemplate,
	@CMText(id=143)
	Option_responsible,
	@CMText(id=144)
	Range_valid_msg,
	@CMText(id=145)
	Range_invalid_msg,
	@CMText(id=146)
	ConnectingAnd,
	@CMText(id=147)
	CriteriaPreample,
	@CMText(id=148)
	ManualCriteriaSet,

	/**
	 * The TabCat_ entries below take ids 150 to 152, away from the other TabCat_ ids 59 to 65, so
	 * a shared prefix does not mean a contiguous id range.
	 */
	@CMText(id=149)
	DefaultFolioOnly,
	@CMText(id=150)
	TabCat_userField,
	@CMText(id=151)
	TabCat_cluster,
	@CMText(id=152)
	TabCat_variantType,

	/**
	 * Ids 153 and 154 are skipped, so TabComponent sits at ordinal 151 with id 155. From here to
	 * the end each id is its ordinal plus four.
	 */
	@CMText(id=155)
	TabComponent,
	@CMText(id=156)
	TabFulltext,
	@CMText(id=157)
	TabFulltext_text,
	@CMText(id=158)
	TabFulltext_Reset,
	@CMText(id=159)
	TabFulltext_option_source_all,
	@CMText(id=160)
	TabFulltext_option_source_textcomp,
	@CMText(id=161)
	TabFulltext_option_source_articles,
	@CMText(id=162)
	TabFulltext_option_source_elements,
	@CMText(id=163)
	TabFulltext_option_source_properties,
	@CMText(id=164)
	TabFulltext_option_source_prices,
	@CMText(id=165)
	TabFulltext_Source,
	@CMText(id=166)
	TabFulltext_language,

	@CMText(id=167)
	TabPrice,
	@CMText(id=168)
	TabPrs_Reset,
	@CMText(id=169)
	TabPrs_prsField,

	@CMText(id=170)
	Folder_MissingAssignment,
	@CMText(id=171)
	Folder_EmptyValue,
	@CMText(id=172)
	WarningNoSearchCriteria,
	@CMText(id=173)
	Error_invalidPropertyType,

	@CMText(id=174)
	TabComponent_categories,
	@CMText(id=175)
	TabComponent_Reset,
	/**
	 * TabDoc_Department and TabEle_elementId are appended at 176 and 177, far from the other
	 * TabDoc_ and TabEle_ ids.
	 */
	@CMText(id=176)
	TabDoc_Department,
	@CMText(id=177)
	TabEle_elementId,
	@CMText(id=178)
	Level1,
	@CMText(id=179)
	Level2,
	@CMText(id=180)
	Level3,
	@CMText(id=181)
	Level4,
	@CMText(id=182)
	Level5,
	@CMText(id=183)
	Field,
	@CMText(id=184)
	NoRange,

	/**
	 * This question text has id 185, not next to WarningNoSearchCriteria at 172.
	 */
	@CMText(id=185)
	WarningNoSearchCriteria_Question,

	/**
	 * Ends the list of 182 constants, whose ids run from 1 to 185 with 98, 153 and 154 left out.
	 */
	;

	static {
		// Runs after all 182 constants exist, because Java initializes enum constants before any
		// static block of the enum.
		CMResourceMgr.getInstance().init(SearchEleArtResId.class);
	}

	/**
	 * Example: TabProperty has text id 99 and ordinal 97, so getId returns 0xE10000 | 0x63 =
	 * 0xE10063. Using the ordinal would give 0xE10061 instead.
	 */
	@Override
	public int getId() {
		// Left at 0 if the lookup fails, which makes the result 0xE10000.
		int lo = 0;
		try {
			// Finds the public field of this constant by name() and reads the @CMText on it.
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// The failure is only logged; getId still returns a value in block 225.
			Logger.APPLICATION.log(e);
		}
		// resource block (225) in the high word, text id in the low word
		return 0xE10000 | (lo & 0xFFFF);
	}
}
