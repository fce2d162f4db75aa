/*
 * Implements the price operations of the link API on top of SQL cursors: create, read, delete,
 * update by id, update of the first price, and a batch upsert across project variants. Each public
 * method opens its own SQLAccess from cursors in try-with-resources, so the cursor is closed when
 * the method ends. The private getPrice lookup finds the stored row by article, project, variant
 * and price id. Create refuses to proceed when that row already exists, and read, delete and
 * update need it to be present. Writes go through PriceCreateHelper, PriceUpdateHelper and
 * PriceEraser. The upsert first filters its input through PriceUpsertHelper, then splits the valid
 * models into creates and updates.
 */
package com.drasalor.lago.link.v3.service.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.price.PriceEraser;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.price.PriceApiModel;
import com.drasalor.lago.link.v3.model.price.PriceApiModelConverter;
import com.drasalor.lago.link.v3.model.price.PriceApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.price.PriceCreateApiModel;
import com.drasalor.lago.link.v3.model.price.PriceIdApiModel;
import com.drasalor.lago.link.v3.model.price.PriceUpdateApiModel;
import com.drasalor.lago.link.v3.model.price.PriceUpsertResultApiModel;
import com.drasalor.lago.model.datasets.PrsData;

import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PriceServiceV3 implements IPriceServiceV3 {
	
	/**
	 * Source of the SQLAccess cursors; each method takes a fresh cursor per call instead of
	 * sharing one.
	 */
	@Autowired
	public CMDataSourceAwareCursorFactory cursors;

	@Autowired
	public MasterDataCache masterDataCache;
    
	
	
	/**
	 * A price matches only inside the given article, project and variant. The kav row must belong
	 * both to the kat row of the project and to the kvt row of the variant, and it must be the
	 * article's artkavkeyi. Placeholders :1 to :4 take the article, variant, project and price id.
	 * getAllArticleFirstPricesSql uses the same joins but selects the row with prsnums = 1 instead
	 * of matching a price id.
	 */
	private static String
	getPriceByIdSql = "SELECT %A FROM prs " +
                      "JOIN art ON artinac = :1 AND prsartkeyi = artkeyi AND prskavkeyi = artkavkeyi " +
                      "JOIN kvt ON kvtinac = :2 " +
                      "JOIN kat ON katinac = :3 " +
                      "JOIN kav ON kavkatkeyi = katkeyi AND artkavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi " +
                      "WHERE prsinac = :4",
                      
	getAllArticleFirstPricesSql = "SELECT %A FROM prs " +
			          "JOIN art ON artinac = :1 AND prsartkeyi = artkeyi AND prskavkeyi = artkavkeyi " +
			          "JOIN kvt ON kvtinac = :2 " +
			          "JOIN kat ON katinac = :3 " +
			          "JOIN kav ON kavkatkeyi = katkeyi AND artkavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi " +
			          "WHERE prsnums = 1";
	
	/**
	 * %KEYS% is replaced in loadPrices by a tuple IN clause; only the art join is needed because
	 * each tuple already carries the variant key prskavkeyi.
	 */
	private final static String
	GET_PRICES = "SELECT %A FROM prs JOIN art ON prsartkeyi = artkeyi AND prskavkeyi = artkavkeyi WHERE %KEYS%";


	@Override
	public PriceIdApiModel createPrice(PriceCreateApiModel model) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
        	PriceApiModelDependencyResolver resolver = new PriceApiModelDependencyResolver(masterDataCache, cursors);
        	// Rejects a price id already stored for the same article, project and variant. The
        	// exception is thrown inside the try, so the caller receives it wrapped in
        	// LinkException like every other failure of this method.
        	PrsData prsData = getPrice(sqlAccess, model.getPriceId(), model.getPriceArticleId(), model.getPriceProjectId(), model.getPriceProjectVariantId());
            if (prsData != null) {
                throw new SQLIntegrityConstraintViolationException("Unique constraint violated - PK_PRS");
            }
            // Variant data is resolved for just this model's variant and handed to the create
            // helper.
            VariantsData variantsData = resolver.getVariantsResolver().getVariantsData(model.getPriceProjectId(), Arrays.asList(model.getPriceProjectVariantId()));
            PriceCreateHelper createHelper = new PriceCreateHelper(sqlAccess, masterDataCache, resolver);
            // Null stands where the upsert passes a price already stored under the same id; here
            // the check above has found none.
            List<PriceIdApiModel> createdIds = createHelper.createPrices(null, Arrays.asList(model), variantsData);        	
            // One model goes in, so the first created id is the result. An empty list would fail
            // here and be wrapped by the catch below.
            return createdIds.get(0);
        } catch (Exception e) {
            throw new LinkException("Error during creating a price", e);
        }
    }


	@Override
	public PriceApiModel getPrice(String id, String articleId, String projectId, String variantId, ResultModeEnum resultMode) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            PrsData prsData = getPrice(sqlAccess, id, articleId, projectId, variantId);  
            // A missing price yields null here, whereas delete and update throw
            // ResourceNotFoundException.
            if (prsData == null)
            	return null;
            
            return PriceApiModelConverter.toApiModel(prsData, resultMode, new PriceApiModelDependencyResolver(masterDataCache, cursors), masterDataCache);
        } catch (ComoException e) {
        	throw new LinkException(LogTools.message("Error during loading the price with id %ID%", id, articleId, projectId, variantId), e);
        }
	}
	
	
	@Override
	public void deletePrice(String id, String articleId, String projectId, String variantId) { 
		try (SQLAccess sqlAccess = cursors.getCursor()) {
			PrsData prsData = getPrice(sqlAccess, id, articleId, projectId, variantId);
			if (prsData != null) {
				PriceEraser eraser = new PriceEraser(sqlAccess);
				// The key of the row found by getPrice identifies what the eraser removes.
				eraser.eraseVariant(prsData.createKeyObj());
			} else {
				throw new ResourceNotFoundException(LogTools.message("The price with id %ID% not found", id, articleId, projectId, variantId));
			}						            
		} catch (ComoException e) {
			throw new LinkException(LogTools.message("Can't delete the price with id %ID%.", id, articleId, projectId, variantId), e);
		}
	}
	
	
	@Override
	public void updatePrice(String id, String articleId, String projectId, String variantId, PriceUpdateApiModel model) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {
        	PriceApiModelDependencyResolver resolver = new PriceApiModelDependencyResolver(masterDataCache, cursors);
			PrsData originalData = getPrice(sqlAccess, id, articleId, projectId, variantId);
			if (originalData != null) {
				VariantsData variantsData = resolver.getVariantsResolver().getVariantsData(projectId, Arrays.asList(variantId));
				PriceUpdateHelper updatHelper = new PriceUpdateHelper(sqlAccess, masterDataCache, resolver);
				// The stored row and the model are passed as one-element lists, which meets the
				// equal-size rule of updatePrices.
				updatHelper.updatePrices(Arrays.asList(originalData), Arrays.asList(model), variantsData);
			} else {
				throw new ResourceNotFoundException(LogTools.message("The price with id %ID% not found", id, articleId, projectId, variantId));
			}						            
		} catch (ComoException e) {
			throw new LinkException(LogTools.message("Error during update the price with id %ID%", id, articleId, projectId, variantId), e);
		}		
	}
	
	
	/**
	 * Returns the single matching row or null. Bind positions 0 to 3 fill :1 to :4 of
	 * getPriceByIdSql, so the order article, variant, project, id must follow the SQL.
	 */
	private PrsData getPrice(final SQLAccess sqlAccess, final String id, final String artId, final String projectId, final String variantId) throws ComoException {
        Query<PrsData> query = new Query(getPriceByIdSql, PrsData.class, sqlAccess);

        query.bind(0, artId);
        query.bind(1, variantId);
        query.bind(2, projectId);
        query.bind(3, id); 
		
        return query.get();				
	}
	
	@Override
	public void updateFirstPrice(String articleId, String projectId, String variantId, PriceUpdateApiModel model) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {
        	PriceApiModelDependencyResolver resolver = new PriceApiModelDependencyResolver(masterDataCache, cursors);
			
			// Needs no price id: the row with prsnums = 1 for the article in this project variant
			// is taken. The rest mirrors updatePrice.
			Query<PrsData> query = new Query<>(getAllArticleFirstPricesSql, PrsData.class, sqlAccess);
			query.bind(0, articleId);
			query.bind(1, variantId);
			query.bind(2, projectId);			
			PrsData oldData = query.get();
			
			if (oldData != null) {
				VariantsData variantsData = resolver.getVariantsResolver().getVariantsData(projectId, Arrays.asList(variantId));
				PriceUpdateHelper updatHelper = new PriceUpdateHelper(sqlAccess, masterDataCache, resolver);
				updatHelper.updatePrices(Arrays.asList(oldData), Arrays.asList(model), variantsData);
			} else {
				throw new ResourceNotFoundException(LogTools.message("First price with id %ID% not found", articleId, projectId, variantId));
			}						            
		} catch (ComoException e) {
			throw new LinkException(LogTools.message("Error during update the first price with id %ID%", articleId, projectId, variantId), e);
		}		
	}
	
	
	@Override
	public PriceUpsertResultApiModel upsertPriceInVariants(List<PriceCreateApiModel> models) {		
        try (SQLAccess sqlAccess = cursors.getCursor()) {
        	
        	// The success count is accumulated by adding each phase's count to the current value,
        	// so creates and updates both contribute.
        	PriceUpsertResultApiModel retModel = new PriceUpsertResultApiModel();
        	PriceApiModelDependencyResolver resolver = new PriceApiModelDependencyResolver(masterDataCache, cursors);
        	
        	// Only the first model's article and project are checked. A failure aborts the whole
        	// batch and is counted as a single failure, whatever the number of models.
        	String criticalError = PriceUpsertHelper.checkCriticalErrors(models, resolver);
        	if (criticalError != null) {
        		retModel.setErrors(Arrays.asList(criticalError));
        		retModel.setFailureCount(1);
        		return retModel;
        	}
        	
        	PriceUpsertHelper upsertHelper = new PriceUpsertHelper(models, resolver);
        	// checkModels drops models with mismatching ids or unknown variants and records errors
        	// for them. It also fills the variant data and variant keys used below.
        	List<PriceCreateApiModel> tempModels = upsertHelper.checkModels();
        	if (tempModels.isEmpty()) {  // all models are wrong
        		retModel.setErrors(upsertHelper.getErrors());
        		retModel.setFailureCount(upsertHelper.getErrors().size());
        		return retModel;
        	}
        	        	
        	List<PrsData> foundPrices = null;
        	List<PriceUpdateApiModel> toUpdateModels = new ArrayList<>();
        	List<PrsData> toUpdatePrices = new ArrayList<>();
        	List<PriceCreateApiModel> toCreateModels;
        	
        	if (StringUtils.isBlank(tempModels.get(0).getPriceId())) {  // first model has no priceId: all models are created
        		foundPrices = new ArrayList<>();
        		toCreateModels = tempModels;
        	} else {
        		toCreateModels = new ArrayList<>();
        		// With a price id, all stored prices with that id for the valid models' variants
        		// are loaded in one query.
        		foundPrices = loadPrices(sqlAccess, tempModels.get(0).getPriceArticleId(), tempModels.get(0).getPriceId(), upsertHelper.getVariantKeys());
        		for (PriceCreateApiModel model : tempModels) {
        			// The lookup cannot return null here, because checkVariants kept only models
        			// whose variant was found.
        			int variantKey = upsertHelper.getVariantsData().getByVariantId(model.getPriceProjectVariantId()).getKavKey();
        			// Models are matched to stored prices by kav key. Example: models for variants
        			// V1 and V2 carry price id P1, and P1 exists only in V1. V1's model becomes an
        			// update and V2's model a create.
        			PrsData matchedPrice = foundPrices.stream().filter(prsData -> prsData.getPrskavkeyi() == variantKey).findFirst().orElse(null);
        			if (matchedPrice != null) {
        				toUpdatePrices.add(matchedPrice);
        				// Only the value, attributes and user fields carry over into the update
        				// model, because the ids already match the stored row.
        				PriceUpdateApiModel updateModel = new PriceUpdateApiModel();
        				updateModel.setPriceValue(model.getPriceValue());
        				updateModel.setPriceAttributes(model.getPriceAttributes());
        				updateModel.setPriceUserFields(model.getPriceUserFields());
        				toUpdateModels.add(updateModel);
        			} else {
        				toCreateModels.add(model);
        			}
        		}
        	}
        	
        	if (!toCreateModels.isEmpty()) {
	            PriceCreateHelper createHelper = new PriceCreateHelper(sqlAccess, masterDataCache, resolver);
	            // The first loaded price, or null when none was loaded, is handed to the create
	            // helper together with the models to create.
	            List<PriceIdApiModel> createdIds = createHelper.createPrices(foundPrices.isEmpty() ? null : foundPrices.get(0), toCreateModels, upsertHelper.getVariantsData());
	            retModel.setCreatedPriceIds(createdIds);
	            retModel.setSuccessCount(retModel.getSuccessCount() + createdIds.size());
        	}
        	
        	if (!toUpdateModels.isEmpty()) {
        		PriceUpdateHelper updateHelper = new PriceUpdateHelper(sqlAccess, masterDataCache, resolver);
        		// updatePrices pairs toUpdatePrices and toUpdateModels by index and throws
        		// IllegalArgumentException when their counts differ.
        		updateHelper.updatePrices(toUpdatePrices, toUpdateModels, upsertHelper.getVariantsData());
            	
        		List<PriceIdApiModel> updatedIds = new ArrayList<>();
            	// Each loaded row carries one of the requested kav keys, so getByVariantKey maps
            	// it back to the variant id reported for it.
            	for (PrsData prsData : foundPrices) {
            		PriceIdApiModel idModel = new PriceIdApiModel();
            		idModel.setPriceId(prsData.getPrsinac());
            		idModel.setPriceArticleId(tempModels.get(0).getPriceArticleId());
            		idModel.setPriceProjectId(tempModels.get(0).getPriceProjectId());
            		idModel.setPriceProjectVariantId(upsertHelper.getVariantsData().getByVariantKey(prsData.getPrskavkeyi()).getKvtId());
            		updatedIds.add(idModel);
            	}
        		retModel.setUpdatedPriceIds(updatedIds);
        		retModel.setSuccessCount(retModel.getSuccessCount() + updatedIds.size());
        	}        	
        	// Failures are the errors collected while checking models; the rejected models add
        	// nothing to the success count.
        	retModel.setFailureCount(upsertHelper.getErrors().size());
        	retModel.setErrors(upsertHelper.getErrors());
            return retModel;
        } catch (ComoException e) {
            throw new LinkException("Error during upsert the prices", e);
        }
    }	
	
	
	/**
	 * Builds one (article id, price id, kav key) tuple per variant key, all sharing the article
	 * and price id. For example, article A1, price P1 and keys [10, 12] give two tuples. kavKeys
	 * is not empty here, since the upsert gets this far only with at least one valid model, and
	 * checkVariants adds a key for each.
	 */
	private List<PrsData> loadPrices(final SQLAccess sqlAccess, 
									 final String	 articleId,
									 final String	 priceId, 
									 final List<Integer> kavKeys) throws ComoException {
		InClauseCreator inClause = new InClauseCreator("(artinac, prsinac, prskavkeyi)");
		kavKeys.forEach(key -> inClause.addkey(articleId, priceId, String.valueOf(key)));
		Query<PrsData> query = new Query<>(GET_PRICES.replace("%KEYS%", inClause.getClause()), PrsData.class, sqlAccess);
		return query.list();
	}

}
