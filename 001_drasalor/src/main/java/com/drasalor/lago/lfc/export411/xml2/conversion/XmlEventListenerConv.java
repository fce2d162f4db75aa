/*
 * Adapts the 411 export event interface onto the older export listener it wraps. Counts, errors,
 * warnings and cancel checks pass straight through. Each task start is turned into an end of the
 * previous schema element and a start of the element whose name matches the task.
 */
package com.drasalor.lago.lfc.export411.xml2.conversion;

import com.drasalor.lago.lfc.export.xml2.Schema.Element;
import com.drasalor.lago.lfc.export411.xml2.XmlExportTask;
import com.drasalor.lago.lfc.export411.xml2.events.IXmlExportEventListener;

public class XmlEventListenerConv implements IXmlExportEventListener {

	private com.drasalor.lago.lfc.export.xml2.events.IXmlExportEventListener eventListener;

	public XmlEventListenerConv(com.drasalor.lago.lfc.export.xml2.events.IXmlExportEventListener eventListener){
		this.eventListener = eventListener;
	}

	@Override
	public void beginTask(XmlExportTask task, int itemCount) {
        // Ends the element of the previous task first, so elements reach the wrapped listener one
        // after another.
        if(currElement != null){
            eventListener.endElement(currElement);
        }
        Element[] vals = Element.values();
        Element schemaObj = null;
        for(Element e: vals){
            // Names are matched ignoring case, and the first hit wins; a task with no matching
            // element starts nothing and its item count is not passed on.
            if(e.name().equalsIgnoreCase(task.name())){
                schemaObj = e;
                break;
            }
        }
        if(schemaObj != null){
            currElement = schemaObj;
            eventListener.startElement(schemaObj);
            eventListener.setItemCount(itemCount);
            progress(schemaObj.getProgress());
        }
	}

	@Override
	public void progress(int progress) {
        // do nothing
	}

	@Override
	public void worked(int amount) {
		eventListener.worked(amount);
	}

	@Override
	public void error() {
		eventListener.logError();
	}

	@Override
	public void warning() {
		eventListener.logWarning();
	}

	@Override
	public boolean isCanceled() {
		return eventListener.isCanceled();
	}

    /**
     * The element last started; null until a task name first matches.
     */
    private Element currElement;
}
