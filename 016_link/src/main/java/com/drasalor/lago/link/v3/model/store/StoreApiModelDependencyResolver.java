package com.drasalor.lago.link.v3.model.store;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.store.StoreAssignmentsHandler;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.SflData;
import com.drasalor.lago.model.datasets.StoKeyObj;

import java.util.Comparator;
import java.util.List;

/**
 * Class to resolve data dependencies of store api models
 *
 */
public class StoreApiModelDependencyResolver extends ModelDependencyResolver {

    public StoreApiModelDependencyResolver(final MasterDataCache masterDataCache, final CMDataSourceAwareCursorFactory cursorFactory) {
        super(masterDataCache, cursorFactory);
    }

    /**
     * Get store properties for the given store key.
     *
     * @param key store key
     * @return list of properties of the given store
     */
    public List<SflData> getStoreProperties(final StoKeyObj key) {
        // Each call opens its own cursor and closes it on exit, also when the query fails.
        try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            SflData conditionSflData = new SflData();
            // Only the store key is set on the condition row, so the properties of that store are
            // requested.
            conditionSflData.setSflstokeyi(key.getStokeyi());
            return DataSetTools.getRows(sqlAccess, SflData.class, new AbstractDataSet[]{conditionSflData});
        } catch (Exception e) {
            // Checked failures are wrapped in an unchecked exception, so callers need not declare
            // them.
            throw new ComoRuntimeException("Can't load store properties", e);
        }
    }

    /**
     * Get assigned project variant Types for the given store key.
     *
     * @param key store key
     * @return list of project variant types assigned to the given store
     */
    public List<KvtData> getAssignedProjectVariantType(final StoKeyObj key) {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            StoreAssignmentsHandler loader = new StoreAssignmentsHandler(sqlAccess);
            // Sorted by variant type id so the returned ids come out in a stable order.
            return loader.getAssignedVariantTypeDatas(key)
                    .stream()
                    .sorted(Comparator.comparing(KvtData::getKvtinac))
                    .toList();
        } catch (Exception e) {
            throw new ComoRuntimeException("Can't load assigned project variant types", e);
        }
    }
}
