/*
 * Checks a batch of element create models meant to describe one element across several variants of
 * one project. Models that break the rules are dropped, with an error message collected for each.
 * checkModels first keeps the models that agree on project id and element id. It then resolves
 * that project's variants and keeps only models whose variant exists, recording each kept model's
 * variant key. Errors, resolved variants and keys stay in the instance for the caller to read
 * after checkModels.
 */
package com.drasalor.lago.link.v3.service.element;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.v3.model.element.ElementApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.element.ElementCreateApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ElementUpsertInVariantsHelper {

    private final List<ElementCreateApiModel> originalModels;
    private ElementApiModelDependencyResolver resolver;
    /**
     * Accumulates messages from every check; checkModels adds to it and never clears it.
     */
    private final List<String> errors;
    private VariantsData variantsData;
    /**
     * Filled by checkVariants in the same order as the models it returns, so the n-th key belongs
     * to the n-th kept model.
     */
    private List<Integer> variantKeys;

    public ElementUpsertInVariantsHelper(final List<ElementCreateApiModel> originalModels, ElementApiModelDependencyResolver resolver)
    {
        this.originalModels = originalModels;
        this.resolver = resolver;
        this.errors = new ArrayList<>();
        this.variantKeys = new ArrayList<>();
    }

    /**
     * Will check all critical preconditions for all the models.
     * If some preconditions are false, the errors array will be filled with the errors.
     * @return A list of the models that have no errors.
     */
    public List<ElementCreateApiModel> checkModels() throws ComoException
    {
        List<ElementCreateApiModel> tempModels = checkIdenticalIds(this.originalModels);
        // When no model passes the id check, variantsData stays null and variantKeys stays empty.
        if (tempModels.isEmpty()) return tempModels;
        List<String> variantIds = tempModels.stream().map(model -> model.getElementProjectVariantId()).toList();
        // Variants are resolved only for the first kept model's project, which every kept model
        // shares after checkIdenticalIds.
        this.variantsData = this.resolver.getVariantsResolver().getVariantsData(tempModels.get(0).getElementProjectId(), variantIds);
        return checkVariants(tempModels);
    }

    /**
     * Static check that ignores instance state. It returns an error message when the first model's
     * project cannot be found and null otherwise. Only the first model is looked up, and the list
     * must not be empty.
     */
    public static String checkCriticalErrors(final List<ElementCreateApiModel> models, final ElementApiModelDependencyResolver resolver) throws ComoException
    {
        if (resolver.getProjectById(models.get(0).getElementProjectId(), false) == null)
            return String.format("The model references a project with ID [%s] that could not be found.", models.get(0).getElementProjectId());
        return null;
    }

    private List<ElementCreateApiModel> checkVariants(List<ElementCreateApiModel> modelsToCheck)
    {
        List<ElementCreateApiModel> tempModels = new ArrayList<>();
        for (var model : modelsToCheck) {
            final VariantsData.VariantDataContainer variantData = this.variantsData.getByVariantId(model.getElementProjectVariantId());
            // An unknown variant drops just that model; no key is added for it, which keeps
            // variantKeys aligned with the returned list.
            if (variantData == null) {
                this.errors.add(String.format("The model with variantId [%s] references a variant that could not be found.",
                        model.getElementProjectVariantId()));
                continue;
            }
            tempModels.add(model);
            this.variantKeys.add(variantData.getKavKey());
        }
        return tempModels;
    }

    private List<ElementCreateApiModel> checkIdenticalIds(List<ElementCreateApiModel> modelsToCheck) {
        List<ElementCreateApiModel> tempModels = new ArrayList<>();
        // The first model sets the expected project id, so the list must hold at least one model,
        // and that model's project id must not be null.
        String referenceElementProjectId = modelsToCheck.get(0).getElementProjectId();
        // The expected element id is the first non-null one; models without an element id pass
        // this check. Example: ids null, E1, E2 keep the first two models and report E2.
        String referenceElementId = modelsToCheck.stream().map(ElementCreateApiModel::getElementId)
                .filter(Objects::nonNull).findFirst().orElse(null);
        for (ElementCreateApiModel model : modelsToCheck) {
            boolean mayAddModel = true;
            if (!referenceElementProjectId.equals(model.getElementProjectId())) {
                mayAddModel = false;
                this.errors.add(String.format(
                        "The model with elementProjectId [%s] does not match the expected elementProjectId [%s] used by other models.",
                        model.getElementProjectId(), referenceElementProjectId));
            }
            if (referenceElementId != null && model.getElementId() != null
                    && !referenceElementId.equals(model.getElementId())) {
                mayAddModel = false;
                this.errors.add(String.format(
                        "The model with elementId [%s] does not match the expected elementId [%s] used by other models.",
                        model.getElementId(), referenceElementId));
            }
            if (mayAddModel) tempModels.add(model);
        }
        return tempModels;
    }

    public List<String> getErrors() { return this.errors; }
    public VariantsData getVariantsData() { return this.variantsData; }
    public List<Integer> getVariantKeys() { return this.variantKeys; }

}
