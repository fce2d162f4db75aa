package com.drasalor.lago.indexing;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.indexing.IIndexer;
import com.drasalor.lago.lfc.indexing.IndexingFactory;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.lfc.indexing.utils.IndexedSearchConfigUtils;
import com.drasalor.lago.messagebus.core.LMBContext;

/**
 * Runs the default text indexer with the settings from the central configuration.
 */
public class IndexingEngine implements Runnable {

    private LMBContext lmbContext;
    private IIndexer textIndexer;
    private final boolean debugEnabled;


    /**
     * Create the IndexingEngine.
     *
     * @param ctx LagoMessageBus context
     * @param debugEnabled "y" (any case) enables debug mode
     */
    public IndexingEngine(LMBContext ctx, String debugEnabled) {
        lmbContext = ctx;
        // Null or any value other than "y"/"Y" leaves debug mode off; calling equalsIgnoreCase on
        // the constant avoids a NullPointerException on null.
        this.debugEnabled = "y".equalsIgnoreCase(debugEnabled);
        // The indexer is created once and reused for every run until dispose releases it.
        textIndexer = IndexingFactory.getDefault().getTextIndexer();
    }


    /**
     * Perform one indexing run.
     */
    @Override
    public void run() {
        // The cursor is closed after each run, also when indexing throws.
        try (SQLAccess sqlAcc = lmbContext.getCursor()) {
            IAccessor centralConfigReader = lmbContext.getSettings().getCentralConfig();
            IndexingRequest indexingRequest = IndexedSearchConfigUtils.getDefaultIndexingRequest(
                    debugEnabled,
                    IndexedSearchConfigUtils.getThreadCount(centralConfigReader),
                    IndexedSearchConfigUtils.getChunkSize(centralConfigReader),
                    sqlAcc, centralConfigReader);
            textIndexer.performIndexing(indexingRequest, lmbContext);
        } catch (ComoException e) {
            // Only ComoException is caught and logged, so a failed run ends without reaching the
            // scheduler; other exceptions still propagate.
            Logger.APPLICATION.error(e);
        }
    }


    /**
     * Clean up when this object is not needed anymore.
     */
    public void dispose() {
        // Must only be called once no further run can start, because run dereferences lmbContext.
        lmbContext = null;
        if (null != textIndexer) {
            textIndexer.dispose();
            textIndexer = null;
        }
    }

}
