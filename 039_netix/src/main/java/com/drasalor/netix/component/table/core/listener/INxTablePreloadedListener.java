/*
 * Single-method callback receiving the event raised after a table preloads.
 */
package com.drasalor.netix.component.table.core.listener;

import com.drasalor.netix.component.table.core.event.NxTablePreloadedEvent;

@FunctionalInterface
public interface INxTablePreloadedListener {

    void tablePreloaded(final NxTablePreloadedEvent event);


}
