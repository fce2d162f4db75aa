package com.drasalor.netix.component.bridge.core.listener;

import com.drasalor.netix.component.bridge.core.event.NxBridgeUnitValueChangedEvent;

/**
 * <div>
 * <p>
 * The listener that fires on a value change of a unit
 * </p>
 * </div>
 */
@FunctionalInterface
public interface INxBridgeUnitValueChangeListener {
	/**
	 * There is a single abstract method, so a lambda can serve as the listener.
	 */
	void unitValueChanged(NxBridgeUnitValueChangedEvent evt);
}
