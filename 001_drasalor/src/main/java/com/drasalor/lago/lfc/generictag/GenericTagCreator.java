package com.drasalor.lago.lfc.generictag;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.GtaKeyObj;

import java.util.HashMap;
import java.util.Map;

/**
 * Class encapsulates the functionality to create tags in the gta table. Adds an
 * optional caching mechanism for speeding up the queries.
 * 
 */
public class GenericTagCreator {

	private SQLAccess sqlAcc;
	/**
	 * Cache from tag to value to gta key. When it is null, caching is off.
	 */
	private Map<String, Map<String, Integer>> gtaKeyMap;	
	private static final String selGta = "SELECT gtakeyi FROM gta WHERE gtatagc = :1 AND gtavalc = :2";

	
	/**
	 * Constructor
	 * @param sqlAcc The connection to be used for queries. Must not be null.
	 */
	public GenericTagCreator(SQLAccess sqlAcc) {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("SQLAccess must not be null");
		}

		this.sqlAcc = sqlAcc;
		// Caching starts disabled.
		gtaKeyMap = null;
	}
	
	
			   
	/**
	 * Adds a tag to the mapping in the cache.
	 */
	private void addToCache(String tag, String value, int gtaKey) {
		// Only called while gtaKeyMap is non-null; every caller ensures or checks this first.
		Map<String, Integer> valueMap = gtaKeyMap.get(tag);

		if (valueMap == null) {
			valueMap = new HashMap<String, Integer>();

			gtaKeyMap.put(tag, valueMap);
		}

		// A later key for the same tag and value replaces the earlier one.
		valueMap.put(value, gtaKey);
	}

	
	/**
	 * Adds a generic tag to the mapping in the cache.
	 */
	private void addToCache(GtaData gtaData) {
		addToCache(gtaData.getGtatagc(), gtaData.getGtavalc(), gtaData.getGtakeyi());
	}
	
	
	/**
	 * Enables or disables the caching of generic tag keys. The cache is disabled
	 * by default after the creation of the instance. If it is disabled generic tags are
	 * always searched in the database, independent if they were already known by this instance
	 * or not.  
	 * @param cacheFlag What is to be don with the cache:
	 * 			true: The cache is (re)initialized and enabled for caching.
	 * 			false: The cache is deleted and the caching is disabled.
	 */
	public void setGtaCaching(boolean cacheFlag) {
		if (cacheFlag) {
			gtaKeyMap = new HashMap<String, Map<String, Integer>>();
		}
		else {
			gtaKeyMap = null;
		}
	}

	
	/**
	 * Preloads the cache with all generic tags. Enables the caching if it was disabled.
	 * If the caching was enabled before the cache is cleared first.
	 * @throws ComoException On a database error
	 */
	public void preloadCache() throws ComoException {
		GtaData gtaData = new GtaData();

		if (gtaKeyMap == null) {
			gtaKeyMap = new HashMap<String, Map<String, Integer>>();
		}
		else {
			gtaKeyMap.clear();
		}

		// load all the gta entrys from the table
		sqlAcc.compile(DataHandler.getCommand(gtaData, 0, null, null, null, -1));

		try {
			sqlAcc.execute();
	
			while (DataHandler.fetchRow(gtaData, sqlAcc, null)) {
				addToCache(gtaData);
			}
		}
		finally {
			// The select is ended even if fetching fails.
			sqlAcc.endSelect();
		}
	}
		   
	/**
	 * This method checks if a key for the given combination exist in the cache. If the
	 * caching is enabled and the given combination is found the key is returned without
	 * a database query. If caching is disabled or the combination is not in the cache a real 
	 * database query is made.
	 * @param tag The desired attribute 1
	 * @param value The desired attribute 2
	 * @return The key of the gta row, 0 if the row is not found
	 * @throws ComoException On a database error
	 */
	public int findKey(String tag, String value) throws ComoException {
		// 0 means not found. A cached 0 would therefore still lead to a database query.
		int gtaKey = 0;

		if (tag == null) {
			throw new IllegalArgumentException("tag must not be null");
		}

		if (value == null) {
			throw new IllegalArgumentException("value must not be null");
		}
		
		if (gtaKeyMap != null) {
			Map<String, Integer> valueMap = gtaKeyMap.get(tag);
			if (valueMap != null) {
				Integer keyInt = valueMap.get(value);
				if (keyInt != null) {
					gtaKey = keyInt.intValue();
				}
			}
		}
		
		// On a cache miss, or with caching off, the database is queried and a hit is cached.
		if (gtaKey == 0) {
			try {
				sqlAcc.compile(selGta);
				sqlAcc.bind(0, tag);
				sqlAcc.bind(1, value);
				sqlAcc.execute();
				if (sqlAcc.fetch()) {
					// The long column value is narrowed to int.
					gtaKey = sqlAcc.getLongValue(0);
					// add to the cache if enabled
					if (gtaKeyMap != null) {
						addToCache(tag, value, gtaKey);
					}
				}
			}
			finally {
				sqlAcc.endSelect();
			}
		}
		
		return gtaKey;
	}
	
	
	/**
	 * This method returns a key for the combination of tag and value in the gta table.
	 * If no matching row is found a new one is inserted. If the caching is enabled and
	 * the combination is in the cache the key is returned without a database query.
	 * @param tag Content for GTATAGC
	 * @param value Content for GTAVALC
	 * @return The key matching the tag and value or a new one generated for a newly inserted row.
	 * @exception ComoException in case of a database error
	 */
	public int getKey(String tag, String value) throws ComoException {
		// Locking on the class serializes find-then-insert across all instances in this JVM. This
		// keeps two threads from both inserting the same tag and value.
		synchronized (GenericTagCreator.class) {
			int gtaKey = findKey(tag, value);

			if (gtaKey == 0) {
				GtaData gtaData = new GtaData();
	
				gtaData.setGtatagc(tag);
				gtaData.setGtavalc(value);
				DataHandler.insRow(gtaData, sqlAcc, true);
				gtaKey = gtaData.getGtakeyi();
				
				if (gtaKeyMap != null) {
					addToCache(tag, value, gtaKey);
				}
			}		
	
			return gtaKey;
		}
	}	

	/**
	 * The method finds the correct GTAKEYI for the content of the given GtaData-object and sets it
	 * in the object. If no matching data exists on the database a new entry is created.
	 * @param data a data-object with the content as needed for the gta table
	 * @return always false
	 */
	public boolean findKey(GtaData data) throws ComoException {

		if (data == null) {
			throw new IllegalArgumentException("data must not be null");
		}
		
		// ret is never changed, so the method always returns false.
		boolean ret = false;
		int gtaKey = findKey(data.getGtatagc(), data.getGtavalc());
		data.setGtakeyi(gtaKey);
		
		// If no row is found, a row is inserted and its key is read back from data.
		if (gtaKey == 0) { 
			DataHandler.insRow(data, sqlAcc, true);
			gtaKey = data.getGtakeyi();
			
			if (gtaKeyMap != null) {
				addToCache(data);
			}
		}
	
		return ret;
	}

	/**
	 * This is a convenience method to get a entry in the gta table.
	 * @param data a data-object with the content as needed for the gta table
	 * @return the Key to refer to this entry.
	 */
	public GtaKeyObj add(GtaData data) throws ComoException {
		if (data == null) {
			throw new IllegalArgumentException("data must not be null");
		}
				
		// findKey sets the key on data, inserting a row when needed, before the key object is
		// built.
		findKey(data);
		
		return data.createKeyObj();
	}

}
