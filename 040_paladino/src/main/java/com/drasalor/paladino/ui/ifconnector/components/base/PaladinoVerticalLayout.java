/*
 * Vertical layout with an injected PaladinoUI whose tooltips are either the HTML title attribute
 * or, for warnings, a Vaadin Tooltip anchored at the top start.
 */
package com.drasalor.paladino.ui.ifconnector.components.base;

import com.drasalor.paladino.ui.PaladinoUI;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.shared.Tooltip;
import com.vaadin.flow.dom.Style;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class PaladinoVerticalLayout extends VerticalLayout implements ITooltipable, HasStyle, HasSize, IHasPaladinoUI {

	private static final long serialVersionUID = 1L;

	@Autowired
	protected PaladinoUI paladinoUI;

	protected String tooltipText;

	public PaladinoVerticalLayout() {
		super();

		PaladinoUI.autowireBean(this);
	}

	@Override
	public PaladinoUI getPaladinoUI() {
		return this.paladinoUI;
	}

	@Override
	public void setTooltip(final String tooltipText, final boolean isWarning) {
		// Returns early if tooltips are disabled in the UI, the layout is disabled, or the
		// non-null text matches the stored one.
		if (!this.paladinoUI.getTooltipEnable() || !this.isEnabled()
				|| (this.tooltipText != null && tooltipText != null && this.tooltipText.equals(tooltipText))) {
			return;
		}

		this.tooltipText = tooltipText;

		if (isWarning) {
			// Blank warning text is stored without display; otherwise the title is blanked so the
			// Vaadin tooltip is the only one shown.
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
