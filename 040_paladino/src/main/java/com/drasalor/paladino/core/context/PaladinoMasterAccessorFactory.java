/*
 * Builds one master accessor per Paladino session from the shared context. The context's cursor
 * factory feeds a rights data provider and a new master data accessor. An LFS client is pointed at
 * the external LFS URL fetched from the configuration web service. A per-session temp directory is
 * derived from the context's temp directory. PaladinoContext must be initialised first, since each
 * getInstance call here throws otherwise.
 */
package com.drasalor.paladino.core.context;

import com.drasalor.common.application.MasterAccessor;
import com.drasalor.common.rights.RightsDataProvider;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.configuration.ConfigurationWSClient;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.io.File;

public class PaladinoMasterAccessorFactory {

    /**
     * Created eagerly in the static initializer, so getInstance never returns null and needs no
     * locking.
     */
    private static PaladinoMasterAccessorFactory instance;

    static {
        instance = new PaladinoMasterAccessorFactory();
    }

    public static PaladinoMasterAccessorFactory getInstance() {
        return instance;
    }

    private PaladinoMasterAccessorFactory() {
    }

    public IMasterAccessor createMasterAccessor(PaladinoSessionModel session) {
        // pick up the data source cursor factory from the Paladino context.
        // Note that this is a DataSourceAwareCursorFactory.
        CMDataSourceAwareCursorFactory cursorFactory = PaladinoContext.getInstance().getCursorFactory();

        // Create a new rights data provider for paladino
        RightsDataProvider rightsDataProvider = new RightsDataProvider(cursorFactory);

        WebServiceClientFactory wsfactory = WebServiceClientFactory.getDefault();
        ConfigurationWSClient configWsClient = wsfactory.newConfigurationWSClient();
        // This URL is fetched from the configuration web service on every call, not taken from the
        // URL the context resolved during init.
        String lfsUrl = configWsClient.getLfsExternalUrl();
        LFSClient lfsClient = new LFSClient();

        //Set LFSClient to LfsUrl e.g. http://localhost/lfs/services/lfs
        try {
            // A failure is only logged; the client is still handed to the master accessor without
            // its servlet set.
            lfsClient.setServlet(lfsUrl, session.getLagoUser().getName(), session.getLagoUser().getPassword());
        } catch (Exception e) {
            Logger.APPLICATION.error("Cannot set servlet to external LfsClient!", e);
        }

        // Get a directory for temporary files
        String userTempDirectory = getUserTempDirectory(session.getSid());
        String tempFilesDirectoryPath = PaladinoContext.getInstance().getTempFilesDir();

        // Create the master accessor.
        IMasterAccessor masterAccessor = new MasterAccessor(
                session.getLocale(),
                new RightsChecker(rightsDataProvider),
                LFCMasterDataAccessorFactory.getInstance().createAccessor(cursorFactory),
                session.getLagoUser().getName(),
                session.getLagoUser().getPassword(),
                userTempDirectory,
                lfsClient,
                tempFilesDirectoryPath,
                session.getLagoUser().getClientPlatform(),
                session.getLagoUser().getClientProgram(),
                PaladinoContext.getInstance().getPwCrypt());

        // Set the master accessor in the rights data provider (This resolves circular dependencies)
        rightsDataProvider.setMasterAccessor(masterAccessor);

        // Replaces the global ResourceMgr fallback with a new ResourcesFromLso on every call, so
        // the most recently created session decides which instance serves texts.
        ResourceMgr.setElseWhere(new ResourcesFromLso(cursorFactory));
        return masterAccessor;
    }

    /**
     * For example, temp dir "/tmp/pal" and sid "abc" give "/tmp/pal/Users/abc" on a Unix file
     * system; the directory is only named here, not created.
     */
    private static String getUserTempDirectory(String sid) {
        StringBuilder strBuf = new StringBuilder(PaladinoContext.getInstance().getTempFilesDir());
        strBuf.append(File.separator);
        strBuf.append("Users");
        strBuf.append(File.separator);
        strBuf.append(sid);
        return strBuf.toString();
    }
}
