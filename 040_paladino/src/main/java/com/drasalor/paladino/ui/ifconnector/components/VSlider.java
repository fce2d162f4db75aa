/*
 * Renders a native range input whose value, min and max are set as element attributes. On attach,
 * a page script is hooked to the element by id with the tooltip, the live-change flag and a delay
 * value, and it reports changes back through valueChanged. valueChanged stores the new number and
 * runs every registered listener inside the UI's access lock and thread-local context. On detach,
 * the script's cleanup for the element is called.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.base.ChangeEvent;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.server.Command;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

@Tag(Tag.INPUT)
public class VSlider extends PaladinoDiv {
	private static final long serialVersionUID = 1L;

	/**
	 * Last known value, set by the constructor, by setValue or by the browser through
	 * valueChanged.
	 */
	private int value;

	/**
	 * Appended in order with no duplicate check; null listeners are skipped, and remove takes out
	 * one matching entry.
	 */
	private final List<ChangeEvent.ChangeEventListener<Integer, VSlider>> listeners = new ArrayList<>();

	public VSlider(String id, int value, int min, int max, String toolTip, boolean isLiveValueChange) {
		// The id must be non-null and non-empty, because the attach and detach scripts find the
		// element by this id.
		SafeGuard.notNull(id, "Slider id is null!");
		SafeGuard.notEmptyString(id, "Slider id is empty!");

		SafeGuard.isTrue(value >= min || value <= max, "Slider value is invalid!");
		// min must be strictly below max.
		SafeGuard.isTrue(min < max, "Slider min & max are invalid!");

		setId(id);
		getElement().setAttribute("type", "range");
		getElement().setAttribute("value", Integer.toString(value));
		getElement().setAttribute("min", Integer.toString(min));
		getElement().setAttribute("max", Integer.toString(max));
		this.value = value;
		addClassName("slider");

		// Runs on every attach, so the script is hooked up again after the component is detached
		// and reattached.
		addAttachListener((ComponentEventListener<AttachEvent> & Serializable) event -> {
			final var delay = 500;
			final var js = "Paladino.Common.addSliderValueChangeListener($0, $1, $2, $3);";
			paladinoUI.callJS(js, id, isLiveValueChange, toolTip, delay);

		});

		addDetachListener((ComponentEventListener<DetachEvent> & Serializable) event -> {
			paladinoUI.callJS("Paladino.Common.removeComponentCleanup($0, 'sliderValue');", id);
		});
	}

	public void addValueChangeListener(ChangeEvent.ChangeEventListener<Integer, VSlider> listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void removeValueChangeListener(ChangeEvent.ChangeEventListener<Integer, VSlider> listener) {
		listeners.remove(listener);
	}

	/**
	 * Strings that are not all digits, such as "-3" or an empty string, become Integer.MIN_VALUE;
	 * "42" becomes 42. The event takes the value at call time, and listeners run later inside
	 * UI.access, with exceptions sent to the error handler.
	 */
	@ClientCallable
	private synchronized void valueChanged(String value) {
		this.value = NumberUtils.isDigits(value) ? Integer.parseInt(value) : Integer.MIN_VALUE;

		final var event = new ChangeEvent<Integer, VSlider>(this.value, this);

		paladinoUI.getUI().access((Command & Serializable) () -> {
			try (AutoCloseable ctx = paladinoUI.configueThreadLocals()) {
				for (var changeEventListener : listeners) {
					changeEventListener.valueChanged(event);
				}
			} catch (Exception e) {
				PaladinoErrorHandler.handleUncaughtException(e);
			}
		});
	}

	public int getValue() {
		return value;
	}

	/**
	 * Updates the field and the element attribute only; no change listeners are called.
	 */
	public void setValue(int value) {
		this.value = value;
		getElement().setAttribute("value", Integer.toString(this.value));
	}
}
