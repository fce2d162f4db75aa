/*
 * Spring service behind the element API that searches, creates, reads, updates, deletes, upserts
 * and copies elements (rows of `pro`), and manages their asset assignments. Elements are addressed
 * by an element id plus a project id and a variant id. These are resolved to a `ProKeyObj`
 * (prokeyi, prokavkeyi) through the `kav`/`kvt`/`kat` tables in `getElementData` or
 * `loadElementKeys`, and the key is then handed to helper, eraser, filter or converter classes.
 * Most public methods open their own `SQLAccess` in try-with-resources and turn `ComoException`
 * into `LinkException` or `ResourceNotFoundException`. The only shared state is the two injected
 * fields. Asset-assignment writes run in explicit transactions that roll back on any exception.
 */
package com.drasalor.lago.link.v3.service.element;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.LogicalElementEraser;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.elements.ElementFilter;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.elements.ElementFilterRequest;
import com.drasalor.lago.lfc.filter.operatorSupport.security.ElementFilterSecurityImpl;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.security.log.RequestLogFilter;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.element.ElementModelResultFieldEnum;
import com.drasalor.lago.link.v3.model.article.ArticleApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelConverter;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.article.ArticleListApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementApiModel;
import com.drasalor.lago.link.v3.model.element.ElementApiModelConverter;
import com.drasalor.lago.link.v3.model.element.ElementApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsByFileNameApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsByFileNameResultApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsByIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsByIdResultApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsResultApiModel;
import com.drasalor.lago.link.v3.model.element.ElementCreateApiModel;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.element.ElementUpdateApiModel;
import com.drasalor.lago.link.v3.model.element.ElementUpsertResultApiModel;
import com.drasalor.lago.link.v3.model.element.ElementsDeleteApiModel;
import com.drasalor.lago.link.v3.model.element.copy.ElementsCopyApiModel;
import com.drasalor.lago.link.v3.model.element.copy.ElementsCopyResultApiModel;
import com.drasalor.lago.link.v3.tools.AssetAssignmentsHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Stateless apart from its injected collaborators, so one instance can serve concurrent requests
 * as long as each call takes its own cursor from `cursors`.
 */
@Service
public class ElementServiceV3 implements IElementServiceV3 {

	/**
	 * Source of every `SQLAccess` used here; each operation takes a cursor and closes it when its
	 * try block ends. Also handed to the dependency resolvers, which can then open cursors of
	 * their own.
	 */
	@Autowired
	public CMDataSourceAwareCursorFactory cursors;

	/**
	 * Supplies master data to criteria conversion, the helpers and converters, and the global
	 * central config for logical deletion.
	 */
	@Autowired
	public MasterDataCache masterDataCache;

	private static final String NOT_ALL_ASSETS_WERE_FOUND = "Not all assets were found";
	/**
	 * `%ID%` is filled in by `LogTools.message` from the id argument; callers pass project and
	 * variant ids as extra arguments.
	 */
	private static final String NO_ELEMENT_FOUND_MESSAGE = "The element with id %ID% not found";
	private static final String ELEMENT_ASSET_ASSIGNMENTS_ERROR_MESSAGE = "Error during setting the element asset assignments";
	/**
	 * `loadElements` replaces `%KEYS%` with an IN clause over (proinac, prokavkeyi); `%A` is
	 * passed to `Query` unchanged.
	 */
	private static final String GET_ELEMENTS = "SELECT %A FROM pro WHERE %KEYS%";
	/**
	 * Joins an element to its variant, and that variant to its variant-type row and project row,
	 * so that keys can be found from the three external id strings. The last join condition
	 * requires the element's own project to match the variant's project. DISTINCT removes
	 * duplicate key pairs that the join can produce.
	 */
	private static final String GET_ELEMENT_KEYS = "SELECT DISTINCT prokeyi, prokavkeyi FROM pro, kav, kvt, kat WHERE %KEYS% AND prokavkeyi = kavkeyi AND kavkatkeyi = katkeyi AND kavkvtkeyi = kvtkeyi AND prokatkeyi = katkeyi";

	/**
	 * Finds the element keys matching the criteria using filterKeysForMultipleModes.
	 *
	 * @param criteria - the search criteria
	 * @param pagingConfig - the paging configuration
	 * @return - the search result
	 */
	@Override
	public List<ProKeyObj> findElements(final ElementSearchCriterionListApiModel criteria, final PagingConfig pagingConfig) {
		// The cursor stays open until the response-log step below, so `getCurrentCommand` still
		// reflects the filter's query.
		try (SQLAccess sqlAccess = cursors.getCursor()) {
			// Converts the API criteria into the filter's own criterion structure; master data
			// resolves references inside the criteria.
			final var criterionBase = CriteriaConverter
					.convert(criteria, masterDataCache);

			final ElementFilterRequest request = new ElementFilterRequest(criterionBase, new ElementFilterSecurityImpl(null));
			request.setPagingConfig(pagingConfig);
			final ElementFilter elementFilter = new ElementFilter(sqlAccess);
			// Only keys are returned here; callers load full rows separately, for example through
			// `getElements`.
			final List<ProKeyObj> proKeyList = elementFilter.filterKeysForMultipleModes(request);

			/* Response logging part */
			final String respLog = sqlAccess.getCurrentCommand();
			// Attaches the SQL text last held by the cursor to the request's response log.
			RequestLogFilter.setResponseAdditionalInfo(respLog);

			return proKeyList;

		} catch (final ComoException ce) {
			throw new LinkException("Error during element search", ce);
		}
	}

	@Override
	public ElementIdApiModel createElement(final ElementCreateApiModel model) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			final ElementApiModelDependencyResolver depResolver = new ElementApiModelDependencyResolver(masterDataCache, cursors);
			// Resolves variant data for exactly one project and one variant, the ones named in the
			// model.
			final VariantsData variantsData = depResolver.getVariantsResolver()
					.getVariantsData(model.getElementProjectId(), Collections.singletonList(model.getElementProjectVariantId()));

			final ElementCreateHelper helper = new ElementCreateHelper(sqlAccess, masterDataCache, depResolver);
			// Reuses the bulk create path with a single model. The first argument is null, while
			// `upsertElementInVariants` passes an already existing row with the same element id
			// there when it has one.
			final ModelTools.BulkOperationResult<ElementIdApiModel> createOperationResult = helper.createElements(null, List.of(model), variantsData);

			if (!createOperationResult.errors().isEmpty()) {
				// With one model, at most the first error matters; it is reported as invalid input
				// rather than as a `LinkException`.
				throw new IllegalArgumentException(createOperationResult.errors().getFirst());
			}

			return createOperationResult.data().getFirst();

		} catch (final ComoException ce) {
			throw new LinkException("Error during creating an element", ce);
		}
	}

	@Override
	public void deleteElement(final String id, final String projectId, final String variantId) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			// Throws `ResourceNotFoundException` when the project variant does not exist, and
			// returns null when the variant exists but holds no element with this id.
			final ProData proData = getElementData(id, projectId, variantId, sqlAccess);

			if (proData == null) {
				throw new ResourceNotFoundException(LogTools.message(NO_ELEMENT_FOUND_MESSAGE, id, projectId, variantId));
			}

			final PhysicalElementEraser eraser = new PhysicalElementEraser(sqlAccess);
			// Physical erase of exactly this one row (element id in this one variant), addressed
			// by its key pair.
			eraser.erase(List.of(proData.createKeyObj()), false);

		} catch (final ComoException ce) {
			throw new LinkException(LogTools.message("Can't delete the element with id %ID%.", id), ce);
		}
	}

	@Override
	public void updateElement(final String id, final String projectId, final String variantId, final ElementUpdateApiModel model) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			final ElementApiModelDependencyResolver depResolver = new ElementApiModelDependencyResolver(masterDataCache, cursors);

			// Loaded first so that a missing element fails before any variant resolution or write.
			final ProData originalData = getElementData(id, projectId, variantId, sqlAccess);

			if (originalData == null) {
				throw new ResourceNotFoundException(LogTools.message(NO_ELEMENT_FOUND_MESSAGE, id, projectId, variantId));
			}

			// The variant data covers only the element's own variant, which is the one the update
			// helper works in.
			final VariantsData variantsData = depResolver.getVariantsResolver().getVariantsData(projectId, List.of(variantId));

			final ElementUpdateHelper helper = new ElementUpdateHelper(sqlAccess, masterDataCache, depResolver);
			helper.updateElements(List.of(originalData), List.of(model), variantsData);

		} catch (final ComoException ce) {
			throw new LinkException("Error during update the element", ce);
		}
	}

	@Override
	public ElementApiModel getElement(final String id, final String projectId, final String variantId, final ResultModeEnum resultMode) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			final ProData proData = getElementData(id, projectId, variantId, sqlAccess);
			if (proData == null) {
				// An element missing from an existing variant yields null instead of an exception.
				// A missing variant still throws from `getElementData`, and the catch below also
				// reports database errors as not found.
				return null;
			}
			// The null second argument to `getFieldsToFill` means the field selection comes from
			// `resultMode` alone.
			return ElementApiModelConverter.toApiModels(List.of(proData), ElementApiModelConverter.getFieldsToFill(resultMode, null), new ElementApiModelDependencyResolver(masterDataCache, cursors), masterDataCache).getFirst();

		} catch (final ComoException ce) {
			throw new ResourceNotFoundException(LogTools.message("Error during loading the element with id %ID%", id, projectId, variantId), ce);
		}
	}

	@Override
	public ElementApiModel getElement(final ProKeyObj key, final ResultModeEnum resultMode) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			final DataSetLoader loader = new DataSetLoader(sqlAccess);
			// Loads the row directly by its key pair, with no lookup through project and variant
			// ids.
			final ProData proData = loader.load(key);

			return ElementApiModelConverter.toApiModels(List.of(proData), ElementApiModelConverter.getFieldsToFill(resultMode, null), new ElementApiModelDependencyResolver(masterDataCache, cursors), masterDataCache).getFirst();

		} catch (final ComoException ce) {
			// Both key parts appear in the message, for example "(12, 3)" for prokeyi 12 and
			// prokavkeyi 3.
			throw new ResourceNotFoundException(String.format("The element with key (%d, %d) not found",
					key.getProkeyi(), key.getProkavkeyi()), ce);
		}
	}

	@Override
	public List<ElementApiModel> getElements(final List<ProKeyObj> keys, final ResultModeEnum resultMode, final List<ElementModelResultFieldEnum> fields) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			// Loads every requested key in one call; the explicit `fields` list is passed on as is
			// instead of being derived from `resultMode`.
			final List<ProData> proDatas = DataSetTools.getRows(sqlAccess, keys);
			return ElementApiModelConverter.toApiModels(proDatas, fields, new ElementApiModelDependencyResolver(masterDataCache, cursors), masterDataCache);

		} catch (final ComoException ce) {
			throw new LinkException("Error during get the elements", ce);
		}
	}

	/**
	 * Two-step lookup: first the project variant (`kav`) from the variant and project id strings,
	 * then the element row within that variant.
	 */
	private ProData getElementData(final String id, final String projectId, final String variantId, final SQLAccess sqlAccess) throws ComoException {

		/* Find the project variant by project and variant id */
		final KvtData conditionKvtData = new KvtData();
		conditionKvtData.setKvtinac(variantId);
		final KatData conditionKatData = new KatData();
		conditionKatData.setKatinac(projectId);
		// The three datasets act as joined conditions: the `kvt` row matches the variant id, the
		// `kat` row matches the project id, and the empty `KavData` is the row being fetched.
		final KavData foundKavData = DataSetTools.getRow(sqlAccess, KavData.class, new AbstractDataSet[]{conditionKvtData, new KavData(), conditionKatData});

		if (foundKavData == null) {
			throw new ResourceNotFoundException(String.format("No project variant found (projectId: %s, variantId: %s)", projectId, variantId));
		}

		/* Find the element by project variant key and by id */
		final ProData conditionProData = new ProData();
		conditionProData.setProinac(id);
		// Restricts the element search to the variant just found, because the same element id can
		// exist in several variants.
		conditionProData.setProkavkeyi(foundKavData.getKavkeyi());

		final List<ProData> foundPros = DataSetTools.getRows(sqlAccess, ProData.class, conditionProData);

		if (!foundPros.isEmpty()) {
			// If several rows match, only the first one returned is used.
			return foundPros.getFirst();
		}

		return null;

	}

	@Override
	public Map<ProKeyObj, ArticleListApiModel> getAssignedArticles(final List<ProKeyObj> elementKeys, final ResultModeEnum resultMode) {
		// Null or empty input returns an empty map without opening a cursor.
		final Map<ProKeyObj, ArticleListApiModel> retMap = new HashMap<>();
		if (elementKeys == null || elementKeys.isEmpty()) {
			return retMap;
		}

		try (SQLAccess sqlAccess = cursors.getCursor()) {

			final ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAccess);
			final ArticleApiModelDependencyResolver dependencyResolver = new ArticleApiModelDependencyResolver(masterDataCache, cursors);

			// Copies each key through the `ProKeyObj` copy constructor into the array the loader
			// expects, then loads the assignment rows for all elements in one call.
			final List<AezData> aezDatas = loader.getAssignments(elementKeys.stream().map(ProKeyObj::new).toArray(ProKeyObj[]::new), false);
			// Loads every distinct assigned article once, so articles shared by several elements
			// are fetched a single time.
			final Map<ArtKeyObj, ArtData> articles = getAssignedArticles(sqlAccess, aezDatas);

			// Converts the loaded articles and indexes the resulting models by (article db key,
			// variant db key), so each assignment row can find its model in constant time.
			final Map<ArtKeyObj, ArticleApiModel> articleKeyToModel = ArticleApiModelConverter.toApiModels(articles.values().stream().toList()
							, ArticleApiModelConverter.getFieldsToFill(resultMode, null)
							, dependencyResolver
							, masterDataCache)
					.stream()
					.collect(Collectors.toMap(
							apiModel -> new ArtKeyObj(apiModel.getArticleDbKey().intValue(), apiModel.getArticleProjectVariantDbKey().intValue()),
							apiModel -> apiModel));

			// Groups assignments by element key. An element gets an entry as soon as it has one
			// assignment row, even when none of its articles could be loaded, but elements with no
			// assignments are absent from the result.
			for (final AezData data : aezDatas) {
				final ProKeyObj proKey = new ProKeyObj(data.getAezprokeyi(), data.getAezkavkeyi());
				final ArticleListApiModel model = retMap.computeIfAbsent(proKey, k -> {
					final ArticleListApiModel newModel = new ArticleListApiModel();
					newModel.setItems(new ArrayList<>());
					return newModel;
				});

				// The article is looked up with the assignment's variant key, so the article must
				// live in the same variant as the element. For example, row (prokeyi 10, kav 3,
				// artkeyi 55) goes into the list under element (10, 3) and looks up article (55,
				// 3).
				final ArticleApiModel articleModel = articleKeyToModel.get(new ArtKeyObj(data.getAezartkeyi(), data.getAezkavkeyi()));

				if (articleModel != null) {
					model.getItems().add(articleModel);
				}
			}

		} catch (final ComoException ce) {
			throw new LinkException("The element assigned articles can't be loaded", ce);
		}

		return retMap;
	}

	/**
	 * Dedupes the (article key, variant key) pairs from the assignment rows, loads the matching
	 * articles and maps each by the key built from its own row.
	 */
	private Map<ArtKeyObj, ArtData> getAssignedArticles(final SQLAccess sqlAccess, final List<AezData> aezData) throws ComoException {
		final Map<ArtKeyObj, ArtData> retMap = new HashMap<>();

		/* Get the unique keys */
		final Set<ArtKeyObj> tempKeys = new HashSet<>();
		aezData.stream().map(data -> new ArtKeyObj(data.getAezartkeyi(), data.getAezkavkeyi())).forEach(tempKeys::add);

		/* Load articles, if needed */
		if (!tempKeys.isEmpty()) {
			DataSetTools.getRows(sqlAccess, ArtData.class, new ArrayList<>(tempKeys))
					.forEach(data -> retMap.put(data.createKeyObj(), data));
		}
		return retMap;
	}

	@Override
	public ElementAssetAssignmentsByIdResultApiModel addAssetAssignments(final String elementId, final ElementAssetAssignmentsByIdApiModel model, final boolean ignoreMissingAssets) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			final ElementAssetAssignmentsByIdResultApiModel result = new ElementAssetAssignmentsByIdResultApiModel();
			// Validation runs after the cursor is opened; the exception still closes it through
			// try-with-resources.
			if (model.getAssetIds() == null || model.getAssetIds().isEmpty()) {
				throw new IllegalArgumentException("The asset ids must be specified");
			}

			/* Load the element */
			final ProData conditionProData = new ProData();
			// Filters only on the element id, so every variant's row with this id is loaded and
			// all of them receive the assignments.
			conditionProData.setProinac(elementId);
			final List<ProData> elementDatas = DataSetTools.getRows(sqlAccess, ProData.class, conditionProData);

			if (elementDatas.isEmpty()) {
				throw new ResourceNotFoundException(LogTools.message(NO_ELEMENT_FOUND_MESSAGE, elementId));
			}

			/* Load the assets */
			final ElementApiModelDependencyResolver depResolver = new ElementApiModelDependencyResolver(masterDataCache, cursors);
			// Resolves the requested ids to asset rows in one call; the map is keyed by asset id
			// and leaves out ids that were not found.
			final Map<String, BldData> datas = depResolver.getAssetsById(model.getAssetIds().stream().map(AssetIdApiModel::getAssetId).toList(), false);

			// Keeps the request order and drops unknown ids, so assignment order follows the
			// request.
			final List<BldKeyObj> foundAssetKeys = model.getAssetIds().stream()
					.map(AssetIdApiModel::getAssetId)
					.map(datas::get)
					.filter(Objects::nonNull)
					.map(BldData::createKeyObj)
					.toList();

			/* Lookup the missing assets */
			if (ignoreMissingAssets) {
				// Missing ids are reported sorted, not in request order.
				final List<String> missingAssetIds = model.getAssetIds().stream()
						.map(AssetIdApiModel::getAssetId)
						.filter(assetId -> !datas.containsKey(assetId))
						.sorted()
						.toList();

				result.setMissingAssetIds(missingAssetIds);
			} else if (datas.size() != model.getAssetIds().size()) {
				throw new IllegalArgumentException(NOT_ALL_ASSETS_WERE_FOUND);
			} else {
				result.setMissingAssetIds(new ArrayList<>());
			}

			// Writes through the private overload, which opens its own cursor and transaction,
			// apart from the one used for reading here.
			addAssetAssignments(elementDatas.stream().map(ProData::createKeyObj).toList(), foundAssetKeys, model.getPosition());

			return result;

		} catch (final ComoException ce) {
			throw new LinkException(ELEMENT_ASSET_ASSIGNMENTS_ERROR_MESSAGE, ce);
		}
	}

	@Override
	public ElementAssetAssignmentsByFileNameResultApiModel addAssetAssignments(final String elementId, final ElementAssetAssignmentsByFileNameApiModel model, final boolean ignoreMissingAssets) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			final ElementAssetAssignmentsByFileNameResultApiModel result = new ElementAssetAssignmentsByFileNameResultApiModel();
			// Same flow as the id-based overload, keyed by asset file name instead of asset id.
			if (model.getAssetFileNames() == null || model.getAssetFileNames().isEmpty()) {
				throw new IllegalArgumentException("The asset filenames must be specified");
			}

			/* Load the element */
			final ProData conditionProData = new ProData();
			conditionProData.setProinac(elementId);
			// All variants holding this element id are loaded, and each one gets the assignments.
			final List<ProData> elementDatas = DataSetTools.getRows(sqlAccess, ProData.class, conditionProData);

			if (elementDatas.isEmpty()) {
				throw new ResourceNotFoundException(LogTools.message(NO_ELEMENT_FOUND_MESSAGE, elementId));
			}

			/* Load the assets */
			final ElementApiModelDependencyResolver depResolver = new ElementApiModelDependencyResolver(masterDataCache, cursors);
			// The result map is keyed by file name, so `datas::get` and `containsKey` below match
			// the request strings exactly.
			final Map<String, BldData> datas = depResolver.getAssetsByFileName(model.getAssetFileNames(), false);

			final List<BldKeyObj> foundAssetKeys = model.getAssetFileNames().stream()
					.map(datas::get)
					.filter(Objects::nonNull)
					.map(BldData::createKeyObj)
					.toList();

			/* Lookup the missing assets */
			if (ignoreMissingAssets) {
				// Missing file names are reported sorted, not in request order.
				final List<String> missingAssetFileNames = model.getAssetFileNames().stream()
						.filter(assetId -> !datas.containsKey(assetId))
						.sorted()
						.toList();

				result.setMissingAssetFileNames(missingAssetFileNames);
			} else if (datas.size() != model.getAssetFileNames().size()) {
				throw new IllegalArgumentException(NOT_ALL_ASSETS_WERE_FOUND);
			} else {
				result.setMissingAssetFileNames(new ArrayList<>());
			}

			addAssetAssignments(elementDatas.stream().map(ProData::createKeyObj).toList(), foundAssetKeys, model.getPosition());

			return result;
		} catch (final ComoException ce) {
			throw new LinkException(ELEMENT_ASSET_ASSIGNMENTS_ERROR_MESSAGE, ce);
		}
	}

	/**
	 * Assigns every asset to every element key in a single transaction, then optionally moves the
	 * assets to `position` within each element's assignment list.
	 */
	private void addAssetAssignments(final List<ProKeyObj> elementKeys, final List<BldKeyObj> assetKeys, final Integer position) {

		try (SQLAccess sqlAccess = cursors.getCursor()) {

			// The transaction belongs to this method's own cursor, so only the writes made below
			// fall under it.
			final CMTransaction transaction = sqlAccess.newTransaction();

			try {
				transaction.beginWork();
				// The creator takes element keys as an array, so the list is converted once before
				// the loop.
				final ProKeyObj[] proKeys = elementKeys.toArray(new ProKeyObj[0]);

				final MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAccess);
				creator.enforceElementAssignmentsCreation();

				for (final BldKeyObj assetKey : assetKeys) {
					// One call per asset, each covering all element keys; with two assets and
					// three variant rows this makes two calls that create six assignments.
					creator.assignByEleKeys(assetKey.getBldkeyi(), proKeys);
				}

				// Positioning is skipped entirely when `position` is null; otherwise each element
				// gets the assets placed at the given position.
				if (position != null) {
					for (final ProKeyObj elementKey : elementKeys) {
						AssetAssignmentsHelper.setAssetAssignmentsPosition(sqlAccess, elementKey, assetKeys, position);
					}
				}
				transaction.commit();
			} catch (final Exception e) {
				// Rolls back before rethrowing; because `e` is effectively final, Java rethrows it
				// with its precise type, so a `ComoException` still reaches the outer catch and is
				// wrapped.
				transaction.rollBack();
				throw e;
			}

		} catch (final ComoException ce) {
			throw new LinkException(ELEMENT_ASSET_ASSIGNMENTS_ERROR_MESSAGE, ce);
		}
	}

	@Override
	public ElementAssetAssignmentsResultApiModel setAssetAssignmentsOrder(final String elementId, final ElementAssetAssignmentsApiModel model, final boolean ignoreMissingAssets) {

		try (SQLAccess sqlAccess = cursors.getCursor()) {

			final ElementAssetAssignmentsResultApiModel result = new ElementAssetAssignmentsResultApiModel();

			/* Load the elements */
			final ProData conditionProData = new ProData();
			// Matches by element id only, so every variant row with this id is affected.
			conditionProData.setProinac(elementId);
			final List<ProData> elementDatas = DataSetTools.getRows(sqlAccess, ProData.class, conditionProData);

			if (elementDatas.isEmpty()) {
				throw new ResourceNotFoundException(LogTools.message(NO_ELEMENT_FOUND_MESSAGE, elementId));
			}

			/* Load the assets */
			final ElementApiModelDependencyResolver depResolver = new ElementApiModelDependencyResolver(masterDataCache, cursors);
			final List<BldKeyObj> assetKeys;
			// A null or empty asset list yields no keys, and the loop below then removes all of
			// the element's asset assignments. In that case `missingAssetIds` is left unset on the
			// result.
			if (model.getAssetIds() != null && !model.getAssetIds().isEmpty()) {
				final Map<String, BldData> datas = depResolver.getAssetsById(model.getAssetIds().stream().map(AssetIdApiModel::getAssetId).toList(), false);
				assetKeys = model.getAssetIds().stream()
						.map(AssetIdApiModel::getAssetId)
						.map(datas::get)
						.filter(Objects::nonNull)
						.map(BldData::createKeyObj)
						.toList();

				/* Lookup the missing assets */
				if (ignoreMissingAssets) {
					final List<String> missingAssetIds = model.getAssetIds().stream()
							.map(AssetIdApiModel::getAssetId)
							.filter(assetId -> !datas.containsKey(assetId))
							.sorted()
							.toList();

					result.setMissingAssetIds(missingAssetIds);
				} else if (datas.size() != model.getAssetIds().size()) {
					throw new IllegalArgumentException(NOT_ALL_ASSETS_WERE_FOUND);
				} else {
					result.setMissingAssetIds(new ArrayList<>());
				}
			} else {
				assetKeys = new ArrayList<>();
			}

			final CMTransaction transaction = sqlAccess.newTransaction();
			try {
				transaction.beginWork();

				/* Get the unique element keys */
				final Set<Integer> elementKeys = new HashSet<>();
				// Dedupes by prokeyi alone, because the helper methods take only the element key.
				// Rows of one element in several variants share that key and are handled once.
				elementDatas.forEach(key -> elementKeys.add(key.getProkeyi()));

				for (final Integer elementKey : elementKeys) {
					// With assets given, the order is set to the request order; with none, every
					// assignment of the element is removed.
					if (!assetKeys.isEmpty()) {
						AssetAssignmentsHelper.setElementAssetAssignmentsOrder(sqlAccess, elementKey, assetKeys);
					} else {
						AssetAssignmentsHelper.removeElementAssetAssignments(sqlAccess, elementKey);
					}
				}
				transaction.commit();
			} catch (final Exception e) {
				// Any failure rolls back all elements processed so far; precise rethrow keeps
				// `ComoException` for the outer catch.
				transaction.rollBack();
				throw e;
			}

			return result;
		} catch (final ComoException ce) {
			throw new LinkException("Error during setting the element asset assignments order", ce);
		}
	}

	@Override
	public ElementUpsertResultApiModel upsertElementInVariants(final List<ElementCreateApiModel> models) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			final ElementUpsertResultApiModel retModel = new ElementUpsertResultApiModel();
			final ElementApiModelDependencyResolver depResolver = new ElementApiModelDependencyResolver(masterDataCache, cursors);

			/* Check errors that prevent the workflow */
			final String criticalError = ElementUpsertInVariantsHelper.checkCriticalErrors(models, depResolver);
			if (criticalError != null) {
				retModel.setErrors(List.of(criticalError));
				retModel.setFailureCount(1);
				return retModel;
			}

			final ElementUpsertInVariantsHelper helper = new ElementUpsertInVariantsHelper(models, depResolver);

			/* Check models */
			final List<ElementCreateApiModel> tempModels = helper.checkModels();

			// With nothing valid left, every error counts as a failure and nothing is written.
			if (tempModels.isEmpty()) {
				retModel.setErrors(helper.getErrors());
				retModel.setFailureCount(helper.getErrors().size());
				return retModel;
			}

			// A mutable copy, so that create and update errors can be appended to the validation
			// errors.
			final List<String> errors = new ArrayList<>(helper.getErrors());

			/* Find existing elements */
			final List<ElementUpdateApiModel> toUpdateModels = new ArrayList<>();
			final List<ProData> toUpdateElements = new ArrayList<>();
			final List<ElementCreateApiModel> toCreateModels;
			final List<ProData> foundElements;
			// Only the first valid model's id is checked, and `loadElements` also uses that id, so
			// all models are treated as one element across variants. A blank id turns every model
			// into a create.
			if (StringUtils.isBlank(tempModels.getFirst().getElementId())) {
				foundElements = new ArrayList<>();
				toCreateModels = tempModels;
			} else {
				toCreateModels = new ArrayList<>();
				// Loads the rows of this element id in every variant the helper resolved, in one
				// query.
				foundElements = loadElements(sqlAccess, tempModels.getFirst().getElementId(), helper.getVariantKeys());

				for (final ElementCreateApiModel model : tempModels) {
					// Maps the model's variant id to its `kav` key so it can be compared with
					// `prokavkeyi` on the loaded rows.
					final int variantKey = helper.getVariantsData().getByVariantId(model.getElementProjectVariantId()).getKavKey();

					// A variant that already holds the element becomes an update; any other
					// variant becomes a create.
					final ProData existingElement = foundElements.stream().filter(elementData -> elementData.getProkavkeyi() == variantKey).findFirst().orElse(null);
					if (existingElement != null) {
						final ElementUpdateApiModel updateModel = new ElementUpdateApiModel();
						/* Only the changeable fields are needed */
						updateModel.setElementArticleId(model.getElementArticleId());
						updateModel.setElementPriceId(model.getElementPriceId());
						updateModel.setElementAssignedArticles(model.getElementAssignedArticles());
						updateModel.setElementAttributes(model.getElementAttributes());
						updateModel.setElementInfo(model.getElementInfo());
						updateModel.setElementName(model.getElementName());
						updateModel.setElementUserFields(model.getElementUserFields());
						updateModel.setElementDeletionStatus(model.getElementDeletionStatus());

						toUpdateElements.add(existingElement);
						toUpdateModels.add(updateModel);
					} else {
						toCreateModels.add(model);
					}
				}
			}

			/* Create elements */
			if (!toCreateModels.isEmpty()) {
				final ElementCreateHelper createHelper = new ElementCreateHelper(sqlAccess, masterDataCache, depResolver);
				// New variant rows are created with the first existing row, if any, passed to the
				// create helper; a fresh element gets null.
				final ModelTools.BulkOperationResult<ElementIdApiModel> createOperationResult = createHelper.createElements(foundElements.isEmpty() ? null : foundElements.getFirst(), toCreateModels, helper.getVariantsData());
				retModel.setCreatedElementIds(createOperationResult.data());
				// Success counts what the create helper returned. For example, three models with
				// two existing variants give one create and two updates, a success count of 3 when
				// all succeed.
				retModel.setSuccessCount(retModel.getSuccessCount() + createOperationResult.data().size());
				errors.addAll(createOperationResult.errors());
			}

			/* Update elements */
			if (!toUpdateModels.isEmpty()) {
				final ElementUpdateHelper updateHelper = new ElementUpdateHelper(sqlAccess, masterDataCache, depResolver);
				// Updates are matched by position: `toUpdateElements` and `toUpdateModels` were
				// filled in step, so index i of each belongs together.
				final List<String> updateErrors = updateHelper.updateElements(toUpdateElements, toUpdateModels, helper.getVariantsData());
				final List<ElementIdApiModel> updatedIds = new ArrayList<>();

				// Builds one updated id for each row in `foundElements`, independent of
				// `updateErrors`; each variant id is looked up again from the row's variant key.
				for (final ProData proData : foundElements) {
					final ElementIdApiModel idModel = new ElementIdApiModel();
					idModel.setElementId(proData.getProinac());
					idModel.setElementProjectId(tempModels.getFirst().getElementProjectId());
					final String variantId = helper.getVariantsData().getByVariantKey(proData.getProkavkeyi()).getKvtId();
					idModel.setElementProjectVariantId(variantId);

					updatedIds.add(idModel);
				}

				retModel.setUpdatedElementIds(updatedIds);
				retModel.setSuccessCount(retModel.getSuccessCount() + updatedIds.size());
				errors.addAll(updateErrors);
			}

			// Failures are the total of validation, create and update messages, one per string.
			retModel.setFailureCount(errors.size());
			retModel.setErrors(errors);
			return retModel;

		} catch (final ComoException ce) {
			throw new LinkException("Error during upsert the elements", ce);
		}
	}

	/**
	 * Builds one (element id, variant key) pair per variant key, all sharing the same element id;
	 * ids "E1" with keys [4, 7] give the pairs (E1, 4) and (E1, 7).
	 */
	private List<ProData> loadElements(final SQLAccess sqlAccess, final String elementId, final List<Integer> kavKeys) throws ComoException {

		final InClauseCreator inClause = new InClauseCreator("(proinac, prokavkeyi)");
		// Variant keys are added as strings, the same form as the id string in each pair.
		kavKeys.forEach(key -> inClause.addkey(elementId, String.valueOf(key)));

		// Only `%KEYS%` is replaced here; the query returns whichever of those pairs exist.
		final Query<ProData> query = new Query<>(GET_ELEMENTS.replace("%KEYS%", inClause.getClause()), ProData.class, sqlAccess);
		return query.list();
	}

	@Override
	public void deleteElementsLogically(final ElementsDeleteApiModel model) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			// Checked inside the try, so the cursor is already open and gets closed by
			// try-with-resources.
			if (model.getIds() == null || model.getIds().isEmpty()) {
				throw new IllegalArgumentException("Element IDs are not provided");
			}

			// Ids with no matching row are left out of the result silently, so they cause neither
			// an error nor a delete.
			final List<ProKeyObj> keys = loadElementKeys(sqlAccess, model.getIds());
			// The eraser needs the global central config from master data in addition to the
			// cursor.
			final LogicalElementEraser eraser = new LogicalElementEraser(sqlAccess, masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor());

			for (final ProKeyObj key : keys) {
				// Each variant row is erased separately through its own key pair.
				eraser.eraseVariant(key);
			}

		} catch (ComoException ce) {
			throw new LinkException("Unable to logically delete elements", ce);
		}
	}

	@Override
	public ElementsCopyResultApiModel copyElements(ElementsCopyApiModel model, boolean storePerformanceInfo) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			// The logger is created with the caller's flag and passed to the copy helper; its text
			// ends up in the response log below.
			PerformanceLogger performanceLogger = new PerformanceLogger(storePerformanceInfo);

			final ElementApiModelDependencyResolver depResolver = new ElementApiModelDependencyResolver(masterDataCache, cursors);

			/* Get the source element keys */
			final List<ProKeyObj> sourceElementKeys = loadElementKeys(sqlAccess, model.getIds());
			// Fails only when none of the ids matched; a partly unknown id list still goes ahead
			// with the elements that were found.
			if (sourceElementKeys.isEmpty()) {
				throw new IllegalArgumentException("No source elements found for the provided IDs");
			}

			final ElementCopyHelper helper = new ElementCopyHelper(sqlAccess, masterDataCache, depResolver);
			ElementsCopyResultApiModel copiedResultModel = helper.copyElements(model, sourceElementKeys, performanceLogger);

			/* Response logging part */
			final String respLog = performanceLogger.toResultString();
			RequestLogFilter.setResponseAdditionalInfo(respLog);

			return copiedResultModel;
		} catch (ComoException ce) {
			throw new LinkException("Unable to copy elements", ce);
		}
	}

	/**
	 * Resolves (element id, variant id, project id) triples to key pairs with a raw cursor query
	 * against `GET_ELEMENT_KEYS`.
	 */
	private List<ProKeyObj> loadElementKeys(final SQLAccess sqlAccess, final List<ElementIdApiModel> ids) throws ComoException {
		final List<ProKeyObj> retKeys = new ArrayList<>();
		InClauseCreator inClause = new InClauseCreator("(proinac, kvtinac, katinac)");
		// Values are added in the column order declared above: element id, then variant id, then
		// project id.
		ids.forEach(key -> inClause.addkey(key.getElementId(), key.getElementProjectVariantId(), key.getElementProjectId()));

		// The cursor protocol is compile, execute, fetch until false, then `endSelect`.
		// `endSelect` runs only after the loop; if fetching fails, the exception goes to the
		// caller.
		sqlAccess.compile(GET_ELEMENT_KEYS.replace("%KEYS%", inClause.getClause()));
		sqlAccess.execute();
		while (sqlAccess.fetch()) {
			// Column 0 is prokeyi and column 1 is prokavkeyi, following the SELECT order in
			// `GET_ELEMENT_KEYS`.
			retKeys.add(new ProKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1)));
		}
		sqlAccess.endSelect();
		return retKeys;
	}
}
