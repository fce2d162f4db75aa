package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.changenotification.ChangeNotificationLoader;
import com.drasalor.lago.lfc.changenotification.ChangeNotificationLog;
import com.drasalor.lago.lfc.changenotification.ChangeNotificationUpdater;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.ArticleAssignmentCreatedMsg;
import com.drasalor.lago.messages.ArticleAssignmentDeletedMsg;
import com.drasalor.lago.messages.ArticleAssignmentUpdatedMsg;
import com.drasalor.lago.messages.ArticleUpdatedMsg;
import com.drasalor.lago.messages.ElementUpdatedMsg;
import com.drasalor.lago.messages.PriceCreatedMsg;
import com.drasalor.lago.messages.PriceDeletedMsg;
import com.drasalor.lago.messages.PriceUpdatedMsg;
import com.drasalor.lago.messages.PropertyCreatedMsg;
import com.drasalor.lago.messages.PropertyDeletedMsg;
import com.drasalor.lago.messages.PropertyUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class provides access to ChangeNotifications.
 */
public class ChangeNotificationMgr implements IMgr, IMsgListener {

	/**
	 * Static, so only the first instance created registers as a cache listener. Later instances
	 * share the cache but receive no messages themselves.
	 */
	private static boolean registeredListener = false;
	private final String sid;
	private final Cache cache;
	
	public ChangeNotificationMgr(String sid) {
		this.sid = sid;
		this.cache = ManagerCache.getInstance();
		if(!registeredListener) {
		    registeredListener = true;
		    ManagerCache.getInstance().addListener(this);
		}
	}
	
	@Override
	public String sid() {
		return this.sid;
	}

	/**
	 * Shared by all instances. It is false once any log has been put into the cache, and true
	 * again after all change-notification bags are evicted.
	 */
	private static boolean cacheIsClean = true;
	
	/**
     * Receives a message.
     * 
     * @param message the message to handle
     */
	@Override
	public void receive(IMsg message) {
	    // unwrap the message from its service instance envelope
	    if (message instanceof SidMsg) {
	        message = ((SidMsg) message).getMessage();
	    }
	    
		
	    if (message instanceof ElementUpdatedMsg) {
	        ElementUpdatedMsg updateMessage = (ElementUpdatedMsg) message;
	        // Assumes the message carries element keys. Only the bags of those elements are
	        // evicted.
	        ProKeyObj[] keys = updateMessage.getAll();
	        for (int i = 0; i < keys.length; i++) {
                cache.evict(getBagId(keys[i]));
            }
	    } else if (message instanceof ArticleAssignmentCreatedMsg || 
	            message instanceof ArticleAssignmentUpdatedMsg || 
	            message instanceof ArticleAssignmentDeletedMsg
	    ) {
	    	DataSetMsg<?> msg = (DataSetMsg<?>) message;
            // build the element keys from the AEZ keys to clear the right entries in the cache
            AezKeyObj[] keys = (AezKeyObj[]) msg.getAll();
            for (int i = 0; i < keys.length; i++) {
                // The element key is rebuilt from the assignment's pro key and kav key, matching
                // the key used by getBagId.
                ProKeyObj prokey = new ProKeyObj(keys[i].getAezprokeyi(), keys[i].getAezkavkeyi());
                cache.evict(getBagId(prokey));
            }
	    } else if (message instanceof ArticleUpdatedMsg ||
	            message instanceof PriceCreatedMsg || message instanceof PriceUpdatedMsg || message instanceof PriceDeletedMsg) {
	        // Article and price changes drop all change-notification bags, but only if something
	        // was loaded since the last full eviction.
	        if(!cacheIsClean) {
                CacheCleaner cleaner = new CacheCleaner();
                cache.evict(cleaner);
                cacheIsClean = true;
	        }
	    } else if(message instanceof PropertyCreatedMsg || message instanceof PropertyUpdatedMsg || message instanceof PropertyDeletedMsg) {
	    	// While logs are cached, property changes clear them all. Otherwise only the AflData
	    	// entries of the affected articles are evicted.
	    	if(!cacheIsClean) {
                CacheCleaner cleaner = new CacheCleaner();
                cache.evict(cleaner);
                cacheIsClean = true;
            } else {
            	if(message instanceof DataSetMsg) {
            		// the cache is clean, so only evict the entries of the affected articles
            		DataSetMsg<?> dataSetMsg = (DataSetMsg<?>) message;

            		// create a set of all article keys of the affected data sets
            		Set<Integer> artKeys =
            	        Arrays.stream(dataSetMsg.getAll())
            	              .filter(AflKeyObj.class::isInstance)
            	              .map(AflKeyObj.class::cast)
            	              .map(AflKeyObj::getAflartkeyi)
            	              .collect(Collectors.toSet());
            		
            		// evict all entries, where the article key is included in the set
            		if(!artKeys.isEmpty()) {
            			cache.evict(item -> 
		                    item instanceof AflData aflData && artKeys.contains(aflData.getAflartkeyi()));
            		}
            	}
            }
	    }
	}
	
	/**
	 * Load the {@link ChangeNotificationLog} for a specific element.
	 * @param prokey element to load the log for.
	 * @throws ComoException if loading the log fails
	 */
	private ChangeNotificationLog loadForElement(ProKeyObj prokey) throws ComoException {
		ProKeyObj[] arr = new ProKeyObj[] { prokey };
		AbstractDataSet[] raw = null;
		// The statement is closed by try-with-resources before the log is built from the
		// serialized data.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)){
			ChangeNotificationLoader loader = new ChangeNotificationLoader(sqlAcc);

			raw = loader.getForElements(arr).serialize();
    	}
    	ChangeNotificationLog log = new ChangeNotificationLog(raw);  		

    	// One bag per element, holding a single log. getForElementFromCache reads index 0 of this
    	// bag.
    	ListCacheBag<ChangeNotificationLog> cachebag = new ListCacheBag<>(getBagId(prokey));
    	cachebag.add(log);
    	cache.put(cachebag);


		// Marks the cache as holding logs, so the next article, price or property message triggers
		// a full eviction.
		cacheIsClean = false;
		
		return log;
	}
	
	/**
	 * Loads the {@link ChangeNotificationLog} for given elements into the cache.
	 */
	public void preloadForElements(ProKeyObj[] prokeys) throws ComoException {
		for (int i = 0; i < prokeys.length; i++) {
			loadForElement(prokeys[i]);
		}
		cacheIsClean=false;
	}
	
	/**
	 * Get the previously loaded ChangeNotification for a element.
	 * @param prokey the element to get the log for
	 * @return the cached log, or null if none is cached
	 */
	public ChangeNotificationLog getForElementFromCache(ProKeyObj prokey) throws ComoException {
		// Unchecked cast. The result is null when nothing was preloaded for the element or its bag
		// was evicted.
		ListCacheBag<ChangeNotificationLog> cachebag = (ListCacheBag<ChangeNotificationLog>) cache.get(getBagId(prokey));
		ChangeNotificationLog log = null==cachebag ? null : cachebag.get(0);
		return log;
	}
	
	/**
	 * Gets {@link ID} for given {@link ProKeyObj}.
	 */
	private static ID getBagId(ProKeyObj prokey) {
		SafeGuard.notNull(prokey);
		// The ID's first element is this class. CacheCleaner relies on that to recognise the bags
		// of this manager.
		return new ID(ChangeNotificationMgr.class, new Object[] { prokey });
	}
	
	/**
	 * Resets the change notifications of the given elements.
	 * Since this action is crucial to the lifetime of a ChangeNotificationLog (which needs to be refetched for
	 * further operations), it invalidates the ChangeNotification-cache and reloads the provided Elements.
	 * 
	 * @param elements the elements to reset
	 * @throws ComoException if resetting or reloading fails
	 */
	public void resetForElements(ProKeyObj[] elements) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)){
			ChangeNotificationUpdater resetter = new ChangeNotificationUpdater(sqlAcc);
			resetter.resetChangeNotification(elements);
    	}

		// Cached logs are stale after the reset, so all bags are evicted before the reset elements
		// are loaded again. Preloading then sets cacheIsClean back to false.
		CacheCleaner cleaner = new CacheCleaner();
	    cache.evict(cleaner);
		cacheIsClean = true;
	    preloadForElements(elements);
	}
	
	private static class CacheCleaner implements Cache.IEvict {
        CacheCleaner() {}

        @Override
        public boolean mayEvict(ICacheable item) {
            if(item instanceof ListCacheBag) {
                Object objId = ((ListCacheBag<?>) item).getId();
                // Compares by identity against the class object that getBagId stores as the first
                // ID element.
                if(objId instanceof ID && ChangeNotificationMgr.class == ((ID) objId).get(0)) {
                    return true;
                }
            }

            return false;
        }
    }
}
