/*
 * Reads and writes PSZ records for one SID. Read methods open a cursor and write methods open a
 * statement; each hands the SQL work to PszLoader, PszCreator, PszArranger or PszRemover and
 * closes the connection through try-with-resources before going on. After a write the manager puts
 * the changed rows into the shared ManagerCache and broadcasts a SidMsg that wraps a created,
 * updated or deleted message. One static Listener, registered by the first instance, gets those
 * broadcasts back and, for update messages only, evicts cached items whose PszKeyObj id matches an
 * updated key.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.shops.assignment.PszArranger;
import com.drasalor.lago.lfc.shops.assignment.PszCreator;
import com.drasalor.lago.lfc.shops.assignment.PszLoader;
import com.drasalor.lago.lfc.shops.assignment.PszRemover;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.ShopAssignmentCreatedMsg;
import com.drasalor.lago.messages.ShopAssignmentDeletedMsg;
import com.drasalor.lago.messages.ShopAssignmentUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShopAssignmentMgr implements IMgr
{
  /**
   * Eviction predicate for one update message: receive fills it with keys, then hands it once to
   * ManagerCache.evict, which asks mayEvict about each cached item.
   */
  private static class CacheCleaner implements Cache.IEvict
  {
    /**
     * Holds keys rebuilt with 0 as the third constructor argument rather than the caller's
     * objects, so later changes to a caller's key leave the set unchanged.
     */
    Set<PszKeyObj> pszKeys = new HashSet<PszKeyObj>();
    /**
     * One probe key is reused for every mayEvict call instead of being allocated per cached item,
     * so a single cleaner must not be queried from two threads at once.
     */
    PszKeyObj curPszKey = new PszKeyObj();
    CacheCleaner()
    {
    }
    
    public void addPszKey(PszKeyObj pszKey)
    {
      pszKeys.add(new PszKeyObj(pszKey.getPszshokeyi(), pszKey.getPszprokeyi(), 0));
    }

    /**
     * Items whose id is not a PszKeyObj are always kept; a PszKeyObj id is evicted only when its
     * getPszshokeyi and getPszprokeyi values, copied into the probe, make a key found in pszKeys.
     */
    public boolean mayEvict(ICacheable item)
    {
      Object key = item.getId();
      if (key instanceof PszKeyObj)
      {
        PszKeyObj pszKey = (PszKeyObj)key;
        curPszKey.setPszshokeyi(pszKey.getPszshokeyi());
        curPszKey.setPszprokeyi(pszKey.getPszprokeyi());
        if (pszKeys.contains(curPszKey))
        {
          return true;
        }
      }
      return false;
    }
  }
  
  /**
   * Static so that it holds no manager instance; every broadcast reaches the one static receive
   * whichever manager registered it.
   */
  private static class Listener implements IMsgListener
  {
    public Listener()
    {
    }
    
    public void receive(IMsg message)
    {
      ShopAssignmentMgr.receive(message);
    }
  }
  
  private static final String THE_OHZ_DATA_MUST_NOT_BE_NULL = "The ohz data must not be null";
  /**
   * Shared by all instances in the JVM and never reset, so only the first constructed manager adds
   * a Listener and later ones add none.
   */
  private static boolean registeredListener = false;
  private final String sid;
  /**
   * Set in init and used after creates to reload the inserted rows from the database.
   */
  private DAOMgr daoMgr = null;
  
  public ShopAssignmentMgr(String sid)
  {
    this.sid = sid;
    init();
  }
  
  private void init()
  {
    daoMgr = new DAOMgr(this.sid);
    if (registeredListener == false)
    {
      registeredListener = true;
      ManagerCache.getInstance().addListener(new Listener());
    }
  }
  
  public String sid()
  {
    return this.sid;
  }
  
  /**
   * Non-SidMsg messages are dropped. The SID inside the wrapper is never compared with any
   * manager's SID, and created or deleted messages cause no eviction here.
   */
  static void receive(IMsg sidMessage)
  {
    int i = 0;
    IMsg message = null;
    
    if (!(sidMessage instanceof SidMsg))
    {
      return;
    }
    
    message = ((SidMsg)sidMessage).getMessage();
    
    if (message instanceof ShopAssignmentUpdatedMsg)
    {
      CacheCleaner cleaner = new CacheCleaner();
      // Unchecked cast: it relies on ShopAssignmentUpdatedMsg being a DataSetMsg of PszKeyObj,
      // which the constructor calls in renumber and renumberInVariants support.
      DataSetMsg<PszKeyObj> dataSetMsg = (DataSetMsg<PszKeyObj>)message;
  
      // Evict all objects that were saved using the updated PSZs
      for (i = 0; i < dataSetMsg.size(); i++)
      {
        cleaner.addPszKey(dataSetMsg.get(i));
      }
  
      ManagerCache.getInstance().evict(cleaner);
    }
  }
  
  /**
   * Renumbers in the database first, then broadcasts the input keys as updated, then caches the
   * returned rows. If the put came before the send, the eviction that the message triggers through
   * receive could remove the fresh rows.
   */
  public PszData[] renumber(PszKeyObj[] pszKeys) throws ComoException
  {
    PszData[] result = null;
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      PszArranger arranger = new PszArranger(sqlAcc);
      result = arranger.renumber(pszKeys);
    }
    
    {
      // Sent after the cursor is closed, and sent even when the arranger returned null.
      SidMsg message = new SidMsg(sid, new ShopAssignmentUpdatedMsg(pszKeys));
      ManagerCache.getInstance().send(message);
    }
    
    if (result != null)
    {
      Cache cache = ManagerCache.getInstance();
      int i = 0;
      for (i = 0; i < result.length; i++)
      {
        cache.put(result[i]);
      }
    }
    
    return result;
  }
  
  /**
   * Same sequence as renumber, with kavs passed through to the arranger. The update message
   * carries the input keys, not the keys of the returned rows.
   */
  public PszData[] renumberInVariants(PszKeyObj[] pszKeys, int[] kavs) throws ComoException
  {
    PszData[] result = null;
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      PszArranger arranger = new PszArranger(sqlAcc);
      result = arranger.renumberInVariants(pszKeys, kavs);
    }
    
    {
      SidMsg message = new SidMsg(sid, new ShopAssignmentUpdatedMsg(pszKeys));
      ManagerCache.getInstance().send(message);
    }
    
    if (result != null)
    {
      Cache cache = ManagerCache.getInstance();
      int i = 0;
      for (i = 0; i < result.length; i++)
      {
        cache.put(result[i]);
      }
    }
    
    return result;
  }
  
  /**
   * Each read method opens its own cursor, returns the loader's array straight away and neither
   * reads nor fills ManagerCache.
   */
  public PszKeyObj[] getAll() throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      PszLoader loader = new PszLoader(sqlAcc);
      return loader.getAll();
    }
  }
  
  public PszKeyObj[] getForShop(ShoKeyObj shoKey) throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      PszLoader loader = new PszLoader(sqlAcc);
      // Passes null as the loader's second argument, so no extra filter from this manager applies.
      return loader.getForShop(shoKey, null);
    }
  }
  
  public PszKeyObj[] getByKeysAndType(ShoKeyObj[] shoKeys) throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      PszLoader loader = new PszLoader(sqlAcc);
      return loader.getByKeys(shoKeys);
    }
  }
  
  public PszKeyObj[] getAll(int masterKey, ShomtysEnum masterType) throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      PszLoader loader = new PszLoader(sqlAcc);
      return loader.getAllForLocalShops(masterKey, masterType);
    }
  }
  
  public PszKeyObj[] getAllForVariants(int masterKey, ShomtysEnum masterType, int[] variants) throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      PszLoader loader = new PszLoader(sqlAcc);
      return loader.getAllForVariants(masterKey, masterType, variants);
    }
  }
  
  public PszKeyObj[] getByVariants(ShoKeyObj shopKey, int[] variants, boolean ignoreResultVariants, EtyKeyObj[] visibleElementTypes)
      throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      PszLoader loader = new PszLoader(sqlAcc);
      // Only the getShokeyi value of shopKey reaches the loader; a null shopKey throws here,
      // before the loader runs.
      return loader.getByVariants(shopKey.getShokeyi(), variants, ignoreResultVariants, visibleElementTypes);
    }
  }
  
  public PszKeyObj[] getAllForObject(int objectKey) throws ComoException
  {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
    {
      PszLoader loader = new PszLoader(sqlAcc);
      return loader.getAllForObject(objectKey);
    }
    
  }
  
  /**
   * @param detectPositionNumber detects the current maximum position number and increments it to find a free position number.
   */
  public PszKeyObj addAssignment(PszData data, boolean detectPositionNumber) throws ComoException
  {
    // Checked before any database access, so a null argument opens no statement.
    SafeGuard.notNull(data, ShopAssignmentMgr.THE_OHZ_DATA_MUST_NOT_BE_NULL);
    
    PszKeyObj newKey = null;
    
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
    {
      PszCreator creator = new PszCreator(sqlAcc);
      newKey = creator.addPsz(data, detectPositionNumber);
      
    }
    if (newKey != null)
    {
      // Reloaded through DAOMgr so that the cached object holds what the database stored, for
      // example a position number found when detectPositionNumber is true.
      PszData newData = (PszData)this.daoMgr.load(newKey);
      if (data != null)
      {
        ManagerCache.getInstance().put(newData);
        
        // The created message carries only the new key, not the data.
        SidMsg message = new SidMsg(sid, new ShopAssignmentCreatedMsg(newKey));
        ManagerCache.getInstance().send(message);
      }
    }
    return newKey;
  }
  
  /**
   * @param detectPositionNumber detects the current maximum position number and increments it to find a free position number.
   */
  public PszKeyObj[] addAssignments(PszData[] datas, boolean detectPositionNumber) throws ComoException
  {
    PszKeyObj[] newKeys = null;
    
    SafeGuard.notNull(datas, ShopAssignmentMgr.THE_OHZ_DATA_MUST_NOT_BE_NULL);
    
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
    {
      PszCreator creator = new PszCreator(sqlAcc);
      newKeys = creator.addPszs(datas, detectPositionNumber);
      
    }
    if (newKeys != null)
    {
      // Reloads all inserted rows in one call, typed as PszData.
      PszData[] newDatas = this.daoMgr.loadAll(newKeys, PszData.class);
      // When the reload yields null, the new keys are still returned, but nothing is cached or
      // broadcast.
      if (newDatas != null)
      {
        ManagerCache.getInstance().put(newDatas);
        
        SidMsg message = new SidMsg(sid, new ShopAssignmentCreatedMsg(newKeys));
        ManagerCache.getInstance().send(message);
      }
    }
    return newKeys;
  }
  
  public PszKeyObj[] addAssignmentsInVariants(PszData data, int[] kavs, boolean detectPositionNumber, boolean syncInLinkedShops) throws ComoException
  {
    SafeGuard.notNull(data, ShopAssignmentMgr.THE_OHZ_DATA_MUST_NOT_BE_NULL);
    
    PszKeyObj[] newKeys = null;
    
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
    {
      PszCreator creator = new PszCreator(sqlAcc);
      // One data object can yield several keys, one per created row, for example across the kavs
      // variants and, with syncInLinkedShops, linked shops.
      newKeys = creator.addPszInVariants(data, kavs, detectPositionNumber, syncInLinkedShops);
    }
    
    if (newKeys != null)
    {
      PszData[] newDatas = this.daoMgr.loadAll(newKeys, PszData.class);
      if (newDatas != null)
      {
        ManagerCache.getInstance().put(newDatas);
        
        SidMsg message = new SidMsg(sid, new ShopAssignmentCreatedMsg(newKeys));
        ManagerCache.getInstance().send(message);
      }
    }
    return newKeys;
  }
  
  public void deleteAssignment(PszKeyObj pszKey) throws ComoException
  {
    SafeGuard.notNull(pszKey, "The ohz key must not be null");
    
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
    {
      PszRemover eraser = new PszRemover(sqlAcc);
      eraser.delete(pszKey, false);
    }
    {
      // Always sent once the delete returns without an exception. receive ignores delete messages,
      // so nothing is evicted through this class's listener.
      SidMsg message = new SidMsg(sid, new ShopAssignmentDeletedMsg(pszKey));
      ManagerCache.getInstance().send(message);
    }
  }
  
  public void deleteInAllVariants(PszKeyObj pszKey, boolean deleteInLinkedShops) throws ComoException
  {
    PszKeyObj tempKey = null;
    
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
    {
      PszRemover eraser = new PszRemover(sqlAcc);
      List<PszKeyObj> del = eraser.deleteInAllVariants(pszKey, deleteInLinkedShops);
      
      del.toArray(new PszKeyObj[0]);
      
    }
    
    // The broadcast key keeps the caller's getPszshokeyi and getPszprokeyi values with 0 as the
    // third argument, so the one message stands for the deletion across all variants.
    tempKey = new PszKeyObj(pszKey.getPszshokeyi(), pszKey.getPszprokeyi(), 0);
    
    {
      SidMsg message = new SidMsg(sid, new ShopAssignmentDeletedMsg(tempKey));
      ManagerCache.getInstance().send(message);
    }
  }
  
  public PszKeyObj[] deleteInAllVariants(PszKeyObj[] pszKeys, boolean deleteInLinkedShops) throws ComoException
  {
    List<PszKeyObj> del = new ArrayList<PszKeyObj>();
    
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
    {
      PszRemover eraser = new PszRemover(sqlAcc);
      // A null pszKeys array skips the loop, so the method returns an empty array and sends no
      // message.
      for (int i = 0; pszKeys != null && i < pszKeys.length; i++)
      {
        del.addAll(eraser.deleteInAllVariants(pszKeys[i], deleteInLinkedShops));
      }
      
    }
    PszKeyObj[] tempKeys = del.toArray(new PszKeyObj[del.size()]);
    {
      // Example: two input keys whose deletions remove three rows each give six keys in one
      // message; an empty result sends nothing.
      if (tempKeys != null && tempKeys.length > 0)
      {
        SidMsg message = new SidMsg(sid, new ShopAssignmentDeletedMsg(tempKeys));
        ManagerCache.getInstance().send(message);
      }
    }
    return tempKeys;
  }
}
