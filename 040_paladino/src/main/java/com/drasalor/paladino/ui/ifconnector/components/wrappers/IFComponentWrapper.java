/*
 * Base wrapper that adds a binder's component as a child and binds it together with the component
 * properties of the binder's data. Subclasses pass in a binder and reach its component through
 * getContentComponent. They may rearrange that component, as the icon-bearing wrappers do, and
 * removeIcon is their hook for undoing it.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.components.binders.IComponentBinder;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.layout.ComponentPropertiesBinder;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.grid.Grid;

import org.apache.commons.lang3.StringUtils;

/**
 * Wraps the component of a binder and binds it together with the component
 * properties.
 * 
 * @see com.drasalor.paladino.ui.ifconnector.VComponentFactory
 */

public class IFComponentWrapper extends IBoundComponent {
	private static final long serialVersionUID = 1L;

	protected final IComponentBinder binder;
	private final ComponentPropertiesBinder componentPropertiesBinder;

	protected IFComponentWrapper(final IComponentBinder binder) {
		this.binder = binder;
		Component component = this.binder.getComponent();
		component.addClassName("NoExclamationMark");
		component.addClassName("controlLabel");
		// The object id, passed through excapeSpace, becomes a style class; this is skipped when
		// there is no data or the id is blank.
		if ((this.binder.getData() != null) && StringUtils.isNotBlank(this.binder.getData().getObjectId())) {
			component.addClassName(DefaultStylesRenderer.excapeSpace(this.binder.getData().getObjectId()));
		}
		if (component instanceof Grid<?>) {
			Grid<?> grid = (Grid<?>) component;
			grid.setSizeFull();
		}
		this.add(component);
		componentPropertiesBinder = new ComponentPropertiesBinder(binder.getData(), this);

	}

	public IComponentBinder getBinder() {
		return binder;
	}

	@Override
	protected void bindComponent() {
		getBinder().bind();
		componentPropertiesBinder.bind();
	}

	@Override
	protected void unbindComponent() {
		// Unbinding follows the same order as binding: the value binder first, then the component
		// properties.
		getBinder().unbind();
		componentPropertiesBinder.unbind();
	}

	public Component getContentComponent() {
		return binder.getComponent();
	}

	public void removeIcon() {
		// no icon by default
	}
}
