package com.drasalor.lago.lfc.imageorderimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.common.tools.imptools.AbstractImportSource;
import com.drasalor.common.tools.logging.ILogger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.model.enums.SupplierTypesEnum;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * connector between importer and record lines handlers
 */
public class ImageOrderImportCommon {
    
    private final SQLAccess sqlAcc;
    private final Date timeOfImport;
    private final ImageOrderImportConfig config;
    private final AbstractImportSource source;
    private final AbstractImportLogger logger;
    
    private List<String> line;
    /**
     * This is the highest configured field index. For fields at indexes 2, 7 and 4 it is 7, so a
     * line with 6 values is logged as an error. If no index is above 0, it stays 0 and no length
     * check applies.
     */
    private int colCount;
    /**
     * These count the current line only and are reset by readLine and resetLineCounts.
     */
    private int lineErrorCount, lineWarningCount;
    /**
     * This counter is never reset, so it totals the whole import.
     */
    private int insertCount;
    
    // data shared between handlers
    
    private String assetName;
    /**
     * The shared values below are never cleared by readLine. A value set for one line stays
     * visible to later lines until a handler sets it again.
     */
    private int assetType;
    private int workplanKey;
    private int statusKey;
    /**
     * A type with no entry and a type mapped to null both yield null from getAddressKeys.
     */
    private Map<SupplierTypesEnum, IntArray> adrKeysLookUp; // supplier type -> addresses (or null)
    private IntArray elementKeys, articleKeys;
    
    /**
     * constructor
     * @param sqlAcc SQLAccess object
     * @param timeOfImport current date
     * @param config import configuration
     * @param source source of record lines
     * @param logger logger for error messages
     */
    public ImageOrderImportCommon(final SQLAccess sqlAcc, final Date timeOfImport,
            final ImageOrderImportConfig config, final AbstractImportSource source,
            final AbstractImportLogger logger) {
        this.sqlAcc = sqlAcc;
        this.timeOfImport = timeOfImport;
        this.config = config;
        this.source = source;
        this.logger = logger;
        // The map is created here so that getAddressKeys works before any setAddressKeys call.
        this.adrKeysLookUp = new HashMap<>();
        
        // compute number of columns
        
        for (final TransferBaseConfig.TransferField field : config.getBaseConfig().getAllFields()) {
            if (field.getFieldIndex() > this.colCount) {
                this.colCount = field.getFieldIndex();
            }
        }
    }
    
    /**
     * read the next line
     * resets line error and warning counts
     * @return {@code false} for EOF, {@code true} for line
     * @throws ComoException read error with source object
     */
    public boolean readLine() throws ComoException {
        // The counters are reset before reading, so a short-line error below is counted for the
        // new line.
        this.resetLineCounts();
        
        this.line = this.source.readRecord();
        
        // line is null at EOF. A short line is still returned, and its error goes through logError
        // with field 0, so the message names the line only.
        if (this.line != null && this.line.size() < this.colCount) {
            final String message = String.format("Line does not contain enough fields, expected %d, found %d.",
                    this.colCount,
                    this.line.size());
            this.logError("main", 0, message, null);
        }
        
        return this.line != null;
    }
    
    /**
     * reset error and warning counters to zero
     */
    public void resetLineCounts() {
        this.lineErrorCount = 0;
        this.lineWarningCount = 0;
    }
    
    /**
     * current number of errors on line
     * @return current number of errors
     */
    public int getLineErrorCount() {
        return this.lineErrorCount;
    }
    
    /**
     * current number of warnings on line
     * @return current number of warnings
     */
    public int getLineWarnungCount() {
        return this.lineWarningCount;
    }
    
    /**
     * get the current record's field value
     *
     * @param index where the value is to be found.
     * @return value at position {@code index} or {@code ""} if {@code index} is {@code < 0} or {@code >= line.size()}
     */
    public String getValue(final int index) {
        // This must only be called after readLine has returned true. line is null before the first
        // read and after EOF. Indexes beyond a short line yield "".
        if (index < 0 || index >= this.line.size()) {
            return "";
        }
        return this.line.get(index);
    }
    
    /**
     * create simple {@code ILogger} instance
     * @return anonymous {@code ILogger} instance
     */
    public ILogger getLogger() {
        // Each call creates a new instance. Its error counts as a line error and so stops the
        // handler chain, while its log counts nothing. Both pass a null section.
        return new ILogger() {
            
            @Override
            public void log(final String message) {
                ImageOrderImportCommon.this.logMessage(null, 0, message);
            }
            
            @Override
            public void error(final String message) {
                ImageOrderImportCommon.this.logError(null, 0, message, null);
            }
            
        };
    }
    
    /**
     * log an error message, prepend line and field info
     * @param at current import section
     * @param fieldIndex index of the current field
     * @param message error message
     * @param e {@code ComoException} that caused the error mesage
     */
    public void logError(final String at, final int fieldIndex, String message, final ComoException e) {
        message = this.getLogMessage(fieldIndex, message);
        
        this.logger.logError(message, at, e);
        // The line counter is increased even when e is null. The importer reads only this count to
        // decide whether a line failed.
        ++this.lineErrorCount;
    }
    
    /**
     * log a warning message, prepend line and field info
     * @param at current import section
     * @param fieldIndex index of the current field
     * @param message warning message
     */
    public void logWarning(final String at, final int fieldIndex, String message) {
        // With warnings as errors set, a warning increases the error count instead of the warning
        // count and can fail the line.
        if (this.config.isWarningsAsErrors()) {
            this.logError(at, fieldIndex, message, null);
        } else {
            message = this.getLogMessage(fieldIndex, message);
            
            this.logger.logWarning(message, at);
            ++this.lineWarningCount;
        }
    }
    
    /**
     * log an info message, prepend line and field info
     * @param at current import section
     * @param fieldIndex index of the current field
     * @param message info message
     */
    public void logMessage(final String at, final int fieldIndex, String message) {
        message = this.getLogMessage(fieldIndex, message);
        
        this.logger.logMessage(message, at);
    }
    
    /**
     * prepend line and field info to log message
     * @param fieldIndex index of the current field (0 if unknown)
     * @param message base message
     * @return reformatted message
     */
    private String getLogMessage(final int fieldIndex, final String message) {
        String format = "%s (Line %d)";
        // A field index of 0 or below drops the field part. For example, "Bad value" on line 12
        // becomes "Bad value (Line 12 Field 3)", or "Bad value (Line 12)" with index 0.
        // String.format ignores the unused argument.
        if (fieldIndex > 0) {
            format = "%s (Line %d Field %d)";
        }
        return String.format(format, message, this.source.getLineNumber(), fieldIndex);
    }
    
    /**
     * log info about current line (Line %d %s)
     */
    public void logLineInfo() {
        // The line is printed through List.toString, for example "Line 12 [a, b, c]", and prints
        // "null" after EOF.
        final String message = String.format("Line %d %s", this.source.getLineNumber(), this.line);
        this.logger.logMessage(message, "main");
    }
    
    /**
     * the import config
     * @return importConfig
     */
    public ImageOrderImportConfig getConfig() {
        return this.config;
    }
    
    /**
     * the cursor
     * @return sql access object
     */
    public SQLAccess getCursor() {
        return this.sqlAcc;
    }
    
    /**
     * current date
     * @return current date
     */
    public Date getTimeOfImport() {
        // This is one value for the whole run, taken from the database when common was created, so
        // all lines share the same time.
        return this.timeOfImport;
    }
    
    /**
     * log insertion of a new image order
     */
    public void logInsert() {
        ++this.insertCount;
    }
    
    /**
     * number of inserted image orders
     * @return current number
     */
    public int getInsertCount() {
        return this.insertCount;
    }
    
    /**
     * the asset's name
     * @return asset name, or null
     */
    public String getAssetName() {
        return this.assetName;
    }
    
    /**
     * set asset's name
     * @param assetName asset name
     */
    public void setAssetName(final String assetName) {
        this.assetName = assetName;
    }
    
    /**
     * the asset type
     * @return asset type, or 0, if unknown or no asset as context
     */
    public int getAssetType() {
        return this.assetType;
    }
    
    /**
     * set asset type
     * @param assetType asset type
     */
    public void setAssetType(final int assetType) {
        this.assetType = assetType;
    }
    
    /**
     * the workflow_key
     * @return asset's workflow_key, or 0 if unknown
     */
    public int getWorkplanKey() {
        return this.workplanKey;
    }
    
    /**
     * set the workflow_key
     * @param workplanKey asset's workflow_key
     */
    public void setWorkplanKey(final int workplanKey) {
        this.workplanKey = workplanKey;
    }
    
    /**
     * the status_key
     * @return image order's status_key, or 0 if unknown.
     */
    public int getStatusKey() {
        return this.statusKey;
    }
    
    /**
     * set the status_key
     * @param statusKey image order's status_key
     */
    public void setStatusKey(final int statusKey) {
        this.statusKey = statusKey;
    }

    /**
     * get addresses for supplier type
     * @param type supplier type
     * @return addresses, or null
     */
    public IntArray getAddressKeys(final SupplierTypesEnum type) {
        return this.adrKeysLookUp.get(type);
    }
    
    /**
     * set addresses for supplier type
     * @param type supplier type
     * @param adrKeys addresses keys of supplier type (or null)
     */
    public void setAddressKeys(final SupplierTypesEnum type, final IntArray adrKeys) {
        this.adrKeysLookUp.put(type, adrKeys);
    }
    
    /**
     * keys of element recipients
     * @return array of element keys, or null
     */
    public IntArray getElementKeys() {
        return this.elementKeys;
    }
    
    /**
     * set element recipients' keys
     * @param elementKeys array of element keys, or null
     */
    public void setElementKeys(final IntArray elementKeys) {
        this.elementKeys = elementKeys;
    }
    
    /**
     * keys of article recipients
     * @return array of article keys, or null
     */
    public IntArray getArticleKeys() {
        return this.articleKeys;
    }
    
    /**
     * set article recipients' keys
     * @param articleKeys array of article keys, or null
     */
    public void setArticleKeys(final IntArray articleKeys) {
        this.articleKeys = articleKeys;
    }
    
}
