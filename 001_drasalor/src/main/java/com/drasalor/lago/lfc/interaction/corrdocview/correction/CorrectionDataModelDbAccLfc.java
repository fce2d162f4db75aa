/*
 * Reads and writes correction marks and their related records, opening a fresh cursor per
 * operation in try-with-resources and handing it to the correction loader, creator, updater or
 * eraser, or to a workgroup or workflow helper. Single-record reads go through a caching loader
 * built over the same cache that preload fills and updateCorrections evicts from, so the three
 * must agree on that one cache instance. Element placements are collected in an in-memory map,
 * alongside the KDC keys already fetched, and getElementBoundRectangle answers from that map.
 * Before creating or updating, element corrections are rewritten relative to their element's
 * bounding rectangle by normalizeElementCorrections.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.correction;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.BaseDataSetLoader;
import com.drasalor.lago.lfc.dao.CachingDataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.document.proof.CorrDocumentCreator;
import com.drasalor.lago.lfc.document.proof.CorrDocumentEraser;
import com.drasalor.lago.lfc.document.proof.CorrDocumentLoader;
import com.drasalor.lago.lfc.document.proof.CorrDocumentUpdater;
import com.drasalor.lago.lfc.element.CorrectionMarkerElementInfo;
import com.drasalor.lago.lfc.element.ElementTools;
import com.drasalor.lago.lfc.element.PlacementData;
import com.drasalor.lago.lfc.interaction.corrdocview.sticker.IStickerModelDbAcc;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.WorkgroupFlagsEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CorrectionDataModelDbAccLfc implements ICorrectionDataModelDbAcc
{
  private CMCursorFactory cursorFactory;
  private final IMasterDataAccessor masterDataAccessor;
  private final IDataSetLoader loader;
  private final Cache cache;

  private final IStickerModelDbAcc stickerDbAcc;

  /**
   * Placements gathered by preload and getElementBoundRectangle; entries are only ever added here,
   * never removed, so it holds placements from every KDC key seen by this instance.
   */
  private final Map<ProKeyObj, PlacementData> elementPlacements = new HashMap<>();

  /**
   * KDC keys whose placements preload has already merged into elementPlacements;
   * getElementBoundRectangle uses it to decide whether a query is needed.
   */
  private final Set<KdcKeyObj> kdcKeys = new HashSet<>();

  public CorrectionDataModelDbAccLfc(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
        IStickerModelDbAcc stickerDbAcc, Cache cache)
  {
    this.cursorFactory = cursorFactory;
    this.masterDataAccessor = masterDataAccessor;
    // The caching loader gets the same cache as the one stored below, so records put there by
    // preload can be served by load and loadAll without a query.
    this.loader = new CachingDataSetLoader(new BaseDataSetLoader(this.cursorFactory), cache);
    this.stickerDbAcc = stickerDbAcc;
    this.cache = cache;
  }

  @Override
  public void preload(List<KdcKeyObj> kdcKeys)
  {
    // All three selects and the placement query share one cursor; the ComoException of any of them
    // is rethrown wrapped, because preload declares no checked exception.
    try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
    {
      DataSetUtils.select(KdcData.class)
            .bind(kdcKeys)
            .execute(sqlAcc)
            .forEach(this.cache::put);

      DataSetUtils.select(DokData.class)
            .bind(kdcKeys)
            .bind(DokData.class)
            .execute(sqlAcc)
            .forEach(this.cache::put);

      DataSetUtils.select(DvaData.class)
            .bind(kdcKeys)
            .bind(DvaData.class)
            .execute(sqlAcc)
            .forEach(this.cache::put);

      Map<ProKeyObj, PlacementData> placements = ElementTools.getCorDocumentElementBoundRectangle(sqlAcc, kdcKeys);
      this.elementPlacements.putAll(placements);
      // Keys are recorded only after their placements are stored, so if an earlier step throws
      // they stay unmarked and getElementBoundRectangle will query for them again.
      this.kdcKeys.addAll(kdcKeys);
    }
    catch (ComoException e)
    {
      throw new ComoRuntimeException(e);
    }
  }

  @Override
  public List<KorData> loadCorrections(DvaKeyObj docVarKey, KavKeyObj catalogVarKey, SdsKeyObj certificateKey, short spreadNum) throws ComoException
  {
    try (SQLAccess cursor = this.cursorFactory.getCursor())
    {
      return Arrays.asList(new CorrDocumentLoader(cursor).getCorrections(docVarKey, catalogVarKey, certificateKey, spreadNum));
    }
  }
  
  @Override
  public List<KorData> loadCorrections(DvaKeyObj docVarKey, KavKeyObj catalogVarKey, SdsKeyObj certificateKey, short spreadNum, List<ProKeyObj> proKeys)
        throws ComoException
  {
    try (SQLAccess cursor = this.cursorFactory.getCursor())
    {
      return Arrays
            .asList(new CorrDocumentLoader(cursor).getCorrections(docVarKey, catalogVarKey, certificateKey, spreadNum, proKeys));
  
    }
  }
  
  @Override
  public Map<ProKeyObj, PlacementData> getElementBoundRectangle(List<KdcKeyObj> kdcKeys) throws ComoException
  {
    try (SQLAccess sqlAcc = cursorFactory.getCursor())
    {
      // Only whether some requested key was missed by preload is checked here; if so, placements
      // for the whole requested list are fetched and merged, and if every key was preloaded no
      // query runs. These keys are not added to this.kdcKeys, so a later call with them queries
      // again.
      List<KdcKeyObj> preloadKdcKeys = kdcKeys.stream()
            .filter(k -> !this.kdcKeys.contains(k))  
            .toList();
      if (!preloadKdcKeys.isEmpty())
      {
        Map<ProKeyObj, PlacementData> placements = ElementTools.getCorDocumentElementBoundRectangle(sqlAcc, kdcKeys);
        this.elementPlacements.putAll(placements);
      }
      // The cached map can hold placements of other documents, so the result is cut down to the
      // element keys the sticker access returns for these KDC keys; an element without a stored
      // placement is simply absent from the new map.
      Set<ProKeyObj> proKeys = stickerDbAcc.getElementKeys(kdcKeys);
      return this.elementPlacements.entrySet()
            .stream()
            .filter(entry -> proKeys.contains(entry.getKey()))
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }
  }
  @Override
  public Map<Integer, CorrectionMarkerElementInfo> getCorrectionMarkerElementInfo(List<ProKeyObj> elementKeys) throws ComoException
  {
    // The variant group flag falls back to false when the central config has no such entry.
    boolean withVariantGroups = this.masterDataAccessor.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "VariantGroups", "VariantGroupInfoEnabled", false);
    
    try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
    {
      return ElementTools.getCorrectionMarkerElementInfo(sqlAcc, this.masterDataAccessor, elementKeys, withVariantGroups);
    }
  }
  

  @Override
  public BloData[] getCorrectionBlobs(DvaKeyObj docVarKey, KavKeyObj catalogVarKey, SdsKeyObj certificateKey, short spreadNum) throws ComoException
  {
    try (SQLAccess sqlAcc = cursorFactory.getCursor())
    {
      return new CorrDocumentLoader(sqlAcc).getCorrectionBlobs(docVarKey, catalogVarKey, certificateKey, spreadNum);
    }
  }

  @Override
  public List<BloData> getCorrectionBlobs(List<KorKeyObj> korKeys) throws ComoException
  {
    try (SQLAccess sqlAcc = cursorFactory.getCursor())
    {
      return new CorrDocumentLoader(sqlAcc).getCorrectionBlobs(korKeys);
    }
  }

  /**
   * Pure lookup in an already loaded list; no cursor is opened.
   */
  @Override
  public BloData findCorrectionBlob(List<BloData> blobs, int korKey, int korsdsKey, CorrTypeEnum korSym)
  {
    return CorrDocumentLoader.findCorrectionBlob(blobs, korKey, korsdsKey, korSym);
  }

  @Override
  public List<KorData> loadCorrections(ProKeyObj eleKey) throws ComoException
  {
    try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
    {
      return Arrays.asList(new CorrDocumentLoader(sqlAcc).getCorrections(eleKey));
    }
  }
  
  @Override
  public List<KorData> addCorrections(List<KorData> corrections, Map<ProKeyObj, PlacementData> placedElements) throws ComoException
  {
    try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
    {
      // Normalization changes the caller's KorData objects in place before they are handed to the
      // creator.
      normalizeElementCorrections(corrections, placedElements);
      KorData[] corrs = new CorrDocumentCreator(sqlAcc).createCorrections(corrections.toArray(new KorData[corrections.size()]));
      return Arrays.asList(corrs);
    }
  }

  @Override
  public KorData addCorrection(KorData correction, BloData blob, PlacementData placedElement, boolean isCopy) throws ComoException
  {
    // Accepts only a correction whose key is still 0, that is one not yet stored.
    SafeGuard.isTrue(correction.getKorkeyi() == 0, "Not new correction.");
    try (SQLAccess cursor = this.cursorFactory.getCursor())
    {
      // Without a placement the correction is stored with its coordinates as given.
      if (placedElement != null)
      {
        Map<ProKeyObj, PlacementData> placedElements = new HashMap<>();
        placedElements.put(new ProKeyObj(correction.getKorobjkeyi(), correction.getKorvarkeyi()), placedElement);
        normalizeElementCorrections(List.of(correction), placedElements);
      }
      return new CorrDocumentCreator(cursor).createCorrection(correction, blob, isCopy);
    }
  }
  
  @Override
  public List<KorData> updateCorrections(List<KorData> originalCorrections, List<KorData> editedCorrections,
        Map<ProKeyObj, PlacementData> placedElements, boolean forceUpdate) throws ComoException
  {
    try (SQLAccess cursor = this.cursorFactory.getCursor())
    {
      // Only the edited list is normalized; the originals are passed as they are for the updater
      // to compare against.
      normalizeElementCorrections(editedCorrections, placedElements);
      new CorrDocumentUpdater(cursor).updateCorrections(originalCorrections.toArray(new KorData[originalCorrections.size()]),
            editedCorrections.toArray(new KorData[editedCorrections.size()]), forceUpdate);
      // Keys come from the original list, so the returned records are exactly those that existed
      // before the update.
      List<KorKeyObj> corrKeys = new ArrayList<>();
      for (KorData corr : originalCorrections)
      {
        corrKeys.add(corr.createKeyObj());
      }
      // Eviction must come before loading, otherwise the caching loader could hand back the
      // pre-update records still held in the cache.
      corrKeys.forEach(cache::evict);
      return this.loader.load(corrKeys);
    }
  }

  public static void normalizeElementCorrections(List<KorData> corrections, Map<ProKeyObj, PlacementData> placedElements)
  {
    // Does nothing when either argument is null.
    if (corrections != null && placedElements != null)
    {
      // Fallback variant key for corrections whose own variant key is 0: the first positive
      // variant key among the placement keys, or 0 if none; with several different ones, which is
      // taken depends on the map's iteration order.
      int kavKey = placedElements
                  .keySet()
                  .stream()
                  .filter(key -> key.getProkavkeyi() > 0)
                  .map(ProKeyObj::getProkavkeyi)
                  .findFirst()
                  .orElse(0);

      for (KorData korData : corrections)
      {
        // Only element corrections whose origin is still 0,0 are converted, so corrections already
        // made relative are skipped on a later call.
        if (KorTypeEnum.ELEMENT.value != korData.getKortyps() || korData.getKororipoxi() != 0 || korData.getKororipoyi() != 0)
        {
          continue;
        }
        ProKeyObj proKey = new ProKeyObj(korData.getKorobjkeyi(), korData.getKorvarkeyi() != 0 ? korData.getKorvarkeyi() : kavKey);
        PlacementData elementPlacement = placedElements.get(proKey);
        if (elementPlacement != null)
        {
          
          // The rectangle is chosen by the correction's getKorsnrs value; with no rectangle for it
          // the correction stays unchanged.
          LayoutRect elementRect = elementPlacement.getBoundRect(korData.getKorsnrs());
          if (elementRect != null)
          {
            // Example: a correction at (350, 220) on an element whose rectangle starts at left
            // 300, top 200 is stored as (50, 20) with origin (300, 200).
            Double diffX = korData.getKorpoxi() - elementRect.getLeft();
            Double diffY = korData.getKorpoyi() - elementRect.getTop();
            
            // intValue and the int casts truncate toward zero: with left 300.7 and x 350, the
            // offset becomes 49 and the origin 300, so a fractional part of the rectangle is lost.
            korData.setKorpoxi(diffX.intValue());
            korData.setKorpoyi(diffY.intValue());
            korData.setKororipoxi((int) elementRect.getLeft());
            korData.setKororipoyi((int) elementRect.getTop());
          }
        }
      }
    }
  }

  @Override
  public void deleteCorrections(List<KorKeyObj> corrKeys) throws ComoException
  {
    try (SQLAccess cursor = this.cursorFactory.getCursor())
    {
      CorrDocumentEraser.deleteCorrections(cursor, corrKeys);
    }
  }

  @Override
  public Date getCurrentDateTime() throws ComoException
  {
    try (SQLAccess cursor = this.cursorFactory.getCursor())
    {
      // The timestamp comes from the cursor rather than from the local clock of this process.
      return cursor.getCurrentDate();
    }
  }

  /**
   * Served from the shared cache when present, otherwise read through the base loader.
   */
  @Override
  public <T extends DataSet> T load(DataSetKey key) throws ComoException
  {
    return this.loader.load(key);
  }
  
  @Override
  public <T extends DataSet> T[] loadAll(DataSetKey[] keys, Class<T> type) throws ComoException
  {
    return this.loader.loadAll(keys, type);
  }

  @Override
  public IAccessor getCentralConfigAccessor() throws ComoException
  {
    return this.masterDataAccessor.getGlobalCentralConfigAccessor();
  }

  @Override
  public Map<BnuKeyObj, List<AgrData>> loadMainWorkgroups(List<BnuKeyObj> users) throws ComoException
  {
    try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
    {
      Map<BnuKeyObj, List<AgrData>> result = new HashMap<>();
      WorkgroupLoader workgroupLoader = new WorkgroupLoader(sqlAcc);
      // Every requested user gets an entry, an empty list when they have no main group; a user
      // listed twice is looked up twice and the second result replaces the first.
      for (BnuKeyObj user : users)
      {
        AgrData[] groups = workgroupLoader.getAllWorkgroupsOfUser(user);
        List<AgrData> list = new ArrayList<>();
        for (AgrData group : groups)
        {
          // A group counts as main when its flag word has the MAIN_GROUP bit set, whatever other
          // bits it carries.
          if ((group.getAgrflgi() & WorkgroupFlagsEnum.MAIN_GROUP.value) != 0)
          {
            list.add(group);
          }
        }
        result.put(user, list);
      }
      return result;
    }
  }

  @Override
  public StaKeyObj loadDocumentStatus(DokKeyObj dokKeyObj) throws ComoException
  {
    try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
    {
      return WorkflowObjectLoader.getDocumentStatus(dokKeyObj, sqlAcc);
    }
  }

}
