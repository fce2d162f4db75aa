/*
 * Scroller whose scroll position is kept on the client by Paladino.Common script functions:
 * attaching initialises persistence on the element, each setter scrolls in the browser and then
 * records the new position, and restoreLastClientScrollPosition asks the script to reapply the
 * stored one. On detach, if the scroller has an id, the UI is told to remove the
 * scroll-persistence cleanup for that id.
 */
package com.drasalor.paladino.ui.ifconnector.components.base;

import com.drasalor.paladino.ui.PaladinoUI;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.dom.Style;

import org.springframework.beans.factory.annotation.Autowired;

public class PaladinoScroller extends Scroller implements ITooltipable, HasStyle, HasSize, IHasPaladinoUI {

	private static final long serialVersionUID = 1L;

	@Autowired
	protected PaladinoUI paladinoUI;

	protected String tooltipText;

	public PaladinoScroller() {
		super();

		PaladinoUI.autowireBean(this);
	}

	public PaladinoScroller(final Scroller.ScrollDirection scrollDirection) {
		super(scrollDirection);

		PaladinoUI.autowireBean(this);
	}

	private void initScrollPersistence() {
		Element element = this.getElement();

		element.executeJs("Paladino.Common.initScrollPersistence(this);");
	}

	@Override
	public PaladinoUI getPaladinoUI() {
		return this.paladinoUI;
	}

	@Override
	public void setTooltip(final String tooltipText, final boolean isWarning) {
		// Unlike the layouts and div, this check ignores whether the scroller is enabled, and
		// isWarning has no effect.
		if (!this.paladinoUI.getTooltipEnable()
				|| (this.tooltipText != null && tooltipText != null && this.tooltipText.equals(tooltipText))) {
			return;
		}

		this.tooltipText = tooltipText;

		ITooltipable.setTooltip(this, this.tooltipText, this.paladinoUI.getTooltipEnable());

	}

	public void setScrollPosition(final int pixelsFromLeft, final int pixelsFromTop) {
		Element element = this.getElement();

		element.executeJs("this.scrollTo($0, $1);Paladino.Common.persistScrollPosition(this, $0, $1);", pixelsFromLeft, pixelsFromTop);
	}

	public void setCenteredScrollPosition(final int pixelsFromLeft, final int pixelsFromTop) {
		Element element = this.getElement();

		// Centres the point in the viewport: for point (800, 600) in a 400 by 300 view, left is
		// 800 - 200 = 600 and top is 600 - 150 = 450, with results below 0 clamped to 0.
		element.executeJs("const left = Math.max(0, $0 - (this.clientWidth || 0) / 2);const top = Math.max(0, $1 - (this.clientHeight || 0) / 2);this.scrollTo(left, top);Paladino.Common.persistScrollPosition(this, left, top);", pixelsFromLeft,
				pixelsFromTop);
	}

	public void setScrollTop(final int pixelsFromTop) {
		Element element = this.getElement();

		// The other axis is recorded from the current scrollLeft, or 0 if unset.
		element.executeJs("this.scrollTop = $0;Paladino.Common.persistScrollPosition(this, this.scrollLeft || 0, $0);", pixelsFromTop);
	}

	public void setScrollLeft(final int pixelsFromLeft) {
		Element element = this.getElement();

		element.executeJs("this.scrollLeft = $0;Paladino.Common.persistScrollPosition(this, $0, this.scrollTop || 0);", pixelsFromLeft);
	}

	public void restoreLastClientScrollPosition() {
		Element element = this.getElement();

		element.executeJs("Paladino.Common.restoreScrollPosition(this);");
	}

	public Style setStyle(final String name, final String value) {
		return this.getElement().getStyle().set(name, value);
	}

	@Override
	public void onAttach(final AttachEvent attachEvent) {
		super.onAttach(attachEvent);
		// Runs on each attach, so a reattached scroller is set up again.
		this.initScrollPersistence();
	}

	@Override
	protected void onDetach(final DetachEvent event) {
		// Sent before super.onDetach; without an id no cleanup call is made.
		this.getId().ifPresent(id -> this.paladinoUI.callJS("Paladino.Common.removeComponentCleanup($0, 'scrollPersistence');", id));
		super.onDetach(event);
	}

}
