/*
 * Declares a fixed tree of configurable toolbar entries for two toolbars, the PIM element toolbar
 * and the PIM element global search toolbar. Each constant carries a type (action or group), a
 * string id, a block text id for its text, and a parent. The parent is one of the two subgroups or
 * a group constant of this enum, and that link is the only way nesting is expressed. Several
 * constants borrow their id or text from other config enums or from constants declared above them,
 * so declaration order matters. getItems wraps all constants, in declaration order, as
 * ModelPropertyConfigItem objects once and keeps them in a shared static list.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewEditAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSearchAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CreateComponentResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.EControls;

import java.util.ArrayList;
import java.util.List;

/**
 * This enum specifies ordering, nesting, type and description text of UI
 * items below the "PIM element" subgroup
 */
public enum PimElementToolbarConfigItem implements IConfigurableUiItem {
	/**
	 * The first four entries reuse both the id and the default tooltip of the standard
	 * search-folder actions, so their ids match those actions' ids.
	 */
	ACTION_PIM_ELEMENT_NEW_SEARCHFOLDER(ConfigurableUiItemType.ACTION, StandardModuleViewSearchAction.NEW.id,
			StandardModuleViewSearchAction.NEW.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_PIM_ELEMENT_OPEN_SEARCHFOLDER(ConfigurableUiItemType.ACTION, StandardModuleViewSearchAction.OPEN.id,
			StandardModuleViewSearchAction.OPEN.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_PIM_ELEMENT_COPY_SEARCHFOLDER(ConfigurableUiItemType.ACTION, StandardModuleViewSearchAction.COPY.id,
			StandardModuleViewSearchAction.COPY.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_PIM_ELEMENT_DELETE_SEARCHFOLDER(ConfigurableUiItemType.ACTION, StandardModuleViewSearchAction.DELETE.id,
			StandardModuleViewSearchAction.DELETE.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	/**
	 * Standard module view actions reuse the action's own id and tooltip. Paste is the exception:
	 * it reuses the paste action id but shows the article paste label from the dialog texts.
	 */
	ACTION_PIM_ELEMENT_TOOLBAR_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			StandardModuleViewAction.NEW.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_PIM_ELEMENT_TOOLBAR_COPYPASTE(ConfigurableUiItemType.ACTION, StandardModuleViewEditAction.PASTE.id,
			DialogsResId.PasteArticleActionLabel, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_PIM_ELEMENT_TOOLBAR_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			StandardModuleViewAction.SAVE.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_PIM_ELEMENT_TOOLBAR_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			StandardModuleViewAction.RESET.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_PIM_ELEMENT_TOOLBAR_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			StandardModuleViewAction.REFRESH.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_PIM_ELEMENT_TOOLBAR_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			StandardModuleViewAction.DELETE.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	/**
	 * Id and text come from another toolbar enum's constant, so reading this value initialises
	 * that enum as well.
	 */
	ACTION_PIM_ELEMENT_TOOLBAR_PROJECT_VARIANTS(ConfigurableUiItemType.ACTION,
			ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getId(),
			ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getBlockTextId(),
			ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	/**
	 * This id string is used again by the global search entry below. The two constants differ only
	 * by parent.
	 */
	ACTION_PIM_ELEMENT_TOOLBAR_CREATE_COMPONENT_FROM_COMPONENT_TEMPLATE(ConfigurableUiItemType.ACTION,
			"ToggleCreateComponentButton",
			CreateComponentResId.ToggleCreateComponentButton_Tooltip,
			ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_PIM_ELEMENT_TOOLBAR_SORT_ARTICLE_ELEMENT_ASSIGNMENTS(ConfigurableUiItemType.ACTION,
			"SORT_ARTICLE_ELEMENT_ASSIGNMENTS_BUTTON",
			ActionsResId.SortArticleElementAssignmentsToolTipText,
			ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	/**
	 * A GROUP constant acts as a parent for the two DAM actions that follow, which name it as
	 * their parent instead of a subgroup.
	 */
	ACTION_PIM_ELE_OPEN_IN_DAM(ConfigurableUiItemType.GROUP, "openEleInDAM",
			ActionsResId.OpenInDAMActionToolTip, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_PIM_OPEN_FROM_ELE_IN_DAM(ConfigurableUiItemType.ACTION, "openFromEleInDAM",
			ActionsResId.OpenFromEleInDAMActionToolTip, ACTION_PIM_ELE_OPEN_IN_DAM),
	ACTION_PIM_OPEN_FROM_PRO_ELE_IN_DAM(ConfigurableUiItemType.ACTION, "openFromProEleInDAM",
			ActionsResId.OpenFromProEleInDAMActionToolTip, ACTION_PIM_ELE_OPEN_IN_DAM),
	/**
	 * The id is taken from the whiteboard web text action, but the text comes from the pre-layout
	 * view resources, not from that action.
	 */
	ACTION_PIM_ELEMENT_TOOLBAR_COMPONENT_OPTIONS(ConfigurableUiItemType.ACTION,

			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_WEB_TEXT.getId(),

			PreLayoutViewResId.ActionWebTextTooltip, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_PIM_ELEMENT_TOOLBAR_COPY_ELEMENT(ConfigurableUiItemType.ACTION,

			"ACTION_BUTTON_COPY_ELEMENT",

			ActionsResId.DisplayAssignmentBridgeToCopyElememt, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	// OK we need a category butotn !!
	GROUP_PIM_ELEMENT_TOOLBAR_POS_ELEMENT(ConfigurableUiItemType.GROUP,
			"GROUP_BUTTON_POS_ELEMENT", ActionsResId.GeneratePOScontent,
			ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	/**
	 * The export child and its group share the same text id, so in a list they can only be told
	 * apart by id and nesting.
	 */
	ACTION_PIM_ELEMENT_TOOLBAR_POS_EXPORT_ELEMENT(ConfigurableUiItemType.ACTION,
			"ACTION_BUTTON_POS_EXPORT_ELEMENT", ActionsResId.GeneratePOScontent,
			GROUP_PIM_ELEMENT_TOOLBAR_POS_ELEMENT),
	ACTION_PIM_ELEMENT_TOOLBAR_POS_DOWNLOAD_ELEMENT(ConfigurableUiItemType.ACTION,
			"ACTION_BUTTON_POS_DOWNLOAD_ELEMENT", ActionsResId.DownloadPOScontent,
			GROUP_PIM_ELEMENT_TOOLBAR_POS_ELEMENT),
	ACTION_PIM_CLEANUP_COMPONENTS_OF_ELEMENTS(ConfigurableUiItemType.ACTION,
			"ACTION_PIM_CLEANUP_COMPONENTS_OF_ELEMENTS",
			TasksResId.CleanUpComponents_Title, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_PIM_ELEMENT_TOOLBAR_ACTIVATE_ELEMENT(ConfigurableUiItemType.ACTION,
			"ACTION_BUTTON_ACTIVATE_ELEMENT",
			ActionsResId.ActivateElementAction_text, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_PIM_ELEMENT_TOOLBAR_DEACTIVATE_ELEMENT(ConfigurableUiItemType.ACTION,
			"ACTION_BUTTON_DEACTIVATE_ELEMENT",
			ActionsResId.DeactivateElementAction_text, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	/**
	 * Another group node. The split and merge actions below hang under it, not directly under the
	 * subgroup.
	 */
	ACTION_PIM_SPLIT_MERGE(ConfigurableUiItemType.GROUP,
			"splitMergeElements",
			ActionsResId.SplitMergeElements, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_PIM_SPLIT_ITEM(ConfigurableUiItemType.ACTION,
			"splitElements",
			ActionsResId.ElementSplitAction_split_text, ACTION_PIM_SPLIT_MERGE),
	ACTION_PIM_MERGE_ITEM(ConfigurableUiItemType.ACTION,
			"mergeElements",
			ActionsResId.ElementSplitAction_merge_text, ACTION_PIM_SPLIT_MERGE),

	/**
	 * These search-folder buttons reuse only the tooltips of the standard search actions. Their
	 * ids are their own, so they do not collide with the element-toolbar search entries at the
	 * top.
	 */
	BUTTON_NEW_SEARCHFOLDER_GLOBAL_ELE_SEARCH(ConfigurableUiItemType.ACTION,
			"BUTTON_NEW_SEARCHFOLDER_GLOBAL_ELE_SEARCH",
			StandardModuleViewSearchAction.NEW.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	BUTTON_OPEN_SEARCHFOLDER_GLOBAL_ELE_SEARCH(ConfigurableUiItemType.ACTION,
			"BUTTON_OPEN_SEARCHFOLDER_GLOBAL_ELE_SEARCH",
			StandardModuleViewSearchAction.OPEN.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	BUTTON_COPY_SEARCHFOLDER_GLOBAL_ELE_SEARCH(ConfigurableUiItemType.ACTION,
			"BUTTON_COPY_SEARCHFOLDER_GLOBAL_ELE_SEARCH",
			StandardModuleViewSearchAction.COPY.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	BUTTON_DEL_SEARCHFOLDER_GLOBAL_ELE_SEARCH(ConfigurableUiItemType.ACTION,
			"BUTTON_DEL_SEARCHFOLDER_GLOBAL_ELE_SEARCH",
			StandardModuleViewSearchAction.DELETE.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	BUTTON_CREATE_DIRECT_LINK(ConfigurableUiItemType.ACTION,
		"CREATE_DIRECT_LINK_BUTTON",
			ActionsResId.CreateDirectLinkTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR),
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_CREATE_COMPONENT_FROM_COMPONENT_TEMPLATE(ConfigurableUiItemType.ACTION,
			"ToggleCreateComponentButton",
			CreateComponentResId.ToggleCreateComponentButton_Tooltip,
			ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	/**
	 * Calling getBlockTextId on a constant declared above works because enum constants are built
	 * in declaration order. That constant is already complete here, so moving it below this one
	 * would break the reference.
	 */
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_BUTTON_SORT_ARTICLE_ELEMENT_ASSIGNMENTS(ConfigurableUiItemType.ACTION,
			"SORT_ARTICLE_ELEMENT_ASSIGNMENTS_BUTTON",
			ACTION_PIM_ELEMENT_TOOLBAR_SORT_ARTICLE_ELEMENT_ASSIGNMENTS.getBlockTextId(),
			ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_BUTTON_COPY_ELEMENT(ConfigurableUiItemType.ACTION,

			"ACTION_BUTTON_COPY_ELEMENT",

			ACTION_PIM_ELEMENT_TOOLBAR_COPY_ELEMENT.getBlockTextId(), ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_PIM_CLEANUP_COMPONENTS_OF_ELEMENTS(ConfigurableUiItemType.ACTION,
			"ACTION_PIM_CLEANUP_COMPONENTS_OF_ELEMENTS",
			ACTION_PIM_CLEANUP_COMPONENTS_OF_ELEMENTS.getBlockTextId(), ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_BUTTON_ACTIVATE_ELEMENT(ConfigurableUiItemType.ACTION,
			"ACTION_BUTTON_ACTIVATE_ELEMENT",
			ACTION_PIM_ELEMENT_TOOLBAR_ACTIVATE_ELEMENT.getBlockTextId(), ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_BUTTON_DEACTIVATE_ELEMENT(ConfigurableUiItemType.ACTION,
			"ACTION_BUTTON_DEACTIVATE_ELEMENT",
			ACTION_PIM_ELEMENT_TOOLBAR_DEACTIVATE_ELEMENT.getBlockTextId(), ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),

	/**
	 * The global search toolbar repeats the DAM and split/merge groups with its own ids. Each
	 * child names the global-search group as its parent, not the element-toolbar group.
	 */
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_ELE_OPEN_IN_DAM(ConfigurableUiItemType.GROUP,
			"ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_ELE_OPEN_IN_DAM",
			ActionsResId.OpenInDAMActionToolTip, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_OPEN_FROM_ELE_IN_DAM(ConfigurableUiItemType.ACTION,
			"ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_OPEN_FROM_ELE_IN_DAM",
			ActionsResId.OpenFromEleInDAMActionToolTip, ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_ELE_OPEN_IN_DAM),
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_OPEN_FROM_PRO_ELE_IN_DAM(ConfigurableUiItemType.ACTION,
			"ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_OPEN_FROM_PRO_ELE_IN_DAM",
			ActionsResId.OpenFromProEleInDAMActionToolTip, ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_ELE_OPEN_IN_DAM),
	/**
	 * Uses the copying constructor: type and text are taken from the whiteboard web text action,
	 * and the id and parent are given here.
	 */
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_WHITEBOARD_WEB_TEXT(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_WEB_TEXT, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR,
			"ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_WHITEBOARD_WEB_TEXT"),
	/**
	 * The tooltip text id is read from the controls enum, so that enum must also be initialised
	 * before this constant is built.
	 */
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_BUTTON_PIM_DOCUMENTS_GENERATION(ConfigurableUiItemType.ACTION,
			"ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_BUTTON_PIM_DOCUMENTS_GENERATION",
			EControls.BUTTON_PIM_DOCUMENTS_GENERATION.getTooltipTextId(), ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_SPLIT_MERGE(ConfigurableUiItemType.GROUP,
			"ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_SPLIT_MERGE",
			ActionsResId.SplitMergeElements, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_SPLIT_ITEM(ConfigurableUiItemType.ACTION,
			"ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_SPLIT_ITEM",
			ActionsResId.ElementSplitAction_split_text, ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_SPLIT_MERGE),
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_MERGE_ITEM(ConfigurableUiItemType.ACTION,
			"ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_MERGE_ITEM",
			ActionsResId.ElementSplitAction_merge_text, ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_SPLIT_MERGE),

	/**
	 * Copies type and text from the element-toolbar paste entry declared above. This only works
	 * because that entry comes earlier in the list.
	 */
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_ELEMENT_TOOLBAR_COPYPASTE(ACTION_PIM_ELEMENT_TOOLBAR_COPYPASTE,
			ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR,
			"ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_PIM_ELEMENT_TOOLBAR_COPYPASTE"
			),
	ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_BUTTON_CREATE_DIRECT_LINK(BUTTON_CREATE_DIRECT_LINK,
			ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR,
			"ACTION_GLOBAL_ELE_SEARCH_TOOLBAR_BUTTON_CREATE_DIRECT_LINK"
			),
			
	/**
	 * These global-search standard actions have their own ids and use the generic dialog labels
	 * instead of the module view action tooltips.
	 */
	GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_NEW(ConfigurableUiItemType.ACTION,
			"GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_NEW",
			DialogsResId.NewActionLabel, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_COPY(ConfigurableUiItemType.ACTION,
			"GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_COPY",
			DialogsResId.CopyActionLabel, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_SAVE(ConfigurableUiItemType.ACTION,
			"GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_SAVE",
			DialogsResId.SaveActionLabel, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_REFRESH(ConfigurableUiItemType.ACTION,
			"GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_REFRESH",
			DialogsResId.RefreshActionLabel, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_RESET(ConfigurableUiItemType.ACTION,
			"GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_RESET",
			DialogsResId.ResetChangesActionLabel, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR),
	GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_DELETE(ConfigurableUiItemType.ACTION,
			"GLOBAL_ELE_SEARCH_TOOLBAR_ACTION_DELETE",
			DialogsResId.DeleteActionLabel, ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR)
	;
	

	// set during construction
	private ConfigurableUiItemType type;
	/**
	 * Either a ConfigurableUiItem subgroup or another constant of this enum. getItems passes it on
	 * unchanged, so a wrapped item points at the original parent object, not at that parent's
	 * wrapper.
	 */
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * Used by most constants. The parent may be any IConfigurableUiItem, which allows group
	 * constants of this enum as parents.
	 */
	private PimElementToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}
	
	/**
	 * Copying constructor. Only type and block text id come from templateItem. The id and parent
	 * are given separately, so the copy can live in a different subgroup under its own id. The
	 * parent must be a ConfigurableUiItem here, so a group constant of this enum cannot be passed.
	 */
	private PimElementToolbarConfigItem(IConfigurableUiItem templateItem, ConfigurableUiItem parent, String id) {
		this.type = templateItem.getType();
		this.id = id;
		this.blockTextId = templateItem.getBlockTextId();
		this.parent = parent;
	}

	@Override
	public boolean mayHaveChildren() {
		// Whether an entry can hold children is decided only by its type, so GROUP constants and
		// ACTION constants differ just through ConfigurableUiItemType.
		return type.mayHaveChildren();
	}

	@Override
	public ConfigurableUiItemType getType() {
		return type;
	}

	@Override
	public IConfigurableUiItem getParent() {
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
		// Every constant returns null here, so no constant supplies a fixed caption of its own.
		return null;
	}

	/**
	 * Filled lazily by getItems and then reused. An empty list is the only sign that it has not
	 * been built yet.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<IConfigurableUiItem>();

	/**
	 * Creates a list of {@link ModelPropertyConfigItem}s for all items. The list
	 * is built on the first call and cached afterwards.
	 *
	 * @return The resulting list of translated ConfigurableUiItems
	 */
	public synchronized static List<IConfigurableUiItem> getItems() {
		// After the first full run the list holds one entry per constant and is never empty, so
		// later calls return this same list object at once. If a caller empties the shared list,
		// the next call rebuilds it.
		if (!uiItems.isEmpty())
			return uiItems;
		// values() yields the constants in declaration order, so the cached list keeps the order
		// in which entries are written above, with groups placed before their children.
		for (IConfigurableUiItem item : PimElementToolbarConfigItem.values()) {
			// Each id is prefixed with the element-toolbar subgroup id, even for constants whose
			// parent is the global-search subgroup. For BUTTON_CREATE_DIRECT_LINK the id is
			// createId(SUBGROUP_PIM_ELEMENT_TOOLBAR.getId(), "CREATE_DIRECT_LINK_BUTTON"). Type,
			// text id and parent are copied as they are.
			uiItems.add(new ModelPropertyConfigItem(item.getType(), IConfigurationModel.createId(
					ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_TOOLBAR.getId(), item.getId()), item
					.getBlockTextId(), item.getParent()));
		}
		// Returns the cached list itself, not a copy, so every caller shares one mutable list. The
		// synchronized method keeps two first callers from both filling it.
		return uiItems;
	}
}
