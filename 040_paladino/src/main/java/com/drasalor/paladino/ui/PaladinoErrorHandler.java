/*
 * Sends Vaadin errors and manually reported exceptions down one path. The throwable is logged,
 * with the message only when that message is not blank. It is then shown in the current simple
 * dialog when one exists.
 */
package com.drasalor.paladino.ui;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.vaadin.flow.server.ErrorEvent;
import com.vaadin.flow.server.ErrorHandler;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("serial")
public final class PaladinoErrorHandler implements ErrorHandler {

	private static final long serialVersionUID = 1L;

	public void error(ErrorEvent event) {
		// Vaadin errors carry no message here, so the log entry uses the throwable alone.
		showError(null, event.getThrowable());
	}

	private void showError(final String message, Throwable t) {
		if (StringUtils.isNotBlank(message)) {
			Logger.APPLICATION.error(message, t);
		} else {
			Logger.APPLICATION.error(t);
		}

		// Without a configured dialog the error is only logged.
		AbstractSimpleDialog simpleDialog = AbstractSimpleDialog.getInstance();
		if (simpleDialog != null) {
			simpleDialog.showErrorDialog(message, t);
		}
	}

	public static void handleUncaughtException(Throwable e) {
		new PaladinoErrorHandler().showError(null, e);
	}

	public static void handleUncaughtException(String message, Throwable e) {
		new PaladinoErrorHandler().showError(message, e);
	}
}
