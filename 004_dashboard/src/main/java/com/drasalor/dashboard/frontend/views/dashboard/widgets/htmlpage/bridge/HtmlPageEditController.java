/*
 * Edit form for an HTML page widget. The constructor sets the edit or read-only state, then fills
 * the units from stored settings. Each value change re-runs a check that locks the source while a
 * URL is set, and locks the URL while source text is set.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.htmlpage.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.htmlpage.UserSettings;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.common.core.INxId;

import org.apache.commons.lang3.StringUtils;

public class HtmlPageEditController extends HtmlPageBaseController {
	public HtmlPageEditController(final IHtmlPageDataHandler dataHandler, final boolean readonly) {
		super(dataHandler);
		this.setState(readonly ? NxBridgeState.READ_ONLY : NxBridgeState.EDIT);
		init();
	}
	
	protected void init() {
		UserSettings settings = dataHandler.loadUserSettings();
		
		// set URL
		if (StringUtils.isNotBlank(settings.getUrl())) {
			unitUrl.setValue(settings.getUrl());
		}

		// set Source
		if (StringUtils.isNotBlank(settings.getSource())) {
			unitSource.setValue(settings.getSource());
		}
		
		// set status
		checkStatus();
	}

	@Override
	protected void unitValueChanged(final INxId groupId, final INxId unitId) {		
		// set status
		checkStatus();
	}

	@Override
	protected Void saveChangesImpl() {
		UserSettings settings = new UserSettings();
		
		// URL
		settings.setUrl(unitUrl.getValue());
		
		// Source
		settings.setSource(unitSource.getValue());
		
		dataHandler.saveUserSettings(settings);
		// The controller's result type is Void, so null is the only value it can return.
		return null;
	}
	
	/**
	 * Both checks read the current values. When both fields hold text, as with stored settings
	 * that have both, both units become read-only.
	 */
	private void checkStatus() {		
		// source is disabled when URL contains some value
		unitSource.setReadOnly(StringUtils.isNotBlank(unitUrl.getValue()));
		
		// URL is disabled when source contains some value
		unitUrl.setReadOnly(StringUtils.isNotBlank(unitSource.getValue()));
	}

}
