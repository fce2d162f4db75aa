package com.drasalor.lago.lfc.imageorderimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.common.tools.imptools.AbstractImportSource;
import com.drasalor.common.tools.imptools.IImportProgress;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.imageorderimport.handlers.AbstractImageOrderHandler;
import com.drasalor.lago.lfc.imageorderimport.handlers.ImageOrderArticleHandler;
import com.drasalor.lago.lfc.imageorderimport.handlers.ImageOrderAssetHandler;
import com.drasalor.lago.lfc.imageorderimport.handlers.ImageOrderElementHandler;
import com.drasalor.lago.lfc.imageorderimport.handlers.ImageOrderImageOrderHandler;
import com.drasalor.lago.lfc.imageorderimport.handlers.ImageOrderPhotoStudioHandler;
import com.drasalor.lago.lfc.imageorderimport.handlers.ImageOrderSupplierHandler;
import com.drasalor.lago.lfc.imageorderimport.handlers.ImageOrderWorkflowHandler;
import com.drasalor.lago.lfc.rights.RightsChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker class for transfer file import
 *
 */
public class ImageOrderImport {
    
    private final RightsChecker rightsChecker;
    private final SQLAccess sqlAcc;
    
    /**
     * constructor
     * @param rightsChecker rightsChecker to be supplied to {@link ImageOrderImageOrderHandler}
     * @param sqlAcc SQLAccess object
     */
    public ImageOrderImport(final RightsChecker rightsChecker, final SQLAccess sqlAcc) {
        this.rightsChecker = rightsChecker;
        this.sqlAcc = sqlAcc;
    }
    
    /**
     * do import
     *
     * @param importConfig configuration for the import
     * @param importSource containes the data lines to import
     * @param importLogger import log created during import
     * @param importProgress for showing progress info
     * @throws ComoException error during import
     */
    public void importData(final ImageOrderImportConfig importConfig,
                           final AbstractImportSource importSource,
                           final AbstractImportLogger importLogger,
                           final IImportProgress importProgress) throws ComoException {
        
        // The log header lists the configured separator and quote characters, so a run can be
        // checked against the file's actual format.
        importLogger.logMessage(String.format("%s started.", LagoFeature.ASSET_ORDER_IMPORT.getText()), "main");
        importLogger.logMessage(String.format("Column separator: %s",
                importConfig.getBaseConfig().getColumnSeparatorChar()), "main");
        importLogger.logMessage(String.format("Quote character: %s", importConfig.getBaseConfig().getStringQuoteChar()),
                "main");
        
        importSource.startRead();
        
        final ImageOrderImportCommon common = new ImageOrderImportCommon(this.sqlAcc,
                this.sqlAcc.getCurrentDate(),
                importConfig,
                importSource,
                importLogger);
        final List<AbstractImageOrderHandler> handlers = this.getHandlers(common);
        
        // These totals are seeded from common's counters, which still hold zero here because the
        // constructor of common never logs.
        int lineNoError = 0, errorCount = common.getLineErrorCount(), warningCount = common.getLineWarnungCount();
        
        // init handlers
        
        if (errorCount == 0) {
            // do all starts; note that every start must leave common with line counts in a good state!
            
            for (final AbstractImageOrderHandler handler : handlers) {
                // Common's counters are not reset between starts. If a start leaves errors in
                // common, the later iterations add them again, which is why each start must leave
                // common in a good state.
                handler.startImport();
                errorCount += common.getLineErrorCount();
                warningCount += common.getLineWarnungCount();
            }
        }
        
        // process record lines
        
        if (errorCount > 0) {
            // When a start fails, no record line is read. The end phase below still runs for every
            // handler.
            importLogger.logError("Initialization failed, import stopped.", "main");
        } else {
            
            // readLine clears the line counters and returns false at EOF. A line with too few
            // fields still returns true, but with an error already counted.
            while (common.readLine()) {
                // Progress is set before the line is handled, so it shows the totals up to the
                // previous line.
                importProgress.setProgress(importSource.getLineNumber(),
                        lineNoError,
                        errorCount,
                        warningCount);
                
                if (common.getLineErrorCount() == 0) {
                    // do all key handling; note that every handler must leave common with line counts in a good state!
                    
                    for (final AbstractImageOrderHandler handler : handlers) {
                        // Every handler resolves its keys before any handler handles data, so data
                        // handling can rely on all keys of the line.
                        handler.handleKey();
                        if (common.getLineErrorCount() > 0) {
                            break; // skip following handlers
                        }
                    }
                }
                
                if (common.getLineErrorCount() == 0) {
                    // do all data handling; note that every handler must leave common with line counts in a good state!
                    
                    for (final AbstractImageOrderHandler handler : handlers) {
                        // Data handling runs only if key handling produced no error, and it stops
                        // at the first handler that logs one.
                        handler.handleData();
                        if (common.getLineErrorCount() > 0) {
                            break; // skip following handlers
                        }
                    }
                }
                
                if (common.getLineErrorCount() > 0) {
                    // lineNoError counts failing lines, while errorCount counts errors. A line
                    // with three errors adds 1 and 3.
                    ++lineNoError;
                    common.logLineInfo();
                }
                // Each line's counts are added exactly once, because readLine resets them before
                // the next line.
                errorCount += common.getLineErrorCount();
                warningCount += common.getLineWarnungCount();
            }
            
            importLogger.logMessage(String.format("%d lines total.", importSource.getLineCount()), "main");
            importLogger.logMessage(String.format("%d lines not ok.", lineNoError), "main");
            importLogger.logMessage(String.format("%d image order(s) created.", common.getInsertCount()), "main");
            
        }
        
        // end handlers
        
        // do all ends; note that every end must leave common with line counts in a good state!
        
        common.resetLineCounts();
        for (final AbstractImageOrderHandler handler : handlers) {
            handler.endImport();
            errorCount += common.getLineErrorCount();
            warningCount += common.getLineWarnungCount();
        }
        importProgress.setProgress(importSource.getLineNumber(), lineNoError, errorCount, warningCount);
        
        // endRead is reached only if no handler threw. A ComoException leaves the source open.
        importSource.endRead();
        
        importLogger.logMessage(String.format("%s finished with %d errors.", LagoFeature.ASSET_ORDER_IMPORT.getText(),
                errorCount), "main");
        
    }
    
    /**
     * get all handlers
     * @param common common instance to pass to each handler via setCommon()
     * @return all handlers that should be used
     */
    private List<AbstractImageOrderHandler> getHandlers(final ImageOrderImportCommon common) {
        final List<AbstractImageOrderHandler> result = new ArrayList<>();
        // The list order is the execution order for the start, key, data and end phases. Only the
        // image order handler receives the rights checker.
        this.addIf(result, common, new ImageOrderWorkflowHandler());
        this.addIf(result, common, new ImageOrderPhotoStudioHandler());
        this.addIf(result, common, new ImageOrderAssetHandler());
        this.addIf(result, common, new ImageOrderElementHandler());
        this.addIf(result, common, new ImageOrderArticleHandler());
        this.addIf(result, common, new ImageOrderSupplierHandler());
        this.addIf(result, common, new ImageOrderImageOrderHandler(this.rightsChecker));
        return result;
    }
    
    /**
     * add to {@code result} list if {@code AbstractImageOrderHandler.setCommon(common)} returns {@code true}
     * @param result accumulator for filtered handlers
     * @param common common to pass to {@code handler}'s {@code setCommon()} method
     * @param handler current handler
     */
    private void addIf(final List<AbstractImageOrderHandler> result, final ImageOrderImportCommon common,
            final AbstractImageOrderHandler handler) {
        // A handler whose setCommon returns false is dropped and takes part in no phase.
        if (handler.setCommon(common)) {
            result.add(handler);
        }
    }
}
