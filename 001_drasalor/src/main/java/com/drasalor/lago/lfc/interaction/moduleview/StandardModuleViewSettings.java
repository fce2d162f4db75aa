package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.lago.resources.util.BlockTextId;

import java.util.HashSet;
import java.util.Set;

/**
 * Builder-style settings. Most setters return this for chaining, but setSupportShowHistoryAction
 * and setAutomaticSaveOnMasterChange return void and end a chain.
 */
public class StandardModuleViewSettings {
	/**
	 * Holds only the optional actions that are switched on. Non-optional actions are added by
	 * ToolBarFactory regardless of this set.
	 */
	private final Set<StandardModuleViewAction> optionalActions;
	
	private boolean selectFirstEntryInMasterTable;
	
	private boolean automaticSaveOnMasterChange=false;
	
	private boolean addCreatedRowsToMasterData = true;

	/**
	 * Defaults: select the first master entry, no automatic save, add created rows to master data,
	 * and no optional, copy, paste or history actions.
	 */
	private StandardModuleViewSettings(){
		this.optionalActions=new HashSet<StandardModuleViewAction>();
		this.selectFirstEntryInMasterTable=true;
	}
	
	public static StandardModuleViewSettings newSettings(){
		return new StandardModuleViewSettings();
	}

	public boolean isSelectFirstEntryInMasterTable() {
		return selectFirstEntryInMasterTable;
	}

	public StandardModuleViewSettings setSelectFirstEntryInMasterTable(
			boolean selectFirstEntryInMasterTable) {
		this.selectFirstEntryInMasterTable = selectFirstEntryInMasterTable;
		return this;
	}
	protected boolean supportCopyCopyAction;
	protected boolean supportCopyPasteAction;

	protected boolean supportShowHistoryAction;

	public StandardModuleViewSettings setSupportsCopyCopyAction(
			boolean supportsCopyCopyAction, BlockTextId toolTip) {
		this.supportCopyCopyAction = supportsCopyCopyAction;
		return this;
	}

	public StandardModuleViewSettings setSupportsCopyPasteAction(
			boolean supportsCopyPasteAction, BlockTextId toolTip) {
		this.supportCopyPasteAction = supportsCopyPasteAction;
		return this;
		
	}
	
	/**
	 * Returns the live set, so changes made by the caller alter these settings.
	 */
	public Set<StandardModuleViewAction> getOptionalActions() {
		return optionalActions;
	}

	/**
	 * Set semantics make repeated calls with the same value harmless. Removing COPY when it is
	 * absent is a no-op.
	 */
	public StandardModuleViewSettings setSupportsCopyAction(boolean supportsCopyAction){
		if (supportsCopyAction){
			optionalActions.add(StandardModuleViewAction.COPY);
		}
		else{
			optionalActions.remove(StandardModuleViewAction.COPY);
		}
		return this;
	}

	public boolean isSupportCopyPasteAction() {
		return supportCopyPasteAction;
	}

	public boolean isSupportCopyCopyAction() {
		return supportCopyCopyAction;
	}
	
	public void setSupportShowHistoryAction(boolean supportShowHistoryAction) {
		this.supportShowHistoryAction = supportShowHistoryAction;
	}
	
	public boolean isSupportShowHistoryAction() {
		return supportShowHistoryAction;
	}

	/**
	 * Returns whether or not the <b>SAVE</b> action should be called on the master tabs right before
	 * the current master selection changes
	 */
	public boolean isAutomaticSaveOnMasterChange() {
		return this.automaticSaveOnMasterChange;
	}
	
	/**
	 * Sets whether or not the <b>SAVE</b> action should be called on the master tabs right before
	 * the current master selection changes upon master table entry selection changes
	 */
	public void setAutomaticSaveOnMasterChange(boolean automaticSaveOnMasterChange) {
		this.automaticSaveOnMasterChange = automaticSaveOnMasterChange;
	}

	/**
	 * Decides whether or not rows created in <table>#NEW</table> actions should be added to
	 * the master table data.
	 * 
	 * <b>Per default, this behavior is to <i>add created rows to master data</i></b>
	 * 
	 * To turn off this behavior, for example because of master data mechanisms which are difficult
	 * to define that usually define created instances in the master data themselves, use 
	 * {@link StandardModuleViewSettings#setAddCreatedRowsToMasterData(boolean)}
	 */
	public boolean isAddCreatedRowsToMasterData() {
		return this.addCreatedRowsToMasterData;
	}

	/**
	 * Sets whether or not data for rows created in <table>#NEW</table> actions should be added to
	 * the master table data.
	 * 
	 * <b>Per default, this behavior is to <i>add created rows to master data</i></b>
	 * 
	 * To turn off this behavior, for example because of master data mechanisms which are difficult
	 * to define that usually define created instances in the master data themselves, use 
	 * this function.
	 * 
	 * @param addCreatedRowsToMasterData
	 * @return this
	 */
	public StandardModuleViewSettings setAddCreatedRowsToMasterData(
			boolean addCreatedRowsToMasterData) {
		this.addCreatedRowsToMasterData = addCreatedRowsToMasterData;
		return this;
	}
}
