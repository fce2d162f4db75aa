package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ColorPickerPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.base.ChangeEvent;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.Unit;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides a color picker component.
 */
@Tag(Tag.INPUT)
public class VColorPicker extends IBoundComponent
		implements ChangeEvent.ChangeEventListener<Integer, VColorPicker> {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/** property data */
	private ColorPickerPropertyData propertyData = null;
	/** actual color value */
	private int value;
	/** list of listeners */
	private final List<ChangeEvent.ChangeEventListener<Integer, VColorPicker>> listeners = new ArrayList<>();

	/**
	 * Default constructor
	 *
	 * @param propertyData
	 */
	public VColorPicker(ColorPickerPropertyData propertyData) {
		// propertyData must not be null and its value must be an Integer; a null value fails on
		// unboxing. propertyData is assigned only after the delegated constructor returns, so the
		// initial setValue never writes back to it.
		this(propertyData.getId().getPropertyId(), propertyData.getValue().intValue());

		this.propertyData = propertyData;
	}

	/**
	 * Construct a new color picker
	 *
	 * @param id    that is set for HTML element
	 * @param value initial value for color picker
	 */
	public VColorPicker(String id, int value) {
		SafeGuard.notNull(id, "color picker id is null!");
		SafeGuard.notEmptyString(id, "color picker id is empty!");
		// The element id carries the simple class name as prefix; the script below looks the
		// element up by this full id, so the two must stay in step.
		setId(AbstractStandardModuleView.getSimpleName(this) + "-" + id);

		// add HTML element style here
		getElement().setAttribute("type", "color");
		setValue(value);
		setWidth(26, Unit.PIXELS); // NON-NLS
		setHeight(26, Unit.PIXELS); // NON-NLS
		addClassName("colorPicker"); // NON-NLS

		// JavaScript to trigger the valueChanged() method of the Vaadin
		// peer component (i.e. this class itself) on every input
		final String addValueChanged = new StringBuilder("var colorPicker = document.getElementById('") // NON-NLS
				.append(getId().get()) // append id
				.append("');colorPicker.oninput = function() {this.") // NON-NLS
				.append("$server.valueChanged(this.value);}") // NON-NLS
				.toString();
		// The script registers an oninput handler that calls the @ClientCallable
		// valueChanged(String) through $server on every input.
		paladinoUI.callJS(addValueChanged);
	}

	@Override
	public void valueChanged(ChangeEvent<Integer, VColorPicker> event) {
		// Without property data (id constructor) or with a null event, nothing is written back.
		if (propertyData != null && event != null) {
			propertyData.setValue(event.getValue());
		}
	}

	@Override
	protected void bindComponent() {
		// add this instance as listener
		addValueChangeListener(this);
	}

	@Override
	protected void unbindComponent() {
		// remove this instance as listener
		removeValueChangeListener(this);
	}

	/**
	 * Add specific color picker listener
	 *
	 * @param listener the listener to add, not {@code null}
	 * @see #removeValueChangeListener(ChangeEventListener)
	 */
	public void addValueChangeListener(ChangeEvent.ChangeEventListener<Integer, VColorPicker> listener) {
		// Null listeners are ignored, so the notification loop never meets a null entry.
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * Remove specific color picker listener
	 *
	 * @param listener the listener to remove
	 * @see #addValueChangeListener(ChangeEventListener)
	 */
	public void removeValueChangeListener(ChangeEvent.ChangeEventListener<Integer, VColorPicker> listener) {
		listeners.remove(listener);
	}

	/**
	 * Change listener which updates internal value. The method should not be
	 * called externally because it is called from the JavaScript event listener
	 *
	 * @param value typical hex representation of color "#FFFFFF"
	 */
	@ClientCallable
	private void valueChanged(String value) {
		if (StringUtils.isNotBlank(value)) {
			try {
				// Integer.decode reads the "#RRGGBB" form, e.g. "#FF0000" gives 16711680. On a
				// decode failure the old value is kept and no listener is called; if a listener
				// throws, value is already updated and later listeners are skipped.
				this.value = Integer.decode(value);
				final ChangeEvent<Integer, VColorPicker> event = new ChangeEvent<>(this.value, this);
				for (final ChangeEvent.ChangeEventListener<Integer, VColorPicker> changeEventListener : listeners) {
					changeEventListener.valueChanged(event);
				}
			} catch (final Exception e) {
				final StringBuilder msg = new StringBuilder();
				msg.append(AbstractStandardModuleView.getSimpleName(this)).append(" cannot decode color value!");
				Logger.APPLICATION.info(msg.toString(), e);
			}
		}
	}

	/**
	 * Get rgb representation of current color picker value<br/>
	 * (stored as int)
	 *
	 * @return rgb color
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Set new rgb color
	 *
	 * @param value rgb color as int
	 */
	public void setValue(int value) {
		this.value = value;
		final String hex = ColorPickerPropertyData.int2HexRGB(value);
		// Only the element attribute is written; no listener is notified.
		getElement().setAttribute("value", "#" + hex);
	}
}
