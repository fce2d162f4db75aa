/*
 * Vaadin route "PageNotFound" that shows a full-size vertical layout with a "404" heading and a
 * "Page Not Found!" subheading, styled by the shared base stylesheet.
 */
package com.drasalor.paladino.ui.common.views.pagenotfound;

import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.html.H1;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

/**
 * 404 - Page not found.
 */
@CssImport("./themes/lago/base.css")
@Route("PageNotFound")
@PageTitle("404 - Page Not Found!")
public class PageNotFoundView extends VerticalLayout {
	private static final long serialVersionUID = 1L;

	public PageNotFoundView() {
		setId("PageNotFoundView");
		addClassName("PageNotFoundView");
		setSizeFull();
		// Items are centred across the column and content along it, so the headings sit in the
		// middle; setSizeFull gives the layout the space to centre in.
		setAlignItems(FlexComponent.Alignment.CENTER);
		setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

		add(new H1("404"), new H2("Page Not Found!"));
	}
}
