/*
 * Turns complex element upsert models into plain per-variant create and update models for an
 * article's project; each complex model carries per-variant field values for one element.
 * checkPreconditions validates ids and field lists. getModelContainers then looks up which
 * variants already have a stored element row. It splits each model's requested variants into an
 * update container, paired with the existing rows, and a create container. toCreateModel and
 * toUpdateModel build one model per variant; they record conversion problems in the shared errors
 * list and drop just that variant.
 */
package com.drasalor.lago.link.v3.service.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.v3.definitions.element.ElementComplexUpsertBasicFieldEnum;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleComplexUpsertApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ElementComplexUpsertApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssignedArticleApiModel;
import com.drasalor.lago.link.v3.model.element.ElementCreateApiModel;
import com.drasalor.lago.link.v3.model.element.ElementUpdateApiModel;
import com.drasalor.lago.link.v3.tools.UpsertCommonTools;
import com.drasalor.lago.model.datasets.ProData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ElementUpsertHelper {

    /**
     * Marker type that lets getModelContainers return create and update containers in one list;
     * callers tell them apart by their concrete record type.
     */
    public static interface IEleModelContainer {}

    /**
     * Holds the create models for variants that have no stored element yet. templateEleData is a
     * stored row of the same element from some variant, or null when no row of the element was
     * found.
     */
    public static record CreateEleModelContainer(
            VariantsData variantsData,
            ProData templateEleData,
            List<ElementCreateApiModel> models) implements IEleModelContainer {}

    /**
     * Holds the update models, each paired with the stored row of its variant, plus the article's
     * project id.
     */
    public static record UpdateEleModelContainer(
            VariantsData variantsData,
            String projectId,
            List<Pair<ElementUpdateApiModel, ProData>> models) implements IEleModelContainer {}

    private final List<ElementComplexUpsertApiModel> models;
    private final ArticleComplexUpsertApiModel artModel;
    private VariantsData variantsData;
    /**
     * %KEYS% is replaced by the (proinac, prokavkeyi) IN clause built in loadElements; the %A
     * token is passed on to Query unchanged.
     */
    private final static String GET_ELEMENTS = "SELECT %A FROM pro WHERE %KEYS%";



    public ElementUpsertHelper(ArticleComplexUpsertApiModel artModel, VariantsData variantsData, List<ElementComplexUpsertApiModel> models)
    {
        this.artModel = artModel;
        this.variantsData = variantsData;
        this.models = models;
    }

    public void checkPreconditions()
    {
        // Throws IllegalArgumentException on the first missing or repeated element id, before
        // either field check runs.
        validateElementIds();
        validateFieldDuplicates();
        validateFieldVariants();
    }

    private void validateFieldVariants()
    {
        for (var model : models) {
            // The allowed list is the article's project variant ids and is the same for every
            // model; basic, user and property fields are each checked against it.
            final var allVariants = Arrays.asList(artModel.getArticleProjectVariantIds());
            UpsertCommonTools.validateFieldVariants(model.getBasic(), allVariants);
            UpsertCommonTools.validateFieldVariants(model.getFields(), allVariants);
            UpsertCommonTools.validateFieldVariants(model.getProperties(), allVariants);
        }
    }

    /**
     * Checks each of the three field groups on its own, so names are only compared within one
     * group.
     */
    public void validateFieldDuplicates()
    {
        for (var model : models) {
            UpsertCommonTools.validateNoDuplicateFields(model.getBasic());
            UpsertCommonTools.validateNoDuplicateFields(model.getFields());
            UpsertCommonTools.validateNoDuplicateFields(model.getProperties());
        }
    }

    private void validateElementIds()
    {
        final Set<String> eleIds = new HashSet<>();
        for (var model : models) {
            final String elementId = model.getElementId();
            if (elementId == null || elementId.isBlank())
                throw new IllegalArgumentException("Element ID cannot be null or empty");
            // Set.add returns false for a repeat, so the second model with id X fails with
            // "Duplicate element ID found: X".
            if (!eleIds.add(elementId))
                throw new IllegalArgumentException("Duplicate element ID found: " + elementId);
        }
    }

    /**
     * Builds one create model per requested variant, keyed by variant id, from the per-variant
     * values of a complex model. A variant whose conversion throws IllegalArgumentException is
     * left out of the map and reported in errors, so the map can hold fewer entries than
     * variantIds. Other exceptions leave the method.
     */
    public static Map<String, ElementCreateApiModel> toCreateModel(final String projectId, final String assignedArticleId,
            final ElementComplexUpsertApiModel model, final List<String> variantIds, final List<String> errors)
    {
        final Map<String, ElementCreateApiModel> retModels = new HashMap<>();
        // Field names are gathered across all variants first, so each variant looks up every name
        // used in any variant; a name with no value in this variant gives null and is left out of
        // that variant's map.
        final Set<String> userFieldNames = new HashSet<>();
        final Set<String> propertyFieldNames = new HashSet<>();
        if (model.getFields() != null) {
            Arrays.stream(model.getFields()).forEach(field -> userFieldNames.add(field.getName()));}
        if (model.getProperties() != null)
            Arrays.stream(model.getProperties()).forEach(field -> propertyFieldNames.add(field.getName()));
        for (var variantId : variantIds) {
            final var createModel = new ElementCreateApiModel();
            // Identity fields come straight from the arguments and are the same for every variant.
            createModel.setElementId(model.getElementId());
            createModel.setElementProjectId(projectId);
            createModel.setElementProjectVariantId(variantId);

            try {
                // The element type id is taken from the model as a whole, not per variant, so
                // every variant gets the same value.
                UpsertCommonTools.setMandatoryValue(createModel::setElementTypeId, "elementTypeId", model.getElementTypeId());
                // Only the name lookup passes true as the last getFieldInVariant argument; every
                // other basic field passes false.
                ModelTools.setIfNotNull(createModel::setElementName,
                        UpsertCommonTools.getFieldInVariant(model.getBasic(),
                                ElementComplexUpsertBasicFieldEnum.NAME.value, variantId, true));
                ModelTools.setIfNotNull(createModel::setElementInfo,
                        UpsertCommonTools.getFieldInVariant(model.getBasic(),
                                ElementComplexUpsertBasicFieldEnum.INFO.value, variantId, false));
                ModelTools.setIfNotNull(createModel::setElementValidFrom,
                        UpsertCommonTools.getFieldInVariant(model.getBasic(),
                                ElementComplexUpsertBasicFieldEnum.VALID_FROM.value, variantId, false));
                ModelTools.setIfNotNull(createModel::setElementValidUntil,
                        UpsertCommonTools.getFieldInVariant(model.getBasic(),
                                ElementComplexUpsertBasicFieldEnum.VALID_UNTIL.value, variantId, false));
                ModelTools.setIfNotNull(createModel::setElementArticleId,
                        UpsertCommonTools.getFieldInVariant(model.getBasic(),
                                ElementComplexUpsertBasicFieldEnum.FLASH_ARTICLE_ID.value, variantId, false));
                ModelTools.setIfNotNull(createModel::setElementPriceId,
                        UpsertCommonTools.getFieldInVariant(model.getBasic(),
                                ElementComplexUpsertBasicFieldEnum.FLASH_PRICE_ID.value, variantId, false));

                // Deletion status and working page numbers arrive as strings and go through the
                // short and integer setter helpers. An IllegalArgumentException thrown there
                // reaches the catch below and drops only this variant.
                final String deletionStatus = UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ElementComplexUpsertBasicFieldEnum.DELETION_STATUS.value, variantId, false);
                UpsertCommonTools.setShortField(ElementComplexUpsertBasicFieldEnum.DELETION_STATUS.value,
                        deletionStatus, createModel::setElementDeletionStatus);

                final String wpFrom = UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ElementComplexUpsertBasicFieldEnum.WP_FROM.value, variantId, false);
                UpsertCommonTools.setIntegerField(ElementComplexUpsertBasicFieldEnum.WP_FROM.value, wpFrom, createModel::setElementFirstWorkingPageNumber);
                final String wpTo = UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ElementComplexUpsertBasicFieldEnum.WP_TO.value, variantId, false);
                UpsertCommonTools.setIntegerField(ElementComplexUpsertBasicFieldEnum.WP_TO.value, wpTo, createModel::setElementLastWorkingPageNumber);

                // The user-field map is set only when some variant has user fields; for a variant
                // with none of those values it is then set empty rather than left null.
                if (!userFieldNames.isEmpty()) {
                    final Map<String, String> elementUserFields = new HashMap<>();
                    userFieldNames.forEach(fieldName -> {
                        final String value = UpsertCommonTools.getFieldInVariant(model.getFields(), fieldName, variantId, false);
                        if (value != null) elementUserFields.put(fieldName, value);
                    });
                    createModel.setElementUserFields(elementUserFields);
                }

                if (!propertyFieldNames.isEmpty()) {
                    final Map<String, String> elementProperties = new HashMap<>();
                    propertyFieldNames.forEach(fieldName -> {
                        final String value = UpsertCommonTools.getFieldInVariant(model.getProperties(), fieldName, variantId, false);
                        if (value != null) elementProperties.put(fieldName, value);
                    });
                    createModel.setElementAttributes(elementProperties);
                }
                // When an article id is present, each created element gets exactly one assignment,
                // to that article; a blank id leaves assignments unset.
                if (StringUtils.isNotBlank(assignedArticleId)) {
                    final var aezModel = createAezModel(model, assignedArticleId, variantId);
                    createModel.setElementAssignedArticles(Arrays.asList(aezModel));
                }
            } catch (IllegalArgumentException e) {
                // Example: elementId E1, variantId V2 and cause "bad value" give "The model with
                // elementId, variantId [E1, V2] has some problems. bad value".
                errors.add(String.format("The model with elementId, variantId [%s, %s] has some problems. %s",
                        model.getElementId(), variantId, e.getMessage()));
                continue;
            }

            // A HashMap keyed by variant id, so callers that take values() get the models in no
            // fixed order.
            retModels.put(variantId, createModel);
        }
        return retModels;
    }

    /**
     * Same per-variant conversion as toCreateModel, but for elements already stored. Identity,
     * element type, validity dates and working page numbers are not set. The update model carries
     * only name, info, flash article and price ids, deletion status, user fields, properties and
     * the article assignment.
     */
    public static Map<String, ElementUpdateApiModel> toUpdateModel(final ElementComplexUpsertApiModel model,
            final String assignedArticleId, final List<String> variantIds, final List<String> errors)
    {
        final Map<String, ElementUpdateApiModel> retModels = new HashMap<>();
        final Set<String> userFieldNames = new HashSet<>();
        final Set<String> propertyFieldNames = new HashSet<>();
        if (model.getFields() != null) {
            Arrays.stream(model.getFields()).forEach(field -> userFieldNames.add(field.getName()));}
        if (model.getProperties() != null)
            Arrays.stream(model.getProperties()).forEach(field -> propertyFieldNames.add(field.getName()));
        for (var variantId : variantIds) {
            final var updateModel = new ElementUpdateApiModel();

            try {
                ModelTools.setIfNotNull(updateModel::setElementName,
                        UpsertCommonTools.getFieldInVariant(model.getBasic(),
                                ElementComplexUpsertBasicFieldEnum.NAME.value, variantId, true));
                ModelTools.setIfNotNull(updateModel::setElementInfo,
                        UpsertCommonTools.getFieldInVariant(model.getBasic(),
                                ElementComplexUpsertBasicFieldEnum.INFO.value, variantId, false));
                ModelTools.setIfNotNull(updateModel::setElementArticleId,
                        UpsertCommonTools.getFieldInVariant(model.getBasic(),
                                ElementComplexUpsertBasicFieldEnum.FLASH_ARTICLE_ID.value, variantId, false));
                ModelTools.setIfNotNull(updateModel::setElementPriceId,
                        UpsertCommonTools.getFieldInVariant(model.getBasic(),
                                ElementComplexUpsertBasicFieldEnum.FLASH_PRICE_ID.value, variantId, false));

                final String deletionStatus = UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ElementComplexUpsertBasicFieldEnum.DELETION_STATUS.value, variantId, false);
                UpsertCommonTools.setShortField(ElementComplexUpsertBasicFieldEnum.DELETION_STATUS.value,
                        deletionStatus, updateModel::setElementDeletionStatus);

                if (!userFieldNames.isEmpty()) {
                    final Map<String, String> elementUserFields = new HashMap<>();
                    userFieldNames.forEach(fieldName -> {
                        final String value = UpsertCommonTools.getFieldInVariant(model.getFields(), fieldName, variantId, false);
                        if (value != null) elementUserFields.put(fieldName, value);
                    });
                    updateModel.setElementUserFields(elementUserFields);
                }

                if (!propertyFieldNames.isEmpty()) {
                    final Map<String, String> elementProperties = new HashMap<>();
                    propertyFieldNames.forEach(fieldName -> {
                        final String value = UpsertCommonTools.getFieldInVariant(model.getProperties(), fieldName, variantId, false);
                        if (value != null) elementProperties.put(fieldName, value);
                    });
                    updateModel.setElementAttributes(elementProperties);
                }

                // Builds the same single assignment as toCreateModel, from the same basic fields
                // of this variant.
                if (StringUtils.isNotBlank(assignedArticleId)) {
                    final var aezModel = createAezModel(model, assignedArticleId, variantId);
                    updateModel.setElementAssignedArticles(Arrays.asList(aezModel));
                }
            } catch (IllegalArgumentException e) {
                errors.add(String.format("The model with elementId, variantId [%s, %s] has some problems. %s",
                        model.getElementId(), variantId, e.getMessage()));
                continue;
            }

            retModels.put(variantId, updateModel);
        }
        return retModels;
    }

    /**
     * Builds the assignment for one variant: the article id plus order number prefix, postfix and
     * treatment type from that variant's basic fields. Each of the three is left unset when the
     * variant has no value for it.
     */
    private static ElementAssignedArticleApiModel createAezModel(final ElementComplexUpsertApiModel model,
            final String assignedArticleId, final String variantId) {
        final var aezModel = new ElementAssignedArticleApiModel();
        aezModel.setArticleId(assignedArticleId);
        ModelTools.setIfNotNull(aezModel::setOrderNumberPrefix,
                UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ElementComplexUpsertBasicFieldEnum.ORDER_NUMBER_PREFIX.value, variantId, false));
        ModelTools.setIfNotNull(aezModel::setOrderNumberPostfix,
                UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ElementComplexUpsertBasicFieldEnum.ORDER_NUMBER_POSTFIX.value, variantId, false));
        ModelTools.setIfNotNull(aezModel::setTreatmentType,
                UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ElementComplexUpsertBasicFieldEnum.TREATMENT_TYPE.value, variantId, false));
        return aezModel;
    }

    /**
     * Builds the create and update model containers for all elements. Every container can be sent to the API
     * to create/update all of its models at once.
     * @param sqlAccess The database connection.
     * @param errors The list that collects the model errors.
     * @return The list of model containers.
     */
    public List<IEleModelContainer> getModelContainers(final SQLAccess sqlAccess, final List<String> errors) throws ComoException
    {
        final List<IEleModelContainer> retList = new ArrayList<>();
        // Each complex model is handled on its own, so one element can add up to two containers:
        // one for its new variants and one for its stored ones.
        for (var model : this.models) {
            final List<String> updateVariantIds = new ArrayList<>();
            final List<String> createVariantIds = new ArrayList<>();
            final Map<String, ProData> variantIdToElement = new HashMap<>();

            List<ProData> foundElements = null;
            // Loads this element's rows in every variant known to variantsData, not only the
            // requested ones, so a row from an unrequested variant can still serve as the create
            // template.
            foundElements = loadElements(sqlAccess, model.getElementId(), variantsData.getVariantKeys());
            for (var variantId : model.getElementProjectVariantIds()) {
                // Every requested variant id has to be known to variantsData; its kav key is what
                // links the request to a stored row's prokavkeyi.
                final int variantKey = variantsData.getByVariantId(variantId).getKavKey();
                // A stored row with the same variant key means the variant is updated; otherwise
                // it is created. Example: requested V1 and V2 with only V1 stored give update [V1]
                // and create [V2].
                final Optional<ProData> foundElement = foundElements.stream()
                        .filter(artData -> artData.getProkavkeyi() == variantKey).findFirst();
                if (foundElement.isPresent()) {
                    variantIdToElement.put(variantId, foundElement.get());
                    updateVariantIds.add(variantId);
                } else {
                    createVariantIds.add(variantId);
                }
            }
            if (!createVariantIds.isEmpty()) {
                // The first loaded row becomes the template whether or not its variant was
                // requested. Create models whose conversion failed are already missing from the
                // list, which can therefore be empty.
                final CreateEleModelContainer createModelContainer = new CreateEleModelContainer(variantsData,
                        foundElements.isEmpty() ? null : foundElements.get(0),
                                toCreateModel(this.artModel.getArticleProjectId(), this.artModel.getArticleId(), model,
                                        createVariantIds, errors).values().stream().toList());
                retList.add(createModelContainer);
            }
            if (!updateVariantIds.isEmpty()) {
                // Models are paired with stored rows through variantIdToElement; failed variants
                // are absent from updateModels, so no pair is built for them.
                final Map<String, ElementUpdateApiModel> updateModels = toUpdateModel(model, this.artModel.getArticleId(), updateVariantIds,
                        errors);
                final UpdateEleModelContainer updateModelContainer = new UpdateEleModelContainer(variantsData,
                        this.artModel.getArticleProjectId(),
                        updateModels.entrySet().stream()
                                .map(e -> new Pair<>(e.getValue(), variantIdToElement.get(e.getKey()))).toList());
                retList.add(updateModelContainer);
            }
        }
        return retList;
    }

    private List<ProData> loadElements(final SQLAccess sqlAccess, final String elementId, final List<Integer> kavKeys) throws ComoException {
        // Each (elementId, variant key) pair becomes one tuple of the IN clause, so a single query
        // returns the element's rows in all listed variants.
        final InClauseCreator inClause = new InClauseCreator("(proinac, prokavkeyi)");
        kavKeys.forEach(key -> inClause.addkey(elementId, String.valueOf(key)));
        final var query = new Query<ProData>(GET_ELEMENTS.replace("%KEYS%", inClause.getClause()), ProData.class, sqlAccess);
        return query.list();
    }

}
