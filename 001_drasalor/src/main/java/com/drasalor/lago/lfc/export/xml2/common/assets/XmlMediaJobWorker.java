/*
 * Plans, waits for and exports the media jobs that turn referenced pictures and logos into export
 * files. A batch pass over all element keys loads the components and their assets, asks a
 * MediaJobGenerator for jobs, and then either blocks on a MediaJobWatcher or reloads the job
 * records in chunks. The resulting infos are kept per component, so later per-component lookups
 * reuse them instead of generating again. The export step sorts a component's job infos, builds
 * file names from placeholders and variant data, and copies the stored files into the transfer
 * folder with version files beside them. The state shared between these steps is the component job
 * map, the update cache, the failed asset set, the LRU job cache and the image server flag.
 */
package com.drasalor.lago.lfc.export.xml2.common.assets;

import com.drasalor.common.media.PICodec;
import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.export.tools.media.ImageInfo;
import com.drasalor.lago.lfc.export.tools.media.ImageVersionFile;
import com.drasalor.lago.lfc.export.tools.media.MediaExportPathBuilder;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.data.CopiedFiles;
import com.drasalor.lago.lfc.export.xml2.common.data.Logos;
import com.drasalor.lago.lfc.export.xml2.common.data.VarInfo;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportWorker;
import com.drasalor.lago.lfc.mediajob.IMediaJobDataHandler;
import com.drasalor.lago.lfc.mediajob.IMediaRevisor;
import com.drasalor.lago.lfc.mediajob.MediaJobGenerator;
import com.drasalor.lago.lfc.mediajob.MediaJobInfo;
import com.drasalor.lago.lfc.mediajob.MediaJobWatcher;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.MediaFormatEnum;
import com.drasalor.lago.model.enums.MediaJobStatusEnum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds state across the whole export run, so the batch generateMediaJobs() should run before the
 * per-component generateMediaJobs and export calls that read its results.
 */
public class XmlMediaJobWorker extends XmlExportWorker {

  /**
   * A batch is waited on once it holds more than this many jobs; the check runs after each
   * component adds all of its jobs, so a chunk can exceed 501.
   */
  private static final int JOB_CHUNK_LIMIT = 500;

  private final MediaJobGenerator generator;
  private final MediaJobWatcher watcher;
  /**
   * Every job info from the batch pass, including originals and previews, grouped by component
   * key; generateMediaJobs(component, ...) returns these lists directly.
   */
  private final ListMap<KomKeyObj, TinyMediaJobInfo> mediaJobs;
  /**
   * Only derived jobs (neither original nor preview), keyed by job key plus export format name;
   * the paired component lets updateMediaJobs judge each tiny info after waiting. Cleared after
   * every update.
   */
  private final ListMap<MediaJobKey, Pair<TinyMediaJobInfo, KomData>> jobCache;
  /**
   * Asset keys whose jobs came back invalid or threw; a later request for such an asset returns an
   * empty list at once.
   */
  private final Set<BldKeyObj> failedMediaKeys;

  /**
   * Read from the configuration at the start of the batch pass, and switched off by waitFor when
   * the watcher reports jobs it could not confirm, so later waits only reload job records.
   */
  private boolean imageServer;

  public XmlMediaJobWorker(XmlExportCommon common, IMediaJobDataHandler handler) {
    super(common);
    // The revisor reads the configuration each time a codec is revised and sets clipping as the
    // inverse of the no-apply-clipping flag.
    this.generator = new MediaJobGenerator(handler, new IMediaRevisor() {
      @Override
      public void revise(PICodec codec) {
        codec.applyClipping =
            !XmlMediaJobWorker.this.getCommon().getConfig().isNoApplyClipping();
      }
    });
    this.watcher = new MediaJobWatcher(handler);
    this.mediaJobs = new ListMap<>();
    this.jobCache = new ListMap<>();
    this.failedMediaKeys = new HashSet<>();
  }

  /**
   * This is built on first use. It is reused only within this worker, with its transfer folder and
   * configuration.
   */
  private MediaExportPathBuilder mediaExportPathBuilder = null;

  /**
   * Built lazily and then kept for the worker's lifetime, so configuration changes after the first
   * call are not seen; the base folder is the transfer file's parent, or null when there is no
   * transfer file.
   */
  private MediaExportPathBuilder getMediaExportPathBuilder() {
    if (mediaExportPathBuilder == null) {
      File transferFile = getCommon().getResult().getTransferFile();
      // Both boolean arguments are negated configuration flags: place-pict and pict-LFS-URL.
      mediaExportPathBuilder =
          new MediaExportPathBuilder(transferFile != null ? transferFile.getParentFile() : null,
              !getCommon().getConfig().isPlacePict(),
              !getCommon().getConfig().isPictLfsUrl());
    }
    return mediaExportPathBuilder;
  }

  /**
   * Will try to stop any long-running export action (i.e. MediaJobWatcher). Cancels the export
   * asynchronously, but the export will finish in a defined way.
   */
  public void cancel() {
    this.watcher.cancel();
  }

  /**
   * Builds a lay object only for logo components whose blob (component key, BLOB_KOMKOM type,
   * variant key) exists with non-empty content; otherwise it passes null, which leaves logos
   * without media.
   */
  public BldData getComponentMedia(KomData component, int variantId,
      Map<BloKeyObj, BloData> blobs, Map<BldKeyObj, BldData> assets)
      throws ComoException {
    IxLayObj layObj = null;
    if (component.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) {
      // fetch LayObj from generated data.
      BloData logoBlob = blobs.get(
          new BloKeyObj(component.getKomkeyi(), BlobTypeEnum.BLOB_KOMKOM.value, component.getKomkavkeyi()));
      if (logoBlob != null &&
          logoBlob.getBloblob() != null && logoBlob.getBloblob().length > 0) {
        layObj = newLayObj();
        layObj.setContent(logoBlob.getBloblob());
      }
    }
    return getComponentMedia(component, variantId, layObj, assets);
  }

  /**
   * Get the BLD data object for the found media.
   * 
   * @param assets
   *          may be <code>null</code>.
   */
  public BldData getComponentMedia(KomData component, int variantId,
      IxLayObj layObj, Map<BldKeyObj, BldData> assets) throws ComoException {

    int mediaKey = 0;
    BldData media = null;

    if (component.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value) {
      mediaKey = KomDataExt.getImageKey(component);
      if (mediaKey > 0) {
        BldKeyObj bldKey = new BldKeyObj(mediaKey);
        if (assets != null) {
          media = assets.get(bldKey);
        }
        if (media == null) {
          media = (BldData) getCommon().getLoader().load(bldKey);
        }
      }
    }
    else if (component.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value &&
        layObj != null) {
      BldKeyObj[] pictList = layObj.getPictList();
      // A lay object listing zero or several pictures yields no media.
      if (pictList.length == 1) {
        mediaKey = pictList[0].getBldkeyi();
        if (mediaKey > 0) {
          BldKeyObj bldKey = pictList[0];
          if (assets != null) {
            media = assets.get(bldKey);
          }
          if (media == null) {
            media = (BldData) getCommon().getLoader().load(bldKey);
          }
        }
      }
    }

    // Only a positive key with no found record is reported as missing data.
    if (media == null && mediaKey > 0) {
      logMissingData("Asset", mediaKey, 0);
    }

    return media;
  }

  /**
   * Generate all media jobs necessary for the export. Asset jobs are generated for all pictures
   * referenced in the nodes to be exported, except the ones not used because of variant
   * specifications.
   * 
   * @throws ComoException
   */
  public void generateMediaJobs() throws ComoException {

    getCommon().getLogger().log("Checking asset jobs.");

    // wait for asset jobs only if configured
    imageServer = getCommon().getConfig().isWaitForAssetJobsDone();

    // Sorting on the first two key columns keeps elements that share a prokeyi next to each other,
    // so their components are loaded only once per base key.
    List<ProKeyObj> elementKeys = DataSetComparator.sortCopyOf(
        getCommon().getKeys().getElementKeys(false), new int[] { 0, 1 });
    getCommon().getMonitor().setItemCount(elementKeys.size());
    // A null reference date means a full export, so every component of the element is taken.
    Date timeOfLastExport = getCommon().getFilter().getDifferentialExportRefDate();

    List<MediaJobInfo> generatedJobs = new ArrayList<>();

    // batch load components and assets info

    ProKeyObj baseKey = new ProKeyObj();
    List<KomData> allComponents = new ArrayList<>();
    Map<BloKeyObj, BloData> blobs = new HashMap<>();
    Map<BldKeyObj, BldData> assets = new HashMap<>();

    elementLoop:
    for (ProKeyObj elementKey : elementKeys) {
      // A new base key starts a new component set. Elements with the same base key but another
      // variant reuse the rest of the previous set.
      if (baseKey.getProkeyi() != elementKey.getProkeyi()) {
        baseKey.setProkeyi(elementKey.getProkeyi());
        // The list is replaced rather than cleared because removeAll below mutates it, and the
        // filter's returned collection must stay untouched.
        allComponents = new ArrayList<>(); // ensure modifications don't go outside
        if (timeOfLastExport != null) {
          // only load asset info when export is differential
          for (KomData component : getCommon().getFilter().getComponents(baseKey, true)) {
            // Differential rule: a component changed after the reference date is always kept. An
            // unchanged picture is kept only if its asset record changed after the date, and is
            // dropped if the record cannot be loaded. Other unchanged types are kept. Example: a
            // component dated before the reference with an asset dated after is kept.
            if (component.getKomdlad().after(timeOfLastExport)) {
              allComponents.add(component);
            }
            else {
              if (component.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value) {
                // only fetch image object if necessary
                BldKeyObj bldKey = new BldKeyObj(KomDataExt.getImageKey(component));
                // The asset map lives for the whole run, so an asset shared by several elements is
                // loaded once.
                BldData media = assets.get(bldKey);
                if (media == null) {
                  media = (BldData) getCommon().getLoader().load(bldKey);
                }
                if (media != null) {
                  assets.put(bldKey, media);
                  if (media.getBlddlad().after(timeOfLastExport)) {
                    allComponents.add(component);
                  }
                }
              }
              else {
                allComponents.add(component);
              }
            }
          }
        }
        else {
          allComponents.addAll(getCommon().getFilter().getComponents(baseKey, true));
        }

        // Blob keys are first put with null values and then overwritten by the loaded rows, so
        // logos without a stored blob keep a null entry and get no media.
        blobs.clear();
        for (KomData component : allComponents) {
          if (component.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) {
            BloKeyObj blobKey = new BloKeyObj(component.getKomkeyi(),
                BlobTypeEnum.BLOB_KOMKOM.value, component.getKomkavkeyi());
            blobs.put(blobKey, null); // fill with null
          }
        }
        if (blobs.size() > 0) {
          for (BloData blob : getCommon().getLoader().loadAll(blobs.keySet(), BloData.class)) {
            blobs.put(blob.createKeyObj(), blob); // replace with loaded
          }
        }
      }

      // filterByVariant selects from the base key's components using this element's variant key.
      List<KomData> components = filterByVariant(allComponents, 1, elementKey.getProkavkeyi());

      // Removing the chosen components means later elements with the same base key no longer see
      // them, so each component is processed at most once per base key.
      allComponents.removeAll(components);

      for (KomData component : components) {

        // Jobs are only considered for components with a non-zero rack key or non-empty text in
        // either text field; all others are skipped.
        if (component.getKomrakkeyi() != 0 || !component.getKomtf1c().isEmpty() || !component
            .getKomtf2c().isEmpty()) {

          BldData media = getComponentMedia(component, elementKey.getProkavkeyi(), blobs, assets);

          if (media != null) {

            BidData bidData =
                (BidData) getCommon().getLoader().load(new BidKeyObj(media.getBldbidkeyi()));

            List<MediaJobInfo> componentJobs = new ArrayList<>();
            // Cached results are also added to componentJobs, so a job shared by several
            // components can appear in more than one chunk.
            checkGenerateMediaJobs(component, media, bidData, componentJobs);

            KomKeyObj componentKey = component.createKeyObj();
            for (MediaJobInfo info : componentJobs) {
              TinyMediaJobInfo tinyInfo = new TinyMediaJobInfo(info);
              mediaJobs.add(componentKey, tinyInfo);
              // Originals and previews go into the component map but not into the update cache, so
              // updateMediaJobs refreshes only derived outputs.
              if (!info.isOriginal() && !info.isPreview()) {
                jobCache.add(new MediaJobKey(info), Pair.createPair(tinyInfo, component));
              }
            }
            generatedJobs.addAll(componentJobs);

            if (getCommon().getMonitor().isCanceled()) {
              break elementLoop;
            }

            // The cancel check runs both before and after waiting, because a long wait is the most
            // likely point for a cancel to arrive.
            if (generatedJobs.size() > JOB_CHUNK_LIMIT) {
              waitFor(generatedJobs);
              generatedJobs.clear();
              if (getCommon().getMonitor().isCanceled()) {
                break elementLoop;
              }
            }
          }
        }
      }
    }

    // Waits for the final partial chunk that never reached the limit.
    if (!generatedJobs.isEmpty()) {
      waitFor(generatedJobs);
      generatedJobs.clear();
      if (getCommon().getMonitor().isCanceled()) {
        return; // don't go on if canceled
      }
    }

    if (!getCommon().getMonitor().isCanceled()) {
      waitFor(generatedJobs);
    }

    // deliver some feedback
    if (!getCommon().getMonitor().isCanceled()) {
      // The flag can have been switched off during a wait, and in that case the softer message is
      // logged, because images might not have been generated.
      if (imageServer) {
        getCommon().getLogger().log("All required images have been generated.");
      }
      else {
        getCommon().getLogger().log("All required assets have been checked, but some images might have not been generated.");
      }
    }
    else if (generatedJobs.size() > 0) {
      getCommon().getLogger().log("Export got canceled, " + generatedJobs.size() + " asset jobs left pending.");
    }
  }

  /**
   * LRU cache of generator results, holding at most 1000 entries keyed by rack key, asset key and
   * both text fields.
   */
  private static int MAX_ENTRIES_MJB_CACHE = 1000; // count of images
  private LruCache<MjbArtificialKey, List<MediaJobInfo>> mjbCache =
      new LruCache<>(MAX_ENTRIES_MJB_CACHE);

  /**
   * Returns true only when non-empty infos came from the cache. A fresh generation, or a key
   * cached as producing nothing, returns false, and only a fresh generation should then be waited
   * on. Example: the first call for key K generates three infos, caches them, adds them and
   * returns false; a second call adds the same three instances and returns true.
   */
  private boolean checkGenerateMediaJobs(KomData component, BldData media, BidData bidData,
      List<MediaJobInfo> jobInfos) throws ComoException {
    boolean result = false;

    jobInfos.clear();

    if (component != null && media != null) {
      MjbArtificialKey key = new MjbArtificialKey(component.getKomrakkeyi(), media.getBldkeyi(),
          component.getKomtf1c(), component.getKomtf2c());
      List<MediaJobInfo> info = mjbCache.get(key);
      if (info == null || info.isEmpty()) {
        info = generator.generateMediaJobs(component, media, bidData);
        if (info == null || info.isEmpty()) {
          // An empty result is cached as the NONE sentinel, so the generator is not asked again
          // for the same key while the entry stays in the cache.
          info = MjbArtificialKey.NONE;
          mjbCache.put(key, info);
        }
        else {
          mjbCache.put(key, info);
          jobInfos.addAll(info);
        }
      }
      else {
        if (MjbArtificialKey.isNone(info)) {
          return false;
        }
        else {
          // already known from the cache
          jobInfos.addAll(info);
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Value key over all four fields; equals and hashCode both compare the strings in a null-safe
   * way, so two components with identical values share one cache entry.
   */
  public static class MjbArtificialKey {

    /**
     * One-element list holding the NO_DATA info. It is not empty, so the isEmpty check in
     * checkGenerateMediaJobs does not mistake it for a missing entry.
     */
    public static final List<MediaJobInfo> NONE = Arrays.asList(MediaJobInfo.NO_DATA);

    int rakKey;
    int bldKey;
    String komtf1c;
    String komtf2c;

    public MjbArtificialKey(int rakKey, int bldKey, String komtf1c, String komtf2c) {
      this.rakKey = rakKey;
      this.bldKey = bldKey;
      this.komtf1c = komtf1c;
      this.komtf2c = komtf2c;
    }

    public static boolean isNone(List<MediaJobInfo> infos) {
      return MediaJobInfo.isNone(infos);
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + bldKey;
      result = prime * result + ((komtf1c == null) ? 0 : komtf1c.hashCode());
      result = prime * result + ((komtf2c == null) ? 0 : komtf2c.hashCode());
      result = prime * result + rakKey;
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      MjbArtificialKey other = (MjbArtificialKey) obj;
      if (bldKey != other.bldKey) {
        return false;
      }
      if (komtf1c == null) {
        if (other.komtf1c != null) {
          return false;
        }
      }
      else if (!komtf1c.equals(other.komtf1c)) {
        return false;
      }
      if (komtf2c == null) {
        if (other.komtf2c != null) {
          return false;
        }
      }
      else if (!komtf2c.equals(other.komtf2c)) {
        return false;
      }
      if (rakKey != other.rakKey) {
        return false;
      }
      return true;
    }

    @Override
    public String toString() {
      return "MjbArtificialKey [rakKey=" + rakKey + ", bldKey=" + bldKey + ", komtf1c=" + komtf1c
          + ", komtf2c=" + komtf2c + "]";
    }
  }

  /**
   * Wait for one or more media jobs to be processed, or load their current state if no asset
   * server is awaited. Refresh the cached job information afterwards.
   * 
   * @throws ComoException
   */
  private void waitFor(Collection<MediaJobInfo> generatedJobs) throws ComoException {
    if (generatedJobs.isEmpty()) {
      return;
    }

    // With an image server, the watcher blocks until the jobs are processed. Any uncertain job
    // disables the flag for the rest of the run, and this batch is not retried.
    if (imageServer) {
      getCommon().getLogger().log("Waiting for " + generatedJobs.size() + " asset jobs...");
      List<MediaJobInfo> uncertainJobs = watcher.waitFor(generatedJobs);
      if (uncertainJobs.size() > 0) {
        getCommon().getLogger().error("No AssetServer or AssetProcessor found, asset jobs generation stopped.");
        imageServer = false;
      }
      else {
        getCommon().getLogger().log("Asset jobs have been finished.");
      }
    }
    else {
      // Without waiting, job records are loaded in one call. Keys with no stored row keep a null
      // value, so their info gets a null media job.
      Map<MjbKeyObj, MjbData> jobs = new HashMap<>();
      for (MediaJobInfo info : generatedJobs) {
        jobs.put(info.getMediaJobKey(), null);
      }
      for (MjbData mediaJob : getCommon().getLoader().loadAll(jobs.keySet(), MjbData.class)) {
        jobs.put(mediaJob.createKeyObj(), mediaJob); // replace with loaded
      }
      for (MediaJobInfo info : generatedJobs) {
        MjbKeyObj mediaJobKey = info.getMediaJobKey();
        if (mediaJobKey != null) {
          info.setMediaJob(jobs.get(mediaJobKey));
        }
      }
    }
    // replace media job references in mediaJobInfos
    updateMediaJobs(generatedJobs);
  }

  /**
   * Generate the media jobs necessary for the specified component and return the job infos.
   * 
   * @return a list of the media job infos for the component. Never <code>null</code>, empty if
   *         generating failed.
   */
  public List<TinyMediaJobInfo> generateMediaJobs(KomData component, BldData media, BidData bidData) {

    BldKeyObj sourceMediaKey = media.createKeyObj();
    KomKeyObj componentKey = component.createKeyObj();
    List<TinyMediaJobInfo> tinyInfos;

    if (mediaJobs.containsKey(componentKey)) {
      tinyInfos = mediaJobs.get(componentKey);
      if (tinyInfos == null) {
        tinyInfos = Collections.emptyList();
      }
    }
    else if (failedMediaKeys.contains(sourceMediaKey)) {
      tinyInfos = Collections.emptyList();
      getCommon().getLogger().error("Generating files for component ID=" + component.getKomkeyi()
          + ", asset ID=" + sourceMediaKey.getBldkeyi() + " failed.");
    }
    else {
      tinyInfos = new ArrayList<>();
      try {
        List<MediaJobInfo> infos = new ArrayList<>();
        // Only newly generated infos are awaited; cached ones were already handled when they were
        // first produced.
        if (!checkGenerateMediaJobs(component, media, bidData, infos)) {
          // jobs were newly generated
          waitFor(infos);
        }
        for (MediaJobInfo info : infos) {
          // One invalid info marks the whole source asset as failed, while the other valid infos
          // of this call are still kept.
          if (!info.isValid()) {
            failedMediaKeys.add(sourceMediaKey);
          }
          else {
            if (checkMediaInfo(component, info)) {
              tinyInfos.add(new TinyMediaJobInfo(info));
            }
          }
        }
      }
      catch (ComoException e) {
        getCommon().getLogger().error("Generating files for component ID=" + component.getKomkeyi()
            + ", asset ID=" + sourceMediaKey.getBldkeyi() + " failed.", e);
        failedMediaKeys.add(sourceMediaKey);
      }
    }
    return tinyInfos;
  }

  public void flushPendingMediaJobs() {
    generator.flushPendingMediaJobs();
  }

  /**
   * Set freshly generated media information for used jobs.
   * 
   * @param generatedJobs
   *          the processed job infos
   */
  private void updateMediaJobs(Collection<MediaJobInfo> generatedJobs) {
    if (jobCache.isEmpty()) {
      return;
    }

    for (MediaJobInfo info : generatedJobs) {
      if (!info.isOriginal() && !info.isPreview()) {
        List<Pair<TinyMediaJobInfo, KomData>> pairs = jobCache.get(new MediaJobKey(info));
        for (Pair<TinyMediaJobInfo, KomData> pair : pairs) {
          if (!info.isValid()) {
            // An invalid job marks its source asset as failed but leaves the paired tiny infos
            // unchanged.
            failedMediaKeys.add(info.getMedia().createKeyObj());
          }
          else {
            if (checkMediaInfo(pair.getSecond(), info)) {
              pair.getFirst().update(info);
            }
            else {
              pair.getFirst().invalidate();
            }
          }
        }
      }
    }

    // Clearing means each registered pair is refreshed by at most one wait.
    jobCache.clear();
  }

  /**
   * Export the asset from the media (inside the specified component) and the associated jobs. Copy
   * media files to the export directory if necessary.
   * 
   * @return the media nodes generated from the media and the associated jobs. Never null.
   * @throws ComoException
   */
  public List<MediaExportResult> export(KomData component, ProData element,
      int objectVersion, BldData media, BidData bidData, List<TinyMediaJobInfo> theMediaJobInfos,
      IxLayObj layObj) throws ComoException {

    List<TinyMediaJobInfo> mediaJobInfos = theMediaJobInfos;
    // Sorting a copy keeps the caller's list, which may be the one stored in the component map, in
    // its original order.
    mediaJobInfos = new ArrayList<>(mediaJobInfos);
    // Orders by LFS file type, then key, then version, so the index suffixes stay stable between
    // exports of the same jobs.
    Comparator<TinyMediaJobInfo> cmp = new Comparator<TinyMediaJobInfo>() {
      @Override
      public int compare(TinyMediaJobInfo o1, TinyMediaJobInfo o2) {
        int d = o1.getLfsFileType().compareTo(o2.getLfsFileType());
        if (d == 0) {
          d = o1.getLfsKey() - o2.getLfsKey();
        }
        if (d == 0) {
          d = o1.getLfsVersion() - o2.getLfsVersion();
        }
        return d;
      }
    };
    Collections.sort(mediaJobInfos, cmp);

    boolean addSuffix = getCommon().getConfig().isAssetSuffixMandatory();
    // Example: three infos with output prefixes "a", "a" and "b" give a set of size 2, not 3, so
    // every file gets a suffix: _0, _1 and _2.
    if (!addSuffix) {
      // duplicate outputs? always add a suffix in that case
      Set<String> prefixes = new HashSet<>();
      for (TinyMediaJobInfo info : mediaJobInfos) {
        prefixes.add(info.getOutputFilePrefix());
      }
      if (prefixes.size() != mediaJobInfos.size()) {
        addSuffix = true;
      }
    }

    List<MediaExportResult> results = new ArrayList<>();
    int n = mediaJobInfos.size();
    for (int i = 0; i < n; i++) {
      TinyMediaJobInfo mediaJobInfo = mediaJobInfos.get(i);
      if (!mediaJobInfo.isValid()) {
        results.add(MediaExportResult.FAILED);
      }
      else {
        MediaExportResult result = export(component, element, media, bidData, objectVersion,
            mediaJobInfo, addSuffix ? "_" + Integer.toString(i) : "", layObj);
        String error = null;
        if (!result.isFileFound()) {
          error = "Asset file not found.";
        }
        else if (!result.isFileCopySuccess()) {
          error = "Asset file could not be copied.";
        }

        if (error != null) {
          error = error + " '" + media.getBldbezc() + "' (PIC." +
              media.getBldkeyi() + "), ";
          error = error + getContextString(null, element, component, null);
          getCommon().getLogger().error(error);
        }

        results.add(result);
      }
    }
    return results;
  }

  /**
   * Chooses the object key and file paths, then either records an LFS URL or copies the stored
   * file when its version file is out of date. In the URL mode no file is checked, so the result
   * always reports found and copied.
   */
  private MediaExportResult export(KomData component, ProData element, BldData media,
      BidData bidData, int objectVersion, TinyMediaJobInfo mediaJobInfo, String suffix,
      IxLayObj layObj) throws ComoException {
    int objectKey;
    // In media-job-key mode, originals and previews use the asset key and derived jobs use their
    // LFS key. Otherwise the component key is used, or the logo variant key for logo components.
    if (getCommon().getConfig().isMediaJobKeyAsObjectKey()) {
      objectKey = media.getBldkeyi();
      if (!mediaJobInfo.isOriginal() && !mediaJobInfo.isPreview()) {
        objectKey = mediaJobInfo.getLfsKey();
      }
    }
    else {
      objectKey = component.getKomkeyi();
      if (component.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) {
        objectKey = KomDataExt.getLogoComponentData(component).lvakeyi;
      }
    }

    MediaExportPathBuilder pathBuilder = getMediaExportPathBuilder();

    // Built first so isCopyRequired can compare against the version file that already exists on
    // disk.
    ImageVersionFile versionFile = pathBuilder.getVersionFile(media.getBldkeyi(),
        objectKey, getPrefix(component, element, media, mediaJobInfo, layObj),
        suffix);

    boolean fileFound = true;
    boolean fileCopySuccess = true;
    File mediaFile = null;

    if (this.getCommon().getConfig().isPictLfsUrl()) {
      String type = mediaJobInfo.getOutputFormat();
      // Originals take their format from the image's stored file type; known database values are
      // mapped to a file extension, and unknown ones are used unchanged.
      if (mediaJobInfo.isOriginal()) {
        type = bidData.getBidftyc();
      }
      MediaFormatEnum format = MediaFormatEnum.fromDbValue(type);
      if (format != null) {
        type = format.getFileExtension();
      }
      mediaFile = pathBuilder.buildPath(media.getBldkeyi(), objectKey,
          getPrefix(component, element, media, mediaJobInfo, layObj), suffix,
          type);
      updateExternalID(versionFile, mediaJobInfo.getLfsFileType(),
          mediaJobInfo.getLfsKey(), type, mediaFile);
    }
    else if (isCopyRequired(objectVersion, bidData, mediaJobInfo, versionFile)) {

      // A fresh instance replaces the one that isCopyRequired may have filled by reading the
      // existing file.
      versionFile = pathBuilder.getVersionFile(media.getBldkeyi(),
          objectKey, getPrefix(component, element, media, mediaJobInfo, layObj),
          suffix);

      File lfsFile = null;
      // A negative LFS version means there is no stored file, which is reported as file not found.
      if (mediaJobInfo.getLfsVersion() > -1) {
        lfsFile = getFileFromLfs(mediaJobInfo.getLfsFileType(),
            mediaJobInfo.getLfsKey(), mediaJobInfo.getLfsVersion());
      }

      if (lfsFile == null) {
        fileFound = false;
      }
      else {
        ImageInfo imageInfo = getImageInfo(lfsFile);

        if (imageInfo.type == null) {
          // High-resolution files carry no image info, so their type, depth, size and resolution
          // come from the image record, with its single resolution used for both axes.
          if (mediaJobInfo.getLfsFileType().equals(FileTypes.TYPE_HIRES.name)) {
            // hires does not contain any info; generate fallback parameters here.
            MediaFormatEnum format = MediaFormatEnum.fromDbValue(bidData.getBidftyc());
            if (format != null) {
              imageInfo.type = format.getFileExtension();
            }
            versionFile.setColorDepth(bidData.getBiddeps());
            versionFile.setPixelX(bidData.getBidbrei());
            versionFile.setPixelY(bidData.getBidhoei());
            versionFile.setDpiX(bidData.getBidaufi());
            versionFile.setDpiY(bidData.getBidaufi()); // only one resolution is stored
          }
          // If the type is still unknown, an empty format is stored and the error names both the
          // component and the asset.
          if (imageInfo.type == null) {
            imageInfo.type = "";

            StringBuilder message = new StringBuilder("Image format of asset job file could not be recognized. ");
            message.append(component.createKeyObj());
            message.append(" '");
            message.append(component.getKombezc());
            message.append("'");
            message.append(", ");
            message.append(media.createKeyObj());
            message.append(" '");
            message.append(media.getBldbezc());
            message.append("'");
            getCommon().getLogger().error(message.toString());
          }
        }
        else {
          versionFile.setColorDepth(imageInfo.bpp);
          versionFile.setPixelX(imageInfo.width);
          versionFile.setPixelY(imageInfo.height);
          versionFile.setDpiX(imageInfo.hdpi);
          versionFile.setDpiY(imageInfo.vdpi);
        }

        // Logo components leave the component version unset.
        if (component.getKomtyps() != ComponentTypeEnum.TYPE_LOGO.value) {
          versionFile.setComponentVersion(component.getKomvnrs());
        }
        versionFile.setMediaInstructions(mediaJobInfo.getMediaInstructions());
        versionFile.setImageVersion(bidData.getBidvnrs());
        versionFile.setImageFormat(imageInfo.type);

        mediaFile = pathBuilder.buildPath(media.getBldkeyi(), objectKey,
            getPrefix(component, element, media, mediaJobInfo, layObj), suffix,
            versionFile.getImageFormat().toLowerCase());

        // The copy and the version file write run only when addAsset returns true. An IOException
        // from either one only marks the copy as failed; the file still counts as found.
        if (getCommon().get(CopiedFiles.class).addAsset(mediaFile)) {

          try {
            copyFile(lfsFile, mediaFile);
            if (!getCommon().getConfig().isNoVersionFiles()) {
              versionFile.write();
            }
          }
          catch (IOException e) {
            fileCopySuccess = false;
          }
        }
      }
    }

    // Store relative image path in the version file
    if (mediaFile != null) {
      String relativeImagePath = mediaFile.getName();
      if (!getCommon().getConfig().isPlacePict()) {
        // Without place-pict, the asset's media path part is put in front, so the path is relative
        // to the shared export folder.
        relativeImagePath = MediaExportPathBuilder.getMediaPathPart(media.getBldkeyi()) + "/" + relativeImagePath;
      }
      versionFile.setRelativeImagePath(relativeImagePath);
    }

    return new MediaExportResult(fileFound, fileCopySuccess, mediaJobInfo, versionFile);
  }

  /**
   * Sets the placeholder context to this component and asset before evaluating the format prefix
   * tokens. The result is the output prefix, the evaluated format prefix, an underscore if either
   * is non-empty, and then a type letter. Example: output prefix "x", an empty format prefix and a
   * picture component give "x_c".
   */
  private String getPrefix(KomData component, ProData element, BldData media,
      TinyMediaJobInfo mediaJobInfo, IxLayObj layObj) throws ComoException {

    getCommon().getPlaceholders().getContext().setKom(component);
    getCommon().getPlaceholders().getContext().setBld(media);

    StringBuilder buf = new StringBuilder();
    buf.append(mediaJobInfo.getOutputFilePrefix());

    String formatPrefix =
        getCommon().getPlaceholders()
            .evaluateTokens(getCommon().getConfig().getExportFormatPrefix());
    buf.append(formatPrefix);

    if (buf.length() > 0) {
      buf.append("_");
    }

    if (getCommon().getConfig().isMediaJobKeyAsObjectKey()) {
      // In media-job-key mode the letter reflects the job kind: i for original, p for preview, m
      // for a derived job.
      if (mediaJobInfo.isOriginal()) {
        buf.append("i");
      }
      else if (mediaJobInfo.isPreview()) {
        buf.append("p");
      }
      else {
        buf.append("m");
      }
    }
    else if (component.getKomtyps() != ComponentTypeEnum.TYPE_LOGO.value) {
      buf.append("c");
    }
    else {
      buf.append("l");

      // append only if actually variant specific
      if (component.getKomkavkeyi() != 0) {
        boolean bAppendType = true;

        Logos logos = getCommon().get(Logos.class);

        Logos.Logo logo = logos.getLogo(component, element, getCommon());
        // A found logo whose variant has type key 0 is variant-independent. A found logo with any
        // other type key keeps the variant part.
        if (logo != null && logo.getLogoVariant().getLvakvtkeyi() == 0) {
          // this variant is independent, don't append varietyKey
          bAppendType = false;
        }
        else if (logo == null) {
          // fallback: check if media object is the same for all variants
          bAppendType = false;
          // Without a logo entry, a copy of the component is tried with every other catalog
          // variant. A variant with no media, or with a different asset key, means the variant
          // type must be appended.
          KomData clone = new KomData(component);
          for (KavKeyObj variantId : getCommon().get(VarInfo.class).getCatalogVariants().keySet()) {
            if (variantId.getKavkeyi() == component.getKomkavkeyi()) { // same as original
              continue;
            }
            clone.setKomkavkeyi(variantId.getKavkeyi());
            BldData cmpMedia =
                getComponentMedia(clone, variantId.getKavkeyi(), layObj, null);
            if (cmpMedia == null) {
              bAppendType = true;
              break;
            }
            else if (cmpMedia.getBldkeyi() != media.getBldkeyi()) {
              bAppendType = true;
              break;
            }
          }
        }

        if (bAppendType) {
          KavKeyObj key = new KavKeyObj(component.getKomkavkeyi());
          // The appended value is the type key of the component's own variant, followed by an
          // underscore.
          KvtData type = getCommon().get(VarInfo.class).getVariantType(key);
          buf.append(type.getKvtkeyi());
          buf.append("_");
        }
      }
    }

    return buf.toString();
  }

  /**
   * A copy is needed when there is no version file, when it cannot be read, or when the component
   * version, the image version, the format or the media instructions differ; the format and
   * instructions are compared ignoring case.
   */
  private static boolean isCopyRequired(int objectVersion, BidData bidData,
      TinyMediaJobInfo info, ImageVersionFile ver) {
    if (!ver.exists()) {
      return true;
    }

    try {
      ver.read();
    }
    catch (IOException e) {
      return true;
    }

    return ver.getComponentVersion() != objectVersion
        || ver.getImageVersion() != bidData.getBidvnrs()
        || !ver.getImageFormat().equalsIgnoreCase(info.getOutputFormat())
        || !ver.getMediaInstructions().equalsIgnoreCase(info.getMediaInstructions());
  }

  /**
   * Check the info for execution errors.
   * 
   * @param component
   *          the component connected to the info
   * @param info
   *          the job info to check
   * @return <code>true</code> if the media should be exported anyway, <code>false</code> to disable
   *         it.
   */
  private boolean checkMediaInfo(KomData component, MediaJobInfo info) {

    boolean bExport = true;
    BldData media = info.getMedia();
    BidData bidData = info.getBidData();
    MjbData job = info.getMediaJob();
    // Width and height come from the image record; if either is not positive, the size check is
    // skipped.
    int width = bidData.getBidbrei();
    int height = bidData.getBidhoei();
    PICodec piCodec = info.getPiCodec();

    if (!info.isValid()) {

      String error = "Invalid asset job info for ";
      error = error + getContextString(null, null, component, null);
      getCommon().getLogger().error(error);

    }
    else if (job != null && job.getMjbstas() != MediaJobStatusEnum.MJB_DONE.value) {

      String error = "Asset job for ";
      error = error + getContextString(null, null, component, null);
      error = error + " failed.";

      if (job.getMjbetxc() != null && job.getMjbetxc().length() > 0) {
        error = error + " " + job.getMjbetxc();
        // A period is appended when the stored job error text does not already end with one.
        if (error.charAt(error.length() - 1) != '.') {
          error = error + ".";
        }
      }
      getCommon().getLogger().error(error);

    }
    else if (width > 0 && height > 0) {

      // A negative value in any fill channel means no fill, so the minimum size matters; with all
      // three channels set, the check is skipped.
      if (piCodec.fillBlue < 0 || piCodec.fillGreen < 0 || piCodec.fillRed < 0) {
        // check minimum size if we don't have the fill option
        if (!info.isMinSizeMet()) {
          String message = "Asset '" + media.getBldbezc() + "' of ";
          message = message + getContextString(null, null, component, null);
          message = message + " falls short of the export format's minimum size.";
          if (getCommon().getConfig().isMinSizeAsError()) {
            getCommon().getLogger().error(message);
            bExport = false;
          }
          else {
            getCommon().getLogger().warning(message);
          }
        }
      }
    }

    return bExport;
  }

  /**
   * Value key over the job key and the export format name, both null-safe, so the same job under
   * two export formats gives two distinct keys.
   */
  public static class MediaJobKey {
    private final MjbKeyObj jobKey;
    private final String exportFormatName;

    public MediaJobKey(MediaJobInfo info) {
      this.jobKey = info.getMediaJobKey();
      this.exportFormatName = info.getExportFormatName();
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((exportFormatName == null) ? 0 : exportFormatName.hashCode());
      result = prime * result + ((jobKey == null) ? 0 : jobKey.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      MediaJobKey other = (MediaJobKey) obj;
      if (exportFormatName == null) {
        if (other.exportFormatName != null)
          return false;
      }
      else if (!exportFormatName.equals(other.exportFormatName))
        return false;
      if (jobKey == null) {
        if (other.jobKey != null)
          return false;
      }
      else if (!jobKey.equals(other.jobKey))
        return false;
      return true;
    }

    @Override
    public String toString() {
      return jobKey + " " + exportFormatName;
    }
  }
}
