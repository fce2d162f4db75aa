package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.sheetplanning.SheetplanningChangeLog;
import com.drasalor.lago.lfc.sheetplanning.SheetplanningLoader;
import com.drasalor.lago.lfc.sheetplanning.SheetplanningWriter;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.CatalogVariantUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PltData;

/**
 * Manager for the sheets of a catalog variant. Every read or write also updates the shared
 * ManagerCache, so cached sheets follow the database.
 */
public class SheetplanningMgr implements IMgr
{
    private final String sid;

    /**
     * Constructor.
     *
     * @param sid
     */
    public SheetplanningMgr(String sid)
    {
        this.sid = sid;
    }

    @Override
    public String sid()
    {
        return sid;
    }

    /**
     * Get all sheets.
     * 
     * @param kavkey  The variant for which the sheets are loaded.
     * 
     * @return PltData[]  All sheets or <code>null</code> if no sheets found.
     * 
     * @throws ComoException
     */
    public PltData[] getSheets(KavKeyObj kavkey)
        throws ComoException
    {
        PltData[] pltdata;

        // The SQL access is closed before the cache is touched, so the connection is not held
        // during cache work.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);)
        {
            SheetplanningLoader loader = new SheetplanningLoader(sqlAcc);
            pltdata = loader.getSheets(kavkey);
        }

        // Save sheets in cache
        Cache cache = ManagerCache.getInstance();
        // A null result means no sheets were found, so nothing is cached and null goes back to the
        // caller.
        if (null != pltdata)
        {
            for (int i = 0; i < pltdata.length; i++)
            {
                cache.put(pltdata[i]);
            }
        }
        return pltdata;
    }

    /**
     * Write or update sheets.
     * 
     * @param kavkey  The variant for which the sheets will written or updated.
     * @param pltdata The sheets to create or update.
     * 
     * @return SheetplanningChangeLog  The created, updated and deleted sheets.
     * 
     * @throws ComoException
     */
    public SheetplanningChangeLog setSheets(KavKeyObj kavkey, PltData[] pltdata)
        throws ComoException
    {
        SheetplanningChangeLog log;

        // If the writer throws, the exception escapes here. The cache is then left as it was and
        // no message is sent.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);)
        {
            SheetplanningWriter writer = new SheetplanningWriter(sqlAcc);
            log = writer.setSheets(kavkey, pltdata);
        }

        // update cache
        Cache cache = ManagerCache.getInstance();
        if (null != log.created && 0 < log.created.length)
        {
            for (int i = 0; i < log.created.length; i++)
            {
                cache.put(log.created[i]);
            }
        }
        if (null != log.updated && 0 < log.updated.length)
        {
            for (int i = 0; i < log.updated.length; i++)
            {
                cache.put(log.updated[i]);
            }
        }
        if (null != log.deleted && 0 < log.deleted.length)
        {
            for (int i = 0; i < log.deleted.length; i++)
            {
                // Deleted sheets are evicted rather than put, so the cache does not keep returning
                // them after removal.
                cache.evict(log.deleted[i]);
            }
        }

        // send internal message
        SidMsg message = new SidMsg(sid, new CatalogVariantUpdatedMsg(kavkey));
        // The cache is updated before this message goes out, so a receiver reading the cache finds
        // the written sheets. The message is sent even when the log reports no changes.
        ManagerCache.getInstance().send(message);

        return log;
    }
}
