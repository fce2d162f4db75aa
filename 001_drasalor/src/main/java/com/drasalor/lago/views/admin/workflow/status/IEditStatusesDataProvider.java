/*
 * Declares the data operations the status editing screen needs: creating, updating, loading and
 * deleting a status, and reading the rights, roles and job settings that are or can be assigned to
 * it. Every method may throw ComoException, and delete gets the acting user from the rights
 * checker it is passed.
 */
package com.drasalor.lago.views.admin.workflow.status;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.List;
import java.util.Locale;

public interface IEditStatusesDataProvider {
    /**
     * Returns the key of the newly created status; roles and job settings are passed in as keys,
     * not as full data sets.
     */
    public StaKeyObj createStatus(StaData statusData, List<RolKeyObj> assignedRoles, List<JseKeyObj> assignedJobSettings, RightsChecker rightsChecker, Locale locale) throws ComoException;

    public void updateStatus(StaData statusData, List<RolKeyObj> assignedRoles, List<JseKeyObj> assignedJobSettings, RightsChecker rightsChecker, Locale locale) throws ComoException;

    public StaData getStatus(StaKeyObj staKey) throws ComoException;

    public List<IHierarchicalModel> getStatusRights() throws ComoException;

    public RightsFlagEnum[] getAssignedStatusRights(StaData statusData) throws ComoException;

    public List<RolData> getAllRoles() throws ComoException;

    public List<RolData> getAssignedRoles(StaKeyObj staKey) throws ComoException;

    public List<JseData> getAssignedJobSettings(StaKeyObj staKey) throws ComoException;

    /**
     * Lists the job settings that are not linked to the given status.
     */
    public List<JseData> getNotAssignedJobSettings(StaKeyObj staKey) throws ComoException;

    public void deleteStatus(StaKeyObj statusKey, RightsChecker rightsChecker) throws ComoException;
}
