/*
 * Lays out a full-width horizontal bar, 30 pixels high, that hosts one action component; the
 * component is tagged with the headerBarActionContent style class and added to the bar only when
 * it implements HasStyle.
 */
package com.drasalor.paladino.ui.ifconnector.components.bar;

import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoHorizontalLayout;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.Unit;

public class HeaderBar extends PaladinoHorizontalLayout {

	private static final long serialVersionUID = 1L;

	private static final String HEADERBAR_NAMESPACE = "headerBar";
	private static final String HEADERBAR_ACTION_CONTENT = HEADERBAR_NAMESPACE + "ActionContent";

	private static final int DEFAULT_HEIGHT = 30;

	private IBoundComponent headerBarActionContent;

	public HeaderBar(final IBoundComponent headerBarActionContent) {
		super();

		PaladinoUI.autowireBean(this);

		this.setWidth(100, Unit.PERCENTAGE);
		this.setHeight(DEFAULT_HEIGHT, Unit.PIXELS);

		this.addClassName(HEADERBAR_NAMESPACE);

		this.headerBarActionContent = headerBarActionContent;

		// A component without HasStyle is kept in the field but never shown in the bar.
		if (headerBarActionContent instanceof HasStyle) {
			((HasStyle) this.headerBarActionContent).addClassName(HEADERBAR_ACTION_CONTENT);
			this.add(this.headerBarActionContent);
		}

	}

}
