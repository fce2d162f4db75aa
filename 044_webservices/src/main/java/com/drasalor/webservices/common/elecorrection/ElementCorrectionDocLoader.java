/*
 * Turns a proof-portal element into a rendered page image. getElementCorrectionDoc loads the
 * element through ElementAccessor and checks that its type name matches the configured HTML
 * element type. It then renders either the element's last HTML document asset, with its image
 * references rewritten to LFS links by HtmlLfsUtils, or the URL stored in a configured element
 * field. Settings are read from the central configuration under "LAGO"/"WebContent", and
 * getRenderer supplies a new renderer that each path disposes in a finally block. URL renderings
 * go into one static, size- and time-bounded cache that all instances share and that is keyed by
 * URL; document-asset renderings are not cached.
 */
package com.drasalor.webservices.common.elecorrection;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSTools;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.accessors.low.ElementAccessor;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.cache.impl.CacheWithMaxSizeAndTtl;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.filter.MediaFilter;
import com.drasalor.lago.lfc.image.ImageType;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.resources.enums.HtmlRenderingResId;
import com.drasalor.webservices.common.html.HTMLRenderingException;
import com.drasalor.webservices.common.html.HTMLRenderingHttpException;
import com.drasalor.webservices.common.html.HTMLRenderingSettings;
import com.drasalor.webservices.common.html.IWebRender;
import com.drasalor.webservices.common.html.model.CacheableRenderedImageModel;
import com.drasalor.webservices.common.html.model.RenderedImageModel;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Class to load the element correction documents for the proof
 * portal.
 *
 */
public class ElementCorrectionDocLoader implements IElementCorrectionDocLoader {
	
	/**
	 * The same SQLAccess is handed to the master data accessor, element accessor, dataset loader,
	 * asset tools and media filter, so all queries of one loader go through it.
	 */
	private SQLAccess sqlAcc;
	private IMasterDataAccessor masterDataAccessor;
	private IAccessor centralConfigAccessor;
	private ElementAccessor elementAccessor;
	private DataSetLoader datasetLoader;
	/**
	 * Credentials used to build LFS file links for the HTML document asset and, in HtmlLfsUtils,
	 * for each embedded image asset.
	 */
	private String lfsServletUrl, lfsUser, lfsPassword;
	private ResourceMgr resourceMgr;	
	/**
	 * flushCache both evicts the URL's cache entry in processHtmlUrl and is passed on in the
	 * renderer settings; drawHyperlinks only reaches the settings.
	 */
	private final boolean flushCache, drawHyperlinks;
	
	/**
	 * Created by the first constructor call and reused afterwards, so later instances do not
	 * reread the size and TTL settings.
	 */
	private static CacheWithMaxSizeAndTtl<String, CacheableRenderedImageModel> cache = null;
	
	/**
	 * Initializes new element correction document loader.
	 *
	 * @param sqlAcc The SQLAccess object to work with
	 * @param resourceMgr The ResourceMgr to use for error messages
	 * @param lfsServletUrl The LFS servlet url
	 * @param lfsUser The LFS login user
	 * @param lfsPassword The LFS login password
	 * @param flushCache Whether cached renderings are evicted and rendered again
	 * @param drawHyperlinks Whether hyperlinks are drawn into the rendering
	 * @throws ComoException
	 */
	public ElementCorrectionDocLoader(SQLAccess sqlAcc, ResourceMgr resourceMgr, String lfsServletUrl, String lfsUser, String lfsPassword,
			boolean flushCache, boolean drawHyperlinks) throws ComoException {
		this.sqlAcc = sqlAcc;
		this.masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc);
		this.centralConfigAccessor = this.masterDataAccessor.getGlobalCentralConfigAccessor();
		this.elementAccessor = new ElementAccessor(this.sqlAcc, this.masterDataAccessor);
		this.datasetLoader = new DataSetLoader(this.sqlAcc);
		this.lfsServletUrl = lfsServletUrl;
		this.lfsUser = lfsUser;
		this.lfsPassword = lfsPassword;
		this.resourceMgr = resourceMgr;
		this.flushCache = flushCache;
		this.drawHyperlinks = drawHyperlinks;
		
		// the cache is static, so it is guarded by the class lock
		synchronized(ElementCorrectionDocLoader.class) {
			if (null == cache) {
				long maxTTL = getHtmlElementProofCacheMaxTTL(); //in minutes
				long maxSize = getHtmlElementProofCacheMaxSize(); //in MB
				// Converts config units to milliseconds and bytes, e.g. a TTL of 30 and a size of
				// 50 give 1,800,000 ms and 52,428,800 bytes; missing or unparsable values give 0
				// for both.
				cache = new CacheWithMaxSizeAndTtl<>(1000l * 60 * maxTTL, 1024l * 1024 * maxSize);
				Logger.APPLICATION.info("Initialized cache with max TTL = " + String.valueOf(maxTTL) + 
						" minutes and max cache size = " + String.valueOf(maxSize) + " MB.");
			}
		}
	}
	
	public static CacheWithMaxSizeAndTtl<String, CacheableRenderedImageModel> getCache() {
		return cache;
	}
	
	@Override
	public CacheableRenderedImageModel getElementCorrectionDoc(ProKeyObj proKey) throws ComoException {
		
		CacheableRenderedImageModel renderedModel = null;
		
		// The accessor holds the key, so it must be set before getElement and getElementType,
		// which both read the element chosen here.
		this.elementAccessor.setElementKey(proKey);
		ProData proData = this.elementAccessor.getElement();

		if (null == proData) {
			throw new ComoException(ErrorType.ELECORR_ELEMENT_NOT_FOUND);
		}
		
		ElementType oElementType = this.elementAccessor.getElementType();
		if (null == oElementType) {
			throw new ComoException(ErrorType.ELECORR_ELEMENT_HAS_NO_TYPE);
		}
		
		String elementType = oElementType.getElementTypeData().getEtybezc();
		// Case-insensitive match against the configured type name; if that setting is missing,
		// equalsIgnoreCase(null) is false and the element is rejected as
		// ELECORR_ELEMENT_INVALID_TYPE.
		if (elementType.equalsIgnoreCase(getHtmlElementTypeName())) {
			
			// A document asset takes precedence: the URL field is read only when the element has
			// no asset of the configured HTML document type.
			if (hasHtmlDocumentAsset(proKey)) {
				renderedModel = processHtmlDocumentAsset(proKey);
			} else {
				renderedModel = processHtmlUrl(proData);
			}
		} else {
			throw new ComoException(ErrorType.ELECORR_ELEMENT_INVALID_TYPE);
		}
		
		return renderedModel;
	}
	
	/**
	 * Renders the HTML document asset read back through an LFS link, with matching image assets
	 * swapped in, and wraps the result with that link as its URL; unlike processHtmlUrl it neither
	 * reads nor fills the cache.
	 */
	private CacheableRenderedImageModel processHtmlDocumentAsset(ProKeyObj proKey) throws ComoException {
		
		RenderedImageModel renderedImageModel = null;
		
		LFSTools.FileLinkParams lfsParams = new LFSTools.FileLinkParams();
		lfsParams.setProlog(false); // file link without prolog
		
		AssetFileTools tools = new AssetFileTools(sqlAcc);
		// getHtmlDocumentAsset takes the last key of a non-empty array; the caller has already
		// confirmed through hasHtmlDocumentAsset that at least one exists.
		BidKeyObj bidKey = tools.getAssetFile(getHtmlDocumentAsset(proKey));
		//create a link to the html asset via LFS
		String htmlLfsUrl = LFSTools.getFileLink(lfsServletUrl, lfsUser, lfsPassword, FileTypes.TYPE_HIRES.name, bidKey.getBidkeyi(), lfsParams);
		
		IWebRender renderer = getRenderer();
		
		try {
			//load the file data of the image assets, so their references in the HTML can be replaced by LFS links
			BldData[] assets = getHtmlImageAssets(proKey);
			// Each image asset's BID key is collected so the file rows, whose file names are
			// matched against img src values, load in one call.
			List<BidKeyObj> bidKeys = Arrays.stream(assets).map(b -> new BidKeyObj(b.getBldbidkeyi())).collect(Collectors.toList());
			List<BidData> bidDataList = DataSetTools.getRows(sqlAcc, bidKeys);	
			// The rewritten HTML reaches the renderer as a UTF-8 stream, not as a URL.
			renderedImageModel = renderer.renderStream(HtmlLfsUtils.replaceLfsImages(htmlLfsUrl, lfsServletUrl, lfsUser, lfsPassword, bidDataList), "./");
			
		} catch (HTMLRenderingException e) {
			
			String localizedMessage;
			// Only HTTP_ERROR is cast to HTMLRenderingHttpException so the status code goes into
			// the localized text, e.g. "404 - Not Found"; other types use only the exception
			// message.
			switch (e.getErrorType()) {
			case HTTP_ERROR:
				HTMLRenderingHttpException eHttp = (HTMLRenderingHttpException) e;
				localizedMessage = CMMessageFormat.format(resourceMgr.getText(HtmlRenderingResId.Error_common), new Object[] { eHttp.getStatusCode() + " - " + eHttp.getMessage() });
				break;
			default:
				localizedMessage = MessageFormat.format(resourceMgr.getText(HtmlRenderingResId.Error_common), e.getMessage());
				break;
			}
			throw new ComoException(localizedMessage, ErrorType.HTML_RENDERING_FAILED, e);
		} catch (ComoException e) {
			throw e;
		} catch (Exception e) {
			throw new ComoException(ErrorType.HTML_RENDERING_FAILED, e);
		} finally {
			// Runs on success and failure alike, so the renderer obtained above is disposed once
			// per call.
			renderer.dispose();
		}
		
		CacheableRenderedImageModel renderedModel = new CacheableRenderedImageModel(htmlLfsUrl,
				renderedImageModel.getRenderedImageBytes(),
				renderedImageModel.getRenderedImage().getWidth(),
				renderedImageModel.getRenderedImage().getHeight(), 72,
				renderedImageModel.getImageType(),
				renderedImageModel.getHyperlinkList());
	
		return renderedModel;
	}
	
	/**
	 * Renders the URL held in the configured element field, serving it from the static cache when
	 * caching is enabled.
	 */
	private CacheableRenderedImageModel processHtmlUrl(ProData proData) throws ComoException {
		
		CacheableRenderedImageModel renderedModel = null;
		
		String elementUrlField = getHtmlElementUrlField();
		String url;
		try {
			// A configured field name that ProData does not know surfaces as
			// IllegalArgumentException and is mapped to a dedicated error.
			url = proData.getString(ProData.findProField(elementUrlField));
		} catch (IllegalArgumentException e) {
			throw new ComoException(ErrorType.ELECORR_ELEMENT_URL_FIELD_NOT_FOUND);
		}
						
		// With flushCache the entry is evicted and not looked up, so the page is rendered again
		// and the new result is stored below.
		if (isHtmlElementProofCacheEnabled()) {
			if (flushCache) {
				Logger.APPLICATION.info("Forcing eviction of: " + url);
				cache.evict(url);
			} else {
				renderedModel = cache.get(url);
				if (null == renderedModel) {
					Logger.APPLICATION.info("Cache miss for: " + url);
				} else {
					Logger.APPLICATION.info("Cache hit for: " + url);
				}
			}
		}
		
		// Reached on a cache miss, after an eviction, or when caching is off.
		if (null == renderedModel) {
			IWebRender renderer = getRenderer();
			try {
				RenderedImageModel renderedImageModel = renderer.renderURL(url);
				
				renderedModel = new CacheableRenderedImageModel(url,
						renderedImageModel.getRenderedImageBytes(),
						renderedImageModel.getRenderedImage().getWidth(),
						renderedImageModel.getRenderedImage().getHeight(), 72,
						renderedImageModel.getImageType(),
						renderedImageModel.getHyperlinkList());
				
				// The setting is read again, and an entry already present for the URL, for example
				// one stored meanwhile by another loader through the shared cache, is kept rather
				// than replaced.
				if (isHtmlElementProofCacheEnabled() && !cache.contains(url)) {
					Logger.APPLICATION.info("Adding to cache: " + url);
					cache.put(url, renderedModel);
				}
			} catch (HTMLRenderingException e) {
				
				String localizedMessage;
				switch (e.getErrorType()) {
				case HTTP_ERROR:
					HTMLRenderingHttpException eHttp = (HTMLRenderingHttpException) e;
					localizedMessage = CMMessageFormat.format(resourceMgr.getText(HtmlRenderingResId.Error_common), new Object[] { eHttp.getStatusCode() + " - " + eHttp.getMessage() });
					break;
				default:
					localizedMessage = MessageFormat.format(resourceMgr.getText(HtmlRenderingResId.Error_common), e.getMessage());
					break;
				}
				throw new ComoException(localizedMessage, ErrorType.HTML_RENDERING_FAILED, e);
			} catch (Exception e) {
				throw new ComoException(ErrorType.HTML_RENDERING_FAILED, e);
			} finally {
				renderer.dispose();
			}
		}
		
		return renderedModel;
	}
	
	/**
	 * Collects renderer options from config and this loader's flags; hyperlink extraction is
	 * always on, and a failed read of the fixed link bounds falls back to 0x0 instead of aborting.
	 */
	private HTMLRenderingSettings buildRenderingSettingsObject() throws ComoException {
		
		HTMLRenderingSettings renderingSettings = new HTMLRenderingSettings();
		renderingSettings.setHyperLinkDim(getFixedHyperlinkDim());
		renderingSettings.setExtractHyperlinks(true);
		renderingSettings.setUseCaching(isHttpCachingEnabled());
		renderingSettings.setFlushCache(this.flushCache);
		renderingSettings.setUseSlicing(isUseSlicing());
		renderingSettings.setSliceSize(getSliceSize());
		renderingSettings.setDrawHyperlinks(this.drawHyperlinks);
		renderingSettings.setExtendedBrowserCachingEnabled(isExtendedBrowserCachingEnabled());
		return renderingSettings;
	}

	/**
	 * Builds the rendering settings and returns the web renderer.
	 * 
	 * @return The web renderer
	 */
	@Override
	public IWebRender getRenderer() throws ComoException {
		HTMLRenderingSettings renderingSettings = buildRenderingSettingsObject();
		ImageType type = ImageType.PNG;
		boolean debug = Boolean.TRUE;
		// A new instance on each call, so each render path gets its own renderer to dispose.
		return new DummyWebRendererService();
	}
	
	/**
	 * Returns true if at least one asset of a pre-defined type is assigned to
	 * the element.
	 *
	 * @return
	 * @throws ComoException
	 */
	private boolean hasHtmlDocumentAsset(ProKeyObj proKey) throws ComoException {
		// An empty type name turns off the document-asset path, so the element is rendered from
		// its URL field.
		String assetTypeName = getHtmlDocumentAssetTypeName();
		if (assetTypeName.isEmpty()) {
			return false;
		} else {
			return hasAssetsOfType(proKey, getAssetTypeKey(assetTypeName));
		}
	}
	
	/**
	 * Returns true if at least one asset of a given type is assigned to an element.
	 *
	 * @param proKey The element key
	 * @param assetType The asset type key
	 * @return
	 * @throws ComoException
	 */
	private boolean hasAssetsOfType(ProKeyObj proKey, BtyKeyObj assetType) throws ComoException {
		BldKeyObj[] assets = getAllAssetsOfElement(proKey, assetType);
		// True only for a non-null array with at least one key; a null search result counts as no
		// assets.
		return ((null == assets) ? false : ((0 < assets.length) ? true : false));
	}
	
	/**
	 * Gets the key of the last HTML document asset assigned to the element.
	 *
	 * @return The key of the asset
	 * @throws ComoException
	 */
	private BldKeyObj getHtmlDocumentAsset(ProKeyObj proKey) throws ComoException {
		BldKeyObj[] assets = getAllAssetsOfElement(proKey, getAssetTypeKey(getHtmlDocumentAssetTypeName()));
		// Keys come sorted by BldKeyi, so this is the last key in that order; callers must check
		// hasHtmlDocumentAsset first, since an empty array raises ArrayIndexOutOfBoundsException
		// here.
		return assets[(assets.length - 1)];
	}
	
	private BldData[] getHtmlImageAssets(ProKeyObj proKey) throws ComoException {
		// Starts empty so a null search result yields no image replacements rather than a null
		// array.
		BldData[] htmlImageAssets = new BldData[0];
		BldKeyObj[] htmlImageAssetKeys = getAllAssetsOfElement(proKey, getAssetTypeKey(getHtmlImageAssetTypeName()));
		if (null != htmlImageAssetKeys) {
			htmlImageAssets = datasetLoader.loadAll(htmlImageAssetKeys, BldData.class);
		}
		return htmlImageAssets;
	}
	
	/**
	 * Gets all image assets of a given type that are assigned to an element.
	 *
	 * @param proKey The element to find the assets for
	 * @param btyKey The asset type to get
	 * @return
	 * @throws ComoException
	 */
	private BldKeyObj[] getAllAssetsOfElement(ProKeyObj proKey, BtyKeyObj btyKey) throws ComoException {
		MediaFilter mediaFilter = new MediaFilter(this.sqlAcc);
		// Both criteria, the element key and the asset type key, go into one search over the image
		// folder destination, so only assets matching both are returned.
		SearchConfig searchConfig = new SearchConfig(HirDestinationTypeEnum.DEST_IMAGE_FOLDER);
		searchConfig.respectBozPro = true;
		SearchCriteria searchCriteria = new SearchCriteria(EnumFields.PRO_PROKEY);
		searchCriteria.setValue(proKey.getProkeyi());
		searchConfig.criterias.add(searchCriteria);
		searchCriteria = new SearchCriteria(EnumFields.BLD_BTYKEY);
		searchCriteria.setValue(btyKey.getBtykeyi());
		searchConfig.criterias.add(searchCriteria);
		return mediaFilter.getBldKeysArray(searchConfig, null, null, null, BldSortItemDataExt.BldKeyi);
	}
	
	/**
	 * Gets the asset type key for a given asset type.
	 * 
	 * @param assetTypeName
	 * @return
	 * @throws ComoException
	 */
	private BtyKeyObj getAssetTypeKey(String assetTypeName) throws ComoException {
		// An unknown type name raises ELECORR_ASSET_TYPE_NOT_FOUND instead of returning null.
		MediaType mediaType = this.masterDataAccessor.getMediaTypes().byName(assetTypeName);
		if (mediaType != null) {
			return mediaType.getMediaTypeDataKey();
		} else {
			throw new ComoException(ErrorType.ELECORR_ASSET_TYPE_NOT_FOUND);
		}
	}
	
	/**
	 * Gets the dimension of fixed sized hyperlinks (width, height) in pixels.
	 *
	 * @return
	 */
	private Dimension getFixedHyperlinkDim() {
		// Expects "width,height", e.g. "120, 40" gives 120x40 after trimming; a config error, a
		// missing value, a single part such as "120" or non-numeric parts like "a,b" all leave
		// 0x0.
		String dim = null;
		
		try {
			dim = getFixedLinkBounds();
		} catch (ComoException e) {
			//do nothing
		}
		
		Dimension dimension = new Dimension(0, 0);

		if (null != dim) {
			String[] split = dim.split(","); //$NON-NLS-1$
			if (2 == split.length) {
				try {
					int width = Integer.parseInt(split[0].trim());
					int height = Integer.parseInt(split[1].trim());
					dimension = new Dimension(width, height);
				} catch (NumberFormatException e) {
					//do nothing
				}
			}
		}
		
		return dimension;
	}
	
	private String getHtmlElementTypeName() throws ComoException {
		// Like the getters below, it reads the central config on every call instead of keeping the
		// value in a field.
		return this.centralConfigAccessor.getValue("LAGO", "WebContent", "HtmlElementType");
	}
	
	private String getHtmlElementUrlField() throws ComoException {
		return this.centralConfigAccessor.getValue("LAGO", "WebContent", "HtmlElementUrlField");
	}
	
	private String getHtmlDocumentAssetTypeName() throws ComoException {
		return this.centralConfigAccessor.getValue("LAGO", "WebContent", "HtmlDocumentAssetType");
	}
	
	private String getHtmlImageAssetTypeName() throws ComoException {
		return this.centralConfigAccessor.getValue("LAGO", "WebContent", "HtmlImageAssetType");
	}
	
	private String getFixedLinkBounds() throws ComoException {
		return this.centralConfigAccessor.getValue("LAGO", "WebContent", "FixedHyperlinkBounds");
	}
	
	private boolean isHttpCachingEnabled() throws ComoException {
		// A missing or empty value keeps the default true; otherwise only "y" in any case enables
		// it, so "yes" or "n" both disable it.
		boolean isUseCaching = true; //enabled per default
		String value = this.centralConfigAccessor.getValue("LAGO", "WebContent", "EnableHttpCaching");
		if (null == value || value.isEmpty()) {
			//do nothing
		} else {
			isUseCaching = "y".equalsIgnoreCase(value);
		}
		return isUseCaching;
	}
	
	private boolean isHtmlElementProofCacheEnabled() throws ComoException {
		boolean isUseCaching = true; //enabled per default
		// Same rule as HTTP caching: on by default, and once a value is set only "y" keeps it on.
		String value = this.centralConfigAccessor.getValue("LAGO", "WebContent", "EnableHtmlElementProofCache");
		if (null == value || value.isEmpty()) {
			//do nothing
		} else {
			isUseCaching = "y".equalsIgnoreCase(value);
		}
		return isUseCaching;
	}
	
	private long getHtmlElementProofCacheMaxSize() throws ComoException {
		// Megabytes; defaults to 0 when the value is missing or not a whole number, e.g. "50MB"
		// gives 0.
		long size = 0;
		String value = this.centralConfigAccessor.getValue("LAGO", "WebContent", "HtmlElementProofCacheMaxSize");
		if (null == value || value.isEmpty()) {
			//do nothing
		} else {
			try {
				size = Long.parseLong(value);
			} catch (NumberFormatException e) {
				//do nothing
			}
		}
		return size;
	}
	
	private long getHtmlElementProofCacheMaxTTL() throws ComoException {
		// Minutes; same fallback to 0, e.g. "1.5" fails Long.parseLong and gives 0.
		long ttl = 0;
		String value = this.centralConfigAccessor.getValue("LAGO", "WebContent", "HtmlElementProofCacheMaxTTL");
		if (null == value || value.isEmpty()) {
			//do nothing
		} else {
			try {
				ttl = Long.parseLong(value);
			} catch (NumberFormatException e) {
				//do nothing
			}
		}
		return ttl;
	}
	
	private boolean isUseSlicing() throws ComoException {
		// Off unless the value is "y" in any case.
		boolean isUseSlicing = false; //disabled per default
		String value = this.centralConfigAccessor.getValue("LAGO", "WebContent", "EnableSlicing");
		if (null == value || value.isEmpty()) {
			//do nothing
		} else {
			isUseSlicing = "y".equalsIgnoreCase(value);
		}
		return isUseSlicing;
	}
	
	private int getSliceSize() throws ComoException {
		// The default of 500 is kept for a missing or non-integer value such as "abc".
		int size = 500;
		String value = this.centralConfigAccessor.getValue("LAGO", "WebContent", "SliceSize");
		if (null == value || value.isEmpty()) {
			//do nothing
		} else {
			try {
				size = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				//do nothing
			}
		}
		return size;
	}

	@SuppressWarnings("unused")
	private boolean isMemoryDumpEnabled() throws ComoException {
		boolean isMemoryDumpEnabled = false; //disabled per default
		String value = this.centralConfigAccessor.getValue("LAGO", "WebContent", "EnableRendererMemoryDump");
		if (null == value || value.isEmpty()) {
			// do nothing
		} else {
			isMemoryDumpEnabled = "y".equalsIgnoreCase(value);
		}
		return isMemoryDumpEnabled;
	}

	private boolean isExtendedBrowserCachingEnabled() throws ComoException {
		// A missing or empty value keeps the default true, while "y", which asks for disabling,
		// yields false.
		boolean isMemoryDumpEnabled = true; //enabled per default
		String value = this.centralConfigAccessor.getValue("LAGO", "WebContent", "DisableExtendedBrowserCaching");
		if (null == value || value.isEmpty()) {
			// do nothing
		} else {
			//the key disables the extended browser caching, so only "n" keeps it enabled
			isMemoryDumpEnabled = "n".equalsIgnoreCase(value);
		}
		return isMemoryDumpEnabled;
	}
}
