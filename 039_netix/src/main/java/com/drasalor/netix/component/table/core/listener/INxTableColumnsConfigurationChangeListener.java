/*
 * Single-method callback receiving the event raised when a table's column configuration changes.
 */
package com.drasalor.netix.component.table.core.listener;

import com.drasalor.netix.component.table.core.event.NxTableColumnsConfigurationChangeEvent;

@FunctionalInterface
public interface INxTableColumnsConfigurationChangeListener {

    void tableColumnsConfigurationChanged(final NxTableColumnsConfigurationChangeEvent event);


}
