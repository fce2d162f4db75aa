/*
 * Applies price validity update requests to existing rows. Each request model is merged with its
 * original row by the converter. The merged rows are stamped with the current user and the
 * database date and written in one transaction, after which the requested price attributes are
 * applied again. Rows are matched to their containers by the original row's id. Unlike creation,
 * this path sets no import message and makes no store or variant type assignments.
 */
package com.drasalor.lago.link.v3.service.pricevalidity;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.price.validity.PriceValidityUpdater;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityApiModelConverter;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityApiModelDependencyResolver;
import com.drasalor.lago.link.v3.service.pricevalidity.upsert.PriceValidityUpsertHandler;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrvData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Works on the SQLAccess it is given, and its transaction commits or rolls back on that access.
 */
class PriceValidityUpdateHelper {

    private final SQLAccess sqlAccess;
    private final MasterDataCache masterDataCache;
    private final PriceValidityApiModelDependencyResolver dependencyResolver;

    public PriceValidityUpdateHelper(final SQLAccess sqlAccess,
                                     final MasterDataCache masterDataCache,
                                     final PriceValidityApiModelDependencyResolver dependencyResolver) {
        this.sqlAccess = sqlAccess;
        this.masterDataCache = masterDataCache;
        this.dependencyResolver = dependencyResolver;
    }

    /**
     * Converts the {@link PriceValidityUpsertHandler.UpdatePrvModelContainer} to {@link PrvData} objects, updates them
     * and returns them.
     *
     * @param projectType - the project type for which the price validities will be updated. It is required to return the
     *                    fully configured price attributes.
     * @param containers  - the container with the price validity api models, the plain data objects and the original data.
     * @return a list of the price validities which have been updated
     * @throws ComoException
     */
    public List<PrvData> updatePriceValidities(final KtyKeyObj projectType,
                                               final List<PriceValidityUpsertHandler.UpdatePrvModelContainer> containers) throws ComoException {
        List<PrvData> retData = new ArrayList<>();

        // An empty input returns an empty list without opening a transaction.
        if (containers.isEmpty()) {
            return retData;
        }

        // When two containers target the same original id, the merge function keeps the first one.
        // For example, containers X and then Y for id A map A to X.
        Map<String, PriceValidityUpsertHandler.UpdatePrvModelContainer> mapValidityIdToContainer = containers.stream().collect(Collectors.toMap(
                container -> container.originalData().getPrvinac(),
                container -> container,
                (existing, replacement) -> existing));

        // Originals and models are passed as two parallel lists in container order, so element i
        // of each belongs to the same container.
        List<PrvData> preparedPriceValidityDatas = PriceValidityApiModelConverter.prepareToUpdatePriceValidities(
                this.masterDataCache,
                this.dependencyResolver,
                containers.stream().map(PriceValidityUpsertHandler.UpdatePrvModelContainer::originalData).toList(),
                containers.stream().map(PriceValidityUpsertHandler.UpdatePrvModelContainer::model).toList());

        // If the converter prepares no rows, nothing is written and an empty list is returned.
        if (!preparedPriceValidityDatas.isEmpty()) {
            CMTransaction transaction = this.sqlAccess.newTransaction();
            try {
                transaction.beginWork();

                String currentUserName = CommonTools.getCurrentUserName();
                Date currentDate = this.sqlAccess.getCurrentDate();

                preparedPriceValidityDatas.forEach(prvData -> prvData.setPrvnlbc(currentUserName));
                preparedPriceValidityDatas.forEach(prvData -> prvData.setPrvdlad(currentDate));

                // Writes the prepared rows themselves. The same objects are the ones that get
                // attributes applied and are returned below.
                PriceValidityUpdater.update(this.sqlAccess, preparedPriceValidityDatas);

                for (PrvData updatedPrvData : preparedPriceValidityDatas) {
                    // Expects each prepared row to keep its original id. Otherwise get returns
                    // null and reading container.model() throws.
                    PriceValidityUpsertHandler.UpdatePrvModelContainer container = mapValidityIdToContainer.get(updatedPrvData.getPrvinac());
                    PriceValidityApiModelConverter.setPriceValidityAttributes(container.model().getPriceAttributes(),
                            projectType,
                            updatedPrvData,
                            this.dependencyResolver);

                    retData.add(updatedPrvData);
                }

                transaction.commit();
            } catch (ComoException e) {
                transaction.rollBack();
                throw e;
            }
        }

        return retData;
    }

}
