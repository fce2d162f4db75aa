package com.drasalor.lago.lfc.export411.xml2.events;

import com.drasalor.lago.lfc.export411.xml2.XmlExportTask;

/**
 * Listener for an XmlExportTask's progress, error and warning events; it is also asked whether to
 * cancel.
 */
public interface IXmlExportEventListener
{
	public abstract void beginTask(XmlExportTask task, int totalWork);

	public abstract void worked(int work);

	public abstract void error();

	public abstract void warning();

	public abstract void progress(int percent);

	/**
	 * Whether the export has been canceled by an event listener
	 * 
	 * @return boolean
	 */
	public abstract boolean isCanceled();
}
