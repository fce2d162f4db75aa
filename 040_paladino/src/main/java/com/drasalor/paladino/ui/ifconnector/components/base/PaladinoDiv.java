/*
 * Div that gets its PaladinoUI injected on construction and shows tooltips either as a plain title
 * attribute or, for warnings, as a Vaadin Tooltip placed at the top start.
 */
package com.drasalor.paladino.ui.ifconnector.components.base;

import com.drasalor.paladino.ui.PaladinoUI;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.shared.Tooltip;
import com.vaadin.flow.dom.Style;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class PaladinoDiv extends Div implements ITooltipable, HasStyle, HasSize, IHasPaladinoUI {

	private static final long serialVersionUID = 1L;

	@Autowired
	protected transient PaladinoUI paladinoUI;

	protected String tooltipText;

	public PaladinoDiv() {
		super();

		PaladinoUI.autowireBean(this);
	}

	/**
	 * The text also becomes the plain tooltip, subject to the guards in setTooltip.
	 */
	public PaladinoDiv(final String text) {
		this();
		this.setText(text);
		this.setTooltip(text, false);
	}

	@Override
	public PaladinoUI getPaladinoUI() {
		return this.paladinoUI;
	}

	@Override
	public void setTooltip(final String tooltipText, final boolean isWarning) {
		// Skipped when tooltips are off in the UI, the div is disabled, or the text equals the
		// last one set; a null text never counts as equal.
		if (!this.paladinoUI.getTooltipEnable() || !this.isEnabled()
				|| (this.tooltipText != null && tooltipText != null && this.tooltipText.equals(tooltipText))) {
			return;
		}

		this.tooltipText = tooltipText;

		if (isWarning) {
			// A blank warning is stored but shows nothing; otherwise the title is emptied so only
			// the Vaadin tooltip appears.
			if (StringUtils.isNotBlank(this.tooltipText)) {
				ITooltipable.setTooltip(this, "", this.paladinoUI.getTooltipEnable());
				Tooltip.forComponent(this).withText(tooltipText).setPosition(Tooltip.TooltipPosition.TOP_START);
			}
		}
		else {
			ITooltipable.setTooltip(this, this.tooltipText, this.paladinoUI.getTooltipEnable());
		}

	}

	public Style setStyle(final String name, final String value) {
		return this.getElement().getStyle().set(name, value);
	}

}
