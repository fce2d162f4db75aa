/*
 * Describes the copy and paste edit actions, both marked optional, with the same id, icon, tooltip
 * and id-lookup shape as StandardModuleViewAction.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum StandardModuleViewEditAction implements IStandardModuleViewAction {
	COPY ("COPYCOPY_ACTION_ID", "copyCopy", DialogsResId.CopyArticleActionLabel, true),
	PASTE ("COPYPASTE_ACTION_ID","copyPaste", DialogsResId.PasteArticleActionLabel, true)
	;
	
	public final String id;
	public final String iconId;
	/**
	 * Mutable: setDefaultTooltip replaces it on the shared enum constant, so every later user of
	 * that constant sees the change.
	 */
	public BlockTextId defaultTooltip;
	private final boolean optional;
	
	@Override
	public BlockTextId getDefaultTooltip() {
		return defaultTooltip;
	}
	
	private StandardModuleViewEditAction(String id, String iconId, BlockTextId defaultTooltip) {
		this(id, iconId,defaultTooltip,false);
	}
	
	private StandardModuleViewEditAction(String id, String iconId, BlockTextId defaultTooltip, boolean optional) {
		this.id=id;
		this.iconId=iconId;
		this.defaultTooltip=defaultTooltip;
		this.optional=optional;
	}
	
	/**
	 * Returns the constant whose id matches exactly, or null when none does, for example for
	 * "COPY_ACTION_ID", which belongs to StandardModuleViewAction.
	 */
	public static StandardModuleViewEditAction getEnum(String id){
		for (StandardModuleViewEditAction action : values()){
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
