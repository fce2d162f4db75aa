/*
 * Produces thumbnail image bytes and a format name for an object key, variant key and thumbnail
 * type, for use as a preview. The public entry point picks a source by type: asset previews read
 * from LFS, component previews found through a chain of thumbnail rows, stored thumbnail rows, or
 * page and element layouts rendered to PNG. Whenever a source yields no bytes, a per-language
 * default image is used instead. The result is then analysed to find its format, and is rescaled
 * to the requested size unless it was rendered or chosen at that size. Each database query opens
 * its own cursor from the factory and closes it right after.
 */
package com.drasalor.lago.lfc.preview;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.ItemSet;
import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.media.MemoryDataIO;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.image.SleazyImageTools;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMMediaBlob;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.dao.CachingDataSetLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutLoader;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutAccessor;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutLoader;
import com.drasalor.lago.lfc.layout.preview.PLGraphicsAWT;
import com.drasalor.lago.lfc.layout.preview.RasterLayoutPreview;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.imageio.ImageIO;

public class PreviewDataLoader {
	/**
	 * Supplies a new SQL cursor for every single query; no cursor is held between calls.
	 */
	private final CMCursorFactory cursorFactory;
	private final LFSClient lfsClient;

	/**
	 * Default images keyed by language code ("de", "en", "fr"), shared by all instances and filled
	 * on first use; access is only safe under a lock on the map itself.
	 */
	private static final Map<String, byte[]> nodocprev = new HashMap<>();

	/**
	 * Only affects THN_BLD requests: when true they read the asset preview file from LFS instead
	 * of a stored thumbnail row.
	 */
	private boolean assetPreviews;

	public PreviewDataLoader(CMCursorFactory cursorFactory, LFSClient lfsClient, boolean assetPreviews) {
		this.cursorFactory = cursorFactory;
		this.lfsClient = lfsClient;
		this.assetPreviews = assetPreviews;
	}

	/**
	 * Always returns some image: if the resolved source is empty, the default image for the locale
	 * is used. The extension starts as JPG and is replaced only when the analyser reports type 3
	 * for its format item; otherwise no scaling happens and the bytes are returned unchanged.
	 */
	public ImageData getImageData(int objKey, int kavKey, ThumbtypEnum type, Locale locale, int width, int height,
			boolean forceAssetPreview) throws ComoException {
		ImageDataState imageDataState = resolveImageData(objKey, kavKey, type, locale, width, height, forceAssetPreview);
		byte[] imageData = imageDataState.imageData();

		String ext = FormatDetector.Format.JPG.fileExt;

		MediaAnalyzer ma = new MediaAnalyzer(true);
		ItemSet itemSet = ma.analyze(new MemoryDataIO(imageData));
		if (itemSet.getType("MediaAnalyzerFormat") == 3) {
			String format = itemSet.getString("MediaAnalyzerFormat");
			ext = MediaAnalyzer.getFileExtension(format);
			// Rendered layouts and default images were already produced for the target size, so
			// they skip this step.
			if (imageDataState.mayScale()) {
				imageData = getScaledImageData(width, height, imageData, ext, itemSet);
			}
		}

		// normalize the extension "jpg" to the format name "jpeg"
		if ("jpg".equalsIgnoreCase(ext)) {
			ext = "jpeg";
		}

		return new ImageData(imageData, ext);
	}

	/**
	 * Records compare array fields by reference, so equals, hashCode and toString are overridden
	 * to use the array contents instead; toString prints every byte, which can be very long for
	 * real images.
	 */
	public static record ImageData(byte[] data, String format) {
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + Arrays.hashCode(data);
			result = prime * result + Objects.hash(format);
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
			ImageData other = (ImageData) obj;
			return Arrays.equals(data, other.data) && Objects.equals(format, other.format);
		}

		@Override
		public String toString() {
			return "ImageData [data=" + Arrays.toString(data) + ", format=" + format + "]";
		}
	}

	/**
	 * Carries loaded bytes plus whether getImageData may still rescale them; the overrides compare
	 * the bytes by content for the same reason as in ImageData.
	 */
	static record ImageDataState(byte[] imageData, boolean mayScale) {
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + Arrays.hashCode(imageData);
			result = prime * result + Objects.hash(mayScale);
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
			ImageDataState other = (ImageDataState) obj;
			return Arrays.equals(imageData, other.imageData) && mayScale == other.mayScale;
		}

		@Override
		public String toString() {
			return "ImageDataState [imageData=" + Arrays.toString(imageData) + ", mayScale=" + mayScale + "]";
		}
	}

	/**
	 * A zero object key or a null type skips every lookup, so the request gets the locale default
	 * with mayScale left true.
	 */
	private ImageDataState resolveImageData(int objKey, int kavKey, ThumbtypEnum type, Locale locale, int width,
			int height, boolean forceAssetPreview) throws ComoException {
		byte[] imageData = null;
		boolean mayScale = true;

		if (objKey != 0 && type != null) {
			if (type == ThumbtypEnum.THN_BLD && assetPreviews) {
				imageData = loadAssetPreview(objKey);
			} else if (type == ThumbtypEnum.THN_KOM) {
				imageData = loadComponentPreview(objKey, kavKey, forceAssetPreview);
			} else {
				ImageDataState imageDataState = loadOtherPreview(objKey, kavKey, type, width, height, locale);
				imageData = imageDataState.imageData();
				mayScale = imageDataState.mayScale();
			}
		}

		// Catches both null from the component chain and empty arrays from LFS or failed layout
		// lookups.
		if (!hasContent(imageData)) {
			imageData = getLayoutDefThumb(locale);
		}

		return new ImageDataState(imageData, mayScale);
	}

	/**
	 * Looks up a stored thumbnail row by object key, variant key and type; only a found row stays
	 * scalable. Without a row, RAS and RAF keys are rendered at width by height, and any other
	 * type gets the default image.
	 */
	private ImageDataState loadOtherPreview(int objKey, int kavKey, ThumbtypEnum type, int width, int height,
			Locale locale) throws ComoException {
		ImageDataState state;
		ThnData thnData = new ThnData();
		thnData.setThnobjkeyi(objKey);
		thnData.setThnkavkeyi(kavKey);
		thnData.setThntyps(type.value);
		if (selRow(thnData)) {
			state = new ImageDataState(CMMediaBlob.getBlobData(thnData.getThnthnb()), true);
		} else {
			switch (type) {
				case THN_RAS:
					state = new ImageDataState(loadPageLayoutPreview(objKey, width, height), false);
					break;
				case THN_RAF:
					state = new ImageDataState(loadElementLayoutPreview(objKey, width, height), false);
					break;
				default:
					state = new ImageDataState(getLayoutDefThumb(locale), false);
					break;
			}
		}

		return state;
	}

	/**
	 * Leaves the bytes untouched when the analyser reports a zero dimension or the computed scale
	 * is exactly 1. For example, a 400 by 300 image requested at 200 by 150 would be rescaled if
	 * getScale returns 0.5.
	 */
	private byte[] getScaledImageData(int width, int height, byte[] imageData, String ext, ItemSet itemSet) {
		int imageWidth = itemSet.getInt("MediaAnalyzerXPixel");
		int imageHeight = itemSet.getInt("MediaAnalyzerYPixel");

		if (imageWidth != 0 && imageHeight != 0) {
			double scale = SleazyImageTools.getScale(imageWidth, imageHeight, width, height);
			if (scale != 1) {
				try {
					imageData = SleazyImageTools.getScaledImageData(imageData, scale, ext);
				} catch (IOException e) {
					Logger.APPLICATION.error("Error scaling thumbnail image, returning original image", e);
					// The scaling error is not swallowed: after logging, it propagates as a
					// runtime exception to the caller of getImageData.
					throw new ComoRuntimeException(e);
				}
			}
		}

		return imageData;
	}

	private byte[] loadAssetPreview(int assetKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor(); ByteArrayOutputStream buf = new ByteArrayOutputStream()) {
			// Reads the preview file type of the given asset into the buffer; an absent file that
			// yields no bytes ends in the default image upstream.
			lfsClient.read(assetKey, FileTypes.TYPE_PREV.name, new StringBuilder(), false, buf);
			return buf.toByteArray();
		} catch (IOException e) {
			throw new ComoRuntimeException("Error loading asset preview from LFS for asset key " + assetKey, e);
		}
	}

	/**
	 * Returns an empty array when the page layout is not found, which resolveImageData turns into
	 * the default image.
	 */
	private byte[] loadPageLayoutPreview(int pageLayoutKey, int width, int height) throws ComoException {
		PageLayoutAccessor pageLayout = getPageLayout(new RasKeyObj(pageLayoutKey));
		if (pageLayout == null) {
			return new byte[0];
		}

		try (SQLAccess sqlAcc = cursorFactory.getCursor();
				ByteArrayOutputStream os = new ByteArrayOutputStream()) {
			IDataSetLoader loader = new CachingDataSetLoader(new DataSetLoader(sqlAcc),
					new Cache(pageLayout.getRasterFields().length));
			RasterLayoutPreview preview = new RasterLayoutPreview(loader, width, height);
			PLGraphicsAWT graphics = new PLGraphicsAWT();
			preview.paintLayout(graphics, pageLayout);
			BufferedImage image = graphics.getImage();
			ImageIO.write(image, "PNG", os);

			return os.toByteArray();
		} catch (IOException e) {
			Logger.APPLICATION.error("Error writing page layout preview image to output stream", e);
			throw new ComoRuntimeException("Error writing page layout preview image to output stream", e);
		}
	}

	/**
	 * Requires the element layout row to exist first; if it is missing, an empty array is returned
	 * and the default image follows.
	 */
	private byte[] loadElementLayoutPreview(int elementLayoutKey, int width, int height) throws ComoException {
		RafData rafData = new RafData();
		rafData.setRafkeyi(elementLayoutKey);
		if (!selRow(rafData)) {
			return new byte[0];
		}

		try (SQLAccess sqlAcc = cursorFactory.getCursor();
				ByteArrayOutputStream os = new ByteArrayOutputStream()) {
			IDataSetLoader loader = new CachingDataSetLoader(new DataSetLoader(sqlAcc), new Cache());
			RasterLayoutPreview preview = new RasterLayoutPreview(loader, width, height);
			PLGraphicsAWT graphics = new PLGraphicsAWT();
			ElementLayoutAccessor elementLayout = getElementLayout(rafData);
			preview.paintLayout(graphics, elementLayout);
			BufferedImage image = graphics.getImage();
			ImageIO.write(image, "PNG", os);

			return os.toByteArray();
		} catch (IOException e) {
			Logger.APPLICATION.error("Error writing element layout preview image to output stream", e);
			throw new ComoRuntimeException("Error writing element layout preview image to output stream", e);
		}
	}

	private boolean hasContent(byte[] data) {
		return data != null && data.length > 0;
	}

	/**
	 * Tracks a component row lookup with three states: not tried, loaded, or missing. After the
	 * first selRow exactly one flag is true, so later calls do no further queries.
	 */
	private class KomDataState {
		private boolean isLoaded;
		private boolean isMissing;
		private final KomData komData;

		KomDataState(int key, int kavKey) {
			komData = new KomData.Builder()
					.setKomkeyi(key)
					.setKomkavkeyi(kavKey)
					.build();
		}

		public boolean isLoaded() {
			return isLoaded;
		}

		public boolean isMissing() {
			return isMissing;
		}

		public KomData getKomData() {
			return komData;
		}

		void selRow(CMCursorFactory cursorFactory) throws ComoException {
			if (!isMissing && !isLoaded) {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					isLoaded = DataHandler.selRow(komData, sqlAcc);
					isMissing = !isLoaded;
				}
			}
		}
	}

	/**
	 * Tries up to three sources in order: the linked asset preview (only when forced and the
	 * component is a picture), the component's own THN_KOM thumbnail row, then a thumbnail derived
	 * from the component type. Once the component row is known to be missing, later steps are
	 * skipped and null is returned.
	 */
	private byte[] loadComponentPreview(int key, int kavKey, boolean forceAssetPreview) throws ComoException {
		byte[] imageData = null;
		KomDataState komDataState = new KomDataState(key, kavKey);

		if (forceAssetPreview) {
			komDataState.selRow(cursorFactory);
			if (komDataState.isLoaded() && ComponentTypeEnum.TYPE_PICT.value == komDataState.getKomData().getKomtyps()) {
				imageData = loadAssetPreview(komDataState.getKomData());
			}
		}

		// Without forceAssetPreview the component has not been queried yet, so isMissing is false
		// and this lookup always runs.
		if (!komDataState.isMissing() && !hasContent(imageData)) {
			imageData = loadComponentThumbnailImage(key, kavKey);
		}

		if (!komDataState.isMissing() && !hasContent(imageData)) {
			// Does no query if the forced branch already loaded the row; otherwise this is the
			// first lookup.
			komDataState.selRow(cursorFactory);

			if (!komDataState.isMissing()) {
				ThnDataState thnDataState = new ThnDataState(newThnData(kavKey, komDataState.getKomData()));
				thnDataState.selRow(cursorFactory);
				if (thnDataState.isLoaded()) {
					imageData = CMMediaBlob.getBlobData(thnDataState.getThnData().getThnthnb());
				}
			}
		}

		return imageData;
	}

	/**
	 * Remembers whether a thumbnail row was found; selRow queries again on every call until it
	 * succeeds.
	 */
	class ThnDataState {
		private final ThnData thnData;
		private boolean isLoaded;

		ThnDataState(ThnData thnData) {
			this.thnData = thnData;
		}

		public ThnData getThnData() {
			return thnData;
		}

		public boolean isLoaded() {
			return isLoaded;
		}

		void selRow(CMCursorFactory cursorFactory) throws ComoException {
			if (!isLoaded) {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					isLoaded = DataHandler.selRow(thnData, sqlAcc);
	
					// The retry changes the held ThnData in place, so after a fallback hit
					// getThnData reports variant key 0.
					if (!isLoaded && thnData.getThnkavkeyi() != 0) {
						// try again, but without the variant key
						thnData.setThnkavkeyi(0);
						isLoaded = DataHandler.selRow(thnData, sqlAcc);
					}
				}
			}
		}
	}

	/**
	 * Resolves the component's linked image key to an asset file and reads that asset's LFS
	 * preview; returns null when no asset file is found.
	 */
	private byte[] loadAssetPreview(KomData komData) throws ComoException {
		byte[] imageData = null;
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			AssetFileTools tools = new AssetFileTools(sqlAcc);
			BidKeyObj bidKey = tools.getAssetFile(new BldKeyObj(komData.getKomlf1i()));
			if (bidKey != null) {
				imageData = loadAssetPreview(bidKey.getBidkeyi());
			}
		}

		return imageData;
	}

	/**
	 * Builds the thumbnail key to search for from the component type. For logos and pictures the
	 * object key is the linked asset file, which stays unset when none is found. For any other
	 * type the key is filled only when the component has a nonzero kyp key.
	 */
	private ThnData newThnData(int kavKey, KomData komData) throws ComoException {
		ThnData thnData = new ThnData();
		switch (ComponentTypeEnum.getEnum(komData.getKomtyps())) {
			case TYPE_LOGO:
				// document thumbnail with project-specific logo
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					AssetFileTools tools = new AssetFileTools(sqlAcc);
					BidKeyObj bidKey = tools.getAssetFile(new BldKeyObj(komData.getKomlf1i()));
					if (bidKey != null) {
						thnData.setThnobjkeyi(bidKey.getBidkeyi());
					}
				}

				// Logo thumbnails are stored per project variant type, not per variant, so the
				// variant key is mapped first.
				thnData.setThnkavkeyi(getProjectVariantTypeKey(kavKey));
				thnData.setThntyps(ThumbtypEnum.THN_PRINTLOGO.value);
				break;
			case TYPE_PICT:
				// asset thumbnail
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					AssetFileTools tools = new AssetFileTools(sqlAcc);
					BidKeyObj bidKey = tools.getAssetFile(new BldKeyObj(komData.getKomlf1i()));
					if (bidKey != null) {
						thnData.setThnobjkeyi(bidKey.getBidkeyi());
					}
					thnData.setThnkavkeyi(0);
					thnData.setThntyps(ThumbtypEnum.THN_BLD.value);
				}
				break;
			default:
				// body thumbnail
				if (komData.getKomkypkeyi() != 0) {
					thnData.setThnobjkeyi(komData.getKomkypkeyi());
					thnData.setThnkavkeyi(getProjectVariantTypeKey(kavKey));
					thnData.setThntyps(ThumbtypEnum.THN_KYP.value);
				}
				break;
		}
		return thnData;
	}

	/**
	 * Searches the thumbnail stored directly for the component under the requested variant key,
	 * with no variant fallback; returns null if there is none.
	 */
	private byte[] loadComponentThumbnailImage(int key, int kavKey) throws ComoException {
		// no data yet ... search normal component data
		byte[] imageData = null;
		ThnData componentThnData = new ThnData();
		componentThnData.setThnobjkeyi(key);
		componentThnData.setThnkavkeyi(kavKey);
		componentThnData.setThntyps(ThumbtypEnum.THN_KOM.value);

		if (selRow(componentThnData)) {
			imageData = CMMediaBlob.getBlobData(componentThnData.getThnthnb());
		}

		return imageData;
	}

	/**
	 * Shared single-row lookup: fills the data set from the database and returns whether a row was
	 * found.
	 */
	private boolean selRow(DataSet dataSet) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return DataHandler.selRow(dataSet, sqlAcc);
		}
	}

	private PageLayoutAccessor getPageLayout(RasKeyObj pageLayoutKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PageLayoutLoader loader = new PageLayoutLoader(sqlAcc);
			return loader.getPageLayout(pageLayoutKey);
		}
	}

	private ElementLayoutAccessor getElementLayout(RafData rafData) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementLayoutLoader loader = new ElementLayoutLoader(sqlAcc);
			DataSet[] dataSets = loader.getElementLayout(rafData.createKeyObj());
			return new ElementLayoutAccessor(rafData, dataSets);
		}
	}

	/**
	 * Maps a variant key to its variant type key; returns 0 for key 0 or when no variant row
	 * exists.
	 */
	private int getProjectVariantTypeKey(int kavKey) throws ComoException {
		int result = 0;
		if (kavKey != 0) {
			KavData kavData = new KavData();
			kavData.setKavkeyi(kavKey);
			if (selRow(kavData)) {
				result = kavData.getKavkvtkeyi();
			}
		}
		return result;
	}

	/**
	 * Fills the shared map lazily under its lock, then looks up by language only. For example,
	 * Locale.ITALIAN yields "it", which has no entry, so the English image is returned.
	 */
	private static byte[] getLayoutDefThumb(Locale locale) {
		synchronized (nodocprev) {
			if (nodocprev.isEmpty()) {
				nodocprev.put(Locale.GERMAN.getLanguage(), getImageData("nodocprev_DE.png"));
				nodocprev.put(Locale.ENGLISH.getLanguage(), getImageData("nodocprev_EN.png"));
				nodocprev.put(Locale.FRENCH.getLanguage(), getImageData("nodocprev_FR.png"));
			}

			byte[] imageData = nodocprev.get(locale.getLanguage());
			if (imageData == null) {
				imageData = nodocprev.get(Locale.ENGLISH.getLanguage());
			}
			return imageData;
		}
	}

	/**
	 * Loads a resource relative to this class's package. A missing resource yields an empty array
	 * rather than an error.
	 */
	private static byte[] getImageData(String name) {
		try (InputStream is = PreviewDataLoader.class.getResourceAsStream(name);
				ByteArrayOutputStream os = new ByteArrayOutputStream()) {
			if (is != null) {
				byte[] buf = new byte[8192];
				int len;
				// read returns -1 at end of stream; with a non-empty buffer it never returns 0, so
				// the loop ends only at the end of the data.
				while ((len = is.read(buf)) > 0) {
					os.write(buf, 0, len);
				}
			}
			return os.toByteArray();
		} catch (IOException e) {
			Logger.APPLICATION.error("Error loading default thumbnail image: " + name, e);
			throw new ComoRuntimeException(e);
		}
	}
}
