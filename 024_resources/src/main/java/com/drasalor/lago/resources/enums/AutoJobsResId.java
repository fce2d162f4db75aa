/*
 * Gives each text of resource block 17 a constant, tied by its @CMText annotation to a text id in
 * the XML file that @CMResource names. The static block hands the finished enum class to the
 * shared CMResourceMgr when the class is first initialized. getId then turns any constant into one
 * int, with the block id in the upper 16 bits and the constant's own text id in the lower 16 bits.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block id 17 given here reappears as a literal in getId rather than being read from this
 * annotation, so a change to one has to be made to the other.
 */
@SuppressWarnings("all")
@CMResource(path = "/com/drasalor/lago/resources/xml/AutoJobsRes.xml", id = 17)
public enum AutoJobsResId implements BlockTextId {
	@CMText(id = 1)
    AUTO_PAGE_FROM_TO,
	@CMText(id = 2)
    MSC_GLOBAL,
	@CMText(id = 3)
    AUTO_FOLIO_ONE,
	@CMText(id = 4)
    AUTO_FOLIO_FROM_TO,
	@CMText(id = 5)
    AUTO_PAGE_ONE,
	@CMText(id = 6)
    AUTO_WITHPDFMARKS,
	@CMText(id = 7)
    MSC_YES,
	@CMText(id = 8)
    MSC_NO,
	@CMText(id = 9)
    AUTO_IN1PDF,
	@CMText(id = 10)
    MSC_PAGE,
	@CMText(id = 11)
    AUTO_DEL_PRICES,
    @CMText(id = 12)    ERROR_TEXT,
    @CMText(id = 13)    SETTINGS_TYPE_DocPreview,
    @CMText(id = 14)    SETTINGS_TYPE_PDFPages,
    @CMText(id = 15)    SETTINGS_TYPE_PostScriptPages,
    @CMText(id = 16)    SETTINGS_TYPE_RefreshLayoutAndPreview,
    @CMText(id = 17)     SETTINGS_TYPE_NAME_NOT_FOUND,
    @CMText(id = 18)	 SETTINGS_TYPE_NOT_AVAILABLE,
	@CMText(id = 19)	 SETTINGS_TYPE_PDF_EXIST_ALREADY_FOR_VARIANTS,
    @CMText(id = 20)	 GENERATE_SWITHOUTS,

	@CMText(id = 21)
    PlaceholderHighlightMode,
	/**
	 * Id 22 is never used, so from here on ordinal and text id drift apart: CreateEProof has
	 * ordinal 21 but text id 23. getId relies only on the annotation, never on the ordinal.
	 */
	@CMText(id = 23)
    CreateEProof,
	@CMText(id = 24)
    ID_exportPath,
	@CMText(id = 25)
    OutputFormat,
	@CMText(id = 26)
    LoadImagesMode,
	@CMText(id = 27)
    ExportSetting,
	@CMText(id = 28)
    Path,
	@CMText(id = 29)
    AJS_Originals,
	@CMText(id = 30)
    AJS_Previews,
	@CMText(id = 31)
    AJS_LayoutImages,
	@CMText(id = 32)
    AJS_None,
	@CMText(id = 33)
    AJS_Adjust_Originals,

	@CMText(id = 34)
    SortOrder,
    			    @CMText(id = 35)    DocumentTemplate,
    			    @CMText(id = 36)    Direction,
    			    @CMText(id = 37)    Direction_Columns,
    			    @CMText(id = 38)    Direction_Rows,
    			    @CMText(id = 39)    Amount,
    			    @CMText(id = 40)    BleedAmountInMm,
    			    @CMText(id = 41)    JpegQuality,
    			    @CMText(id = 42)    MinSizeInMm,
    			    @CMText(id = 43)    VerificationConfigs,


    				@CMText(id = 44)    ID_loadImagesMode,
    				@CMText(id = 45)    ID_removePrices,
    				@CMText(id = 46)    ID_allFilesIntoOneFolder,
    				@CMText(id = 47)    ID_documentLayerNames,
    				@CMText(id = 48)    ID_exportMode,
    				@CMText(id = 49)    ID_fileName,
    				@CMText(id = 50)    ID_path,
    				@CMText(id = 51)    ID_exportSetting,
    				@CMText(id = 52)    ID_plColor,
    				@CMText(id = 53)    ID_placeholderHighlightMode,
    				@CMText(id = 54)    ID_visibleBoxesMode,
    				@CMText(id = 55)    ID_exportAllLayoutVariants,
    				@CMText(id = 56)    ID_exportAllProjectVariantsIntoOneFile,
    				@CMText(id = 57)    ScaleSettings,
    				@CMText(id = 58)    PostScaleActions,
    				@CMText(id = 59)    ID_allProjectsIntoOneFolder,
    				@CMText(id = 60)    ID_exportFolioReport,
    				@CMText(id = 61)    ID_createFilesForAllRelatedVariants,
    				@CMText(id = 62)    ID_createDocumentsForContentVariants,
       @CMText(id = 63)    AJS_AsSinglePages,
     @CMText(id = 64)    AJS_LikeCatDocs,
     @CMText(id = 65)    SHOW_ALL_COMPS,
     @CMText(id = 66)    SHOW_ONLY_GLOBAL_COMPS,
     @CMText(id = 67)    SHOW_ONLY_LOCAL_COMPS,
     @CMText(id = 68)    Warning_SecondDocPreview,
     @CMText(id = 69)    ID_advanceDocStatus,
    @CMText(id = 70)    SHOW_ONLY_BLACK_BOXES,
    @CMText(id = 71)    SHOW_ONLY_COLORED_BOXES,
    @CMText(id = 72)    SECOND_LEVEL_OUTPUT_PATH,
    @CMText(id = 73)    ID_hideConfiguredPlaceholders,
    @CMText(id = 74)    ResolvedPlaceholderHighlightMode,

    @CMText(id = 75)    Projects,
    @CMText(id = 76)    ProjectVariantTypes,
    @CMText(id = 77)    VarIntegerField1,
    @CMText(id = 78)    VarIntegerField2,
    @CMText(id = 79)    VarIntegerField3,
    @CMText(id = 80)    VarIntegerField4,
    @CMText(id = 81)    VarIntegerField5,
    @CMText(id = 82)    VarIntegerField6,
    @CMText(id = 83)    VarStringField1,
    @CMText(id = 84)    VarStringField2,
    @CMText(id = 85)    VarStringField3,
    @CMText(id = 86)    TryCounter,
    @CMText(id = 87)    NextScheduling,
    @CMText(id = 88)    FlagField,
    @CMText(id = 89)    WaitCount,
    @CMText(id = 90)    BlobField,
    @CMText(id = 91)    ImportIdentifier,
       @CMText(id = 92)    Resolution,

       /**
        * Id 93 is also skipped, so Resolution holds 92 and JpegQualityLow starts at 94.
        */
       @CMText(id = 94)    JpegQualityLow,
       @CMText(id = 95)    JpegQualityGood,
       @CMText(id = 96)    JpegQualityExcellent,
       @CMText(id = 97)    JpegQualityGreat,
    ;

    static {
        // Runs once, at class initialization. Java creates every constant above before this static
        // block runs, so init receives the class with all its constants in place.
        CMResourceMgr.getInstance().init(AutoJobsResId.class);
    }
    
    public int getId() {
        int textId = 0;
        try {
	        final CMText annotation = getClass().getField(name()).getAnnotation(CMText.class);
	        textId = annotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
        // resource block id in the high 16 bits, text id in the low 16 bits
        return (17 << 16) | (textId & 0xFFFF);
    }
}
