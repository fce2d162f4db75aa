/*
 * Callbacks a module view fires when the tree or bridge panel is resized or shown or hidden.
 */
package com.drasalor.paladino.core.modules.common.views.moduleview;

public interface ModuleViewObserver {

	void treeSplitPositionChanged(float splitPosition);

	void treeVisibilityChanged(boolean isVisible);

	void bridgeSplitPositionChanged(float splitPosition);

	void bridgeVisibilityChanged(boolean isVisible);

}
