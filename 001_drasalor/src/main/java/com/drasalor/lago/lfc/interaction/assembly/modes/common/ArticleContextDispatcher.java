/*
 * Extends the mode dispatcher with a registry of listeners for the assigned article selection.
 * Subclasses report a new selection through assignedAtricleSelectionChanged, which passes the same
 * list to each listener returned by getAllListeners.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.common;

import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.List;

public abstract class ArticleContextDispatcher extends AbstractModeDispatcher implements IArticleContextProvider {
	
	private final ListenerSupport<IAssignedArticleSelectionListener> listeners = new ListenerSupport<>();

	protected ArticleContextDispatcher(LayoutAssemblyInteractionModel assemblyInteractionModel) {
		super(assemblyInteractionModel);
	}

	@Override
	public void addAssignedArticleSelectionListener(IAssignedArticleSelectionListener listener) {
		this.listeners.addListener(listener);
	}

	@Override
	public void removeAssignedArticleSelectionListener(IAssignedArticleSelectionListener listener) {
		this.listeners.removeListener(listener);
	}

	/**
	 * Called by subclasses only; the list is passed on as given, without copying.
	 */
	protected void assignedAtricleSelectionChanged(List<ArtKeyObj> selectedArticles) {
		for(IAssignedArticleSelectionListener listener: this.listeners.getAllListeners()) {
			listener.assignedArticleSelectionChanged(selectedArticles);
		}
	}
}
