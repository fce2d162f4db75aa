/*
 * Builds a fixed tree of configurable UI entries (modules, groups, views and toolbar, bridge or
 * tree actions) as enum constants, each holding its type, a string id, a text resource id, an
 * optional icon and a link to its parent. The tree exists only through the parent argument: every
 * constructor call asks the parent whether its type accepts children, so parents are declared
 * above their children and one bad link stops the whole enum from loading. Ids repeat across
 * entries, so the static lookups walk values() in declaration order and return the first hit,
 * while getByIdAndParent narrows a shared id to one parent's children. getByType, getBridgeGroupId
 * and idIs give callers filtered lists, a derived group id built from a constant name and a
 * reusable id test.
 */
package com.drasalor.lago.lfc.uiconfig.model;

import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CatalogListViewResId;
import com.drasalor.lago.resources.enums.CatalogVariantTypesResId;
import com.drasalor.lago.resources.enums.CatalogViewResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.HistoryResId;
import com.drasalor.lago.resources.enums.JobsViewResId;
import com.drasalor.lago.resources.enums.KeywordResId;
import com.drasalor.lago.resources.enums.LFSAdministrationResId;
import com.drasalor.lago.resources.enums.LagoWebModulesResId;
import com.drasalor.lago.resources.enums.MediaResId;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.resources.enums.SearchPanelResId;
import com.drasalor.lago.resources.enums.StatusesViewResId;
import com.drasalor.lago.resources.enums.TimeplansViewResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.enums.VerificationsViewResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.resources.enums.VolumesViewResId;
import com.drasalor.lago.resources.enums.WorkflowAdminResId;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.monitor.MonitorContentType;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constant is one node of the tree. Its place in this list fixes its ordinal and so the order
 * in which getByType, getById and getByIdSubstring meet it. Moving an entry can change which entry
 * a lookup returns for an id that several entries share, and can reorder the lists that getByType
 * hands out.
 */
public enum ConfigurableUiItem implements IConfigurableUiItem {

	/**
	 * Module entries are the roots: they pass null as parent, so the constructor's parent check is
	 * skipped and getParent returns null. Following parent links from any entry other than
	 * EMPTY_VIEW ends at one of these eight modules.
	 */
	APP_ADMIN(ConfigurableUiItemType.MODULE, "ADMIN", LagoWebModulesResId.ADMIN, null, null),

	APP_LAYOUT(ConfigurableUiItemType.MODULE, "LAYOUT", LagoWebModulesResId.LAYOUT, null, null),

	/**
	 * Parent of VIEW_WHITEBOARD_DOCUMENTS, the only whiteboard entry, which has neither a toolbar
	 * nor a bridge group of its own.
	 */
	APP_WHITEBOARD(ConfigurableUiItemType.MODULE, "WHITEBOARD", LagoWebModulesResId.WHITEBOARD, null, null),

	/**
	 * Parent of the proof project, document and campaign views further down; their toolbar, bridge
	 * and tree groups hang off those views, not off this module directly.
	 */
	APP_PROOF(ConfigurableUiItemType.MODULE, "PROOF", LagoWebModulesResId.PROOF, null, null),

	APP_PIM(ConfigurableUiItemType.MODULE, "PIM", LagoWebModulesResId.PIM, null, null),

	APP_DAM(ConfigurableUiItemType.MODULE, "DAM", LagoWebModulesResId.DAM, null, null),

	/**
	 * Parent of the monitor views further down, including VIEW_USERS_HISTORY, which sits among the
	 * history entries in this list but names this module as its parent. Placement in the tree
	 * follows the parent argument alone, never the section headings.
	 */
	APP_MONITOR(ConfigurableUiItemType.MODULE, "MONITOR", LagoWebModulesResId.MONITOR, null, null),

	/**
	 * Parent of the history project, view and campaign entries; the users-history view is not
	 * among them because its parent argument is APP_MONITOR.
	 */
	APP_HISTORY(ConfigurableUiItemType.MODULE, "HISTORY", LagoWebModulesResId.HISTORY, null, null),

	// ------ ADMIN GROUPS ------
	GROUP_PERMISSIONS_WORKFLOW(ConfigurableUiItemType.GROUP, "GROUP_PERMISSIONS_WORKFLOW",
			AdminViewResId.Label_permissions_workflow, APP_ADMIN, ModuleViewIcon.TREE_PERMISSIONS_WORKFLOW),
	/**
	 * Uses the four-argument constructor, which hands a null icon to the full one, while
	 * GROUP_PERMISSIONS_WORKFLOW above supplies an icon explicitly. Across the whole enum only the
	 * eight groups whose parent is APP_ADMIN receive a ModuleViewIcon; every deeper entry has
	 * none.
	 */
	GROUP_SUBNODE_WORKFLOW(ConfigurableUiItemType.GROUP, "GROUP_SUBNODE_WORKFLOW", WorkflowAdminResId.Workflows,
			GROUP_PERMISSIONS_WORKFLOW),
	// -----------
	// view for prefetch jobs
	VIEW_PREFETCH_JOBS(ConfigurableUiItemType.VIEW, "VIEW_PREFETCH_JOBS",
			WorkflowAdministrationResId.PrefetchJobs, GROUP_SUBNODE_WORKFLOW),
	/**
	 * Bridge subgroups hang off a view and hold the field-group entries shown for that view. Those
	 * field groups are typed ACTION, and no entry in this enum names an ACTION entry as its
	 * parent, so they stay leaves of the tree.
	 */
	SUBGROUP_PREFETCH_JOBS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PREFETCH_JOBS_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_PREFETCH_JOBS),
	/**
	 * The string ID_GENERAL_FIELDS_GROUP is reused by thirteen entries spread over different
	 * bridges. getById returns this one, the first declared, for that string; to reach a later
	 * copy, for example the timeplans one, go through getByIdAndParent with the id of its bridge
	 * group.
	 */
	BRIDGE_GROUP_PREFETCH_JOBS_BASIC_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP",
			CommonStringsResId.CommonStrings_general, SUBGROUP_PREFETCH_JOBS_BRIDGE, null),
	/**
	 * A second field group under the same bridge; its id is spelled once in this enum, so getById
	 * finds this entry directly.
	 */
	BRIDGE_GROUP_PREFETCH_JOBS_FILE_TYPES(ConfigurableUiItemType.ACTION, "GROUP_PREFETCH_JOBS_FILE_TYPES",
			WorkflowAdministrationResId.Prefetch_DocumentTypes, SUBGROUP_PREFETCH_JOBS_BRIDGE, null),
	/**
	 * Toolbar subgroups here pass an explicit null icon to the five-argument constructor, which
	 * gives the same result as the four-argument form used for some toolbars lower down.
	 */
	SUBGROUP_PREFETCH_JOBS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PREFETCH_JOBS_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_PREFETCH_JOBS, null),
	/**
	 * Toolbar action ids come from StandardModuleViewAction, so every NEW action in this enum
	 * carries the same id string, and likewise each SAVE, RESET, REFRESH, DELETE and COPY action.
	 * Only the parent toolbar tells them apart, which is why lookups for these ids need the
	 * parent-aware search rather than getById.
	 */
	ACTION_PREFETCH_JOBS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			DialogsResId.NewActionLabel, SUBGROUP_PREFETCH_JOBS_TOOLBAR, null),
	ACTION_PREFETCH_JOBS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			DialogsResId.SaveActionLabel, SUBGROUP_PREFETCH_JOBS_TOOLBAR, null),
	ACTION_PREFETCH_JOBS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			DialogsResId.ResetChangesActionLabel, SUBGROUP_PREFETCH_JOBS_TOOLBAR, null),
	ACTION_PREFETCH_JOBS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			DialogsResId.RefreshActionLabel, SUBGROUP_PREFETCH_JOBS_TOOLBAR, null),
	/**
	 * The prefetch toolbar lists NEW, SAVE, RESET, REFRESH and DELETE; unlike the workplan
	 * toolbars below it has no COPY entry.
	 */
	ACTION_PREFETCH_JOBS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			DialogsResId.DeleteActionLabel, SUBGROUP_PREFETCH_JOBS_TOOLBAR, null),

	// -----------
	// view for workflow plans for document plan level
	VIEW_WORKPLANS_DOCUMENT(ConfigurableUiItemType.VIEW, "VIEW_WORKPLANS_DOCUMENT",
			WorkflowAdminResId.Document_Workplans, GROUP_SUBNODE_WORKFLOW, null),
	/**
	 * Each workplan level (document, element, asset) repeats the same shape under
	 * GROUP_SUBNODE_WORKFLOW: a toolbar group holding six standard actions and a bridge group
	 * holding a general-fields entry and a clusters entry.
	 */
	SUBGROUP_WORKPLANS_DOCUMENT_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_WORKPLANS_DOCUMENT_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_WORKPLANS_DOCUMENT, null),
	ACTION_WORKFLOW_DOLM_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			DialogsResId.NewActionLabel, SUBGROUP_WORKPLANS_DOCUMENT_TOOLBAR, null),
	/**
	 * COPY is part of the workplan toolbars; its id is shared with the other COPY actions, such as
	 * those of verifications and calculators.
	 */
	ACTION_WORKFLOW_DOLM_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id,
			DialogsResId.CopyActionLabel, SUBGROUP_WORKPLANS_DOCUMENT_TOOLBAR, null),
	ACTION_WORKFLOW_DOLM_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			DialogsResId.SaveActionLabel, SUBGROUP_WORKPLANS_DOCUMENT_TOOLBAR, null),
	ACTION_WORKFLOW_DOLM_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			DialogsResId.ResetChangesActionLabel, SUBGROUP_WORKPLANS_DOCUMENT_TOOLBAR, null),
	ACTION_WORKFLOW_DOLM_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			DialogsResId.RefreshActionLabel, SUBGROUP_WORKPLANS_DOCUMENT_TOOLBAR, null),
	/**
	 * Last of the document-level toolbar actions; the bridge group below is a sibling of the
	 * toolbar under the same view.
	 */
	ACTION_WORKFLOW_DOLM_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			DialogsResId.DeleteActionLabel, SUBGROUP_WORKPLANS_DOCUMENT_TOOLBAR, null),
	/**
	 * Declared after the toolbar actions, so within values() the toolbar branch of this view comes
	 * before its bridge branch.
	 */
	SUBGROUP_WORKPLANS_DOCUMENT_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_WORKPLANS_DOCUMENT_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_WORKPLANS_DOCUMENT, null),
	BRIDGE_GROUP_WORKPLANS_DOCUMENT_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP",
			CommonStringsResId.CommonStrings_general, SUBGROUP_WORKPLANS_DOCUMENT_BRIDGE, null),
	/**
	 * BRIDGE_GROUP_WORKPLAN_CLUSTERS_ID is the id of the clusters entry on all three workplan
	 * levels, so getById returns this document-level entry for it; the element and asset copies
	 * are reachable only with their bridge as parent.
	 */
	BRIDGE_GROUP_WORKPLANS_DOCUMENT_CLUSTERS(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_WORKPLAN_CLUSTERS_ID",
			AdminViewResId.Label_clusters, SUBGROUP_WORKPLANS_DOCUMENT_BRIDGE, null),
	// ----------
	// view for workflow plans for element plan level
	VIEW_WORKPLANS_ELEMENT(ConfigurableUiItemType.VIEW, "VIEW_WORKPLANS_ELEMENT", WorkflowAdminResId.Element_Workplans,
			GROUP_SUBNODE_WORKFLOW, null),
	/**
	 * Same structure as the document level, attached to VIEW_WORKPLANS_ELEMENT; only the parent
	 * chain separates these actions from the document ones, since names aside their ids and labels
	 * are identical.
	 */
	SUBGROUP_WORKPLANS_ELEMENT_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_WORKPLANS_ELEMENT_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_WORKPLANS_ELEMENT, null),
	ACTION_WORKFLOW_ELEM_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			DialogsResId.NewActionLabel, SUBGROUP_WORKPLANS_ELEMENT_TOOLBAR, null),
	ACTION_WORKFLOW_ELEM_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id,
			DialogsResId.CopyActionLabel, SUBGROUP_WORKPLANS_ELEMENT_TOOLBAR, null),
	ACTION_WORKFLOW_ELEM_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			DialogsResId.SaveActionLabel, SUBGROUP_WORKPLANS_ELEMENT_TOOLBAR, null),
	ACTION_WORKFLOW_ELEM_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			DialogsResId.ResetChangesActionLabel, SUBGROUP_WORKPLANS_ELEMENT_TOOLBAR, null),
	ACTION_WORKFLOW_ELEM_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			DialogsResId.RefreshActionLabel, SUBGROUP_WORKPLANS_ELEMENT_TOOLBAR, null),
	ACTION_WORKFLOW_ELEM_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			DialogsResId.DeleteActionLabel, SUBGROUP_WORKPLANS_ELEMENT_TOOLBAR, null),
	/**
	 * Element-level bridge; its two entries repeat the ids of the document-level bridge entries.
	 */
	SUBGROUP_WORKPLANS_ELEMENT_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_WORKPLANS_ELEMENT_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_WORKPLANS_ELEMENT, null),
	BRIDGE_GROUP_WORKPLANS_ELEMENT_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP",
			CommonStringsResId.CommonStrings_general, SUBGROUP_WORKPLANS_ELEMENT_BRIDGE, null),
	BRIDGE_GROUP_WORKPLANS_ELEMENT_CLUSTERS(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_WORKPLAN_CLUSTERS_ID",
			AdminViewResId.Label_clusters, SUBGROUP_WORKPLANS_ELEMENT_BRIDGE, null),
	// ----------
	// view for workflow plans for asset plan level
	VIEW_WORKPLANS_ASSET(ConfigurableUiItemType.VIEW, "VIEW_WORKPLANS_ASSET", WorkflowAdminResId.Asset_Workplans,
			GROUP_SUBNODE_WORKFLOW, null),
	/**
	 * Asset-level toolbar, the third copy of the workplan toolbar pattern.
	 */
	SUBGROUP_WORKPLANS_ASSET_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_WORKPLANS_ASSET_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_WORKPLANS_ASSET, null),
	ACTION_WORKFLOW_ASSET_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			DialogsResId.NewActionLabel, SUBGROUP_WORKPLANS_ASSET_TOOLBAR, null),
	ACTION_WORKFLOW_ASSET_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id,
			DialogsResId.CopyActionLabel, SUBGROUP_WORKPLANS_ASSET_TOOLBAR, null),
	ACTION_WORKFLOW_ASSET_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			DialogsResId.SaveActionLabel, SUBGROUP_WORKPLANS_ASSET_TOOLBAR, null),
	ACTION_WORKFLOW_ASSET_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			DialogsResId.ResetChangesActionLabel, SUBGROUP_WORKPLANS_ASSET_TOOLBAR, null),
	ACTION_WORKFLOW_ASSET_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			DialogsResId.RefreshActionLabel, SUBGROUP_WORKPLANS_ASSET_TOOLBAR, null),
	ACTION_WORKFLOW_ASSET_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			DialogsResId.DeleteActionLabel, SUBGROUP_WORKPLANS_ASSET_TOOLBAR, null),
	/**
	 * Asset-level bridge, third copy of the same bridge pattern; together the three levels hold
	 * three entries with the general-fields id and three with the clusters id.
	 */
	SUBGROUP_WORKPLANS_ASSET_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_WORKPLANS_ASSET_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_WORKPLANS_ASSET, null),
	BRIDGE_GROUP_WORKPLANS_ASSET_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP",
			CommonStringsResId.CommonStrings_general, SUBGROUP_WORKPLANS_ASSET_BRIDGE, null),
	BRIDGE_GROUP_WORKPLANS_ASSET_CLUSTERS(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_WORKPLAN_CLUSTERS_ID",
			AdminViewResId.Label_clusters, SUBGROUP_WORKPLANS_ASSET_BRIDGE, null),
	// -----------
	GROUP_PRODUCT_PROJECT(ConfigurableUiItemType.GROUP, "GROUP_PRODUCT_PROJECT", AdminViewResId.Label_product_project,
			APP_ADMIN, ModuleViewIcon.TREE_PRODUCT_PROJECT),
	// ----------
	GROUP_ASSETS(ConfigurableUiItemType.GROUP, "GROUP_ASSETS", AdminViewResId.Assets, APP_ADMIN,
			ModuleViewIcon.TREE_ASSETS),
	/**
	 * These three subnode groups sit under GROUP_ASSETS, but no entry in this enum names them as
	 * parent, so they have no children here.
	 */
	GROUP_SUBNODE_ASSET_TYPES(ConfigurableUiItemType.GROUP, "GROUP_SUBNODE_ASSET_TYPES",
			AdminViewResId.AssetTypes, GROUP_ASSETS),
	GROUP_SUBNODE_ASSET_ORDERS(ConfigurableUiItemType.GROUP, "GROUP_SUBNODE_ASSET_ORDERS",
			AdminViewResId.AssetOrders, GROUP_ASSETS),
	/**
	 * Label taken from AdminViewResId like its siblings; the id and constant name match.
	 */
	GROUP_SUBNODE_SUPPLIERS(ConfigurableUiItemType.GROUP, "GROUP_SUBNODE_SUPPLIERS",
			AdminViewResId.SUPPLIERS_GROUP_NODE, GROUP_ASSETS),
	// -----------
	VIEW_ASSET_PROCESSOR(ConfigurableUiItemType.VIEW, "VIEW_ASSET_PROCESSOR", AdminViewResId.AssetProcessor, GROUP_ASSETS),
	// -----------
	GROUP_REPORTING_ANALYSIS(ConfigurableUiItemType.GROUP, "GROUP_REPORTING_ANALYSIS",
			AdminViewResId.Label_reporting_analysis, APP_ADMIN, ModuleViewIcon.TREE_REPORTING_ANALYSIS),
	// ------ DAM GROUPS ------
	VIEW_DAM_ASSETS(ConfigurableUiItemType.VIEW, "VIEW_DAM_ASSETS", ViewsResId.Assets, APP_DAM, null),
	/**
	 * Each DAM view gets a bridge group and a toolbar group as direct children, both with an
	 * explicit null icon.
	 */
	SUBGROUP_DAM_ASSETS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_DAM_ASSETS_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_DAM_ASSETS, null),
	SUBGROUP_DAM_ASSETS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_DAM_ASSETS_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_DAM_ASSETS, null),
	/**
	 * A group nested inside a toolbar group, so groups also act as parents of groups. Its label
	 * reuses a media text resource.
	 */
	SUBGROUP_DAM_ASSETS_TOOLBAR_ADMINISTRATIVE_TASKS(ConfigurableUiItemType.GROUP, "SUBGROUP_DAM_ASSETS_TOOLBAR_ADMINISTRATIVE_TASKS",
			MediaResId.AdministrativeTasksOptionPhysicalDeleteAsset, SUBGROUP_DAM_ASSETS_TOOLBAR, null),
	/**
	 * The download-orders view has a toolbar group but no bridge group.
	 */
	VIEW_DAM_DOWNLOAD_ORDERS(ConfigurableUiItemType.VIEW, "VIEW_DAM_DOWNLOAD_ORDERS", ViewsResId.DownloadOrders, APP_DAM, null),
	SUBGROUP_DAM_DOWNLOAD_ORDERS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_DAM_DOWNLOAD_ORDERS_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_DAM_DOWNLOAD_ORDERS, null),
	/**
	 * The import-jobs view borrows its label from a rights text resource; the constructor accepts
	 * any BlockTextId as label.
	 */
	VIEW_DAM_IMPORT_JOBS(ConfigurableUiItemType.VIEW, "VIEW_DAM_IMPORT_JOBS", RightsResId.RightsFlagEnum_CMKAT_EXND_IMG_IMPORT, APP_DAM, null),
	SUBGROUP_DAM_IMPORT_JOBS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_DAM_IMPORT_JOBS_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_DAM_IMPORT_JOBS, null),
	SUBGROUP_DAM_IMPORT_JOBS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_DAM_IMPORT_JOBS_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_DAM_IMPORT_JOBS, null),
	/**
	 * Asset-order view labelled from the common resources; a bridge and a toolbar follow as its
	 * children.
	 */
	VIEW_DAM_ASSET_ORDERS(ConfigurableUiItemType.VIEW, "VIEW_DAM_ASSET_ORDERS", CommonResourcesResId.AssetOrder, APP_DAM, null),
	SUBGROUP_DAM_ASSET_ORDERS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_DAM_ASSET_ORDERS_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_DAM_ASSET_ORDERS, null),
	SUBGROUP_DAM_ASSET_ORDERS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_DAM_ASSET_ORDERS_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_DAM_ASSET_ORDERS, null),
	/**
	 * Keywords view labelled with a dialog title resource, with bridge and toolbar children.
	 */
	VIEW_DAM_KEYWORDS(ConfigurableUiItemType.VIEW, "VIEW_DAM_KEYWORDS", KeywordResId.KeywordDialog_dialogTitle, APP_DAM, null),
	SUBGROUP_DAM_KEYWORDS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_DAM_KEYWORDS_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_DAM_KEYWORDS, null),
	SUBGROUP_DAM_KEYWORDS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_DAM_KEYWORDS_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_DAM_KEYWORDS, null),
	/**
	 * DAM jobs view; last of the DAM views, each of which except download orders has both a bridge
	 * and a toolbar.
	 */
	VIEW_DAM_JOBS(ConfigurableUiItemType.VIEW, "VIEW_DAM_JOBS", JobsViewResId.ViewTitle, APP_DAM, null),
	SUBGROUP_DAM_JOBS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_DAM_JOBS_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_DAM_JOBS, null),
	SUBGROUP_DAM_JOBS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_DAM_JOBS_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_DAM_JOBS, null),
	// ------ PIM GROUPS ------
	VIEW_PIM_ALL_PROJECTS(ConfigurableUiItemType.VIEW, "VIEW_PIM_PROJECTS", UiConfigResId.Projects, APP_PIM, null),

	/**
	 * The article search view gets only a toolbar group, declared further down under the search
	 * heading, and no bridge.
	 */
	VIEW_PIM_ALL_ARTICLES_GLOBAL_SEARCH(ConfigurableUiItemType.VIEW, "VIEW_PIM_ALL_ARTICLES_GLOBAL_SEARCH", SearchPanelResId.GroupTitle_Article_Search, APP_PIM, null),

	/**
	 * The id string differs from the constant name (VIEW_PIM_ARTICLE against
	 * VIEW_PIM_ALL_ARTICLE). getById and getByIdSubstring match the id, whereas getBridgeGroupId
	 * builds from the constant name, giving BRIDGE_GROUP_INTERFACECONFIG_VIEW_PIM_ALL_ARTICLE.
	 */
	VIEW_PIM_ALL_ARTICLE(ConfigurableUiItemType.VIEW, "VIEW_PIM_ARTICLE", CommonResourcesResId.Article, APP_PIM, null),

	/**
	 * The campaigns view gets a bridge right below but its toolbar only near the end of the enum;
	 * that placement changes list order, not the tree.
	 */
	VIEW_PIM_CAMPAIGNS(ConfigurableUiItemType.VIEW, "VIEW_PIM_CAMPAIGNS",
			CatalogListViewResId.SeasonsNode_text, APP_PIM, null),

	/**
	 * Bridge of the PIM projects view; it has no field-group children in this enum.
	 */
	SUBGROUP_PIM_PROJECTS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_PROJECTS_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_PIM_ALL_PROJECTS, null),

	/**
	 * Campaigns bridge whose general-fields entry is a group with its own child, one level deeper
	 * than the other bridges.
	 */
	SUBGROUP_PIM_CAMPAIGNS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_CAMPAIGNS_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_PIM_CAMPAIGNS, null),
	/**
	 * Unlike the other general-fields entries this one is a GROUP, so it can be the parent of the
	 * ShowGroup action below, while still sharing the ID_GENERAL_FIELDS_GROUP id.
	 */
	SUBGROUP_PIM_CAMPAIGNS_BRIDGE_ID_GENERAL_FIELDS_GROUP(ConfigurableUiItemType.GROUP, "ID_GENERAL_FIELDS_GROUP",
			CommonStringsResId.CommonStrings_general, SUBGROUP_PIM_CAMPAIGNS_BRIDGE, null),
	/**
	 * The id is composed during class initialisation by IConfigurationModel.createId from the
	 * campaigns bridge id, the enum name of the ShowGroup resource and the general-fields id.
	 * Reading SUBGROUP_PIM_CAMPAIGNS_BRIDGE.getId() here works because that constant is declared,
	 * and so constructed, above; the compiler rejects a forward reference to a later constant by
	 * simple name.
	 */
	SUBGROUP_PIM_CAMPAIGNS_BRIDGE_ShowGroup_ID_GENERAL_FIELDS_GROUP(ConfigurableUiItemType.ACTION,
			IConfigurationModel.createId(SUBGROUP_PIM_CAMPAIGNS_BRIDGE.getId(),
					CommonResourcesResId.ShowGroup.name(), "ID_GENERAL_FIELDS_GROUP"),
			CommonResourcesResId.ShowGroup, SUBGROUP_PIM_CAMPAIGNS_BRIDGE_ID_GENERAL_FIELDS_GROUP),
	/**
	 * Projects toolbar declared after the campaigns entries; it is a sibling of the projects
	 * bridge under VIEW_PIM_ALL_PROJECTS.
	 */
	SUBGROUP_PIM_PROJECTS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_PROJECTS_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_PIM_ALL_PROJECTS, null),

	/**
	 * Price validities view with the usual bridge and toolbar pair.
	 */
	VIEW_PIM_PRICE_VALIDITIES(ConfigurableUiItemType.VIEW, "VIEW_PIM_PRICE_VALIDITIES",
			CommonResourcesResId.PriceValidities_name, APP_PIM, null),

	SUBGROUP_PIM_PRICE_VALIDITIES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_PRICE_VALIDITIES_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_PIM_PRICE_VALIDITIES, null),
	SUBGROUP_PIM_PRICE_VALIDITIES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_PRICE_VALIDITIES_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_PIM_PRICE_VALIDITIES, null),

	/**
	 * Article listings view, labelled from the common resources.
	 */
	VIEW_PIM_ARTICLE_LISTINGS(ConfigurableUiItemType.VIEW, "VIEW_PIM_ARTICLE_LISTINGS",
			CommonResourcesResId.ArticleListings_name, APP_PIM, null),
	/**
	 * Constant name and id differ here too: the id is SUBGROUP_PIM_ARTICLE_LISTINGS_BRIDGE, which
	 * is what the id-based lookups compare against.
	 */
	SUBGROUP_PIM_ALL_ARTICLE_ARTICLE_LISTINGS_BRIDGE(ConfigurableUiItemType.GROUP,
			"SUBGROUP_PIM_ARTICLE_LISTINGS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PIM_ARTICLE_LISTINGS, null),
	/**
	 * Here constant name and id agree, unlike the bridge sibling above.
	 */
	SUBGROUP_PIM_ALL_ARTICLE_ARTICLE_LISTINGS_TOOLBAR(ConfigurableUiItemType.GROUP,
			"SUBGROUP_PIM_ALL_ARTICLE_ARTICLE_LISTINGS_TOOLBAR", UiConfigResId.Toolbar, VIEW_PIM_ARTICLE_LISTINGS, null),
	// view for PIM bridge
	SUBGROUP_PIM_ARTICLE_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_ARTICLE_BRIDGE",
			ActionsResId.ToggleBridge_Name, VIEW_PIM_ALL_ARTICLE, null),

	/**
	 * Toolbar of the article view; the bridge above it shares the same parent.
	 */
	SUBGROUP_PIM_ARTICLE_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_ARTICLE_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_PIM_ALL_ARTICLE, null),

	// search
	SUBGROUP_PIM_ARTICLE_GLOBAL_SEARCH_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_ARTICLE_GLOBAL_SEARCH_TOOLBAR",
			UiConfigResId.Toolbar, VIEW_PIM_ALL_ARTICLES_GLOBAL_SEARCH, null),

	// --------
	VIEW_PIM_ALL_SHOP(ConfigurableUiItemType.VIEW, "VIEW_PIM_SHOP", TypesResId.Shop, APP_PIM, null),

	/**
	 * Shop view children; the shop view's id is VIEW_PIM_SHOP, not its constant name.
	 */
	SUBGROUP_PIM_SHOP_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_SHOP_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PIM_ALL_SHOP, null),
	SUBGROUP_PIM_SHOP_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_SHOP_TOOLBAR", UiConfigResId.Toolbar, VIEW_PIM_ALL_SHOP, null),
	// --------
	VIEW_PIM_ALL_STORE(ConfigurableUiItemType.VIEW, "VIEW_PIM_STORE", TypesResId.Store, APP_PIM, null),

	/**
	 * Store view children follow the same bridge and toolbar pairing as the shop.
	 */
	SUBGROUP_PIM_STORE_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_STORE_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PIM_ALL_STORE, null),
	SUBGROUP_PIM_STORE_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_STORE_TOOLBAR", UiConfigResId.Toolbar, VIEW_PIM_ALL_STORE, null),

	// --- search
	VIEW_PIM_ALL_ELEMENTS_GLOBAL_SEARCH(ConfigurableUiItemType.VIEW, "VIEW_PIM_ALL_ELEMENTS_GLOBAL_SEARCH", SearchPanelResId.GroupTitle_Element_Search, APP_PIM, null),
	/**
	 * The element search view, unlike the article search view, has both a toolbar and a bridge.
	 */
	SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_TOOLBAR", UiConfigResId.Toolbar, VIEW_PIM_ALL_ELEMENTS_GLOBAL_SEARCH, null),
	SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_ELEMENT_GLOBAL_SEARCH_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PIM_ALL_ELEMENTS_GLOBAL_SEARCH, null),

	// --------
	VIEW_PIM_ALL_ELEMENT(ConfigurableUiItemType.VIEW, "VIEW_PIM_ELEMENT", CommonResourcesResId.Element, APP_PIM, null),

	/**
	 * The element view carries two bridge groups, told apart by id and by label resource.
	 */
	SUBGROUP_PIM_ELEMENT_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_ELEMENT_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PIM_ALL_ELEMENT, null),
	/**
	 * Second bridge on the element view, labelled with its own component resource instead of the
	 * generic toggle label.
	 */
	SUBGROUP_PIM_ELEMENT_COMPONENT_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_ELEMENT_COMPONENT_BRIDGE", ActionsResId.PimElementComponentToggleBridgeName, VIEW_PIM_ALL_ELEMENT, null),

	/**
	 * Toolbar of the element view, third child of the same parent.
	 */
	SUBGROUP_PIM_ELEMENT_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_ELEMENT_TOOLBAR", UiConfigResId.Toolbar, VIEW_PIM_ALL_ELEMENT, null),
	// --------
	VIEW_PIM_ALL_DOCUMENT(ConfigurableUiItemType.VIEW, "VIEW_PIM_DOCUMENT", CommonResourcesResId.Document, APP_PIM, null),

	/**
	 * Document view children, again a bridge and a toolbar.
	 */
	SUBGROUP_PIM_DOCUMENT_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_DOCUMENT_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PIM_ALL_DOCUMENT, null),
	SUBGROUP_PIM_DOCUMENT_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_DOCUMENT_TOOLBAR", UiConfigResId.Toolbar, VIEW_PIM_ALL_DOCUMENT, null),
	// --------
	VIEW_PIM_ALL_PAGINA(ConfigurableUiItemType.VIEW, "VIEW_PIM_PAGINA", CommonStringsResId.CommonStrings_folioVersion, APP_PIM, null),

	/**
	 * Pagina view children; the view's label comes from a folio-version string.
	 */
	SUBGROUP_PIM_PAGINA_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_PAGINA_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PIM_ALL_PAGINA, null),
	SUBGROUP_PIM_PAGINA_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_PAGINA_TOOLBAR", UiConfigResId.Toolbar, VIEW_PIM_ALL_PAGINA, null),
	// ----------------

	VIEW_PIM_ALL_CATALOG_VARIANTS(ConfigurableUiItemType.VIEW, "VIEW_PIM_CATALOG_VARIANTS", CatalogVariantTypesResId.KvtTableName, APP_PIM, null),
	/**
	 * Catalog variants view children; the view id is VIEW_PIM_CATALOG_VARIANTS, shorter than its
	 * constant name.
	 */
	SUBGROUP_PIM_CATALOG_VARIANT_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_CATALOG_VARIANT_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PIM_ALL_CATALOG_VARIANTS, null),
	SUBGROUP_PIM_CATALOG_VARIANT_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_CATALOG_VARIANT_TOOLBAR", UiConfigResId.Toolbar, VIEW_PIM_ALL_CATALOG_VARIANTS, null),

	// ------ PROOF GROUPS ------
	VIEW_PROOF_ALL_PROJECTS(ConfigurableUiItemType.VIEW, "VIEW_PROOF_ALL_PROJECTS", UiConfigResId.Projects, APP_PROOF, null),
	/**
	 * Proof projects view has only a toolbar group.
	 */
	SUBGROUP_PROOF_PROJECTS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PROOF_PROJECTS_TOOLBAR", UiConfigResId.Toolbar, VIEW_PROOF_ALL_PROJECTS, null),

	/**
	 * Proof document entries use the four-argument constructor, so their icon is null just as in
	 * the five-argument entries that pass null.
	 */
	VIEW_PROOF_DOCUMENTS(ConfigurableUiItemType.VIEW, "VIEW_PROOF_DOCUMENTS", TypesResId.Documents, APP_PROOF),
	/**
	 * Bridge group of the proof documents view, built with the four-argument constructor.
	 */
	SUBGROUP_PROOF_DOC_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PROOF_DOC_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PROOF_DOCUMENTS),
	/**
	 * The proof campaigns view is declared between the proof document entries; its toolbar group
	 * appears near the end of the enum.
	 */
	VIEW_PROOF_CAMPAIGNS(ConfigurableUiItemType.VIEW, "VIEW_PROOF_CAMPAIGNS", CatalogListViewResId.SeasonsNode_text, APP_PROOF, null),
	/**
	 * The id SUBGROUP_PROOF_DOC_TOOLBAR differs from the constant name, which has DOCS; id lookups
	 * must use the id spelling.
	 */
	SUBGROUP_PROOF_DOCS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PROOF_DOC_TOOLBAR", UiConfigResId.Toolbar, VIEW_PROOF_DOCUMENTS),
	/**
	 * A navigation-tree group under the documents view; the two tree nodes below are its children.
	 */
	SUBGROUP_PROOF_DOC_TREE(ConfigurableUiItemType.GROUP, "SUBGROUP_PROOF_DOC_TREE", UiConfigResId.NavigationTree, VIEW_PROOF_DOCUMENTS),

	/**
	 * Tree nodes are typed ACTION, so like other actions they are leaves and are toggled as items
	 * of their group.
	 */
	TREE_NODE_PROOF_SECTIONS(ConfigurableUiItemType.ACTION, "TREE_NODE_PROOF_SECTIONS", CatalogViewResId.SectionsNode_text, SUBGROUP_PROOF_DOC_TREE),
	/**
	 * Second tree node; it passes an explicit null icon while its sibling uses the four-argument
	 * form, with the same result.
	 */
	TREE_NODE_PROOF_PAGINA(ConfigurableUiItemType.ACTION, "TREE_NODE_PROOF_PAGINA", DocumentsResId.Pagina, SUBGROUP_PROOF_DOC_TREE, null),
	// ------ WHITEBOARD GROUPS ------
	VIEW_WHITEBOARD_DOCUMENTS(ConfigurableUiItemType.VIEW, "VIEW_WHITEBOARD_DOCUMENTS", TypesResId.Documents, APP_WHITEBOARD, null),
	// ------ SERVICE GROUPS ------
	GROUP_EXPORT(ConfigurableUiItemType.GROUP, "GROUP_EXPORT", AdminViewResId.Export, APP_ADMIN, ModuleViewIcon.TREE_EXPORT),
	// ------ CONFIGURATION GROUPS ------
	GROUP_SYSTEM_CONFIGURATION(ConfigurableUiItemType.GROUP, "GROUP_SYSTEM_CONFIGURATION", AdminViewResId.Label_system_configuration, APP_ADMIN, ModuleViewIcon.TREE_SYSTEM_CONFIGURATION),
	// ------ TASK CHAINS ------
	GROUP_TASK_CHAINS(ConfigurableUiItemType.GROUP, "GROUP_TASK_CHAINS", AdminViewResId.TaskChains, APP_ADMIN, ModuleViewIcon.TREE_TASK_CHAIN),
	// ------ IMPORT/EXPORT ------
	GROUP_IMPORT_EXPORT(ConfigurableUiItemType.GROUP, "GROUP_IMPORT_EXPORT", AdminViewResId.Label_import_export, APP_ADMIN, ModuleViewIcon.TREE_IMPORT_EXPORT),
	// ---- admin LFS 1
	GROUP_SUBNODE_LFS_ADMIN(ConfigurableUiItemType.GROUP, "GROUP_SUBNODE_LFS_ADMIN", AdminViewResId.Label_lfs_administration, GROUP_SYSTEM_CONFIGURATION, null),
	/**
	 * A view used as a parent of another view: VIEW_LFS_SERVLET hangs below it, and
	 * VIEW_LFS_VOLUMES below that.
	 */
	VIEW_LFS_SERVLETS(ConfigurableUiItemType.VIEW, "VIEW_LFS_SERVLETS", AdminViewResId.Label_servlets, GROUP_SUBNODE_LFS_ADMIN, null),
	// ---- admin LFS 2
	VIEW_LFS_SERVLET(ConfigurableUiItemType.VIEW, "VIEW_LFS_SERVLET", AdminViewResId.Label_servlet, VIEW_LFS_SERVLETS, null),
	/**
	 * Bridge of the servlet view with one general-fields entry.
	 */
	SUBGROUP_LFS_SERVLET_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_LFS_SERVLET_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_LFS_SERVLET, null),
	/**
	 * Another ID_GENERAL_FIELDS_GROUP copy, distinguishable only through its parent
	 * SUBGROUP_LFS_SERVLET_BRIDGE.
	 */
	BRIDGE_GROUP_LFS_SERVLET_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_LFS_SERVLET_BRIDGE, null),
	// ---- admin LFS 3
	SUBGROUP_LFS_SERVLET_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_LFS_SERVLET_TOOLBAR", UiConfigResId.Toolbar, VIEW_LFS_SERVLET, null),

	/**
	 * The servlet toolbar holds the five standard actions without COPY, plus the administration
	 * action below.
	 */
	ACTION_LFS_SERVLET_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_LFS_SERVLET_TOOLBAR, null),
	ACTION_LFS_SERVLET_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_LFS_SERVLET_TOOLBAR, null),
	ACTION_LFS_SERVLET_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_LFS_SERVLET_TOOLBAR, null),
	ACTION_LFS_SERVLET_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_LFS_SERVLET_TOOLBAR, null),
	ACTION_LFS_SERVLET_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_LFS_SERVLET_TOOLBAR, null),

	/**
	 * A non-standard toolbar action with its own id string, so getById finds it without parent
	 * help.
	 */
	ACTION_LFS_SERVLET_ADMINISTRATION(ConfigurableUiItemType.ACTION, "Action_LFSAdministration", LFSAdministrationResId.ACTION_TASKS_TOOLTIP, SUBGROUP_LFS_SERVLET_TOOLBAR, null),

	// ------ BASE VOLUMES ------
	VIEW_LFS_VOLUMES(ConfigurableUiItemType.VIEW, "VIEW_LFS_VOLUMES", AdminViewResId.Label_volumes, VIEW_LFS_SERVLET, null),
	/**
	 * Parent chain example: APP_ADMIN, GROUP_SYSTEM_CONFIGURATION, GROUP_SUBNODE_LFS_ADMIN,
	 * VIEW_LFS_SERVLETS, VIEW_LFS_SERVLET, VIEW_LFS_VOLUMES, then this bridge, so a field entry
	 * such as the file-types one sits eight levels deep.
	 */
	SUBGROUP_LFS_VOLUMES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_LFS_VOLUMES_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_LFS_VOLUMES, null),
	BRIDGE_GROUP_LFS_VOLUMES_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_LFS_VOLUMES_BRIDGE, null),
	/**
	 * File-types field group with an id spelled once, unlike its general-fields sibling.
	 */
	BRIDGE_GROUP_LFS_VOLUMES_FILETYPES(ConfigurableUiItemType.ACTION, "GROUPID_FILETYPES", VolumesViewResId.LabelFileTypes, SUBGROUP_LFS_VOLUMES_BRIDGE, null),
	/**
	 * Volumes toolbar, a sibling of the volumes bridge; both belong to the volumes view, itself
	 * nested under the servlet view.
	 */
	SUBGROUP_LFS_VOLUMES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_LFS_VOLUMES_TOOLBAR", UiConfigResId.Toolbar, VIEW_LFS_VOLUMES, null),
	ACTION_LFS_VOLUMES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_LFS_VOLUMES_TOOLBAR, null),
	ACTION_LFS_VOLUMES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_LFS_VOLUMES_TOOLBAR, null),
	ACTION_LFS_VOLUMES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_LFS_VOLUMES_TOOLBAR, null),
	ACTION_LFS_VOLUMES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_LFS_VOLUMES_TOOLBAR, null),
	/**
	 * Last standard action of the volumes toolbar; the status entries that follow start a new
	 * branch under GROUP_SUBNODE_WORKFLOW.
	 */
	ACTION_LFS_VOLUMES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_LFS_VOLUMES_TOOLBAR, null),
	// ------ STATUSES ------
	// view for workflow statuses
	VIEW_WORKPLAN_STATUSES(ConfigurableUiItemType.VIEW, "VIEW_WORKPLAN_STATUSES", AdminViewResId.Label_statuses, GROUP_SUBNODE_WORKFLOW, null),
	/**
	 * The statuses bridge has four field groups: general, permissions, roles and jobs.
	 */
	SUBGROUP_WORKPLAN_STATUSES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_WORKPLAN_STATUSES_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_WORKPLAN_STATUSES, null),
	BRIDGE_GROUP_WORKPLAN_STATUSES_BASIC_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_WORKPLAN_STATUSES_BRIDGE, null),
	BRIDGE_GROUP_WORKPLAN_STATUSES_PERMISSIONS_FIELDS(ConfigurableUiItemType.ACTION, "GROUPID_PERMISSIONS", StatusesViewResId.GroupPermissions, SUBGROUP_WORKPLAN_STATUSES_BRIDGE, null),
	BRIDGE_GROUP_WORKPLAN_STATUSES_ROLES_FIELDS(ConfigurableUiItemType.ACTION, "GROUPID_ROLES", StatusesViewResId.GroupRoles, SUBGROUP_WORKPLAN_STATUSES_BRIDGE, null),
	BRIDGE_GROUP_WORKPLAN_STATUSES_JOBS_FIELDS(ConfigurableUiItemType.ACTION, "GROUPID_JOBS", StatusesViewResId.GroupAutomatJobs, SUBGROUP_WORKPLAN_STATUSES_BRIDGE, null),
	/**
	 * Statuses toolbar: the five standard actions without COPY, plus a sort action.
	 */
	SUBGROUP_WORKPLAN_STATUSES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_WORKPLAN_STATUSES_TOOLBAR", UiConfigResId.Toolbar, VIEW_WORKPLAN_STATUSES, null),
	ACTION_WORKPLAN_STATUSES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_WORKPLAN_STATUSES_TOOLBAR, null),
	ACTION_WORKPLAN_STATUSES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_WORKPLAN_STATUSES_TOOLBAR, null),
	ACTION_WORKPLAN_STATUSES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_WORKPLAN_STATUSES_TOOLBAR, null),
	ACTION_WORKPLAN_STATUSES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_WORKPLAN_STATUSES_TOOLBAR, null),
	ACTION_WORKPLAN_STATUSES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_WORKPLAN_STATUSES_TOOLBAR, null),
	/**
	 * Extra toolbar action with its own id string, resolvable by getById alone.
	 */
	ACTION_SORT_STATUSES(ConfigurableUiItemType.ACTION, "ACTION_SORT_STATUSES", StatusesViewResId.SortStatusesAction_tooltiptext, SUBGROUP_WORKPLAN_STATUSES_TOOLBAR, null),
	// ------ TIMEPLANS ------
	// view for workflow timeplans
	VIEW_TIMEPLANS(ConfigurableUiItemType.VIEW, "VIEW_TIMEPLANS", AdminViewResId.Label_timeplans, GROUP_SUBNODE_WORKFLOW, null),
	/**
	 * The timeplans bridge pairs a general-fields entry with a statuses field group.
	 */
	SUBGROUP_TIMEPLANS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_TIMEPLANS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_TIMEPLANS, null),
	BRIDGE_GROUP_TIMEPLANS_BRIDGE_BASIC_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_TIMEPLANS_BRIDGE, null),
	BRIDGE_GROUP_TIMEPLANS_BRIDGE_STATUSES(ConfigurableUiItemType.ACTION, "GROUPID_STATUSES", TimeplansViewResId.GroupStatuses, SUBGROUP_TIMEPLANS_BRIDGE, null),
	/**
	 * Timeplans toolbar with the five standard actions, no COPY.
	 */
	SUBGROUP_TIMEPLANS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_TIMEPLANS_TOOLBAR", UiConfigResId.Toolbar, VIEW_TIMEPLANS, null),
	ACTION_TIMEPLANS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_TIMEPLANS_TOOLBAR, null),
	ACTION_TIMEPLANS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_TIMEPLANS_TOOLBAR, null),
	ACTION_TIMEPLANS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_TIMEPLANS_TOOLBAR, null),
	ACTION_TIMEPLANS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_TIMEPLANS_TOOLBAR, null),
	ACTION_TIMEPLANS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_TIMEPLANS_TOOLBAR, null),
	// ------ MONITOR NAVIGATION TREE ------
	MONITOR_NAVIGATION_TREE(ConfigurableUiItemType.VIEW, "MONITOR_NAVIGATION_TREE", UiConfigResId.NavigationTree, APP_MONITOR, null),
	/**
	 * Monitor views are direct children of APP_MONITOR; MONITOR_NAVIGATION_TREE above is typed
	 * VIEW as well, so getByType(VIEW) returns it among them.
	 */
	VIEW_DATABASE_SESSIONS(ConfigurableUiItemType.VIEW, "VIEW_DATABASE_SESSIONS", MonitorViewResId.Label_sessions_long, APP_MONITOR, null),
	SUBGROUP_DATABASE_SESSIONS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_DATABASE_SESSIONS_TOOLBAR", UiConfigResId.Toolbar, VIEW_DATABASE_SESSIONS, null),
	/**
	 * Uses the four-argument constructor; the icon is null as for the other monitor views.
	 */
	VIEW_DATABASE_TABLESPACES(ConfigurableUiItemType.VIEW, "VIEW_DATABASE_TABLESPACES", MonitorViewResId.Label_space_long, APP_MONITOR),
	SUBGROUP_DATABASE_TABLESPACES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_DATABASE_TABLESPACES_TOOLBAR", UiConfigResId.Toolbar, VIEW_DATABASE_TABLESPACES),
	VIEW_DATABASE_SQL_STATISTICS(ConfigurableUiItemType.VIEW, "VIEW_DATABASE_SQL_STATISTICS", MonitorViewResId.Label_sqlStatistics_long, APP_MONITOR),
	SUBGROUP_DATABASE_SQL_STATISTICS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_DATABASE_SQL_STATISTICS_TOOLBAR", UiConfigResId.Toolbar, VIEW_DATABASE_SQL_STATISTICS),
	/**
	 * The label is taken from MonitorContentType at class initialisation, so that enum is loaded
	 * while this one initialises; whatever getLabel returns is stored as this entry's text id.
	 */
	VIEW_AUTOMAT_JOBS(ConfigurableUiItemType.VIEW, "VIEW_AUTOMAT_JOBS", MonitorContentType.AUTOMAT_JOBS.getLabel(), APP_MONITOR),
	SUBGROUP_AUTOMAT_JOBS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_AUTOMAT_JOBS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_AUTOMAT_JOBS, null),
	SUBGROUP_AUTOMAT_JOBS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_AUTOMAT_JOBS_TOOLBAR", UiConfigResId.Toolbar, VIEW_AUTOMAT_JOBS, null),
	/**
	 * Label again taken from MonitorContentType; only a toolbar child follows.
	 */
	VIEW_USERS_PROCESSES(ConfigurableUiItemType.VIEW, "VIEW_USERS_PROCESSES", MonitorContentType.USERS_PROCESSES.getLabel(), APP_MONITOR, null),
	SUBGROUP_USERS_PROCESSES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_USERS_PROCESSES_TOOLBAR", UiConfigResId.Toolbar, VIEW_USERS_PROCESSES, null),
	// ------ HISTORY ------
	VIEW_HISTORY_ALL_PROJECTS(ConfigurableUiItemType.VIEW, "VIEW_HISTORY_PROJECTS", UiConfigResId.Projects, APP_HISTORY, null),
	/**
	 * History projects toolbar, the only child of the history projects view.
	 */
	SUBGROUP_HISTORY_PROJECTS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_HISTORY_PROJECTS_TOOLBAR", UiConfigResId.Toolbar, VIEW_HISTORY_ALL_PROJECTS, null),

	/**
	 * The history view has a toolbar and a bridge, the latter built with the four-argument
	 * constructor.
	 */
	VIEW_HISTORY_VIEW(ConfigurableUiItemType.VIEW, "VIEW_HISTORY_VIEW", HistoryResId.HistoryView, APP_HISTORY, null),
	SUBGROUP_HISTORY_VIEW_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_HISTORY_VIEW_TOOLBAR", UiConfigResId.Toolbar, VIEW_HISTORY_VIEW, null),
	SUBGROUP_HISTORY_VIEW_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_HISTORY_VIEW_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_HISTORY_VIEW),
	/**
	 * History campaigns view, labelled with the same catalog list resource as the PIM and proof
	 * campaign views.
	 */
	VIEW_HISTORY_CAMPAIGNS(ConfigurableUiItemType.VIEW, "VIEW_HISTORY_CAMPAIGNS", CatalogListViewResId.SeasonsNode_text, APP_HISTORY, null),
	SUBGROUP_HISTORY_CAMPAIGNS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_HISTORY_CAMPAIGNS_TOOLBAR", UiConfigResId.Toolbar, VIEW_HISTORY_CAMPAIGNS, null),
	/**
	 * Placed among the history entries but parented by APP_MONITOR, and labelled through
	 * MonitorContentType like the other monitor views.
	 */
	VIEW_USERS_HISTORY(ConfigurableUiItemType.VIEW, "VIEW_USERS_HISTORY", MonitorContentType.USERS_HISTORY.getLabel(), APP_MONITOR, null),
	SUBGROUP_USERS_HISTORY_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_USERS_HISTORY_TOOLBAR", UiConfigResId.Toolbar, VIEW_USERS_HISTORY, null),
	// -------- JOBS --------
	VIEW_LFS_JOBS(ConfigurableUiItemType.VIEW, "VIEW_LFS_JOBS", MonitorViewResId.Label_lfs_jobs_long, APP_MONITOR),
	/**
	 * Monitor job and disk views each get one toolbar group; some use the four-argument
	 * constructor, some pass null, with the same null icon.
	 */
	SUBGROUP_LFS_JOBS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_LFS_JOBS_TOOLBAR", UiConfigResId.Toolbar, VIEW_LFS_JOBS),
	VIEW_LFS_DISKSPACE(ConfigurableUiItemType.VIEW, "VIEW_LFS_DISKSPACE", MonitorViewResId.Label_lfs_DiskSpace_long, APP_MONITOR),
	SUBGROUP_LFS_DISKSPACE_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_LFS_DISKSPACE_TOOLBAR", UiConfigResId.Toolbar, VIEW_LFS_DISKSPACE, null),
	VIEW_LFS_LOCKS(ConfigurableUiItemType.VIEW, "VIEW_LFS_LOCKS", MonitorViewResId.Label_lfs_Locks_long, APP_MONITOR),
	SUBGROUP_LFS_LOCKS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_LFS_LOCKS_TOOLBAR", UiConfigResId.Toolbar, VIEW_LFS_LOCKS),
	/**
	 * Memory view for web services, with a single toolbar child.
	 */
	VIEW_MEMORY_WEB_SERVICES(ConfigurableUiItemType.VIEW, "VIEW_MEMORY_WEB_SERVICES", MonitorViewResId.Label_memoryWebServices_long, APP_MONITOR),
	SUBGROUP_MEMORY_WEB_SERVICES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_MEMORY_WEB_SERVICES_TOOLBAR", UiConfigResId.Toolbar, VIEW_MEMORY_WEB_SERVICES, null),

	/*Pending Transfer Jobs*/
	VIEW_PENDING_TRANSFER_JOBS(ConfigurableUiItemType.VIEW, "VIEW_PENDING_TRANSFER_JOBS", MonitorViewResId.PendingTransferJobs_long, APP_MONITOR),
	/**
	 * Transfer-job views each have a bridge and a toolbar.
	 */
	SUBGROUP_PENDING_TRANSFER_JOBS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_PENDING_TRANSFER_JOBS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_PENDING_TRANSFER_JOBS, null),
	SUBGROUP_PENDING_TRANSFER_JOBS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PENDING_TRANSFER_JOBS_TOOLBAR", UiConfigResId.Toolbar, VIEW_PENDING_TRANSFER_JOBS, null),

	/*Done Transfer Jobs*/
	VIEW_DONE_TRANSFER_JOBS(ConfigurableUiItemType.VIEW, "VIEW_DONE_TRANSFER_JOBS", MonitorViewResId.DoneTransferJobs_long, APP_MONITOR),
	/**
	 * Done transfer jobs mirror the pending ones: bridge plus toolbar under their own view.
	 */
	SUBGROUP_DONE_TRANSFER_JOBS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_DONE_TRANSFER_JOBS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_DONE_TRANSFER_JOBS, null),
	SUBGROUP_DONE_TRANSFER_JOBS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_DONE_TRANSFER_JOBS_TOOLBAR", UiConfigResId.Toolbar, VIEW_DONE_TRANSFER_JOBS, null),

	/*Asset Import Logs*/
	VIEW_ASSET_IMPORT_LOGS(ConfigurableUiItemType.VIEW, "VIEW_ASSET_IMPORT_LOGS", MonitorViewResId.AssetImportLogs_long, APP_MONITOR),
	/**
	 * Asset import logs and asset jobs views get a toolbar only.
	 */
	SUBGROUP_ASSET_IMPORT_LOGS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_IMPORT_LOGS_TOOLBAR", UiConfigResId.Toolbar, VIEW_ASSET_IMPORT_LOGS, null),

	/*Asset Jobs*/
	VIEW_ASSET_JOBS(ConfigurableUiItemType.VIEW, "VIEW_ASSET_JOBS", MonitorViewResId.AssetJobs_long, APP_MONITOR),
	SUBGROUP_ASSET_JOBS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_JOBS_TOOLBAR", UiConfigResId.Toolbar, VIEW_ASSET_JOBS),

	// ------ VERIFICATIONS ------
	// view for verifications
	VIEW_VERIFICATIONS(ConfigurableUiItemType.VIEW, "VIEW_VERIFICATIONS", AdminViewResId.Label_verifications, GROUP_PERMISSIONS_WORKFLOW, null),
	/**
	 * Verifications sit directly under GROUP_PERMISSIONS_WORKFLOW, not under the workflow subnode
	 * like workplans and statuses.
	 */
	SUBGROUP_VERIFICATIONS_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_VERIFICATIONS_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_VERIFICATIONS, null),
	BRIDGE_GROUP_VERIFICATIONS_BRIDGE_BASIC_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_VERIFICATIONS_BRIDGE, null),
	/**
	 * Modules field group beside the general-fields entry in the verifications bridge.
	 */
	BRIDGE_GROUP_VERIFICATIONS_BRIDGE_MODULES(ConfigurableUiItemType.ACTION, "GROUPID_MODULES", VerificationsViewResId.LabelModules, SUBGROUP_VERIFICATIONS_BRIDGE, null),
	SUBGROUP_VERIFICATIONS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_VERIFICATIONS_TOOLBAR", UiConfigResId.Toolbar, VIEW_VERIFICATIONS, null),
	/**
	 * The verifications toolbar includes COPY, so it has all six standard actions.
	 */
	ACTION_VERIFICATIONS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_VERIFICATIONS_TOOLBAR, null),
	ACTION_VERIFICATIONS_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id, DialogsResId.CopyActionLabel, SUBGROUP_VERIFICATIONS_TOOLBAR, null),
	ACTION_VERIFICATIONS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_VERIFICATIONS_TOOLBAR, null),
	ACTION_VERIFICATIONS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_VERIFICATIONS_TOOLBAR, null),
	ACTION_VERIFICATIONS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_VERIFICATIONS_TOOLBAR, null),
	ACTION_VERIFICATIONS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_VERIFICATIONS_TOOLBAR, null),
	// ------ CLUSTERS ------
	VIEW_CLUSTERS(ConfigurableUiItemType.VIEW, "VIEW_CLUSTERS",							AdminViewResId.Label_clusters,		GROUP_PRODUCT_PROJECT),
	/**
	 * Clusters view sits under GROUP_PRODUCT_PROJECT; its label resource is also used by the
	 * workplan cluster field groups.
	 */
	SUBGROUP_CLUSTERS_BRIDGE(ConfigurableUiItemType.GROUP,	"SUBGROUP_CLUSTERS_BRIDGE",		ActionsResId.ToggleBridge_Name,	VIEW_CLUSTERS),
	BRIDGE_GROUP_CLUSTERS_BRIDGE_BASIC_FIELDS(ConfigurableUiItemType.ACTION,	"ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_CLUSTERS_BRIDGE, null),
	/**
	 * Clusters toolbar with five standard actions and no COPY.
	 */
	SUBGROUP_CLUSTERS_TOOLBAR(ConfigurableUiItemType.GROUP,		"SUBGROUP_CLUSTERS_TOOLBAR",		UiConfigResId.Toolbar,	VIEW_CLUSTERS),
	ACTION_CLUSTERS_NEW(ConfigurableUiItemType.ACTION,			StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_CLUSTERS_TOOLBAR, null),
	ACTION_CLUSTERS_SAVE(ConfigurableUiItemType.ACTION,			StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_CLUSTERS_TOOLBAR, null),
	ACTION_CLUSTERS_RESET(ConfigurableUiItemType.ACTION,		StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_CLUSTERS_TOOLBAR, null),
	ACTION_CLUSTERS_REFRESH(ConfigurableUiItemType.ACTION,		StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_CLUSTERS_TOOLBAR, null),
	ACTION_CLUSTERS_DELETE(ConfigurableUiItemType.ACTION,		StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_CLUSTERS_TOOLBAR, null),
	// -------- CALCULATORS ------
	VIEW_CALCULATORS(ConfigurableUiItemType.VIEW, "VIEW_CALCULATORS",							AdminViewResId.Label_calculators,	GROUP_PRODUCT_PROJECT),
	/**
	 * Calculators view children follow the same bridge and toolbar layout as clusters.
	 */
	SUBGROUP_CALCULATORS_BRIDGE(ConfigurableUiItemType.GROUP,	"SUBGROUP_CALCULATORS_BRIDGE",		ActionsResId.ToggleBridge_Name,	VIEW_CALCULATORS, null),
	BRIDGE_GROUP_CALCULATORS_BRIDGE_BASIC_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_CALCULATORS_BRIDGE, null),
	SUBGROUP_CALCULATORS_TOOLBAR(ConfigurableUiItemType.GROUP,		"SUBGROUP_CALCULATORS_TOOLBAR", UiConfigResId.Toolbar, VIEW_CALCULATORS, null),
	ACTION_CALCULATORS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_CALCULATORS_TOOLBAR, null),
	/**
	 * Unlike the clusters toolbar, the calculators toolbar includes COPY.
	 */
	ACTION_CALCULATORS_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id, DialogsResId.CopyActionLabel, SUBGROUP_CALCULATORS_TOOLBAR, null),
	ACTION_CALCULATORS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_CALCULATORS_TOOLBAR, null),
	ACTION_CALCULATORS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_CALCULATORS_TOOLBAR, null),
	ACTION_CALCULATORS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_CALCULATORS_TOOLBAR, null),
	ACTION_CALCULATORS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_CALCULATORS_TOOLBAR, null),
	// -------- CAMPAIGN TOOLBARS ------
	SUBGROUP_PIM_CAMPAIGNS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PIM_CAMPAIGNS_TOOLBAR", UiConfigResId.Toolbar, VIEW_PIM_CAMPAIGNS, null),
	/**
	 * Toolbar for the proof campaigns view declared much earlier.
	 */
	SUBGROUP_PROOF_CAMPAIGNS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_PROOF_CAMPAIGNS_TOOLBAR", UiConfigResId.Toolbar, VIEW_PROOF_CAMPAIGNS, null),
	// -------- PERSONALIZATION ------
	VIEW_PERSONALIZATION(ConfigurableUiItemType.VIEW, "VIEW_PERSONALIZATION",							AdminViewResId.Label_personalization,	GROUP_SYSTEM_CONFIGURATION, null),
	/**
	 * Personalization toolbar holds SAVE plus the icon upload and reset actions.
	 */
	SUBGROUP_PERSONALIZATION_TOOLBAR(ConfigurableUiItemType.GROUP,		"SUBGROUP_PERSONALIZATION_TOOLBAR", UiConfigResId.Toolbar, VIEW_PERSONALIZATION, null),

	/**
	 * Only SAVE among the standard actions is listed for personalization.
	 */
	ACTION_PERSONALIZATION_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_PERSONALIZATION_TOOLBAR, null),

	/**
	 * Bridge declared after the SAVE action; it is still a child of the personalization view, not
	 * of the toolbar.
	 */
	SUBGROUP_PERSONALIZATION_BRIDGE(ConfigurableUiItemType.GROUP,	"SUBGROUP_PERSONALIZATION_BRIDGE",		ActionsResId.ToggleBridge_Name,	VIEW_PERSONALIZATION, null),
	BRIDGE_GROUP_PERSONALIZATION_BASIC_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_PERSONALIZATION_BRIDGE, null),
	/**
	 * Icon upload and reset are toolbar actions with their own id strings, so each is found by
	 * getById without parent context.
	 */
	ACTION_PERSONALIZATION_UPLOAD_ICON(ConfigurableUiItemType.ACTION, "ACTION_PERSONALIZATION_UPLOAD_ICON_ID", AdminViewResId.Personalization_upload_icon, SUBGROUP_PERSONALIZATION_TOOLBAR, null),
	ACTION_PERSONALIZATION_RESET_ICON(ConfigurableUiItemType.ACTION, "ACTION_PERSONALIZATION_RESET_ICON_ID", AdminViewResId.Personalization_reset_icon, SUBGROUP_PERSONALIZATION_TOOLBAR, null),

	// ------ EMPTY ------
	// placeholder for dummy objects
	EMPTY_VIEW(ConfigurableUiItemType.VIEW, "", null, null, null),
	// ------ EMPTY ------
	;

	/**
	 * Drives the parent check, since mayHaveChildren delegates to it, and the filtering in
	 * getByType.
	 */
	private final ConfigurableUiItemType type;

	/** null for root items */
	private final IConfigurableUiItem parent;

	/**
	 * Text resource for the entry's label. Among these entries only EMPTY_VIEW passes a literal
	 * null.
	 */
	private final BlockTextId blockTextId;

	/** not null */
	private final String id;

	/** may be null */
	private final ModuleViewIcon moduleViewIcon;

	/**
	 * Runs once per constant during enum class initialisation, in declaration order, before any
	 * static method of the enum can run.
	 */
	private ConfigurableUiItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
			IConfigurableUiItem parent, ModuleViewIcon moduleViewIcon) {
		// Rejects a parent whose type does not accept children. Thrown here, the exception aborts
		// initialisation of the whole enum, so the first use of any constant fails with
		// ExceptionInInitializerError. Because MODULE, GROUP and VIEW entries all serve as parents
		// above, those types must answer true for the enum to load at all.
		if (parent != null && !parent.mayHaveChildren())
			throw new IllegalArgumentException("parent not allowed: " + parent);

		// No argument other than parent is checked; type, id, text id and icon are stored as
		// given.
		this.type = type;
		this.id = id;
		this.parent = parent;
		this.blockTextId = blockTextId;
		this.moduleViewIcon = moduleViewIcon;
	}

	/**
	 * Shorthand for entries without an icon; it delegates with a null icon, so the parent check
	 * above still runs.
	 */
	private ConfigurableUiItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
			IConfigurableUiItem parent) {
		this(type, id, blockTextId, parent, null);
	}

	/* (non-Javadoc)
	 * @return whether the item's type allows children
	 */
	@Override
	public boolean mayHaveChildren() {
		// Asks this entry's own type, which is what the constructor asks of a prospective parent:
		// creating SUBGROUP_PREFETCH_JOBS_TOOLBAR asks VIEW_PREFETCH_JOBS, which asks the VIEW
		// type.
		return type.mayHaveChildren();
	}

	/* (non-Javadoc)
	 * @return the type
	 */
	@Override
	public ConfigurableUiItemType getType() {
		return type;
	}

	/** @return parent or null if root */
	@Override
	public IConfigurableUiItem getParent() {
		// Null for the eight APP_ entries and EMPTY_VIEW; for GROUP_SUBNODE_WORKFLOW it is
		// GROUP_PERMISSIONS_WORKFLOW, whose parent in turn is APP_ADMIN.
		return parent;
	}

	/** @return blockText id; may be null */
	@Override
	public BlockTextId getBlockTextId() {
		return blockTextId;
	}

	/** @return the id; can never be null */
	@Override
	public String getId() {
		// Ids are not unique across entries, so comparing ids alone can match several entries;
		// compare constants or include the parent.
		return id;
	}

	/** @return the moduleViewIcon; may be null */
	@Override
	public ModuleViewIcon getModuleViewIcon() {
		// Non-null only for the eight groups directly under APP_ADMIN.
		return moduleViewIcon;
	}

	/**
	 * @param type	filter
	 * @return list of items matching filter; not null, may be empty
	 */
	public static List<ConfigurableUiItem> getByType(ConfigurableUiItemType type) {
		// Builds a new list on each call, so callers may change it freely. Every entry has a
		// non-null type, so passing null yields an empty list.
		List<ConfigurableUiItem> ret = new ArrayList<>();
		for (ConfigurableUiItem item : ConfigurableUiItem.values()) {
			// Enum identity comparison; the list keeps declaration order.
			if (item.getType() == type)
				ret.add(item);
		}
		// For VIEW the list also contains EMPTY_VIEW, the last declared entry, because it is typed
		// VIEW.
		return ret;
	}

	/**
	 * @param id	search in ids of all enum entries
	 * @return	the first item that equals our id; may be null
	 */
	@Deprecated
	public static ConfigurableUiItem getById(String id) {
		// Linear scan in declaration order; for shared ids the earliest entry wins, so
		// ID_GENERAL_FIELDS_GROUP yields BRIDGE_GROUP_PREFETCH_JOBS_BASIC_FIELDS.
		for (ConfigurableUiItem item : ConfigurableUiItem.values()) {
			// The equals call is made on the entry's id, so a null argument matches nothing and
			// the method returns null instead of throwing.
			if (item.id.equals(id))
				return item;
		}
		// Reached when no id is equal to the argument.
		return null;
	}

	/**
	 * @param text	text that may contain an item id
	 * @return	the first item whose id is contained in the text; may be null
	 */
	public static ConfigurableUiItem getByIdSubstring(String text) {
		// Tests each id in declaration order and stops at the first one the text contains, so
		// short ids declared early take precedence. APP_ADMIN comes first, so
		// SUBGROUP_DAM_ASSETS_TOOLBAR_ADMINISTRATIVE_TASKS returns APP_ADMIN because it contains
		// ADMIN; VIEW_PIM_ALL_ARTICLES_GLOBAL_SEARCH returns APP_PIM since it contains PIM and
		// none of ADMIN, LAYOUT, WHITEBOARD or PROOF.
		for (ConfigurableUiItem item : ConfigurableUiItem.values()) {
			// A null text throws NullPointerException here.
			if (text.contains(item.id))
				return item;
		}
		// Reached only when no id occurs anywhere in the text.
		return null;
	}
	/**
	 * @param id	id of the wanted child
	 * @param parentId	id of the parent item
	 * @return	the first child of the parent whose id equals our id; may be null
	 */
	public static IConfigurableUiItem getByIdAndParent(String id, String parentId) {
		// The parent is resolved with getById, so a shared parent id resolves to its first entry:
		// passing ID_GENERAL_FIELDS_GROUP as parentId yields
		// BRIDGE_GROUP_PREFETCH_JOBS_BASIC_FIELDS, not the campaigns group of that id.
		IConfigurableUiItem parentItem = getById(parentId);
		if (parentItem != null) {
			// Walks whatever getChildren returns for the parent, in that list's order.
			List<IConfigurableUiItem> children = parentItem.getChildren();
			for (IConfigurableUiItem child : children) {
				// A null id throws only when the parent has at least one child; an unknown
				// parentId returns null before id is used.
				if (id.equals(child.getId()))
					return child;
			}
		}

		// Returned both when the parent id is unknown and when no child has the wanted id.
		return null;
	}

	/**
	 * @param moduleItem	the module item
	 * @return	a bridge group id built from the module name; can never be null
	 */
	public static String getBridgeGroupId(final ConfigurableUiItem moduleItem) {
		// Uses the constant name, not the id: APP_PIM gives BRIDGE_GROUP_INTERFACECONFIG_APP_PIM.
		// Renaming a constant changes this result even if its id string stays; a null argument
		// throws NullPointerException.
		return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
	}

	/**
	 * Returns a predicate that captures id. A null id is accepted here but throws when the
	 * predicate first runs, and a null item throws as well.
	 */
	public static Predicate<IConfigurableUiItem> idIs(final String id) {
		return (IConfigurableUiItem item) -> {
			// Calls equals on the captured id, so the test is case-sensitive and exact, with no
			// substring match as in getByIdSubstring.
			return id.equals(item.getId());
		};
	}

	@Override
	public String getDefaultCaption() {
		// Every entry returns the same constant caption; nothing about the entry is consulted.
		return "";
	}

	@Override
	public String toString() {
		// Appending parent calls the parent's toString, so the text nests up to the root:
		// GROUP_SUBNODE_WORKFLOW embeds GROUP_PERMISSIONS_WORKFLOW, which embeds APP_ADMIN with
		// parent:null.
		return getClass().getSimpleName() + '[' + "id:" + id + ", parent:" + parent + ", type:" + type + ", blockTextId:" + blockTextId + ", moduleViewIcon:" + moduleViewIcon + ']';
	}
}
