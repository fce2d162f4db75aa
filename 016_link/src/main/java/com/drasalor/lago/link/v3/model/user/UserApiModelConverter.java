/*
 * Converts between user datasets and the user API models in both directions. Reads go through the
 * public toApiModel overloads. In DETAILS mode they fetch assigned workgroups, clusters and roles
 * from the dependency resolver, then delegate to the private toApiModel that builds the model;
 * other modes copy only id, key and name. Writes go through updateUser, which patches a clone of
 * an existing dataset, and createUser, which builds a new dataset. The UserIdApiModel overloads
 * produce id-only models.
 */
package com.drasalor.lago.link.v3.model.user;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.password.Passwords;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.cluster.ClusterApiModelConverter;
import com.drasalor.lago.link.v3.model.role.RoleApiModelConverter;
import com.drasalor.lago.link.v3.model.workgroup.WorkgroupApiModelConverter;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.enums.UserAuthorityType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class UserApiModelConverter
{
    /**
     * Private constructor, because the class offers only static methods.
     */
    private UserApiModelConverter() {}

    /**
     * Creates api model from dataset.
     * 
     * @param bnuData
     *            dataset to convert, mustn't be null
     * @param resultMode
     *            return mode
     * @param dependencyResolver
     *            dependency resolver
     * @return api model
     */
    public static UserApiModel toApiModel(final BnuData bnuData, final ResultModeEnum resultMode,
        final UserApiModelDependencyResolver dependencyResolver, final MasterDataCache masterDataCache)
    {
        SafeGuard.notNull(bnuData);
        List<AgrData> workgroupsData = null;
        List<CltData> clustersData = null;
        List<RolData> rolesData = null;

        // The resolver is asked with a one-element key list and the entry for this user is taken.
        // A user with no assignments has no entry, so get returns null and the private builder
        // turns that into an empty list.
        if (ResultModeEnum.DETAILS.equals(resultMode))
        {
            BnuKeyObj key = bnuData.createKeyObj();
            workgroupsData = dependencyResolver.getAssignedWorkgroups(List.of(key)).get(key);
            clustersData = dependencyResolver.getAssignedClusters(List.of(key)).get(key);
            rolesData = dependencyResolver.getAssignedRoles(List.of(key)).get(key);
        }
        return toApiModel(bnuData, workgroupsData, clustersData, rolesData, resultMode, masterDataCache);
    }

    /**
     * Creates api models from datasets.
     * 
     * @param bnuDatas
     *            datasets to convert, mustn't be null
     * @param resultMode
     *            return mode
     * @param dependencyResolver
     *            dependency resolver
     * @return api models
     */
    public static List<UserApiModel> toApiModel(final List<BnuData> bnuDatas, final ResultModeEnum resultMode,
        final UserApiModelDependencyResolver dependencyResolver, final MasterDataCache masterDataCache)
    {
        SafeGuard.notNull(bnuDatas);
        List<UserApiModel> retList = new ArrayList<>();
        Map<BnuKeyObj, List<AgrData>> allWorkgroupsData = null;
        Map<BnuKeyObj, List<CltData>> allClustersData = null;
        Map<BnuKeyObj, List<RolData>> allRolesData = null;

        // All keys are resolved in one call per relation, so N users cost three resolver calls
        // instead of three per user. For example, 50 users need three calls, each running one link
        // query and one target query.
        if (ResultModeEnum.DETAILS.equals(resultMode))
        {
            List<BnuKeyObj> keys = bnuDatas.stream().map(data -> data.createKeyObj()).toList();
            allWorkgroupsData = dependencyResolver.getAssignedWorkgroups(keys);
            allClustersData = dependencyResolver.getAssignedClusters(keys);
            allRolesData = dependencyResolver.getAssignedRoles(keys);
        }

        for (BnuData bnuData : bnuDatas)
        {
            List<AgrData> workgroupsData = null;
            List<CltData> clustersData = null;
            List<RolData> rolesData = null;

            // Lookups rely on bnuData.createKeyObj() equalling the key the resolver builds from
            // the user name stored in the link row. A user absent from a map gets null here.
            if (ResultModeEnum.DETAILS.equals(resultMode))
            {
                BnuKeyObj key = bnuData.createKeyObj();
                workgroupsData = allWorkgroupsData.get(key);
                clustersData = allClustersData.get(key);
                rolesData = allRolesData.get(key);
            }
            // The order of retList follows bnuDatas, not the order of the resolver maps.
            retList.add(toApiModel(bnuData, workgroupsData, clustersData, rolesData, resultMode, masterDataCache));
        }
        return retList;
    }

    private static UserApiModel toApiModel(final BnuData bnuData, final List<AgrData> workgroupsData,
        final List<CltData> clustersData, final List<RolData> rolesData, final ResultModeEnum resultMode,
        final MasterDataCache masterDataCache)
    {
        SafeGuard.notNull(bnuData);
        UserApiModel retModel = new UserApiModel();

        // The three base fields are filled in every result mode.
        retModel.setUserId(bnuData.getBnuinac());
        retModel.setUserDbKey(bnuData.getBnukeyi());
        retModel.setUserName(bnuData.getBnunamc());

        if (ResultModeEnum.DETAILS.equals(resultMode))
        {
            UserDetailsApiModel detailsModel = new UserDetailsApiModel();

            detailsModel.setUserFullName(bnuData.getBnufnac());
            detailsModel.setUserEmail(bnuData.getBnuemac());
            // The lock flag is a short in the dataset and any non-zero value reads as locked, so 1
            // becomes true and 0 becomes false.
            detailsModel.setUserLocked(bnuData.getBnulcks() != 0);


            // Each nested item is converted in DETAILS mode too. A null list, meaning no
            // assignment rows, becomes an empty list, so in details mode these three fields are
            // never null.
            if (clustersData != null)
            {
                detailsModel.setUserAssignedClusters(clustersData
                    .stream()
                    .map(data -> ClusterApiModelConverter.toApiModel(data, ResultModeEnum.DETAILS))
                    .toList());
            }
            else
            {
                detailsModel.setUserAssignedClusters(new ArrayList<>());
            }

            if (rolesData != null)
            {
                detailsModel.setUserAssignedRoles(rolesData
                    .stream()
                    .map(data -> RoleApiModelConverter.toApiModel(data, ResultModeEnum.DETAILS))
                    .toList());
            }
            else
            {
                detailsModel.setUserAssignedRoles(new ArrayList<>());
            }

            if (workgroupsData != null)
            {
                detailsModel.setUserAssignedWorkgroups(workgroupsData
                    .stream()
                    .map(data -> WorkgroupApiModelConverter.toApiModel(data, ResultModeEnum.DETAILS))
                    .toList());
            }
            else
            {
                detailsModel.setUserAssignedWorkgroups(new ArrayList<>());
            }

            retModel.setUserDetails(detailsModel);

        }
        return retModel;
    }


    /**
     * Converts dataset to short api model.
     * 
     * @param bnuData
     *            dataset to convert, mustn't be null
     * @return short api model
     */
    public static UserIdApiModel toApiModel(BnuData bnuData)
    {
        // A null dataset fails with NullPointerException at getBnuinac. Only the user id is
        // copied.
        UserIdApiModel retModel = new UserIdApiModel();
        retModel.setUserId(bnuData.getBnuinac());
        return retModel;
    }

    public static List<UserIdApiModel> toApiModel(List<BnuData> bnuDatas)
    {
        // A null list yields a new empty list instead of failing.
        if (bnuDatas != null)
        {
            return bnuDatas.stream().map(UserApiModelConverter::toApiModel).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }


    /**
     * Returns dataset updated with the provided api model.
     * 
     * @param currentData
     *            the actual dataset
     * @param model
     *            the api model containing the updates
     * @return pre-populated dataset
     */
    public static BnuData updateUser(final BnuData currentData, final UserUpdateApiModel model)
    {
        // Changes are applied to the object returned by currentData.clone(), and that object is
        // what gets returned.
        BnuData retData = currentData.clone();

        // Every update field is optional: a null value in the model leaves the cloned value as it
        // was.
        if (model.getUserLocked() != null)
        {
            // Lock requests are stored as short 1 or 0, matching the non-zero test used when
            // reading.
            retData.setBnulcks(model.getUserLocked().booleanValue() ? (short)1 : (short)0);
        }
        if (model.getUserPassword() != null)
        {
            // The password is handed to Passwords.setpw together with the clone, but only when one
            // is supplied.
            Passwords.setpw(retData, model.getUserPassword());
        }
        ModelTools.setIfNotNull(retData::setBnuemac, model.getUserEmail());
        ModelTools.setIfNotNull(retData::setBnufnac, model.getUserFullName());

        return retData;
    }

    /**
     * Returns dataset pre-filled with data from the api model.
     * 
     * @param model
     *            creation model
     * @param resolver
     *            dependency resolver
     * @return pre-populated dataset
     */
    public static BnuData createUser(final UserCreateApiModel model, final UserApiModelDependencyResolver resolver)
    {
        BnuData retData = new BnuData();

        // The user name is upper-cased before storing. A null name throws NullPointerException
        // here, before the try block, so it reaches the caller unwrapped.
        ModelTools.setIfNotNull(retData::setBnunamc, model.getUserName().toUpperCase());
        ModelTools.setIfNotNull(retData::setBnufnac, model.getUserFullName());
        ModelTools.setIfNotNull(retData::setBnuemac, model.getUserEmail());
        try
        {
            // A missing user id is replaced by a random UUID string, so the created dataset always
            // carries a non-null id.
            if (model.getUserId() != null)
            {
                retData.setBnuinac(model.getUserId());
            }
            else
            {
                retData.setBnuinac(UUID.randomUUID().toString());
            }
            // bnuexts is set to the LAGO authority type for every user created through this
            // method.
            retData.setBnuexts(UserAuthorityType.LAGO.value);
            Passwords.setpw(retData, model.getUserPassword());
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            throw new RuntimeException("Can't create user", e);
        }

        return retData;
    }
}
