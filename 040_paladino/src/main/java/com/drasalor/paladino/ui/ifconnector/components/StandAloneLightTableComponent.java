/*
 * Wraps a light table and its binder and, on request, stacks the table above a status bar in a
 * full-size vertical layout. Without a status bar, whatever the superclass constructor added stays
 * in place.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.binders.IComponentBinder;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.VLightTable;
import com.drasalor.paladino.ui.ifconnector.components.statusbar.StatusBar;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.IFComponentWrapper;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.UUID;

public class StandAloneLightTableComponent extends IFComponentWrapper {

	private static final long serialVersionUID = 1L;

	public StandAloneLightTableComponent(final VLightTable lightTable, final IComponentBinder binder,
			boolean showStatusBar, final IBoundComponent statusBarActionComponent) {
		super(binder);

		// Supplying an action component turns the status bar on even when the flag is false,
		// because that component is handed to the status bar.
		if (statusBarActionComponent != null) {
			showStatusBar = true;
		}

		if (showStatusBar) {

			// Clears whatever the superclass constructor added, so only the new layout remains.
			removeAll();

			// add the layout with statusbar not to self,
			// but to a wrapper positioned in self
			setSizeFull();

			final VerticalLayout layout = new VerticalLayout();
			// The random suffix keeps the id distinct when several such tables share a page.
			layout.setId("StandAloneLightTable-" + UUID.randomUUID().toString());
			layout.setSpacing(false);
			layout.addClassName("itemWithStatusBar");

			add(layout);

			layout.setSizeFull();

			layout.add(lightTable);
			layout.add(
					new StatusBar(VComponentFactory.getLocale(), lightTable, statusBarActionComponent));
		}
	}

	/**
	 * Casts the binder's component, so a binder built for some other component type causes a
	 * ClassCastException here.
	 */
	public VLightTable getDataComponent() {
		return (VLightTable) getBinder().getComponent();
	}
}
