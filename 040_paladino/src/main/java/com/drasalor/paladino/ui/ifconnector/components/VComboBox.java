package com.drasalor.paladino.ui.ifconnector.components;

import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.combobox.dataview.ComboBoxListDataView;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;

/**
 * Own implementation of a combobox which contains methods to make it more
 * easier to use a combobox. {@code VComboBox} will try to calculate the
 * necessary width of the drop down part depending on the content of the
 * entries.
 */
public class VComboBox<T> extends ComboBox<T> {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	/** internal used missuse plus of a letter width */
	private static final float TEXT_SIZE = 9.5f;
	/** internal used missuse plus of an item width */
	private static final float ITEM_PADDING = 8.0f;
	/** internal used missuse maximum width of an combo item */
	private static final float MAX_ITEM_WIDTH = 450f;
	/** internal used missuse minimum width of an combo item */
	private static final float MIN_ITEM_WIDTH = 125f;

	/**
	 * Set all combo combox items.<br/>
	 * <b>Attention:</b> The {@code <T>} must implement hashCode and equals in a
	 * way that only one keyValue must be unique.
	 *
	 * @param items map where all items are contained
	 */
	public ComboBoxListDataView<T> setItemOptions(Map<T, String> items) {
		// The overlay width comes from the longest label only. If every label is null or blank,
		// the overlay width is left unchanged.
		final String lagestText = getLargestText(items.values());
		if (!lagestText.isBlank()) {
			final float newWidth = calcTextWidth(lagestText);
			setOverlayWidth(newWidth, Unit.PIXELS);
		}
		// Only the keys become items; the map's strings are used here only to size the overlay.
		return super.setItems(items.keySet());
	}

	/**
	 * Get the largest string of the input string collection
	 *
	 * @param items iput strings
	 * @return largest string (if input string collection was empty the return will
	 *         be empty ""
	 */
	private String getLargestText(Collection<String> items) {
		// Null labels are skipped. An empty collection yields "".
		return items.stream().filter(Objects::nonNull).max(Comparator.comparingInt(String::length)).orElse("");
	}

	/**
	 * Calculate width of fixed size font text
	 *
	 * @param text the text that shall be calculated
	 * @return approcimated size of text in pixels [px]
	 */
	private float calcTextWidth(String text) {
		// 9.5 px per character plus 8 px, clamped to 125 to 450 px. For example, 20 characters
		// give 198 px, 3 characters give 125 px and 60 characters give 450 px.
		float newWidth = (text.length() * TEXT_SIZE) + ITEM_PADDING;
		newWidth = Math.min(newWidth, MAX_ITEM_WIDTH);
		newWidth = Math.max(newWidth, MIN_ITEM_WIDTH);
		return newWidth;
	}
}
