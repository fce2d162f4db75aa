/*
 * Carries a partial user update: the locked flag, password, full name and email, and three lists
 * naming the roles, clusters and workgroups to assign by id. It has only plain getters and
 * setters, and every field starts as null. No value is checked or copied here, so what null or an
 * empty list means is decided by the code that applies the update.
 */
package com.drasalor.lago.link.v3.model.user;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.cluster.ClusterIdApiModel;
import com.drasalor.lago.link.v3.model.role.RoleIdApiModel;
import com.drasalor.lago.link.v3.model.workgroup.WorkgroupIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * User update. A null field (or list) leaves the stored value (or assignments) unchanged.
 */
@Schema
public class UserUpdateApiModel extends BaseApiModel {

    /**
     * Boxed Boolean rather than boolean, so "not sent" (null) stays distinct from false.
     */
    @Schema(description = "user locked", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Boolean userLocked;

    /**
     * Held as the plain text it was set with; no hashing or length rule is applied in this class.
     */
    @Schema(description = "user password", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String userPassword;

    @Schema(description = "user full name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String userFullName;

    @Schema(description = "user email", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String userEmail;

    /**
     * Each entry only wraps a role id string; the list is stored as the same reference the setter
     * got.
     */
    @Schema(description = "list of assigned roles", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<RoleIdApiModel> userAssignedRoles;

    /**
     * Same shape as the role list: cluster id models, kept by reference.
     */
    @Schema(description = "list of assigned clusters", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<ClusterIdApiModel> userAssignedClusters;

    /**
     * Workgroup id models, kept by reference; null and an empty list are different values here.
     */
    @Schema(description = "list of assigned workgroups", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<WorkgroupIdApiModel> userAssignedWorkgroups;

    public Boolean getUserLocked() {
        return userLocked;
    }

    public void setUserLocked(Boolean userLocked) {
        this.userLocked = userLocked;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public List<RoleIdApiModel> getUserAssignedRoles() {
        return userAssignedRoles;
    }

    public void setUserAssignedRoles(List<RoleIdApiModel> userAssignedRoles) {
        this.userAssignedRoles = userAssignedRoles;
    }

    public List<ClusterIdApiModel> getUserAssignedClusters() {
        return userAssignedClusters;
    }

    public void setUserAssignedClusters(List<ClusterIdApiModel> userAssignedClusters) {
        this.userAssignedClusters = userAssignedClusters;
    }

    public List<WorkgroupIdApiModel> getUserAssignedWorkgroups() {
        return userAssignedWorkgroups;
    }

    public void setUserAssignedWorkgroups(List<WorkgroupIdApiModel> userAssignedWorkgroups) {
        this.userAssignedWorkgroups = userAssignedWorkgroups;
    }
}
