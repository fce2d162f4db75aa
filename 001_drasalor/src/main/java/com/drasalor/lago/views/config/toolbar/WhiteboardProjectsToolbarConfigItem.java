/*
 * Defines the whiteboard projects toolbar as a tree of configurable UI items. A view sits under
 * the whiteboard application, a toolbar group under that view, and under the group are the
 * search-folder actions (new, open, copy, delete) and a history-report button. The search-folder
 * ids and tooltips are taken from StandardModuleViewSearchAction. getItems turns the constants
 * into cached ModelPropertyConfigItem copies with group-qualified ids.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSearchAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ProjectsListResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum WhiteboardProjectsToolbarConfigItem implements IConfigurableUiItem {


	/**
	 * Constants name earlier constants as parents, and Java forbids forward references here, so a
	 * parent must be declared above its children.
	 */
	VIEW_WHITEBOARD_ALL_PROJECTS(ConfigurableUiItemType.VIEW, "VIEW_PROJECTS", UiConfigResId.Projects, ConfigurableUiItem.APP_WHITEBOARD),
	
	SUBGROUP_WHITEBOARD_PROJECTS_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_WHITEBOARD_PROJECT_TOOLBAR", UiConfigResId.Toolbar, VIEW_WHITEBOARD_ALL_PROJECTS),

	ACTION_WHITEBOARD_NEW_SEARCHFOLDER(ConfigurableUiItemType.ACTION,StandardModuleViewSearchAction.NEW.id,StandardModuleViewSearchAction.NEW.defaultTooltip, SUBGROUP_WHITEBOARD_PROJECTS_TOOLBAR),

	ACTION_WHITEBOARD_OPEN_SEARCHFOLDER(ConfigurableUiItemType.ACTION,StandardModuleViewSearchAction.OPEN.id,StandardModuleViewSearchAction.OPEN.defaultTooltip, SUBGROUP_WHITEBOARD_PROJECTS_TOOLBAR),
	
	ACTION_WHITEBOARD_COPY_SEARCHFOLDER(ConfigurableUiItemType.ACTION,StandardModuleViewSearchAction.COPY.id,StandardModuleViewSearchAction.COPY.defaultTooltip, SUBGROUP_WHITEBOARD_PROJECTS_TOOLBAR),

	ACTION_WHITEBOARD_DELETE_SEARCHFOLDER(ConfigurableUiItemType.ACTION,StandardModuleViewSearchAction.DELETE.id,StandardModuleViewSearchAction.DELETE.defaultTooltip, SUBGROUP_WHITEBOARD_PROJECTS_TOOLBAR),
	
	ACTION_WHITEBOARD_PROJECTS_VIEW_REPORT(ConfigurableUiItemType.ACTION, "BUTTON_VIEW_HISTORY_REPORT", ProjectsListResId.Button_Whiteboard_View_History_Report,
			SUBGROUP_WHITEBOARD_PROJECTS_TOOLBAR);
	
	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

	WhiteboardProjectsToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}
	
	@Override
	public boolean mayHaveChildren() {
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
		return null;
	}

	/**
	 * On the first call, under the class lock, this builds the cached list. Every constant,
	 * including the view and the group themselves, has its id combined with the group id through
	 * IConfigurationModel.createId. Type, text id and parent are copied unchanged, so parents
	 * still refer to the enum constants with their plain ids.
	 */
	public static synchronized List<IConfigurableUiItem> getItems(){
		if (!uiItems.isEmpty()) {
			return uiItems;
		}
		for(IConfigurableUiItem item : values()) {
			uiItems.add( new ModelPropertyConfigItem(item.getType(), IConfigurationModel.createId(SUBGROUP_WHITEBOARD_PROJECTS_TOOLBAR.getId(), item.getId()), item.getBlockTextId(), item.getParent()));
		}
		return uiItems;
	}


}
