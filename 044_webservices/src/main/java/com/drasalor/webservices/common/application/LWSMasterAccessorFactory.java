package com.drasalor.webservices.common.application;

import com.drasalor.common.application.MasterAccessor;
import com.drasalor.common.rights.RightsDataProvider;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;
import com.drasalor.webservices.common.application.session.LWSSession;

import java.io.File;

/**
 * Factory for creating MasterAccessors for the web services.
 */
public class LWSMasterAccessorFactory {

	/** the one and only instance of this class (singleton). */
	private static final LWSMasterAccessorFactory INSTANCE = new LWSMasterAccessorFactory();

	/**
	 * @return the one and only instance of this class (singleton).
	 */
	public static LWSMasterAccessorFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Private constructor. get the instance using {@link #getInstance()}.
	 */
	private LWSMasterAccessorFactory() {
	}

	/**
	 * Creates a MasterAccessor instance that will (later) be able to
	 * communicate to the LFS server.
	 * 
	 * @param session
	 *            the current session.
	 * @return the created MasterAccessor.
	 */
	public MasterAccessor createMasterAccessor(LWSSession session) {
		// Needs a session with a LagoUser and a loaded common config. Every call builds a new
		// LFSClient, RightsDataProvider and MasterAccessor; nothing is cached here.
		LagoUser user = session.getLagoUser();
		LWSCommonConfig config = LWSServletInstance.getInstance().getCommonConfig();

		// create LFSClient...
		LFSClient lfsClient = new LFSClient();
		lfsClient.setServlet(config.getLfsUrl(), user.getName(), user.getPassword());

		// create  new RightsDataProvider/new MasterAccessor..
		RightsDataProvider rightsDataProvider = new RightsDataProvider(SQLAccessGetter.getInstance());
		MasterAccessor masterAccessor = new MasterAccessor(session.getLagoUser().getLocale(),
				new RightsChecker(rightsDataProvider), LWSServletInstance.getInstance().getMasterDataAccessor(),
				user.getName(), user.getPassword(), getUserTempDirectory(session.getSid()), lfsClient, 
				config.getTempFilesDir(), user.getClientPlatform(), user.getClientProgram(),
				LWSServletInstance.getInstance().getAppContext().getPwCrypt());
		// The provider and the accessor refer to each other, so the provider is created first and
		// only receives the accessor after it is constructed.
		rightsDataProvider.setMasterAccessor(masterAccessor);

		return masterAccessor;
	}

    /**
     * For example, temp dir "/tmp/lws" and sid "abc" give "/tmp/lws/Users/abc" when "/" is the
     * separator. There is no trailing separator.
     */
    private static String getUserTempDirectory(String sid) {
        StringBuilder strBuf = new StringBuilder(LWSServletInstance.getInstance().getCommonConfig().getTempFilesDir());
        strBuf.append(File.separator);
        strBuf.append("Users");
        strBuf.append(File.separator);
        strBuf.append(sid);
        return strBuf.toString();
    }
}
