/*
 * Lets IAssignedArticleSelectionListener instances register and unregister to be told when the
 * selection of assigned articles changes.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.common;

/**
 * Provider of contexts of selected articles
 */
public interface IArticleContextProvider {
	
	public void addAssignedArticleSelectionListener(IAssignedArticleSelectionListener selectionChangedListener);
	
	public void removeAssignedArticleSelectionListener(IAssignedArticleSelectionListener selectionChangedListener);
	
}
