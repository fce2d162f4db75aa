/*
 * Maps ModuleViewIcon constants to relative image paths under ./icons/. The map is filled once by
 * a static block when the class loads and is read only by getIcon. Any constant the block never
 * puts resolves to an empty string instead of null, so callers test for emptiness and not for
 * null. Paths mix PNG and SVG files across several folders.
 */
package com.drasalor.paladino.ui.common;

import com.drasalor.lago.views.common.ModuleViewIcon;

import java.util.EnumMap;

public class PaladinoIconResolver {
	/**
	 * EnumMap keyed by the enum's ordinal; it is private, and only the static initializer writes
	 * to it, so after class loading its content stays fixed. Adding a new ModuleViewIcon constant
	 * needs a put here, otherwise getIcon returns "" for it.
	 */
	private static EnumMap<ModuleViewIcon,String> iconMappings = new EnumMap<>(ModuleViewIcon.class);
	static {
		// Tree navigation entries, mostly SVG files in ./icons/svg/tree/; MAIN_ICON is the one
		// PNG.
		iconMappings.put(ModuleViewIcon.MAIN_ICON, "./icons/moduleDescriptor.png");
		iconMappings.put(ModuleViewIcon.TREE_PERMISSIONS_WORKFLOW, "./icons/svg/tree/Authorization-Workflow.svg");
		iconMappings.put(ModuleViewIcon.TREE_PRODUCT_PROJECT, "./icons/svg/tree/Product-Projects.svg");
		iconMappings.put(ModuleViewIcon.TREE_EXPORT, "./icons/svg/tree/Automat.svg");
		iconMappings.put(ModuleViewIcon.TREE_REPORTING_ANALYSIS, "./icons/svg/tree/Reporting-Analysis.svg");
		iconMappings.put(ModuleViewIcon.TREE_DATABASE, "./icons/svg/tree/Database.svg");
		iconMappings.put(ModuleViewIcon.TREE_LFS, "./icons/svg/tree/Lago-FS.svg");
		iconMappings.put(ModuleViewIcon.TREE_AUTOMAT_JOBS, "./icons/svg/tree/Automat-Jobs.svg");
		iconMappings.put(ModuleViewIcon.TREE_USERS, "./icons/svg/tree/User.svg");
		iconMappings.put(ModuleViewIcon.TREE_MEMORY, "./icons/svg/tree/Memory.svg");
		iconMappings.put(ModuleViewIcon.TREE_ASSETS, "./icons/svg/tree/Assets.svg");
		iconMappings.put(ModuleViewIcon.TREE_KEYWORDS, "./icons/svg/tree/Keywords-AI.svg");
		iconMappings.put(ModuleViewIcon.TREE_ASSET_PROCESSOR, "./icons/svg/tree/Asset-Processor.svg");
		iconMappings.put(ModuleViewIcon.TREE_TASK_CHAIN, "./icons/svg/tree/Jobline.svg");
		iconMappings.put(ModuleViewIcon.TREE_TRANSFER, "./icons/svg/tree/Transfer-Jobs.svg");
		iconMappings.put(ModuleViewIcon.TREE_LOGGING, "./icons/svg/tree/Logging.svg");

		
		// Filter toolbar icons: one PNG for the cluster filter and one SVG for search.
		iconMappings.put(ModuleViewIcon.FILTER_CLUSTER, "./icons/32/cluster.png");
		iconMappings.put(ModuleViewIcon.FILTER_SEARCH, "./icons/svg/toolbar/Filter.svg");
		
		// Dialog icons for the four message kinds, all PNGs in the ./icons/70 folder.
		iconMappings.put(ModuleViewIcon.QUESTION, "./icons/70/dialog_question.png");
		iconMappings.put(ModuleViewIcon.INFO, "./icons/70/dialog_info.png");
		iconMappings.put(ModuleViewIcon.WARNING, "./icons/70/dialog_warning.png");
		iconMappings.put(ModuleViewIcon.ERROR, "./icons/70/dialog_error.png");

		// Project, search, campaign and job entries of the navigation tree.
		iconMappings.put(ModuleViewIcon.ALL_PROJECTS, "./icons/svg/tree/Projects.svg");
		iconMappings.put(ModuleViewIcon.LAST_OPENED, "./icons/svg/tree/Recent-opened-Projects.svg");
		iconMappings.put(ModuleViewIcon.SEARCH, "./icons/svg/tree/Search.svg");
		iconMappings.put(ModuleViewIcon.CAMPAIGNS, "./icons/svg/tree/Campaign.svg");
		iconMappings.put(ModuleViewIcon.TASKS, "./icons/svg/tree/Jobs.svg"); 

		// Document entries; CORRECTION_CHECKED points to a PNG while the other two use SVGs.
		iconMappings.put(ModuleViewIcon.DOCUMENTS, "./icons/svg/tree/Documents.svg");
		iconMappings.put(ModuleViewIcon.CORRECTION_CHECKED, "./icons/16/proof/corrections/corr_checked.png");
		iconMappings.put(ModuleViewIcon.CERTIFIED_DOCUMENT, "./icons/svg/proof/certification.svg");
		
		// Download and import entries; TREE_DOWNLOAD sits directly in ./icons/svg rather than in
		// the tree subfolder.
		iconMappings.put(ModuleViewIcon.TREE_DOWNLOAD, "./icons/svg/download_tree.svg");
		iconMappings.put(ModuleViewIcon.TREE_DOWNLOAD_ORDERS, "./icons/svg/tree/LAGO-Assets-Collections-23px.svg");
		iconMappings.put(ModuleViewIcon.TREE_ORDER_LIST, "./icons/svg/tree/LAGO-Download-Order-23px.svg");
		iconMappings.put(ModuleViewIcon.TREE_IMPORT_JOBS, "./icons/svg/tree/LAGO-Asset-Import-23px.svg");
		
		// Small layout icons whose files are named 16x16, except EMPTY_VARIANTS_16, which points
		// into the ./icons/32 folder.
		iconMappings.put(ModuleViewIcon.EYE_16,"./icons/16/layout2/eye_16x16.png");
		iconMappings.put(ModuleViewIcon.PENCIL_16,"./icons/16/layout2/pencil_16x16.png");
		iconMappings.put(ModuleViewIcon.PENCIL_WITH_STRIKE_16,"./icons/16/layout2/pencil_with_strike_16x16.png");
		iconMappings.put(ModuleViewIcon.MULTIPLE_VARIANTS_16,"./icons/16/layout2/multiple_variants.png");
		iconMappings.put(ModuleViewIcon.EMPTY_VARIANTS_16,"./icons/32/ElementsAreaVisibility.png");

		iconMappings.put(ModuleViewIcon.FOLDER_16,"./icons/16/proof/Folder.png");

		// Eye and edit states come in sets of three: on, off, and partly on.
		iconMappings.put(ModuleViewIcon.EYE_ON,"./icons/16/layout2/Eye_on.svg");
		iconMappings.put(ModuleViewIcon.EYE_OFF,"./icons/16/layout2/Eye_off.svg");
		iconMappings.put(ModuleViewIcon.EYE_PARTLY_ON,"./icons/16/layout2/Eye_status_on.svg");
		iconMappings.put(ModuleViewIcon.EDIT_ON,"./icons/16/layout2/Edit_on.svg");
		iconMappings.put(ModuleViewIcon.EDIT_OFF,"./icons/16/layout2/Edit_off.svg");
		iconMappings.put(ModuleViewIcon.EDIT_PARTLY_ON,"./icons/16/layout2/Edit_status_on.svg");
		
		// These file names contain spaces, and getIcon returns them as written, unencoded.
		iconMappings.put(ModuleViewIcon.VARIANT_DISBAND_ON,"./icons/16/layout2/Disband variant-variant group-16_ON.png");
		iconMappings.put(ModuleViewIcon.VARIANT_DISBAND_OFF,"./icons/16/layout2/Disband variant-variant group-16_OFF.png");
		
		// Mode switch icons; PLANING_MODE is a PNG and the other two are SVGs.
		iconMappings.put(ModuleViewIcon.PLANING_MODE,"./icons/16/layout2/hierarchy_view-16_ON.png");
		iconMappings.put(ModuleViewIcon.VARIANT_MODE,"./icons/16/layout2/variant-group.svg");
		iconMappings.put(ModuleViewIcon.STORE_MODE,"./icons/16/layout2/Stores.svg");

		// Configuration and catalog entries; TREE_SHOPS lives directly under ./icons/svg.
		iconMappings.put(ModuleViewIcon.TREE_SYSTEM_CONFIGURATION,"./icons/svg/tree/System-configuration.svg");
		iconMappings.put(ModuleViewIcon.TREE_IMPORT_EXPORT,"./icons/svg/tree/Import-Export_Settings.svg");
		iconMappings.put(ModuleViewIcon.TREE_ARTICLE,"./icons/svg/tree/LAGO-Article-23px.svg");
		iconMappings.put(ModuleViewIcon.TREE_ELEMENT,"./icons/svg/tree/LAGO-Element-23px.svg");
		iconMappings.put(ModuleViewIcon.TREE_VARIANTS,"./icons/svg/tree/LAGO-Variants-23px.svg");
		iconMappings.put(ModuleViewIcon.TREE_SHOPS,"./icons/svg/Shops.svg");

		iconMappings.put(ModuleViewIcon.DELETE,"./icons/24/Delete.png");
		
	}

	private PaladinoIconResolver() {
	}

	/**
	 * Checks containsKey before get. EnumMap.containsKey returns false for null, so a null icon
	 * also yields "".
	 */
	public static String getIcon(ModuleViewIcon icon) {
		if(iconMappings.containsKey(icon)) {
			return iconMappings.get(icon);
		}
		return "";
	}
}
