/*
 * Generates media jobs for the components of the exported elements, waits for them to finish, and
 * then exports the resulting files next to the transfer file together with version files. The
 * batch method generateMediaJobs() walks the element keys and resolves each component's asset. It
 * queues the jobs that checkGenerateMediaJobs returns, from mjbCache or the generator, and hands
 * them to waitFor in chunks. waitFor either uses the watcher or reads stored job records, then
 * calls updateMediaJobs, which refreshes the TinyMediaJobInfo entries kept in mediaJobs through
 * jobCache. Later, the per-component generateMediaJobs overload returns those recorded infos, or
 * generates them on demand, and export() turns each valid info into a copied file or an LFS URL
 * path. failedMediaKeys and the imageServer flag carry failures across calls for the worker's
 * lifetime.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.media.PICodec;
import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.export.tools.media.ImageInfo;
import com.drasalor.lago.lfc.export.tools.media.ImageVersionFile;
import com.drasalor.lago.lfc.export.tools.media.MediaExportPathBuilder;
import com.drasalor.lago.lfc.export.xml2.common.assets.TinyMediaJobInfo;
import com.drasalor.lago.lfc.export.xml2.common.assets.XmlMediaJobWorker.MjbArtificialKey;
import com.drasalor.lago.lfc.export411.xml2.cache.CopiedFiles;
import com.drasalor.lago.lfc.export411.xml2.cache.Elements;
import com.drasalor.lago.lfc.export411.xml2.cache.Logos;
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
import com.drasalor.lago.model.datasets.KavData;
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

public class XmlMediaJobWorker extends XmlExportWorkerSubject
{
	/**
	 * Pending jobs are waited for once their count exceeds this limit. A component's jobs are
	 * added all at once, so 498 pending plus 4 new gives 502 before the wait runs.
	 */
	private static final int JOB_CHUNK_LIMIT = 500;
	private final MediaJobGenerator generator;
	private final MediaJobWatcher watcher;

	/**
	 * Tiny job infos recorded per component during the batch run. When a component key is present
	 * here, the per-component generateMediaJobs returns the recorded list instead of generating
	 * again.
	 */
	private final ListMap<KomKeyObj, TinyMediaJobInfo> mediaJobs;
	/**
	 * Links each non-original, non-preview job (job key plus export format) to the tiny infos and
	 * components that use it, so updateMediaJobs can refresh all of them after a wait. Entries
	 * cover only jobs queued since the last update.
	 */
	private final ListMap<MediaJobKey, Pair<TinyMediaJobInfo, KomData>> jobCache;
	/**
	 * Asset keys whose jobs came back invalid or threw. Components using such an asset get an
	 * empty job list and an error log instead of a new generation attempt.
	 */
	private final Set<BldKeyObj> failedMediaKeys;
	/**
	 * Defaults to false and is set true at the start of each batch run. Once the watcher reports
	 * uncertain jobs it is reset to false, and every later waitFor reads job records from the
	 * loader instead of waiting.
	 */
	private boolean imageServer;

	/** An artificial key for identifying jobs by job key and export format. */
	private static class MediaJobKey
	{
		private final MjbKeyObj jobKey;
		private final String	exportFormatName;

		/**
		 * The key is built from a generated job info, so jobs with the same job key but a
		 * different export format stay separate.
		 */
		public MediaJobKey(MediaJobInfo info)
		{
			this.jobKey = info.getMediaJobKey();
			this.exportFormatName = info.getExportFormatName();
		}

		@Override
		public int hashCode()
		{
			// Null fields contribute 0 here, which matches equals treating two null fields as
			// equal.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((exportFormatName == null) ? 0 : exportFormatName.hashCode());
			result = prime * result + ((jobKey == null) ? 0 : jobKey.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Exact class comparison, so an instance of a subclass never equals a MediaJobKey.
			if (getClass() != obj.getClass())
				return false;
			MediaJobKey other = (MediaJobKey) obj;
			if (exportFormatName == null) {
				if (other.exportFormatName != null)
					return false;
			} else if (!exportFormatName.equals(other.exportFormatName))
				return false;
			if (jobKey == null) {
				if (other.jobKey != null)
					return false;
			} else if (!jobKey.equals(other.jobKey))
				return false;
			return true;
		}

		@Override
		public String toString()
		{
			return jobKey + " " + exportFormatName;
		}

	}

	/** Cache of generated media jobs */
	private static int MAX_ENTRIES_MJB_CACHE = 1000;
	/**
	 * LRU cache of generator results with 1000 entries, keyed by the component's rak key, the
	 * asset key and the two component text fields. A component whose generation yields no jobs is
	 * stored with the NONE marker list.
	 */
	private final LruCache<MjbArtificialKey, List<MediaJobInfo>> mjbCache = new LruCache<MjbArtificialKey, List<MediaJobInfo>>(
		MAX_ENTRIES_MJB_CACHE);

	private MediaExportPathBuilder mediaExportPathBuilder;

	private MediaExportPathBuilder getMediaExportPathBuilder()
	{
		// The builder is built on first use from this worker's transfer file and config.
		if (mediaExportPathBuilder == null) {
			// Without a transfer file the builder gets a null base directory. The two flags passed
			// are the negated isPlacePict and isPictLfsUrl settings.
			File transferFile = getResult().getTransferFile();
			mediaExportPathBuilder = new MediaExportPathBuilder(transferFile != null
				? transferFile.getParentFile()
				: null, !getConfig().isPlacePict(), !getConfig().isPictLfsUrl());
		}
		return mediaExportPathBuilder;
	}

	/**
	 * The generator and the watcher share the same data handler.
	 */
	public XmlMediaJobWorker(IMediaJobDataHandler handler, final XmlExportWorker parent)
	{
		super(parent);
		this.generator = new MediaJobGenerator(handler, new IMediaRevisor() {
			@Override
			public void revise(PICodec codec)
			{
				// The clipping setting is read from the parent's config each time a codec is
				// revised, not once at construction.
				codec.applyClipping = !parent.getConfig().isNoApplyClipping();
			}
		});
		this.watcher = new MediaJobWatcher(handler);
		this.mediaJobs = new ListMap<KomKeyObj, TinyMediaJobInfo>();
		this.jobCache = new ListMap<MediaJobKey, Pair<TinyMediaJobInfo, KomData>>();
		this.failedMediaKeys = new HashSet<BldKeyObj>();
	}

	/**
	 * Forwards cancellation to the watcher that waitFor blocks on.
	 */
	public void cancel()
	{
		watcher.cancel();
	}

	/**
	 * Resolves the asset of a picture or logo component through the loader only. Picture
	 * components take the key from the component. Logo components take it from the logo blob's
	 * picture list, and only when that list holds exactly one entry. Any other component type, or
	 * a key of zero or less, returns null without logging. A positive key whose load returns null
	 * is logged, for example "Asset" 42 when picture 42 cannot be loaded.
	 */
	public BldData getComponentMedia(KomData component, int variantId, Map<BloKeyObj, BloData> blobs)
		throws ComoException
	{
		int mediaKey = 0;
		BldData media = null;
		if (component.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value) {
			// picture component: the asset key comes from the component
			mediaKey = KomDataExt.getImageKey(component);
			if (mediaKey > 0)
				media = (BldData) getLoader().load(new BldKeyObj(mediaKey));
		} else if (component.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) {
			// logo component: the asset key comes from the picture list of the logo blob
			BloData logoBlob = blobs.get(new BloKeyObj(component.getKomkeyi(),
				BlobTypeEnum.BLOB_KOMKOM.value, component.getKomkavkeyi()));

			// A missing blob or empty blob content leaves the key at 0, so nothing is loaded or
			// logged.
			if (logoBlob != null && logoBlob.getBloblob() != null && logoBlob.getBloblob().length > 0) {
				IxLayObj layObj = newLayObj();
				layObj.setContent(logoBlob.getBloblob());
				BldKeyObj[] pictList = layObj.getPictList();
				// With zero or several pictures in the logo no key is chosen, so the component
				// gets no asset.
				if (pictList.length == 1) {
					mediaKey = pictList[0].getBldkeyi();
					if (mediaKey > 0)
						media = (BldData) getLoader().load(pictList[0]);
				}
			}
		}
		if (media == null && mediaKey > 0)
			logMissingData("Asset", mediaKey, 0);

		return media;
	}

	/**
	 * Parses the logo blob into a lay object, if it exists and has content, and delegates to the
	 * overload that also consults the asset map.
	 */
	public BldData getComponentMedia(KomData component, int variantId, Map<BloKeyObj, BloData> blobs,
		Map<BldKeyObj, BldData> assets)
		throws ComoException
	{
		IxLayObj layObj = null;
		if (component.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) {
			BloData logoBlob = blobs.get(new BloKeyObj(component.getKomkeyi(),
				BlobTypeEnum.BLOB_KOMKOM.value, component.getKomkavkeyi()));

			if (logoBlob != null && logoBlob.getBloblob() != null && logoBlob.getBloblob().length > 0) {
				layObj = newLayObj();
				layObj.setContent(logoBlob.getBloblob());
			}
		}
		return getComponentMedia(component, variantId, layObj, assets);
	}

	/**
	 * Same key rules as the first overload, but a non-null asset map is checked before the loader.
	 * Assets loaded here are not added to the map. A logo component without a lay object returns
	 * null.
	 */
	public BldData getComponentMedia(KomData component, int variantId, IxLayObj layObj,
		Map<BldKeyObj, BldData> assets)
		throws ComoException
	{
		int mediaKey = 0;
		BldData media = null;
		if (component.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value) {
			// picture component: the asset key comes from the component
			mediaKey = KomDataExt.getImageKey(component);
			if (mediaKey > 0) {
				BldKeyObj bldKey = new BldKeyObj(mediaKey);
				// A map hit avoids a loader call. A miss, or a null map, falls back to loading the
				// asset.
				if (assets != null)
					media = assets.get(bldKey);
				if (media == null)
					media = (BldData) getLoader().load(bldKey);
			}
		} else if (component.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value && layObj != null) {
			// logo component: the asset key comes from the picture list of the logo blob
			BldKeyObj[] pictList = layObj.getPictList();
			if (pictList.length == 1) {
				mediaKey = pictList[0].getBldkeyi();
				if (mediaKey > 0) {
					BldKeyObj bldKey = pictList[0];
					if (assets != null)
						media = assets.get(bldKey);
					if (media == null)
						media = (BldData) getLoader().load(bldKey);
				}
			}
		}
		if (media == null && mediaKey > 0)
			logMissingData("Asset", mediaKey, 0);

		return media;
	}

	/**
	 * Batch pass over all element keys. Components are reloaded only when prokeyi differs from the
	 * previous key, so element keys of one element that sit next to each other in the sorted list
	 * share one component load and one blob load. Cancelling through the monitor stops the loop,
	 * but jobs already queued are still waited for after it.
	 */
	public void generateMediaJobs()
		throws ComoException
	{
		getLogger().log("Checking asset jobs.");
		// Each batch run first tries the watcher again, even if an earlier run disabled it.
		imageServer = true;

		List<ProKeyObj> elementKeys = Elements.getElements(this).getProducts();
		elementKeys = sort(elementKeys, 0, 1);
		getMonitor().setItemCount(elementKeys.size());
		// A null reference date means a full export, where every component of the element is
		// taken.
		Date timeOfLastExport = getFilter().getDifferentialExportRefDate();

		List<MediaJobInfo> generatedJobs = new ArrayList<MediaJobInfo>();
		ProKeyObj baseKey = new ProKeyObj();
		List<KomData> allComponents = new ArrayList<KomData>();
		Map<BloKeyObj, BloData> blobs = new HashMap<BloKeyObj, BloData>();
		// Assets loaded during the date check are kept here for the whole run and reused by
		// getComponentMedia.
		Map<BldKeyObj, BldData> assets = new HashMap<BldKeyObj, BldData>();
		elementLoop:
		for (ProKeyObj elementKey : elementKeys) {
			if (baseKey.getProkeyi() != elementKey.getProkeyi()) {
				baseKey.setProkeyi(elementKey.getProkeyi());
				allComponents = new ArrayList<KomData>();
				// Differential case: a component changed after the reference date is taken. An
				// unchanged picture component is taken only if its asset changed after that date.
				// For example, a component dated before the reference date is still taken when its
				// asset is dated after it. Unchanged components of other types are always taken.
				if (timeOfLastExport != null)
					for (KomData component : getFilter().getComponents(baseKey, true))
						if (component.getKomdlad().after(timeOfLastExport)) {
							allComponents.add(component);
						} else {
							if (component.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value) {
								BldKeyObj bldKey = new BldKeyObj(KomDataExt.getImageKey(component));
								BldData media = assets.get(bldKey);
								if (media == null)
									media = (BldData) getLoader().load(bldKey);
								// A picture component whose asset cannot be loaded is dropped in
								// the differential case.
								if (media != null) {
									assets.put(bldKey, media);
									if (media.getBlddlad().after(timeOfLastExport))
										allComponents.add(component);
								}
							} else {
								allComponents.add(component);
							}
						}
				else
					allComponents.addAll(getFilter().getComponents(baseKey, true));

				// Cleared per element so that logo lookups see only this element's blobs.
				blobs.clear();
				// collect the keys of all logo blobs
				for (KomData component : allComponents) {
					if (component.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) {
						BloKeyObj blobKey = new BloKeyObj(component.getKomkeyi(),
							BlobTypeEnum.BLOB_KOMKOM.value, component.getKomkavkeyi());
						// Null placeholders. Keys that loadAll does not return stay null, so the
						// matching logo components resolve to no asset.
						blobs.put(blobKey, null);
					}
				}

				if (blobs.size() > 0)
					// load all logo blobs in one step
					for (BloData blob : getLoader().loadAll(blobs.keySet(), BloData.class)) {
						// The placeholder is replaced under the key rebuilt from the loaded blob.
						blobs.put(blob.createKeyObj(), blob);
					}
			}
			// The components returned for this element key's variant are removed from the shared
			// list, so a later key of the same element does not handle them again.
			List<KomData> components = filterByVariant(allComponents, 1, elementKey.getProkavkeyi());
			allComponents.removeAll(components);
			for (KomData component : components) {
				// Components without a rak key and with both text fields empty are skipped. These
				// are three of the four fields of the job cache key.
				if (component.getKomrakkeyi() == 0 && component.getKomtf1c().isEmpty()
					&& component.getKomtf2c().isEmpty())
					continue;

				BldData media = getComponentMedia(component, elementKey.getProkavkeyi(), blobs, assets);
				if (media != null) {

					// The asset's image data is loaded by the asset's image key and handed to the
					// job check and the generator.
					BidData bidData = (BidData) getLoader().load(
						new BidKeyObj(media.getBldbidkeyi()));
					List<MediaJobInfo> componentJobs = new ArrayList<MediaJobInfo>();

					// The return flag is ignored here: cached and newly generated infos are both
					// queued and waited for.
					checkGenerateMediaJobs(component, media, bidData, componentJobs);

					KomKeyObj componentKey = component.createKeyObj();
					for (MediaJobInfo info : componentJobs) {
						TinyMediaJobInfo tinyInfo = new TinyMediaJobInfo(info);
						mediaJobs.add(componentKey, tinyInfo);
						// cache also for later update
						if (!info.isOriginal() && !info.isPreview())
							jobCache.add(new MediaJobKey(info), Pair.createPair(tinyInfo, component));
					}
					generatedJobs.addAll(componentJobs);

					if (getMonitor().isCanceled())
						break elementLoop;

					// Waiting in chunks keeps the pending list bounded, and the monitor is checked
					// again after each wait.
					if (generatedJobs.size() > JOB_CHUNK_LIMIT) {
						waitFor(generatedJobs);
						generatedJobs.clear();

						if (getMonitor().isCanceled())
							break elementLoop;
					}
				}
			}
		}

		// Flushes the remaining jobs below the limit. This is also reached after a cancel break.
		if (!generatedJobs.isEmpty()) {
			waitFor(generatedJobs);
			generatedJobs.clear();

			if (getMonitor().isCanceled())
				return;
		}
	}

	/**
	 * Both paths end in updateMediaJobs. With an image server the watcher waits for the jobs, and
	 * any uncertain job logs an error and switches later chunks to the record path. The record
	 * path loads all job records in one call and attaches them to the infos, so their stored state
	 * is used as is.
	 */
	private void waitFor(Collection<MediaJobInfo> generatedJobs)
		throws ComoException
	{
		if (generatedJobs.isEmpty())
			return;

		if (imageServer) {
			getLogger().log("Waiting for " + generatedJobs.size() + " asset jobs...");
			List<MediaJobInfo> uncertainJobs = watcher.waitFor(generatedJobs);
			if (uncertainJobs.size() > 0) {
				getLogger().error(
					"No AssetServer or Asset Processor found, asset jobs generation stopped.");
				imageServer = false;
			} else {
				getLogger().log("Asset jobs have been finished.");
			}
		} else {
			// Null placeholders. Keys not returned by loadAll leave a null job on the info.
			Map<MjbKeyObj, MjbData> jobs = new HashMap<MjbKeyObj, MjbData>();
			for (MediaJobInfo info : generatedJobs)
				jobs.put(info.getMediaJobKey(), null);

			for (MjbData mediaJob : getLoader().loadAll(jobs.keySet(), MjbData.class))
				jobs.put(mediaJob.createKeyObj(), mediaJob);

			for (MediaJobInfo info : generatedJobs) {
				MjbKeyObj mediaJobKey = info.getMediaJobKey();
				// Infos without a job key keep their current job.
				if (mediaJobKey != null)
					info.setMediaJob(jobs.get(mediaJobKey));
			}
		}

		updateMediaJobs(generatedJobs);
	}

	/**
	 * Per-component lookup used during export. A component recorded in the batch run returns its
	 * recorded list, which may be empty. A component whose asset failed earlier returns an empty
	 * list and logs the failure again. Otherwise jobs are generated now, waited for only when they
	 * did not come from mjbCache, and filtered by checkMediaInfo. An invalid info marks the asset
	 * as failed.
	 */
	public List<TinyMediaJobInfo> generateMediaJobs(KomData component, BldData media, BidData bidData)
	{
		BldKeyObj sourceMediaKey = media.createKeyObj();
		KomKeyObj componentKey = component.createKeyObj();

		List<TinyMediaJobInfo> tinyInfos;
		if (mediaJobs.containsKey(componentKey)) {
			tinyInfos = mediaJobs.get(componentKey);
			if (tinyInfos == null)
				tinyInfos = Collections.emptyList();
		} else if (failedMediaKeys.contains(sourceMediaKey)) {
			tinyInfos = Collections.emptyList();
			getLogger().error(
				"Generating files for component " + "ID=" + component.getKomkeyi() + ", asset "
					+ "ID=" + sourceMediaKey.getBldkeyi() + " failed.");
		} else {
			tinyInfos = new ArrayList<TinyMediaJobInfo>();
			try {
				List<MediaJobInfo> infos = new ArrayList<MediaJobInfo>();
				// Cached infos come back with true and skip the wait. Freshly generated ones, and
				// the case without jobs, return false and are waited for (an empty list returns
				// from waitFor at once).
				if (!checkGenerateMediaJobs(component, media, bidData, infos))
					waitFor(infos);

				for (MediaJobInfo info : infos) {
					if (!info.isValid())
						failedMediaKeys.add(sourceMediaKey);
					else if (checkMediaInfo(component, info))
						tinyInfos.add(new TinyMediaJobInfo(info));
				}
			} catch (ComoException e) {
				getLogger().error(
					"Generating files for component " + "ID=" + component.getKomkeyi() + ", asset "
						+ "ID=" + sourceMediaKey.getBldkeyi() + " failed.", e);
				failedMediaKeys.add(sourceMediaKey);
			}
		}
		return tinyInfos;
	}

	/**
	 * @return flag whether returned infos are already cached and can be used directly.
	 */
	private boolean checkGenerateMediaJobs(KomData component, BldData media, BidData bidData,
		List<MediaJobInfo> jobInfos)
		throws ComoException
	{
		boolean result = false;
		// The caller's list is cleared first, so it holds only this call's infos. With a null
		// component or asset the method returns false with an empty list.
		jobInfos.clear();
		if (component != null && media != null) {
			// Components with the same rak key, asset and text fields share one cache entry and
			// therefore one set of job infos.
			MjbArtificialKey key = new MjbArtificialKey(component.getKomrakkeyi(), media.getBldkeyi(),
				component.getKomtf1c(), component.getKomtf2c());

			List<MediaJobInfo> info = mjbCache.get(key);
			// we cache also empty entries if no jobs are needed
			if (info == null || info.isEmpty()) {
				// A cache miss, or an empty cached list, asks the generator. A result without jobs
				// is stored as NONE, and the method returns false in both fresh cases.
				info = generator.generateMediaJobs(component, media, bidData);
				if (info == null || info.isEmpty()) {
					info = MjbArtificialKey.NONE;
					mjbCache.put(key, info);
				} else {
					mjbCache.put(key, info);
					jobInfos.addAll(info);
				}
			} else {
				// A cached NONE entry returns false with an empty list and does not call the
				// generator again.
				if (MjbArtificialKey.isNone(info)) {
					return false;
				} else {
					jobInfos.addAll(info);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Records infos the same way the batch loop does. Originals and previews stay out of jobCache
	 * because updateMediaJobs ignores them.
	 */
	private void addMediaJobs(KomData component, List<MediaJobInfo> infos)
	{
		KomKeyObj componentKey = component.createKeyObj();

		for (MediaJobInfo info : infos) {
			TinyMediaJobInfo tinyInfo = new TinyMediaJobInfo(info);
			mediaJobs.add(componentKey, tinyInfo);
			// cache also for later update
			if (!info.isOriginal() && !info.isPreview())
				jobCache.add(new MediaJobKey(info), Pair.createPair(tinyInfo, component));
		}
	}

	@SuppressWarnings("unchecked")
	private void updateMediaJobs(Collection<MediaJobInfo> generatedJobs)
	{
		for (MediaJobInfo info : generatedJobs) {
			if (!info.isOriginal() && !info.isPreview()) {
				List<Pair<TinyMediaJobInfo, KomData>> pairs = jobCache.get(new MediaJobKey(info));
				for (Pair<TinyMediaJobInfo, KomData> pair : pairs) {
					if (!info.isValid())
						failedMediaKeys.add(info.getMedia().createKeyObj());
					else if (checkMediaInfo(pair.getSecond(), info))
						pair.getFirst().update(info);
					else
						pair.getFirst().invalidate();
				}
			}
		}
		// Cleared after each update, so each chunk's entries are used once.
		jobCache.clear();
	}

	/**
	 * Returns one result per info, in sorted order. Invalid infos yield FAILED without any file
	 * work. A fresh path builder is made for each call.
	 */
	public List<MediaExportResult> export(KomData component, ProData element, int objectVersion,
		BldData media, BidData bidData, List<TinyMediaJobInfo> mediaJobInfos,
		Map<BloKeyObj, BloData> blobs)
		throws ComoException
	{
		File transferFile = getResult().getTransferFile();
		MediaExportPathBuilder pathBuilder = new MediaExportPathBuilder(transferFile != null
			? transferFile.getParentFile()
			: null, !getConfig().isPlacePict(), !getConfig().isPictLfsUrl());

		// Sorting a copy leaves the caller's list unchanged. The order (file type, then LFS key,
		// then version) fixes which index each file's suffix gets.
		mediaJobInfos = new ArrayList<TinyMediaJobInfo>(mediaJobInfos);
		Collections.sort(mediaJobInfos, new Comparator<TinyMediaJobInfo>() {
			@Override
			public int compare(TinyMediaJobInfo o1, TinyMediaJobInfo o2)
			{
				int d = o1.getLfsFileType().compareTo(o2.getLfsFileType());
				if (d == 0)
					d = o1.getLfsKey() - o2.getLfsKey();
				if (d == 0)
					d = o1.getLfsVersion() - o2.getLfsVersion();
				return d;
			}
		});

		// Suffixes are on by default. Even when the setting turns them off, they are forced back
		// on if two infos share an output prefix. For example, three infos with prefixes a, a, b
		// give a set of size 2, not 3, so the files get _0, _1 and _2.
		boolean addSuffix = getCentralConfig().getBooleanValue("LAGO", "Export",
			"XmlExportAssetSuffixMandatory", true);
		if (!addSuffix) {
			Set<String> prefixes = new HashSet<String>();
			for (TinyMediaJobInfo info : mediaJobInfos)
				prefixes.add(info.getOutputFilePrefix());

			if (prefixes.size() != mediaJobInfos.size())
				addSuffix = true;
		}

		List<MediaExportResult> results = new ArrayList<MediaExportResult>();

		for (int i = 0, n = mediaJobInfos.size(); i < n; i++) {
			TinyMediaJobInfo mediaJobInfo = mediaJobInfos.get(i);
			if (!mediaJobInfo.isValid()) {
				results.add(MediaExportResult.FAILED);
			} else {
				MediaExportResult result = export(component, element, media, bidData, objectVersion,
					mediaJobInfo, addSuffix
						? "_" + Integer.toString(i)
						: "", pathBuilder, blobs);
				String error = null;
				// A missing file takes precedence over a failed copy in the message, and both are
				// logged with the asset name, key and component context.
				if (!result.isFileFound())
					error = "Asset file not found.";
				else if (!result.isFileCopySuccess())
					error = "Asset file could not be copied.";

				if (error != null) {
					error = error + " '" + media.getBldbezc() + "' (PIC." + media.getBldkeyi()
						+ "), ";
					error = error + getContextString(null, element, component, null);
					getLogger().error(error);
				}

				results.add(result);
			}
		}
		return results;
	}

	/**
	 * Exports one job file. The object key is the asset key for originals and previews and the LFS
	 * key for other jobs when job keys are used as object keys. Otherwise it is the component key,
	 * or the logo variant key for logos. In LFS URL mode only the path and external ID are set and
	 * nothing is copied. Otherwise work happens only when isCopyRequired says the existing version
	 * file is outdated.
	 */
	private MediaExportResult export(KomData component, ProData element, BldData media,
		BidData bidData, int objectVersion, TinyMediaJobInfo mediaJobInfo, String suffix,
		MediaExportPathBuilder pathBuilder, Map<BloKeyObj, BloData> blobs)
		throws ComoException
	{
		int objectKey;
		if (getConfig().isMediaJobKeyAsObjectKey()) {
			objectKey = media.getBldkeyi();
			if (!(mediaJobInfo.isOriginal() || mediaJobInfo.isPreview()))
				objectKey = mediaJobInfo.getLfsKey();
		} else {
			objectKey = component.getKomkeyi();
			if (component.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value)
				objectKey = KomDataExt.getLogoComponentData(component).lvakeyi;
		}

		ImageVersionFile versionFile = pathBuilder.getVersionFile(media.getBldkeyi(), objectKey,
			getPrefix(component, element, media, mediaJobInfo, blobs), suffix);
		File mediaFile = null;

		boolean fileFound = true;
		boolean fileCopySuccess = true;

		if (getConfig().isPictLfsUrl()) {
			String type = mediaJobInfo.getOutputFormat();
			// An original uses the asset's stored file type instead of the job's output format. A
			// type unknown to MediaFormatEnum is used as the extension unchanged.
			if (mediaJobInfo.isOriginal())
				type = bidData.getBidftyc();

			MediaFormatEnum format = MediaFormatEnum.fromDbValue(type);
			if (format != null)
				type = format.getFileExtension();

			mediaFile = pathBuilder.buildPath(media.getBldkeyi(), objectKey,
				getPrefix(component, element, media, mediaJobInfo, blobs), suffix, type);

			updateExternalID(versionFile, mediaJobInfo.getLfsFileType(), mediaJobInfo.getLfsKey(),
				type, mediaFile);
		} else if (isCopyRequired(objectVersion, bidData, mediaJobInfo, versionFile)) {
			// isCopyRequired may have read the old file into the first version object, so a new
			// one is obtained before its fields are set.
			versionFile = pathBuilder.getVersionFile(media.getBldkeyi(), objectKey,
				getPrefix(component, element, media, mediaJobInfo, blobs), suffix);
			ImageInfo imageInfo = getImageInfo(FileTypes.getEnum(mediaJobInfo.getLfsFileType()),
				mediaJobInfo.getLfsKey(), mediaJobInfo.getLfsVersion());

			// When LFS gives no image type, a hires file falls back to the image data's format and
			// dimensions, with both DPI values taken from the single resolution field. If the type
			// is still unknown, it becomes empty and an error is logged, so the path is built with
			// an empty extension.
			if (imageInfo.type == null) {
				if (mediaJobInfo.getLfsFileType().equals(FileTypes.TYPE_HIRES.name)) {
					MediaFormatEnum format = MediaFormatEnum.fromDbValue(bidData.getBidftyc());
					if (format != null)
						imageInfo.type = format.getFileExtension();

					versionFile.setColorDepth(bidData.getBiddeps());
					versionFile.setPixelX(bidData.getBidbrei());
					versionFile.setPixelY(bidData.getBidhoei());
					versionFile.setDpiX(bidData.getBidaufi());
					versionFile.setDpiY(bidData.getBidaufi());
				}
				if (imageInfo.type == null) {
					imageInfo.type = "";
					StringBuilder message = new StringBuilder(
						"Image format of asset job file could not be recognized. ");
					message.append(component.createKeyObj());
					message.append(" '");
					message.append(component.getKombezc());
					message.append("'");
					message.append(", ");
					message.append(media.createKeyObj());
					message.append(" '");
					message.append(media.getBldbezc());
					message.append("'");

					getLogger().error(message.toString());
				}
			} else {
				versionFile.setColorDepth(imageInfo.bpp);
				versionFile.setPixelX(imageInfo.width);
				versionFile.setPixelY(imageInfo.height);
				versionFile.setDpiX(imageInfo.hdpi);
				versionFile.setDpiY(imageInfo.vdpi);
			}

			// Logo version files get no component version.
			if (component.getKomtyps() != ComponentTypeEnum.TYPE_LOGO.value)
				versionFile.setComponentVersion(component.getKomvnrs());
			versionFile.setMediaInstructions(mediaJobInfo.getMediaInstructions());
			versionFile.setImageVersion(bidData.getBidvnrs());
			versionFile.setImageFormat(imageInfo.type);
			mediaFile = pathBuilder.buildPath(media.getBldkeyi(), objectKey,
				getPrefix(component, element, media, mediaJobInfo, blobs), suffix, versionFile
					.getImageFormat().toLowerCase());

			// The copy and the version file write happen only when addAsset returns true for this
			// path.
			if (CopiedFiles.getInstance(this).addAsset(mediaFile)) {
				try {
					File lfsFile = null;
					// An LFS version below 0 means there is no file to fetch, which is reported as
					// not found.
					if (mediaJobInfo.getLfsVersion() > -1)
						lfsFile = getFileFromLfs(mediaJobInfo.getLfsFileType(), mediaJobInfo
							.getLfsKey(), mediaJobInfo.getLfsVersion());
					if (lfsFile == null) {
						getLogger().error(
							"Media job " + mediaJobInfo.getLfsKey() + " not found in LFS.");
						fileFound = false;
						fileCopySuccess = false;
					} else {
						copyFile(lfsFile, mediaFile);
						if (!getConfig().isNoVersionFiles())
							versionFile.write();
					}
				} catch (IOException e) {
					// A copy error only clears the copy flag, and the file still counts as found.
					fileCopySuccess = false;
				}
			}
		}

		if (mediaFile != null) {
			String relativeImagePath = mediaFile.getName();
			// Without picture placement, the asset's media path part is put before the file name.
			if (!getConfig().isPlacePict())
				relativeImagePath = MediaExportPathBuilder.getMediaPathPart(media.getBldkeyi())
					+ "/" + relativeImagePath;

			versionFile.setRelativeImagePath(relativeImagePath);
		}

		return new MediaExportResult(fileFound, fileCopySuccess, mediaJobInfo, versionFile);
	}

	/**
	 * Builds the file name prefix: the job's output prefix, then the evaluated export prefix
	 * tokens, then "_" if anything came before, then a letter. For example, output prefix "web"
	 * with an empty export prefix and a job (not original or preview) gives "web_m". The
	 * placeholder context must be set to this component and asset before the tokens are evaluated.
	 * Logos with a catalog variant may also get the variant type key plus "_".
	 */
	private String getPrefix(KomData component, ProData element, BldData media,
		TinyMediaJobInfo mediaJobInfo, Map<BloKeyObj, BloData> blobs)
		throws ComoException
	{
		getPlaceholders().getContext().setKom(component);
		getPlaceholders().getContext().setBld(media);

		StringBuilder buf = new StringBuilder();
		buf.append(mediaJobInfo.getOutputFilePrefix());
		buf.append(getPlaceholders().evaluateTokens(getConfig().getExportFormatPrefix()));

		if (buf.length() > 0)
			buf.append("_");

		if (getConfig().isMediaJobKeyAsObjectKey()) {
			if (mediaJobInfo.isOriginal())
				buf.append("i");
			else if (mediaJobInfo.isPreview())
				buf.append("p");
			else
				buf.append("m");
		} else {
			if (component.getKomtyps() != ComponentTypeEnum.TYPE_LOGO.value) {
				buf.append("c");
			} else {
				buf.append("l");
				if (component.getKomkavkeyi() != 0) {
					boolean bAppendType = true;
					// The Logos store is created on first use and kept through putObject for later
					// calls.
					Logos logos = getObject(Logos.class);
					if (logos == null) {
						logos = new Logos();
						putObject(logos);
					}

					Logos.Logo logo = logos.getLogo(component, element, this);

					if (logo == null) {
						// If the first lookup finds nothing, the logo is hinted and looked up a
						// second time.
						logos.hint(Arrays.asList(component), element, this);
						logo = logos.getLogo(component, element, this);
					}

					if (logo != null && logo.getLogoVariant().getLvakvtkeyi() == 0) {
						// logo variant without variant type: omit the type
						bAppendType = false;
					} else if (logo == null) {
						// no logo found: append the type only if another catalog variant
						// has no asset or a different asset for this component
						bAppendType = false;
						// Only the variant key of the clone changes. Its logo blob is looked up in
						// the given blob map, so a variant whose blob is not in the map resolves
						// to no asset and causes the type to be appended.
						KomData clone = new KomData(component);
						for (Map.Entry<KavKeyObj, KavData> entry : getCatalogVariants().entrySet()) {
							if (entry.getKey().getKavkeyi() != component.getKomkavkeyi()) {
								clone.setKomkavkeyi(entry.getKey().getKavkeyi());
								BldData cmpMedia = getComponentMedia(clone, entry.getKey()
									.getKavkeyi(), blobs);
								if (cmpMedia == null) {
									bAppendType = true;
									break;
								} else {
									if (cmpMedia.getBldkeyi() != media.getBldkeyi()) {
										bAppendType = true;
										break;
									}
								}
							}
						}
					}

					// Also reached with bAppendType still true when a logo was found whose variant
					// type is not 0.
					if (bAppendType) {
						KvtData type = getVariantType(new KavKeyObj(component.getKomkavkeyi()));
						buf.append(type.getKvtkeyi());
						buf.append("_");
					}
				}
			}
		}
		return buf.toString();
	}

	/**
	 * A copy is needed when the version file is missing or unreadable, or when any of component
	 * version, image version, format or media instructions differ (the last two compared ignoring
	 * case). For example, a stored image version 3 against a current 4 triggers a copy.
	 */
	private boolean isCopyRequired(int objectVersion, BidData bidData, TinyMediaJobInfo info,
		ImageVersionFile ver)
	{
		if (!ver.exists())
			return true;

		try {
			ver.read();
		} catch (IOException e) {
			return true;
		}

		return !(ver.getComponentVersion() == objectVersion
			&& ver.getImageVersion() == bidData.getBidvnrs()
			&& ver.getImageFormat().equalsIgnoreCase(info.getOutputFormat()) && ver
			.getMediaInstructions().equalsIgnoreCase(info.getMediaInstructions()));
	}

	/**
	 * Checks an info in order: invalid info, job not done, then minimum size. The first two only
	 * log and still return true. Only the minimum-size case, when the config treats it as an
	 * error, returns false. Otherwise it is logged as a warning.
	 */
	private boolean checkMediaInfo(KomData component, MediaJobInfo info)
	{
		boolean bExport = true;
		BldData media = info.getMedia();
		BidData bidData = info.getBidData();

		MjbData job = info.getMediaJob();

		int width = bidData.getBidbrei();
		int height = bidData.getBidhoei();
		PICodec piCodec = info.getPiCodec();

		if (!info.isValid()) {
			String error = "Invalid asset job info for ";
			error = error + getContextString(null, null, component, null);
			getLogger().error(error);
		} else if (job != null && job.getMjbstas() != MediaJobStatusEnum.MJB_DONE.value) {
			String error = "Asset job for ";
			error = error + getContextString(null, null, component, null);
			error = error + " failed.";
			if (job.getMjbetxc() != null && job.getMjbetxc().length() > 0) {
				error = error + " " + job.getMjbetxc();
				// The job's error text is ended with a period if it lacks one.
				if (error.charAt(error.length() - 1) != '.')
					error = error + ".";
			}
			getLogger().error(error);
		} else if (width > 0 && height > 0
			&& (piCodec.fillBlue < 0 || piCodec.fillGreen < 0 || piCodec.fillRed < 0)
			&& !info.isMinSizeMet()) {

			String message = "Asset '" + media.getBldbezc() + "' of ";
			message += getContextString(null, null, component, null);
			message = message + " falls short of the export format's minimum size.";

			if (getConfig().isMinSizeAsError()) {
				getLogger().error(message);
				bExport = false;
			} else {
				getLogger().warning(message);
			}
		}
		return bExport;
	}
}
