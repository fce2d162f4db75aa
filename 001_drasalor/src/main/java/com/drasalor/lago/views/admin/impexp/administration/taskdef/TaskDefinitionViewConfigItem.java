/*
 * Defines the configurable UI items of the task definition view as a tree. One view root hangs
 * under the import/export group. Under it sit a bridge group holding four section items and a
 * toolbar group holding eight action items. Each constant stores its type, string id, text
 * resource and parent. getItems gathers the constants into one shared static list, and
 * getConfigurationModel hands out a model that returns that list whatever arguments it gets.
 */
package com.drasalor.lago.views.admin.impexp.administration.taskdef;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum TaskDefinitionViewConfigItem implements IConfigurableUiItem {

	/**
	 * Root of this tree; its parent is a group constant from ConfigurableUiItem, not a constant of
	 * this enum.
	 */
	VIEW_TASK_DEFINTION(ConfigurableUiItemType.VIEW, "VIEW_TASK_DEFINTION", AdminViewResId.Label_task_definitions, ConfigurableUiItem.GROUP_IMPORT_EXPORT),
	SUBGROUP_TASK_DEFINITION_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_TASK_DEFINITION_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_TASK_DEFINTION),
	
	/**
	 * The four bridge sections are ACTION items, and their ids are plain strings such as
	 * "OPTIONS_GROUP" that differ from the constant names; getId returns these strings.
	 */
	SUBGROUP_TASK_DEFINITION_BRIDGE_GENERAL_FIELDS_GROUP(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general, SUBGROUP_TASK_DEFINITION_BRIDGE),
	SUBGROUP_TASK_DEFINITION_BRIDGE_OPTIONS(ConfigurableUiItemType.ACTION, "OPTIONS_GROUP", TransferJobsViewResId.Options, SUBGROUP_TASK_DEFINITION_BRIDGE),
	SUBGROUP_TASK_DEFINITION_BRIDGE_WEKDAYS(ConfigurableUiItemType.ACTION, "WEEKDAYS_GROUP", TransferJobsViewResId.Weekdays, SUBGROUP_TASK_DEFINITION_BRIDGE),
	SUBGROUP_TASK_DEFINITION_BRIDGE_TIMESETTINGS(ConfigurableUiItemType.ACTION, "TIMESETTINGS_GROUP", TransferJobsViewResId.TimeSettings, SUBGROUP_TASK_DEFINITION_BRIDGE),
	SUBGROUP_TASK_DEFINTION_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_TASK_DEFINTION_TOOLBAR", UiConfigResId.Toolbar, VIEW_TASK_DEFINTION),
	/**
	 * The standard toolbar actions take the id of the matching StandardModuleViewAction, so their
	 * ids follow that enum rather than a literal.
	 */
	ACTION_TASK_DEFINTION_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel, SUBGROUP_TASK_DEFINTION_TOOLBAR),
	ACTION_TASK_DEFINTION_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel, SUBGROUP_TASK_DEFINTION_TOOLBAR),
	ACTION_TASK_DEFINTION_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel, SUBGROUP_TASK_DEFINTION_TOOLBAR),
	ACTION_TASK_DEFINTION_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel, SUBGROUP_TASK_DEFINTION_TOOLBAR),
	ACTION_TASK_DEFINTION_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel, SUBGROUP_TASK_DEFINTION_TOOLBAR),
	/**
	 * The last three toolbar actions use literal ids of their own.
	 */
	ACTION_FILTER_BY_TRANSFER_TYPE(ConfigurableUiItemType.ACTION, "FilterByTypeButton", TransferJobsViewResId.KindOfTransfer, SUBGROUP_TASK_DEFINTION_TOOLBAR),
	ACTION_INSTANT_JOB(ConfigurableUiItemType.ACTION, "InstantJobButton", TransferJobsViewResId.ExecuteInstantly, SUBGROUP_TASK_DEFINTION_TOOLBAR),
	ACTION_UPLOAD_IMPORT_FILE(ConfigurableUiItemType.ACTION, "ACTION_UPLOAD_IMPORT_FILE", TransferJobsViewResId.UploadNode_text, SUBGROUP_TASK_DEFINTION_TOOLBAR);
	
	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;
	/**
	 * Shared cache filled by the first getItems call and returned as the same list instance on
	 * every later call.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<IConfigurableUiItem>();
	
	/**
	 * The parent is typed as IConfigurableUiItem so that both the external group constant and
	 * constants of this enum can be parents. A constant can only pass constants declared above it,
	 * so parents must come before their children.
	 */
	TaskDefinitionViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent )
	{
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	
	@Override
	public boolean mayHaveChildren() {
		// Whether an item may have children is decided by its type alone, not by whether any
		// constant names it as parent.
		return this.type.mayHaveChildren();
	}

	@Override
	public ConfigurableUiItemType getType() {
		return this.type;
	}

	@Override
	public IConfigurableUiItem getParent() {
		return this.parent;
	}

	@Override
	public BlockTextId getBlockTextId() {
		return this.blockTextId;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDefaultCaption() {
		// No default caption is supplied; the block text id is the only caption source this enum
		// gives.
		return null;
	}
	
	/**
	 * The empty check makes only the first call fill the list, with all 15 constants in
	 * declaration order. synchronized keeps two first callers from both adding, which would give
	 * 30 entries.
	 */
	public static synchronized List<IConfigurableUiItem> getItems()
	{
		if ( !uiItems.isEmpty() )
		{
			return uiItems;	
		}
		
		for ( IConfigurableUiItem item : TaskDefinitionViewConfigItem.values() )
		{
			uiItems.add(item);
		}
		
		return uiItems;
	}
	
	/**
	 * Marked for the "UserModuleView" view through the ConfigurableUII annotation.
	 */
	@ConfigurableUII(view="UserModuleView")
	public static IConfigurationModel getConfigurationModel()
	{
		// Both lambda arguments are ignored, so every master data accessor and client key gets the
		// same item list.
		return (masterDataAccessor, ktyKey) -> {
			return TaskDefinitionViewConfigItem.getItems();
		};
	}
}
