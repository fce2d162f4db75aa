/*
 * Holds each text of the FolioRes resource as an enum constant tagged with a @CMText number. Class
 * initialisation runs the static block, which hands the enum class to the shared CMResourceMgr.
 * getId reads a constant's own annotation by reflection, keeps its low 16 bits and ORs in a block
 * prefix, which is the @CMResource id 125 shifted left by 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 125 is 0x7D, the same number getId writes into bits 16 and up, but nothing in the code ties the
 * two values together.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/FolioRes.xml", id = 125)
public enum FolioResId implements BlockTextId {

		@CMText(id = 1)
		ManageFolioVerions_Title,
		
		@CMText(id = 2)
		ManageFolioVerions_Message,
		
		@CMText(id = 3)
		FolioVersionsHeadline,
		
		@CMText(id = 4)
		CatalogVariantenHeadline,
		
		@CMText(id = 5)
		ManageFolioVerions_BtnCreate_text,
		
		@CMText(id = 6)
		ManageFolioVerions_BtnCreate_tooltip,
		
		/**
		 * Text numbers need not be consecutive: 7, 10, 13, 16, 19 and 22 to 24 are unused, and so
		 * are 43 to 46 further down.
		 */
		@CMText(id = 8)
		ManageFolioVerions_BtnAutomat_text,
		
		@CMText(id = 9)
		ManageFolioVerions_BtnAutomat_tooltip,
		
		@CMText(id = 11)
		ManageFolioVerions_BtnRename_text,
		
		@CMText(id = 12)
		ManageFolioVerions_BtnRename_tooltip,
		
		@CMText(id = 14)
		ManageFolioVerions_BtnEdit_text,
		
		@CMText(id = 15)
		ManageFolioVerions_BtnEdit_tooltip,
		
		@CMText(id = 17)
		ManageFolioVerions_BtnSplit_text,
		
		@CMText(id = 18)
		ManageFolioVerions_BtnSplit_tooltip,
		
		@CMText(id = 20)
		ManageFolioVerions_BtnDelete_text,
		
		@CMText(id = 21)
		ManageFolioVerions_BtnDelete_tooltip,
		
		@CMText(id = 25)
		ManageFolioVerions_globalOption,
		
		@CMText(id = 26)
		ManageFolioVerions_mainShipment,
		
		@CMText(id = 27)
		ManageFolioVerions_testShipment,
		
		@CMText(id = 28)
		ManageFolioVerions_Changed_Prefix,
		
		@CMText(id = 29)
		AutoCreateFolio_Title,
		
		@CMText(id = 30)
		AutoCreateFolio_Message,
		
		@CMText(id = 31)
		AutoCreateFolio_SelectedVariants,
		
		@CMText(id = 32)
		AutoCreateFolio_AllVariants,
		
		@CMText(id = 33)
		AutoCreateFolio_OverwriteAssignments,
		
		@CMText(id = 34)
		AutoCreateFolio_DeleteEmptyFolios,
		
		@CMText(id = 35)
		AutoCreateFolio_FolioNamePrefix,
		
		@CMText(id = 36)
		AutoCreateFolio_FolioNameAuxiliaryPrefix,
		
		@CMText(id = 37)
		CreateFolio_TemporaryName,
		
		@CMText(id = 38)
		EditFolio_Title,
		
		@CMText(id = 39)
		EditFolio_Message,
		
		@CMText(id = 40)
		EditFolio_nameField,
		
		@CMText(id = 41)
		EditFolio_uniqueName,
		
		@CMText(id = 42)
		EditFolio_AssignedVariants,
		
		@CMText(id = 47)
		EditFolio_alreadyExistsMainShipment,

		@CMText(id = 48)
		EditFolio_alreadyExistsTestShipment,

		@CMText(id = 49)
		SplitFolio_SplitGlobalNotImplemented,
		
		@CMText(id = 50)
		SplitFolio_Title,
		
		@CMText(id = 51)
		SplitFolio_Message,
		
		@CMText(id = 52)
		DeleteFolio_DelConfirm,
		
		@CMText(id = 53)
		DeleteFolio_DelNotPossible,
		
		@CMText(id = 54)
		AbbreviationPostfix,
		
		@CMText(id = 55)
		ListSeperator,
		
		@CMText(id = 56)
		ListPatternPageRange,
		
		@CMText(id = 57)
		ListPatternKavPav,
		
		@CMText(id = 58)
		ManageFolioVerions_Overwrite_kavpav_Warning_Main,
		
		@CMText(id = 59)
		ManageFolioVerions_Overwrite_kavpav_Denial_Main,
		
		@CMText(id = 60)
		ManageFolioVerions_KL_conform_Main,
	
		@CMText(id = 61)
		ManageFolioVerions_KL_completeness_Main,
		
		@CMText(id = 62)
		ManageFolioVerions_KL_leftRight_Main,
		
		@CMText(id = 63)
		AutoCreateFolio_SelectedChannels,
		
		@CMText(id = 64)
		AutoCreateFolio_AllChannels;

		static {

			// Runs once, at class initialisation, after every constant above has been created.
			final CMResourceMgr resourceMgr = CMResourceMgr.getInstance();
			resourceMgr.init(FolioResId.class);
		}

		@Override
	public int getId() {

		// retrieve the annotation of the enum
		int id = 0;
		try {
			// getField finds the constant because each enum constant is a public static field
			// under its own name; this reflective lookup is repeated on every call.
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			// A failed lookup is only logged, so id stays 0 and the method returns the bare prefix
			// 0x7D0000.
			Logger.APPLICATION.log(e);
		}

		// modify original id by adding corresponding prefix
		final int lighPart = 0xFFFF;
		// Only the low 16 bits of the text number survive, so a number above 0xFFFF would wrap
		// onto a smaller one. Example: EditFolio_Title has 38 (0x26), which gives 0x7D0026, or
		// 8192038.
		return 0x7D0000 | (id & lighPart);
	}
	}
