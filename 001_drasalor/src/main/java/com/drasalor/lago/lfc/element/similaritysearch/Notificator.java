/*
 * Collects the element pairs that a pair loader reports through process into one
 * FoundElementPairs, which ElementSimilaritySearch reads with getElementPairs after load returns.
 * Pairs whose two keys are equal are skipped, and each kept pair is logged while the handler is
 * logging; begin and end do nothing.
 */
package com.drasalor.lago.lfc.element.similaritysearch;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.component.elementpairs.INotificator;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.ProKeyObj;

final class Notificator implements INotificator {
    private final ILoggingHandler loggingHandler;
    /**
     * Reused for every log line and cleared before each message.
     */
    private final StringBuilder buf;
    private final FoundElementPairs foundElementPairs;
    
    Notificator(ILoggingHandler loggingHandler) {
        this.loggingHandler = loggingHandler;
        buf = new StringBuilder();
        foundElementPairs = new FoundElementPairs();
    }

    private boolean isLogging() {
        return loggingHandler != null && loggingHandler.isLogging();
    }

    @Override
    public void begin() throws ComoException {
    }

    @Override
    public void end(boolean aborted) throws ComoException {
    }

    @Override
    public boolean process(ProKeyObj sourceElementKey, ProKeyObj targetElementKey) throws ComoException {
        // Don't add similar elements into result which are identical to 
        // the source element.
        if (!sourceElementKey.equals(targetElementKey)) {
           
            foundElementPairs.addPair(sourceElementKey, targetElementKey);
            if (isLogging()) {
                buf.setLength(0);
                buf.append("Similar element found: ");
                buf.append(sourceElementKey.toString());
                buf.append(" matches ");
                buf.append(targetElementKey.toString());
                loggingHandler.log(buf.toString());
            }
        }
        // Returns true for every pair, whether it was kept or skipped.
        return true;
    }

    public FoundElementPairs getElementPairs() {
        return foundElementPairs;
    }
}
