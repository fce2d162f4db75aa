/*
 * Turns the error handler's output off while articles are exported and on for every other task. If
 * no handler has been set, beginTask returns at once. Progress, error and warning notifications
 * are ignored, and isCanceled always answers false, so this listener never stops an export.
 */
package com.drasalor.lago.lfc.export411.xml2.logging;

import com.drasalor.lago.lfc.export411.xml2.XmlExportTask;
import com.drasalor.lago.lfc.export411.xml2.events.IXmlExportEventListener;

public class PrintusXmlExportEventListener implements IXmlExportEventListener {

	private PrintusXmlExportErrorHandler handler;

	public void setErrorHandler(PrintusXmlExportErrorHandler handler) {
		this.handler = handler;
	}

	@Override
	public void beginTask(XmlExportTask task, int itemCount) {
		if (handler == null) {
			return;
		}
		if (task == XmlExportTask.ARTICLES) {
			// Log no warnings while exporting articles.
			handler.setDoOutput(false);
		} else {
			handler.setDoOutput(true);
		}
	}

	// Not interesting.

	@Override
	public void progress(int progress) {
		// Nothing.
	}

	@Override
	public void worked(int diff) {
		// Nothing.
	}

	@Override
	public boolean isCanceled() {
		return false;
	}

	@Override
	public void error() {

	}

	@Override
	public void warning() {

	}

}
