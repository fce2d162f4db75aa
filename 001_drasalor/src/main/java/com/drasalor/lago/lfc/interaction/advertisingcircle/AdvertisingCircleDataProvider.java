/*
 * Serves advertising circle, variant type assignment and hierarchy data by opening a new database
 * cursor from the inherited cursor factory on each call. Each call hands that cursor to a reader,
 * creator, updater or eraser for the entity involved. Every cursor is closed by try-with-resources
 * when the call ends, so no database state is kept between calls. Checked ComoException failures
 * are rethrown as RuntimeException, except in the two validity methods, which declare and
 * propagate them. The rights checker and user name are read from the master accessor once, at
 * construction.
 */
package com.drasalor.lago.lfc.interaction.advertisingcircle;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleCreator;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleEraser;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleReader;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleUpdater;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.hierarchy.HirCreator;
import com.drasalor.lago.lfc.hierarchy.HirEraser;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.HirUpdater;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzCreator;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdvertisingCircleDataProvider extends LFCUncheckedDataSetLoader implements IAdvertisingCircleDataProvider {
  /**
   * Source of the rights checker and user name, and the path to the central config accessor.
   */
  private final IMasterAccessor masterAccessor;
  private final RightsChecker   rightsChecker;
  /**
   * Snapshot of the accessor's user name taken in the constructor; getLagoUserName returns this
   * copy, so a later change on the accessor is not seen here.
   */
  private String                user;

  public AdvertisingCircleDataProvider(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory) {
    super(cursorFactory);
    this.masterAccessor = masterAccessor;
    rightsChecker = masterAccessor.getRightsChecker();
    user = masterAccessor.getUserName();
  }

  @Override
  public RightsChecker getRightsChecker() {
    return rightsChecker;
  }

  @Override
  public IMasterAccessor getMasterAccessor() {
    return masterAccessor;
  }

  @Override
  public KvtData[] getAllKvtDatas(KtyKeyObj ktyKey, CltKeyObj[] cltKeys) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // Delegates to the static catalog variant type loader on this call's cursor, which is closed
      // before the array reaches the caller.
      return CatalogVariantTypeLoader.getKvts(sqlAccess, ktyKey, cltKeys);
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Looked up through the master data accessor on every call rather than stored in a field.
   */
  public IAccessor getCentralConfigAccessor() {
    return masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
  }

  @Override
  public AdcData[] getAllAdcDatas(KtyKeyObj ktykey, CltKeyObj[] clusterkeys, HirKeyObj hirkey) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      AdvertisingCircleReader loader = new AdvertisingCircleReader(sqlAccess);
      // Precedence is cluster keys, then hierarchy key, then catalog type key; when cluster keys
      // are given, only the first element is read and the rest of the array is ignored.
      if (clusterkeys != null) {
        return loader.getAll(clusterkeys[0]);
      } else if (hirkey != null) {
        return loader.getAll(hirkey);
      }
      return loader.getAll(ktykey);
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public KvtData[] getAssignedKvtDatasToADC(AdcKeyObj adcKey, KtyKeyObj ktykey) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      AdvertisingCircleReader loader = new AdvertisingCircleReader(sqlAccess);
      // Only the circle key and the type key are passed; the last two filter arguments are left
      // null.
      AvzData[] avzDatas = loader.getAssignments(new AdcKeyObj[] { adcKey }, ktykey, null, null);
      KvtKeyObj[] retval = new KvtKeyObj[avzDatas.length];
      for (int i = 0; i < avzDatas.length; i++) {
        // Each assignment contributes its variant type id at the same index, so the key array has
        // one entry per assignment before the inherited loadAll turns it into full records.
        retval[i] = new KvtKeyObj(avzDatas[i].getAvzkvtkeyi());
      }
      return loadAll(retval, KvtData.class);
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void updateAdvertisingCircle(AdcData adcData) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      AdvertisingCircleUpdater updater = new AdvertisingCircleUpdater(sqlAccess);
      // Wrapped in a one-element array because the updater takes a batch.
      updater.update(new AdcData[] { adcData });
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void setAssigmentVarTypeToAdvertisingCircle(AdcData adcData, List<KvtKeyObj> kvtkeys, Date validFrom,
      Date validTo) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      AdvertisingCircleCreator creator = new AdvertisingCircleCreator(sqlAccess);
      AdcKeyObj adcKey = adcData.createKeyObj();
      // Every key gets the same validity window, all assignments share the one cursor, and an
      // empty list makes no calls.
      for (KvtKeyObj key : kvtkeys) {
        creator.assign(adcKey, key, validFrom, validTo);
      }
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void UnAssignVarTypeToAdvertisingCircle(AdcData adcData, List<KvtKeyObj> kvtkeys) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      AdvertisingCircleEraser eraser = new AdvertisingCircleEraser(sqlAccess);
      AdcKeyObj adcKey = adcData.createKeyObj();
      for (KvtKeyObj key : kvtkeys) {
        // Removes one circle-to-type link per key on a shared cursor; an empty list makes no
        // calls.
        eraser.unassign(adcKey, key);
      }
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void deleteAdvertisingCircle(AdcKeyObj[] adcKeys) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      AdvertisingCircleEraser eraser = new AdvertisingCircleEraser(sqlAccess);
      eraser.delete(adcKeys);
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void setAssignmentHierarchyToAdvertisingCircle(OhzData ohzData) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      OhzCreator creator = new OhzCreator(sqlAccess);
      // The assignment record is passed as given, with the creator's second argument fixed to
      // false.
      creator.addOhz(ohzData, false);
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public AdcData createAdvertisingCircle(AdcData adcData) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      AdvertisingCircleCreator creator = new AdvertisingCircleCreator(sqlAccess);
      // Returns the record produced by the creator, not the argument that was passed in.
      AdcData adc = creator.add(adcData);
      return adc;
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public HirData[] getChildrenOfParent(HirKeyObj hirKey) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      HirLoader loader = new HirLoader(sqlAccess);
      // getAllChildrenOfHir repeats this same call, level by level, to walk a whole subtree.
      HirData[] hirDatas = loader.getChildrenForParents(new HirKeyObj[] { hirKey });
      return hirDatas;
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public HirData[] getRootKeysForDest(int masterKey, HirMasterTypeEnum masterType, HirDestinationTypeEnum destType) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      HirLoader loader = new HirLoader(sqlAccess);
      // The loader takes the master type before the master key, the reverse of this method's
      // parameter order. It gets no sort order, and the keys it returns are then loaded as full
      // records.
      HirKeyObj[] keys = loader.getRootKeysForDest(masterType, masterKey, destType, null, new SortItemData[] {});
      return loadAll(keys, HirData.class);
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void createHirData(HirData hirData) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      HirCreator creator = new HirCreator(sqlAccess);
      // Differs from addHierarchy only in passing true as the second argument and discarding the
      // returned key.
      creator.addHir(hirData, true);
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void upDataHirData(HirData hirData) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      HirUpdater upDater = new HirUpdater(sqlAccess);
      // Same work as updateHierarchy, through a one-element batch.
      upDater.updateHirs(new HirData[] { hirData });
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }

  }

  @Override
  public HirKeyObj addHierarchy(HirData hirData) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      HirCreator creator = new HirCreator(sqlAccess);
      return creator.addHir(hirData,false);
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void deleteHir(HirKeyObj hirkey) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      HirEraser eraser = new HirEraser(sqlAccess);
      // Single-key overload; deleteHirs passes a whole list to the eraser in one call.
      eraser.delete(hirkey);
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public void deleteHirs(List<HirKeyObj> hirkeys) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      HirEraser eraser = new HirEraser(sqlAccess);
      eraser.delete(hirkeys);
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void updateHierarchy(HirData hirdata) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      HirUpdater updater = new HirUpdater(sqlAccess);
      updater.updateHirs(new HirData[] { hirdata });
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }

  }

  @Override
  public String getLagoUserName() {
    return user;
  }

  @Override
  public List<KvtData> getAllAvailableVarianttypesForHir(HirData hirData) {

    // A set, so a variant type reached from several nodes or circles is collected once, as far as
    // KvtKeyObj equality allows.
    Set<KvtKeyObj> list = new HashSet<>();
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      HirLoader loader = new HirLoader(sqlAccess);
      AdvertisingCircleReader reader = new AdvertisingCircleReader(sqlAccess);

      List<HirKeyObj> keys = new ArrayList<>();
      // Walks the given node and its whole subtree with one query per node, so deep or wide trees
      // cost many round trips.
      List<HirData> hirs = getAllChildrenOfHir(new ArrayList<>(), hirData, loader);
      if (hirs.size() > 0) {
        for (HirData data : hirs) {
          // Zero is treated as unset and skipped, but every node's key is still collected for the
          // circle lookup below.
          if (data.getHirlf1i() != 0) {
            list.add(new KvtKeyObj(data.getHirlf1i()));
          }
          keys.add(data.createKeyObj());
        }
      }

      // One batched query covers the circles of every node in the subtree. Example: root with type
      // 5, child with type 0, and a circle on the child with type 7 yields keys {5, 7}.
      AdcData[] adcs = reader.getAll(keys.toArray(new HirKeyObj[keys.size()]));
      if (adcs.length > 0) {
        for (AdcData data : adcs) {
          if (data.getAdckvtkeyi() != 0) {
            list.add(new KvtKeyObj(data.getAdckvtkeyi()));
          }
        }
      }
      // The empty case returns a new modifiable list, but the other case returns a fixed-size
      // Arrays.asList view, so callers cannot add to the result in general.
      if (list.size() > 0) {
        return Arrays.asList(loadAll(list.toArray(new KvtKeyObj[list.size()]), KvtData.class));
      } else {
        return new ArrayList<>();
      }
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }

  }

  /**
   * Depth-first and pre-order: each node is appended before its children, and the same list is
   * passed through every call and returned. A ComoException from any child query aborts the whole
   * walk as a RuntimeException.
   */
  private List<HirData> getAllChildrenOfHir(List<HirData> list, HirData hirData, HirLoader loader) {
    list.add(hirData);

    try {

      HirData[] datas = loader.getChildrenForParents(new HirKeyObj[] { hirData.createKeyObj() });
      if (datas.length > 0) {
        for (int i = 0; i < datas.length; i++) {
          getAllChildrenOfHir(list, datas[i], loader);
        }
      }
    } catch (ComoException e) {
      throw new RuntimeException(e);
    }
    return list;
  }

  @Override
  public void updateVariantTypeAssignmentValidity(AdcKeyObj variantGroupKey, List<KvtKeyObj> kvtKeys,
      Map<KvtKeyObj, Date> validFromMap, Map<KvtKeyObj, Date> validToMap) throws ComoException {

    // This cursor is used only for the final update; the assignments are loaded by
    // loadVariantGroupAssignments on a second cursor, opened while this one is still open.
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // Load all AvzData for the given AdcKeyObj and KvtKeyObj keys
      List<AvzData> avzToUpdate = loadVariantGroupAssignments(variantGroupKey, kvtKeys);
      // Keyed by the raw variant type id; if two loaded assignments share an id, the later one in
      // the list replaces the earlier.
      Map<Integer, AvzData> avzByKvtKey = HashMap.newHashMap(avzToUpdate.size());
      for (AvzData avz : avzToUpdate) {
        avzByKvtKey.put(avz.getAvzkvtkeyi(), avz);
      }

      Set<AvzData> avzToSave = new HashSet<>();

      // Requested keys with no loaded assignment are skipped, not created.
      for (KvtKeyObj kvtKey : kvtKeys) {
        AvzData avzData = avzByKvtKey.get(kvtKey.getKvtkeyi());
        if (avzData == null) {
          continue; // No existing assignment for this kvtKey
        }
        handleValidity(validFromMap, validToMap, avzToSave, kvtKey, avzData);

      }
      // The updater runs only if at least one assignment changed, so a call whose dates all match
      // writes nothing.
      if (!avzToSave.isEmpty()) {
        AdvertisingCircleUpdater updater = new AdvertisingCircleUpdater(sqlAccess);
        updater.update(avzToSave.toArray(AvzData[]::new));
      }
    }

  }

  @Override
  public List<AvzData> loadVariantGroupAssignments(AdcKeyObj adcKey,List<KvtKeyObj> kvtKeys) throws ComoException {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // Binds a template carrying only the circle key, together with the variant type keys, as
      // selection input to DataSetUtils, on a cursor of its own.
      return DataSetUtils.select(AvzData.class)
          .bind(new AvzData[] { new AvzData.Builder().setAvzadckeyi(adcKey.getAdckeyi()).build() }).bind(kvtKeys)
          .execute(sqlAccess);
    }

  }

  /**
   * A from date later than the to date throws IllegalArgumentException before anything is changed.
   * Equal dates pass, and a key missing from either map leaves that field untouched.
   */
  private void handleValidity(Map<KvtKeyObj, Date> validFromMap, Map<KvtKeyObj, Date> validToMap, Set<AvzData> avzToSave,
      KvtKeyObj kvtKey, AvzData avzData) {
    Date fromDate = validFromMap.get(kvtKey);
    Date toDate = validToMap.get(kvtKey);

    if (fromDate != null && toDate != null && fromDate.after(toDate)) {
      throw new IllegalArgumentException(
          "Valid from date must be before valid to date for variant type key: " + kvtKey.getKvtkeyi());
    }

    boolean isUpdated = false;
    // The incoming date is compared before its time is removed, so a value that differs only in
    // time of day still counts as a change and is stored date-only.
    if (fromDate != null && !fromDate.equals(avzData.getAvzvfrd())) {
      avzData.setAvzvfrd(CMDate.removeTime(fromDate));
      isUpdated = true;
    }
    if (toDate != null && !toDate.equals(avzData.getAvzvtod())) {
      avzData.setAvzvtod(CMDate.removeTime(toDate));
      isUpdated = true;
    }
    // Example: only a to date is given and it differs from the stored one, so just avzvtod changes
    // and the record is queued once.
    if (isUpdated) {
      avzToSave.add(avzData);
    }
  }

}
