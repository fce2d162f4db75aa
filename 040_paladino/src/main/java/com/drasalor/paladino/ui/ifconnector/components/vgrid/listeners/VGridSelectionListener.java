/*
 * Mirrors the grid selection into a caller-owned list and passes the new selection to a notifier
 * when it really changes. Two selections count as different when their sizes differ or a stored
 * item's real key is missing from the new selection; the notifier then receives the event's Set,
 * not the list. After setIsDataRestoring(true), the next event copies the selection silently and
 * ends the restoring state.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners;

import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.data.selection.SelectionEvent;
import com.vaadin.flow.data.selection.SelectionListener;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;

public class VGridSelectionListener<T extends ITransferObject> implements SelectionListener<Grid<T>, T>, IHasPaladinoUI {
	private static final long serialVersionUID = 1L;
	@Autowired
	protected transient PaladinoUI paladinoUI;
	private final transient Consumer<Object> notifier;
	private final transient List<T> selectedDatas;
	/**
	 * A one-shot flag: the first selection event after it is set clears it.
	 */
	private boolean isDataRestoring;

	public VGridSelectionListener(List<T> selectedDatas, Consumer<Object> notifier) {
		PaladinoUI.autowireBean(this);
		this.notifier = notifier;
		this.selectedDatas = selectedDatas;
	}

	@Override
	public PaladinoUI getPaladinoUI() {
		return paladinoUI;
	}

	public void setIsDataRestoring(final boolean isDataRestoring) {
		this.isDataRestoring = isDataRestoring;
	}

	@Override
	public void selectionChange(final SelectionEvent<Grid<T>, T> event) {
		// Errors, including failures to open or close the paladinoUI context, go to the error
		// handler rather than to Vaadin.
		try (final AutoCloseable context = paladinoUI.configueThreadLocals()) {
			final Set<T> selected = event.getAllSelectedItems();
			// Cleared before refilling, so an empty selection leaves the list empty.
			if (isSelectionChangeNotificationRequired(event)) {
				selectedDatas.clear();
				selectedDatas.addAll(selected);
				// The notifier runs only after the list has been updated, so it sees the new
				// state.
				notifier.accept(selected);
			}
			//While data is being restored, take over all selected items without notifying and end the restoring state.
			if (isDataRestoring) {
				selectedDatas.clear();
				selectedDatas.addAll(selected);
				isDataRestoring = false;
			}
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	/**
	 * For example, stored [A(key 1), B(key 2)] and new {A, C(key 3)} have equal sizes, but key 2
	 * is missing, so a notification is needed; new objects carrying keys 1 and 2 would need none.
	 */
	private boolean isSelectionChangeNotificationRequired(final SelectionEvent<Grid<T>, T> event) {
		final Set<T> selected = event.getAllSelectedItems();
		//Notify only if the selection differs from the stored one and no data restoring is in progress.
		return selectedDatas != null
				&& (selectedDatas.size() != selected.size()
						|| selectedDatas.stream()
								.anyMatch(data -> selected.stream().noneMatch(sel -> sel.getRealKey().equals(data.getRealKey()))))
				&& !isDataRestoring;
	}
}
