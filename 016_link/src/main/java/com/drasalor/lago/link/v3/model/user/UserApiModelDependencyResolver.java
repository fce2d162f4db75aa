/*
 * Loads the data the user converter needs from the database, in batches. Each getAssigned method
 * runs two queries: one for the link rows of all requested user names, then one for the referenced
 * cluster, role or workgroup rows by their distinct keys. It then groups those rows into a map
 * keyed by user. The ByIds methods turn API id models into dataset keys by matching on the id
 * column. Every method opens its own cursor in try-with-resources and wraps any Throwable in a
 * RuntimeException.
 */
package com.drasalor.lago.link.v3.model.user;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.link.v3.model.cluster.ClusterIdApiModel;
import com.drasalor.lago.link.v3.model.role.RoleIdApiModel;
import com.drasalor.lago.link.v3.model.workgroup.WorkgroupIdApiModel;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BazData;
import com.drasalor.lago.model.datasets.BczData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BrzData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class UserApiModelDependencyResolver extends ModelDependencyResolver
{


    /**
     * Both arguments are handed to ModelDependencyResolver; this class keeps no state of its own.
     */
    public UserApiModelDependencyResolver(final MasterDataCache masterDataCache,
        final CMDataSourceAwareCursorFactory cursorFactory)
    {
        super(masterDataCache, cursorFactory);
    }

    /**
     * Returns, per user key, the clusters linked to that user. Users without link rows are absent
     * from the map rather than mapped to an empty list, and an empty key list adds no conditions
     * to the selector.
     */
    public Map<BnuKeyObj, List<CltData>> getAssignedClusters(List<BnuKeyObj> userKeys)
    {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor())
        {
            Map<BnuKeyObj, List<CltData>> retMap = new HashMap<>();

            DataSetSelector selector = new DataSetSelector();
            // Each BczData link row carries a user name and a cluster key. The selector's ordering
            // on this dataset type is registered before the conditions are added.
            selector.addDataSetsOrdering(new BczData(), 1);

            for (BnuKeyObj user : userKeys)
            {
                // One condition dataset per requested user, holding only the user name.
                BczData conditionBczData = new BczData();
                conditionBczData.setBczbnunamc(user.getBnunamc());
                selector.add(conditionBczData);
            }

            List<BczData> bczDatas =
                DataSetTools.getRows(sqlAccess,
                    BczData.class,
                    selector,
                    new int[] {});

            // Collecting keys into a set loads each cluster once even when several users share it.
            // For example, links (A,7), (B,7) and (B,9) load only clusters 7 and 9.
            Set<CltKeyObj> clustersToLoad =
                bczDatas.stream().map(data -> new CltKeyObj(data.getBczcltkeyi())).collect(Collectors.toSet());
            List<CltData> clusters = DataSetTools.getRows(sqlAccess, new ArrayList<>(clustersToLoad));

            for (BczData bczData : bczDatas)
            {
                // The result map is keyed by a BnuKeyObj rebuilt from the link row's user name, so
                // callers must look up with an equal key.
                BnuKeyObj user = new BnuKeyObj(bczData.getBczbnunamc());
                List<CltData> list = retMap.get(user);

                if (list == null)
                {
                    list = new ArrayList<CltData>();
                    retMap.put(user, list);
                }

                // This is a linear search over the loaded clusters for each link row, so the cost
                // grows with links times clusters. A link whose cluster was not returned by the
                // second query is skipped, which can leave the user's list empty.
                final CltData cltData = clusters
                    .stream()
                    .filter(cluster -> cluster.getCltkeyi() == bczData.getBczcltkeyi())
                    .findFirst()
                    .orElse(null);

                if (cltData != null)
                {
                    list.add(cltData);
                }
            }
            return retMap;
        }
        catch (Throwable e)
        {
            throw new RuntimeException("Can't load assigned clusters", e);
        }
    }

    /**
     * Same two-step load as getAssignedClusters, using BrzData link rows that carry a user name
     * and a role key.
     */
    public Map<BnuKeyObj, List<RolData>> getAssignedRoles(List<BnuKeyObj> userKeys)
    {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor())
        {
            Map<BnuKeyObj, List<RolData>> retMap = new HashMap<>();

            DataSetSelector selector = new DataSetSelector();
            selector.addDataSetsOrdering(new BrzData(), 1);

            for (BnuKeyObj user : userKeys)
            {
                BrzData conditionBrzData = new BrzData();
                conditionBrzData.setBrzbnunamc(user.getBnunamc());
                selector.add(conditionBrzData);
            }

            List<BrzData> brzDatas =
                DataSetTools.getRows(sqlAccess,
                    BrzData.class,
                    selector,
                    new int[] {});

            // Distinct role keys, so shared roles are read once.
            Set<RolKeyObj> rolesToLoad =
                brzDatas.stream().map(data -> new RolKeyObj(data.getBrzrolkeyi())).collect(Collectors.toSet());
            List<RolData> roles = DataSetTools.getRows(sqlAccess, new ArrayList<>(rolesToLoad));

            for (BrzData brzData : brzDatas)
            {
                BnuKeyObj user = new BnuKeyObj(brzData.getBrzbnunamc());
                List<RolData> list = retMap.get(user);

                if (list == null)
                {
                    list = new ArrayList<RolData>();
                    retMap.put(user, list);
                }

                // Link rows whose role is not among the loaded rows add nothing to the user's
                // list.
                final RolData rolData = roles
                    .stream()
                    .filter(role -> role.getRolkeyi() == brzData.getBrzrolkeyi())
                    .findFirst()
                    .orElse(null);

                if (rolData != null)
                {
                    list.add(rolData);
                }
            }
            return retMap;
        }
        catch (Throwable e)
        {
            throw new RuntimeException("Can't load assigned roles", e);
        }
    }

    /**
     * Same two-step load for workgroups through BazData link rows; unlike the other two, the
     * ordering is registered with 0.
     */
    public Map<BnuKeyObj, List<AgrData>> getAssignedWorkgroups(List<BnuKeyObj> userKeys)
    {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor())
        {
            Map<BnuKeyObj, List<AgrData>> retMap = new HashMap<>();

            DataSetSelector selector = new DataSetSelector();
            selector.addDataSetsOrdering(new BazData(), 0);

            for (BnuKeyObj user : userKeys)
            {
                BazData conditionBazData = new BazData();
                conditionBazData.setBazbnunamc(user.getBnunamc());
                selector.add(conditionBazData);
            }

            List<BazData> bazDatas =
                DataSetTools.getRows(sqlAccess,
                    BazData.class,
                    selector,
                    new int[] {});

            // Distinct workgroup keys, so each workgroup row is read once per call.
            Set<AgrKeyObj> groupsToLoad =
                bazDatas.stream().map(data -> new AgrKeyObj(data.getBazagrkeyi())).collect(Collectors.toSet());
            List<AgrData> groups = DataSetTools.getRows(sqlAccess, new ArrayList<>(groupsToLoad));

            for (BazData bazData : bazDatas)
            {
                BnuKeyObj user = new BnuKeyObj(bazData.getBazbnunamc());
                List<AgrData> list = retMap.get(user);

                if (list == null)
                {
                    list = new ArrayList<AgrData>();
                    retMap.put(user, list);
                }

                final AgrData agrData = groups
                    .stream()
                    .filter(group -> group.getAgrkeyi() == bazData.getBazagrkeyi())
                    .findFirst()
                    .orElse(null);

                if (agrData != null)
                {
                    list.add(agrData);
                }
            }
            return retMap;
        }
        catch (Throwable e)
        {
            throw new RuntimeException("Can't load assigned workgroups", e);
        }
    }

    /**
     * Resolves role ids to keys, adding one condition on the rolinac column per requested id. A
     * null or empty list returns an empty list without building a selector.
     */
    public List<RolKeyObj> getRolesByIds(List<RoleIdApiModel> ids)
    {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor())
        {
            if (ids == null || ids.isEmpty())
            {
                return new ArrayList<>();
            }

            DataSetSelector selector = new DataSetSelector();

            for (RoleIdApiModel model : ids)
            {
                RolData conditionRolData = new RolData();
                conditionRolData.setRolinac(model.getRoleId());
                selector.add(conditionRolData);
            }

            return DataSetTools.getKeys(sqlAccess,
                RolKeyObj.class,
                selector);
        }
        catch (Throwable e)
        {
            throw new RuntimeException("Can't load roles", e);
        }
    }

    /**
     * Same lookup for workgroups, matching on agrinac.
     */
    public List<AgrKeyObj> getWorkgroupsByIds(List<WorkgroupIdApiModel> ids)
    {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor())
        {
            if (ids == null || ids.isEmpty())
            {
                return new ArrayList<>();
            }

            DataSetSelector selector = new DataSetSelector();

            for (WorkgroupIdApiModel model : ids)
            {
                AgrData conditionAgrData = new AgrData();
                conditionAgrData.setAgrinac(model.getWorkgroupId());
                selector.add(conditionAgrData);
            }

            return DataSetTools.getKeys(sqlAccess,
                AgrKeyObj.class,
                selector);
        }
        catch (Throwable e)
        {
            throw new RuntimeException("Can't load workgroups", e);
        }
    }

    /**
     * Same lookup for clusters, matching on cltinac.
     */
    public List<CltKeyObj> getClustersByIds(List<ClusterIdApiModel> ids)
    {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor())
        {
            if (ids == null || ids.isEmpty())
            {
                return new ArrayList<>();
            }

            DataSetSelector selector = new DataSetSelector();

            for (ClusterIdApiModel model : ids)
            {
                CltData conditionCltData = new CltData();
                conditionCltData.setCltinac(model.getClusterId());
                selector.add(conditionCltData);
            }

            return DataSetTools.getKeys(sqlAccess,
                CltKeyObj.class,
                selector);
        }
        catch (Throwable e)
        {
            throw new RuntimeException("Can't load clusters", e);
        }
    }
}
