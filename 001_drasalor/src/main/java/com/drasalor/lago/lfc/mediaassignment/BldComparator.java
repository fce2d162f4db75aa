/*
 * Orders media-related datasets newest first. The date comes from the linked BidData and falls
 * back to the media's own creation date; the media key breaks remaining ties. compare resolves
 * each side to its BldData through getImageData, then to its BidData through getBidData. Both
 * check a per-instance map before loading through daoMgr and store each non-null result, so
 * reusing one instance across a whole sort loads each found record once. The maps are never
 * cleared and grow for the comparator's lifetime.
 */
package com.drasalor.lago.lfc.mediaassignment;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.dao.IBaseDataSetLoader;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BozKeyObj;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BldComparator implements Comparator<AbstractDataSet> {

    private IBaseDataSetLoader daoMgr;
    /**
     * Cache of media records by key, filled from preloadedData and by successful loads in
     * getImageData.
     */
    private Map<BldKeyObj, BldData> bldMap = new HashMap<BldKeyObj, BldData>();
    /**
     * Cache of bid records keyed by the media's bldbidkeyi, filled only in getBidData.
     */
    private Map<BidKeyObj, BidData> bidMap = new HashMap<BidKeyObj, BidData>();

    public BldComparator(IBaseDataSetLoader daoMgr) {
        this.daoMgr = daoMgr;
    }

    public BldComparator(IBaseDataSetLoader daoMgr, Map<BldKeyObj, BldData> preloadedData) {
        this.daoMgr = daoMgr;
        // Entries are copied into the cache, so these media keys are served without calling
        // daoMgr.
        this.bldMap.putAll(preloadedData);
    }

    @Override
    public int compare(AbstractDataSet lhs, AbstractDataSet rhs) {
        BldData bld1 = getImageData(lhs);
        BldData bld2 = getImageData(rhs);
    
        BidData bid1 = getBidData(lhs);
        BidData bid2 = getBidData(rhs);
    
        // Unsupported inputs yield null records, so their date comparison gives 0; with a null
        // BldData the key fallback below is skipped too.
        int compare = compareAssets(bld1, bld2, bid1, bid2, true);
    
        // fallback 2: bldkeyi
        if (compare == 0 && bld1 != null && bld2 != null) {
            // Ascending media key gives records with equal dates a fixed order, e.g. keys 7 and 12
            // give a negative result.
            compare = bld1.getBldkeyi() - bld2.getBldkeyi();
        }
    
        return compare;
    }

    /**
     * Static, so callers can apply the same date rule to records they already hold. With fallback
     * true, a side whose bid date counts as a default date per CMDate.isDefaultDate uses the
     * media's blderfd instead. With fallback false only bid dates count. If either side still has
     * no date the result is 0.
     */
    public static int compareAssets(BldData bld1, BldData bld2, BidData bid1, BidData bid2, boolean fallback) {
        // if there are no bids, sort by creation date of asset descending, newest
        // first
        int compare = 0;
    
        // fallback 1: bld
        Date lhsDate = null;
        Date rhsDate = null;
        if(bid1 != null) {
            lhsDate = bid1.getBidmfud();
        }
        if (fallback && CMDate.isDefaultDate(lhsDate) && bld1 != null) {
            lhsDate = bld1.getBlderfd();
        }
    
        if(bid2 != null) {
            rhsDate = bid2.getBidmfud();
        }
        
        if (fallback && CMDate.isDefaultDate(rhsDate) && bld2 != null) {
            rhsDate = bld2.getBlderfd();
        }
    
        if (lhsDate != null && rhsDate != null) {
            // Reversed operands give descending order: a later lhs date makes the result negative,
            // so the newer record sorts first.
            compare = rhsDate.compareTo(lhsDate);
        }
    
        return compare;
    }
    
    /**
     * Maps each supported dataset type to the BldKeyObj of its media. A BldKeyObj is returned as
     * is, boz keys and rows use bozbldkeyi, and a BldData builds its own key.
     */
    BldKeyObj getBldKey(AbstractDataSet dataSet) {
        BldKeyObj result = null;
        if (dataSet instanceof BldKeyObj) {
            result = (BldKeyObj)dataSet;
        }
        else if (dataSet instanceof BozKeyObj) {
            result = new BldKeyObj(((BozKeyObj)dataSet).getBozbldkeyi());
        }
        else if (dataSet instanceof BozData) {
            result = new BldKeyObj(((BozData)dataSet).getBozbldkeyi());
        }
        else if (dataSet instanceof BldData) {
            result = ((BldData)dataSet).createKeyObj();
        }
        else {
            SafeGuard.notNull(dataSet, "Unsupported instance of dataSet.");
        }
        return result;
    }

    private BldData getImageData(AbstractDataSet dataSet) {
        SafeGuard.notNull( dataSet, "dataSet must be not null." );
        // Any other dataset type has no media record, so it yields null instead of being passed to
        // getBldKey.
        if( !(dataSet instanceof BozKeyObj) && !(dataSet instanceof BldKeyObj) && !(dataSet instanceof BozData) && !(dataSet instanceof BldData) ) {
            return null;
        }
        // A BldData input is already the record and is not put into the cache.
        if(dataSet instanceof BldData ){
            return (BldData)dataSet;
        }
        BldKeyObj bldKey = getBldKey( dataSet );
        BldData bldData = this.bldMap.get( bldKey );
        if( bldData != null ) {
            return bldData;
        }
        try {
            // A failed load is logged and yields null. Nulls are not cached, so a missing media
            // key is loaded again on every comparison that involves it.
            bldData = (BldData)this.daoMgr.load( bldKey );
            if(bldData != null){
                bldMap.put(bldKey, bldData);
            }
        }
        catch( ComoException ex ) {
            Logger.APPLICATION.error( "Unable to load data: " + bldKey + " " + ex.getLocalizedMessage(), ex );
        }
        return bldData;
    }

    private BidData getBidData(AbstractDataSet dataSet) {
        SafeGuard.notNull( dataSet, "dataSet must be not null." );
        // BldData is not in this list, so a BldData input never gets bid data; its date comes only
        // from blderfd, and only when fallback is on.
        if( !(dataSet instanceof BozKeyObj) && !(dataSet instanceof BldKeyObj) && !(dataSet instanceof BozData) ) {
            return null;
        }
        BldData bldData = getImageData(dataSet);
        if(bldData == null){
            return null;
        }
        // The bid is found through the media's bldbidkeyi, so the media record must be resolved
        // first.
        BidKeyObj bidKey = new BidKeyObj(bldData.getBldbidkeyi());
        BidData bidData = this.bidMap.get( bidKey );
        if(bidData != null){
            return bidData;
        }
        try {
            bidData = (BidData)this.daoMgr.load( bidKey );
            if(bidData != null){
                bidMap.put(bidKey, bidData);
            }
        }
        catch( ComoException ex ) {
            Logger.APPLICATION.error( "Unable to load data: " + bidKey + " " + ex.getLocalizedMessage(), ex );
        }
        return bidData;
    }

}
