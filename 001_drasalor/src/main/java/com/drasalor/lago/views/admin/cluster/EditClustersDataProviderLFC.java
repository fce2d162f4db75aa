/*
 * Performs cluster deletes, creates, updates and project-type lookups against the database. Each
 * method opens its own SQLAccess from the cursor factory in a try-with-resources block, so the
 * cursor is closed on both normal return and exception. Deletion delegates to ClusterDAO and turns
 * a pending-details failure into a localized message. Create and update pass the user name from
 * the RightsChecker to ClusterDAO.
 */
package com.drasalor.lago.views.admin.cluster;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.cluster.ClusterDAO;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Edit clusters data provider
 */
public class EditClustersDataProviderLFC implements IEditClustersDataProvider {

    /*-----------------------------------------------------------------------------------
     * Constructor
     *-----------------------------------------------------------------------------------*/

    public EditClustersDataProviderLFC(CMCursorFactory cursorFactory, CMLoginToken loginToken, IMasterAccessor masterAccessor) {
        this.cursorFactory = cursorFactory;
        this.loginToken = loginToken;
        this.masterAccessor = masterAccessor;
        this.locale = masterAccessor.getLocale();
        lfsClient = masterAccessor.getLFSClient();
    }


    /*-----------------------------------------------------------------------------------
     * Implementations of the interface
     *-----------------------------------------------------------------------------------*/

    @Override
    public void deleteCluster(CltKeyObj key, RightsChecker rightsChecker) throws ComoException {
        // The cursor is opened per call and is not shared between operations.
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            try {
                ClusterDAO.deleteCluster(sqlAccess, loginToken, lfsClient, key, masterAccessor);
            } catch (ComoException exc) {
                // Only DB_PENDING_DETAILS is translated. Every other ComoException is rethrown
                // unchanged after the cursor closes.
                if (ErrorType.DB_PENDING_DETAILS.equals(exc.getErrorType())) {
                    // The replacement keeps the same error type but takes its text from the locale
                    // captured in the constructor. The original exception is not attached as its
                    // cause.
                    throw new ComoException(ErrorsFactory.getExceptionText(ErrorId.DELETE_DENIED_DUE_PENDING_DATA, locale),
                            ErrorType.DB_PENDING_DETAILS);
                } else {
                    throw exc;
                }
            }
        }
    }

    @Override
    public CltKeyObj createCluster(CltData data, RightsChecker rightsChecker, Locale locale) throws ComoException {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // The returned key is built from the CltData that ClusterDAO.createCluster returns,
            // not from the input data.
            return ClusterDAO.createCluster(sqlAccess, data, rightsChecker.getUserName()).createKeyObj();
        }
    }

    @Override
    public void updateCluster(CltData data, RightsChecker rightsChecker, Locale locale) throws ComoException {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // The caller's user name is passed as the user performing the change.
            ClusterDAO.updateCluster(sqlAccess, data, rightsChecker.getUserName());
        }
    }

    @Override
    public List<KtyData> getAllProjectTypes() throws ComoException {
        try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Every KtyData row is loaded, with no filtering.
            List<KtyData> datas = DataSetTools.allRows(sqlAccess, KtyData.class);
            // Sorting is ascending by the natural order of getKtybezc. A null value there makes
            // the comparator throw NullPointerException.
            datas.sort(Comparator.comparing(KtyData::getKtybezc));
            return datas;
        }
    }

    /*-----------------------------------------------------------------------------------
     * Private fields
     *-----------------------------------------------------------------------------------*/
    private final IMasterAccessor masterAccessor;
    private final CMCursorFactory cursorFactory;
    private final CMLoginToken loginToken;
    private final Locale locale;
    private final LFSClient lfsClient;
}
