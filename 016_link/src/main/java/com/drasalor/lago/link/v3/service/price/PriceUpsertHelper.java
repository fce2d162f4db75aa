/*
 * Validates a batch of price create models before an upsert and keeps the state the caller needs
 * afterwards. checkCriticalErrors is static and looks at the first model only. checkModels drops
 * models whose project, article or price id disagree with the batch, resolves the remaining
 * variant ids in one call, and drops models whose variant is unknown. Errors from both filters
 * collect in one list. variantsData and variantKeys are filled only by checkModels, so their
 * getters are meaningful only after it has run, and each further call appends to the same lists.
 */
package com.drasalor.lago.link.v3.service.price;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.v3.model.price.PriceApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.price.PriceCreateApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PriceUpsertHelper {
	
	private final List<PriceCreateApiModel> originalModels;
	
	private PriceApiModelDependencyResolver resolver;
	
	private final List<String> errors;
	
	private VariantsData variantsData;
	
	/**
	 * Holds the kav key of each model that passed checkVariants, in the same order as the list
	 * that method returns.
	 */
	private List<Integer> variantKeys;
	
	public PriceUpsertHelper(final List<PriceCreateApiModel> originalModels, PriceApiModelDependencyResolver resolver) {
		this.originalModels = originalModels;
		this.resolver = resolver;
		this.errors = new ArrayList<>();
		this.variantKeys = new ArrayList<>();
	}
	
	
	public List<PriceCreateApiModel> checkModels() throws ComoException {
		List<PriceCreateApiModel> tempModels = checkIdenticalIds(this.originalModels);
		if (tempModels.isEmpty())
			return tempModels;
		
		// Variant ids are resolved within the first model's project, which the id check has made
		// the same for every remaining model.
		List<String> variantIds = tempModels.stream().map(PriceCreateApiModel::getPriceProjectVariantId).toList();
		this.variantsData = resolver.getVariantsResolver().getVariantsData(tempModels.get(0).getPriceProjectId(), variantIds);
		return checkVariants(tempModels);
	}
	
	
	/**
	 * Checks only the first model. Returns the error message, or null when both the article and
	 * the project exist or the list is empty.
	 */
	public static String checkCriticalErrors(List<PriceCreateApiModel> models, PriceApiModelDependencyResolver resolver) throws ComoException {
		if (models.isEmpty())
			return null;
		
		if (resolver.findFirstArticleById(models.get(0).getPriceArticleId()) == null) {
			return String.format("The model references an article with ID [%s] that could not be found.", models.get(0).getPriceArticleId());
		}
		
		if (resolver.getProjectById(models.get(0).getPriceProjectId(), false) == null) {
			return String.format("The model references a project with ID [%s] that could not be found.", models.get(0).getPriceProjectId());
		}
		
		return null;
	}	
	
	
	/**
	 * Models keep their input order. An unknown variant id adds an error and drops the model
	 * without adding a key.
	 */
	private List<PriceCreateApiModel> checkVariants(List<PriceCreateApiModel> modelsToCheck) {
		List<PriceCreateApiModel> tempModels = new ArrayList<>();
		
		for (PriceCreateApiModel model : modelsToCheck) {
			VariantsData.VariantDataContainer variantData = this.variantsData.getByVariantId(model.getPriceProjectVariantId());
			if (variantData == null) {
				errors.add(String.format("The model with variantId [%s] references a variant that could not be found.", model.getPriceProjectVariantId()));
			} else {
				tempModels.add(model);
				variantKeys.add(variantData.getKavKey());
			}
		}
		return tempModels;		
	}
	
	
	private List<PriceCreateApiModel> checkIdenticalIds(List<PriceCreateApiModel> modelsToCheck) {
		List<PriceCreateApiModel> tempModels = new ArrayList<>();
		
		if (modelsToCheck.isEmpty())
			return tempModels;
		
		String referencePriceProjectId = modelsToCheck.get(0).getPriceProjectId();
		String referencePriceArticleId = modelsToCheck.get(0).getPriceArticleId();
		// The project and article references come from the first model, but the price id reference
		// is the first non-null price id anywhere in the list. Models without a price id never
		// fail the price id check.
		String referencePriceId = modelsToCheck.stream().map(PriceCreateApiModel::getPriceId).filter(Objects::nonNull).findFirst().orElse(null);

		for (PriceCreateApiModel  model : modelsToCheck) {
			boolean mayAddModel = true;
			if (!referencePriceProjectId.equals(model.getPriceProjectId())) {
				mayAddModel = false;
				errors.add(String.format("The model with priceProjectId [%s] does not match the expected priceProjectId [%s] used by other models.", model.getPriceProjectId(), referencePriceProjectId));
			}
			if (!referencePriceArticleId.equals(model.getPriceArticleId())) {
				mayAddModel = false;
				errors.add(String.format("The model with priceArtileId [%s] does not match the expected priceArticleId [%s] used by other models.", model.getPriceArticleId(), referencePriceArticleId));
			}
			// All three checks run for each model, so one model can add up to three errors.
			// Example: with equal project and article and price ids null, P1 and P2, P1 becomes
			// the reference. The first two models are kept and the third adds one error.
			if (referencePriceId != null && model.getPriceId() != null && !referencePriceId.equals(model.getPriceId())) {
				mayAddModel = false;
				errors.add(String.format("The model with priceId [%s] does not match the expected priceId [%s] used by other models.", model.getPriceId(), referencePriceId));
			}			
			if (mayAddModel)
				tempModels.add(model);
		}
		return tempModels;
	}

	
	public List<String> getErrors() {
		return errors;
	}


	public VariantsData getVariantsData() {
		return variantsData;
	}


	public List<Integer> getVariantKeys() {
		return variantKeys;
	}
	
}
