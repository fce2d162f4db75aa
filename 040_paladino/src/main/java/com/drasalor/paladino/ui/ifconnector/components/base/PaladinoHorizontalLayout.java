/*
 * Horizontal layout with an injected PaladinoUI that shows tooltips as a plain title attribute, or
 * for warnings as a Vaadin Tooltip at the top start.
 */
package com.drasalor.paladino.ui.ifconnector.components.base;

import com.drasalor.paladino.ui.PaladinoUI;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.shared.Tooltip;
import com.vaadin.flow.dom.Style;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class PaladinoHorizontalLayout extends HorizontalLayout implements ITooltipable, HasStyle, HasSize, IHasPaladinoUI {

	private static final long serialVersionUID = 1L;

	@Autowired
	protected PaladinoUI paladinoUI;

	protected String tooltipText;

	public PaladinoHorizontalLayout() {
		super();

		PaladinoUI.autowireBean(this);
	}

	@Override
	public PaladinoUI getPaladinoUI() {
		return this.paladinoUI;
	}

	@Override
	public void setTooltip(final String tooltipText, final boolean isWarning) {
		// Nothing changes when tooltips are off in the UI, the layout is disabled, or the same
		// non-null text was already set.
		if (!this.paladinoUI.getTooltipEnable() || !this.isEnabled()
				|| (this.tooltipText != null && tooltipText != null && this.tooltipText.equals(tooltipText))) {
			return;
		}

		this.tooltipText = tooltipText;

		if (isWarning) {
			// A blank warning text is remembered but not shown; a non-blank one clears the title
			// first so the two tooltips never appear together.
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
