/*
 * Turns loaded media records (BldData), with their asset identifier rows (BidData), image types
 * and cluster assignments, into MediaTO objects. Each MediaTO gets validity, formatted dates,
 * token-signed preview and hi-res link URLs, a workflow key and status color, cluster names,
 * additional detail lines, and either thumbnail URLs or base64 thumbnail and preview blobs. The
 * constructor captures state that every later call shares: the database's current date, the
 * message bus URL and, when the cluster feature is on, a cache of all clusters. getMedias and
 * getMediaPreview load rows by key and pass them to fillMediaContextThumbnail or
 * fillMediaContextPreview, which both build on getMedia. Static helpers read blobs through an
 * LFSClient, optionally re-save clipped images, and compute a fit-to-box scale.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.media.MemoryDataIO;
import com.drasalor.common.media.image.core.ImageWrapper;
import com.drasalor.common.media.image.core.ImageWrapperFactory;
import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMBoolean;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.lfs.LFSUtil;
import com.drasalor.lago.lfc.media.AdditionalMediaDetails;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.preview.PreviewUrlBuilder;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.managers.MediaElement;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.LagoWebServiceId;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.extloaders.ImageTypeLoader;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MediaPacker
{

	/**
	 * Each method that needs the database opens its own SQLAccess from this factory in
	 * try-with-resources, so the cursor is closed on both normal return and exception.
	 */
	private final CMCursorFactory			cursorFactory;

	private final IMasterAccessor			masterAccessor;
	private final String					lmbUrl;

	private final static boolean			SHOW_LABELS_BY_ADDITIONAL_DETAILS	= false;

	private final AdditionalMediaDetails	amdTool;
	/**
	 * Bound to the master accessor's locale; used only for the fallback cluster label in
	 * buildClusterStringArray.
	 */
	private ResourceMgr						resMgr								= null;

	/**
	 * Set once in the constructor; when false, no cluster assignments are looked up and the cache
	 * stays empty.
	 */
	private boolean							clusterFeatureOn					= false;
	/**
	 * Filled only in the constructor from all clusters, keyed by their key objects, so name
	 * lookups later need no database access.
	 */
	private Map<CltKeyObj, CltData>			clusterCache						= new HashMap<CltKeyObj, CltData>();

	static final int						CMBITMAP_HEADER_LENGTH				= 6;

	private final Locale					locale;
	/**
	 * Read once at construction, so isValid compares every record against this same instant for
	 * the whole life of the instance.
	 */
	private final Date						currentDBDate;
	private final IDataSetLoader			loader;

	/**
	 * Passed as the token lifetime to addTokenURLForLfs for both preview and hi-res link URLs.
	 */
	private static final int				LFS_AUTH_TOKEN_LIFE_TIME			= 28800;

	public static final float				POINTS_PER_INCH						= 72.0F;

	public MediaPacker(final CMCursorFactory cursorFactory, final IMasterAccessor masterAccessor)
	{
		// Builds the placeholder data provider and the data set loader from the same cursor
		// factory the packer itself uses.
		this(
				cursorFactory,
				new PlaceholderDataProviderCursorFactory(cursorFactory),
				masterAccessor,
				new DataSetLoader(cursorFactory));
	}

	public MediaPacker(
			final CMCursorFactory cursorFactory,
			final IPlaceholderDataProvider placeholderDataProvider,
			final IMasterAccessor masterAccessor,
			final IDataSetLoader loader)
	{
		this.cursorFactory = cursorFactory;
		this.locale = masterAccessor.getLocale();
		this.masterAccessor = masterAccessor;
		this.resMgr = ResourceMgr.getInstance(masterAccessor.getLocale());

		this.loader = loader;
		// A blank result here later makes fillThumbnails load thumbnail blobs instead of building
		// thumbnail URLs.
		this.lmbUrl = readLmbUrl();

		// This cursor is used only to read the database's current date and is closed when the
		// constructor finishes.
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor();)
		{
			this.amdTool = new AdditionalMediaDetails(masterAccessor, cursorFactory, placeholderDataProvider);

			this.currentDBDate = sqlAccess.getCurrentDate();

			final IAccessor ccAccessor = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
			// The cluster flag comes from the global central configuration, not from the user's
			// own settings.
			this.clusterFeatureOn = ccAccessor.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
			if (this.clusterFeatureOn)
			{
				// Cache the cluster key objects in the map, where we have key-value access.
				CltData allClusterArr[] = this.masterAccessor.getMasterDataAccessor().getCluster();
				// A null cluster array leaves the cache empty, so every cluster key looked up
				// later misses and its name is dropped.
				if (allClusterArr != null)
					for (CltData data : allClusterArr)
						this.clusterCache.put(data.createKeyObj(), data);
			}
		}
		catch (final ComoException e)
		{
			// Any ComoException from the date read or the cluster load is rethrown unchecked, so
			// the constructor declares no checked exception.
			throw new ComoRuntimeException("Can't retrieve clusters from database", e);
		}
	}

	public MediaTO[] fillMediaContextList(final BldData[] bldDatas, final Map<BidKeyObj, BidData> bidMap, final Map<BtyKeyObj, BtyData> typesMap) throws ComoException
	{
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor();)
		{
			// The result is parallel to bldDatas: index i of the result always describes
			// bldDatas[i], and fillMediaContextThumbnail relies on that. Every entry of bldDatas
			// must be non-null here.
			final MediaTO[] mediasArray = new MediaTO[bldDatas.length];

			final MediaWorkflowHelper workflowHelper = new MediaWorkflowHelper(sqlAccess, this.loader);

			final MediaWorkgroupAssignmentTools assignTools = new MediaWorkgroupAssignmentTools(sqlAccess);

			// The service URL is looked up once and reused for every record's preview and hi-res
			// links.
			String linkFileService = WebServiceClientFactory.getDefault().getServiceUrl(LagoWebServiceId.LinkFileService);

			for (int i = 0; i < bldDatas.length; i++)
			{
				// A record whose bid key is missing from bidMap passes null, and getMedia then
				// fills an empty file name, bid key -1 and an empty hi-res URL.
				mediasArray[i] = getMedia(linkFileService, bldDatas[i], bidMap.get(new BidKeyObj(bldDatas[i].getBldbidkeyi())));
				final BtyData bty = typesMap.get(new BtyKeyObj(bldDatas[i].getBldbtykeyi()));
				if (bty != null)
				{
					mediasArray[i].setImageTypeName(bty.getBtybezc());
				}
				else
				{
					// A missing image type only leaves the type name unset; the record is still
					// returned.
					Logger.APPLICATION.log("BTY of BLD '" + bldDatas[i].getBldbezc() + "'/ bldkeyi=" + bldDatas[i].getBldkeyi() + " not found. ");
				}

				String clusterStr = null;
				if (this.clusterFeatureOn)
				{
					final CltKeyObj[] cltKeys = assignTools.getMediaClusterAssignments(bldDatas[i].createKeyObj());
					// Example: clusters named "B" and "A" give the sorted array ["A", "B"] before
					// joining; no assignments give the single localized global label.
					clusterStr = StringTools.stringArrayToString(buildClusterStringArray(cltKeys));

					mediasArray[i].setClustertKeys(cltKeys);
					mediasArray[i].setClusters(clusterStr);
				}
			}

			// Workflow data is loaded in one batch for all records after the loop, and then looked
			// up per media key.
			workflowHelper.load(bldDatas);
			for (int i = 0; i < mediasArray.length; i++)
			{
				// A media with no workflow object keeps its default workflow key but still
				// receives a status color.
				if (workflowHelper.getWorkflowObject(mediasArray[i].getKey()) != null)
					mediasArray[i].setWorkflowKey(workflowHelper.getWorkflowObject(mediasArray[i].getKey()).getWobkeyi());
				mediasArray[i].setStatusColor(workflowHelper.getStatusColor(mediasArray[i].getKey()));
			}

			return mediasArray;
		}
	}

	public MediaTO[] fillMediaContextThumbnail(final BldData[] bldDatas, final Map<BidKeyObj, BidData> bidMap, final Map<BtyKeyObj, BtyData> typesMap) throws ComoException
	{
		// The list step runs first, because the cluster keys it sets are read back here for the
		// additional details; with the cluster feature off those keys stay unset.
		final MediaTO[] mediasArray = fillMediaContextList(bldDatas, bidMap, typesMap);
		for (int i = 0; i < mediasArray.length; i++)
		{
			final BldData bldData = bldDatas[i];
			final BidData bidData = bidMap.get(new BidKeyObj(bldDatas[i].getBldbidkeyi()));
			final BtyData btyData = typesMap.get(new BtyKeyObj(bldData.getBldbtykeyi()));
			final String[] additionalDetails = buildAdditionalDetails(bldData, bidData, btyData, mediasArray[i].getClustertKeys());
			mediasArray[i].setAdditionalDetails(additionalDetails);
		}

		// Thumbnails are filled last, matching mediasArray to bldDatas by index.
		fillThumbnails(bldDatas, mediasArray);

		return mediasArray;
	}

	public MediaTO fillMediaContextPreview(final BldData bldData, final BidData bidData, final String lfsUrl, final String userName, final String password) throws ComoException
	{
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor();)
		{
			// Example: a password of "  " counts as blank. Then the service URL stays "", getMedia
			// builds no link URLs and the preview blob is not loaded.
			boolean emptyCred = StringUtils.isBlank(lfsUrl) || StringUtils.isBlank(userName) || StringUtils.isBlank(password);
			String linkFileService = emptyCred ? "" : WebServiceClientFactory.getDefault().getServiceUrl(LagoWebServiceId.LinkFileService);

			final MediaTO retMedia = getMedia(linkFileService, bldData, bidData);

			final BtyData btyData = (BtyData) this.loader.load(new BtyKeyObj(bldData.getBldbtykeyi()));

			if (!emptyCred)
				fillPreview(bldData, lfsUrl, userName, password, retMedia);

			// getMedia sets no cluster keys, so this passes whatever the new MediaTO holds for
			// them.
			final String[] additionalDetails = buildAdditionalDetails(bldData, bidData, btyData, retMedia.getClustertKeys());
			retMedia.setAdditionalDetails(additionalDetails);

			final MediaWorkflowHelper workflowHelper = new MediaWorkflowHelper(sqlAccess, this.loader);
			// A single-element batch is loaded so that the helper used for lists can serve one
			// record.
			workflowHelper.load(new BldData[] { bldData });
			retMedia.setStatusColor(workflowHelper.getStatusColor(bldData.getBldkeyi()));

			// workflow key
			final WobData workflowObj = workflowHelper.getWorkflowObject(bldData.getBldkeyi());
			if (workflowObj != null)
			{
				retMedia.setWorkflowKey(workflowObj.getWobkeyi());
			}
			return retMedia;
		}
	}

	public MediaTO getMedia(final String linkFileService, final BldData bldData, final BidData bidData)
	{
		final MediaTO retMedia = new MediaTO();

		retMedia.setKey(bldData.getBldkeyi());
		retMedia.setName(bldData.getBldbezc());
		// Validity uses the database date captured at construction, not the current time of this
		// call.
		retMedia.setValid(isValid(bldData));

		retMedia.setImageTypeKey(bldData.getBldbtykeyi());

		// Both dates are formatted for the packer's locale.
		retMedia.setCreationDate(CMDate.getInstance(this.locale).dateToString(bldData.getBlderfd()));
		retMedia.setLastChangeDate(CMDate.getInstance(this.locale).dateToString(bldData.getBlddlad()));

		// The preview URL is built from the record's own bid key, so it is produced even when
		// bidData is null.
		retMedia.setPreviewURL(getMediaPreviewURL(linkFileService, bldData));

		if (bidData != null)
		{
			retMedia.setFileName(bidData.getBidfnmc());
			retMedia.setBidKey(bidData.getBidkeyi());
			retMedia.setHiResURL(getMediaHiResURL(linkFileService, bidData));
		}
		else
		{
			retMedia.setFileName("");
			retMedia.setBidKey(-1);
			retMedia.setHiResURL("");
			Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this) + " BldData key: " + bldData.getBldkeyi() + "has no bid enty!");
		}

		// The deleted and locked flags are stored as integers and converted through CMBoolean.
		retMedia.setDeleted(CMBoolean.intToBool(bldData.getBlddels()));
		retMedia.setLocked(CMBoolean.intToBool(bldData.getBldspes()));

		return retMedia;
	}

	public MediaTO[] getMedias(final BldKeyObj[] mediaKeys) throws ComoException
	{
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor();)
		{
			MediaTO[] medias = null;
			Map<BtyKeyObj, BtyData> typesMap = null;
			// Records come back in the loader's sorted order, which need not match the order of
			// mediaKeys.
			BldData[] bldDatas = this.loader.loadSorted(mediaKeys, BldData.class);

			final ImageTypeLoader typesLoader = new ImageTypeLoader(sqlAccess);
			if (bldDatas != null)
			{
				final AssetFileTools tools = new AssetFileTools(sqlAccess);
				// All asset identifier rows are fetched in one call for the whole record list.
				final Map<BidKeyObj, BidData> bidMap = tools.getAssetIdentifiers(Arrays.asList(bldDatas));

				typesMap = typesLoader.load(bldDatas, 1, new int[] { 2 });

				medias = fillMediaContextThumbnail(bldDatas, bidMap, typesMap);
			}

			// Null when the loader returned no records; otherwise one MediaTO per loaded record.
			return medias;
		}
	}

	public MediaTO getMediaPreview(final BldKeyObj mediaKey, final String lfsUrl, final String userName, final String password) throws ComoException
	{
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor();)
		{
			MediaTO media = null;
			BldData bldData = (BldData) this.loader.load(mediaKey);
			// The bid row is read by passing the media key and a new BidData to
			// DataSetTools.getRow.
			BidData bidData = DataSetTools.getRow(sqlAccess, BidData.class, new AbstractDataSet[] { mediaKey, new BidData() });

			// Null is returned unless both the media row and its bid row exist.
			if ((bldData != null) && (bidData != null))
			{
				media = fillMediaContextPreview(bldData, bidData, lfsUrl, userName, password);
			}
			return media;
		}
	}

	/**
	 * Returns false if the media is deleted or marked as not valid. Otherwise returns
	 * true if no valid from and valid until dates were set or the current database date
	 * lies between the set dates.
	 */
	boolean isValid(final BldData bldData)
	{
		boolean valid = true;
		Date validFrom = null;
		Date expiresDate = null;
		// Either a deleted flag or a not-valid flag other than 0 makes the record invalid without
		// checking dates.
		if ((bldData.getBlddels() == 0) && (bldData.getBldnvls() == 0))
		{
			validFrom = bldData.getBldvfrd();
			expiresDate = bldData.getBldused();

			if (!CMDate.isDefaultDate(validFrom))
			{
				// Both bounds are exclusive. Example: the database date equal to validFrom gives
				// after() false, so the record is invalid; one day past validFrom and one day
				// before expiry is valid.
				valid = this.currentDBDate.after(validFrom);
			}
			if (!CMDate.isDefaultDate(expiresDate))
			{
				valid = valid && this.currentDBDate.before(expiresDate);
			}
			return valid;
		}
		return false;
	}

	protected String getMediaPreviewURL(final String linkFileService, final BldData bldData)
	{
		// A blank service URL yields "", which is how the preview path without credentials
		// suppresses links.
		if (StringUtils.isBlank(linkFileService))
			return "";

		// The token payload carries the master accessor's user credentials, the preview file type
		// and the bid key that the URL points to.
		LinkAuthTokenTools.LfsLinkPayload payload = new LinkAuthTokenTools.LfsLinkPayload();
		payload.user = this.masterAccessor.getUserName();
		payload.password = this.masterAccessor.getUserPassword();
		payload.type = FileTypes.TYPE_PREV.name;
		payload.id = bldData.getBldbidkeyi();

		final String previewUrl =
				LFSUtil.constructURL(linkFileService, OS.WINDOWS, bldData.getBldbidkeyi(), FileTypes.TYPE_PREV.name, null);

		return LinkAuthTokenTools.addTokenURLForLfs(previewUrl, payload, LFS_AUTH_TOKEN_LIFE_TIME);
	}

	protected String getMediaHiResURL(String linkFileService, final BidData bidData)
	{
		// A hi-res link needs a bid row, a non-blank file name and a non-blank service URL; any
		// missing piece yields "".
		if ((bidData != null) && StringUtils.isNoneBlank(bidData.getBidfnmc()) && StringUtils.isNotBlank(linkFileService))
		{
			LinkAuthTokenTools.LfsLinkPayload payload = new LinkAuthTokenTools.LfsLinkPayload();
			payload.user = this.masterAccessor.getUserName();
			payload.password = this.masterAccessor.getUserPassword();
			payload.type = FileTypes.TYPE_HIRES.name;
			payload.id = bidData.getBidkeyi();

			final String hiResUrl =
					LFSUtil.constructURL(linkFileService, OS.WINDOWS, bidData.getBidkeyi(), FileTypes.TYPE_HIRES.name, bidData.getBidfnmc());
			return LinkAuthTokenTools.addTokenURLForLfs(hiResUrl, payload, LFS_AUTH_TOKEN_LIFE_TIME);
		}
		else if ((bidData != null) && StringUtils.isBlank(bidData.getBidfnmc()))
		{
			// Only a blank file name is logged; a null bid row or a blank service URL returns ""
			// silently.
			Logger.APPLICATION.error(
					AbstractStandardModuleView.getSimpleName(this) + "getMediaHiResURL() " + "bidData.Bidkey: " + bidData.getBidkeyi() + " has empty name.");
		}
		return "";
	}

	private void fillThumbnails(final BldData[] bldDatas, final MediaTO[] mediasArray) throws ComoException
	{
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor();)
		{
			// A non-blank message bus URL chooses URL mode; each thumbnail key uses the media's
			// bid key, the THN_BLD type, sub index 0 and version 0. A missing bid row gives key -1
			// here.
			if (StringUtils.isNoneBlank(this.lmbUrl))
			{
				for (MediaTO media : mediasArray)
					media.setThumbnailUrl(getThumbnailUrl(new ThnKeyObj(media.getBidKey(), ThumbtypEnum.THN_BLD.value, 0), (short) 0));
			}
			else
				loadAndFillThumbnailBlobs(bldDatas, mediasArray);
		}
	}

	private void loadAndFillThumbnailBlobs(final BldData[] bldDatas, final MediaTO[] mediasArray) throws ComoException
	{
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor();)
		{
			// These keys are used only for their count, which equals the number of records.
			ThnKeyObj[] thnKeys = new ThnKeyObj[bldDatas.length];
			for (int i = 0; i < bldDatas.length; i++)
			{
				thnKeys[i] = new ThnKeyObj(bldDatas[i].getBldbidkeyi(), ThumbtypEnum.THN_BLD.value, 0);
			}

			final ThnData[] thnDatas = MediaTools.loadThumbnails(sqlAccess, bldDatas);

			// we found for all keys a thumbnail, so we can access the array by index.
			if (thnDatas.length == thnKeys.length)
			{
				for (int i = 0; i < bldDatas.length; i++)
				{
					final ThnData thnData = thnDatas[i];

					setThnBlobByMedia(mediasArray[i], thnData);
				}
				// some thumbnails are missing.
			}
			else
			{
				// Thumbnails are indexed by their object key, which is matched to each record's
				// bid key; if two thumbnails share a key, the later one wins.
				final HashMap<Integer, ThnData> map = new HashMap<Integer, ThnData>();
				for (int i = 0; i < thnDatas.length; i++)
				{
					map.put(Integer.valueOf(thnDatas[i].getThnobjkeyi()), thnDatas[i]);
				}

				ThnData thnData = null;
				for (int i = 0; i < bldDatas.length; i++)
				{
					if (bldDatas[i] != null)
					{
						thnData = map.get(Integer.valueOf(bldDatas[i].getBldbidkeyi()));

						// A record with no matching thumbnail gets null here, and its media keeps
						// no image blob.
						setThnBlobByMedia(mediasArray[i], thnData);
					}
				}
			}
		}
	}

	private void setThnBlobByMedia(final MediaTO media, final ThnData thnData) throws ComoException
	{
		// A null media or thumbnail is a no-op, so a missing thumbnail never fails the batch.
		if ((media != null) && (thnData != null))
		{
			String thumbnail = MediaTools.createThumbnailDataStream(thnData);

			media.setImgBlob(thumbnail);
		}
	}

	/**
	 * @return The configured Lago message bus URL or an empty string if none is
	 *         configured.
	 */
	public String readLmbUrl()
	{
		String lagoMessageBusUrl = LagoContext.getLagoMessageBusUrl();
		// The error is logged on every construction while no URL is configured.
		if ((lagoMessageBusUrl == null) || (lagoMessageBusUrl.isBlank()))
		{
			Logger.APPLICATION.error("Lago message bus URL is not configured.");
			return "";
		}
		return lagoMessageBusUrl;
	}

	public String getThumbnailUrl(final ThnKeyObj thnKey, final short version)
	{
		// The URL builder instance is chosen by the packer's locale.
		return PreviewUrlBuilder.getInstance(this.locale).getPreviewUrl(thnKey, version);
	}

	private void fillPreview(final BldData data,
			final String lfsUrl,
			final String userName,
			final String password,
			final MediaTO media)
	{
		int err = 0;
		try (ByteArrayOutputStream stream = new ByteArrayOutputStream();)
		{
			final StringBuilder info = new StringBuilder();
			final LFSClient client = new LFSClient();
			// A new client is created for each call with the credentials from the caller, not
			// those of the master accessor.
			client.setServlet(lfsUrl, userName, password);

			err = client.read(data.getBldbidkeyi(), FileTypes.TYPE_PREV.name, info, false, stream);
			if (err != 0)
			{
				// Error code 4 is logged as a missing preview, and any other non-zero code is
				// logged with its number; in both cases the media keeps no blob.
				if (err == 4)
				{
					Logger.APPLICATION.error("The preview for the image key: " + data.getBldkeyi() + " not found");
				}
				else
				{
					Logger.APPLICATION.error("Not possible to retrieve the preview for the image key: " + data.getBldkeyi() + " (error code " + err + ")");
				}
			}
			if (err == 0)
			{
				// On success the raw preview bytes are stored base64-encoded, without the clipping
				// that getAssetBlobBytes can apply.
				media.setImgBlob(CMBase64.encode(stream.toByteArray()));
			}
		}
		catch (final IOException e)
		{
			// Only IOException from the in-memory stream is rethrown unchecked; LFS read errors
			// are logged and not thrown.
			throw new ComoRuntimeException("Error loading preview from LFS for image key: " + data.getBldkeyi(), e);
		}
	}

	/**
	 * @return The scale factor that results in the best fitting image that preserves the
	 *         ratio of width / height.
	 */
	public static double determineImageScale(
			final float sourceWidth,
			final float sourceHeight,
			final float targetWidth,
			final float targetHeight)
	{
		// Taking the smaller ratio makes both sides fit. Example: source 200x100 into 100x100
		// gives 0.5 and 1.0, so 0.5 is returned and the result is 100x50. A zero source side
		// divides to infinity, and min then returns the other ratio.
		final double scalex = (double) targetWidth / sourceWidth;
		final double scaley = (double) targetHeight / sourceHeight;
		return Math.min(scalex, scaley);
	}

	/**
	 * @return The {@link FileTypes#TYPE_PREV} blob as bytes.
	 *
	 */
	public static byte[] getPreviewBlobBytes(final LFSClient lfsClient, final int bidKeyi)
	{
		// Clipping is requested, so a clipped preview comes back re-saved rather than raw.
		return getAssetBlobBytes(lfsClient, bidKeyi, FileTypes.TYPE_PREV, true);
	}

	/**
	 * @return The requested blob as bytes.
	 *
	 */
	public static byte[] getAssetBlobBytes(final LFSClient lfsClient, final int bidKeyi, final FileTypes fileType, final boolean applyClipping)
	{
		final StringBuilder info = new StringBuilder();
		try (ByteArrayOutputStream stream = new ByteArrayOutputStream();)
		{
			// The whole blob is read into memory before any image processing.
			int err = lfsClient.read(bidKeyi, fileType.name, info, false, stream);
			if (err == 0)
			{
				try (ByteArrayOutputStream previewStream = new ByteArrayOutputStream();)
				{
					final ImageWrapper wrapper = ImageWrapperFactory.create(new MediaAnalyzer(true));
					final byte[] streamArray = stream.toByteArray();
					wrapper.load(streamArray);
					wrapper.loadIRBs(new MemoryDataIO(streamArray));
					// Clipping is applied to the wrapper even when not requested; the result is
					// saved only if clipping happened and the caller asked for it.
					boolean clippingApplied = wrapper.applyClipping();
					if (clippingApplied && applyClipping)
					{
						wrapper.save(previewStream, 4);
						return previewStream.toByteArray();
					}
				}
				catch (final ComoException e)
				{
					// A failure while decoding or clipping is logged, and the raw blob bytes are
					// returned instead.
					Logger.APPLICATION.error(e.getLocalizedMessage());
				}

				return stream.toByteArray();
			}
			if (err == 4)
			{
				Logger.APPLICATION.error("The preview for the image key: " + bidKeyi + " not found");
			}
			else
			{
				Logger.APPLICATION.error("Not possible to retrieve the preview for the image key: " + bidKeyi + " (error code: " + err + " - " + LFSError.getErrorText(err) + ")");
			}
		}
		catch (final IOException e)
		{
			Logger.APPLICATION.error(e.getLocalizedMessage());
		}

		// Every failure ends here with an empty array, never null.
		return new byte[0];
	}

	/**
	 * @param lfsClient The LFSClient to use for accessing the blob.
	 * @return Preview blob as base64 encoded string or null if no preview could be loaded.
	 */
	public static String getPreviewBlob(final LFSClient lfsClient, final int bidKeyi)
	{
		final byte[] bytes = getPreviewBlobBytes(lfsClient, bidKeyi);
		// The empty array from a failed read is turned into null, as the Javadoc states.
		if (bytes != null && bytes.length > 0)
		{
			return CMBase64.encode(bytes);
		}
		else
		{
			return null;
		}
	}

	private String[] buildClusterStringArray(final CltKeyObj[] cltKeys)
	{
		if ((cltKeys != null) && (cltKeys.length > 0))
		{
			// Only cluster name strings are added, so converting the Object list to a String array
			// below cannot fail.
			ArrayList<Object> list = new ArrayList<Object>();
			CltData data;
			for (CltKeyObj key : cltKeys)
				if ((data = this.clusterCache.get(key)) != null)
					list.add(data.getCltbezc());
			String[] cltNames = list.toArray(new String[list.size()]);
			Arrays.sort(cltNames);
			return cltNames;
		}
		else
			return new String[] { this.resMgr.getText(CommonStringsResId.Global) };
	}

	private String[] buildAdditionalDetails(final BldData bldData, final BidData bidData, final BtyData btyData, final CltKeyObj[] clusters)
	{
		// The media element is built only from the rows passed in, with null for the members this
		// packer does not supply.
		MediaElement mediaElement = new MediaElement(bldData, bidData, null, btyData, null, null, clusters);
		final List<String> infoList = this.amdTool.getAssetAdditionalInfos(mediaElement, false, false);
		// Each additional info entry becomes one element of the array, in the order the tool
		// returns them.
		return infoList.toArray(new String[infoList.size()]);
	}

}
