/*
 * Combines a color picker and a hex text input that edit one integer RGB color, optionally backed
 * by property data. setValue handles changes from both sides. The picker listener calls it with
 * fromInput false to update the hex text, and the hex listener calls it with fromInput true to
 * update the picker; both write the color into the property data. Each direction caches its last
 * applied value, so repeated values are dropped. Listeners exist only while bound, and setValue
 * unbinds and rebinds around the widget update.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ColorFieldPickerPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ColorPickerPropertyData;
import com.drasalor.paladino.ui.common.PaladinoUIPerformanceTools;
import com.drasalor.paladino.ui.ifconnector.components.base.ChangeEvent;
import com.drasalor.paladino.ui.ifconnector.components.binders.ColorFieldPickerPropertyBinder;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.server.Command;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.UUID;

public class VColorFieldPicker extends IBoundComponent {
	
	private static final long serialVersionUID = 1L;

	public static final String CSS_NAME = "colorFieldPicker";
	
	private final String id;
	private final HorizontalLayout layout = new HorizontalLayout();
	private final VHexInput hexInput;
	private VColorPicker3 colorPicker;
	
	private ColorFieldPickerPropertyData propertyData = null;
	private ColorFieldPickerPropertyBinder propertyBinder = null;
	
	private String 		currentHexValue = "";
	private int 		currentValue = 0;
	private boolean 	isReadOnly = false;
	
	private Registration hexReg;
	
	/**
	 * Ignores picker changes when there is no property data, as with the id/value constructor.
	 */
	private final ChangeEvent.ChangeEventListener<Integer, VColorPicker3> pickerListener = event -> {
		if (propertyData != null && event != null) {
			
			setValue(event.getValue(), false);
		}
	};

	/**
	 * Property data and binder are assigned after the delegated constructor, so its two initial
	 * setValue calls run without property data.
	 */
	public VColorFieldPicker(final ColorFieldPickerPropertyData propertyData, boolean noLabel) {
		this(propertyData.getId().getPropertyId(), propertyData.getValue());
		this.propertyData = propertyData;
		this.propertyBinder = new ColorFieldPickerPropertyBinder(this, 
				propertyData, noLabel
		);
	}

	public VColorFieldPicker(final String id, final int value) {
		
		super();
		SafeGuard.notNull(id, "color picker id is null!");
		SafeGuard.notEmptyString(id, "color picker id is empty!");
		
		this.id = id;
		setId(CSS_NAME + "-" + this.id);
		addClassName(CSS_NAME);
		
		layout.setId("Layout-" + UUID.randomUUID().toString());
		layout.setSpacing(false);
		
		colorPicker = new VColorPicker3(this.id, value);
		hexInput = new VHexInput(1, 6);
		hexInput.setWidth(100, Unit.PERCENTAGE);
		hexInput.setHeight(26, Unit.PIXELS);
		layout.add(colorPicker);
		layout.add(hexInput);
		layout.setSizeFull();
		
		add(layout);
		
		// One call per direction seeds both cached values and both widgets. For value 0 the second
		// call returns at once, because currentValue already starts at 0.
		setValue(value, false);
		setValue(value, true);
	}

	@Override
	protected void bindComponent() {
		if (propertyBinder != null) {
			propertyBinder.bind();
		}
		
		// A null hex value from the input is ignored, and exceptions from setValue are only logged
		// at info level.
		hexReg = hexInput.addValueChangeListener( (HasValue.ValueChangeListener & Serializable) event -> {
			Integer value = hexInput.getHexValue();
			if (value != null) {
				try {
					setValue(value, true);
				} catch (Exception e) {
					String msg = AbstractStandardModuleView.getSimpleName(this) + " cannot decode color value!";
					Logger.APPLICATION.info(msg, e);
				}
			}
		});
		
		if (colorPicker != null) {
			colorPicker.addValueChangeListener(pickerListener);
		}
		
		// Sizes the hex input as the configured width minus 30px for the picker, e.g. width 200
		// gives "calc( 200px - 30px ) !important"; the fallback is 100% minus 30px.
		int colorPickerWidth = 30;
		if (propertyData != null && propertyData.getWidth() != -1) {
			hexInput.setWidth("calc( " + propertyData.getWidth() + Unit.PIXELS.getSymbol() + " - " + colorPickerWidth + Unit.PIXELS.getSymbol() + " ) !important");
		} else if (propertyData != null && propertyData.getPercentWidth() != -1) {
			hexInput.setWidth(
					"calc( " + propertyData.getPercentWidth() + Unit.PERCENTAGE.getSymbol() + " - " + colorPickerWidth + Unit.PIXELS.getSymbol() + " ) !important"
			);
		} else {
			hexInput.setWidth(
					"calc( " + 100 + Unit.PERCENTAGE.getSymbol() + " - " + colorPickerWidth + Unit.PIXELS.getSymbol() + " ) !important"
			);
		}
	}
	
	@Override
	protected void unbindComponent() {
		if (propertyBinder != null) {
			propertyBinder.unbind();
		}
		if (hexReg != null) {
			
			// Clearing the registration lets the next bind add exactly one hex listener.
			hexReg.remove();
			hexReg = null;
		}
		if (colorPicker != null) {
			colorPicker.removeValueChangeListener(pickerListener);
		}
	}
	
	/**
	 * Read-only hides the hex input. The class is removed first so it is added at most once.
	 */
	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
		hexInput.setVisible(!isReadOnly);
		colorPicker.setReadOnly(isReadOnly);
		colorPicker.removeClassName("readOnly");
		if (isReadOnly) {
			colorPicker.addClassName("readOnly");
		}
	}
	
	public boolean isReadOnly() {
		return isReadOnly;
	}
	
	/**
	 * Reads from the picker widget, not from the cached values.
	 */
	public int getValue() {
		return colorPicker.getValue();
	}
	
	public synchronized void setValue(int value, boolean fromInput) {
		
		final String hex = ColorPickerPropertyData.int2HexRGB(value);
		// Each direction compares only against its own cache: fromInput checks the int, otherwise
		// the hex string.
		if ((fromInput && currentValue == value) || (!fromInput && currentHexValue.equals(hex))) {
			return;
		}

		if (fromInput) {
			currentValue = value;
		} else {
			currentHexValue = hex;
		}

		// Writes to the property data only when it is unset or holds a different color.
		if (propertyData != null && (propertyData.getValue() == null || value != propertyData.getValue())) {
			propertyData.setValue(value);
		}

		// The widget update runs unbound, so the target widget's own change listener does not feed
		// back into setValue. The picker is removed and then re-added as the first child of the
		// layout.
		PaladinoUIPerformanceTools.execute(this, (Command & Serializable) () -> {
			layout.remove(colorPicker);
			unbind();
			
			if (fromInput) {
				colorPicker.setValue(value);
			} else {
				hexInput.setValue(hex);
			}
			
			bind();
			layout.addComponentAsFirst(colorPicker);
		}, true);
	}
}
