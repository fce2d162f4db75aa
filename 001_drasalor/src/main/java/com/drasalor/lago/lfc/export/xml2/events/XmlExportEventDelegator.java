/*
 * Fans each export event out to a set of registered listeners and combines their cancellation
 * state. Listeners are held in a list guarded by its own monitor, and every dispatch works on a
 * copied snapshot, so callbacks run outside the lock and may add or remove listeners. Cancellation
 * is sticky: once cancel() is called or a polled listener reports it, the flag never resets.
 */
package com.drasalor.lago.lfc.export.xml2.events;

import com.drasalor.lago.lfc.export.xml2.Schema;

import java.util.ArrayList;
import java.util.List;

public class XmlExportEventDelegator implements IXmlExportEventListener {

	private final List<IXmlExportEventListener> listeners;
	/**
	 * Time of the last listener poll in isCanceled; because it starts at 0, the first call always
	 * polls.
	 */
	private long askCanceled;
	private final long checkCancelInterval = 3000;
	private boolean isCanceled = false;

	public XmlExportEventDelegator() {
		listeners = new ArrayList<IXmlExportEventListener>();

	}

	public void addListener(IXmlExportEventListener listener) {
		synchronized (listeners) {
			// Duplicates, judged by equals, are ignored, so a listener receives each event once.
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public boolean removeListener(IXmlExportEventListener listener) {
		boolean remove = false;
		synchronized (listeners) {
			remove = listeners.remove(listener);
		}
		return remove;
	}

	private IXmlExportEventListener[] getListeners() {

		IXmlExportEventListener listeners[];

		synchronized (this.listeners) {
			listeners = this.listeners.toArray(new IXmlExportEventListener[this.listeners.size()]);
		}

		return listeners;
	}

	@Override
	public void startElement(Schema.Element xmlElement) {
		for (IXmlExportEventListener listener : getListeners())
			listener.startElement(xmlElement);
	}

	@Override
	public void setItemCount(int itemCount) {
		for (IXmlExportEventListener listener : getListeners())
			listener.setItemCount(itemCount);
	}

	@Override
	public void worked(int workedItemCount) {
		for (IXmlExportEventListener listener : getListeners())
			listener.worked(workedItemCount);
	}

	@Override
	public void endElement(Schema.Element xmlElement) {
		for (IXmlExportEventListener listener : getListeners())
			listener.endElement(xmlElement);
	}

	@Override
	public void logError() {
		for (IXmlExportEventListener listener : getListeners())
			listener.logError();
	}

	@Override
	public void logWarning() {
		for (IXmlExportEventListener listener : getListeners())
			listener.logWarning();

	}

	@Override
	public void cancel() {
		isCanceled = true;
		for (IXmlExportEventListener listener : getListeners())
			listener.cancel();
	}

	@Override
	public boolean isCanceled() {
		// Polls listeners at most once per interval. For example, a poll at 1000 ms makes a call
		// at 2500 ms return the cached false, and the next poll happens at 4000 ms or later.
		if (!isCanceled && System.currentTimeMillis() - askCanceled >= checkCancelInterval) {

			askCanceled = System.currentTimeMillis();

			for (IXmlExportEventListener listener : getListeners())
				if (listener.isCanceled())
					isCanceled = true;
		}
		return isCanceled;
	}

}
