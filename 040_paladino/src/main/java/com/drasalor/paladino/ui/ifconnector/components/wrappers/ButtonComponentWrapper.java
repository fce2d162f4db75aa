/*
 * Wraps a VButton for a properties-group action and ties the two together through a
 * PropertiesGroupActionBinder that is bound and unbound with this component. Data and explicit
 * width or height set on the wrapper are copied to the button.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.paladino.ui.ifconnector.components.binders.PropertiesGroupActionBinder;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.vaadin.flow.component.Unit;

public class ButtonComponentWrapper extends IBoundComponent {
	private static final long serialVersionUID = 1L;

	public ButtonComponentWrapper(final IPropertiesGroupAction action, final VButton button, final boolean forToolbar) {
		this.button = button;
		// Any PropertiesGroupActionBinder already listening on the action is unbound first, so
		// when the same action is wrapped again only the binder created here stays active.
		var old = action.getPropertyChangeListeners().stream().filter(PropertiesGroupActionBinder.class::isInstance)
				.map(PropertiesGroupActionBinder.class::cast).toList();
		old.stream().forEach(item -> item.unbind());
		binder = new PropertiesGroupActionBinder(action, button, forToolbar, this);
		add(button);
	}

	private final PropertiesGroupActionBinder binder;
	private final VButton button;
	/**
	 * Kept on the wrapper as well as on the button, so getData answers without going through the
	 * button.
	 */
	private Object data;

	@Override
	protected void bindComponent() {
		binder.bind();
	}

	@Override
	protected void unbindComponent() {
		binder.unbind();
	}

	public VButton getButton() {
		return button;
	}

	public void setData(final Object data) {
		this.data = data;
		this.button.setData(data);
	}

	public Object getData() {
		return data;
	}

	@Override
	public void setWidth(final float width, final Unit unit) {
		super.setWidth(width, unit);
		if (button != null) {
			button.setWidth(width, unit);
		}
	}

	@Override
	public void setHeight(final float height, final Unit unit) {
		super.setHeight(height, unit);
		if (button != null) {
			button.setHeight(height, unit);
		}
	}

}
