/*
 * Spring service that upserts price validities in batches and loads a single one by id. The upsert
 * handler sorts each request model into a create, update or error container and also supplies the
 * project type. Creates and then updates run through their helpers, each in its own transaction.
 * Error containers are only counted and reported. Afterwards every created or updated row goes
 * through the synchronizer, and the price counts it returns are summed into the result. Timings
 * are attached to the request log, and ComoException is rethrown as LinkException.
 */
package com.drasalor.lago.link.v3.service.pricevalidity;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.price.validity.PriceValiditySynchronizer;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.security.log.RequestLogFilter;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.price.upsert.PriceValiditiesUpsertApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityApiModelConverter;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityIdApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityResultApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityUpsertResultApiModel;
import com.drasalor.lago.link.v3.service.pricevalidity.upsert.PriceValidityUpsertHandler;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrvData;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PriceValidityServiceV3 implements IPriceValidityServiceV3 {

    /**
     * Supplies a fresh SQLAccess for each call. The try-with-resources blocks close it.
     */
    @Autowired
    public CMDataSourceAwareCursorFactory cursors;

    @Autowired
    public MasterDataCache masterDataCache;

    @Override
    public PriceValidityUpsertResultApiModel upsert(final List<PriceValiditiesUpsertApiModel> models,
                                                    final boolean storePerformanceInfo,
                                                    final boolean allowEmptyAssignments,
                                                    final boolean ignoreWrongAssignments) {
        PriceValidityUpsertResultApiModel retModel = new PriceValidityUpsertResultApiModel();

        // An empty request returns a zeroed result without opening a cursor.
        if (models.isEmpty()) {
            return retModel;
        }

        try (SQLAccess sqlAccess = this.cursors.getCursor()) {
            // One resolver instance is shared by the create and update helpers.
            final PriceValidityApiModelDependencyResolver prvResolver = new PriceValidityApiModelDependencyResolver(this.masterDataCache, this.cursors);
            PerformanceLogger performanceLogger = new PerformanceLogger(storePerformanceInfo);

            final List<PriceValidityUpsertHandler.CreatePrvModelContainer> createContainers = new ArrayList<>();
            final List<PriceValidityUpsertHandler.UpdatePrvModelContainer> updateContainers = new ArrayList<>();
            List<PriceValidityUpsertHandler.ErrorPrvModelContainer> errorsContainers = new ArrayList<>();

            PriceValidityUpsertHandler upsertHandler = new PriceValidityUpsertHandler(models, allowEmptyAssignments, ignoreWrongAssignments, performanceLogger);
            // The pair holds the project type first and all prepared containers second.
            Pair<KtyKeyObj, List<PriceValidityUpsertHandler.IPrvModelContainer>> preparedContainers = upsertHandler.prepareForUpsert(sqlAccess);

            List<PrvData> priceValiditesToPush = new ArrayList<>();

            // A container of any other type ends up in no list and is neither counted nor
            // reported.
            for (final PriceValidityUpsertHandler.IPrvModelContainer container : preparedContainers.getSecond()) {
                if (container instanceof PriceValidityUpsertHandler.CreatePrvModelContainer createContainer) {
                    createContainers.add(createContainer);
                } else if (container instanceof PriceValidityUpsertHandler.UpdatePrvModelContainer updateContainer) {
                    updateContainers.add(updateContainer);
                } else if (container instanceof PriceValidityUpsertHandler.ErrorPrvModelContainer errorContainer) {
                    errorsContainers.add(errorContainer);
                }
            }

            // The success count grows by the number of containers, not by the number of rows
            // returned. For example, three create containers add 3.
            if (!createContainers.isEmpty()) {
                PriceValidityCreateHelper createHelper = new PriceValidityCreateHelper(sqlAccess, this.masterDataCache, prvResolver);

                performanceLogger.addEntry("create price validities");

                List<PrvData> tempPrvs = createHelper.createPriceValidities(preparedContainers.getFirst(), createContainers);
                priceValiditesToPush.addAll(tempPrvs);

                // The id list is set here rather than appended to, so it holds only the rows from
                // this call.
                retModel.setCreatedPriceValidityIds(toIds(tempPrvs));
                retModel.setSuccessCount(retModel.getSuccessCount() + createContainers.size());
            }

            // Updates start only after the create transaction has committed. A failure here
            // therefore leaves the created rows in place.
            if (!updateContainers.isEmpty()) {
                PriceValidityUpdateHelper updateHelper = new PriceValidityUpdateHelper(sqlAccess, this.masterDataCache, prvResolver);

                performanceLogger.addEntry("update price validities");

                List<PrvData> tempPrvs = updateHelper.updatePriceValidities(preparedContainers.getFirst(), updateContainers);
                priceValiditesToPush.addAll(tempPrvs);

                retModel.setUpdatedPriceValidityIds(toIds(tempPrvs));
                retModel.setSuccessCount(retModel.getSuccessCount() + updateContainers.size());
            }

            if (!errorsContainers.isEmpty()) {
                // For example, two error containers give a failure count of 2 and their two
                // messages, in container order.
                retModel.setFailureCount(errorsContainers.size());
                retModel.setErrors(errorsContainers.stream().map(PriceValidityUpsertHandler.ErrorPrvModelContainer::errorMessage).toList());
            }

            // Synchronization begins once both helper transactions have finished, so the rows it
            // reads are already stored.
            PriceValiditySynchronizer synchronizer = new PriceValiditySynchronizer(this.masterDataCache.masterDataAccessor(), sqlAccess);
            performanceLogger.addEntry("synchronize price validities");
            // Created rows are pushed before updated ones, because that is the order they were
            // added to the list.
            for (PrvData prvData : priceValiditesToPush) {
                addPushResults(retModel, synchronizer.synchronize(prvData));
            }

            RequestLogFilter.setResponseAdditionalInfo(performanceLogger.toResultString());

            return retModel;
        } catch (ComoException e) {
            throw new LinkException("Error during the upsert of the price validities", e);
        }
    }

    /**
     * Adds the four counters of one synchronization result to the running totals. For example, 5
     * created prices so far plus a result of 2 gives 7.
     */
    private static void addPushResults(PriceValidityUpsertResultApiModel modelToAdd, PriceValiditySynchronizer.Result pushResult) {
        modelToAdd.setCreatedPrices(modelToAdd.getCreatedPrices() + pushResult.getCreatedPrices());
        modelToAdd.setUpdatedPrices(modelToAdd.getUpdatedPrices() + pushResult.getUpdatedPrices());
        modelToAdd.setCreatedPriceProperties(modelToAdd.getCreatedPriceProperties() + pushResult.getCreatedPriceProperties());
        modelToAdd.setUpdatedPriceProperties(modelToAdd.getUpdatedPriceProperties() + pushResult.getUpdatedPriceProperties());
    }

    /**
     * Builds one id model per row, in the same order as the rows.
     */
    private static List<PriceValidityIdApiModel> toIds(final List<PrvData> prvDatas) {
        List<PriceValidityIdApiModel> retIds = new ArrayList<>();

        for (PrvData prvData : prvDatas) {
            PriceValidityIdApiModel idModel = new PriceValidityIdApiModel();
            idModel.setPriceValidityId(prvData.getPrvinac());
            retIds.add(idModel);
        }

        return retIds;
    }

    @Override
    public PriceValidityResultApiModel getPriceValidity(final String pricevalidityId, final ResultModeEnum resultMode) {
        try (SQLAccess sqlAccess = this.cursors.getCursor()) {
            // Selects the row whose id equals the given string.
            PrvData prvData = DataSetUtils.selectRow(PrvData.class)
                    .bind(new PrvData.Builder().setPrvinac(pricevalidityId).build())
                    .execute(sqlAccess);

            if (prvData == null) {
                return null;
            }

            // The converter takes a list, so the single row is wrapped and the first converted
            // model is returned.
            return PriceValidityApiModelConverter.toApiModels(List.of(prvData), resultMode, new PriceValidityApiModelDependencyResolver(this.masterDataCache, this.cursors), this.masterDataCache).get(0);
        } catch (ComoException e) {
            throw new LinkException(LogTools.message("Error during loading the price validity with id %ID%", pricevalidityId), e);
        }
    }

}
