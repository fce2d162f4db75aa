/*
 * Creates elements in one or more project variants from API models, then adds their attributes and
 * article assignments. The converter first prepares one element row per target variant and
 * collects per-model errors. These are returned alongside the created ids rather than thrown. The
 * prepared rows are inserted together with one description blob each. Afterwards every inserted
 * row is matched back to its model by variant key to create attributes, build its id and assign
 * articles. The static assignArticles methods sync an element's article assignments. They read the
 * current rows, resolve the requested article ids to keys within the variant, and then delete,
 * update and insert accordingly.
 */
package com.drasalor.lago.link.v3.service.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.element.ElementArrayCreator;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.model.element.ElementApiModelConverter;
import com.drasalor.lago.link.v3.model.element.ElementApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.element.ElementAssignedArticleApiModel;
import com.drasalor.lago.link.v3.model.element.ElementCreateApiModel;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementCreateHelper {
	
	private final SQLAccess sqlAccess;
	private final MasterDataCache masterDataCache;
	private final ElementApiModelDependencyResolver dependencyResolver;
	
	/**
	 * %KEYS% is replaced by an IN clause on artinac, and :1 is bound to the variant key. The query
	 * returns the key and id of each matching article in that variant.
	 */
	private static final String GET_ARTICLES = "SELECT DISTINCT artkeyi, artinac FROM art"
			+ " WHERE %KEYS% AND artkavkeyi = :1";

	public ElementCreateHelper(final SQLAccess sqlAccess, final MasterDataCache masterDataCache, final ElementApiModelDependencyResolver dependencyResolver) {
		this.sqlAccess = sqlAccess;
		this.masterDataCache = masterDataCache;
		this.dependencyResolver = dependencyResolver;
	}

	public ModelTools.BulkOperationResult<ElementIdApiModel> createElements(final ProData existingProData,
            final List<ElementCreateApiModel> models, final VariantsData variantsData)
            throws ComoException {

        List<ElementIdApiModel> retIds = new ArrayList<>();

        // An empty model list returns empty ids and errors without calling the converter or the
        // database.
        if (models.isEmpty()) return new ModelTools.BulkOperationResult<>(retIds, new ArrayList<>());

        ModelTools.BulkOperationResult<ProData> preparedOperationResult = ElementApiModelConverter.prepareToCreateElementInVariants(
                this.masterDataCache, existingProData, models, variantsData, this.dependencyResolver
        );
        List<ProData> preparedElementDatas = preparedOperationResult.data();

        if (!preparedElementDatas.isEmpty()) {
            // set the creation message built from the element id as impc
            String impc = CommonTools.createCreatedMessageAPI(preparedElementDatas.get(0).getProinac());
            preparedElementDatas.forEach(preparedData -> preparedData.setProimpc(impc));

            List<BloData> descriptionBlobs = new ArrayList<>();
            Map<Integer, ElementCreateApiModel> variantToElementModelMap = new HashMap<>();
            // Prepared rows are paired with models by position. Each pairing is then keyed by
            // variant key so inserted rows can find their model later. A second row in the same
            // variant would replace the earlier map entry.
            for (int i = 0; i < preparedElementDatas.size(); i++) {
                var proData = preparedElementDatas.get(i);
                var model = models.get(i);

                variantToElementModelMap.put(proData.getProkavkeyi(), model);

                // One blob of type BLOB_PROMEM is added per prepared element, keeping the blob
                // array index-aligned with the element array passed to the creator.
                BloData descriptionBlob = new BloData();
                descriptionBlob.setBlotyps(BlobTypeEnum.BLOB_PROMEM.value);
                descriptionBlobs.add(descriptionBlob);
            }

            // create elements
            ElementArrayCreator creator = new ElementArrayCreator(this.sqlAccess, preparedElementDatas.toArray(new ProData[0]),
                    descriptionBlobs.toArray(new BloData[0]));
            creator.insert();
            // Only rows the creator reports as inserted get attributes, ids and article
            // assignments; if none were inserted, the result holds no ids but still carries the
            // preparation errors.
            ProData[] createdElementDatas = creator.getInsertedElements();
            if (createdElementDatas.length > 0) {
                // all created elements are assumed to share the prototype of the first one
                KatData katData = this.dependencyResolver.getDataOrDefault(new KatKeyObj(createdElementDatas[0].getProkatkeyi()), KatData.class);
                KtyKeyObj ktyKey = new KtyKeyObj(katData.getKatktykeyi());

                for (var proData : createdElementDatas) {
                    // create attributes
                    ElementCreateApiModel model = variantToElementModelMap.get(proData.getProkavkeyi());
                    ElementApiModelConverter.createElementAttributes(model.getElementAttributes(), 
                    		ktyKey, proData.createKeyObj(), new EtyKeyObj(proData.getProetykeyi()), 
                    		this.dependencyResolver);

                    // generate id
                    var idModel = new ElementIdApiModel();
                    idModel.setElementId(proData.getProinac());
                    // The project id of the first model is used for every returned id.
                    idModel.setElementProjectId(models.get(0).getElementProjectId());
                    // The public variant id is looked up through variantsData using the inserted
                    // row's variant key.
                    idModel.setElementProjectVariantId(variantsData.getByVariantKey(proData.getProkavkeyi()).getKvtId());
                    retIds.add(idModel);

                    // for each element assign articles
                    if (model.getElementAssignedArticles() != null && !model.getElementAssignedArticles().isEmpty()) {
                        assignArticles(this.sqlAccess, proData.createKeyObj(), model.getElementAssignedArticles());
                    }
                }
            }
        }

        // Preparation errors are passed through unchanged next to the ids of the elements that
        // were created.
        return new ModelTools.BulkOperationResult<>(retIds, preparedOperationResult.errors());
    }
	
	/**
	 * Block of functionality performing actual assignments.
	 *
	 * @param sqlAccess database access
	 * @param proKey key of the element the articles are assigned to
	 * @param assignedArticles articles to assign
	 * @param keepOldAssignments should we keep already assigned and not mentioned in the assignedArticles
	 */
	private static void assignArticlesImpl(final SQLAccess sqlAccess, final ProKeyObj proKey,
            final List<ElementAssignedArticleApiModel> assignedArticles,
            boolean keepOldAssignments) {
		
        // Any ComoException during the sync is rethrown as LinkException naming the element key.
        try {
            // A null or empty list changes nothing, even with keepOldAssignments false, so
            // existing assignments are never cleared by an empty request.
            if (assignedArticles == null || assignedArticles.isEmpty()) return;

            // get old aez assignments - need to delete the oldly assigned articles
            AezData conditionAezData = new AezData();
            conditionAezData.setAezprokeyi(proKey.getProkeyi());
            conditionAezData.setAezkavkeyi(proKey.getProkavkeyi());
            // These are the article keys currently assigned to this element in its variant.
            List<Integer> oldAssignedArticles = DataSetTools.getRows(sqlAccess, AezData.class, new AbstractDataSet[] { conditionAezData }).stream().map(AezData::getAezartkeyi).toList();

            // first we need to find the articles by their article ids
            // and combine them with data from the assignedArticles
            var articlesMap = loadArticles(sqlAccess, assignedArticles, proKey.getProkavkeyi());

            // articles that were assigned to the element earlier and are not mentioned now
            List<Integer> toDel = oldAssignedArticles.stream().filter(v -> !articlesMap.containsKey(v)).toList();
            // articles that are assigned now but weren't assigned earlier
            List<Integer> toAdd = articlesMap.keySet().stream().filter(v -> !oldAssignedArticles.contains(v)).toList();
            // articles that are going to be updated
            List<Integer> toUpdate = articlesMap.keySet().stream().filter(oldAssignedArticles::contains).toList();

            // delete articles not mentioned in new assignments
            if (!keepOldAssignments) {
	            // With keepOldAssignments true, the toDel list is computed but no rows are
	            // deleted.
	            for (Integer artKey : toDel) {
	                DataHandler.delRow(new AezKeyObj(proKey.getProkeyi(), proKey.getProkavkeyi(), artKey), sqlAccess);
	            }
            }

            // Example: old assignments {1, 2} and resolved keys {2, 3} give toDel [1], toUpdate
            // [2] and toAdd [3]. Requested article ids that were not found in the variant appear
            // in none of these lists.
            updateAssignments(sqlAccess, proKey, articlesMap, toUpdate);
            createAssignments(sqlAccess, proKey, articlesMap, toAdd);

        } catch (ComoException e) {
            throw new LinkException(LogTools.message("Can't assign articles to the element with id %ID%.", proKey.toString()), e);
        }
    }

	/**
	 * Inserts one new assignment row per key in toAdd, stamped with the current database date.
	 */
	private static void createAssignments(final SQLAccess sqlAccess, final ProKeyObj proKey, Map<Integer, ElementAssignedArticleApiModel> articlesMap, List<Integer> toAdd) throws ComoException {
	    // finally insert missing assignments
		AezData aezData;
		for (Integer artKey : toAdd) {
		    var model = articlesMap.get(artKey);
		
	        aezData = new AezData();
		    aezData.setAezartkeyi(artKey);
		    aezData.setAezkavkeyi(proKey.getProkavkeyi());
		    aezData.setAezprokeyi(proKey.getProkeyi());
		    aezData.setAezdlad(sqlAccess.getCurrentDate());
		    // Optional values are set only when given; otherwise the new row keeps AezData's
		    // defaults.
		    if (model.getOrderNumberPrefix() != null) {
		        aezData.setAezbprc(model.getOrderNumberPrefix());
		    }
		    if (model.getOrderNumberPostfix() != null) {
		        aezData.setAezbpoc(model.getOrderNumberPostfix());
		    }
		    if (model.getTreatmentType() != null) {
		        aezData.setAeztmtc(model.getTreatmentType());
		    }
		    DataHandler.insRow(aezData, sqlAccess, true);
	    }
    }

	/**
	 * Updates existing assignments by first reading the stored row. Only non-null values from the
	 * model then overwrite it, so omitted values keep what is stored.
	 */
	private static void updateAssignments(final SQLAccess sqlAccess, final ProKeyObj proKey, Map<Integer, ElementAssignedArticleApiModel> articlesMap, List<Integer> toUpdate) throws ComoException {
		AezData aezData;
		for (Integer artKey : toUpdate) {
		    var model = articlesMap.get(artKey);
		
		    aezData = new AezData();
		    aezData.setAezartkeyi(artKey);
		    aezData.setAezkavkeyi(proKey.getProkavkeyi());
		    aezData.setAezprokeyi(proKey.getProkeyi());
		    // The full key of element, variant and article selects the existing row into aezData
		    // before the changes are applied.
		    DataHandler.selRow(aezData, sqlAccess);
		    // update the article assignment with the given values
		    if (model.getOrderNumberPrefix() != null) {
		        aezData.setAezbprc(model.getOrderNumberPrefix());
		    }
		    if (model.getOrderNumberPostfix() != null) {
		        aezData.setAezbpoc(model.getOrderNumberPostfix());
		    }
		    if (model.getTreatmentType() != null) {
		        aezData.setAeztmtc(model.getTreatmentType());
		    }
		    DataHandler.updRow(aezData, sqlAccess);
	    }
    }

	/**
	 * Default overload: assignments not in the list are deleted.
	 */
	public static void assignArticles(final SQLAccess sqlAccess, final ProKeyObj proKey, final List<ElementAssignedArticleApiModel> assignedArticles) {
        assignArticlesImpl(sqlAccess, proKey, assignedArticles, false);
    }

	/**
	 * With keepOldAssignments true, existing assignments missing from the list are kept; listed
	 * ones are still updated or added.
	 */
	public static void assignArticles(final SQLAccess sqlAccess, final ProKeyObj proKey, final List<ElementAssignedArticleApiModel> assignedArticles, boolean keepOldAssignments) {
        assignArticlesImpl(sqlAccess, proKey, assignedArticles, keepOldAssignments);
    }
	
	/**
	 * Maps each article key found in the given variant to the requested model whose article id
	 * matches that article's id.
	 */
	private static Map<Integer, ElementAssignedArticleApiModel> loadArticles(final SQLAccess sqlAccess, final List<ElementAssignedArticleApiModel> assignedArticles, final Integer kavKey) throws ComoException {
		
		Map<Integer, ElementAssignedArticleApiModel> result = new HashMap<>();
		
	    // collect article ids
	    InClauseCreator inClause = new InClauseCreator("artinac");
	    assignedArticles.stream().map(ElementAssignedArticleApiModel::getArticleId).forEach(inClause::addkey);

	    Map<String, ElementAssignedArticleApiModel> assignedArticlesMap = new HashMap<>();
	    // If two models share an article id, the later one in the list wins.
	    assignedArticles.forEach(model -> assignedArticlesMap.put(model.getArticleId(), model));

        sqlAccess.compile(GET_ARTICLES.replace("%KEYS%", inClause.getClause()));

        // Bind index 0 corresponds to the :1 placeholder in the query.
        sqlAccess.bind(0, kavKey.intValue());
        sqlAccess.execute();

        while (sqlAccess.fetch()) {
            Integer key = sqlAccess.getLongValue(0);
            String id = sqlAccess.getStringValue(1);

            // Article ids that match no article in the variant simply produce no entry, so they
            // are skipped without an error.
            result.put(key, assignedArticlesMap.get(id));
        }

        // Ends the select on the shared SQLAccess before the caller runs further statements
        // through it.
        sqlAccess.endSelect();
	    return result;
	}
}
