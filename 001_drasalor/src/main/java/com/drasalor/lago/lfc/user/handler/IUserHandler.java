/*
 * Declares the user operations that callers work against: loading users for a table, by id or by
 * name, creating, saving and deleting them, listing the roles, clusters, project types and
 * workgroups that can be assigned, rendering a user's assignments as locale-dependent strings, and
 * answering checks about the current user. The loading, saving, deleting and listing methods, plus
 * the central-config accessor, declare ComoException. create, the string builders and the boolean
 * and restriction checks do not.
 */
package com.drasalor.lago.lfc.user.handler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.role.model.RoleModel;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.ObzData;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public interface IUserHandler {

    List<UserModel> getUsersForTable() throws ComoException;

    UserModel getUserForTable(int bnuId) throws ComoException;

    UserModel getUser(String userName) throws ComoException;

    UserModel create();

    String getRolesString(UserModel user, Locale locale);

    String getProjectTypesString(UserModel user, Locale locale);

    String getClustersString(UserModel user, Locale locale);

    UserModel save(UserModel user, boolean updateRoles, boolean updateClusters) throws ComoException;

    void delete(UserModel user) throws ComoException;

    List<RoleModel> getAvailableRoles() throws ComoException;

    List<CltData> getAvailableClusters() throws ComoException;

    List<KtyData> getAvailableProjectTypes() throws ComoException;

    List<ProjectTypeModel> getAvailableProjectTypesAsModel() throws ComoException;

    List<ObzData> getProjectTypesAssignments(String userName) throws ComoException;

    /**
     * The answer is one of the three UserEditRestriction constants.
     */
    UserEditRestriction mayEditPrivileged(UserModel user);

    boolean isProjectTypeLeft(List<KtyData> ktyDatas, Set<String> assignment, String ktToBeRemoved);

    boolean isCurrentUserGlobalUser();

    /**
     * UserConverter.createCopy puts these integers straight into the copy's project-type
     * collection, so they must be keys of the same kind that UserModel.getProjectTypes holds.
     */
    List<Integer> getProjectTypesAssignmentsForCopy(String userName) throws ComoException;

    boolean hasCurrentUserAllProjectTypesAssigned();

    String getWorkgroupString(UserModel model, Locale locale);

    IAccessor getGlobalCentralConfigAccessor() throws ComoException;

    boolean maySaveWithoutClusters(String userName);

    List<WorkgroupModel> getAllWorkgroups() throws ComoException;

    List<WorkgroupModel> getAvailableWorkgroups() throws ComoException;

}
