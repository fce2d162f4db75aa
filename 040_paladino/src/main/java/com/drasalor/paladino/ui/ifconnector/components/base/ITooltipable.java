/*
 * Contract for components with a settable tooltip; the static helper writes the HTML title
 * attribute only when enabled and the item is non-null, turning null text into an empty title.
 */
package com.drasalor.paladino.ui.ifconnector.components.base;

import com.vaadin.flow.component.Component;

public interface ITooltipable {

	static void setTooltip(final Component item, final String tooltipText, final boolean tooltipEnable) {
		if (tooltipEnable && item != null && item.getElement() != null) {
			item.getElement().setAttribute("title", tooltipText != null ? tooltipText : "");
		}
	}

	void setTooltip(String tooltipText, boolean isWarning);

}
