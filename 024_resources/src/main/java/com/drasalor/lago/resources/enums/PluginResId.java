/*
 * Lists the text keys of resource block 184, mostly action, menu and message labels, and packs
 * each one into an int in getId. The @CMText numbers skip 6, 7, 47, 48 and 50, so a constant's
 * text number cannot be derived from its ordinal. For that reason getId reads the annotation
 * instead of using ordinal().
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/PluginRes.xml", id=184)
public enum PluginResId implements BlockTextId {
	
	@CMText(id=1)
	Lago,

	@CMText(id=2)
	LagoActionBarAdvisor_AboutAction,

	@CMText(id=3)
	LagoActionBarAdvisor_CopyAction,

	@CMText(id=4)
	LagoActionBarAdvisor_CutAction,

	@CMText(id=5)
	LagoActionBarAdvisor_DeleteAction,

	/**
	 * First gap: this is the sixth constant (ordinal 5), but its text number is 8, so its key is
	 * 0xB80008.
	 */
	@CMText(id=8)
	LagoActionBarAdvisor_HelpContentsAction,

	@CMText(id=9)
	LagoActionBarAdvisor_OpenInNewWindowAction,

	@CMText(id=10)
	LagoActionBarAdvisor_PasteAction,

	@CMText(id=11)
	LagoActionBarAdvisor_PreferencesAction,

	@CMText(id=12)
	LagoActionBarAdvisor_PrintAction,

	@CMText(id=13)
	LagoActionBarAdvisor_QuitAction,

	@CMText(id=14)
	LagoActionBarAdvisor_SelectAllAction,

	@CMText(id=15)
	LagoPlugin_yes,

	@CMText(id=16)
	LagoPlugin_no,

	@CMText(id=17)
	LagoPlugin_username,

	@CMText(id=18)
	LagoPlugin_password,

	@CMText(id=19)
	LagoPlugin_unexpectederror,

	@CMText(id=20)
	LagoActionBarAdvisor_menu_item_file,

	@CMText(id=21)
	LagoActionBarAdvisor_menu_item_edit,

	@CMText(id=22)
	LagoActionBarAdvisor_menu_item_view,

	@CMText(id=23)
	LagoActionBarAdvisor_menu_item_window,

	@CMText(id=24)
	LagoActionBarAdvisor_menu_item_help,

	@CMText(id=25)
	LagoActionBarAdvisor_menu_item_open_perspective,

	@CMText(id=26)
	LagoActionBarAdvisor_menu_item_show_view,

	@CMText(id=27)
	LagoActionBarAdvisor_label_user,

	@CMText(id=28)
	Lago_catalog,

	@CMText(id=29)
	Lago_catalogtype,

	@CMText(id=30)
	Lago_variant,

	@CMText(id=31)
	Lago_article,

	@CMText(id=32)
	Lago_element,

	@CMText(id=33)
	Lago_component,

	@CMText(id=34)
	Lago_document,

	@CMText(id=35)
	ChangeToPerspectiveMenu_noperspectives,

	@CMText(id=36)
	CreateCmp_Warningmessage,

	@CMText(id=37)
	CreateCmp_Warningmessage_Picture,

	@CMText(id=38)
	CreateCmp_Warningmessage_LogoVariants,

	@CMText(id=39)
	CreateCmp_Warningmessage_Element,

	@CMText(id=40)
	CreateCmp_Warningmessage_Logos,

	@CMText(id=41)
	CreateCmp_Warningmessage_LogoKyps,

	@CMText(id=42)
	EditCatchwordAction_ErrorCannotResetExisting,

	@CMText(id=43)
	CreateEleArtRule,

	@CMText(id=44)
	NoRule,

	@CMText(id=45)
	CreateEleArtRuleTitle,

	@CMText(id=46)
	CreateCmp_Warning_SelectionContains,

	/**
	 * Text numbers 47 and 48 are unused here, and 50 is skipped before the next constant.
	 */
	@CMText(id=49)
	Cmp_Error_ElementsInMultiClusters,

	@CMText(id=51)
	CreateCmp_Warning_SelectionLgos,

	@CMText(id=52)
	CreateCmp_Error_KypDifferentCluster,

	@CMText(id=53)
	CreateCmp_Warning_NoLogoVariantsSingleSelection,

	@CMText(id=54)
	CreateCmp_Warning_NoLogoVariantsMultiSelection,

	@CMText(id=55)
	LagoActionBarAdvisor_LogoutAction,

	@CMText(id=56)
	CreateCmp_Error_BldDifferentCluster;

	static {
		// Class initialization builds all constants before this block runs, so the manager
		// receives the enum with every constant already in place.
		CMResourceMgr.getInstance().init(PluginResId.class);
	}

	public int getId() {
		int lo = 0;
		try {
			// The field lookup and annotation read are repeated on each call; the enum caches
			// nothing.
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// On NoSuchFieldException or SecurityException the error is logged and lo stays 0,
			// which gives key 0xB80000.
			Logger.APPLICATION.log(e);
		}
		// CreateCmp_Error_BldDifferentCluster, text number 56 (0x38), gives (184<<16)|56 =
		// 12058680.
		return (0xb8<<16) | (lo&0xffff);
	}

}
