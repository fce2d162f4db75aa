/*
 * Callback contract for an XML export run: element start and end, item counts and progress, error
 * and warning notices, and cancellation requests and queries.
 */
package com.drasalor.lago.lfc.export.xml2.events;

import com.drasalor.lago.lfc.export.xml2.Schema;

public interface IXmlExportEventListener {
	void startElement(Schema.Element xmlElement);

	void setItemCount(int itemCount);

	void worked(int workedItemCount);

	void endElement(Schema.Element xmlElement);

	void logError();

	void logWarning();

	void cancel();

	boolean isCanceled();
}
