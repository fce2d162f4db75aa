/*
 * Lists the texts of resource block 46 as enum constants, each bound to a text number through
 * @CMText. Loading the enum registers it with CMResourceMgr, and getId packs the block number and
 * a constant's text number into one int key.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Implementation of Component Creation Dialog Resources.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/CmpCreationDlgRes.xml", id = 46)
public enum CmpCreationDlgResId implements BlockTextId {

	/**
	 * Keys come from these text numbers, not from declaration order, so constants can be reordered
	 * or renamed without changing their keys.
	 */
	@CMText(id = 1)
	CatalogType,
	
	@CMText(id = 2)
	PictureComponents,

	@CMText(id = 3)
	TextComponents,
	
	@CMText(id = 4)
	LogoComponents,
	
	@CMText(id = 5)
	Error_LoadRuleModel,
	
	@CMText(id = 6)
	Error_Severe,

	@CMText(id = 7)
	MediaTypeEditor_1,

	@CMText(id = 8)
	LogoVariantRule_Text,
	
	@CMText(id = 9)
	CategoryEditor_NoCategory,
	
	@CMText(id = 10)
	CategoryFieldName,

	@CMText(id = 11)
	ImageFormat,

	@CMText(id = 12)
	ImageHasClippingPath,
	
	@CMText(id = 13)
	ImageHeight,
	
	@CMText(id = 14)
	ImageIsColorCorrected,
	
	@CMText(id = 15)
	ImageType,
	
	@CMText(id = 16)
	ImageWidth,
	
	@CMText(id = 17)
	ImgeColorDepth,
	
	@CMText(id = 18)
	NumberOfComponents,
	
	@CMText(id = 19)
	TargetMediaFieldName,
	
	@CMText(id = 20)
	Error_NotANumber,
	
	@CMText(id = 21)
	AssetUserfield;


	/**
	 * Initializing class - registers itself in resource manager.
	 */
	static {
		CMResourceMgr.getInstance().init(CmpCreationDlgResId.class);
	}
	
	/**
	 * Returns composed resource ID - i.e. resource block ID in upper 16 bits
	 * and CMText ID in lower 16 bits
	 */
	@Override
	public int getId() {
		// Stays 0 when reflection fails, so the result then carries only the block number, 46 <<
		// 16 = 3014656.
		int lo = 0;
		
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		
		// The literal 46 must match the id in @CMResource, because getId does not read that
		// annotation; ImageWidth, text 16, gives 3014656 | 16 = 3014672.
		return (46 << 16) | (lo & 0xFFFF);
	}
}
