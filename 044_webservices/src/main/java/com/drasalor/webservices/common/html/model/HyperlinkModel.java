/*
 * A hyperlink found on a rendered page: its URL as found, an absolute form set separately, and its
 * bounding rectangle on the page.
 */
package com.drasalor.webservices.common.html.model;

import java.awt.Rectangle;

public class HyperlinkModel {

	private String originalURL;
	private String absoluteURL;
	private Rectangle oBounds;

	public HyperlinkModel(String strURL) {
		this.originalURL = strURL;
		// absoluteURL stays null until set; both setBounds overloads copy into this one Rectangle,
		// so a reference from getBounds follows later changes.
		this.oBounds = new Rectangle();
	}

	public String getOriginalURL() {
		return originalURL;
	}

	public void setOriginalURL(String strURL) {
		originalURL = strURL;
	}

	public Rectangle getBounds() {
		return oBounds;
	}

	public void setBounds(int x, int y, int width, int height) {
		oBounds.setBounds(x, y, width, height);
	}

	public void setBounds(Rectangle rect) {
		oBounds.setBounds(rect);
	}

	public String getAbsoluteURL() {
		return absoluteURL;
	}

	public void setAbsoluteURL(String absoluteURL) {
		this.absoluteURL = absoluteURL;
	}

}
