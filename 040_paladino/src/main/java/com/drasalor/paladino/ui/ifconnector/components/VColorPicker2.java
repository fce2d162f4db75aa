package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ColorPickerPropertyData;
import com.drasalor.lago.views.popup.IPopupWindowObserver;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.paladino.ui.ifconnector.components.base.ChangeEvent;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.modules.shared.PopupWindowWithContentViewImpl;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.KeyUpEvent;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides a color picker component with a popup of web safe colors.
 */
public class VColorPicker2 extends IBoundComponent
		implements ChangeEvent.ChangeEventListener<Integer, VColorPicker2>, IPopupWindowObserver {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** color picker css name */
	public static final String CSS_NAME = "colorPicker";

	/** internal color picker width */
	public static final int COLOR_PICKER_WIDTH = 20;

	/** internal color picker height */
	public static final int COLOR_PICKER_HEIGHT = 20;

	/** color cell in row */
	public static final int COLOR_CELL_IN_ROW = 18;

	/** color cell size */
	public static final int COLOR_CELL_SIZE = 26;

	/** property data */
	private ColorPickerPropertyData propertyData = null;

	/** is Component read only */
	private boolean isReadOnly = false;

	/** init color value */
	private int initValue;

	/** actual color value */
	private int value;

	/** list of listeners */
	private final List<ChangeEvent.ChangeEventListener<Integer, VColorPicker2>> listeners = new ArrayList<>();

	/** popup window */
	private final PopupWindowWithContentViewImpl dialog;

	/** main layout */
	private final VerticalLayout mainLayout;

	/** hex input field */
	private final VHexInput hexInput;

	/**
	 * Default constructor
	 *
	 * @param propertyData
	 */
	public VColorPicker2(ColorPickerPropertyData propertyData) {
		// propertyData must not be null and its value must be an Integer. It is assigned only
		// after the delegated constructor has run.
		this(propertyData.getId().getPropertyId(), propertyData.getValue().intValue());

		this.propertyData = propertyData;
	}

	/**
	 * Construct a new color picker
	 *
	 * @param id    that is set for HTML element
	 * @param value initial value for color picker
	 */
	public VColorPicker2(String id, int value) {
		SafeGuard.notNull(id, "color picker id is null!");
		SafeGuard.notEmptyString(id, "color picker id is empty!");
		// Unlike VColorPicker, the id prefix here is always "colorPicker-".
		setId("colorPicker-" + id); // NON-NLS

		// add HTML element style here
		setWidth(COLOR_PICKER_WIDTH, Unit.PIXELS);
		setHeight(COLOR_PICKER_HEIGHT, Unit.PIXELS);
		addClassName(CSS_NAME);

		// popup part
		dialog = new PopupWindowWithContentViewImpl("LAGO", null);
		mainLayout = new VerticalLayout();
		mainLayout.setSpacing(false);
		mainLayout.setPadding(true);
		// hex input field
		hexInput = new VHexInput(1, 6);
		hexInput.addClassName("additionalTitle");
		hexInput.setWidth(468, Unit.PIXELS);
		mainLayout.add(hexInput);

		// Runs after mainLayout and hexInput exist, so the initial color is also shown in the
		// popup background and the hex field.
		setValue(value);

		hexInput.addKeyUpListener((ComponentEventListener<KeyUpEvent> & Serializable) event -> {
			// Enter only previews the typed color; the value is committed in clickPopupButton when
			// OK is pressed.
			if (event != null && Key.ENTER.equals(event.getKey()) && StringUtils.isNotBlank(hexInput.getValue())) {
				updateVisual(hexInput.getValue());
			}
		});

		// add the colors
		HorizontalLayout row = null;
		final ArrayList<Div> forRevese = new ArrayList<>();
		for (final String color : ColorPickerPropertyData.WEB_SAFE_COLORS) {
			// indexOf returns the first occurrence, so every color in WEB_SAFE_COLORS is expected
			// to appear only once.
			final int index = ColorPickerPropertyData.WEB_SAFE_COLORS.indexOf(color);
			// Column of the cell within its row of 18. A new row starts at columns 0, 18, 36 and
			// so on.
			final int rest = index % COLOR_CELL_IN_ROW;
			if (row == null || rest == 0) {
				row = new HorizontalLayout();
				row.setSpacing(false);
				row.setPadding(false);
				row.setMargin(false);
				mainLayout.add(row);
			}

			final Div cell = new Div();
			// The color string is used as the cell id and is read back in the click listener as
			// the hex value.
			cell.setId(color);
			cell.setWidth(COLOR_CELL_SIZE, Unit.PIXELS);
			cell.setHeight(COLOR_CELL_SIZE, Unit.PIXELS);
			cell.getElement().getStyle().set("background", "#" + color);
			cell.addClickListener(
					(ComponentEventListener<ClickEvent<Div>> & Serializable) event -> updateVisual(event.getSource().getId().get()));

			// the middle block of six cells in a row is shown in reverse order
			if (rest > 5 && rest < 12) {
				forRevese.add(cell);
				if (forRevese.size() == 6) {
					Collections.reverse(forRevese);
					for (final Div rc : forRevese) {
						row.add(rc);
					}
					forRevese.clear();
				}
			} else {
				row.add(cell);
			}
		}
		dialog.addData(mainLayout);
		dialog.addButton(IPEDialog.ButtonId.OK);
		dialog.addButton(IPEDialog.ButtonId.CANCEL);

		// dialog
		addClickListener((ComponentEventListener<ClickEvent<Div>> & Serializable) event -> {
			if (isReadOnly) {
				// if Component is read only, do not show the dialog
				return;
			}
			// set init value for revert
			initValue = this.value;
			final String hex = ColorPickerPropertyData.int2HexRGB(this.value);
			updateVisual(hex);
			// show dialog
			dialog.show(true);
		});
		dialog.setObserver(this);
	}

	@Override
	public <T> void clickPopupButton(IPEDialog.ButtonId type, IPopupWindowView<T> popupWindowViewImpl) {
		// A null hex value is handled like Cancel.
		final Integer val = hexInput.getHexValue();
		if (IPEDialog.ButtonId.OK.equals(type) && val != null) {
			setValue(val.intValue());
		} else {
			setValue(initValue);
		}
		// An event fires only if the final value differs from the value at open, so Cancel never
		// notifies.
		if (initValue != value) {
			valueChanged(new ChangeEvent<>(value, this));
		}
		dialog.show(false);
	}

	@Override
	public void valueChanged(ChangeEvent<Integer, VColorPicker2> event) {
		// update property data
		if (propertyData != null && event != null) {
			propertyData.setValue(event.getValue());
		}
		// update listener
		for (final ChangeEvent.ChangeEventListener<Integer, VColorPicker2> listener : listeners) {
			listener.valueChanged(event);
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
	public void addValueChangeListener(ChangeEvent.ChangeEventListener<Integer, VColorPicker2> listener) {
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
	public void removeValueChangeListener(ChangeEvent.ChangeEventListener<Integer, VColorPicker2> listener) {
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

	/**
	 * Changes only the preview: popup background, hex field text and the component background.
	 * value is not touched.
	 */
	private void updateVisual(String hexValue) {
		try {
			final String hexStr = "#" + hexValue; // NON-NLS
			if (mainLayout != null) {
				mainLayout.getElement().getStyle().set("background", hexStr); // NON-NLS
			}
			if (hexInput != null) {
				hexInput.setValue(hexValue);
			}
			getElement().getStyle().set("background", "#" + hexValue);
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
		this.value = value;
		final String hex = ColorPickerPropertyData.int2HexRGB(value);
		updateVisual(hex);
	}

	/**
	 * Set if color picker is read only
	 *
	 * @param isReadOnly {@code true} for read only property
	 */
	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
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
