package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsCreator;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsEraser;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.messages.UserAssignmentsChangedMsg;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.UicKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.UicType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This manager provides the assignments of users to objects of different types.
 */
public class UserAssignmentMgr implements IMgr {
  /**
   * Marker that tells workgroup assigned-object cache ids apart from other ids of this class in
   * the shared cache.
   */
  private static final String ASSIGENED_OBJECTS_OF_WORKGROUP = "ASSIGENED_OBJECTS_OF_WORKGROUP";

  /**
   * Forwards only SidMsg messages to the static receive method. All other messages are ignored.
   */
  private static class Listener implements IMsgListener {

    @Override
    public void receive(IMsg message) {
      if (message instanceof SidMsg) {
        UserAssignmentMgr.receive((SidMsg) message);
      }
    }

  }

  /**
   * Shared by all instances. Only the first constructor call registers a listener, and every later
   * manager relies on that one listener.
   */
  private static boolean registeredListener = false;

  private final String sid;

  /**
   * Evict filter used when a UI configuration changes. It removes that configuration key from the
   * cached assigned-object lists of workgroups for the UIC_APP, UIC_LAY and UIC_WEB types.
   */
  private static final class CacheCleaner implements Cache.IEvict {

    private final UicKeyObj configKey;

    private CacheCleaner(UicKeyObj configKey) {
      this.configKey = configKey;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public boolean mayEvict(ICacheable item) {
      // Empty bags hold nothing to remove, so they are skipped.
      if (item instanceof ListCacheBag) {
        if (((ListCacheBag) item).size() > 0) {
          Object obj = item.getId();
          if (obj instanceof ID) {
            ID id = (ID) obj;
            // Relies on the layout built by createAssignedObjectsCacheId: get(0) is
            // UserAssignmentMgr.class, get(1) the marker, get(2) the workgroup key and get(3) the
            // object type. Changing the order there breaks this match.
            if (id.get(0).equals(UserAssignmentMgr.class) && id.get(1).equals(UserAssignmentMgr.ASSIGENED_OBJECTS_OF_WORKGROUP)) {
              Object type = id.get(3);
              if (type.equals(LagoDbObjType.DBOBJTYPE_UIC_APP) || type.equals(LagoDbObjType.DBOBJTYPE_UIC_LAY)
                  || type.equals(LagoDbObjType.DBOBJTYPE_UIC_WEB)) {
                ((ListCacheBag) item).remove(this.configKey);
              }
            }
          }
        }
      }
      // Never evicts whole entries. The cleaner only removes the changed configuration key from
      // matching workgroup bags, so those bags stay cached.
      return false;
    }

  }

  /**
   * 
   * @param sid A valid, open session id.
   */
  public UserAssignmentMgr(String sid) {
    this.sid = sid;
    // Registers the message listener once, on first construction, so cache eviction works for
    // every session.
    if (!registeredListener) {
      registeredListener = true;
      ManagerCache.getInstance().addListener(new Listener());
    }
  }

  /**
   * This method is called by the listener to check, if caches, labeled for user access to objects, have to be
   * evicted.
   * 
   * @param sidMsg
   */
  @SuppressWarnings("unchecked")
  protected static void receive(SidMsg sidMsg) {
    if (sidMsg.getMessage() instanceof DataSetMsg) {
      DataSetMsg<?> msg;
      msg = (DataSetMsg<?>) sidMsg.getMessage();
      // A new dataset has no cached assignments yet, so there is nothing to evict.
      if (msg.getType().equals(DataSetMsg.Type.CREATED)) {
        // nothing to evict for newly created datasets
        return;
      }
      // An empty message changes nothing.
      if (0 < msg.size()) {
        DataSetKey[] keys = ((DataSetMsg<DataSetKey>) msg).getAll();
        // The dataset type is decided from the first key only. All keys of one message are
        // expected to share that class.
        Class<?> keyClass = keys[0].getClass();
        // Built with the sid of the message, so database reads in the workgroup branch run in the
        // sender's session.
        UserAssignmentMgr mgr = new UserAssignmentMgr(sidMsg.getSid());

        LagoDbObjType type;
        if (keyClass.equals(DokKeyObj.class)) {
          type = LagoDbObjType.DBOBJTYPE_DOK;
        }
        else if (keyClass.equals(ProKeyObj.class)) {
          type = LagoDbObjType.DBOBJTYPE_PRO;
        }
        else if (keyClass.equals(BldKeyObj.class)) {
          type = LagoDbObjType.DBOBJTYPE_BLD;
        }
        else if (keyClass.equals(UicKeyObj.class)) {
          // need to evict all caches for type, which were build with
          // the uic again if the uic has changed
          for (DataSetKey key : keys) {
            CacheCleaner cleaner = new CacheCleaner((UicKeyObj) key);
            ManagerCache.getInstance().evict(cleaner);
          }
          return;
        }
        else if (keyClass.equals(AgrKeyObj.class)) {
          // The workgroup-keys have to be evicted from all caches,
          // which list this workgroup
          LagoDbObjType[] types = { LagoDbObjType.DBOBJTYPE_UIC_APP, LagoDbObjType.DBOBJTYPE_UIC_LAY,
              LagoDbObjType.DBOBJTYPE_UIC_WEB };
          for (LagoDbObjType configType : types) {
            for (DataSetKey key : keys) {
              try {
                // The workgroup's configurations are read before its cached list is evicted on the
                // next line, so a cached list can still serve them.
                UicKeyObj[] uicKeys = mgr.getUIConfigurationsForWorkGroup((AgrKeyObj) key);
                ManagerCache.getInstance().evict(UserAssignmentMgr.createAssignedObjectsCacheId((AgrKeyObj) key, configType));
                for (UicKeyObj uic : uicKeys) {
                  ID bagId = getCacheBagId(uic, configType, false);
                  ListCacheBag<ObzData> bag = getCache(bagId);
                  if (bag != null) {
                    for (ObzData obzdata : bag.getItems()) {
                      // Only the changed workgroup's rows are dropped from each configuration bag.
                      // Other workgroups' rows in the same bag stay cached.
                      if (obzdata.getObzagrkeyi() == ((AgrKeyObj) key).getAgrkeyi()) {
                        bag.remove(obzdata);
                      }
                    }
                  }
                }
              }
              catch (ComoException e) {
                Logger.APPLICATION.error(e);
              }
            }
          }
          return;
        }
        else {
          // unknown!?
          return;
        }

        // Dokument, element and image keys drop both cached variants. The next read then reloads
        // from the database.
        for (DataSetKey key : keys) {
          evictCache(key, type);
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.drasalor.lago.managers.api.IMgr#sid()
   */
  @Override
  public String sid() {
    return this.sid;
  }

  private static ID getCacheBagId(TypedKey key, boolean allVariants) {
    // The same object gets separate bags for allVariants true and false. This is why evictCache
    // always drops both ids.
    return new ID(ObzData.class, new Object[] { key.getObjectKey(), key.getVarKey(), key.getType().value, allVariants });
  }

  private static ID getCacheBagId(DataSetKey key, LagoDbObjType type, boolean allVariants) {
    return getCacheBagId(TypedKey.createTypedKey(key, type), allVariants);
  }

  /*
   * The user rights are cached in list bags.
   */
  @SuppressWarnings("unchecked")
  private static ListCacheBag<ObzData> getCache(ID bagId) {
    return (ListCacheBag<ObzData>) ManagerCache.getInstance().get(bagId);
  }

  private static void putCache(ListCacheBag<ObzData> bag) {
    ManagerCache.getInstance().put(bag);
  }

  private static void evictCache(DataSetKey key, LagoDbObjType type) {
    Cache cache = ManagerCache.getInstance();
    // Both variants must go. Otherwise a read with the other allVariants flag would still return
    // stale assignments.
    cache.evict(getCacheBagId(key, type, false));
    cache.evict(getCacheBagId(key, type, true));
  }

  /**
   * Adds the cached assignments of each key to result and returns the keys that have no bag yet.
   * An empty bag counts as cached, so keys without assignments are not queried again.
   */
  private static List<DataSetKey> getShopList(List<ObzData> result, DataSetKey[] keys, LagoDbObjType type, boolean allVariants) {
    List<DataSetKey> shopList = new ArrayList<DataSetKey>();
    for (DataSetKey key : keys) {
      ID bagId = getCacheBagId(key, type, allVariants);
      ListCacheBag<ObzData> bag = getCache(bagId);
      if (bag == null) {
        shopList.add(key);
      }
      else {
        result.addAll(bag.getItems());
      }
    }
    return shopList;
  }

  /**
   * Loads the assignments of keys, caches them per object, variant and type, and appends them to
   * result.
   */
  private void loadAssignments(DataSetKey[] keys, LagoDbObjType type, boolean allVariants, List<ObzData> result) throws ComoException {
    ObzData[] data = null;
    List<TypedKey> typedKeys = new ArrayList<TypedKey>(Arrays.asList(TypedKey.createTypedKeys(keys, type)));
    for (TypedKey tk : new ArrayList<TypedKey>(typedKeys)) {
      ID bagId = getCacheBagId(tk, allVariants);
      ListCacheBag<ObzData> bag = getCache(bagId);
      if (bag != null) {
        result.addAll(bag.getItems());
        typedKeys.remove(tk);
      }
    }
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
      UserAssignmentsLoader loader = new UserAssignmentsLoader(sqlAcc);
      data = loader.getUserAssignments(typedKeys.toArray(new TypedKey[typedKeys.size()]));
    }

    // Each row's bag id is rebuilt from the row's own object key, variant key and stored type.
    // Rows of one object and variant therefore share a bag, even when the request asked with a
    // broader key.
    for (ObzData obz : data) {
      ID bagId = getCacheBagId(
          new TypedKey(obz.getObzobjkeyi(), obz.getObzvarkeyi(), ObjectUserAssignmentEnum.getEnum(obz.getObztyps()).lagoDbObjTypeValue()), allVariants);
      ListCacheBag<ObzData> bag = getCache(bagId);
      if (bag == null) {
        bag = new ListCacheBag<ObzData>(bagId);
        putCache(bag);
      }
      bag.add(obz);
      result.add(obz);
    }
    // an empty bag marks keys without assignments as loaded
    for (DataSetKey key : keys) {
      ID bagId = getCacheBagId(key, type, allVariants);
      ListCacheBag<ObzData> bag = getCache(bagId);
      if (bag == null) {
        bag = new ListCacheBag<ObzData>(bagId);
        putCache(bag);
      }
    }

  }

  /**
   * <p>
   * Gets the {@link User} assignments for certain {@link DataSetKey keys} and a {@link LagoDbObjType}.
   * </p>
   * 
   * @param keys A array of keys of the objects, for which the assignments are requested.
   * @param type An object type, which is the type of the objects, for which the assignments are requested.
   * @return An array of the assignments
   * @throws ComoException
   * 
   */
  public ObzData[] getAssignments(DataSetKey[] keys, LagoDbObjType type, boolean allVariants) throws ComoException {
    List<ObzData> result = new ArrayList<ObzData>();

    // Cached assignments come first. Only keys without a cached bag reach the database, and an
    // empty key array returns an empty result without any query.
    List<DataSetKey> shopList = UserAssignmentMgr.getShopList(result, keys, type, allVariants);
    if (shopList.size() > 0) {
      loadAssignments(shopList.toArray(new DataSetKey[shopList.size()]), type, allVariants, result);
    }

    // Cached rows come before loaded rows, so the result is not in the order of keys.
    return result.toArray(new ObzData[result.size()]);
  }

  /**
   * <p>
   * Adds {@link User} assignments
   * </p>
   * 
   * @param keys A array of keys of the objects, for which the assignments are added.
   * @param type An object type, which is the type of the objects, for which the assignments are added.
   * @param workgroupKeys A array of keys of the workgroups, which are assigned.
   * @param userKeys A array of keys of the users, which are assigned.
   * @return The array of the added assignments
   * @throws ComoException
   * 
   */
  private ObzData[] addUserAssignments(DataSetKey[] keys, LagoDbObjType type, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys)
      throws ComoException {
    ObzData[] data = null;
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
      UserAssignmentsCreator creator = new UserAssignmentsCreator(sqlAcc);
      TypedKey[] typedKeys = TypedKey.createTypedKeys(keys, type);
      data = creator.createUserAssignments(typedKeys, workgroupKeys, userKeys);
    }
    // Eviction happens only after the database write has finished and the statement is closed, so
    // the next read sees the new rows.
    for (int i = 0; i < keys.length; i++) {
      evictCache(keys[i], type);
    }
    // Notifies listeners about the changed objects after the local caches have been dropped.
    send(new UserAssignmentsChangedMsg(TypedKey.createTypedKeys(keys, type)));
    return data;
  }

  private void send(UserAssignmentsChangedMsg msg) {
    SidMsg message = new SidMsg(sid, msg);
    ManagerCache.getInstance().send(message);
  }

  /**
   * <p>
   * Sets {@link User} assignments.
   * </p>
   * 
   * @param keys A array of keys of the objects, for which the assignments are set.
   * @param type An object type, which is the type of the objects, for which the assignments are set.
   * @param workgroupKeys A array of keys of the workgroups, which are assigned.
   * @param userKeys A array of keys of the users, which are assigned.
   * @return The array of the set assignments
   * @throws ComoException
   * 
   */
  public ObzData[] setUserAssignments(DataSetKey[] keys, LagoDbObjType type, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys)
      throws ComoException {
    ObzData[] data = null;
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
      UserAssignmentsCreator creator = new UserAssignmentsCreator(sqlAcc);
      TypedKey[] typedKeys = TypedKey.createTypedKeys(keys, type);
      // With no object keys, all assignments of this type for the given workgroups and users are
      // deleted, and an empty array is returned.
      if (typedKeys.length == 0) {
        UserAssignmentsEraser eraser = new UserAssignmentsEraser(sqlAcc);
        eraser.deleteUserAssignmentsOfTypes(new LagoDbObjType[] { type }, workgroupKeys, userKeys);
        data = new ObzData[] {};
      }
      else {
        data = creator.setUserAssignments(typedKeys, workgroupKeys, userKeys);
      }
      // The user-rights stamp is set in both branches, on the same statement and before it is
      // closed.
      StampTools tools = new StampTools(sqlAcc);
      tools.setStamp(StampId.USERRIGHTS);
    }
    // With an empty key array nothing is evicted here.
    for (int i = 0; i < keys.length; i++) {
      evictCache(keys[i], type);
    }
    send(new UserAssignmentsChangedMsg(TypedKey.createTypedKeys(keys, type)));
    return data;
  }

  /**
   * <p>
   * Removes assignments from the database.
   * </p>
   * 
   * @param keys The keys of the db objects, for which the assignments are removed.
   * @param type The type of the db objects, for which the assignments should be removed
   * @param workgroupKeys The workgroups, for which the assignments to the db objects should be removed.
   * @param userKeys The users, for which the assignments to the db objects should be removed. This parameter can be
   *          <code>null</code>
   * 
   * @return The deleted assignments.
   * @throws ComoException
   * 
   */
  private ObzData[] removeAssignments(DataSetKey[] keys, LagoDbObjType type, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys)
      throws ComoException {
    ObzData[] removed = null;
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
      UserAssignmentsEraser eraser = new UserAssignmentsEraser(sqlAcc);
      TypedKey[] typedKeys = TypedKey.createTypedKeys(keys, type);
      removed = eraser.deleteUserAssignments(typedKeys, workgroupKeys, userKeys);
    }
    for (int i = 0; i < keys.length; i++) {
      evictCache(keys[i], type);
    }
    send(new UserAssignmentsChangedMsg(TypedKey.createTypedKeys(keys, type)));
    return removed;
  }

  /**
   * Passes null workgroup and user filters to removeAssignments.
   */
  private ObzData[] clearAssignments(DataSetKey[] keys, LagoDbObjType type) throws ComoException {
    return this.removeAssignments(keys, type, null, null);
  }

  /**
   * <p>
   * Gets the {@link User}, which were assigned to a document
   * </p>
   * 
   * @param keys The keys of {@link DokKeyObj documents}, for which the user assignments should be retrieved.
   * @return The user assignemnts of documents.
   * @throws ComoException
   * 
   */
  public ObzData[] getDocumentAssignments(DokKeyObj[] keys, boolean allVariants) throws ComoException {
    ObzData[] data;
    data = this.getAssignments(keys, LagoDbObjType.DBOBJTYPE_DOK, allVariants);
    return data;
  }

  public ObzData[] getImageAssignments(BldKeyObj[] keys) throws ComoException {
    // Images are always read with allVariants false.
    ObzData[] data = getAssignments(keys, LagoDbObjType.DBOBJTYPE_BLD, false);
    return data;
  }

  /**
   * <p>
   * Adds {@link User} assignments to a document
   * </p>
   * 
   * @param keys The keys of the documents, the users should be assigned to
   * @param workgroupKeys The workgroups, the documents should be assigned to.
   * @param userKeys The users, the documents should be assigned to.
   * @return The added assignments between users and documents
   * @throws ComoException
   * 
   */
  public ObzData[] addDocumentAssignments(DokKeyObj[] keys, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys) throws ComoException {
    ObzData[] data;
    data = this.addUserAssignments(keys, LagoDbObjType.DBOBJTYPE_DOK, workgroupKeys, userKeys);
    return data;
  }

  /**
   * <p>
   * Sets user assignments to documents.
   * </p>
   * 
   * @param keys The keys of the {@link DokKeyObj documents}, for which the assignments should be set.
   * @param workgroupKeys The workgroups, which should have access to the documents
   * @param userKeys The users, which should have access to the documents.
   * @return The set user assignments to documents.
   * @throws ComoException
   * 
   */
  public ObzData[] setDocumentAssignments(DokKeyObj[] keys, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys) throws ComoException {
    ObzData[] data;
    data = this.setUserAssignments(keys, LagoDbObjType.DBOBJTYPE_DOK, workgroupKeys, userKeys);
    return data;
  }

  public ObzData[] setImageAssignments(BldKeyObj[] keys, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys) throws ComoException {
    ObzData[] data = this.setUserAssignments(keys, LagoDbObjType.DBOBJTYPE_BLD, workgroupKeys, userKeys);
    return data;
  }

  /**
   * <p>
   * Removes existing assignments from the database.
   * </p>
   * 
   * @param keys The keys of {@link DokKeyObj documents}, for which the assignments are removed.
   * @param workgroupKeys The workgroups, for which the user assignments to the documents should be removed.
   * @param userKeys The users, for which the assignments to the documents should be removed.
   * @return The deleted assignments.
   * @throws ComoException
   * 
   */
  public ObzData[] removeDocumentAssignments(DokKeyObj[] keys, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys) throws ComoException {
    ObzData[] data;
    data = this.removeAssignments(keys, LagoDbObjType.DBOBJTYPE_DOK, workgroupKeys, userKeys);
    return data;
  }

  /**
   * <p>
   * Removes user interface assignments to workgroups.
   * </p>
   * 
   * @param keys The keys of the user interface configurations.
   * @param uicType The type of the user interface configurations.
   * @param workgroupKeys The workgroups, for which the user interface configurations should be removed
   * 
   * @return The deleted assignments.
   * @throws ComoException
   * 
   */
  public ObzData[] removeUIAssignments(UicKeyObj[] keys, UicType uicType, AgrKeyObj[] workgroupKeys) throws ComoException {
    ObzData[] data;
    // The UI configuration type is mapped to the object type with the same value.
    data = this.removeAssignments(keys, LagoDbObjType.getEnum(uicType.value), workgroupKeys, null);
    if (workgroupKeys != null) {
      for (AgrKeyObj workgroupKey : workgroupKeys) {
        ManagerCache.getInstance().evict(createAssignedObjectsCacheId(workgroupKey, LagoDbObjType.getEnum(uicType.value)));
      }
    }
    return data;
  }

  /**
   * <p>
   * Removes all user assignments made to documents.
   * </p>
   * 
   * @param keys The keys of the {@link DokKeyObj documents}, for which the assignments have to be removed.
   * @return The deleted assignments.
   * @throws ComoException
   * 
   */
  public ObzData[] clearDocumentAssignments(DokKeyObj[] keys) throws ComoException {
    return clearAssignments(keys, LagoDbObjType.DBOBJTYPE_DOK);
  }

  /**
   * <p>
   * Gets the user assignments made to a element dataset.
   * </p>
   * 
   * @param keys The keys of the {@link ProKeyObj element datasets}, for which the assignments should be retrieved.
   * @return The found assignments
   * @throws ComoException
   * 
   */
  public ObzData[] getElementAssignments(ProKeyObj[] keys, boolean allVariants) throws ComoException {
    ObzData[] data;
    data = getAssignments(keys, LagoDbObjType.DBOBJTYPE_PRO, allVariants);
    return data;
  }

  /**
   * <p>
   * Adds user assignments to element datasets.
   * </p>
   * 
   * @param keys The keys of the {@link ProKeyObj element datasets}, to which the assignments should be added.
   * @param workgroupKeys The workgroups, which should be assigned to the element datasets.
   * @param userKeys The users, which should be assigned to the element datasets.
   * @return The added assignments.
   * @throws ComoException
   * 
   */
  public ObzData[] addElementAssignments(ProKeyObj[] keys, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys) throws ComoException {
    ObzData[] data;
    data = this.addUserAssignments(keys, LagoDbObjType.DBOBJTYPE_PRO, workgroupKeys, userKeys);
    return data;
  }

  /**
   * <p>
   * Sets user assignments to element datasets.
   * </p>
   * 
   * @param keys The keys of the {@link ProKeyObj element datasets}, to which the assignments should be assigned.
   * @param workgroupKeys The workgroups, which should be assigned to the element datasets.
   * @param userKeys The users, which should be assigned to the element datasets.
   * @return The set user assignments.
   * @throws ComoException
   * 
   */
  public ObzData[] setElementAssignments(ProKeyObj[] keys, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys) throws ComoException {
    ObzData[] data;
    data = this.setUserAssignments(keys, LagoDbObjType.DBOBJTYPE_PRO, workgroupKeys, userKeys);
    return data;
  }

  /**
   * <p>
   * Removes existing user assignments to element datasets.
   * </p>
   * 
   * @param keys The keys of the {@link ProKeyObj element datasets} which should be deassigned.
   * @param workgroupKeys The workgroups, which should be deassigned to the element datasets.
   * @param userKeys The users, which should be deassigned to the element datasets.
   * @return The removed user assignments.
   * @throws ComoException
   * 
   */
  public ObzData[] removeElementAssignments(ProKeyObj[] keys, AgrKeyObj[] workgroupKeys, BnuKeyObj[] userKeys) throws ComoException {
    ObzData[] data;
    data = this.removeAssignments(keys, LagoDbObjType.DBOBJTYPE_PRO, workgroupKeys, userKeys);
    return data;
  }

  /**
   * <p>
   * Removes existing user assignments to {@link ProKeyObj element} datasets.
   * </p>
   * 
   * @param keys The keys of the element datasets, for which all user assignments should be removed.
   * @return The removed user assignments.
   * @throws ComoException
   */
  public ObzData[] clearElementAssignments(ProKeyObj[] keys) throws ComoException {
    return clearAssignments(keys, LagoDbObjType.DBOBJTYPE_PRO);
  }

  /**
   * <p>
   * <b>Description: </b> Gets the user interface configurations of all types, which are assigned to the workgroup
   * with the workgroupKey.
   * </p>
   * 
   * @param workgroupKey The key of the workgroup, for which all user interface configurations are requested.
   * @throws ComoException
   * 
   * @return The found assigned user interface configurations.
   */
  public UicKeyObj[] getUIConfigurationsForWorkGroup(AgrKeyObj workgroupKey) throws ComoException {
    List<UicKeyObj> retval = new ArrayList<UicKeyObj>();
    // Results are concatenated in UicType declaration order. Each type uses its own cached list.
    for (UicType type : UicType.values()) {
      retval.addAll(Arrays.asList(this.getUIConfigurationsForWorkGroup(workgroupKey, type)));
    }
    return retval.toArray(new UicKeyObj[retval.size()]);
  }

  public UicKeyObj[] getUIConfigurationsForWorkGroup(AgrKeyObj workgroupKey, UicType uicType) throws ComoException {
    // Same value-based mapping from UI configuration type to object type.
    DataSetKey[] dataSetKeys = this.getAssignedObjectsOfWorkGroup(workgroupKey, LagoDbObjType.getEnum(uicType.value));
    UicKeyObj[] retval = new UicKeyObj[dataSetKeys.length];
    for (int i = 0; i < retval.length; i++) {
      // The loader must return UicKeyObj keys for UI configuration types, or this cast throws
      // ClassCastException.
      retval[i] = (UicKeyObj) dataSetKeys[i];
    }
    return retval;
  }

  public ObzData[] setUIConfigurationAssignments(AgrKeyObj workgroupKey, UicType uicType, UicKeyObj[] keys) throws ComoException {
    // The workgroup's cached list is dropped before the new assignments are written, so the next
    // getAssignedObjectsOfWorkGroup reloads it.
    ID id = createAssignedObjectsCacheId(workgroupKey, LagoDbObjType.getEnum(uicType.value));
    ListCacheBag<?> cacheBag = (ListCacheBag<?>) ManagerCache.getInstance().get(id);
    if (cacheBag != null) {
      ManagerCache.getInstance().evict(id);
    }
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
    {
      UserAssignmentsCreator assignmentsCreator = new UserAssignmentsCreator(sqlAcc);
      // The result is returned from inside the try block, so the statement is closed only after
      // the write completes.
      return assignmentsCreator.setAssignedObjectsOfWokgroup(workgroupKey, LagoDbObjType.getEnum(uicType.value), keys);
    }
  }

  private static ID createAssignedObjectsCacheId(AgrKeyObj workgroupKey, LagoDbObjType type) {
    // Keep this order. CacheCleaner reads the marker back at ID index 1 and the type at index 3,
    // because the class takes index 0.
    Object[] id = new Object[3];
    id[0] = ASSIGENED_OBJECTS_OF_WORKGROUP;
    id[1] = workgroupKey;
    id[2] = type;
    ID cacheId = new ID(UserAssignmentMgr.class, id);
    return cacheId;
  }

  /**
   * <p>
   * <b>Description: </b> Gets the objects of a type, which are assigned to the workgroup with the workgroupKey.
   * </p>
   * 
   * @param workgroupKey The key of the workgroup, for which the assigned objects are requested.
   * @param type The type of the requested objects.
   * @throws ComoException
   * 
   * @return The found assigned objects.
   */
  private DataSetKey[] getAssignedObjectsOfWorkGroup(AgrKeyObj workgroupKey, LagoDbObjType type) throws ComoException {
    ID id = createAssignedObjectsCacheId(workgroupKey, type);
    Cache cache = ManagerCache.getInstance();
    @SuppressWarnings("unchecked")
    ListCacheBag<DataSetKey> cacheBag = (ListCacheBag<DataSetKey>) cache.get(id);
    DataSetKey[] retval = null;
    // On a miss the result is loaded and cached, even when it is empty. An empty bag then prevents
    // a repeated query.
    if (cacheBag == null) {
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
      {
        UserAssignmentsLoader assignmentsLoader = new UserAssignmentsLoader(sqlAcc);
        TypedKey[] typedKeies = assignmentsLoader.getAssignedObjectsOfWorkGroup(workgroupKey, type);
        retval = TypedKey.createDataSetKeys(typedKeies);
      }
      cacheBag = new ListCacheBag<DataSetKey>(id);
      for (DataSetKey dataSetKey : retval) {
        cacheBag.add(dataSetKey);
      }
      cache.put(cacheBag);
    }
    else {
      // On a hit, a new array is built from the cached bag's items.
      retval = cacheBag.getItems().toArray(new DataSetKey[0]);
    }
    return retval;
  }

  public KatKeyObj[] getCatalogsAssignedToWorkgroup(AgrKeyObj workgroupKey, LagoDbObjType type) throws ComoException {

    DataSetKey[] dataSetKeys = this.getAssignedObjectsOfWorkGroup(workgroupKey, type);
    KatKeyObj[] retval = new KatKeyObj[dataSetKeys.length];
    for (int i = 0; i < retval.length; i++) {
      // Only valid when type is a catalog type, since any other key class makes this cast throw
      // ClassCastException.
      retval[i] = (KatKeyObj) dataSetKeys[i];
    }

    return retval;
  }
}
