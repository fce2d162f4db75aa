/*
 * Lists the HotFolderEditRes texts as enum constants numbered 1 to 36 without gaps. When the enum
 * is first used, the static block registers the class with the shared CMResourceMgr. getId later
 * turns a constant's annotated number into a key under block 126 (0x7E) by reflecting on the
 * constant's own field.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/HotFolderEditRes.xml", id = 126)
public enum HotFolderEditResId implements BlockTextId {

	/**
	 * Each constant's key comes from this annotation alone, so reordering constants leaves their
	 * keys unchanged, while changing a number changes the key.
	 */
	@CMText(id = 1)
	HotfolderControlDataController_updateStateNoChange,

	@CMText(id = 2)
	HotfolderControlDataController_MediaType,

	@CMText(id = 3)
	HotfolderControlDataController_MediaStatus,

	@CMText(id = 4)
	HotfolderControlDataController_HotfolderLocation,

	@CMText(id = 5)
	HotfolderControlDataController_ScanSubfolders,

	@CMText(id = 6)
	HotfolderControlDataController_MissingPathMsg,

	@CMText(id = 7)
	HotfolderControlDataController_CopyToBadFolder,

	@CMText(id = 8)
	HotfolderControlDataController_UpdateByFilename,

	@CMText(id = 9)
	HotfolderControlDataController_LayoutFlag,

	@CMText(id = 10)
	HotfolderControlDataController_PlaceholderFlag,

	@CMText(id = 11)
	HotfolderControlDataController_ColorCorrectedFlag,

	@CMText(id = 12)
	HotfolderControlDataController_PrintComponentFlag,

	@CMText(id = 13)
	HotfolderControlDataController_InternetComponentFlag,
	
	@CMText(id = 14)
	HotfolderControlDataController_TemplateFlag,
	
	@CMText(id = 15)
	HotfolderControlDataController_Category,

	@CMText(id = 16)
	HotfolderControlDataController_Global,

	@CMText(id = 17)
	HotfolderControlDataController_Local,

	@CMText(id = 18)
	HotfolderImportTabPropertyDataController_mediaStateRequired,
	
	@CMText(id = 19)
	HotfolderPanel_MainPanel_CommonTabLabel,

	@CMText(id = 20)
	HotfolderPropertyDataController_visibleForAll,

	@CMText(id = 21)
	MainPanel_ImportTabLabel,

	@CMText(id = 22)
	MainPanel_UpdateTabLabel,

	@CMText(id = 23)
	MainPanel_CreateComponentLabel,

	@CMText(id = 24)
	HotfolderControlDataController_MediaWorkplan,

	@CMText(id = 25)
	HotfolderControlDataController_onlyInCatalog,

	@CMText(id = 26)
	HotfolderControlDataController_componentStatus,

	@CMText(id = 27)
	MainPanel_HierarchyTabLabel,

	@CMText(id = 28)
	HotfolderControlDataController_UpdateOnlyInSelectedMediatype,

	@CMText(id = 29)
	HotfolderControlDataController_clusterFromFilename,

	@CMText(id = 30)
	HotfolderControlDataController_LogicallyDeleted,

	@CMText(id = 31)
	HotfolderControlDataController_DoNotUse,

	@CMText(id = 32)
	HotfolderControlDataController_HotfolderName,

	@CMText(id = 33)
	DeleteHotfolderConfigurationSet,

	@CMText(id = 34)
	DeleteHotfolderConfigurationSetQuestion,

	@CMText(id = 35)
	DeleteHotfolderConfiguration,

	/**
	 * Numbering is contiguous here, so the next free text number is 37.
	 */
	@CMText(id = 36)
	DeleteHotfolderConfigurationQuestion;

	static {

		// Runs once when the class initialises, after all 36 constants exist.
		final CMResourceMgr resourceMgr = CMResourceMgr.getInstance();
		resourceMgr.init(HotFolderEditResId.class);
	}

	@Override
	public int getId() {

		// retrieve the annotation of the enum
		int id = 0;
		try {
			// getField succeeds because every enum constant is a public static field named after
			// it.
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();

		}
		catch (NoSuchFieldException | SecurityException e) {
			// This covers a missing field or a refused reflective access. In either case id stays
			// 0, and the result is 0x7E0000, a key no constant here declares because numbering
			// starts at 1.
			Logger.APPLICATION.log(e);
		}

		// modify original id by adding corresponding prefix
		final int lighPart = 0xFFFF;
		// Example: DeleteHotfolderConfigurationQuestion has 36 (0x24), which gives 0x7E0024, or
		// 8257572.
		return 0x7E0000 | (id & lighPart);
	}

}
