package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.element.group.EleGroupArranger;
import com.drasalor.lago.lfc.element.group.EleGroupCreator;
import com.drasalor.lago.lfc.element.group.EleGroupLoader;
import com.drasalor.lago.lfc.element.group.EleGroupRemover;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.EleGroupItemCreatedMsg;
import com.drasalor.lago.messages.EleGroupItemDeletedMsg;
import com.drasalor.lago.messages.EleGroupItemUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.PpzKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashSet;
import java.util.Set;

/**
 * The manager provides functions on element groups.
 * The element group is method of structure elements respectively products as a hierarchy.
 */
public class EleGroupMgr implements IMgr {

  /**
   * A cache evistor implementation.
   * Evicts every ppz key from he cache which contains at least one of the
   * previos added ppz keys.
   */
  static private class CacheCleaner implements Cache.IEvict {
    /**
     * Holds master/sub key pairs whose kav part is always 0, so one entry stands for the pair in
     * every variant. Lookups must use the same zeroed form or they never match.
     */
    Set<PpzKeyObj> ppzKeys = new HashSet<PpzKeyObj>(); // DPZ Karten (ProKey, ProKeySub)
    /**
     * A single key is reused for every cached item so that no key is allocated per entry. Its kav
     * part is never set here and keeps the no-arg constructor's value, which must equal the 0
     * written by addPpzKey for contains() to hit.
     */
    PpzKeyObj curPpzKey = new PpzKeyObj();

    /**
     * Adds the ppz key.
     * The cleaner was only search for objects which matches the sub element key part.
     * Therefore th kav key part is set to zero.
     * @param ppzKey The key of c ppz object should be removed
     */
    public void addPpzKey(PpzKeyObj ppzKey) {
      // Zeroing the kav part merges variants. For example, (10, 20, 3) and (10, 20, 5) are both
      // stored as (10, 20, 0), and both evict every cached ppz with master 10 and sub 20.
      ppzKeys.add(new PpzKeyObj(ppzKey.getPpzprokeyi(), ppzKey.getPpzsubkeyi(), 0));
    }

    @Override
    public boolean mayEvict(ICacheable item) {
      // Only items whose id is a PpzKeyObj can be evicted; every other cache entry is kept.
      Object key = item.getId();
      if (key instanceof PpzKeyObj) {
        // Only the master and sub parts are copied, so the cached item's own kav key takes no part
        // in the match.
        curPpzKey.setPpzprokeyi(((PpzKeyObj)key).getPpzprokeyi());
        curPpzKey.setPpzsubkeyi(((PpzKeyObj)key).getPpzsubkeyi());
        if (ppzKeys.contains(curPpzKey)) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * The listener instance is registered at the manager
   * cache to get messages about changed ppz data sets.
   */
  static private class Listener implements IMsgListener {
    public Listener () {
      super();
    }
    
    @Override
    public void receive(IMsg message) {
      EleGroupMgr.receive(message);
    }
  }

  /**
   * Static flag: one Listener serves every instance and session in the JVM, and receive is static
   * for that reason. Messages are only acted on after the first EleGroupMgr has been constructed.
   */
  private static boolean registeredListener = false;
  private final String sid;
  private DAOMgr daoMgr = null;

  /**
   * Creates a new instance.
   * @param sid The session id
   */
  public EleGroupMgr(String sid) {
    this.sid = sid;
    init();
  }

  /**
   * The initialization method.
   * Setup the database access.
   */
  private void init() {
    // DAOMgr is bound to this session and is used to reload rows after they are created.
    daoMgr = new DAOMgr(sid);
    if (!registeredListener) {
      registeredListener = true;
      ManagerCache.getInstance().addListener(new Listener());
    }
  }

  @Override
  public String sid() {
    return sid;
  }

  /**
   * Gets the children of the element groups specified by the given element keys.
   * @param groupEleKeys An element group key array
   * @return An array containing the ppz objects of the element group's children or null if the group is empty. 
   * @throws ComoException An empty result set or a database error was detected
   */
  public PpzData[] getChildren(ProKeyObj[] groupEleKeys) throws ComoException {
    PpzData[] result = null;
    // The statement is closed before anything is cached, and it is also closed when the loader
    // throws, in which case nothing is cached.
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      EleGroupLoader loader = new EleGroupLoader(sqlAcc);
      result = loader.getChildren(groupEleKeys);
    }
    // A null result means nothing is cached and null goes back to the caller.
    if (result != null) {
      Cache cache = ManagerCache.getInstance();
      for (int i=0; i<result.length; i++) {
        cache.put(result[i]);
      }
    }
    return result;
  }

  /**
   * Gets ppz objects which contains the given element keys are the members.
   * @param eleKeys The element keys of the members may defines parent elemens or not.
   * @return A array containing the ppz objects whose the givne elements are the members.
   *         Returns null if there are no parent elements available or found. 
   * @throws ComoException An empty result set or a database error was detected
   */
  public PpzData[] getMasters(ProKeyObj[] eleKeys) throws ComoException {
    PpzData[] result = null;
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      EleGroupLoader loader = new EleGroupLoader(sqlAcc);
      result = loader.getMasters(eleKeys);
    }

    if (result != null) {
      Cache cache = ManagerCache.getInstance();
      for (int i=0; i<result.length; i++) {
        cache.put(result[i]);
      }
    }
    return result;
  }

  /**
   * The common message receive instance.
   * Is used for listener support at the message cachce.
   * @param sidMessage The message to response to
   */
  static void receive(IMsg sidMessage) {
    int i = 0;
    IMsg message = null;
    // Only SidMsg wrappers are unwrapped; any other message type is ignored.
    if (!(sidMessage instanceof SidMsg)) {
      // received a message which is not ment for me
      return;
    }

    message = ((SidMsg)sidMessage).getMessage();
    // Only update messages cause eviction. Created and deleted messages sent by this class get no
    // handling here.
    if (message instanceof EleGroupItemUpdatedMsg) {
      // The sub element assignment to an element (group) was update.
      // Therefore it is neccessary to evict all sub ppz objects at the place
      // where they is used as master element.
      CacheCleaner cleaner = new CacheCleaner();
      // Unchecked cast: this relies on EleGroupItemUpdatedMsg being a DataSetMsg whose entries are
      // PpzKeyObj.
      DataSetMsg<PpzKeyObj> dataSetMsg = (DataSetMsg<PpzKeyObj>) message;
      for (i=0; i<dataSetMsg.size(); i++) {
        cleaner.addPpzKey(dataSetMsg.get(i));
      }
      // now we have a cleaner which drops all affected ppz data
      ManagerCache.getInstance().evict(cleaner);
    }
  }

  /**
   * Renumber one or more sub eleemnt under one master element.
   * This function create the ppz objects with an own positon number inside
   * the master with the same kav key things like ppflage, ppzgnr and so on.
   * @param ppzKeys An array of ppz keys or a one dimensional array to defines the key array.
   * @return An array of ppz data object which contains the new created keys
   *         or null if no one was created.
   * @throws ComoException A database or logic error was detected.
   */
  public PpzData[] renumber(PpzKeyObj[] ppzKeys) throws ComoException {
    PpzData[] result = null;
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      EleGroupArranger arranger = new EleGroupArranger(sqlAcc);
      // If renumbering throws, no message is sent and nothing is cached.
      result = arranger.renumber(ppzKeys);
    }

    // inform the other active sessions about the changes
    SidMsg message = new SidMsg(sid, new EleGroupItemUpdatedMsg(ppzKeys));
    ManagerCache.getInstance().send(message);

    if (result != null) {
      Cache cache = ManagerCache.getInstance();
      for (int i=0; i<result.length; i++) {
        cache.put(result[i]);
      }
    }
    return result;
  }

  /**
   * Renumber one or more sub element in specific variants under one master element.
   * The variant in depth are assigned to the master variant directly.
   * This function create the ppz objects with the master element number inside
   * the master with the same kav key things like ppflage, ppzgnr and so on.
   * @param ppzKeys An array of ppz keys or a one dimensional array to defines the key array.
   * @param kavs An array containing the variants wanted to renumber
   * @return An array of ppz data object which contains the new created keys
   * @throws ComoException A database or logic error was detected.
   */
  public PpzData[] renumberInVariants(PpzKeyObj[] ppzKeys, int[] kavs) throws ComoException {
    PpzData[] result = null;
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      EleGroupArranger arranger = new EleGroupArranger(sqlAcc);
      // kavs are passed on unchecked. The message carries only ppzKeys, and eviction ignores
      // variants anyway.
      result = arranger.renumberInVariants(ppzKeys, kavs);
    }

    // inform the other active sessions about the changes
    SidMsg message = new SidMsg(sid, new EleGroupItemUpdatedMsg(ppzKeys));
    ManagerCache.getInstance().send(message);

    if (result != null) {
      Cache cache = ManagerCache.getInstance();
      for (int i=0; i<result.length; i++) {
        cache.put(result[i]);
      }
    }
    return result;
  }

  /**
   * Adds a new group item to an recipe, element, variant .
   * @param data The ppz data object describes the new product group item
   * @param detectPositionNumber A boolean value of "true" searches for the highest position number. 
   * @return The ppz key object of the ppz table entry which was written to the data base or null if not created.
   * @throws ComoException A database or logic error was detected.
   */
  public PpzKeyObj addProductGroupItem(PpzData data, boolean detectPositionNumber) throws ComoException {
    // Null input raises an unchecked IllegalArgumentException, not a ComoException.
    if (data == null) {
      throw new IllegalArgumentException("The ppz data must not be null");
    }
    PpzKeyObj newKey = null;

    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      EleGroupCreator creator = new EleGroupCreator(sqlAcc);
      // A null key means no row was written, so nothing is cached and no message is sent.
      newKey = creator.addPpz(data, detectPositionNumber);
    }

    if (newKey != null) {
      // The row is reloaded rather than caching the caller's object, so the cache holds what the
      // creator actually stored, such as a detected position number.
      PpzData newData = (PpzData) daoMgr.load(newKey);
      ManagerCache.getInstance().put(newData);
      
      // inform the other active sessions about the new data set
      SidMsg message = new SidMsg(sid, new EleGroupItemCreatedMsg(newKey));
      ManagerCache.getInstance().send(message);
    }
    return newKey;
  }

  /**
   * Adds one or more new group items to an recipe, element, variant .
   * @param datas An array of ppz data object describes the new product group items
   * @param detectPositionNumber A boolean value, true search for the highest position number. 
   * @return An array of ppz key objects fror the added ppz object which was written to the data base.
   *         null if no one key was created.
   * @throws ComoException A database or logic error was detected.
   */
  public PpzKeyObj[] addProductGroupItems(PpzData[] datas, boolean detectPositionNumber) throws ComoException {
    if (datas == null) {
      throw new IllegalArgumentException("The ppz datas must not be null");
    }
    PpzKeyObj[] newKeys = null;

    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      EleGroupCreator creator = new EleGroupCreator(sqlAcc);
      newKeys = creator.addPpzs(datas, detectPositionNumber);
    }

    if (newKeys != null) {
      PpzData[] newDatas = daoMgr.loadAll(newKeys, PpzData.class);
      // When loadAll yields null, the created keys are still returned, but nothing is cached and
      // no message is sent.
      if (newDatas != null) {
        ManagerCache.getInstance().put(newDatas);
  
        // inform the other active sessions about the new data sets
        SidMsg message = new SidMsg(sid, new EleGroupItemCreatedMsg(newKeys));
        ManagerCache.getInstance().send(message);
      }
    }
    return newKeys;
  }

  /**
   * Adds a new item as sub element to one or more specific variants of the given master.
   * @param data The ppz data object describes the new product group item
   * @param kavs An array of kav keys or one dimesional array defines the variants assigned to the master
   * @param detectPositionNumber A boolean value of "true" searches for the highest position number. 
   * @return An array of ppz key objects of the created ppz table entries or null if not created.
   * @throws ComoException A database or logic error was detected.
   */
  public PpzKeyObj[] addProductGroupItemInVariants(PpzData data, int[] kavs, boolean detectPositionNumber) throws ComoException {
    if (data == null) {
      throw new IllegalArgumentException("The ppz data must not be null");
    }
    PpzKeyObj[] newKeys = null;

    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      EleGroupCreator creator = new EleGroupCreator(sqlAcc);
      // One input item can produce several keys, one per requested variant.
      newKeys = creator.addPpzsInVariants(data, kavs, detectPositionNumber);
    }

    if (newKeys != null) {
      PpzData[] newDatas = daoMgr.loadAll(newKeys, PpzData.class);
      if (newDatas != null) {
        ManagerCache.getInstance().put(newDatas);
  
        // inform the other active sessions about the new data sets
        SidMsg message = new SidMsg(sid, new EleGroupItemCreatedMsg(newKeys));
        ManagerCache.getInstance().send(message);
      }
    }
    return newKeys;
  }

  /**
   * Remove sub element from the specific variant of the given master.
   * Defines the positon number in the ppz key instead of an hierarchy of keys.
   * The method does not checks if the ppz object key exists in the database.
   * @param ppzKey The ppz object key
   * @throws ComoException A database error was detected.
   */
  public void deleteProductGroupItem(PpzKeyObj ppzKey) throws ComoException {
    // The deleted entry is evicted from the local cache after the database delete.
    if (ppzKey == null) {
      throw new IllegalArgumentException("The ppz key must not be null");
    }
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      EleGroupRemover eraser = new EleGroupRemover(sqlAcc);
      eraser.delete(ppzKey);
    }
    ManagerCache.getInstance().evict(ppzKey);

    // inform the other active sessions about the new data sets
    SidMsg message = new SidMsg(sid, new EleGroupItemDeletedMsg(ppzKey));
    // Listeners registered by this class ignore EleGroupItemDeletedMsg.
    ManagerCache.getInstance().send(message);
  }

  /**
   * Remove sub element from the specific variants of the given master.
   * Defines the positon number in the ppz key instead of an hierarchy of keys.
   * The method does not checks if the ppz object key exists in the database.
   * @param ppzKeys An array containing the ppz object key to remove.
   * @throws ComoException A database error was detected.
   */
  public void deleteProductGroupItems(PpzKeyObj[] ppzKeys) throws ComoException {
    if (ppzKeys == null) {
      throw new IllegalArgumentException("The ppz keys must not be null");
    }
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      EleGroupRemover eraser = new EleGroupRemover(sqlAcc);
      // All deletes share one statement. An exception stops the loop, earlier deletes are not
      // undone here, and no message is sent.
      for (int i=0; i<ppzKeys.length; i++) {
        eraser.delete(ppzKeys[i]);
      }
    }
    for (int i=0; i<ppzKeys.length; i++) {
      ManagerCache.getInstance().evict(ppzKeys[i]);
    }

    // inform the other active sessions about the new data sets
    SidMsg message = new SidMsg(sid, new EleGroupItemDeletedMsg(ppzKeys));
    ManagerCache.getInstance().send(message);
  }

  /**
   * Remove sub element from the master for all variants.
   * Defines the positon number in the ppz key instead of an hierarchy of keys.
   * The method does not checks if the ppz object key exists in the database.
   * @param ppzKey The ppz object key
   * @throws ComoException A database error was detected.
   */
  public void deleteInAllVariants(PpzKeyObj ppzKey) throws ComoException {
    if (ppzKey == null) {
      throw new IllegalArgumentException("The ppz key must not be null");
    }
    // Eviction happens before the database delete, so the entry is gone from the cache even if the
    // delete fails.
    ManagerCache.getInstance().evict(ppzKey);
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      EleGroupRemover eraser = new EleGroupRemover(sqlAcc);
      eraser.deleteInAllVariants(ppzKey);
    }

    // inform the other active sessions about the new data sets
    SidMsg message = new SidMsg(sid, new EleGroupItemDeletedMsg(ppzKey));
    ManagerCache.getInstance().send(message);
  }

  /**
   * Remove sub elements from the master for all variants.
   * Defines the positon number in the ppz key instead of an hierarchy of keys.
   * The method does not checks if the ppz object key exists in the database.
   * @param ppzKeys An array containing the ppz object key to remove.
   * @throws ComoException A database error was detected.
   */
  public void deleteInAllVariants(PpzKeyObj[] ppzKeys) throws ComoException {
    if (ppzKeys == null) {
      throw new IllegalArgumentException("The ppz keys must not be null");
    }
    // All keys are evicted first, then deleted. A failure partway through the deletes leaves the
    // later rows in the database but out of the cache.
    for (int i=0; i<ppzKeys.length; i++) {
      ManagerCache.getInstance().evict(ppzKeys[i]);
    }
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      EleGroupRemover eraser = new EleGroupRemover(sqlAcc);
      for (int i=0; i<ppzKeys.length; i++) {
        eraser.deleteInAllVariants(ppzKeys[i]);
      }
    }

    // inform the other active sessions about the new data sets
    SidMsg message = new SidMsg(sid, new EleGroupItemDeletedMsg(ppzKeys));
    ManagerCache.getInstance().send(message);
  }
}
