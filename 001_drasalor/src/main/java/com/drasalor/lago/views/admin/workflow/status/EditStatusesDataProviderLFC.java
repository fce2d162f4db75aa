/*
 * Gives the status editor its database work. Each method except getAssignedStatusRights opens its
 * own cursor from the shared factory in a try-with-resources block and passes it to a
 * WorkplanStatusHandler, DataSetLoader or AdminWorkflowWeb. The cursor is closed when the call
 * returns or throws. Nothing is kept between calls besides the factory and the locale, so the
 * methods can be called in any order and each one works on a separate cursor.
 */
package com.drasalor.lago.views.admin.workflow.status;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.rights.RightsAdministration;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.status.WorkplanStatusHandler;
import com.drasalor.lago.lfc.workflowadmin.AdminWorkflowWeb;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.List;
import java.util.Locale;

public class EditStatusesDataProviderLFC implements IEditStatusesDataProvider {

    private CMCursorFactory cursorFactory;
    /**
     * Locale used by getStatusRights and deleteStatus; createStatus and updateStatus use the
     * locale argument they are given instead of this field.
     */
    private Locale locale;

    public EditStatusesDataProviderLFC(CMCursorFactory cursorFactory, Locale locale) {
        super();
        this.cursorFactory = cursorFactory;
        this.locale = locale;
    }

    @Override
    public StaKeyObj createStatus(StaData statusData,
            List<RolKeyObj> assignedRoles,
            List<JseKeyObj> assignedJobSettings,
            RightsChecker rightsChecker,
            Locale locale) throws ComoException {
        // Each call gets a fresh cursor. The status data, role keys, job-setting keys and rights
        // checker go to the handler unchanged, and the key the handler creates is returned.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            WorkplanStatusHandler handler = new WorkplanStatusHandler(sqlAccess);
            return handler.createStatus(statusData, assignedRoles, assignedJobSettings, rightsChecker, locale);
        }
    }

    @Override
    public void updateStatus(StaData statusData, List<RolKeyObj> assignedRoles, List<JseKeyObj> assignedJobSettings, RightsChecker rightsChecker, Locale locale) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            WorkplanStatusHandler handler = new WorkplanStatusHandler(sqlAccess);
            handler.updateStatus(statusData, assignedRoles, assignedJobSettings, rightsChecker, locale);
        }
    }

    @Override
    public StaData getStatus(StaKeyObj statusKey) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
            // DataSetLoader.load returns a general data set, which is cast here to StaData; if it
            // returned any other type, the cast would throw ClassCastException.
            return (StaData) dataSetLoader.load(statusKey);
        }
    }

    @Override
    public List<IHierarchicalModel> getStatusRights() throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            WorkplanStatusHandler handler = new WorkplanStatusHandler(sqlAccess);
            // Uses the provider's own locale, because the interface method takes no locale
            // argument.
            return handler.getStatusRights(locale);
        }
    }

    @Override
    public RightsFlagEnum[] getAssignedStatusRights(StaData statusData) throws ComoException {
        // No cursor is opened here: RightsAdministration is built from the factory itself rather
        // than from an SQLAccess.
        RightsAdministration administration = new RightsAdministration(cursorFactory);
        return administration.getAssignedRights(statusData);
    }

    @Override
    public List<RolData> getAllRoles() throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            WorkplanStatusHandler handler = new WorkplanStatusHandler(sqlAccess);
            return handler.getAllRoles();
        }
    }

    @Override
    public List<RolData> getAssignedRoles(StaKeyObj staKey) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            WorkplanStatusHandler handler = new WorkplanStatusHandler(sqlAccess);
            return handler.getAssignedRoles(staKey);
        }
    }

    @Override
    public List<JseData> getAssignedJobSettings(StaKeyObj staKey) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            WorkplanStatusHandler handler = new WorkplanStatusHandler(sqlAccess);
            return handler.getAssignedJobSettings(staKey);
        }
    }

    /**
     * Same cursor pattern as getAssignedJobSettings, but it asks the handler for the job settings
     * that are not linked to staKey.
     */
    @Override
    public List<JseData> getNotAssignedJobSettings(StaKeyObj staKey) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            WorkplanStatusHandler handler = new WorkplanStatusHandler(sqlAccess);
            return handler.getNotAssignedJobSettings(staKey);
        }
    }

    @Override
    public void deleteStatus(StaKeyObj statusKey, RightsChecker rightsChecker) throws ComoException {
        // rightsChecker must not be null, because its user name is read before the handler is
        // built. The single key is wrapped in a one-element array because
        // AdminWorkflowWeb.deleteStatus takes an array of keys.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            AdminWorkflowWeb handler = new AdminWorkflowWeb(sqlAccess, locale, rightsChecker, rightsChecker.getUserName());
            handler.deleteStatus(new StaKeyObj[]{statusKey});
        }
    }
}
