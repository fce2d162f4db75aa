/*
 * Hosts a data component, such as a grid, inside a full-size vertical wrapper. It ties two binders
 * to the base class's bind and unbind hooks: the binder passed in, for the data, and a properties
 * binder created from the same property data. The data component is forced to full width, while
 * the overall size comes from the property data. setTextForEmptyDisplay stores the empty-state
 * text in a label and forwards it to the grid types that can show it.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.binders.IComponentBinder;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IItemsPreloadedAndValueChangeNotifier;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VGrid;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VTreeGrid;
import com.drasalor.paladino.ui.ifconnector.layout.ComponentPropertiesBinder;
import com.drasalor.paladino.ui.ifconnector.layout.VLayoutComponentFactory;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoaderListener;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

public class StructuredDataComponentDataProvider extends IBoundComponent implements IDataLoaderListener {

	private static final long serialVersionUID = 1L;

	private final ComponentPropertiesBinder componentPropertiesBinder;

	private final IComponentBinder binder;

	private final NativeLabel textForEmptyDisplayLabel;

	final Component dataComponent;

	public StructuredDataComponentDataProvider(final Component dataComponent, final IComponentBinder binder) {

		// wrap the content in a layout without spacing
		final VerticalLayout layout = new VerticalLayout();
		layout.setSpacing(false);
		layout.addClassName("componentWrapper");
		layout.setId("StructuredDataComponentDataProviderVerticalLayoutId");

		this.textForEmptyDisplayLabel = new NativeLabel();
		this.textForEmptyDisplayLabel.setWidth(100, Unit.PERCENTAGE);

		this.dataComponent = dataComponent;

		// Only components that accept a size are stretched; other components keep their own width.
		if (this.dataComponent instanceof HasSize hs) {
			hs.setWidth(100, Unit.PERCENTAGE);
		}

		setSizeFull();
		layout.setSizeFull();

		// propagate the size defined by the property data to this component
		VLayoutComponentFactory.propagateSize(binder.getData(), this);

		this.binder = binder;

		layout.add(this.dataComponent);

		this.componentPropertiesBinder = new ComponentPropertiesBinder(binder.getData(), this);

		// The preload listener is registered only when the component can report preloaded items
		// and the data is a structured select with its status bar enabled.
		if (this.dataComponent instanceof IItemsPreloadedAndValueChangeNotifier lstnr
				&& binder.getData() instanceof IStructuredSelectPropertyData sspd && sspd.isShowStatusBar()) {
			lstnr.addItemsPreloadedListener(this::dataPreloaded);
		}

		add(layout);
	}

	public IComponentBinder getBinder() {
		return this.binder;
	}

	public Component getDataComponent() {
		return this.dataComponent;
	}

	@Override
	protected void bindComponent() {
		// The data binder is bound before the properties binder, and unbind below keeps the same
		// order.
		this.binder.bind();
		this.componentPropertiesBinder.bind();
	}

	@Override
	protected void unbindComponent() {
		this.binder.unbind();
		this.componentPropertiesBinder.unbind();
	}

	public void dataPreloaded(final int numberOfRows) {
	}

	/**
	 * The label always receives the text; only VGrid and VTreeGrid data components also get it as
	 * their no-items description, and other component types are left unchanged.
	 */
	public void setTextForEmptyDisplay(final String textForEmptyDisplay) {
		this.textForEmptyDisplayLabel.setText(textForEmptyDisplay);
		if (this.dataComponent instanceof VGrid vg) {
			vg.setDescriptionForNoItems(textForEmptyDisplay);
		} else if (this.dataComponent instanceof VTreeGrid vtg) {
			vtg.setDescriptionForNoItems(textForEmptyDisplay);
		}
	}
}
