/*
 * Single-method callback for tree selection change events, so a lambda can implement it.
 */
package com.drasalor.netix.component.tree.core.listener;

import com.drasalor.netix.component.tree.core.event.NxTreeSelectionChangeEvent;

@FunctionalInterface
public interface INxTreeSelectionChangeListener {

    void treeSelectionChanged(NxTreeSelectionChangeEvent e);
}
