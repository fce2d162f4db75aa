package com.drasalor.printus.xml2;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.events.IXmlExportEventListener;
import com.drasalor.lago.lfc.export.xml2.logging.IXmlExportLogger;
import com.drasalor.lago.lfc.export.xml2.logging.XmlExportErrorHandler;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.IDataSetGetter;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;

/**
 * XML export error handler that filters the output for exported article texts.
 */
public class PrintusXmlExportErrorHandler extends XmlExportErrorHandler implements
        IXmlExportEventListener {

	/** Flag indicating that output should be generated. */
	private boolean doOutput = true;
	
    /**
     * Constructor.
     * 
     * @param logger Export logger
     */
    public PrintusXmlExportErrorHandler(IXmlExportLogger logger) {
        super(logger);
    }

    // -----------------------------------------------------------------------
    // IXmlExportEventListener
    // -----------------------------------------------------------------------
    // overridden for Printus export
    
	/**
     * Set item count of the log 
	 * 
	 * @param itemCount Number of items that are exported via XML export
	 */
	@Override
    public void setItemCount(int itemCount) {
		// do not log export progress
	}

	/**
     * Called whenever an export process makes progress
	 * 
	 * @param workedItemCount Number of items successfully exported
	 */
	@Override
    public void worked(int workedItemCount) {
		// do not log export progress
	}
	
    @Override
    public void startElement(Schema.Element xmlElement) {
        // do not do any output within specific tags
        if (xmlElement == Schema.Element.Articles) {
            // The flag follows only the most recently started element; endElement does not reset
            // it, so starting any child of Articles turns output back on.
            doOutput = false;
        } else {
            doOutput = true;
        }
    }

	@Override
    public void endElement(Schema.Element xmlElement) {
        // nothing to do
    }

    // -----------------------------------------------------------------------
    // XmlExportErrorHandler
    // -----------------------------------------------------------------------
    // overridden for Printus export

    @Override
    public void logError() {
    	// intentionally empty
    }

    @Override
    public void logWarning() {
    	// intentionally empty
    }

    @Override
    public void cancel() {
		// disable "do cancel set by logger" mechanism
    }

    /**
     * Always false, so a logger can never stop the export.
     */
    @Override
    public boolean isCanceled() {
		// disable "do cancel set by logger" mechanism
        return false;
    }

    /**
     * Filter missing data message based on the placeholder type
     * 
     * @param placeholder The placeholder
     * @param context Context
     * @return Whether the message should be logged
     */
	private boolean isLog(IPlaceholder placeholder, IDataSetGetter context) {
		// Logs only while output is on, for article property placeholders whose component is a
		// text or FT box, or whose component cannot be read.
		boolean isLog = false;
		if(doOutput) {
	    	// Placeholder types not listed here are never logged.
	    	switch(placeholder.getType()) {
		    	case ARTICLE_PROPERTY_LIST_CONTEXT:
		    	case ARTICLE_PROPERTY_KEY:
		    	case ARTICLE_PROPERTY_CONTEXT:
		    	case ARTICLE_PROPERTY_LIST_KEY:
		    		try {
		    			KomData komData = context.getKom();
		    			if(komData != null) {
		                    switch (ComponentTypeEnum.getEnum(komData.getKomtyps())) {
			                    case TYPE_TEXT:
			                    case TYPE_FTBOX:
			                        isLog = true;
			                        break;
			                    default:
			                    	break;
		                    }
		    			}
		    		} catch (ComoException e) {
		    			// A failed component lookup counts as loggable; this break leaves the
		    			// switch.
		    			isLog = true;
		    			break;
		    		}
		    		break;
	    	}
		    // check if element is deleted
		    if (isLog) {
			    try {
				    // if element is deleted skip the log
				    ProData proRow = context.getPro();
				    // Elements marked for deletion suppress the message even after passing the
				    // type filter.
				    if (proRow != null && proRow.getProdels() == ElementDeletionStatusEnum.MarkedForDeletion.value) {
				    	isLog = false;
				    }
			    } catch (ComoException e) {
			    	// called in print element without context
			    }
		    }
		}
		return isLog;
	}
	

    @Override
    public void missingData(String message, IPlaceholder placeholder, IDataSetGetter context) {
    	// Missing data and empty evaluations go through the same filter.
    	if(isLog(placeholder, context)) {
    		super.missingData(message, placeholder, context);
    	}
    }

	@Override
    public void emptyEvaluation(IPlaceholder placeholder, IDataSetGetter context) {
		if(isLog(placeholder, context)) {
    		super.emptyEvaluation(placeholder, context);
    	}
	}
}
