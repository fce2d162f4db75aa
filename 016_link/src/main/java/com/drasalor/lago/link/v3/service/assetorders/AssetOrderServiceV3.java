/*
 * Spring service that runs the asset order operations, opening one database cursor per call from
 * the injected factory and closing it with try-with-resources. Creation hands the whole batch to
 * AssetOrderCreateHelper and sorts the returned containers into created orders and error messages.
 * Update looks the order up, hands it to AssetOrderUpdateHelper and turns an error container into
 * an IllegalArgumentException. Read and delete find the order through getOrderData, and delete can
 * also soft-delete the linked image. Database failures are rethrown as LinkException.
 */
package com.drasalor.lago.link.v3.service.assetorders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.imageorder.ImageOrderTools;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v1.api.service.lfs.ILFSService;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderApiModel;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderApiModelConverter;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderCreateApiModel;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderCreateResultApiModel;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderUpdateApiModel;
import com.drasalor.lago.link.v3.service.assetorders.AssetOrderTools.CreatedResultContainer;
import com.drasalor.lago.link.v3.service.assetorders.AssetOrderTools.ErrorResultContainer;
import com.drasalor.lago.link.v3.service.assetorders.AssetOrderTools.IOrderResultContainer;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.IorData;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AssetOrderServiceV3 implements IAssetOrderServiceV3 {

    @Autowired
    public CMDataSourceAwareCursorFactory cursors;

    @Autowired
    public MasterDataCache masterDataCache;

    @Autowired
    public ILFSService lfsService;

    /**
     * Query by example: an IorData with only iorinac set to the id is matched against the table.
     * The first matching row is returned, or null when nothing matches, so any further matches are
     * ignored.
     */
    private IorData getOrderData(SQLAccess sqlAccess, String id) throws ComoException {
        IorData iorData = new IorData();
        iorData.setIorinac(id);

        List<IorData> foundOrders = DataSetTools.getRows(sqlAccess, IorData.class, iorData);
        if (!foundOrders.isEmpty())
            return foundOrders.get(0);

        return null;
    }

    @Override
    public AssetOrderCreateResultApiModel createAssetOrders(final List<AssetOrderCreateApiModel> models) {
        // One cursor serves every model in the batch. Catching Exception rather than ComoException
        // means runtime failures from the helper are also wrapped in LinkException.
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            AssetOrderCreateResultApiModel resultModel = new AssetOrderCreateResultApiModel();

            AssetOrderApiModelDependencyResolver dependencyResolver = new AssetOrderApiModelDependencyResolver(masterDataCache, cursors);
            AssetOrderCreateHelper helper = new AssetOrderCreateHelper(sqlAccess, masterDataCache.masterDataAccessor(), dependencyResolver,
                    lfsService.newLfsClient(), models);
            List<IOrderResultContainer> resultContainers = helper.createOrders();

            // Both lists are created before the loop, so they exist even when the helper returns
            // no containers, and the counts below are then 0.
            resultModel.setCreatedIds(new ArrayList<>());
            resultModel.setErrors(new ArrayList<>());
            for (IOrderResultContainer container : resultContainers) {

                // Containers of any other type are skipped and counted in neither list.
                if (container instanceof ErrorResultContainer) {
                    ErrorResultContainer errorContainer = (ErrorResultContainer) container;
                    resultModel.getErrors().add(errorContainer.errorMessage());
                } else if (container instanceof CreatedResultContainer) {
                    CreatedResultContainer createdResultContainer = (CreatedResultContainer) container;
                    resultModel.getCreatedIds().add(AssetOrderApiModelConverter.toApiModel(createdResultContainer.order()));
                }
            }

            // Both counts are the list sizes. For example, three created containers and one error
            // container give a success count of 3 and a failure count of 1.
            resultModel.setSuccessCount(resultModel.getCreatedIds().size());
            resultModel.setFailureCount(resultModel.getErrors().size());

            return resultModel;
        } catch (Exception e) {
            throw new LinkException("An error occurred while attempting to create the asset order.", e);
        }
    }

    @Override
    public void deleteAssetOrder(String id) {

        try (var sqlAccess = this.cursors.<SQLAccess>getCursor()) {
            var iorData = this.getOrderData(sqlAccess, id);
            if (iorData == null)
                throw new ResourceNotFoundException(LogTools.message("The asset order with id [%ID%] was not found.", id));

            // The image key comes from the order row before the order is removed. A key of 0 or
            // below ends the method right after the order deletion.
            var imgKey = new BldKeyObj(iorData.getIorbldkeyi());
            var iorTools = new ImageOrderTools(sqlAccess);
            // The order is deleted before any image checks, so every early return below still
            // leaves the order removed.
            iorTools.delOrder(iorData.createKeyObj());
            if (imgKey.getBldkeyi() <= 0) {
                return;
            }

            var bldData = (BldData)DataSetTools.getRow(sqlAccess, imgKey);
            if (bldData == null) {
                return;
            }
            // The image is kept when its bid row exists and has a nonzero bidvnrs. A missing bid
            // row does not block the image deletion.
            var bidData = (BidData)DataSetTools.getRow(sqlAccess, new BidKeyObj(bldData.getBldbidkeyi()));
            if (bidData != null && bidData.getBidvnrs() != 0) {
                return;
            }

            boolean mayDeleteAsset = true;
            // The setting defaults to true. Only when it is false is the image checked for use in
            // a protected context, and found usage keeps the image.
            boolean mayChangeInProtectedDocs = this.masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Assets", "MayChangeInProtectedDocs", true);
            if (!mayChangeInProtectedDocs) {
                var usageTools = new MediaUsageTools(sqlAccess);
                mayDeleteAsset = !usageTools.isUsedInProtectedContext(imgKey);
            }
            if (mayDeleteAsset) {
                // Soft delete: the row is kept but flagged with blddels = 1 and stamped with the
                // current user and the database date, then written through MediaTools.
                bldData.setBlddels((short) 1);
                bldData.setBldnlbc(CommonTools.getCurrentUserName());
                bldData.setBlddlad(sqlAccess.getCurrentDate());
                MediaTools tools = new MediaTools(sqlAccess);
                tools.updateMedia(bldData);
            }

        } catch (ComoException e) {
            throw new LinkException("An error occurred while attempting to delete the asset order.", e);
        }
    }

    @Override
    public AssetOrderApiModel getAssetOrder(String id, ResultModeEnum resultMode) {
        // Unlike update and delete, a missing order yields null here instead of
        // ResourceNotFoundException.
        try (SQLAccess sqlAccess = cursors.getCursor()) {

            IorData iorData = getOrderData(sqlAccess, id);

            if (iorData == null) {
                return null;
            }

            AssetOrderApiModelDependencyResolver dependencyResolver = new AssetOrderApiModelDependencyResolver(masterDataCache, cursors);

            return AssetOrderApiModelConverter.toApiModel(iorData, masterDataCache, dependencyResolver, resultMode);

        } catch (ComoException e) {
            throw new LinkException(String.format("An error occurred while attempting to get the asset order by id %s", id), e);
        }
    }

    @Override
    public void updateAssetOrder(String id, AssetOrderUpdateApiModel model) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {

            // A missing order raises ResourceNotFoundException before any helper is built, so
            // nothing is loaded or mailed.
            IorData oldData = getOrderData(sqlAccess, id);

            if (oldData == null) {
                throw new ResourceNotFoundException(LogTools.message("The asset order with id %ID% not found", id));
            }

            AssetOrderApiModelDependencyResolver dependencyResolver = new AssetOrderApiModelDependencyResolver(masterDataCache, cursors);
            AssetOrderUpdateHelper helper = new AssetOrderUpdateHelper(sqlAccess, dependencyResolver, lfsService.newLfsClient());
            IOrderResultContainer resultContainer = helper.updateOrder(oldData, model);

            // Only an error container counts as failure. Any other result, such as
            // UpdatedResultContainer, is treated as success and nothing is returned.
            if (resultContainer instanceof ErrorResultContainer) {
                ErrorResultContainer errorContainer = (ErrorResultContainer) resultContainer;
                throw new IllegalArgumentException(errorContainer.errorMessage());
            }
        } catch (ComoException e) {
            throw new LinkException(String.format("An error occurred while attempting to update the asset  order by id %s", id), e);
        }
    }
}
