/*
 * Turns double clicks on grid rows into PEItemClickEvents for a fixed list of item-click
 * listeners. Only rows whose item is an ITransferObject count; the event carries the item and its
 * real key. Listeners run in list order inside the paladinoUI thread-local context, and any
 * Throwable is passed to the error handler.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners;

import com.drasalor.lago.lfc.interaction.propertyeditor.PEItemClickEvent;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.grid.ItemClickEvent;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class VGridDoubleClickListener<T> implements ComponentEventListener<ItemClickEvent<T>>, IHasPaladinoUI {
	private static final long serialVersionUID = 1L;
	@Autowired
	protected PaladinoUI paladinoUI;
	private final List<PEItemClickEvent.ItemClickListener> doubleClickListeners;

	public VGridDoubleClickListener(List<PEItemClickEvent.ItemClickListener> doubleClickListeners) {
		// Autowiring fills paladinoUI here, before any click event can reach doDoubleClick.
		PaladinoUI.autowireBean(this);
		this.doubleClickListeners = doubleClickListeners;
	}

	@Override
	public PaladinoUI getPaladinoUI() {
		return paladinoUI;
	}

	@Override
	public void onComponentEvent(ItemClickEvent<T> event) {
		// A click count of two or more qualifies, so triple clicks fire as well; instanceof is
		// false for a null item, so such clicks are ignored.
		if (event.getClickCount() >= 2 && event.getItem() instanceof ITransferObject) {
			doDoubleClick((ITransferObject) event.getItem());
		}
	}

	/**
	 * Public so a caller can fire the listeners without a click event; a null object does nothing.
	 */
	public void doDoubleClick(ITransferObject transferObject) {
		if (transferObject != null) {
			try (final AutoCloseable context = paladinoUI.configueThreadLocals()) {
				final PEItemClickEvent clickEvent = new PEItemClickEvent(transferObject, transferObject.getRealKey());
				// The catch sits outside the loop, so a listener that throws stops the listeners
				// after it.
				for (final PEItemClickEvent.ItemClickListener listener : doubleClickListeners) {
					listener.itemClick(clickEvent);
				}
			} catch (Throwable t) {
				PaladinoErrorHandler.handleUncaughtException(t);
			}
		}
	}
}
