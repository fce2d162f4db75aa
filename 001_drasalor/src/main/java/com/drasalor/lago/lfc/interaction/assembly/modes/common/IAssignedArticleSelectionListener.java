package com.drasalor.lago.lfc.interaction.assembly.modes.common;

import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.List;

/**
 * Listen to changes of selected articles
 *
 */
public interface IAssignedArticleSelectionListener {

	/**
	 * Receives the keys of the articles that are now selected.
	 */
	public void assignedArticleSelectionChanged(List<ArtKeyObj> artKeyObjs);
	
}
