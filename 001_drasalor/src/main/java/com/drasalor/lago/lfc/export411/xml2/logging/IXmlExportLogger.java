/*
 * Takes export messages at three severities, plus an error form with a throwable.
 */
package com.drasalor.lago.lfc.export411.xml2.logging;

public interface IXmlExportLogger {

	void log(String message);

	void warning(String message);

	void error(String message);

	void error(String message, Throwable exception);

}
