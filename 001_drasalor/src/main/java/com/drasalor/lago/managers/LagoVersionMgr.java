package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoVersion;
import com.drasalor.lago.lfc.DataSource.LagoVersionLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;

/**
 * implementation of manager loading and caching current version of
 * LagoApplication.
 */
public class LagoVersionMgr implements IMgr
{
  //=== Class Members ===
  private final static int VERSION_BAG = 1;

  //=== Members ===
  private final String sid;
  private Cache cache = null;

  //=== Constructoren ===
  
  /**
   * Constructor.
   * 
   * @param sid the session id
   */
  public LagoVersionMgr(final String sid)
  {
    this.sid = sid;
    init();
  }

  //-----------------
  // Methoden
  //-----------------

  /**
   * return the session id.
   * 
   * @return the session id associated with this manager.
   */
  @Override
  public String sid()
  {
    return this.sid;
  }

  /**
   * returns an entity containing version information of Lago.
   * 
   * @return a data set with version information on Lago.
   * 
   * @throws ComoException if the version information could not be loaded.
   */
  public LagoVersion getLagoVersion() throws ComoException
  {
    final ID bagId = getCacheBagId();
    // The bag ID is the same for every instance and session id, so all managers share one cached
    // bag. It holds a single element, read at index 0.
    ListCacheBag<LagoVersion> bag = (ListCacheBag) this.cache.get(bagId);
    LagoVersion lagoVersion;
    if (bag == null)
    {
      // The version is loaded at most once while the bag stays cached. A failed load throws before
      // anything is put into the cache.
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
      {
        lagoVersion = LagoVersionLoader.load(sqlAcc);
      }
      bag = new ListCacheBag<>(bagId);
      bag.add(lagoVersion);
      this.cache.put(bag);
    }
    else
    {
      lagoVersion = bag.get(0);
    }
    return lagoVersion;
  }

  private void init()
  {
    this.cache = ManagerCache.getInstance();
  }

  private static ID getCacheBagId() {
    return new ID(LagoVersionMgr.class, VERSION_BAG);

  }

}
