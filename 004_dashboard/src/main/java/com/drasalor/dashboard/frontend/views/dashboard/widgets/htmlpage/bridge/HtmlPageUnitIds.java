/*
 * Identifiers for the HTML page form; each id string is the constant's name, e.g. "UNIT_URL".
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.htmlpage.bridge;

import com.drasalor.netix.component.common.core.INxId;

enum HtmlPageUnitIds implements INxId {
	GROUP_BASIC,
	
	UNIT_URL,
	UNIT_SOURCE;
	
	@Override
	public String getId() {
		return this.name();
	}
}
