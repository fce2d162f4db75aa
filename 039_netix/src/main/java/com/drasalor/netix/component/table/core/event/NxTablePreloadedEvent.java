/*
 * Event announcing that a table controller has preloaded, carrying only that controller as its
 * source.
 */
package com.drasalor.netix.component.table.core.event;

import com.drasalor.netix.component.table.core.controller.NxTableBaseController;

public class NxTablePreloadedEvent {

    private final NxTableBaseController<?> source;


    public NxTablePreloadedEvent(final NxTableBaseController<?> source) {
        this.source = source;
    }

    public NxTableBaseController getSource() {
        return source;
    }





}
