/*
 * Describes the four search-folder buttons, each with a fixed id, icon id and tooltip text id.
 * Unlike the other action enums, it has no optional flag and its tooltip cannot be changed.
 * ToolBarFactory.createSearchActionGroup adds all of them in declaration order.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum StandardModuleViewSearchAction implements IStandardModuleViewAction {
	NEW ("BUTTON_NEW_SEARCHFOLDER", "newButton", ActionsResId.NewSearchFolder_tooltiptext),
	OPEN ("BUTTON_OPEN_SEARCHFOLDER", "openSearchFolderButton", ActionsResId.Open_SearchFolder),
	COPY ("BUTTON_COPY_SEARCHFOLDER", "copySearchFolderButton", ActionsResId.CopySearchFolders_text),
	DELETE ("BUTTON_DELETE_SEARCHFOLDER","deleteButton",ActionsResId.DeleteSearchFolder_tooltiptext);
	
	public final String id;
	public final String iconId;
	public final BlockTextId defaultTooltip;
	
	@Override
	public BlockTextId getDefaultTooltip() {
		return defaultTooltip;
	}
	
	private StandardModuleViewSearchAction(String id, String iconId, BlockTextId defaultTooltip) {
		this.id=id;
		this.iconId=iconId;
		this.defaultTooltip=defaultTooltip;
	}
	
	/**
	 * Looks for an exact id match over values(); an unmatched or null id gives null.
	 */
	public static StandardModuleViewSearchAction getEnum(String id){
		for (StandardModuleViewSearchAction action : values()){
			if (action.id.equals(id)){
				return action;
			}
		}
		return null;
	}

	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public String getIconId() {
		return iconId;
	}
	
}
