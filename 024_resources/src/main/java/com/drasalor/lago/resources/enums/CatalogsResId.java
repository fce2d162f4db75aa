/*
 * Numeric ids for the catalog dialog texts: titles, tabs, field labels, statuses, copy options,
 * errors and project actions. getId reads each constant's @CMText number by reflection and places
 * it in block 0x200000, whose 0x20 matches @CMResource id 32. The static block gives the class to
 * CMResourceMgr on first initialization. Callers reach these ids through the BlockTextId
 * interface.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Res for CatalogsRes.xml
 */
@CMResource(id = 32, path = "/com/drasalor/lago/resources/xml/CatalogsRes.xml")
public enum CatalogsResId implements BlockTextId
{
    	@CMText(id = 1) DialogTitleNew,
    	@CMText(id = 2) DialogTitleEdit,
    	@CMText(id = 3) DialogTitleCopy,
    	@CMText(id = 4) StdMsgNew,
    	@CMText(id = 5) StdMsgEdit,
    	@CMText(id = 6) StdMsgCopy,
    	@CMText(id = 7) TabGeneral,
    	@CMText(id = 8) TabCopy,
    	@CMText(id = 9) TabPlanning,
    	@CMText(id = 10) TabUserFields,
    	@CMText(id = 11) TabAssignment,
    	/**
    	 * Id 12 is skipped, so TabTUI follows TabAssignment with 13. getId depends on the
    	 * annotation alone, not on declaration order or ordinal, so the gap has no effect.
    	 */
    	@CMText(id = 13) TabTUI,
    	@CMText(id = 14) CatalogName,
    	@CMText(id = 15) ImportKey,
    	@CMText(id = 16) Season,
    	@CMText(id = 17) Status,
    	@CMText(id = 18) Variants,
    	@CMText(id = 19) StdVariant,
    	@CMText(id = 20) DefTemplate,
    	@CMText(id = 21) CatComponentType,
    	@CMText(id = 22) StatusPreplanning,
    	@CMText(id = 23) StatusInWork,
    	@CMText(id = 24) StatusDone,
    	@CMText(id = 25) StatusClosed,
    	@CMText(id = 26) CatNameErr,
    	@CMText(id = 27) ImportKeyErrLen,
    	@CMText(id = 28) CopyComponents,
    	@CMText(id = 29) DontCopyMasterpageComponents,
    	@CMText(id = 30) CopyDocuments,
    	@CMText(id = 31) CopyArticles,
    	@CMText(id = 32) CopyOnlyDocStuff,
		@CMText(id = 33) ClearElementFields,
		@CMText(id = 34) ClearDocumentFields,
		@CMText(id = 35) ClearPageFields,
    	@CMText(id = 36) CreateAddVariants,
    	@CMText(id = 37) VariantSep,
    	@CMText(id = 38) WorkingPlan,
    	@CMText(id = 39) ResetStatus,
    	@CMText(id = 40) Keep,
    	@CMText(id = 41) MainWorkingPlan,
    	@CMText(id = 42) UserField,
    	@CMText(id = 43) AvailableCatalogs,
    	@CMText(id = 44) AssignedCatalogs,
    	/**
    	 * Id 45 is likewise unused, and SetCatName keeps 46. A new constant may take a free number
    	 * such as 12, 45 or one above 113, as long as no other constant here uses it.
    	 */
    	@CMText(id = 46) SetCatName,
    	@CMText(id = 47) TuiYear,
    	@CMText(id = 48) TuiSeasonKind,
    	@CMText(id = 49) TuiCatalogType,
        @CMText(id = 50) TuiConnectedWith,
        @CMText(id = 51) TuiDelPriceGraphics,
        @CMText(id = 52) TuiColorCatalog,
        @CMText(id = 53) TuiPriceCatalog,
        @CMText(id = 54) TuiSpecifyYear,
		@CMText(id = 55) AvailableCatalogVariants,
		@CMText(id = 56) AvailableCatalogVariantsHint,
        @CMText(id = 57) ElementField,
        @CMText(id = 58) DocumentField,
        @CMText(id = 59) PageField,
        @CMText(id = 60) SelectFields,
        @CMText(id = 61) Fields,
        @CMText(id = 62) TaskName,
        @CMText(id = 63) ErrImportKeyNotUnique,
        @CMText(id = 64) Copy_postfix,
    	@CMText(id = 65) Ask_deljobs,
    	@CMText(id = 66) DefaultFolioBez,
    	@CMText(id = 67) InconsistentDataWarning,
    	@CMText(id = 68) Printformat,
    	@CMText(id = 69) Halbformat,
    	@CMText(id = 70) Vollformat,
    	@CMText(id = 71) CatalogValidDate,
    	@CMText(id = 72) Choose_stdVariant_Title,
    	@CMText(id = 73) Choose_stdVariant_Message,
    	@CMText(id = 74) Target_Media_Internet,
    	@CMText(id = 75) Target_Media_Print,
    	@CMText(id = 76) Target_Media_Internet_Print,
    	@CMText(id = 77) TabAssignmentWorkgroup,
    	@CMText(id = 78) AvailableWorkgroups,
    	@CMText(id = 79) AssignedWorkgroups,
    	@CMText(id = 80) LabelSeparatorForUserfieldsCatVar,

    	@CMText(id = 81) ProjectDescription,
        @CMText(id = 82) WebShopPanel,
        @CMText(id = 83) WebShopURL,
        @CMText(id = 84) WebShopUser,
        @CMText(id = 85) WebShopPassword,
	 
		@CMText(id = 86) CatalogValidTo,
		 
		@CMText(id = 87) NotValidSelectionForKvt,
		@CMText(id = 88) TreeName_SelectionForKvt,
		@CMText(id = 89) AllVariantTypesOfVariantsGroups,
		@CMText(id = 90) DefaultVariantTypeOfVariantGroup,
		@CMText(id = 91) Target_Project,
		@CMText(id = 92) PresaveMessage_ForCopyCatalog,
		@CMText(id = 93) Open_project_action,
		
		@CMText(id = 94) StatusArchived,
		@CMText(id = 95) NoVariantTypesFound,
		@CMText(id = 96) ArchivedProjectMsg,
		@CMText(id = 97) NotPossibleToArchiveProject,
		
		@CMText(id = 98) ShowPDFforArchivedProjectTooltip,
		@CMText(id = 99) ExportJobForArchivedProjectTooltip,
		
		@CMText(id = 100) ArchiveProject_ValidTo_NotSet_Msg,
		
		@CMText(id = 101) Locked,
		@CMText(id = 102) ImportLock,
		@CMText(id = 103) LockableByWorflow,
		@CMText(id = 104) ExportToMainframe,
		@CMText(id = 105) PriceExport,
		@CMText(id = 106) EventSetup,
		@CMText(id = 107) PriceImport,
		@CMText(id = 108) Exporting,
		@CMText(id = 109) ExportingData,
		@CMText(id = 110) ImportSucceed,
		@CMText(id = 111) AD24,
		@CMText(id = 112) StockStatusReport,
		@CMText(id = 113) ArchiveProjectPDFExistWarning
    ;	
    
	/**
	 * Java runs this block after every constant above is constructed, so init sees the complete
	 * enum. It runs once, when the class is initialized.
	 */
	static
	{
		CMResourceMgr.getInstance().init(CatalogsResId.class);
	} // static

	public int getId()
	{
		// id starts at 0 so that a failed reflection lookup still returns a value after the
		// exception is logged, namely the bare prefix 0x200000.
		int id = 0;
		try
		{
			// getField finds the public static field Java creates for each constant under its
			// exact name, and getAnnotation reads its @CMText. A constant without that annotation
			// would leave ta null.
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		}
		catch (NoSuchFieldException | SecurityException e)
		{
			Logger.APPLICATION.log(e);
		}

		// TabTUI (id 13) gives 0x20000D, and ArchiveProjectPDFExistWarning (id 113, hex 0x71)
		// gives 0x200071. All ids here are far below 0xFFFF, so the mask removes nothing.
		return 0x200000 | (id & 0xFFFF);
	}
}
