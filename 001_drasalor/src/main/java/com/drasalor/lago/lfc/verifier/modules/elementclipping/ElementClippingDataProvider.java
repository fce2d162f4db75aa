/*
 * Supplies the element-clipping checks with database data: the start page of each element, from a
 * grouped query on the pro table, and VGB and PRO records, served from two in-memory maps that
 * load from the DataSetLoader on a miss. One instance is shared by the per-document and per-page
 * checkers, so a record loaded once is reused, and its locale drives their message texts. The
 * query and the loader use the same SQLAccess.
 */
package com.drasalor.lago.lfc.verifier.modules.elementclipping;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Provides access to data read from the database.
 * 
 * This class keeps memory caches of VGBs and PROs
 * read from database.
 *
 */
class ElementClippingDataProvider
{
    /**
     * Read directly by the page checker to localize conflict messages and fallback element names.
     */
    final Locale locale;
    
    private final SQLAccess sqlAcc;
    private final DataSetLoader dao;
    
    /**
     * Keyed by the key built from each loaded record, not by the requested key; lookups that find
     * nothing are not stored, so they query again on every call.
     */
    private final Map<VgbKeyObj, VgbData> vgbmap;
    private final Map<ProKeyObj, ProData> promap;
    
    private static final String PROKEYICLAUSE = "%PROKEYICLAUSE%";
    /**
     * GROUP BY turns each distinct prokeyi/prosnei combination into one row, so an element with a
     * single start page gives one row and an element with two start pages gives two rows.
     */
    private static final String SQL_GETPROSNEI =
        "SELECT prokeyi, prosnei FROM pro WHERE " + PROKEYICLAUSE
            + " GROUP BY prokeyi, prosnei";
    
    ElementClippingDataProvider(Locale locale, SQLAccess sqlAcc)
    {
        this.locale = locale;
        
        this.sqlAcc = sqlAcc;
        this.dao = new DataSetLoader(sqlAcc);
        
        this.vgbmap = new HashMap<VgbKeyObj, VgbData>();
        this.promap = new HashMap<ProKeyObj, ProData>();
    }

    /**
     * Loads the start page (prosnei) of each given element.
     * Each element must have exactly one start page.
     * 
     * @param  prokeyis keys of the elements
     * @return Map with prokeyi as key and start page as value
     */
    public Map<Integer, Integer> loadElementStartPages(Integer[] prokeyis)
            throws ComoException
    {
        InClauseCreator icc = new InClauseCreator("prokeyi");
        for (int i = 0; i < prokeyis.length; i++)
            icc.addkey(prokeyis[i].intValue());
        
        String sql = StringTools.searchAndReplace(
                        SQL_GETPROSNEI
                        , PROKEYICLAUSE
                        , icc.getClause());
        
        Map<Integer, Integer> prokeyStartPagesLookup = new HashMap<Integer, Integer>();
        
        // compile, execute, the fetch loop and endSelect must run in this order on the shared
        // SQLAccess.
        sqlAcc.compile(sql);
        sqlAcc.execute();
        
        while (sqlAcc.fetch()) {
            int prokeyi = sqlAcc.getLongValue(0);
            int prosnei = sqlAcc.getLongValue(1);
            // put returns the earlier start page when the key is already present; e.g. rows (7, 3)
            // and (7, 4) make the second put return 3, which SafeGuard.isNull rejects.
            SafeGuard.isNull(prokeyStartPagesLookup.put(prokeyi, prosnei)
                    , "prokeyi " + prokeyi + " has more than one prosnei");
        }
        
        sqlAcc.endSelect();
        
        return prokeyStartPagesLookup;
    }
    
    /**
     * Bulk-loads VGBs into the cache ahead of getVgb calls; a null result from the loader adds
     * nothing.
     */
    public void preloadVgbs(VgbKeyObj[] vgbkeys)
    throws ComoException {
        VgbData[] vgbs = this.dao.loadAll(vgbkeys, VgbData.class);
        
        if (null != vgbs) {
            for (int i=0; i<vgbs.length; i++) {
                vgbmap.put(vgbs[i].createKeyObj(), vgbs[i]);
            }
        }
    }
    
    /**
     * Checks the cache first, then loads a single record and caches it; returns null when neither
     * finds the record.
     */
    public VgbData getVgb(VgbKeyObj vgbkey)
    throws ComoException {
        VgbData vgb = this.vgbmap.get(vgbkey);
        if (null == vgb) {
            vgb = (VgbData) this.dao.load(vgbkey);
            if (null != vgb) {
                vgbmap.put(vgb.createKeyObj(), vgb);
            }
        }
        return vgb;
    }
    
    public ProData getPro(ProKeyObj prokey)
    throws ComoException {
        ProData pro = this.promap.get(prokey);
        if (null == pro) {
            pro = (ProData) this.dao.load(prokey);
            if (null != pro) {
                promap.put(pro.createKeyObj(), pro);
            }
        }
        return pro;
    }
}
