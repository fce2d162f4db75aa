package com.drasalor.lago.lfc.indexing;

import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

/**
 * Encapsulates input parameters for an indexing operation.
 */
public class IndexingRequest {
    
	/**
     * Indicates whether durations of certain activities should be logged
	 * ({@link #durationLoggingEnabled} is not changeable 
	 * because changing it during an indexing operation would lead to 
	 * inconsistent logging output).
	 * 
	 * @see IndexingLogger#logDuration(String, long)
	 */
    private final boolean durationLoggingEnabled;
	
	/**
	 * Whether to consider placeholders when indexing. 
	 * If {@code true}, placeholders are considered when indexing, 
	 * if {@code false} they are not considered when indexing.
	 */
	private boolean considerPlaceholders = false;
	
	/**
	 * Reference date describing which records should be indexed: 
	 * only records with a last modification date (also called dladat) set to a date newer 
	 * than the reference date will actually be used for indexing by {@link IIndexer#performIndexing(IndexingRequest, com.drasalor.common.tools.datasource.util.CMCursorFactory)}.
	 * 
     * For example, to index objects that were changed since the last indexing process, the
     * startDate of that last indexing process can be used as reference date.
     * 
     * The reference date defaults to timestamp zero, which means all records will be indexed.
     * 
	 * @see #getReferenceDate()
	 * @see #setReferenceDate(Date)
	 */
	private Date referenceDate = new Date(0);
	
	/**
	 * Language to use, e.g. for indexing articles or components.
	 */
	private LanData defaultLanguage = null;

	/**
	 * Whether to index components. Defaults to {@code true}.
	 */
	private boolean useComponents = true;
	
	/**
	 * Whether to index articles. Defaults to {@code true}.
	 */
	private boolean useArticles = true;

	/**
	 * Whether to index product elements. Defaults to {@code true}.
	 */
	private boolean useElements = true;

	/**
	 * Whether to index article properties. Defaults to {@code true}.
	 */
	private boolean useArticleProperties = true;

	
	/**
	 * Whether to index article prices. Defaults to {@code true}.
	 */
	private boolean useArticlePrices = true;
	
	/**
	 * Whether to use assets. Defaults to {@code true}.
	 */
	private boolean useAssets = true;
	
	
	/**
	 * XMP fields in asset table.
	 */
	private Collection<String> xmpFields;
	
	/**
	 * types of components to use/index. Defaults to {@code ComponentTypeEnum.TYPE_TEXT}.
	 */
	private final Collection<ComponentTypeEnum> componentTypes;
		
	/**
	 * How many objects should be fetched from the database in one chunk.
	 */
	private int chunkSize = 1000;
	
	/**
	 * How many threads to use when indexing.
	 */
	private int threadCount = 1;
	
	
	/**
	 * Creates an indexing request having the passed value for {@link #durationLoggingEnabled}.
	 * 
	 * @param durationLoggingEnabled whether durations of certain activities should be logged
	 */
	public IndexingRequest(boolean durationLoggingEnabled) {
        this.durationLoggingEnabled = durationLoggingEnabled;
		// Arrays.asList is fixed-size; copying it into an ArrayList lets callers add or remove
		// types through getComponentTypes. ComponentDataCollector builds one komtyps test per
		// entry, joined with OR.
		componentTypes = new ArrayList<ComponentTypeEnum>(Arrays.asList ( ComponentTypeEnum.TYPE_TEXT ));
		// Starts empty rather than null, so getXMPFields returns a collection until setXMPFields
		// replaces it.
		xmpFields = new ArrayList<String>();
	}

	
    /**
     * @return whether durations of certain activities ({@link IndexingLogger#logDuration(String, long)}) 
     *    should be logged
     *    
     * @see #durationLoggingEnabled
     */
    public boolean isDurationLoggingEnabled() {
        return durationLoggingEnabled;
    }
	
	/**
	 * Whether to consider placeholders when indexing. 
	 * If {@code true}, placeholders are also indexed, otherwise only non-placeholder objects are indexed.
	 * 
	 * @return {@code true} if placeholders are also indexed, {@code false} otherwise
	 */
	public boolean isConsiderPlaceholders() {
		return considerPlaceholders;
	}

	/**
	 * Sets whether to consider placeholders when indexing. 
	 * If {@code true}, placeholders are also indexed, otherwise only non-placeholder objects are indexed.
	 * 
	 * @param considerPlaceholders {@code true} if placeholders should also be indexed, 
	 *    {@code false} if only non-placeholder objects should be indexed
	 */
	public void setConsiderPlaceholders(boolean considerPlaceholders) {
		this.considerPlaceholders = considerPlaceholders;
	}

	/**
	 * Gets a reference date describing which records should be indexed: 
	 * only records with a date value (also called dladat) higher than the 
	 * reference date will actually be used for indexing by {@link IIndexer#performIndexing(IndexingRequest, com.drasalor.common.tools.datasource.util.CMCursorFactory)}.
     * 
	 * @return the reference date to use when indexing
	 */
	public Date getReferenceDate() {
		// Returns the stored Date itself, not a copy; Date is mutable, so changing the returned
		// object changes this request.
		return referenceDate;
	}
	
	/**
	 * Sets a reference date describing which records should be indexed: 
	 * only records with a date value (also called dladat) higher than the 
	 * reference date will actually be used for indexing by {@link IIndexer#performIndexing(IndexingRequest, com.drasalor.common.tools.datasource.util.CMCursorFactory)}.
	 * 
     * @param referenceDate reference date to use when indexing
     */
	public void setReferenceDate(Date referenceDate) {
		// Stored as given. Collectors bind it in a strict greater-than test on the dlad columns,
		// so a record modified exactly at this date is not collected; the default Date(0) selects
		// every record dated after the epoch.
		this.referenceDate = referenceDate;
	}

	/**
	 * Gets a set of component types to use when indexing components.
	 * 
	 * @return a collection of component types
	 */
	public Collection<ComponentTypeEnum> getComponentTypes() {
		// Returns the live collection, so adding or removing entries changes which component types
		// ComponentDataCollector queries.
		return componentTypes;
	}

	/**
	 * Specifies whether components should be indexed.
	 * 
	 * @param b {@code true} if components should be indexed, {@code false} otherwise
	 */
	public void setUseComponents(boolean b) {
        useComponents = b;
	}
	
	/**
	 * Specifies whether articles should be indexed.
	 * 
	 * @param b {@code true} if articles should be indexed, {@code false} otherwise
	 */
	public void setUseArticles(boolean b) {
        useArticles = b;
	}

	/**
	 * Specifies whether product elements should be indexed.
	 * 
	 * @param b {@code true} if product elements should be indexed, {@code false} otherwise
	 */
	public void setUseElements(boolean b) {
        useElements = b;
	}
	
	/**
	 * Specifies whether article properties should be indexed.
	 * 
	 * @param b {@code true} if article properties should be indexed, {@code false} otherwise
	 */
	public void setUseArticleProperties(boolean b) {
        useArticleProperties = b;
	}
	
	/**
	 * Specifies whether article prices should be indexed.
	 * 
	 * @param b {@code true} if article prices should be indexed, {@code false} otherwise
	 */
	public void setUseArticlePrices(boolean b) {
        useArticlePrices = b;
	}
	
	/**
	 * @return whether components should be indexed
	 */
	public boolean isUseComponents() {
		return useComponents;
	}

	/**
	 * @return whether articles should be indexed
	 */
	public boolean isUseArticles() {
		return useArticles;
	}

	/**
	 * @return whether product elements should be indexed
	 */
	public boolean isUseElements() {
		return useElements;
	}
	
	/**
	 * @return whether article properties should be indexed
	 */
	public boolean isUseArticleProperties() {
		return useArticleProperties;
	}
	
	
	/**
	 * @return whether article prices should be indexed
	 */
	public boolean isUseArticlePrices() {
		return useArticlePrices;
	}
	
	
	/**
	 * Specifies whether assets should be indexed.
	 * 
	 * @param b {@code true} if assets should be indexed, {@code false} otherwise
	 */
	public void setUseAssets(boolean b) {
        useAssets = b;
	}
	
	
	/**
	 * @return whether assets should be indexed
	 */
	public boolean isUseAssets() {
		return useAssets;
	}
	
	
	
	/**
	 * @return the default language, e.g. in which articles or components will be indexed
	 */
	public LanData getDefaultLanguage() {
		return defaultLanguage;
	}

	/**
	 * Sets the default language to be used when indexing.
	 * 
	 * @param defaultLanguage the defaultLanguage to set
	 */
	public void setDefaultLanguage(LanData defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}

	/**
	 * Gets the size of one data chunk, i.e. a number of records.
	 * 
	 * @return the chunk size
	 */
	public int getChunkSize() {
		return chunkSize;
	}

	/**
	 * Sets the size of one data chunk, i.e. a number of records.
	 * The default resp. standard value is 1000
	 * 
	 * @param chunkSize the chunkSize to set
	 */
	public void setChunkSize(int chunkSize) {
		// No range check; the value reaches ChunkDataSetLoader unchanged through
		// AbstractChunkDataCollector.
		this.chunkSize = chunkSize;
	}

	/**
	 * Keeps the caller's collection reference without copying, so later changes to it are seen
	 * here; a null argument replaces the empty default.
	 */
	public void setXMPFields(Collection<String> xmpFieldList) {
		xmpFields = xmpFieldList;
	}

	/**
	 * Gets xmp fields from asset table.
	 */
	public Collection<String> getXMPFields() {
		return xmpFields;
	}

	
	@Override
	public String toString() {
		// Only the reference date, language and selection flags are listed; chunk size, thread
		// count and XMP fields do not appear.
		String retValue = getClass().getSimpleName() + "[ ";
		retValue += "referenceDate = " + getReferenceDate();
		// The null check makes a request without a default language print "none" instead of
		// throwing.
		retValue += ", defaultLanguage = " + (null == getDefaultLanguage() ? "none" : getDefaultLanguage().getLanbezc() + " (" + getDefaultLanguage().getLanlocc() +")");
		retValue += ", indexArticles = " + isUseArticles();
		retValue += ", indexProperties = " + isUseArticleProperties();
		retValue += ", indexPrices = " + isUseArticlePrices();
		retValue += ", indexElements = " + isUseElements();
		retValue += ", indexComponents = " + isUseComponents() +"(types = " + getComponentTypes() + ")";
		retValue += ", considerPlaceholders = " + isConsiderPlaceholders();
		retValue += ", indexAssets = " + isUseAssets();
		retValue += " ]";
		return retValue;
	}


	/**
	 * Defaults to 1; no range check is applied when setting it.
	 */
	public int getThreadCount() {
		return threadCount;
	}


	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}
	
	
}
