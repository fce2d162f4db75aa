/*
 * Callback notified when related content has been refreshed.
 */
package com.drasalor.lago.lfc.interaction.assembly;

public interface IContentChangeListener {
	
	/**
	 * Receives whether the refresh succeeded.
	 */
	void handleRefreshedContent(final boolean success);

}
