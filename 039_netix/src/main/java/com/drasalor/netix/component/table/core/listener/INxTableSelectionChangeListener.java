/*
 * Single-method callback receiving the event raised when a table's row selection changes.
 */
package com.drasalor.netix.component.table.core.listener;

import com.drasalor.netix.component.table.core.event.NxTableSelectionChangeEvent;

@FunctionalInterface
public interface INxTableSelectionChangeListener {

    void tableSelectionChanged(final NxTableSelectionChangeEvent event);


}
