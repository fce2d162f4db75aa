/*
 * Declares a fixed tree of configurable UI items for four admin views: history views, history
 * triggers, reports and report parameters. Each constant carries a kind (view, group or action), a
 * string id, a text resource and a parent. The views hang off the shared reporting-and-analysis
 * group, each view owns a toolbar group and a bridge group, and the actions hang off those groups.
 * The tree can only be walked upward, through getParent, since no constant lists its children, and
 * the fields are assigned only in the constructor.
 */
package com.drasalor.lago.views.admin.history;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.ReportsDialogResId;
import com.drasalor.lago.resources.enums.ReportsListResId;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Implements IConfigurableUiItem so these constants can sit in the same tree as
 * ConfigurableUiItem.GROUP_REPORTING_ANALYSIS, which serves here as the root parent.
 */
public enum HistoryViewsModuleViewConfigItem implements IConfigurableUiItem {

	/**
	 * Top-level view for history views; its parent lives outside this enum, so the tree mixes
	 * constants from this enum with the shared group in ConfigurableUiItem.
	 */
	VIEW_HISTORY_VIEWS(
			ConfigurableUiItemType.VIEW,
			"VIEW_HISTORY_VIEWS", 
			AdminViewResId.LabelHistoryViews, 
			ConfigurableUiItem.GROUP_REPORTING_ANALYSIS
	),
	
	/**
	 * A parent given as a constructor argument must be a constant declared earlier, because Java
	 * rejects forward references to enum constants in their own initializers; moving a group below
	 * its children will not compile.
	 */
	SUBGROUP_ADMIN_HISTORY_VIEWS_TOOLBAR(
			ConfigurableUiItemType.GROUP,
			"SUBGROUP_ADMIN_HISTORY_VIEWS_TOOLBAR", 
			UiConfigResId.Toolbar,
			VIEW_HISTORY_VIEWS
	),
				
	/**
	 * Bridge group for the history-views view; the eight ACTION constants that follow all name it
	 * as their parent.
	 */
	SUBGROUP_HISTORY_VIEWS_BRIDGE(
			ConfigurableUiItemType.GROUP,
			"SUBGROUP_HISTORY_VIEWS_BRIDGE", 
			ActionsResId.ToggleBridge_Name,
			VIEW_HISTORY_VIEWS
	),
	
	/**
	 * Bridge entries are ACTION items, not GROUPs, so mayHaveChildren answers for them from
	 * ConfigurableUiItemType.ACTION.
	 */
	BRIDGE_GROUP_HISTORY_VIEWS_BASIC(
            ConfigurableUiItemType.ACTION,
            "BRIDGE_GROUP_HISTORY_VIEW_BASIC",
            CommonStringsResId.CommonStrings_general,
            SUBGROUP_HISTORY_VIEWS_BRIDGE
    ),

    BRIDGE_GROUP_HISTORY_VIEWS_WORK_GROUPS(
            ConfigurableUiItemType.ACTION,
            "BRIDGE_GROUP_HISTORY_VIEWS_WORK_GROUPS",
            AdminViewResId.User_Workgroups,
            SUBGROUP_HISTORY_VIEWS_BRIDGE
    ),

    BRIDGE_GROUP_HISTORY_VIEWS_AUTOMAT_JOBS(
            ConfigurableUiItemType.ACTION,
            "BRIDGE_GROUP_HISTORY_VIEWS_AUTOMAT_JOBS",
            TypesResId.AutomatJob,
            SUBGROUP_HISTORY_VIEWS_BRIDGE
    ),

    BRIDGE_GROUP_HISTORY_VIEWS_ART(
            ConfigurableUiItemType.ACTION,
            "BRIDGE_GROUP_HISTORY_VIEWS_ART",
            TypesResId.Article,
            SUBGROUP_HISTORY_VIEWS_BRIDGE
    ),

    BRIDGE_GROUP_HISTORY_VIEWS_PRO(
            ConfigurableUiItemType.ACTION,
            "BRIDGE_GROUP_HISTORY_VIEWS_PRO",
            TypesResId.Element,
            SUBGROUP_HISTORY_VIEWS_BRIDGE
    ),

    BRIDGE_GROUP_HISTORY_VIEWS_PRS(
            ConfigurableUiItemType.ACTION,
            "BRIDGE_GROUP_HISTORY_VIEWS_PRS",
            TypesResId.Price,
            SUBGROUP_HISTORY_VIEWS_BRIDGE
    ),

    BRIDGE_GROUP_HISTORY_VIEWS_AFL(
            ConfigurableUiItemType.ACTION,
            "BRIDGE_GROUP_HISTORY_VIEWS_AFL",
            TypesResId.ArticleProperty,
            SUBGROUP_HISTORY_VIEWS_BRIDGE
    ),

    BRIDGE_GROUP_HISTORY_VIEWS_BLD(
            ConfigurableUiItemType.ACTION,
            "BRIDGE_GROUP_HISTORY_VIEWS_BLD",
            TypesResId.Asset,
            SUBGROUP_HISTORY_VIEWS_BRIDGE
    ),
	
	/**
	 * Triggers view; its id string is reused below as the id of the recreate-triggers action.
	 */
	VIEW_HISTORY_TRIGGERS(
			ConfigurableUiItemType.VIEW,
			"VIEW_HISTORY_TRIGGERS", 
			AdminViewResId.Label_history,
			ConfigurableUiItem.GROUP_REPORTING_ANALYSIS
	),
	
	SUBGROUP_ADMIN_HISTORY_TRIGGERS_TOOLBAR(
			ConfigurableUiItemType.GROUP,
			"SUBGROUP_ADMIN_HISTORY_TRIGGERS_TOOLBAR", 
			UiConfigResId.Toolbar,
			VIEW_HISTORY_TRIGGERS
	),
	
	/**
	 * Reports view; like the other views it gets a toolbar group and a bridge group, both of type
	 * GROUP, as children.
	 */
	VIEW_REPORTS(
			ConfigurableUiItemType.VIEW,
			"VIEW_REPORTS", 
			ReportsListResId.Reports,
			ConfigurableUiItem.GROUP_REPORTING_ANALYSIS
	),

	
    SUBGROUP_ADMIN_REPORT_TOOLBAR(
            ConfigurableUiItemType.GROUP,
            "SUBGROUP_ADMIN_REPORT_TOOLBAR", 
            UiConfigResId.Toolbar,
            VIEW_REPORTS
    ),
    
    
    /**
     * Toolbar actions take their ids from StandardModuleViewAction, so the same id, for example
     * NEW.id, appears under the reports, report-parameters and history-views toolbars; only the
     * parent tells these constants apart.
     */
    ACTION_REPORTS_NEW(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.NEW.id, 
            DialogsResId.NewActionLabel,
            SUBGROUP_ADMIN_REPORT_TOOLBAR
    ),
    ACTION_REPORTS_SAVE(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.SAVE.id, 
            DialogsResId.SaveActionLabel,
            SUBGROUP_ADMIN_REPORT_TOOLBAR
    ),
    ACTION_REPORTS_RESET(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.RESET.id, 
            DialogsResId.ResetChangesActionLabel,
            SUBGROUP_ADMIN_REPORT_TOOLBAR
    ),
    ACTION_REPORTS_REFRESH(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.REFRESH.id, 
            DialogsResId.RefreshActionLabel,
            SUBGROUP_ADMIN_REPORT_TOOLBAR
    ),
    ACTION_REPORTS_DELETE(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.DELETE.id, 
            DialogsResId.DeleteActionLabel,
            SUBGROUP_ADMIN_REPORT_TOOLBAR
    ),
    /**
     * Unlike the standard toolbar actions, this one uses a literal id and a label taken from
     * TransferJobsViewResId.
     */
    ACTION_UPLOAD_REPORT_DEFINTION_FILE(
    		ConfigurableUiItemType.ACTION,
            "ACTION_UPLOAD_REPORT_DEFINTION_FILE",
            TransferJobsViewResId.UploadNode_text,
            SUBGROUP_ADMIN_REPORT_TOOLBAR
    ),
	
    SUBGROUP_REPORT_VIEW_BRIDGE(
    		ConfigurableUiItemType.GROUP,
            "SUBGROUP_REPORT_VIEW_BRIDGE",
            ActionsResId.ToggleBridge_Name,
            VIEW_REPORTS
    ),
    
    /**
     * "ID_GENERAL_FIELDS_GROUP" is shared by three bridge entries (reports, report parameters and
     * history triggers); their parent bridge groups are what separate them.
     */
    BRIDGE_GROUP_REPORT_VIEW_BASIC(          
            ConfigurableUiItemType.ACTION,         
            "ID_GENERAL_FIELDS_GROUP",     
            CommonStringsResId.CommonStrings_general,
            SUBGROUP_REPORT_VIEW_BRIDGE
    ),
    
    
    /**
     * Report-parameters view mirrors the reports view: a toolbar with the same five standard
     * actions and a bridge with one general entry.
     */
    VIEW_REPORT_PARAMETERS(
            ConfigurableUiItemType.VIEW,
            "VIEW_REPORT_PARAMETERS", 
            ReportsDialogResId.Parameter,
            ConfigurableUiItem.GROUP_REPORTING_ANALYSIS
    ),


    SUBGROUP_ADMIN_REPORT_PARAMETERS_TOOLBAR(
            ConfigurableUiItemType.GROUP,
            "SUBGROUP_ADMIN_REPORT_PARAMETERS_TOOLBAR", 
            UiConfigResId.Toolbar,
            VIEW_REPORT_PARAMETERS
    ),
    
    
    ACTION_REPORT_PARAMETERS_NEW(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.NEW.id, 
            DialogsResId.NewActionLabel,
            SUBGROUP_ADMIN_REPORT_PARAMETERS_TOOLBAR
    ),
    ACTION_REPORT_PARAMETERS_SAVE(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.SAVE.id, 
            DialogsResId.SaveActionLabel,
            SUBGROUP_ADMIN_REPORT_PARAMETERS_TOOLBAR
    ),
    ACTION_REPORT_PARAMETERS_RESET(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.RESET.id, 
            DialogsResId.ResetChangesActionLabel,
            SUBGROUP_ADMIN_REPORT_PARAMETERS_TOOLBAR
    ),
    ACTION_REPORT_PARAMETERS_REFRESH(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.REFRESH.id, 
            DialogsResId.RefreshActionLabel,
            SUBGROUP_ADMIN_REPORT_PARAMETERS_TOOLBAR
    ),
    ACTION_REPORT_PARAMETERS_DELETE(
            ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.DELETE.id, 
            DialogsResId.DeleteActionLabel,
            SUBGROUP_ADMIN_REPORT_PARAMETERS_TOOLBAR
    ),
    
    
    SUBGROUP_REPORT_PARAMETERS_BRIDGE(
            ConfigurableUiItemType.GROUP,
            "SUBGROUP_REPORT_PARAMETERS_BRIDGE",
            ActionsResId.ToggleBridge_Name,
            VIEW_REPORT_PARAMETERS
    ),
    
    BRIDGE_GROUP_REPORT_PARAMETERS_BASIC(          
            ConfigurableUiItemType.ACTION,         
            "ID_GENERAL_FIELDS_GROUP",     
            CommonStringsResId.CommonStrings_general,
            SUBGROUP_REPORT_PARAMETERS_BRIDGE
    ),
	
	/**
	 * These history-views toolbar actions are declared after the report items, so declaration
	 * order, which is also the order values() returns, does not follow the tree.
	 */
	ACTION_HISTORY_VIEWS_NEW(
			ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.NEW.id, 
            DialogsResId.NewActionLabel,
			SUBGROUP_ADMIN_HISTORY_VIEWS_TOOLBAR
	),
	ACTION_HISTORY_VIEWS_SAVE(
			ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.SAVE.id, 
            DialogsResId.SaveActionLabel,
			SUBGROUP_ADMIN_HISTORY_VIEWS_TOOLBAR
	),
	ACTION_HISTORY_VIEWS_RESET(
			ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.RESET.id, 
            DialogsResId.ResetChangesActionLabel,
			SUBGROUP_ADMIN_HISTORY_VIEWS_TOOLBAR
	),
	ACTION_HISTORY_VIEWS_REFRESH(
			ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.REFRESH.id, 
            DialogsResId.RefreshActionLabel,
			SUBGROUP_ADMIN_HISTORY_VIEWS_TOOLBAR
	),
	ACTION_HISTORY_VIEWS_DELETE(
			ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.DELETE.id, 
            DialogsResId.DeleteActionLabel,
			SUBGROUP_ADMIN_HISTORY_VIEWS_TOOLBAR
	),
	/**
	 * The triggers toolbar gets save, reset and refresh plus a recreate action, but no standard
	 * NEW or DELETE entries.
	 */
	ACTION_HISTORY_SAVE(
			ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.SAVE.id, 
            DialogsResId.SaveActionLabel,
			SUBGROUP_ADMIN_HISTORY_TRIGGERS_TOOLBAR
	),
	ACTION_HISTORY_RESET(
			ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.RESET.id, 
            DialogsResId.ResetChangesActionLabel,
			SUBGROUP_ADMIN_HISTORY_TRIGGERS_TOOLBAR
	),
	ACTION_HISTORY_REFRESH(
			ConfigurableUiItemType.ACTION,
            StandardModuleViewAction.REFRESH.id, 
            DialogsResId.RefreshActionLabel,
			SUBGROUP_ADMIN_HISTORY_TRIGGERS_TOOLBAR
	),
	/**
	 * The id is read from VIEW_HISTORY_TRIGGERS during construction, which works because that
	 * constant is already initialised; the result is "VIEW_HISTORY_TRIGGERS", so this action and
	 * the view share one id.
	 */
	ACTION_HISTORY_RECREATE_TRIGGERS(
			ConfigurableUiItemType.ACTION,
			VIEW_HISTORY_TRIGGERS.getId(), 
			AdminViewResId.History_CreateTrigger,
			SUBGROUP_ADMIN_HISTORY_TRIGGERS_TOOLBAR
	),
	
	SUBGROUP_HISTORY_TRIGGERS_BRIDGE(
			ConfigurableUiItemType.GROUP,
			"SUBGROUP_HISTORY_TRIGGERS_BRIDGE", 
			ActionsResId.ToggleBridge_Name,
			VIEW_HISTORY_TRIGGERS
	),	
	
	BRIDGE_GROUP_HISTORY_GENERAL_FIELDS(          
			ConfigurableUiItemType.ACTION,         
			"ID_GENERAL_FIELDS_GROUP",     
			CommonStringsResId.CommonStrings_general,
			SUBGROUP_HISTORY_TRIGGERS_BRIDGE
	), 
	
	/**
	 * Second triggers bridge entry, with its own literal id and the Insert text resource.
	 */
	BRIDGE_GROUP_HISTORY_CREATE_DELETE(    
            ConfigurableUiItemType.ACTION,         
            "GROUP_ID_CREATE_DELETE",     
            CommonStringsResId.Insert,
            SUBGROUP_HISTORY_TRIGGERS_BRIDGE
    ),
	/**
	 * The lone semicolon ends the constant list so fields and methods can follow; the trailing
	 * comma before it is legal Java.
	 */
	;

	/**
	 * Kind of the item; mayHaveChildren delegates to it.
	 */
	private ConfigurableUiItemType type;
	/**
	 * Upward link: for the four views it points at ConfigurableUiItem.GROUP_REPORTING_ANALYSIS,
	 * for every other constant at a constant of this enum.
	 */
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	/**
	 * Not unique across constants, as the repeated standard action ids and the shared
	 * general-fields id show.
	 */
	private String id;
	
	/**
	 * Enum constructors are implicitly private; the parameter named viewId is stored as id for
	 * every kind of item, not only for views.
	 */
	private HistoryViewsModuleViewConfigItem(
			ConfigurableUiItemType type, 				
			String viewId,
			BlockTextId blockTextId, 
			IConfigurableUiItem parent) {
		this.type = type;
		this.id = viewId;
		this.blockTextId = blockTextId;
	
		this.parent = parent;
	}
	
	/**
	 * The answer comes entirely from the item's type, so all constants of one kind give the same
	 * answer.
	 */
	@Override
	public boolean mayHaveChildren() {
		return type.mayHaveChildren();
	}

	
	@Override
	public ConfigurableUiItemType getType() {
		return type;
	}

	/**
	 * Following parents from an action reaches the root in three steps, e.g. ACTION_HISTORY_SAVE
	 * to SUBGROUP_ADMIN_HISTORY_TRIGGERS_TOOLBAR to VIEW_HISTORY_TRIGGERS to
	 * GROUP_REPORTING_ANALYSIS.
	 */
	@Override
	public IConfigurableUiItem getParent() {
		return parent;
	}

	@Override
	public BlockTextId getBlockTextId() {
		return blockTextId;
	}

	/**
	 * Returns the id as passed in; for standard toolbar actions this is the
	 * StandardModuleViewAction id, not the constant name.
	 */
	@Override
	public String getId() {
		return id;
	}
	/**
	 * Returns null for every constant, so blockTextId is the only text these items carry.
	 */
	@Override
	public String getDefaultCaption() {
		return null;
	}

	
}
