/*
 * Loads store rows for a structured table and picks the source from the key the instance was built
 * with: stores assigned to a kvt key, one store by its sto key, or all stores of a kty key. Each
 * path opens a cursor from the factory, reads StoData records, builds a cluster key-to-name map
 * and hands both to StoreUtils.convert to get StructuredDataTO rows. The column list reported by
 * getStructuredDataInfoTo depends on isClusterOn, and the column value provider is built from
 * those same column ids. Checked ComoException from data access is rethrown as
 * ComoRuntimeException.
 */
package com.drasalor.webservices.common.lfc.store;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.store.StoreAssignmentsHandler;
import com.drasalor.lago.lfc.store.StoreLoader;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.lfc.cluster.ClusterLoader;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.ClusterTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Loads the data for the store table.
 */

public class StoreTableDataLoader implements IStructuredDataLoader<StructuredDataTO>
{
    private final CMCursorFactory cursorFactory;
    private final Locale locale;
    /**
     * Only decides whether the CLUSTER column is advertised; StoreUtils.convert still writes a
     * cluster cell into every row.
     */
    private final boolean isClusterOn;
    private final KtyKeyObj ktyKey;
    private StoKeyObj stoKey;
    private KvtKeyObj kvtKey;

    /**
     * With a null stoKey or one whose key is 0, getDataPaged lists all stores of ktyKey; otherwise
     * it loads just that one store.
     */
    public StoreTableDataLoader(CMCursorFactory cursorFactory, Locale locale, KtyKeyObj ktyKey, @Nullable StoKeyObj stoKey,
            boolean isClusterOn)
    {
        this.cursorFactory = cursorFactory;
        this.locale = locale;
        this.isClusterOn = isClusterOn;
        this.ktyKey = ktyKey;
        this.stoKey = stoKey;
        this.kvtKey = null;
    }

    /**
     * With kvtKey set, getDataPaged always takes the assigned-stores branch, and ktyKey and stoKey
     * stay null.
     */
    public StoreTableDataLoader(CMCursorFactory cursorFactory, Locale locale, KvtKeyObj kvtKey, boolean isClusterOn)
    {
        this.cursorFactory = cursorFactory;
        this.locale = locale;
        this.isClusterOn = isClusterOn;
        this.ktyKey = null;
        this.stoKey = null;
        this.kvtKey = kvtKey;
    }

    /**
     * None of the parameters are read: every call returns the full, unsorted result for the source
     * chosen at construction.
     */
    @Override
    public @Nullable List<StructuredDataTO> getDataPaged(final int pageNumber, final @Nullable String parentKey, final int requestUID,
            final @Nullable String sortColumnId, boolean descending)
    {
        // try-with-resources closes the cursor on each branch, also when a ComoException is
        // thrown.
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            if (this.kvtKey != null)
            {
                StoreAssignmentsHandler stoHdl = new StoreAssignmentsHandler(sqlAccess);
                List<StoData> stoDatas = stoHdl.getAssignedStores(TypedKey.createKey(this.kvtKey));

                ClusterLoader clusterLoader = new ClusterLoader(sqlAccess, locale);
                // Collectors.toMap throws IllegalStateException if two clusters share a key, so
                // cluster keys must be unique.
                Map<Integer, String> clusterNames = clusterLoader.getAllClusters().stream()
                        .collect(Collectors.toMap(ClusterTO::getKey, ClusterTO::getName));

                return StoreUtils.convert(locale, stoDatas, clusterNames);
            }
            else if (this.stoKey != null && this.stoKey.getStokeyi() != 0)
            {
                DataSetLoader daoMgr = new DataSetLoader(sqlAccess);
                StoData stoData = (StoData) daoMgr.load(stoKey);

                ClusterLoader clusterLoader = new ClusterLoader(sqlAccess, locale);
                Map<Integer, String> clusterNames = clusterLoader.getAllClusters().stream()
                        .collect(Collectors.toMap(ClusterTO::getKey, ClusterTO::getName));

                // The single record is wrapped in a one-element list so the same conversion as the
                // other branches applies.
                return StoreUtils.convert(locale, Arrays.asList(stoData), clusterNames);
            }
            else
            {
                StoreLoader storeLoader = new StoreLoader(sqlAccess);
                List<StoData> stoDataArr = storeLoader.getStores(this.ktyKey, Optional.empty());

                ClusterLoader clusterLoader = new ClusterLoader(sqlAccess, locale);
                Map<Integer, String> clusterNames = clusterLoader.getAllClusters().stream()
                        .collect(Collectors.toMap(ClusterTO::getKey, ClusterTO::getName));

                return StoreUtils.convert(locale, stoDataArr, clusterNames);
            }
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public StructuredDataInfoTO getStructuredDataInfoTo()
    {
        // With clusters on, the columns are NAME, VALID_FROM, VALID_TO and CLUSTER; otherwise only
        // the first three, which line up with the first three cells StoreUtils.convert writes.
        return new StructuredDataInfo(locale,
                isClusterOn ? Lists.<IColumn>newArrayList(StoreId.NAME, StoreId.VALID_FROM, StoreId.VALID_TO, StoreId.CLUSTER)
                        : Lists.<IColumn>newArrayList(StoreId.NAME, StoreId.VALID_FROM, StoreId.VALID_TO),
                false).asTO();
    }

    @Override
    public List<StructuredDataTO> loadRows(final @Nullable List<String> rowKeys)
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            DataSetLoader daoMgr = new DataSetLoader(sqlAccess);
            // Each row key string is mapped through StoKeyObj.toStoKeyObj and all records are
            // loaded in one DataSetLoader call; keys produced by StoreUtils.convert are the
            // store's numeric key as text.
            List<StoData> stoDataArr = daoMgr.load(rowKeys.stream().map(StoKeyObj::toStoKeyObj).toList());

            ClusterLoader clusterLoader = new ClusterLoader(sqlAccess, locale);
            Map<Integer, String> clusterNames = clusterLoader.getAllClusters().stream()
                    .collect(Collectors.toMap(ClusterTO::getKey, ClusterTO::getName));

            return StoreUtils.convert(locale, stoDataArr, clusterNames);
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider()
    {
        // Built from the current column ids, so the provider follows the isClusterOn setting.
        return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
    }
}
