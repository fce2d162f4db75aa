/*
 * Places a binder's grid in a full-size vertical wrapper and lets a status bar be added below it,
 * replaced or removed later. addStatusBar first resets the wrapper to the grid alone and then adds
 * the new bar, so at most one bar is shown.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.paladino.ui.ifconnector.components.binders.AbstractGridPropertyBinder;
import com.drasalor.paladino.ui.ifconnector.components.statusbar.StatusBar;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.IFComponentWrapper;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

public class StandAloneStructuredDataComponent extends IFComponentWrapper {

	private static final long serialVersionUID = 1L;

	private final VerticalLayout layout;

	public StandAloneStructuredDataComponent(final AbstractGridPropertyBinder binder) {
		super(binder);

		// Drops what the superclass constructor added, so the grid appears only inside the
		// wrapper.
		removeAll();

		// add the layout with statusBar not to self but to a wrapper positioned in self
		setSizeFull();

		this.layout = new VerticalLayout();
		this.layout.addClassName("componentWrapper");
		this.layout.setSpacing(false);

		add(this.layout);

		this.layout.setSizeFull();

		this.layout.add(this.binder.getComponent());
	}

	public Grid getDataComponent() {
		return (Grid) getBinder().getComponent();
	}

	public void addStatusBar(final StatusBar statusBar) {
		this.layout.removeClassName("itemWithStatusBar");
		// More than one child means an earlier bar is present, and rebuilding from the grid
		// removes it. Passing null leaves only the grid, without the status-bar class.
		if (this.layout.getComponentCount() > 1) {
			this.layout.removeAll();
			this.layout.add(this.binder.getComponent());
		}
		if (statusBar != null) {
			this.layout.addClassName("itemWithStatusBar");
			this.layout.add(statusBar);
		}
	}

}
