package com.drasalor.lago.lfc.interaction.assembly;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.filter.MediaFilter;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFC;
import com.drasalor.lago.lfc.hierarchy.threading.SearchAndThreadFolderContentDataProviderLFC;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyBuilder;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.mediaassignment.model.AbstractAssetAssignments;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.preview.PreviewUrlBuilder;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchfolderContentLoader;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves the assembly interaction views with tables, detail maps, preview URLs and project lists.
 * Per-key lookups are cached in plain HashMaps that this class never clears, so results, including
 * the rights filtering, stay as they were on the first request for as long as the instance lives.
 * The maps are not synchronized.
 */
public class AssemblyInteractionModelDataProvider implements IAssemblyInteractionModelDataProvider {

	private CMCursorFactory cursorFactory;

	private final LagoUser user;

	private final KtyKeyObj ktyKey;

	private final Locale locale;

	private final TableHierarchyBuilder tableHierarchyBuilder;

	private IMasterDataAccessor masterDataAccessor;

	private IMasterAccessor masterAccessor;

	private RightsChecker rightsChecker;

	private final IUncheckedDataSetLoader loader;

	private final IPlaceholderDataProvider placeholderDataProvider;

	@Override
	public TableHierarchyContainer searchElementsInFolder(HirKeyObj folderKey, KavKeyObj kavKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".searchElementsInFolder: " + folderKey + ", " + kavKey);

		try {

			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				HirData folder = (HirData) loader.load(folderKey);
				SearchfolderContentLoader folderLoader = new SearchfolderContentLoader(Locale.getDefault(), folder,
						rightsChecker,
						new CriteriaContainerLoaderDataProviderLFC(sqlAcc),
						new SearchAndThreadFolderContentDataProviderLFC(sqlAcc, rightsChecker, user.getName()));
				SortItemData sortItemData = new SortItemData();
				sortItemData.setField((short) 2);
				// With a variant key the folder content is restricted to that variant; without one
				// all variants are returned and reduced to one per element below.
				folderLoader.setAdditionalFilters(null == kavKey ? null : new KavKeyObj[] { kavKey }, true, false, false);
				ProKeyObj[] proKeysToLoad = (ProKeyObj[]) folderLoader.loadContent(sortItemData);

				// group shortlist of assigned elements by id
				if (kavKey == null) {
					HashMap<Integer, ProKeyObj> shortenProKeysToLoad = new HashMap<>();
					ProKeyObj currentProKeyObj = null;

					// Sorting by variant key before collapsing means the entry kept for each
					// element id is the one with the lowest variant key. For example (7,3), (7,1),
					// (9,2) sorts to (7,1), (9,2), (7,3), which keeps 7→(7,1) and 9→(9,2).
					Arrays.sort(proKeysToLoad, Comparator.comparing(ProKeyObj::getProkavkeyi));

					for (int i = 0; proKeysToLoad != null && i < proKeysToLoad.length; i++) {
						currentProKeyObj = proKeysToLoad[i];
						// Only the element id and variant key are copied, into a fresh key object.
						ProKeyObj prokey = new ProKeyObj();
						prokey.setProkeyi(currentProKeyObj.getProkeyi());
						prokey.setProkavkeyi(currentProKeyObj.getProkavkeyi());
						if (!shortenProKeysToLoad.containsKey(prokey.getProkeyi()))
							shortenProKeysToLoad.put(prokey.getProkeyi(), prokey);
					}

					// The collapsed array comes from a HashMap, so its order is not the sort
					// order; any row order the user sees comes from the table builder.
					proKeysToLoad = shortenProKeysToLoad.values()
							.toArray(new ProKeyObj[shortenProKeysToLoad.values().size()]);
				}

				ProData[] loadAll = loader.loadAll(proKeysToLoad, ProData.class);
				return getTableHierarchyBuilder()
						.dataSetsToTable(loadAll, new ProData(), null,
								tableHierarchyBuilder.getValueProviderFactory().createProductValueProvider(), true);
			}
		} catch (ComoException e) {
			// The checked exception is logged and rethrown unchecked; try-with-resources has
			// already closed the cursor by this point.
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public TableHierarchyContainer searchImages(List<String> searchWords, DokKeyObj docKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".searchImages: " + searchWords + ", " + docKey);
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				MediaFilter mediaFilter = new MediaFilter(sqlAcc);
				List<BldKeyObj> partResult = new ArrayList<>();

				List<String> searchFields = getImageSearchFields();
				// Every field is searched with every word separately and the hits are merged, so a
				// match of any word in any field qualifies. First-found order is kept and
				// duplicates are dropped.
				for (String field : searchFields) {
					for (String searchQuery : searchWords) {
						// The percent signs make each word match anywhere inside the field value.
						searchQuery = "%" + searchQuery + "%";

						SearchConfig searchConfig = new SearchConfig(HirDestinationTypeEnum.DEST_IMAGE_FOLDER);
						// Case sensitivity follows the global quick search setting; when that
						// setting is enabled, the search does not ignore case.
						searchConfig.ignorecase = !CentralConfigAggregator.isQuickSearchCaseSensitivityEnabled(masterDataAccessor.getGlobalCentralConfigAccessor());
						SearchCriteria searchCriteria = new SearchCriteria(EnumFields.getEnumByDbFieldName(field));
						searchCriteria.setValue(searchQuery);
						searchConfig.criterias.add(searchCriteria);
						List<BldKeyObj> tempResult = Arrays.asList(mediaFilter.getBldKeysArray(searchConfig, null, null,
								null, BldSortItemDataExt.BldBezc));

						for (BldKeyObj b : tempResult) {
							if (!partResult.contains(b)) {
								partResult.add(b);
							}
						}
					}
				}

				BldKeyObj[] bldKeysToLoad = partResult.toArray(new BldKeyObj[0]);
				ImageRightsChecker imageRightsChecker = new ImageRightsChecker(masterAccessor.getRightsChecker());
				// Rights are checked once on the merged key list, before any image data is loaded.
				bldKeysToLoad = imageRightsChecker.maySeeImages(bldKeysToLoad);
				BldData[] loadAll = loader.loadAll(bldKeysToLoad, BldData.class);

				return getTableHierarchyBuilder().dataSetsToTable(loadAll, new BldData(), getImageColumns(),
						tableHierarchyBuilder.getValueProviderFactory().createAssetValueProvider(), false);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	private final Map<HirKeyObj, BldData[]> folderImages = new HashMap<>();

	private BldData[] loadFolderImages(HirKeyObj hirKey) {
		// The cached array is already rights-filtered, so it holds only the images this user could
		// see when the folder was first requested.
		return folderImages.computeIfAbsent(hirKey, h -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					OhzLoader ohzLoader = new OhzLoader(sqlAcc);
					OhzKeyObj[] assignments = ohzLoader.getByType(hirKey,
							HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY);
					BldKeyObj[] images = new BldKeyObj[assignments.length];
					for (int i = 0; i < images.length; i++) {
						// Each media-hierarchy assignment's object key is taken as an image key;
						// assignments and images match one to one until the rights check drops
						// some.
						images[i] = new BldKeyObj(assignments[i].getOhzobjkeyi());
					}
					ImageRightsChecker imageRightsChecker = new ImageRightsChecker(masterAccessor.getRightsChecker());
					images = imageRightsChecker.maySeeImages(images);
					return (BldData[]) loader.loadAll(images, BldData.class);
				}
			} catch (ComoException e) {
				// An exception thrown from the mapping function leaves no cache entry, so a failed
				// folder is loaded again on the next call.
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public TableHierarchyContainer getImagesOfMediaHierarchyFolder(HirKeyObj folderKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getImagesOfMediaHierarchyFolder: " + folderKey);
		return getTableHierarchyBuilder().dataSetsToTable(loadFolderImages(folderKey), new BldData(), getImageColumns(),
				tableHierarchyBuilder.getValueProviderFactory().createAssetValueProvider(), false);
	}

	private Map<ArtKeyObj, ProData[]> assignedElements = new HashMap<>();

	private ProData[] loadAssignedElements(ArtKeyObj artKey) {
		return assignedElements.computeIfAbsent(artKey, key -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					AezData[] assignments = placeholderDataProvider.getAssignedElements(artKey);
					ProKeyObj[] proKeysToLoad = Arrays.stream(assignments)
							.map(a -> new ProKeyObj(a.getAezprokeyi(), a.getAezkavkeyi())).distinct()
							.toArray(ProKeyObj[]::new);
					return (ProData[]) loader.loadAll(proKeysToLoad, ProData.class);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public TableHierarchyContainer getReferencedElements(ArtKeyObj artKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getReferencedElements: " + artKey);
		return getTableHierarchyBuilder().dataSetsToTable(loadAssignedElements(artKey), new ProData(),
				getElementColumns(), tableHierarchyBuilder.getValueProviderFactory().createProductValueProvider(), true);
	}

	private Map<ProKeyObj, ArtData[]> assignedArticles = new HashMap<>();

	private ArtData[] loadAssignedArticles(ProKeyObj proKey) {
		return assignedArticles.computeIfAbsent(proKey, key -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					AezData[] assignments = placeholderDataProvider.getAssignedArticles(new ProKeyObj[] { proKey },
							false);
					ArtKeyObj[] artKeysToLoad = Arrays.stream(assignments)
							.map(a -> new ArtKeyObj(a.getAezartkeyi(), a.getAezkavkeyi())).distinct()
							.toArray(ArtKeyObj[]::new);
					return (ArtData[]) loader.loadAll(artKeysToLoad, ArtData.class);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public TableHierarchyContainer getReferencedArticles(ProKeyObj proKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getReferencedArticles: " + proKey);
		return getTableHierarchyBuilder().dataSetsToTable(loadAssignedArticles(proKey), new ArtData(),
				getArticleColumns(), tableHierarchyBuilder.getValueProviderFactory().createArticleValueProvider(),
				false);
	}

	@Override
	public Map<String, String> getDetails(ArtKeyObj artKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getDetails: " + artKey);
		// LinkedHashMap keeps the detail entries in the order the builder yields them. Details are
		// read fresh on each call, unlike previews.
		Map<String, String> detailsMap = new LinkedHashMap<>();
		ArtData artData = (ArtData) loader.load(artKey);
		detailsMap.putAll(getTableHierarchyBuilder().dataSetToDetailMap(artData, getArticleColumns(),
				getTableHierarchyBuilder().getValueProviderFactory().createArticleValueProvider()));
		return detailsMap;
	}

	private String getPreviewUrl(int objKey, int varKey, PreviewStringEnum type, int height, short version) {
		PreviewUrlBuilder builder = PreviewUrlBuilder.getInstance(this.locale);
		return builder.getPreviewUrl(objKey, varKey, type, height, version);
	}

	private Map<ArtKeyObj, String> articlePreviews = new HashMap<>();

	@Override
	public String getPreviewUrl(ArtKeyObj artKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getPreviewUrl: " + artKey);
		// computeIfAbsent stores no entry for a null result, so an article without a visible image
		// is looked up again on every call, while found URLs stay cached.
		return articlePreviews.computeIfAbsent(artKey, a -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(sqlAcc,
							masterDataAccessor, null, null, loader);
					List<BldKeyObj> elementMedias = mediaAssignmentLoader.getImagesForArticle(artKey);

					ImageRightsChecker imageRightsChecker = new ImageRightsChecker(masterAccessor.getRightsChecker());
					elementMedias = Arrays
							.asList(imageRightsChecker.maySeeImages(elementMedias.toArray(BldKeyObj[]::new)));

					if (null == elementMedias || elementMedias.isEmpty()) {
						return null;
					}
					AssetFileTools fileTools = new AssetFileTools(sqlAcc);
					// Only the first image left after the rights check decides the preview, in the
					// order getImagesForArticle returns them.
					BidKeyObj bidKey = fileTools.getAssetFile(elementMedias.get(0));
					return getPreviewUrl(bidKey.getBidkeyi(), 0, PreviewStringEnum.PREVIEW_BLD, -1, (short) 0);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public Map<String, String> getDetails(ProKeyObj proKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getDetails: " + proKey);
		Map<String, String> detailsMap = new LinkedHashMap<>();
		ProData proData = (ProData) loader.load(proKey);
		detailsMap.putAll(getTableHierarchyBuilder().dataSetToDetailMap(proData, getElementColumns(),
				getTableHierarchyBuilder().getValueProviderFactory().createProductValueProvider()));
		return detailsMap;
	}

	@Override
	public String getPreviewUrl(RasKeyObj rasKeyObj) {
		// Raster previews request a height of 200 where most others pass -1, and they are not
		// cached.
		return getPreviewUrl(rasKeyObj.getRaskeyi(), 0, PreviewStringEnum.PREVIEW_RAS, 200, (short) 0);
	}

	@Override
	public String getPreviewUrl(RafKeyObj rafKeyObj) {
		return getPreviewUrl(rafKeyObj.getRafkeyi(), 0, PreviewStringEnum.PREVIEW_RAF, 200, (short) 0);
	}

	@Override
	public String getPreviewUrl(KomKeyObj komKeyObj, short version) {
		return getPreviewUrl(komKeyObj.getKomkeyi(), komKeyObj.getKomkavkeyi(), PreviewStringEnum.PREVIEW_KOM, -1, version);
	}

	@Override
	public String getPreviewUrl(LvaKeyObj lvaKeyObj) {
		return getPreviewUrl(lvaKeyObj.getLvakeyi(), lvaKeyObj.getLvakvtkeyi(), PreviewStringEnum.PREVIEW_LVA, -1, (short) 0);
	}

	@Override
	public String getPreviewUrl(KypKeyObj kypKeyObj) {
		return getPreviewUrl(kypKeyObj.getKypkeyi(), kypKeyObj.getKypkvtkeyi(), PreviewStringEnum.PREVIEW_KYP, -1, (short) 0);
	}

	private final Map<ProKeyObj, String> elementPreviews = new HashMap<>();

	@Override
	public String getPreviewUrl(ProKeyObj proKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getPreviewUrl: " + proKey);
		return elementPreviews.computeIfAbsent(proKey, key -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(sqlAcc,
							masterDataAccessor, null, null, loader);
					AbstractAssetAssignments elementMedias = mediaAssignmentLoader
							.getElementMediaAssignments(proKey.getProkeyi(), MediaProvider.ImageMode.ARTICLES);
					// Only the first asset is used for the preview; with no assets the result is
					// null and therefore not cached.
					if (null == elementMedias || 0 >= elementMedias.getAssetCount()) {
						return null;
					}
					AssetFileTools fileTools = new AssetFileTools(sqlAcc);
					BidKeyObj bidKey = fileTools.getAssetFile((BldKeyObj) elementMedias.getAssets().get(0));
					return getPreviewUrl(bidKey.getBidkeyi(), 0, PreviewStringEnum.PREVIEW_BLD, -1, (short) 0);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public Map<String, String> getDetails(BldKeyObj bldKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getDetails: " + bldKey);
		Map<String, String> detailsMap = new LinkedHashMap<>();
		BldData bldData = (BldData) loader.load(bldKey);
		detailsMap.putAll(getTableHierarchyBuilder().dataSetToDetailMap(bldData, getImageColumns(),
				getTableHierarchyBuilder().getValueProviderFactory().createAssetValueProvider()));
		return detailsMap;
	}

	private final Map<BldKeyObj, String> imagePreviews = new HashMap<>();

	@Override
	public String getPreviewUrl(BldKeyObj bldKey) {
		return imagePreviews.computeIfAbsent(bldKey, b -> {
			BldData bldData = (BldData) loader.load(bldKey);
			// When the image record is not found, key 0 is passed on, and the resulting URL is
			// cached like any other.
			int bidKey = 0;
			if (bldData != null) {
				bidKey = bldData.getBldbidkeyi();
			}
			return getPreviewUrl(bidKey, 0, PreviewStringEnum.PREVIEW_BLD, -1, (short) 0);
		});
	}

	private final Map<SaiKeyObj, KatData[]> seasonProjects = new HashMap<>();

	@Override
	public KatData[] getProjects(SaiKeyObj saiKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getProjects: " + saiKey);
		// HashMap accepts a null key, so the unfiltered list for a null season is cached as well.
		return seasonProjects.computeIfAbsent(saiKey, s -> {
			KatKeyObj[] accessibleKats = rightsChecker.getAccessibleKats(ktyKey, true);
			KatData[] loadAll = loader.loadAll(accessibleKats, KatData.class);
			List<KatData> sortList = new ArrayList<>();
			for (KatData katData : loadAll) {
				// A null season keeps every accessible project; otherwise only projects whose
				// season key matches are kept.
				if (null == saiKey || saiKey.getSaikeyi() == katData.getKatsaikeyi()) {
					sortList.add(katData);
				}
			}
			Collections.sort(sortList, DataSetComparator.createComparator(new KatData(), 8));
			return sortList.toArray(new KatData[0]);
		});
	}
}
