/*
 * Maps a UserModel to and from its BnuData record field by field, and builds new models on top of
 * that mapping. modelToDataSet and dataSetToModel carry only the scalar fields, so the four ID
 * collections and both password fields never pass through BnuData and must be handled separately.
 * createEmptyUser fills a blank model from the current rights. createCopy round-trips a model
 * through BnuData and then copies its collections, and createDuplicate strips the identity from
 * such a copy.
 */
package com.drasalor.lago.lfc.user.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.user.handler.IUserHandler;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.UserAuthorityType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserConverter {

    private UserConverter() {
        // prevent instantiation
    }

    /**
     * A caller who may see all catalog types, or all clusters, gets an empty list for that kind;
     * otherwise exactly the accessible keys are pre-assigned.
     */
    public static UserModel createEmptyUser(RightsChecker rightsChecker) {
        BnuData data = new BnuData();
        UserModel user = dataSetToModel(data);
        if (!rightsChecker.maySeeAllCatalogTypes()) {
            for (KtyKeyObj ktyKey : rightsChecker.getAccessibleKtys()) {
                // Adds into the empty ArrayList the model starts with, since dataSetToModel never
                // replaces the collections.
                user.getProjectTypes().add(ktyKey.getKtykeyi());
            }
        }
        // The feature test runs first, so with clusters hidden the rights checker is not asked
        // about clusters at all and the list stays empty.
        if (LagoFeature.CLUSTERS.isVisible() && !rightsChecker.maySeeAllClusters()) {
            for (CltKeyObj cltKey : rightsChecker.getAccessibleClusters()) {
                user.getClusters().add(cltKey.getCltkeyi());
            }
        }
        return user;
    }

    /**
     * Roles, clusters and workgroups go into new ArrayLists so that later edits on either model
     * don't reach the other.
     */
    public static UserModel createCopy(UserModel orig, IUserHandler userHandler) throws ComoException {
        BnuData bnuData = modelToDataSet(orig);
        UserModel copy = dataSetToModel(bnuData);
        Collection<Integer> workgroups = orig.getWorkgroups();
        copy.setWorkgroups(new ArrayList<Integer>(workgroups));
        Collection<Integer> clusters = orig.getClusters();
        copy.setClusters(new ArrayList<Integer>(clusters));
        Collection<Integer> roles = orig.getRoles();
        copy.setRoles(new ArrayList<Integer>(roles));
        // Project types are reloaded through the handler by user name instead of taken from orig;
        // a ComoException there propagates and no copy is returned.
        Collection<Integer> projectTypes = userHandler.getProjectTypesAssignmentsForCopy(orig.getUserName());
        copy.setProjectTypes(new ArrayList<Integer>(projectTypes));
        return copy;
    }

    /**
     * Keeps every setting and assignment of the copy but resets id to 0 and clears name and
     * password.
     */
    public static UserModel createDuplicate(UserModel orig, IUserHandler userHandler) throws ComoException {
        UserModel duplicate = createCopy(orig, userHandler);
        duplicate.setId(0);
        duplicate.setUserName("");
        duplicate.setPassword("");
        return duplicate;
    }

    /**
     * Requires a non-null authority type, because its value field is read here; password,
     * userPassword and the collections are left out.
     */
    public static BnuData modelToDataSet(UserModel user) {
        BnuData bnuData = new BnuData();
        bnuData.setBnukeyi(user.getId());
        bnuData.setBnunamc(user.getUserName());
        bnuData.setBnullgd(user.getLastLogin());
        bnuData.setBnufnac(user.getFullName());
        bnuData.setBnuphoc(user.getPhone());
        bnuData.setBnuadrc(user.getAddress());
        bnuData.setBnuemac(user.getEmail());
        bnuData.setBnuinfc(user.getInfo());
        bnuData.setBnulcks(user.getLocked());
        bnuData.setBnuexts(user.getUserAuthorityType().value);
        bnuData.setBnusyss(user.getSystemUser());
        bnuData.setBnutmos(user.getWorkHoursMonday());
        bnuData.setBnuttus(user.getWorkHoursTuesday());
        bnuData.setBnutwes(user.getWorkHoursWednesday());
        bnuData.setBnutths(user.getWorkHoursThursday());
        bnuData.setBnutfrs(user.getWorkHoursFriday());
        bnuData.setBnutsas(user.getWorkHoursSaturday());
        bnuData.setBnutsos(user.getWorkHoursSunday());
        return bnuData;
    }

    /**
     * The record's authority value goes through UserAuthorityType.getEnum, and all seven
     * work-hours defaults of 8 are overwritten by the record.
     */
    public static UserModel dataSetToModel(BnuData bnuData) {
        UserModel user = new UserModel();
        user.setId(bnuData.getBnukeyi());
        user.setUserName(bnuData.getBnunamc());
        user.setLastLogin(bnuData.getBnullgd());
        user.setFullName(bnuData.getBnufnac());
        user.setPhone(bnuData.getBnuphoc());
        user.setAddress(bnuData.getBnuadrc());
        user.setEmail(bnuData.getBnuemac());
        user.setInfo(bnuData.getBnuinfc());
        user.setLocked(bnuData.getBnulcks());
        user.setUserAuthorityType(UserAuthorityType.getEnum(bnuData.getBnuexts()));
        user.setSystemUser(bnuData.getBnusyss());
        user.setWorkHoursMonday(bnuData.getBnutmos());
        user.setWorkHoursTuesday(bnuData.getBnuttus());
        user.setWorkHoursWednesday(bnuData.getBnutwes());
        user.setWorkHoursThursday(bnuData.getBnutths());
        user.setWorkHoursFriday(bnuData.getBnutfrs());
        user.setWorkHoursSaturday(bnuData.getBnutsas());
        user.setWorkHoursSunday(bnuData.getBnutsos());
        return user;
    }

    /**
     * One model per record, in iteration order; an empty iterable yields an empty list.
     */
    public static List<UserModel> dataSetsToModels(Iterable<BnuData> BnuDatas) {
        List<UserModel> tos = new ArrayList<UserModel>();
        for (BnuData data : BnuDatas) {
            tos.add(UserConverter.dataSetToModel(data));
        }
        return tos;
    }

    public static List<BnuData> modelsToDataSets(Iterable<UserModel> users) {
        List<BnuData> bnuDatas = new ArrayList<BnuData>();
        for (UserModel to : users) {
            bnuDatas.add(UserConverter.modelToDataSet(to));
        }
        return bnuDatas;
    }

}
