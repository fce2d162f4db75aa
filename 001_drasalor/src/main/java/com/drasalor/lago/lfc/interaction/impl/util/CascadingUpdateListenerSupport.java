/*
 * Delivers model-change events to the registered listeners either at once or, between
 * startCascadingUpdate and stopCascadingUpdate, by queuing them and replaying them in arrival
 * order when the batch ends.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;

import java.util.ArrayList;
import java.util.List;

public class CascadingUpdateListenerSupport extends ListenerSupport<IPEModelListener> {

	/**
	 * Non-null only while a cascading update is open; whether this list exists is the sole switch
	 * between queuing and immediate delivery.
	 */
	private List<ModelChangeEvent> cascadedEvents;

	public void startCascadingUpdate() {
		cascadedEvents = new ArrayList<ModelChangeEvent>();
	}

	public void fireModelChangedEvent(ModelChangeEvent event) {
		if (cascadedEvents != null) {
			cascadedEvents.add(event);
		}
		else {
			for (IPEModelListener listener : this) {
				listener.modelChanged(event);
			}
		}
	}

	public void stopCascadingUpdate() {
		if (cascadedEvents != null) {
			List<ModelChangeEvent> copy = new ArrayList<ModelChangeEvent>(cascadedEvents);
			// leave cascading mode first so the collected events reach the listeners
			cascadedEvents = null;
			for (ModelChangeEvent changeEvent : copy) {
				fireModelChangedEvent(changeEvent);
			}
		}
		// A stop without a matching start fires nothing and leaves the support in immediate mode.
		cascadedEvents = null;
	}

}
