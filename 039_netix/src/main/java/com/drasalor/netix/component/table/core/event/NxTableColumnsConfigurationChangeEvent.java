/*
 * Event raised for a column configuration change, carrying only the table controller it came from
 * as its source.
 */
package com.drasalor.netix.component.table.core.event;

import com.drasalor.netix.component.table.core.controller.NxTableBaseController;

public class NxTableColumnsConfigurationChangeEvent {

    private final NxTableBaseController<?> source;


    public NxTableColumnsConfigurationChangeEvent(final NxTableBaseController<?> source) {
        this.source = source;
    }

    public NxTableBaseController getSource() {
        return source;
    }





}
