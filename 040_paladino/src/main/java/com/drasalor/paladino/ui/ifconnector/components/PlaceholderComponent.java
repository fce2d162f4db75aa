/*
 * Shows a label that names a property and the runtime class of its data in place of a real editor.
 * The label sits in a horizontal wrapper without spacing. The base class's bind and unbind hooks
 * forward to a properties binder built from the same data.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.binders.IComponentBinder;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.layout.ComponentPropertiesBinder;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

public class PlaceholderComponent extends IBoundComponent {

	private static final long serialVersionUID = 1L;

	private final NativeLabel label;

	private final ComponentPropertiesBinder componentPropertiesBinder;

	public PlaceholderComponent(final IPropertyData<?> data) {
		final HorizontalLayout layout = new HorizontalLayout();
		layout.setSpacing(false);
		layout.addClassName("componentWrapper");

		// The text is built from the property id and the data object's simple class name, so id
		// "title" backed by a class FooData yields "Placeholder for title of type FooData".
		this.label = new NativeLabel(
				"Placeholder for " + data.getId().getPropertyId() + " of type " + data.getClass().getSimpleName());
		layout.add(this.label);

		add(layout);

		// Created here but not bound; binding waits until bindComponent runs.
		this.componentPropertiesBinder = new ComponentPropertiesBinder(data, this);
	}

	public IComponentBinder getBinder() {
		return null;
	}

	@Override
	protected void bindComponent() {
		this.componentPropertiesBinder.bind();
	}

	@Override
	protected void unbindComponent() {
		this.componentPropertiesBinder.unbind();
	}

	public NativeLabel getContentComponent() {
		return this.label;
	}

}
