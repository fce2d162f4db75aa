/*
 * Turns price validity create requests into stored rows. The request models are converted to
 * PrvData rows, stamped with the current user, the database date and one import message, and
 * inserted in a single transaction. Each created row is then linked back to its request container
 * by its id so the requested price attributes can be applied and the row assigned to stores or
 * variant types. The converter's output is paired with the containers by list index, so it must
 * keep the containers' order.
 */
package com.drasalor.lago.link.v3.service.pricevalidity;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.price.validity.PriceValidityAssignments;
import com.drasalor.lago.lfc.price.validity.PriceValidityCreator;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityApiModelConverter;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityApiModelDependencyResolver;
import com.drasalor.lago.link.v3.service.pricevalidity.upsert.PriceValidityUpsertHandler;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.StoKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works on the SQLAccess it is given, and its transaction commits or rolls back on that access.
 */
class PriceValidityCreateHelper {

    private final SQLAccess sqlAccess;
    private final MasterDataCache masterDataCache;
    private final PriceValidityApiModelDependencyResolver dependencyResolver;

    public PriceValidityCreateHelper(final SQLAccess sqlAccess,
                                     final MasterDataCache masterDataCache,
                                     final PriceValidityApiModelDependencyResolver dependencyResolver) {
        this.sqlAccess = sqlAccess;
        this.masterDataCache = masterDataCache;
        this.dependencyResolver = dependencyResolver;
    }

    /**
     * Converts the {@link PriceValidityUpsertHandler.CreatePrvModelContainer} to {@link PrvData} objects, assigns them
     * to the stores or variant types and returns them.
     *
     * @param projectType - the project type for which the price validities will be created. It is required to return the
     *                    fully configured price attributes.
     * @param containers  - the container with the price validity api models and the plain data objects
     * @return a list of the price validities which have been created
     * @throws ComoException
     */
    public List<PrvData> createPriceValidities(final KtyKeyObj projectType,
                                               final List<PriceValidityUpsertHandler.CreatePrvModelContainer> containers) throws ComoException {
        List<PrvData> retData = new ArrayList<>();

        // An empty input returns an empty list without opening a transaction.
        if (containers.isEmpty()) {
            return retData;
        }

        // Keyed by the prepared row's id. If two prepared rows share an id, the later container
        // replaces the earlier one.
        Map<String, PriceValidityUpsertHandler.CreatePrvModelContainer> mapValidityIdToContainer = new HashMap<>();

        List<PrvData> preparedPriceValidityDatas = PriceValidityApiModelConverter.prepareToCreatePriceValidities(
                this.masterDataCache,
                this.dependencyResolver,
                containers.stream().map(PriceValidityUpsertHandler.CreatePrvModelContainer::model).toList());

        // Loops over the prepared rows rather than the containers, so a longer prepared list would
        // make containers.get(i) throw.
        for (int i = 0; i < preparedPriceValidityDatas.size(); i++) {
            PrvData prvData = preparedPriceValidityDatas.get(i);
            PriceValidityUpsertHandler.CreatePrvModelContainer container = containers.get(i);
            mapValidityIdToContainer.put(prvData.getPrvinac(), container);
        }

        // Guards against the converter returning no rows. In that case nothing is written and the
        // empty list is returned.
        if (!preparedPriceValidityDatas.isEmpty()) {
            CMTransaction transaction = this.sqlAccess.newTransaction();
            try {
                transaction.beginWork();

                String currentUserName = CommonTools.getCurrentUserName();

                Date currentDate = this.sqlAccess.getCurrentDate();
                // The message is built from the first row's id only, yet all rows in the batch
                // receive it.
                String impc = CommonTools.createCreatedMessageAPI(preparedPriceValidityDatas.get(0).getPrvinac());

                preparedPriceValidityDatas.forEach(prvData -> prvData.setPrvnlbc(currentUserName));
                preparedPriceValidityDatas.forEach(prvData -> prvData.setPrvdlad(currentDate));
                preparedPriceValidityDatas.forEach(prvData -> prvData.setPrvimpc(impc));

                // The lookup below expects each created row to keep the id it had when prepared.
                // Otherwise get returns null and reading container.model() throws.
                List<PrvData> createdPrvDatas = PriceValidityCreator.create(this.sqlAccess, preparedPriceValidityDatas);

                for (PrvData createdPrvData : createdPrvDatas) {
                    PriceValidityUpsertHandler.CreatePrvModelContainer container = mapValidityIdToContainer.get(createdPrvData.getPrvinac());
                    PriceValidityApiModelConverter.setPriceValidityAttributes(container.model().getPriceAttributes(),
                            projectType,
                            createdPrvData,
                            this.dependencyResolver);

                    retData.add(createdPrvData);
                }

                // Assignments run in a second pass, after every row's attributes are set. They use
                // the same transaction, user and date, so a failed assignment also rolls back the
                // creation.
                for (PrvData createdPrvData : createdPrvDatas) {
                    PriceValidityUpsertHandler.CreatePrvModelContainer container = mapValidityIdToContainer.get(createdPrvData.getPrvinac());

                    // Each assign key string is wrapped in a store key when the container asks for
                    // stores, and in a variant type key otherwise.
                    if (container.isAssignStoreKeys()) {
                        PriceValidityAssignments.assignToStores(
                                this.sqlAccess,
                                createdPrvData.createKeyObj(),
                                container.assignKeys().stream().map(StoKeyObj::new).toList(),
                                currentUserName,
                                currentDate);
                    } else {
                        PriceValidityAssignments.assignToVariantTypes(
                                this.sqlAccess,
                                createdPrvData.createKeyObj(),
                                container.assignKeys().stream().map(KvtKeyObj::new).toList(),
                                currentUserName,
                                currentDate);
                    }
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
