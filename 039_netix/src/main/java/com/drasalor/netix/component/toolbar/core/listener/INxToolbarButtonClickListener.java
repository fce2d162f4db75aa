/*
 * A single-method callback that receives toolbar button click events. As a functional interface, a
 * lambda can implement it.
 */
package com.drasalor.netix.component.toolbar.core.listener;

import com.drasalor.netix.component.toolbar.core.event.NxToolbarButtonClickEvent;

@FunctionalInterface
public interface INxToolbarButtonClickListener {
	void toolbarButtonClicked(final NxToolbarButtonClickEvent event);
}
