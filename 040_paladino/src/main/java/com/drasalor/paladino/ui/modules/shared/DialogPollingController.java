/*
 * Lets each dialog request a poll interval while it is open, with all controllers of one UI
 * sharing a SharedPolling record stored as UI component data. The UI polls at the shortest
 * positive interval among the one set before the first request and all active requests. Closing or
 * detaching the dialog withdraws its request. When the last request is withdrawn, the record is
 * dropped and the earlier interval is back in place.
 */
package com.drasalor.paladino.ui.modules.shared;

import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.PollEvent;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.dom.DomListenerRegistration;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Manages dialog-local polling with shared UI polling interval coordination.
 */
public final class DialogPollingController implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Dialog dialog;
	private final UI ui;
	private Registration openedListenerReg;
	private Registration detachListenerReg;
	private Registration onPoolingCallbackReg;
	/**
	 * Guards enable and disable, so repeated calls and calls made from the listeners do nothing.
	 */
	private boolean pollingActive = false;

	public DialogPollingController(final Dialog dialog) {
		this.dialog = dialog;
		// Captured once, so later calls work on this UI without needing a current one;
		// construction itself needs a current UI.
		this.ui = UI.getCurrent();

		if (this.ui == null) {
			throw new IllegalStateException("UI must be available when creating DialogPollingController");
		}
	}

	/**
	 * Enables local dialog polling.
	 *
	 * @param intervalMs polling interval in milliseconds
	 * @param onPollCallback optional callback invoked by the Vaadin {@link PollEvent}
	 */
	public void enablePolling(final int intervalMs, final Runnable onPollCallback) {
		if (this.pollingActive) {
			return;
		}
		if (intervalMs <= 0) {
			throw new IllegalArgumentException("Polling interval must be greater than zero");
		}

		// The first controller of a UI records the interval the UI had before, so it can be
		// restored later.
		SharedPolling sharedPolling = ComponentUtil.getData(this.ui, SharedPolling.class);
		if (sharedPolling == null) {
			sharedPolling = new SharedPolling(this.ui.getPollInterval());
			ComponentUtil.setData(this.ui, SharedPolling.class, sharedPolling);
		}
		// Keyed by controller identity, since equals is not overridden.
		sharedPolling.intervals.put(this, intervalMs);
		this.pollingActive = true;
		boolean pollingSetupComplete = false;

		try {
			sharedPolling.updateInterval(this.ui);

			if (onPollCallback != null) {
				// allowInert lets poll events through while a modal dialog makes the rest of the
				// UI inert; the intersection cast keeps the lambda serializable along with the
				// session.
				this.onPoolingCallbackReg = ComponentUtil.addListener(this.ui, PollEvent.class, (ComponentEventListener<PollEvent> & Serializable) pollEvent -> {
					onPollCallback.run();
				}, DomListenerRegistration::allowInert);
			}

			this.openedListenerReg = this.dialog.addOpenedChangeListener((ComponentEventListener<Dialog.OpenedChangeEvent> & Serializable) openedEvent -> {
				if (!openedEvent.isOpened()) {
					disablePolling();
				}
			});

			this.detachListenerReg = this.dialog.addDetachListener((ComponentEventListener<DetachEvent> & Serializable) detachEvent -> {
				disablePolling();
			});
			// If any registration throws, the finally block withdraws the interval and removes the
			// listeners registered so far.
			pollingSetupComplete = true;
		} finally {
			if (!pollingSetupComplete) {
				disablePolling();
			}
		}
	}

	/**
	 * Disables local dialog polling and recomputes the shared UI poll interval, restoring the previous one when no
	 * controller is left.
	 */
	public void disablePolling() {
		if (!this.pollingActive) {
			return;
		}

		// Cleared first, so a disable triggered again by a listener during removal returns early.
		this.pollingActive = false;
		try {
			removeListeners();
		} finally {
			// Runs even if removing a listener fails, so a failed removal still withdraws this
			// request from the shared interval.
			final SharedPolling sharedPolling = ComponentUtil.getData(this.ui, SharedPolling.class);
			if (sharedPolling != null) {
				sharedPolling.intervals.remove(this);
				sharedPolling.updateInterval(this.ui);

				if (sharedPolling.intervals.isEmpty()) {
					ComponentUtil.setData(this.ui, SharedPolling.class, null);
				}
			}
		}
	}

	private void removeListeners() {
		if (this.openedListenerReg != null) {
			this.openedListenerReg.remove();
			this.openedListenerReg = null;
		}
		if (this.detachListenerReg != null) {
			this.detachListenerReg.remove();
			this.detachListenerReg = null;
		}
		if (this.onPoolingCallbackReg != null) {
			this.onPoolingCallbackReg.remove();
			this.onPoolingCallbackReg = null;
		}
	}

	public boolean isPollingActive() {
		return this.pollingActive;
	}

	private static final class SharedPolling implements Serializable {

		private static final long serialVersionUID = 1L;

		private final int previousInterval;
		private final Map<DialogPollingController, Integer> intervals = new LinkedHashMap<>();

		private SharedPolling(final int previousInterval) {
			this.previousInterval = previousInterval;
		}

		/**
		 * Starts from the prior interval and keeps the smallest request, and any request replaces
		 * a non-positive prior value meaning polling was off. Prior -1 with requests 2000 and 500
		 * gives 500; prior 1000 with a request of 3000 stays 1000; no requests restore the prior
		 * value.
		 */
		private void updateInterval(final UI ui) {
			int interval = this.previousInterval;
			for (final int requestedInterval : this.intervals.values()) {
				if (interval <= 0 || requestedInterval < interval) {
					interval = requestedInterval;
				}
			}
			ui.setPollInterval(interval);
		}
	}
}
