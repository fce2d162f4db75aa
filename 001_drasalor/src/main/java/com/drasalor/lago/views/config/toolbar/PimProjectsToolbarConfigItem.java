/*
 * Lists the projects toolbar entries as enum constants and builds a two-level tree from them
 * through each constant's parent. Most entries hang directly under
 * ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR. Two are GROUP items, and further ACTION
 * constants name one of those two as their parent. Create, copy, save, reset, delete and refresh,
 * plus the three search-folder entries, reuse ids and default tooltips from
 * StandardModuleViewAction and StandardModuleViewSearchAction. The remaining entries carry literal
 * ids. Readers walk the tree through getParent and getType.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSearchAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CatalogListViewResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.ProjectsListResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum PimProjectsToolbarConfigItem implements IConfigurableUiItem {

	/**
	 * The literal id "openProjectButton" is paired with a catalog list text key. Lookups by id
	 * need that exact string.
	 */
	ACTION_PIM_OPEN_PROJECT(ConfigurableUiItemType.ACTION, "openProjectButton",
			CatalogListViewResId.OpenCatalogActionTooltip, ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR),

	/**
	 * The three search-folder entries take their id and tooltip from
	 * StandardModuleViewSearchAction, not StandardModuleViewAction.
	 */
	ACTION_PIM_NEW_SEARCHFOLDER(ConfigurableUiItemType.ACTION,
			StandardModuleViewSearchAction.NEW.id, StandardModuleViewSearchAction.NEW.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR),

	ACTION_PIM_OPEN_SEARCHFOLDER(ConfigurableUiItemType.ACTION,
			StandardModuleViewSearchAction.OPEN.id, StandardModuleViewSearchAction.OPEN.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR),

	ACTION_PIM_DELETE_SEARCHFOLDER(ConfigurableUiItemType.ACTION,
			StandardModuleViewSearchAction.DELETE.id, StandardModuleViewSearchAction.DELETE.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR),

	ACTION_PIM_PROJECTS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			StandardModuleViewAction.NEW.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR),

	ACTION_PIM_PROJECTS_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id,
			StandardModuleViewAction.COPY.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR),

	ACTION_PIM_PROJECTS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			StandardModuleViewAction.SAVE.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR),

	ACTION_PIM_PROJECTS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			StandardModuleViewAction.RESET.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR),

	ACTION_PIM_PROJECTS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			StandardModuleViewAction.DELETE.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR),

	ACTION_PIM_PROJECTS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			StandardModuleViewAction.REFRESH.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR),

	/**
	 * Its id is the literal "archiveButton", and it sits directly under the subgroup rather than
	 * in a group.
	 */
	ACTION_PIM_ARCHIVE(ConfigurableUiItemType.ACTION, "archiveButton", CatalogsResId.ExportJobForArchivedProjectTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR),

	/**
	 * A GROUP item, not an ACTION, and the parent of the two report entries below. It must be
	 * declared before them, because an enum constant cannot name a later constant by its simple
	 * name in its arguments.
	 */
	ACTION_PIM_PROJETCS_VIEW_REPORT(ConfigurableUiItemType.GROUP, "BUTTON_VIEW_REPORT",
			ProjectsListResId.Button_PIM_Projects_View_Report, ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR),

	/**
	 * The parent is ACTION_PIM_PROJETCS_VIEW_REPORT, so this entry sits one level below the
	 * subgroup. Its id repeats the constant's own name.
	 */
	ACTION_PIM_PROJECTS_VIEW_REPORT_PROJECT(ConfigurableUiItemType.ACTION, "ACTION_PIM_PROJECTS_VIEW_REPORT_PROJECT",
			ProjectsListResId.Button_PIM_Projects_View_Report_Project, ACTION_PIM_PROJETCS_VIEW_REPORT),

	ACTION_PIM_PROJECTS_VIEW_REPORT_PROJECT_TYPE(ConfigurableUiItemType.ACTION,
			"ACTION_PIM_PROJECTS_VIEW_REPORT_PROJECT_TYPE", ProjectsListResId.Button_PIM_Projects_View_Report_Project_Type,
			ACTION_PIM_PROJETCS_VIEW_REPORT),

	/**
	 * An ACTION directly under the subgroup despite its BUTTON_ id prefix. It has no children of
	 * its own.
	 */
	ACTION_PIM_PROJETCS_GENERATE_EXPORT_JOB(ConfigurableUiItemType.ACTION, "BUTTON_GENERATE_EXPORT_JOB",
			ActionsResId.LagoMobileExportAction_text, ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR),

	/**
	 * The second GROUP item. The seven constants that follow all name it as parent, giving each
	 * the chain entry, then this group, then SUBGROUP_PIM_PROJECTS_TOOLBAR.
	 */
	ACTION_PIM_PROJECTS_VIEW_SPECIAL_OPTIONS(ConfigurableUiItemType.GROUP, "BUTTON_SPECIAL_TASKS",
			ProjectsListResId.Button_PIM_Projects_Special_Tasks, ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_TOOLBAR),

	ACTION_PIM_PROJECTS_UPDATE_LOGOS(ConfigurableUiItemType.ACTION, "ACTION_PIM_PROJECTS_UPDATE_LOGOS",
			ProjectsListResId.Button_PIM_Projects_Update_Logos, ACTION_PIM_PROJECTS_VIEW_SPECIAL_OPTIONS),

	ACTION_PIM_PROJECTS_PICKUP_SEARCH_FOLDERS(ConfigurableUiItemType.ACTION,
			"ACTION_PIM_PROJECTS_PICKUP_SEARCH_FOLDERS", ActionsResId.PickupCatalogSearchFolders_text,
			ACTION_PIM_PROJECTS_VIEW_SPECIAL_OPTIONS),

	ACTION_PIM_PROJECTS_COPY_REFERENCES(ConfigurableUiItemType.ACTION, "ACTION_PIM_PROJECTS_COPY_REFERENCES",
			ActionsResId.CopyReferences_text, ACTION_PIM_PROJECTS_VIEW_SPECIAL_OPTIONS),

	ACTION_PIM_PROJECTS_CREATE_LINK_GENERATION_JOB(ConfigurableUiItemType.ACTION,
			"ACTION_PIM_PROJECTS_CREATE_LINK_GENERATION_JOB", ActionsResId.LinkGeneration_text,
			ACTION_PIM_PROJECTS_VIEW_SPECIAL_OPTIONS),

	/**
	 * From here the ids use an OPT_SPECIAL prefix instead of repeating the constant name, so the
	 * id cannot be derived from the enum name.
	 */
	ACTION_PIM_CLEANUP_COMPONENTS(ConfigurableUiItemType.ACTION, "OPT_SPECIAL_TASKS_CLEANUP_COMP",
			ProjectsListResId.Button_PIM_Projects_Special_Tasks, ACTION_PIM_PROJECTS_VIEW_SPECIAL_OPTIONS),

	ACTION_PIM_APPLY_SCOPING(ConfigurableUiItemType.ACTION, "OPT_SPECIAL_APPLY_SCOPING",
			ProjectsListResId.Button_Whiteboard_View_Apply_Scoping, ACTION_PIM_PROJECTS_VIEW_SPECIAL_OPTIONS),

	ACTION_PIM_CLEANUP_ARTICLES_AND_ELEMENTS(ConfigurableUiItemType.ACTION, "OPT_SPECIAL_CLEANUP_ARTICLES_AND_ELEMENTS",
			ActionsResId.CleanUpElementsAndArticlesAction_text, ACTION_PIM_PROJECTS_VIEW_SPECIAL_OPTIONS),

	;

	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * Arguments come in the order type, id, text key, parent. A parent may be either a
	 * ConfigurableUiItem subgroup or an earlier constant of this enum.
	 */
	private PimProjectsToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
			IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	@Override
	public boolean mayHaveChildren() {
		// The answer comes from the ConfigurableUiItemType alone, so the two GROUP constants and
		// the ACTION constants differ only through their type.
		return type.mayHaveChildren();
	}

	@Override
	public ConfigurableUiItemType getType() {
		return type;
	}

	@Override
	public IConfigurableUiItem getParent() {
		// Returns either the projects subgroup or one of this enum's two GROUP constants. From a
		// nested entry, two calls to getParent reach the subgroup.
		return parent;
	}

	@Override
	public BlockTextId getBlockTextId() {
		return blockTextId;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDefaultCaption() {
		// Returns null for every constant, so no default caption comes from this enum.
		return null;
	}
}
