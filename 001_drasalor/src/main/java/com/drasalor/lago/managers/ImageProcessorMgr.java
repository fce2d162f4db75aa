/*
 * Reads component data from the database: first the key bounds of the matching components, then
 * the components inside a chosen key slice, plus the iif keys linked to a rak key and the
 * MjbKeyObj keys created before a cut-off date. Each query opens its own cursor from the cursor
 * factory of the data source named by sid and closes it through try-with-resources. When a
 * last-modification date is given, the component queries also require the component or its linked
 * bld row to be newer than that date; without one, no date test is applied. Iif keys are cached
 * per rak key in the shared manager cache.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.IifKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageProcessorMgr implements IMgr {

    private final String sid;
    /**
     * Shared cache obtained in init; of the methods shown, only getExportFormatKeys reads or
     * writes it.
     */
    private Cache cache = null;

    /**
     * Key bounds for the incremental case: joins bld on komlf1i, so a change to either the
     * component or its bld row (dlad later than :2) makes it qualify.
     */
    private static String SQLCmd1 =
        "SELECT MAX(komkeyi), MIN(komkeyi) FROM kom, bld, pro, kat WHERE komtyps = :1 AND komifls = 1 AND bldkeyi = komlf1i AND " +
        "( blddlad > :2 OR komdlad > :2 ) AND komprokeyi = prokeyi AND prokatkeyi = katkeyi AND katspes = :3";
        
    /**
     * Key bounds for the full case: no date test, only type, komifls = 1 and the katspes of the
     * product's category.
     */
    private static String SQLCmd2 =
        "SELECT MAX(komkeyi), MIN(komkeyi) FROM kom WHERE komtyps = :1 AND komifls = 1 AND " +
        "komprokeyi IN (SELECT DISTINCT prokeyi FROM pro, kat WHERE prokatkeyi = katkeyi AND katspes = :2)";
        
    /**
     * Rows in the half-open key range [:2, :3) with the same change-date test as SQLCmd1; for
     * example, bounds 100 and 200 return keys 100 through 199.
     */
    private static String SQLCmd3 =
        "SELECT %A FROM kom, bld WHERE komtyps = :1 AND komifls = 1 AND komkeyi >= :2 AND komkeyi < :3 AND bldkeyi = komlf1i AND " +
        "(blddlad > :4 OR komdlad > :4) AND " +
        "komprokeyi IN (SELECT DISTINCT prokeyi FROM pro, kat WHERE prokatkeyi = katkeyi AND katspes = :5)";
        
    /**
     * Rows in the half-open key range [:2, :3) without any date test.
     */
    private static String SQLCmd4 =
        "SELECT %A FROM kom WHERE komtyps = :1 AND komifls = 1 AND komkeyi >= :2 AND komkeyi < :3 AND " +
        "komprokeyi IN (SELECT DISTINCT prokeyi FROM pro, kat WHERE prokatkeyi = katkeyi AND katspes = :4)";
        
            
    /**
     * The constructor fills the cache field, so every method can use it right after construction.
     */
    public ImageProcessorMgr(String sid) {
        this.sid = sid;
        init();
    }
    
    
    private void init() {
        this.cache = ManagerCache.getInstance();
    }
    
    /**
     * Returns the largest key at index 0 and the smallest at index 1. A single fetch is enough
     * because MAX and MIN without GROUP BY give exactly one row.
     */
    public int[] getMaxMinComponentKeys(Date lastModification) throws ComoException {
        
        try ( SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor() ) {
            
            int maxKey = 0, minKey = 0;
            
            // A null date selects the full query; any other date selects the incremental one.
            if( lastModification != null ) {
                sqlAcc.compile(SQLCmd1);
                sqlAcc.bind(0, KatspesEnum.CAT_LOCK_PLANNING.value);
                sqlAcc.bind(1, lastModification);
                sqlAcc.bind(2, KatspesEnum.CAT_LOCK_INWORK.value);
            } else {
                sqlAcc.compile(SQLCmd2);
                sqlAcc.bind(0, ComponentTypeEnum.TYPE_PICT.value);
                sqlAcc.bind(1, KatspesEnum.CAT_LOCK_INWORK.value);
            }
            
            sqlAcc.execute();
            sqlAcc.fetch();
            
            maxKey = sqlAcc.getLongValue(0);
            minKey = sqlAcc.getLongValue(1);
            
            sqlAcc.endSelect();
            
            return new int[] {maxKey,minKey};
        }
        
    }
    
    
    /**
     * compKeyTo is exclusive, so to cover the bounds from getMaxMinComponentKeys the last slice
     * must end one past the maximum; for example, a maximum of 500 needs an upper bound of 501.
     */
    public KomData[] getComponents(int compKeyFrom, int compKeyTo, Date lastModification) throws ComoException {
        
        try ( SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor() ) {
        
            List<KomData> list = null;
            
            Query<KomData> query = null;
            
            if( lastModification != null ) {
                query = new Query<KomData>(SQLCmd3, KomData.class, sqlAcc);
                query.bind(0, KatspesEnum.CAT_LOCK_PLANNING.value);
                query.bind(1, compKeyFrom);
                query.bind(2, compKeyTo);
                query.bind(3, lastModification);
                query.bind(4, KatspesEnum.CAT_LOCK_INWORK.value);
            } else {
                query = new Query<KomData>(SQLCmd4, KomData.class, sqlAcc);
                query.bind(0, KatspesEnum.CAT_LOCK_PLANNING.value);
                query.bind(1, compKeyFrom);
                query.bind(2, compKeyTo);
                query.bind(3, KatspesEnum.CAT_LOCK_INWORK.value);
            }
            
            // Query maps each row to a KomData, and the list is then copied into a new array.
            list = query.list();
            
            return list.toArray(new KomData[list.size()]);
        }
        
    }
    
    
    /**
     * The first call for a rakkeyi queries riz for the linked iif keys and stores them in a
     * ListCacheBag. Later calls with the same rakkeyi read that bag and skip the database. An
     * empty result is cached as well, so a rak key with no links is also queried only once.
     */
    public IifKeyObj[] getExportFormatKeys(RakKeyObj rakKey) throws ComoException {
        
        IifKeyObj[] iifKeys = null;
        
        ArrayList<IifKeyObj> list = null;
        
        // The ID combines this class with the rakkeyi, so these bags stay apart from entries that
        // other classes keep in the shared cache.
        ID bagId = new ID(ImageProcessorMgr.class, rakKey.getRakkeyi());
        
        ListCacheBag<IifKeyObj> bag = (ListCacheBag<IifKeyObj>) cache.get(bagId);
        
        if( bag == null ) {
        
            try ( SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor() ) {
                
                // create SQL command
                String SQLCmd = null;
                
                SQLCmd  = "SELECT iifkeyi FROM iif, riz WHERE ";
                SQLCmd += "iifkeyi = riziifkeyi AND rizrakkeyi = :1";
                
                sqlAcc.compile(SQLCmd);
                sqlAcc.bind(0, rakKey.getRakkeyi());
                
                sqlAcc.execute();
                
                List<IifKeyObj> tempKeys = new ArrayList<IifKeyObj>();
                
                // Each fetch advances one row until none are left, and each key is wrapped in a
                // new IifKeyObj.
                while(sqlAcc.fetch()) {
                
                    int key = sqlAcc.getLongValue(0);
                    tempKeys.add( new IifKeyObj(key) );
                    
                }
                
                iifKeys = tempKeys.toArray( new IifKeyObj[tempKeys.size()] );
                
            }
            
            if( iifKeys != null ) {
                
                bag = new ListCacheBag<IifKeyObj> ( bagId );
                
                for( int i = 0; i < iifKeys.length; i++ ) {
                    
                    bag.add( iifKeys[i] );
                    
                }
                
            }
            
            cache.put(bag);
            
        }
        
        // On both the fresh and the cached path, the result is read back from the bag's items.
        if( bag != null ) {
            list = bag.getItems();
            iifKeys = list.toArray( new IifKeyObj[list.size()] );
        }
        
        return iifKeys;
        
    }
    
    
    /**
     * Builds a row filter from an MjbData whose creation-date field holds the cut-off under
     * ConditionEnum.Less. DataSetTools.getRows turns the matching rows into MjbKeyObj keys.
     */
    public MjbKeyObj[] getExpiredJobs(Date maxCreationDate) throws ComoException {
        
        try ( SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor() ) {
            
            MjbData mjbData = new MjbData();
        
            mjbData.setMjbcred(maxCreationDate, ConditionEnum.Less);
            
            List<MjbKeyObj> mjbKeys = DataSetTools.getRows(sqlAcc, MjbKeyObj.class, new AbstractDataSet[] {mjbData});
            
            // An empty list gives an empty array.
            return mjbKeys.toArray( new MjbKeyObj[0] );
            
        }
        
    }

    @Override
    public String sid() {
        return sid;
    }

}
