/*
 * Serves the asset order type editor by loading and saving delivery type records (PotData) and
 * their photo studio suppliers (AdrData). Each method opens its own SQLAccess cursor from the
 * factory in a try-with-resources block, so the cursor is closed when the call returns or fails.
 * No state is kept between calls beyond the two collaborators checked in the constructor. A
 * checked ComoException from any step is rethrown as an AdminException, so callers need not
 * declare it.
 */
package com.drasalor.lago.views.admin.assetordertype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.cluster.UserClusterHelper;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.suppliers.SuppliersLoader;
import com.drasalor.lago.lfc.suppliers.deliverytypes.DeliveryTypesCreator;
import com.drasalor.lago.lfc.suppliers.deliverytypes.DeliveryTypesLoader;
import com.drasalor.lago.lfc.suppliers.deliverytypes.DeliveryTypesUpdater;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.lago.views.admin.AdminException;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class AssetOrderTypeModelDataProvider implements IAssetOrderTypeModelDataProvider {

    private final RightsChecker rightsChecker;
    private final CMCursorFactory cursorFactory;

    public AssetOrderTypeModelDataProvider(CMCursorFactory cursorFactory, RightsChecker rightsChecker) {
        if (cursorFactory == null) {
            throw new IllegalArgumentException("cursorFactory may not be NULL");
        }
        if (rightsChecker == null) {
            throw new IllegalArgumentException("rightsChecker may not be NULL");
        }
        this.cursorFactory = cursorFactory;
        this.rightsChecker = rightsChecker;
    }

    @Override
    public List<AdrData> getPhotoStudios() {
        // The cursor is shared by the loaders built in this block and must not be used by them
        // after the block closes it.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            SuppliersLoader suppliersLoader = new SuppliersLoader(sqlAccess, rightsChecker);
            // Only suppliers of the Photostudio type within the clusters the current user can
            // reach are returned, so the list depends on the user's rights.
            AdrKeyObj[] suppliers = suppliersLoader.getSuppliers(SupplierTypesEnum.Photostudio,
                    rightsChecker.getAccessibleClusters());
            DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
            // Arrays.asList returns a fixed-size list backed by the loaded array, so callers
            // cannot add or remove entries.
            return Arrays.asList(dataSetLoader.loadAll(suppliers, AdrData.class));
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public void update(PotData assetOrderType) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            DeliveryTypesUpdater deliveryTypesUpdater = new DeliveryTypesUpdater(sqlAccess);
            deliveryTypesUpdater.updateDeliveryType(assetOrderType);
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public PotData getAssetOrderType(PotKeyObj potKey) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
            return (PotData) dataSetLoader.load(potKey);
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public PotKeyObj create(PotData assetOrderType) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            DeliveryTypesCreator typesCreator = new DeliveryTypesCreator(sqlAccess);
            return typesCreator.addDeliveryType(assetOrderType);
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public List<String> getAssetOrderTypeNames() {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            DeliveryTypesLoader loader = new DeliveryTypesLoader(sqlAccess);
            // Passes null here, where the data loader's row preload passes the user's accessible
            // clusters.
            PotKeyObj[] potKeys = loader.getAllDeliveryTypesKeys(null);
            DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
            PotData[] deliveryTypes = dataSetLoader.loadAll(potKeys, PotData.class);
            // Only the names are kept, one per loaded record in load order; duplicate names are
            // not merged.
            return Stream.of(deliveryTypes).map(PotData::getPotbezc).collect(Collectors.toList());
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public boolean isEditable(PotData assetOrderType) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAccess);
            // Editability is decided by the clusters of the type's supplier address (an ADR
            // object), not by clusters of the type record itself.
            CltKeyObj[] clustersOfSupplier = clusterAssignments.getClustersForObject(assetOrderType.getPotadrkeyi(), LagoDbObjType.DBOBJTYPE_ADR.value);
            // The cluster feature flag is read once here and passed in, so the helper uses the
            // value current at this call.
            UserClusterHelper clusterHelper = new UserClusterHelper(new DataSetLoader(sqlAccess), rightsChecker, rightsChecker.isClusterFeatureOn());
            return clusterHelper.isObjectEditable(clustersOfSupplier);
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

}
