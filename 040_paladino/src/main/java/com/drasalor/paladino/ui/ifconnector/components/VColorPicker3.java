package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ColorPickerPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.base.ChangeEvent;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.vaadin.addons.tatu.ColorPicker;
import org.vaadin.addons.tatu.ColorPickerVariant;

/**
 * Provides a color picker component based on the tatu color picker.
 */
public class VColorPicker3 extends IBoundComponent {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** color picker css name */
	public static final String CSS_NAME = "colorPicker";

	/** color cell size */
	public static final int COLOR_CELL_SIZE = 26;

	/** property data */
	private ColorPickerPropertyData propertyData = null;

	/** is Component read only */
	private boolean isReadOnly = false;

	/** actual color value */
	private int value;

	/** list of listeners */
	private final List<ChangeEvent.ChangeEventListener<Integer, VColorPicker3>> listeners = new ArrayList<>();

	/** color picker */
	private final ColorPicker colorPicker = new ColorPicker();

	/** value change registration */
	private Registration vaueChangeReg = null;

	/**
	 * Default constructor
	 *
	 * @param propertyData
	 */
	public VColorPicker3(ColorPickerPropertyData propertyData) {
		// propertyData must not be null and its value must be an Integer. It is assigned after the
		// delegated constructor, so the initial setValue raises no event anyway.
		this(propertyData.getId().getPropertyId(), propertyData.getValue().intValue());

		this.propertyData = propertyData;
	}

	/**
	 * Construct a new color picker
	 *
	 * @param id    that is set for HTML element
	 * @param value initial value for color picker
	 */
	public VColorPicker3(String id, int value) {
		SafeGuard.notNull(id, "color picker id is null!");
		SafeGuard.notEmptyString(id, "color picker id is empty!");
		setId("colorPicker-" + id); // NON-NLS

		// add HTML element style here
		setWidth(COLOR_CELL_SIZE, Unit.PIXELS);
		setHeight(COLOR_CELL_SIZE, Unit.PIXELS);
		addClassName(CSS_NAME);

		colorPicker.addThemeName(ColorPickerVariant.COMPACT.getVariantName());
		add(colorPicker);

		// start from a differing value so the inner picker always receives the initial color
		this.value = ~value;
		setValue(value);
	}

	/**
	 * Internal value change listener
	 *
	 * @param event the change event
	 */
	private void valueChanged(ChangeEvent<Integer, VColorPicker3> event) {
		// update property data
		if (propertyData != null && event != null) {
			propertyData.setValue(event.getValue());
		}
		// update listener
		for (final ChangeEvent.ChangeEventListener<Integer, VColorPicker3> listener : listeners) {
			listener.valueChanged(event);
		}
	}

	@Override
	protected synchronized void bindComponent() {
		// Any earlier registration is removed first, so binding twice leaves only one listener on
		// the picker.
		if (vaueChangeReg != null) {
			vaueChangeReg.remove();
			vaueChangeReg = null;
		}
		vaueChangeReg = colorPicker.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<ColorPicker, String>> & Serializable) event -> updateVisual(
				event.getValue(), true));
	}

	@Override
	protected synchronized void unbindComponent() {
		if (vaueChangeReg != null) {
			vaueChangeReg.remove();
			vaueChangeReg = null;
		}
	}

	/**
	 * Add specific color picker listener
	 *
	 * @param listener the listener to add, not {@code null}
	 * @see #removeValueChangeListener(ChangeEventListener)
	 */
	public void addValueChangeListener(ChangeEvent.ChangeEventListener<Integer, VColorPicker3> listener) {
		// The first listener added triggers bind() when no registration exists yet.
		if (vaueChangeReg == null) {
			// assume that a listener is added at first there for bind it
			bind();
		}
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
	public void removeValueChangeListener(ChangeEvent.ChangeEventListener<Integer, VColorPicker3> listener) {
		listeners.remove(listener);
	}

	/**
	 * Get the current value
	 *
	 * @return rgb value of color
	 */
	public int getValue() {
		return value;
	}

	private void updateVisual(String hexValue, boolean fromUi) {
		try {
			// Accepts the hex string with or without a leading '#'.
			final String hexStr = hexValue.startsWith("#") ? hexValue : "#" + hexValue; // NON-NLS
			// Radix 16 without the '#', e.g. "#00FF00" gives 65280. A null or non-hex string
			// throws, gets logged, and value stays unchanged.
			final int val = Integer.parseInt(hexStr.substring(1), 16);
			final boolean changed = value != val;
			// Setting the inner picker fires its value-change listener again. Because value is
			// already updated, that re-entrant call sees no change and stops here.
			if (changed) {
				value = val;
				colorPicker.setValue(hexStr);
				// Only changes coming from the picker listener notify property data and listeners.
				// setValue passes false.
				if (fromUi) {
					valueChanged(new ChangeEvent<>(value, this));
				}
			}
		} catch (final Exception e) {
			final StringBuilder msg = new StringBuilder();
			msg.append(AbstractStandardModuleView.getSimpleName(this)).append(" cannot decode color value!");
			Logger.APPLICATION.info(msg.toString(), e);
		}
	}

	/**
	 * Set new rgb color
	 *
	 * @param value rgb color as int
	 */
	public void setValue(int value) {
		final String hex = ColorPickerPropertyData.int2HexRGB(value);
		updateVisual(hex, false);
	}

	@Override
	public void setWidth(float width, Unit unit) {
		// Each size setter is mirrored onto the inner picker so it fills this component.
		super.setWidth(width, unit);
		colorPicker.setWidth(width, unit);
	}

	@Override
	public void setWidth(String width) {
		super.setWidth(width);
		colorPicker.setWidth(width);
	}

	@Override
	public void setHeight(float height, Unit unit) {
		super.setHeight(height, unit);
		colorPicker.setHeight(height, unit);
	}

	@Override
	public void setHeight(String height) {
		super.setHeight(height);
		colorPicker.setHeight(height);
	}

	/**
	 * Set if color picker is read only
	 *
	 * @param isReadOnly {@code true} for read only property
	 */
	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
		// The flag is also forwarded to the inner picker, which then blocks user edits.
		colorPicker.setReadOnly(isReadOnly);
	}

	/**
	 * Check if color picker is read only
	 *
	 * @return {@code true} for read only property
	 */
	public boolean isReadOnly() {
		return isReadOnly;
	}
}
