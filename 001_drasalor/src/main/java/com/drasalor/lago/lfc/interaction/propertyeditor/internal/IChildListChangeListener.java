/*
 * Callbacks a parent sends after adding or removing a direct child.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal;

public interface IChildListChangeListener {
	void childAdded(IFrameworkObject parent, IFrameworkObject child);
	
	void childRemoved(IFrameworkObject parent, IFrameworkObject child);
}
