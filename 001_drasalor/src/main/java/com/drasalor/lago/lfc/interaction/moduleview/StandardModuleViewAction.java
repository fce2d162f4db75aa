/*
 * Defines the standard data actions of a module view, each with an action id, an icon id and a
 * tooltip text id. The optional flag lets ToolBarFactory leave an action out unless it is
 * requested. Ids are resolved back to constants through getEnum, and the tooltip can be replaced
 * at run time.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum StandardModuleViewAction implements IStandardModuleViewAction {
	NEW ("NEW_ACTION_ID", "new", DialogsResId.NewActionLabel),
	COPY ("COPY_ACTION_ID", "copy", DialogsResId.CopyActionLabel,true),
	SAVE ("SAVE_ACTION_ID","save", DialogsResId.SaveActionLabel),
	RESET ("RESET_ACTION_ID", "reset", DialogsResId.ResetChangesActionLabel),
	REFRESH ("REFRESH_ACTION_ID", "refresh", DialogsResId.RefreshActionLabel),
	DELETE ("DELETE_ACTION_ID","delete",DialogsResId.DeleteActionLabel)
	;
	
	public final String id;
	public final String iconId;
	/**
	 * Not final: setDefaultTooltip changes the enum constant itself, so every toolbar built from
	 * it afterwards shows the new tooltip.
	 */
	public BlockTextId defaultTooltip;
	private final boolean optional;
	
	@Override
	public BlockTextId getDefaultTooltip() {
		return defaultTooltip;
	}
	
	private StandardModuleViewAction(String id, String iconId, BlockTextId defaultTooltip) {
		this(id, iconId,defaultTooltip,false);
	}
	
	private StandardModuleViewAction(String id, String iconId, BlockTextId defaultTooltip, boolean optional) {
		this.id=id;
		this.iconId=iconId;
		this.defaultTooltip=defaultTooltip;
		this.optional=optional;
	}
	
	/**
	 * Scans values() in declaration order for an exact id match; an unknown or null id yields null
	 * instead of an exception.
	 */
	public static StandardModuleViewAction getEnum(String id){
		for (StandardModuleViewAction action : values()){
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

	public boolean isOptional() {
		return optional;
	}
	public void setDefaultTooltip(BlockTextId defaultTooltip) {
		this.defaultTooltip = defaultTooltip;
	}
	
}
