/*
 * Request body for creating a user. The converter's createUser reads the name, password, optional
 * id, full name and email to build a new dataset. The three assignment lists hold id-only models
 * that the dependency resolver's ByIds methods turn into keys.
 */
package com.drasalor.lago.link.v3.model.user;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.cluster.ClusterIdApiModel;
import com.drasalor.lago.link.v3.model.role.RoleIdApiModel;
import com.drasalor.lago.link.v3.model.workgroup.WorkgroupIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "This model is used to pass info for object creation.")
public class UserCreateApiModel extends BaseApiModel
{
    /**
     * Optional; when null, createUser stores a random UUID string as the user id.
     */
    @Schema(description = "user id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String userId;

    /**
     * Stored upper-cased by createUser, and it must not be null, because upper-casing a null name
     * throws NullPointerException.
     */
    @Schema(description = "user name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String userName;

    /**
     * Passed to Passwords.setpw together with the new dataset.
     */
    @Schema(description = "user password", requiredMode = Schema.RequiredMode.REQUIRED)
    private String userPassword;

    /**
     * Copied into the dataset through ModelTools.setIfNotNull, as is the email.
     */
    @Schema(description = "user full name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String userFullName;

    @Schema(description = "user email", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String userEmail;

    /**
     * Each entry carries only a role id, and getRolesByIds matches these ids against the role id
     * column.
     */
    @Schema(description = "list of assigned roles", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<RoleIdApiModel> userAssignedRoles;

    /**
     * Cluster ids, resolved by getClustersByIds in the same way.
     */
    @Schema(description = "list of assigned clusters", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<ClusterIdApiModel> userAssignedClusters;

    /**
     * Workgroup ids, resolved by getWorkgroupsByIds.
     */
    @Schema(description = "list of assigned workgroups", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<WorkgroupIdApiModel> userAssignedWorkgroups;

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserPassword()
    {
        return userPassword;
    }

    public void setUserPassword(String userPassword)
    {
        this.userPassword = userPassword;
    }

    public String getUserFullName()
    {
        return userFullName;
    }

    public void setUserFullName(String userFullName)
    {
        this.userFullName = userFullName;
    }

    public String getUserEmail()
    {
        return userEmail;
    }

    public void setUserEmail(String userEmail)
    {
        this.userEmail = userEmail;
    }

    public List<RoleIdApiModel> getUserAssignedRoles()
    {
        return userAssignedRoles;
    }

    public void setUserAssignedRoles(List<RoleIdApiModel> userAssignedRoles)
    {
        this.userAssignedRoles = userAssignedRoles;
    }

    public List<ClusterIdApiModel> getUserAssignedClusters()
    {
        return userAssignedClusters;
    }

    public void setUserAssignedClusters(List<ClusterIdApiModel> userAssignedClusters)
    {
        this.userAssignedClusters = userAssignedClusters;
    }

    public List<WorkgroupIdApiModel> getUserAssignedWorkgroups()
    {
        return userAssignedWorkgroups;
    }

    public void setUserAssignedWorkgroups(List<WorkgroupIdApiModel> userAssignedWorkgroups)
    {
        this.userAssignedWorkgroups = userAssignedWorkgroups;
    }
}
