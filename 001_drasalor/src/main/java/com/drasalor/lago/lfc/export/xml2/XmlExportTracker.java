/*
 * Decorates another export logger: each message is passed on, and warnings and errors are also
 * counted on the shared export result and reported to the progress monitor. Configuration decides
 * whether warnings are promoted to errors and how many errors end the export through abortExport.
 */
package com.drasalor.lago.lfc.export.xml2;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.export.xml2.logging.IXmlExportLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * Delegates logging to another logger, updates the statistic information in the UNJ datasets.
 */
class XmlExportTracker implements IXmlExportLogger {

    private final XmlExportCommon xmlExportCommon;

    final IXmlExportLogger impl;

    /**
     * Error contexts already reported; a repeated non-empty context is neither logged nor counted
     * again.
     */
    private Set<String> errorContexts = new HashSet<>();

    XmlExportTracker(XmlExportCommon xmlExportCommon, IXmlExportLogger impl) {
        this.xmlExportCommon = xmlExportCommon;
        this.impl = impl;
    }

    @Override
    public void log(String message) {
        impl.log(message);
    }

    @Override
    public void warning(String message) {
        // With treat-warnings-as-errors, a warning goes through error, so it raises the error
        // count instead of the warning count.
        if (xmlExportCommon.getConfig().isTreatWarningsAsErrors()) {
            error(message);
        } else {
            impl.warning(message);
            getXmlExportResult().setUnjwari(getXmlExportResult().getUnjwari() + 1);
            xmlExportCommon.getMonitor().logWarning();
        }
    }

    @Override
    public void error(String message) {
        error(message, null);
    }

    @Override
    public void error(String message, Throwable t) {
        error(message, t, null);
    }

    @Override
    public void error(String message, Throwable t, String errorContext) {
        try {
            // Empty or null contexts never suppress, so context-free errors are always logged and
            // counted.
            if (!StringTools.isEmpty(errorContext) && errorContexts.contains(errorContext)) {
                // do nothing
            } else {
                if (t != null) {
                    impl.error(message, t);
                } else {
                    impl.error(message);
                }
                getXmlExportResult().setUnjerri(getXmlExportResult().getUnjerri() + 1);
                if (!StringTools.isEmpty(errorContext) && !errorContexts.contains(errorContext)) {
                    errorContexts.add(errorContext);
                }
                xmlExportCommon.getMonitor().logError();
                int maxErrorCount = xmlExportCommon.getConfig().getMaxErrorCount();
                // A negative maximum of -1 disables the limit. With a maximum of 10, the 11th
                // counted error triggers the abort, since the count must exceed the maximum.
                if (maxErrorCount > -1 && getXmlExportResult().getUnjerri() > maxErrorCount) {
                    xmlExportCommon.abortExport("Maximum error count reached, cancelling export.");
                }
            }
        } catch (Throwable th) {
            // Any failure while logging or counting is caught here, so reporting an error never
            // throws into the export itself.
            Logger.APPLICATION.error("Error on logging an error: " + message + " / " + th.getMessage(), th);
        }
    }

    private XmlExportResult getXmlExportResult() {
        return xmlExportCommon.getResult();
    }
}
