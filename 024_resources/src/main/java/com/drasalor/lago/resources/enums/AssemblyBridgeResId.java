/*
 * Enumerates the text keys of one resource block and gives each a packed integer id. Each constant
 * carries a @CMText number, and the enum itself carries a @CMResource annotation with the XML path
 * and the block number 574. The static initializer passes the enum class to the CMResourceMgr
 * singleton when the class is first initialized. Later, getId reads a constant's @CMText number by
 * reflection and combines it with 574 into one int. The constant's position in the enum plays no
 * part in that id; only its annotation does.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource class: AssemblyBridgeRes.xml
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/AssemblyBridgeRes.xml", id = 574)
public enum AssemblyBridgeResId implements BlockTextId {

	/**
	 * Text numbers here run from 1 to 124 with no gaps. A new key needs a number not yet used,
	 * because two constants with the same number would get the same packed id.
	 */
	@CMText(id = 1)
	ErrorInvalidField,

	@CMText(id = 2)
	GroupTitle_Search,

	@CMText(id = 3)
	GroupAction_Search,
	
	@CMText(id = 4)
	SourceOption_Document,
	
	@CMText(id = 5)
	SourceOption_PIM,
	
	@CMText(id = 6)
	SearchOption_Articles,
	
	@CMText(id = 7)
	SearchOption_Elements,
	
	@CMText(id = 8)
	SearchOption_Assets,
	
	@CMText(id = 9)
	GroupTitle_AssetResults,
	
	@CMText(id = 10)
	GroupTitle_ArticleResults,
	
	@CMText(id = 11)
	GroupTitle_ElementResults,
	
	@CMText(id = 12)
	SearchOption_RasterPages,
	
	@CMText(id = 13)
	Title_Preview,
	
	@CMText(id = 14)
	SourceOption_All,
	
	@CMText(id = 15)
	Text_NoElementsFound,
	
	@CMText(id = 16)
	GroupTitle_RasterPagesResult,
	
	@CMText(id = 17)
	Text_NoArticlesFound,
	
	@CMText(id = 18)
	Text_NoImagesFound,

	@CMText(id = 19)
   	Text_NoRefArticlesFound, 
	
	@CMText(id = 20)
   	Text_NoRefElementsFound, 
	
	@CMText(id = 21)
   	Text_NoRasterPagesFound,  
	
	@CMText(id = 22)
	Text_NoElementLayoutFound,   
	
	@CMText(id = 23)
	GroupTitle_LogosResult,  

	@CMText(id = 24)
   	Text_NoLogosFound,

	@CMText(id = 25)
   	GroupTitle_ElementLayoutResult, 
	
	@CMText(id = 26)
   	GroupTitle_ComponentsResult, 
	
	@CMText(id = 27)
   	Text_NoComponentsFound, 
	
	@CMText(id = 28)
   	GroupTitle_ComponentTemplatesResult,
	
	@CMText(id = 29)
   	Text_NoComponentTemplatesFound,  
	
	@CMText(id = 30)
   	GroupTitle_DepartmentsResult,  
	
	@CMText(id = 31)
   	Text_NoDepartmentsFound,  
	
	@CMText(id = 32)
   	GroupTitle_RasterfieldsResult,
	
	@CMText(id = 33)
   	Text_NoRasterfieldsFound,
	
	@CMText(id = 34)
   	ColumnTitle_RasterNumber,
	
	@CMText(id = 35)
   	ColumnTitle_ElementName,
	
	@CMText(id = 36)
   	ColumnTitle_Department,
	
	@CMText(id = 37)
   	Text_Empty,
	
	@CMText(id = 38)
   	ColumnTitle_RasterPageNumber,
	
	@CMText(id = 39)
   	GroupTitle_DepartmentAnnotationsResult,
	
	@CMText(id = 40)
   	Text_NoDepartmentAnnotationsFound,

	@CMText(id = 41)
	GroupTitle_DocumentInfo,
	
	@CMText(id = 42)
	GroupTitle_PageInfo,
	
	@CMText(id = 43)
	Label_Pagelayout,
	
	@CMText(id = 44)
	AssignmentSearchMode_ArticleQuickSearch,
	
	@CMText(id = 45)
	AssignmentSearchMode_ElementQuickSearch,
	
	@CMText(id = 46)
	AssignmentSearchMode_ArticleSearchFolders,
	
	@CMText(id = 47)
	AssignmentSearchMode_ElementSearchFolders,
	
	@CMText(id = 48)
	SourceOption_Project,
	
	@CMText(id = 49)
	Label_SearchType,
	
	@CMText(id = 50)
	Label_SearchScope,
	
	@CMText(id = 51)
	Label_Campaign,
	
	@CMText(id = 52)
	Label_Project,
	
	@CMText(id = 53)
	Label_Variant,
	
	@CMText(id = 54)
	Label_Searchfolder,
	
	@CMText(id = 55)
	Label_SearchText,
	
	@CMText(id = 56)
	GroupTitle_PageInfo_Aggregator,
	
	@CMText(id = 57)
   	GroupTitle_AdditionalDepartmentsResult,
	
	@CMText(id = 58)
	Tooltip_Delete,

	@CMText(id = 59)
	RasterfieldArticles,
	
	@CMText(id = 60)
	RasterfieldHasNoAssignedArticles,
	
	@CMText(id = 61)
	GroupTitle_ElementSplits,
	
	@CMText(id = 62)
	Text_NoElementSplitsFound,
	
	@CMText(id = 63)
	AssignmentSearchMode_ImageSearch,
	
	@CMText(id = 64)
	Label_DialogConfiguration,

	@CMText(id = 65)
	GroupTitle_Configurations,

	@CMText(id = 66)
	GroupTitle_ConfigurationDetails,

	@CMText(id = 67)
	GroupTitle_Variants,

	@CMText(id = 68)
	GroupTitle_ArticleDetails,

	@CMText(id = 69)
	GroupTitle_PriceDetails,

	@CMText(id = 70)
	Text_NoPricesFound,

	@CMText(id = 71)
	Text_NoArticleSelected,

	@CMText(id = 72)
	Label_Calculator,

	@CMText(id = 73)
	Option_New,

	@CMText(id = 74)
	Option_Empty,

	@CMText(id = 75)
	Label_Element,

	@CMText(id = 76)
	GroupTitle_Calculator,

	@CMText(id = 77)
	GroupTitle_ElementDetails,

	@CMText(id = 78)
	Label_ElementFlashArticle,

	@CMText(id = 79)
	Value_NoFlashArticle,

	@CMText(id = 80)
	Text_NoElementSelected,

	@CMText(id = 81)
	Label_ArticleVariants,

	@CMText(id = 82)
	Label_Context,

	@CMText(id = 83)
	Option_ElementWithArticles,

    @CMText(id = 84)
    ToolTip_ShowOnlyScriptParameters,

    @CMText(id = 85)
    GroupTitle_ArticleProperties,

    @CMText(id = 86)
	SourceOption_CurrentProject,

    @CMText(id = 87)
	EmtyAssetHierarchy,

    @CMText(id = 88)
	AssignmentSearchMode_ImageHierarchy,
	
	@CMText(id = 89)
	GroupTitle_CopySettings,
		
	@CMText(id = 90)
	Label_CopyMode,
	
	@CMText(id = 91)
	GroupTitle_ImageAssignmentsResult,
	
	@CMText(id = 92)
	Text_NoImageAssignmentsFound,

	@CMText(id = 93) 
	Prompt_LogosText,

	@CMText(id = 94)
	Label_ShowArticleLinksText,

	@CMText(id = 95)
	ArticleLinks_None,

	@CMText(id = 96)
	ArticleLinks_All,

	@CMText(id = 97)
	Question,

	@CMText(id = 98)
	SaveChangesArticles,

	@CMText(id = 99)
	SaveChangesPrices,

	@CMText(id = 100)
	ShowCalculatorParameterFieldsTooltip,

	@CMText(id = 101)
	GroupTitle_ElementSplitsOfRaster,
	
	@CMText(id = 102)
	GroupTitle_DocumentDetails,

	@CMText(id = 103)
	Label_ImageAssignmentsModeText,

	@CMText(id = 104)
	ImageAssignmentsMode_Articles,

	@CMText(id = 105)
	ImageAssignmentsMode_Elements,

	@CMText(id = 106)
	ImageAssignmentsMode_Both,

	@CMText(id = 107)
	Label_ArticleHeadVariantOnly,

	@CMText(id = 108)
	Label_CreateArticleAssetAssignment,

	@CMText(id = 109)
	Label_CreateElementAssetAssignment,
	
	@CMText(id = 110)
	GroupTitle_MasterPagesResult,
	
	@CMText(id = 111)
	Text_MasterPagesFound,
	
	@CMText(id = 112)
	GroupTitle_GridsResult,

	@CMText(id = 113)
	Text_NoGridsFound,

	@CMText(id = 114)
	Label_ArticleEditInAllVariants,

	@CMText(id = 115)
	Label_DeleteElementAssetAssignment,

	@CMText(id = 116)
	Confirmation_DeleteElementAssetAssignment,
	
	@CMText(id = 117)
	GroupTitle_ChangeHistory,
	
	@CMText(id = 118)
	Label_ReportConfiguration,

	@CMText(id = 119)
	Tooltip_LoadHistoryEntries,

	@CMText(id = 120)
	Tooltip_MarkHistoryEntryAsChecked,

	@CMText(id = 121)
	Tooltip_ToogleHistoryView,

	@CMText(id = 122)
	GroupTitle_Article_Search,

	@CMText(id = 123)
    Label_Article_Current_Search,

	@CMText(id = 124)
	GroupTitle_Element_Search,
	/**
	 * The semicolon ends the constant list, and Java requires the static block and methods of an
	 * enum body to come after it.
	 */
	;

	/*
	 * register resource class
	 */
	static {
		// Java runs this after all constants have been built, because enum constants are static
		// fields initialized first in source order. So init receives a class whose constants
		// already exist, and the call happens once, the first time the enum is initialized.
		CMResourceMgr.getInstance().init(AssemblyBridgeResId.class);
	}

	@Override
	public int getId() {
		// Stays 0 if the reflective lookup throws, so the result then carries only the block
		// number, 37,617,664.
		int id = 0;
		try {
			// getField(name()) finds the public static field that Java creates for each enum
			// constant, named exactly like the constant, and every constant here has a @CMText
			// annotation to read. Each call repeats this reflection, since nothing is stored
			// between calls.
			CMText annotation = this.getClass().getField(name()).getAnnotation(CMText.class);
			id = annotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// The exception is logged and not rethrown, so the caller still gets an int back.
			Logger.APPLICATION.log(e);
		}
		// The mask keeps the text number to 16 bits, so a number above 65535 would wrap into the
		// low range (65537 becomes 1); every number here is far below that. The block number 574
		// is under 32,768, so the shifted value stays positive.
		return (574 << 16) | (id & 0xffff);
	}
}
