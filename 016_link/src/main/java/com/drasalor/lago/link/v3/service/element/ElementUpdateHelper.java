/*
 * Applies a batch of element update models to their stored element rows across project variants,
 * and reports problems per model instead of failing the whole batch. ElementApiModelConverter
 * first prepares changed copies of the originals. Those copies are paired back with their
 * originals and models and written in one bulk ElementArrayUpdater pass. Only after that are
 * attributes and article assignments written, element by element. The keep-old-assignments flag is
 * instance state, so it must be set before updateElements for it to affect the assignments made
 * there.
 */
package com.drasalor.lago.link.v3.service.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.element.Element;
import com.drasalor.lago.lfc.element.ElementArrayUpdater;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.element.ElementApiModelConverter;
import com.drasalor.lago.link.v3.model.element.ElementApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.element.ElementUpdateApiModel;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementUpdateHelper {

    private final SQLAccess sqlAccess;
    private final MasterDataCache masterDataCache;
    private final ElementApiModelDependencyResolver dependencyResolver;
    /**
     * Passed to ElementCreateHelper.assignArticles for every element that has assigned articles;
     * it stays false unless the setter is called.
     */
    private boolean keepOldArticleAssignments = false;


    public ElementUpdateHelper(final SQLAccess sqlAccess, final MasterDataCache masterDataCache,
                               final ElementApiModelDependencyResolver dependencyResolver) {
        this.sqlAccess = sqlAccess;
        this.masterDataCache = masterDataCache;
        this.dependencyResolver = dependencyResolver;
    }

    public void setKeepOldArticleAssignments(final boolean keepOldArticleAssignments) {
        this.keepOldArticleAssignments = keepOldArticleAssignments;
    }

    /**
     * Updates the elements with the given elements attributes and returns a list with the errors.
     *
     * @param originalProDatas The original elements from the database.
     * @param models           The model with the elements fields values.
     * @param variantsData     The container with the variants data.
     * @return a list of errors, if found any error.
     */
    public List<String> updateElements(final List<ProData> originalProDatas, final List<ElementUpdateApiModel> models,
                                       final VariantsData variantsData) throws ComoException
    {
        // An empty batch does nothing and reports no errors, and this happens before the size
        // check runs.
        if (models.isEmpty()) return new ArrayList<>();
        // Originals and models are matched by position, so both lists must have the same length:
        // index i of one belongs to index i of the other.
        if (models.size() != originalProDatas.size())
            throw new IllegalArgumentException("The size of the models and datas are different");

        // The result holds the prepared copies of the elements that could be converted and the
        // error messages for those that could not; those errors are what this method finally
        // returns.
        final ModelTools.BulkOperationResult<ProData> preparedOperationResult = ElementApiModelConverter
                .prepareToUpdateElementInVariants(this.dependencyResolver, this.masterDataCache, originalProDatas, models, variantsData);

        // Make a map between the update models and the elements.
        // Models that fail preparation have no prepared data, so the originals are narrowed to
        // those that were prepared, in the same order.
        final List<ProData> preparedElementDatas = preparedOperationResult.data();
        final List<ProData> preparedOriginals = new ArrayList<>();
        final Map<Integer, ElementUpdateApiModel> variantToElementModelMap = new HashMap<>();
        // Walks the originals once, while a cursor (the size of preparedOriginals) points at the
        // next prepared copy; this relies on the prepared list keeping the originals' order.
        // Example: originals A, B, C with B failing give prepared A', C'. At i=0 A matches A'; at
        // i=1 B is compared with C' and skipped; at i=2 C matches C'. The loop then stops because
        // both lists hold two entries.
        for (int i = 0; i < originalProDatas.size() && preparedOriginals.size() < preparedElementDatas.size(); i++) {
            final var proData = preparedElementDatas.get(preparedOriginals.size());
            if (originalProDatas.get(i).createKeyObj().equals(proData.createKeyObj())) {
                preparedOriginals.add(originalProDatas.get(i));
                // Keyed by the element's variant key, so the attribute loop below can find the
                // model for each prepared element; two prepared elements with the same variant key
                // would share one entry.
                variantToElementModelMap.put(proData.getProkavkeyi(), models.get(i));
            }
        }

        // Update all prepared elements at once, then assign their attributes.
        if (!preparedElementDatas.isEmpty()) {
            // The message is derived only from the first prepared element's proinac value, and the
            // same text is set on every prepared element.
            final String impc = CommonTools.createCreatedMessageAPI(preparedElementDatas.get(0).getProinac());
            preparedElementDatas.forEach(artData -> artData.setProimpc(impc));

            // The KatData for the first prepared element's prokatkeyi yields the single KtyKeyObj
            // used for the attributes of every element in the batch.
            final var katData = this.dependencyResolver.getDataOrDefault(new KatKeyObj(preparedElementDatas.get(0).getProkatkeyi()), KatData.class);
            final KtyKeyObj ktyKey = new KtyKeyObj(katData.getKatktykeyi());

            final ElementArrayUpdater updater = new ElementArrayUpdater(this.sqlAccess, false, false, false, true);
            // Both arrays are built from lists that have equal length and matching order after the
            // pairing loop, so each original lines up with its changed copy.
            updater.setElements(
                    preparedOriginals.stream().map(data -> new Element(data, null)).toArray(Element[]::new),
                    preparedElementDatas.stream().map(data -> new Element(data, null)).toArray(Element[]::new)
            );
            updater.update();

            // Update attributes and assignations for each element
            for (int i = 0; i < preparedElementDatas.size(); i++) {
                final ProData proData = preparedElementDatas.get(i);
                final var model = variantToElementModelMap.get(proData.getProkavkeyi());
                ElementApiModelConverter
                        .updateElementAttributes(model.getElementAttributes(), new KtyKeyObj(ktyKey), proData, this.dependencyResolver);
                // Article assignments are touched only when the model lists at least one article;
                // a null or empty list leaves the existing assignments as they are.
                if (model.getElementAssignedArticles() != null && !model.getElementAssignedArticles().isEmpty()) {
                    ElementCreateHelper.assignArticles(this.sqlAccess, proData.createKeyObj(), model.getElementAssignedArticles(),
                            this.keepOldArticleAssignments);
                }
            }
        }
        // Only preparation errors are reported here; a ComoException from the bulk update, the
        // attribute update or the assignments is not caught and leaves the method.
        return preparedOperationResult.errors();
    }

}
