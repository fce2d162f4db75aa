/*
 * Finds preview images for the elements and components of a layout model and wraps them as
 * PrelayoutImage objects. For one element it prefers a picture component, placed before unplaced
 * and then the lowest component number. Failing that, it lazily loads the element's assigned
 * images and caches them per element key in elementMedia. For sets of elements it reads asset
 * assignments, caps the image count per assignment from the settings, filters keys through a
 * rights check whose answers are kept in two sets, and groups the images by element key. Component
 * images come from stored thumbnails or from preview file keys, chosen by a setting, with a
 * language-specific fallback icon.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.mediaassignment.model.AbstractAssetAssignments;
import com.drasalor.lago.lfc.mediaassignment.model.AssetAssignments;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class MediaProvider {

	private final LayoutModel model;
	private final IPrelayoutDataProvider dataProvider;
	private final AbstractPrelayoutSettings settings;
	/**
	 * Per-element cache filled by doGetImage, which treats a key that is present but has no images
	 * as already loaded and returns null without asking the data provider again.
	 */
	private final ListMap<ProKeyObj, PrelayoutImage> elementMedia;

	private final RightsChecker rightsChecker;

	/**
	 * Rights answers kept across calls: keys in allowedSeeImages are returned and keys in
	 * forbiddenSeeImages are dropped, in both cases without asking the checker again. Neither
	 * clear nor evictElements empties these sets.
	 */
	private Set<BldKeyObj> allowedSeeImages = new HashSet<>();
	private Set<BldKeyObj> forbiddenSeeImages = new HashSet<>();

	/**
	 * Konstruktor
	 *
	 * @param model model
	 * @param dataProvider dataProvider
	 * @param settings settings
	 */
	public MediaProvider(final LayoutModel model, final IPrelayoutDataProvider dataProvider, final AbstractPrelayoutSettings settings) {
		this.model = model;
		this.dataProvider = dataProvider;
		this.settings = settings;
		this.elementMedia = new ListMap<>();
		// The checker is fetched once here, and maySeeImages wraps it in a new ImageRightsChecker
		// on each call that has unknown keys.
		this.rightsChecker = dataProvider.getRightsChecker();
	}

	/**
	 * @return settings
	 */
	public AbstractPrelayoutSettings getSettings() {
		return settings;
	}

	/**
	 * Image item für Element zurüchlgeben
	 *
	 * @param element
	 * @return PrelayoutImage für übergebenes Element
	 */
	public PrelayoutImage getImage(final LayoutElement element) {
		// Failures are logged and turned into null, so a caller cannot tell a loading error apart
		// from an element with no image.
		try {
			return doGetImage(element);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Loading image failed: " + element, e);
			return null;
		}
	}

	private PrelayoutImage doGetImage(final LayoutElement element) throws ComoException {
		LayoutComponent placed = null;
		LayoutComponent unplaced = null;
		// Only picture-type components count. Within placed and within unplaced components the
		// lowest komnums wins. Example: placed components 3 and 1 and an unplaced 0 give placed 1.
		for (final KomKeyObj componentKey : model.getComponents(element.getKey())) {
			final LayoutComponent component = model.getComponent(componentKey);
			if (component.getKomtyps() != ComponentTypeEnum.TYPE_PICT.value) {
				continue;
			}
			if (component.isPlaced()) {
				if (placed == null || placed.getKomnums() > component.getKomnums()) {
					placed = component;
				}
			} else {
				if (unplaced == null || unplaced.getKomnums() > component.getKomnums()) {
					unplaced = component;
				}
			}
		}
		// A placed picture beats any unplaced one, and the element's own assigned media are used
		// only when it has no picture component at all.
		if (placed != null) {
			return getImage(placed);
		}
		if (unplaced != null) {
			return getImage(unplaced);
		}
		// The cached list is copied, so adding to mediaKeys does not alter the cache, which gets
		// its own put below.
		List<PrelayoutImage> mediaKeys = new ArrayList<>(elementMedia.get(element.getKey()));
		if (mediaKeys.isEmpty() && elementMedia.containsKey(element.getKey())) { // already loaded but nothing assigned
			return null;
		}
		if (mediaKeys.isEmpty()) {
			// Assignments are looked up by the element key followed by its article keys, or by the
			// element key alone when there are no articles.
			final List<ArtKeyObj> articles = model.getArticlesOfElement(element.getKey());
			final DataSetKey[] keys;
			if (!articles.isEmpty()) {
				final List<DataSetKey> list = new ArrayList<>();
				list.add(element.getKey());
				list.addAll(articles);
				keys = list.toArray(new DataSetKey[list.size()]);
			} else {
				keys = new ProKeyObj[] { element.getKey() };
			}
			// lazy loading
			final AbstractDataSet[] assignments = dataProvider.getAssignedImages(keys);
			if (assignments != null && assignments.length > 0) {
				BldKeyObj[] bldKeyArr = new BldKeyObj[assignments.length];
				for(int i = 0; i < bldKeyArr.length; i++) {
					AbstractDataSet dataSet = assignments[i];
					BldKeyObj mediaKey = getBldKey(dataSet);
					bldKeyArr[i] = mediaKey;
				}
				// Only the first image record with blddels == 0 is tried, because the loop breaks
				// after it. If that record has no thumbnail, nothing is cached and null is
				// returned.
				for (final BldData bldData : model.getDataProvider().getImages(bldKeyArr)) {
					if (bldData.getBlddels() == 0) {
						final ThnKeyObj thumbKey = new ThnKeyObj(bldData.getBldbidkeyi(), ThumbtypEnum.THN_BLD.value, 0);
						final ThnData thumbnail = (ThnData) dataProvider.load(thumbKey);
						if(thumbnail != null) {
							final PrelayoutImage image = new PrelayoutImage(thumbKey, thumbnail.getThnthnb(), (short)0);
							elementMedia.put(element.getKey(), image);
							mediaKeys.add(image);
						}
						break;
					}
				}
			}
		}
		// A result is returned only when exactly one image is known. One load adds at most one
		// image, so more than one can come only from the cache.
		if (mediaKeys.size() == 1) {
			return mediaKeys.get(0);
		}
		return null;
	}

	/**
	 * Turns each kind of assignment record into an image key. Any other type gives a
	 * default-constructed BldKeyObj.
	 */
	private BldKeyObj getBldKey(AbstractDataSet dataSet) {
		 return switch (dataSet) {
			case BozKeyObj bozKey -> new BldKeyObj(bozKey.getBozbldkeyi());
			case BozData bozData -> new BldKeyObj(bozData.getBozbldkeyi());
			case BldKeyObj bldKey -> bldKey;
			default -> new BldKeyObj();
		};
	}

	/**
	 * Chooses which assignments are used. get matches the ids case-insensitively, so "Elements"
	 * gives ELEMENTS. An empty id is rejected by SafeGuard, and an unknown id throws
	 * ComoException.
	 */
	public enum ImageMode {
		ARTICLES, ELEMENTS, COMPONENTS, ALL;

		private static final String ART_ID = "articles";
		private static final String COMP_ID = "components";
		private static final String ELE_ID = "elements";
		private static final String ALL_ID = "all";

		public static ImageMode get(final String id) throws ComoException {
			SafeGuard.notEmptyString(id);
			if (id.equalsIgnoreCase(ART_ID)) {
				return ARTICLES;
			}
			if (id.equalsIgnoreCase(ELE_ID)) {
				return ELEMENTS;
			}
			if (id.equalsIgnoreCase(ALL_ID)) {
				return ALL;
			}
			if (id.equalsIgnoreCase(COMP_ID)) {
				return COMPONENTS;
			}
			throw new  ComoException("Unkown ImageMode " + id, ErrorType.UNDEFINED);
		}
	}

	/**
	 * When both the height and the width setting are positive, the full asset count is allowed.
	 * Otherwise the count is capped by the per-field maximum: height 0, count 7 and maximum 4 give
	 * 4. A null assignment yields the maximum itself.
	 */
	private int getNumberOfAllowedImages(AbstractAssetAssignments elementAssetAssignment) {
		int heightOfMaxImagesProRasterField = settings.getHeightOfImagesProRasterfield();
		int widthOfMaxImagesProRasterField = settings.getWidthOfImagesProRasterfield();
		int maxImagesProRasterFieldDefault = settings.getMaxImagesProRasterfield();
		if (elementAssetAssignment != null) {
			return (heightOfMaxImagesProRasterField > 0) && (widthOfMaxImagesProRasterField > 0) ? elementAssetAssignment.getAssetCount() : Math.min(elementAssetAssignment.getAssetCount(), maxImagesProRasterFieldDefault);
		}
		return maxImagesProRasterFieldDefault;
	}

	/**
	 * Splits the keys into already allowed, already forbidden and unknown, and only the unknown
	 * ones go to the checker. The result lists previously allowed keys in input order, then the
	 * newly allowed keys in the order the checker returns them. Duplicate input keys are not
	 * merged.
	 */
	private BldKeyObj[] maySeeImages(Collection<BldKeyObj> bldKeys) throws ComoException {
		BldKeyObj[] unKnownBldKeys = bldKeys.stream()
				.filter(bldKey -> !allowedSeeImages.contains(bldKey) && !forbiddenSeeImages.contains(bldKey))
				.toArray(BldKeyObj[]::new);
		List<BldKeyObj> result = bldKeys.stream()
				.filter(bldKey -> allowedSeeImages.contains(bldKey))
				.collect(Collectors.toList());
		if (unKnownBldKeys.length != 0) {
			ImageRightsChecker imageRightsChecker = new ImageRightsChecker(rightsChecker);
			BldKeyObj[] bldKeyArray = imageRightsChecker.maySeeImages(unKnownBldKeys);
			allowedSeeImages.addAll(List.of(bldKeyArray));
			result.addAll(List.of(bldKeyArray));
			// When the checker returns fewer keys than it was asked about, each unknown key it
			// left out is recorded as forbidden.
			if (bldKeyArray.length < unKnownBldKeys.length) {
				forbiddenSeeImages.addAll(Arrays.stream(unKnownBldKeys)
						.filter(bldKey -> !allowedSeeImages.contains(bldKey))
						.toList());
			}
		}
		return result.toArray(BldKeyObj[]::new);
	}

	/**
	 * Image für mehrere Elemente laden
	 *
	 * @param elementsOfRasterFields zu ladende Elemente
	 * @return Prelayout Images für alle übergebenen Elemente
	 */
	public Map<Integer, List<PrelayoutImage>> getImages(Set<Integer> elementsOfRasterFields) {
		// Result maps each element key to its images. On a ComoException the error is logged and
		// whatever was collected so far is returned.
		Map<Integer, List<PrelayoutImage>> prelayoutImages = new HashMap<>();
		try {
			MediaAssignmentModelDataProvider mediaAssignmentModelDataProvider = new MediaAssignmentModelDataProvider(model);
			Collection<AbstractAssetAssignments> elementMediaAssignments = model.getDataProvider().getElementMediaAssignments(mediaAssignmentModelDataProvider, elementsOfRasterFields, ImageMode.ALL);
			if(elementMediaAssignments != null && !elementMediaAssignments.isEmpty()) {
				Map<AbstractAssetAssignments, List<BldKeyObj>> assignmentsBldKeyObjMap = new HashMap<>();
				for (AbstractAssetAssignments elementMediaAssignment : elementMediaAssignments) {
					int maxImagesProRasterfield = getNumberOfAllowedImages(elementMediaAssignment);
					assignmentsBldKeyObjMap.put(elementMediaAssignment, elementMediaAssignment.getAssets(maxImagesProRasterfield));
				}
				// Keys from all assignments are flattened, so there is one rights check and one
				// batched record load for the whole set.
				List<BldKeyObj> bldKeys = assignmentsBldKeyObjMap.entrySet().stream().flatMap(e -> e.getValue().stream()).toList();
				BldKeyObj[] bldKeyArray = maySeeImages(bldKeys);
				Map<BldKeyObj, PrelayoutImage> loadedImages = createPrelayoutImages(bldKeyArray);
				for (Map.Entry<AbstractAssetAssignments, List<BldKeyObj>> entryOuter : assignmentsBldKeyObjMap.entrySet()) {
					int elementKey = entryOuter.getKey().getElementKey();
					List<BldKeyObj> bldKeyObjects = entryOuter.getValue();
					// A loaded image is added to this element when its key is in the element's
					// list. Its name and occurrence count come from the first assignment that
					// lists the key, in HashMap order. An image shared by two assignments is the
					// same object in both lists, and its name is set from whichever assignment is
					// found first.
					for (Map.Entry<BldKeyObj, PrelayoutImage> entry : loadedImages.entrySet()) {
						BldKeyObj bldKeyObj = entry.getKey();
						if(bldKeyObjects.contains(bldKeyObj)) {
							Optional<AbstractAssetAssignments> elementMediaAssignment = assignmentsBldKeyObjMap.entrySet().stream().filter(e -> e.getValue().contains(bldKeyObj)).map(Map.Entry::getKey).findFirst();
							if(elementMediaAssignment.isPresent()) {
								AbstractAssetAssignments assetAssignment = elementMediaAssignment.get();
								PrelayoutImage prelayoutImage = entry.getValue();
								prelayoutImage.setImageName(assetAssignment.getAssetName(bldKeyObj));
								prelayoutImage.setOccurenceCount(assetAssignment.getImageOccurenceCount(bldKeyObj));
								if(!prelayoutImages.containsKey(elementKey)) {
									prelayoutImages.put(elementKey, new ArrayList<>());
								}
								prelayoutImages.get(elementKey).add(prelayoutImage);
							}
						}
					}
					// Each list whose first image has a ThnKeyObj key is sorted by ascending
					// thumbnail object key. Images from createPrelayoutImages always have such a
					// key, and those without a valid record carry 0.
					for(List<PrelayoutImage> images : prelayoutImages.values()) {
						if(!images.isEmpty() && images.get(0).getImageKey() instanceof ThnKeyObj) {
							images.sort((p1, p2) -> Integer.compare(((ThnKeyObj)p1.getImageKey()).getThnobjkeyi(), ((ThnKeyObj)p2.getImageKey()).getThnobjkeyi()));
						}
					}
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error("Loading prelayout images failed. ", e);
		}
		return prelayoutImages;
	}

	/**
	 * Image liste für ein Element zurüchlgeben
	 *
	 * @param element
	 * @param imageMode all oder articles
	 * @param isPlayMode wenn wahr es wird nur ein Bild für ein Element geholt
	 * @return Liste von Prelayout Images für übergebenes Element
	 */
	public List<PrelayoutImage> getImages(LayoutElement element, ImageMode imageMode, boolean isPlayMode) {
		// In play mode only the first image is returned, as an unmodifiable one-element list.
		List<PrelayoutImage> retval = getImages(element, imageMode);
		if (!retval.isEmpty() && isPlayMode) {
			return List.of(retval.get(0));
		}
		return retval;
	}

	/**
	 * Image liste für ein Element zurüchlgeben
	 *
	 * @param element
	 * @param imageMode all oder articles
	 * @return Liste von Prelayout Images für übergebenes Element
	 */
	public List<PrelayoutImage> getImages(LayoutElement element, ImageMode imageMode) {
		final List<PrelayoutImage> retval = new ArrayList<>();
		try {
			AbstractAssetAssignments elementMediaAssignments = this.dataProvider.getElementMediaAssignments(element.getKey().getProkeyi(), imageMode);
			if (elementMediaAssignments != null) {
				Set<BldKeyObj> bldKeys = new LinkedHashSet<>();
				int maxImagesProRasterfield = getNumberOfAllowedImages(elementMediaAssignments);
				// ARTICLES and ELEMENTS fall through to ALL, so all three use the same capped
				// asset list.
				switch (imageMode) {
				case ARTICLES:
					//irgnoriere hiearchie
				case ELEMENTS: // irgnoriere hiearchie
				case ALL:
					bldKeys.addAll(elementMediaAssignments.getAssets(maxImagesProRasterfield));
					break;

				// In COMPONENTS mode, when the element's original data has a positive article key,
				// that article's first image comes first. The capped assets follow, and the
				// LinkedHashSet keeps this order and drops a repeat. The cast assumes the provider
				// returns AssetAssignments in this mode.
				case COMPONENTS:
					final int proArtKeyi = element.getOriginalProData().getProartkeyi();

					if (0 < proArtKeyi) {
						List<BldKeyObj> articleImages = ((AssetAssignments)(elementMediaAssignments)).getArticleAssets(proArtKeyi);
						if (!(null == articleImages || articleImages.isEmpty())) {
							bldKeys.add(articleImages.get(0));
						}
					}
					// in jedem Fall die maximale Anzahl Bilder hinzufügen
					bldKeys.addAll(elementMediaAssignments.getAssets(maxImagesProRasterfield));
					break;

				default:
					throw new ComoRuntimeException("Unknown mode");
				}
				BldKeyObj[] bldKeyArray = maySeeImages(bldKeys);
				// retainAll drops forbidden keys but keeps the LinkedHashSet's order, rather than
				// the order maySeeImages returns.
				bldKeys.retainAll(Arrays.asList(bldKeyArray));
				for (BldKeyObj bldKeyObj : bldKeys) {
					PrelayoutImage prelayoutImage = createPrelayoutImage(bldKeyObj);
					prelayoutImage.setImageName(elementMediaAssignments.getAssetName(bldKeyObj));
					prelayoutImage.setOccurenceCount(elementMediaAssignments.getImageOccurenceCount(bldKeyObj));
					retval.add(prelayoutImage);
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error("Loading images failed: " + element, e);
		}
		return retval;
	}

	/**
	 * Builds a thumbnail key from the image record's bid key, or from 0 when no record loads. No
	 * image bytes are fetched, so the data stays null.
	 */
	private PrelayoutImage createPrelayoutImage(BldKeyObj bldKey) throws ComoException {
		int objKey = 0;
		BldData bldData = (BldData) model.getPlaceholderDataProvider().load(bldKey);
		if (bldData != null) {
			objKey = bldData.getBldbidkeyi();
		}
		final ThnKeyObj thumbKey = new ThnKeyObj(objKey, ThumbtypEnum.THN_BLD.value, 0);
		return new PrelayoutImage(thumbKey, null, (short)0);
	}

	/**
	 * Loads all records in one call, then for each key searches for the first matching record that
	 * passes isValid. A key without one gets object key 0. Duplicate keys collapse into one map
	 * entry.
	 */
	private Map<BldKeyObj, PrelayoutImage> createPrelayoutImages(BldKeyObj[] bldKeys) throws ComoException {
		Map<BldKeyObj, PrelayoutImage> images = new HashMap<>();
		List<BldData> loadedImages = model.getPlaceholderDataProvider().load(Arrays.asList(bldKeys));
		for (BldKeyObj bldKey : bldKeys) {
			Optional<BldData> bldDataOptional = loadedImages.stream().filter(bldData -> bldData.getBldkeyi() == bldKey.getBldkeyi() && isValid(bldData)).findFirst();
			int objKey = bldDataOptional.isPresent() ? bldDataOptional.get().getBldbidkeyi() : 0;
			final ThnKeyObj thumbKey = new ThnKeyObj(objKey, ThumbtypEnum.THN_BLD.value, 0);
			PrelayoutImage prelayoutImage = new PrelayoutImage(thumbKey, null, (short)0);
			images.put(bldKey, prelayoutImage);
		}
		return images;
	}

	private boolean isValid(BldData bldData) {
		// A record is valid only when it is non-null and both blddels and bldnvls are 0.
		return bldData != null && bldData.getBlddels() == 0 && bldData.getBldnvls() == 0;
	}

	/**
	 * Thumbnail item für Komponente zurückgeben
	 *
	 * @param component
	 * @return PrelayoutImage für übergebene Komponente
	 */
	public PrelayoutImage getImage(final LayoutComponent component) {
		// On an exception the fallback icon is not applied and null is returned after logging.
		PrelayoutImage image = null;
		try {
			if (settings.isUseImagePreviews()) {
				image = doGetImagePreview(component);
			} else {
				image = doGetThumbnail(component);
			}
			if (image == null) {
				image = getImageNotFound(settings.isUseImagePreviews());
			}

		} catch (ComoException e) {
			Logger.APPLICATION.error("Loading image failed: " + component, e);
		}
		return image;
	}


	/**
	 * @param thumbnailType type of thumbnail (ThumbtypEnum)
	 * @return thumbnail of default asset or null
	 */
	public PrelayoutImage getThumbnail(ThumbtypEnum thumbnailType){
		// Returns null when there is no default asset, when it has no thumbnail of this type, or
		// when loading fails.
		BldData defaultAsset = MediaAssignmentLoader.getDefaultAsset();
		if(defaultAsset != null) {
			ThnKeyObj thumbKey = new ThnKeyObj(defaultAsset.getBldbidkeyi(), thumbnailType.value, 0);
			try {
				ThnData thumbnail = (ThnData) this.dataProvider.load(thumbKey);
				if(thumbnail == null){
					return null;
				}
				return new PrelayoutImage(thumbKey, thumbnail.getThnthnb(), (short) 0);
			} catch (ComoException ce){
				Logger.APPLICATION.error("can't load thumbnail for default asset", ce);
			}
		}
		return null;
	}

	/**
	 * Picks the icon name by the preview flag and adds "_DE" when the provider's locale language
	 * is German. A preview with a German locale gives "LAYOUTDEFPREVIEW_DE".
	 */
	private PrelayoutImage getImageNotFound(final boolean preview) throws ComoException {
		String iconName = "LAYOUTDEFTHUMB";
		if (preview) {
			iconName = "LAYOUTDEFPREVIEW";
		}
		String language = this.dataProvider.getLocale().getLanguage();
		if (Locale.GERMAN.getLanguage().equals(language)) {
			iconName += "_DE";
		}
		return new PrelayoutImage(iconName);
	}

	private PrelayoutImage doGetThumbnail(final LayoutComponent component) throws ComoException {
		byte[] thumbnail = component.getThumbnail();
		// The component's own thumbnail is used only when it exists and is not outdated, keyed by
		// component key and kav key.
		if (thumbnail != null && !component.isThumbnailOutdated()) {
			return new PrelayoutImage(new ThnKeyObj(component.getKey().getKomkeyi(),
					ThumbtypEnum.THN_KOM.value, component.getKey().getKomkavkeyi()),
					thumbnail, component.createEditedKomData().getKomvnrs());
		}else{
			// The stored thumbnail is loaded only for a non-zero object key. If the load finds
			// nothing, thumbnail still holds the component's outdated bytes, and they are returned
			// under the prelayout key.
			final ThnKeyObj thumbKey = component.getPrelayoutThumbnailKey();
			if (thumbKey.getThnobjkeyi() != 0) {
				final ThnData thnData = (ThnData) this.dataProvider.load(thumbKey);
				if (thnData != null) {
					thumbnail = thnData.getThnthnb();
				}
			}
			// An empty byte array counts as no thumbnail, so the caller falls back to the
			// not-found icon.
			if (thumbnail != null && thumbnail.length > 0) {
				return new PrelayoutImage(thumbKey, thumbnail, component.createEditedKomData().getKomvnrs());
			}
		}
		return null;
	}

	private PrelayoutImage doGetImagePreview(final LayoutComponent component) throws ComoException {
		PrelayoutImage plImage;
		// Non-picture components use the thumbnail path. Picture components get a preview file key
		// built from komlf1i, and its version and name are set only when an image record is found.
		if (component.getComponentType() != ComponentTypeEnum.TYPE_PICT) {
			plImage = doGetThumbnail(component);
		} else {
			final LFSFileKey fileKey = new LFSFileKey();
			fileKey.setKey(component.getKomlf1i());
			fileKey.setType(FileTypes.TYPE_PREV.name);
			final BldData[] bldDataArr = this.model.getDataProvider().getImages(new BldKeyObj[] { new BldKeyObj(component.getKomlf1i()) });
			if (bldDataArr.length > 0) {
				final BidData bidData = (BidData) this.model.getPlaceholderDataProvider().load(new BidKeyObj(bldDataArr[0].getBldbidkeyi()));
				fileKey.setVersion(bidData.getBidvnrs());
			}
			plImage = new PrelayoutImage(fileKey);
			if (bldDataArr.length > 0) {
				plImage.setImageName(bldDataArr[0].getBldbezc());
			}
		}
		return plImage;
	}

	/**
	 * Keine Verwendung mehr
	 *
	 * @deprecated Benutze {@link #evictElements(Collection)} oder {@link #clear()}
	 */
	@Deprecated
	public boolean evict(final BozKeyObj[] mediaKeys) {
		// The argument is ignored: the whole element cache is cleared and true is always returned.
		this.clear();
		return true;
	}

	/**
	 * @param elementKeys
	 * zu entfernende Element
	 *
	 * @return <code>true</code>, wenn die Liste der Bilder um Elemente gekürzt wurde
	 */
	public boolean evictElements(final Collection<ProKeyObj> elementKeys) {
		// Returns true when at least one of the given keys was cached.
		return elementMedia.keySet().removeAll(elementKeys);
	}

	/**
	 * Alle werden entfernt
	 */
	public void clear() {
		// Clears only the per-element cache, so rights answers survive.
		elementMedia.clear();
	}
}
