/*
 * Lists preference key and value texts of block 143 as constants with @CMText ids 1 to 28. getId
 * packs the block number above each constant's text id. The static block hands the enum class to
 * CMResourceMgr after the constants are built, and getId resolves ids lazily through reflection.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/KeysRes.xml", id = 143)
public enum KeysResId implements BlockTextId {

	/**
	 * The constant names keep their underscores and mixed case exactly. getId looks fields up with
	 * name(), so a renamed constant still resolves, and the annotation alone fixes its id.
	 */
	@CMText(id=1) CheckOutKey_askCheckOutOther,
	@CMText(id=2) CheckOutKey_CheckoutDir,
	@CMText(id=3) CheckOutKey_CheckoutWhat,
	@CMText(id=4) CheckOutKey_OpenFileDir,
	@CMText(id=5) MediaPrefsKey_listThHeight,
	@CMText(id=6) MediaPrefsKey_listThWidth,
	@CMText(id=7) MediaPrefsKey_thHeight,
	@CMText(id=8) MediaPrefsKey_thWidth,
	@CMText(id=9) LayoutEditorPrefs_HIDE_ALLVARIANTS_OPTION_WARNING,
	@CMText(id=10) LayoutEditorPrefs_CONFIRM_MANUAL_SAVE,
	@CMText(id=11) LayoutEditorPrefs_USE_IMAGE_PREVIEWS,
	@CMText(id=12) LayoutEditorPrefs_ASSIGN_ELEMENT_LAYOUT,
	@CMText(id=13) LayoutEditorPrefs_WARN_CMP_OFF_SPREAD,
	@CMText(id=14) LayoutEditorPrefs_TREAT_ARTICLES_AS_ELEMENTS,
	@CMText(id=15) LayoutEditorPrefs_SAVE_ELEMENT_LAYOUT,
	@CMText(id=16) LayoutEditorPrefs_SAVE_RASTER_FIELD,
	@CMText(id=17) LayoutEditorPrefs_SAVE_PLACE_ELEMENT,
	@CMText(id=18) LayoutEditorPrefs_SAVE_PLACE_COMPONENT,
	@CMText(id=19) LayoutEditorPrefs_SHOW_COMPLETED_CORRECTIONS,
	@CMText(id=20) MediaPrefsKey_measurementUnit,
	@CMText(id=21) MediaPrefsVal_measurementUnit_Inch,
	@CMText(id=22) MediaPrefsVal_measurementUnit_Millimeter,
	@CMText(id=23) MediaPrefsVal_measurementUnit_Point,
	@CMText(id=24) MediaPrefsVal_measurementUnit_Inch_Short,
	@CMText(id=25) MediaPrefsVal_measurementUnit_Millimeter_Short,
	@CMText(id=26) MediaPrefsVal_measurementUnit_Point_Short,
	@CMText(id=27) LayoutEditorPrefs_WARN_ABOUT_ASYNC_DATA,
	@CMText(id=28) MediaPrefsKey_importConfiguration,
	;
	
	static {
		// Runs once per class load, after the 28 constants already exist.
		CMResourceMgr.getInstance().init(KeysResId.class);
	}


	@Override
	public int getId() {
		int lo = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// Only NoSuchFieldException and SecurityException are caught. Here lo remains 0, so
			// the caller receives 9371648, the bare block part.
			Logger.APPLICATION.log(e);
		}
		// For MediaPrefsKey_importConfiguration (id 28): 143 << 16 = 9371648, OR 28 = 9371676.
		return ((143 & 0xFF) << 16) | (lo & 0xFFFF);
	}

	
}
