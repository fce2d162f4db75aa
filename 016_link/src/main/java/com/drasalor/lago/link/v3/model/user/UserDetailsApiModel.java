/*
 * Extra user data attached to a user API model only when the converter runs in DETAILS mode. It
 * holds full name, email, lock state and the fully converted assigned roles, clusters and
 * workgroups, each nested item itself built in DETAILS mode.
 */
package com.drasalor.lago.link.v3.model.user;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.cluster.ClusterApiModel;
import com.drasalor.lago.link.v3.model.role.RoleApiModel;
import com.drasalor.lago.link.v3.model.workgroup.WorkgroupApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class UserDetailsApiModel extends BaseApiModel
{
    @Schema(description = "user full name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String userFullName;

    @Schema(description = "user email", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String userEmail;

    /**
     * Primitive boolean, so it reads false until set; the converter sets it true for any non-zero
     * lock value in the dataset.
     */
    @Schema(description = "user locked", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private boolean userLocked;

    /**
     * When the converter builds this object it sets this list and the two below, using an empty
     * list when the user has no assignments of that kind.
     */
    @Schema(description = "list of assigned roles", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<RoleApiModel> userAssignedRoles;

    @Schema(description = "list of assigned clusters", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<ClusterApiModel> userAssignedClusters;

    @Schema(description = "list of assigned workgroups", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<WorkgroupApiModel> userAssignedWorkgroups;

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

    public List<RoleApiModel> getUserAssignedRoles()
    {
        return userAssignedRoles;
    }

    public void setUserAssignedRoles(List<RoleApiModel> userAssignedRoles)
    {
        this.userAssignedRoles = userAssignedRoles;
    }

    public List<ClusterApiModel> getUserAssignedClusters()
    {
        return userAssignedClusters;
    }

    public void setUserAssignedClusters(List<ClusterApiModel> userAssignedClusters)
    {
        this.userAssignedClusters = userAssignedClusters;
    }

    public List<WorkgroupApiModel> getUserAssignedWorkgroups()
    {
        return userAssignedWorkgroups;
    }

    public void setUserAssignedWorkgroups(List<WorkgroupApiModel> userAssignedWorkgroups)
    {
        this.userAssignedWorkgroups = userAssignedWorkgroups;
    }

    /**
     * Uses the is prefix rather than get, the JavaBeans accessor form for a primitive boolean
     * property.
     */
    public boolean isUserLocked()
    {
        return userLocked;
    }

    public void setUserLocked(boolean userLocked)
    {
        this.userLocked = userLocked;
    }


}
