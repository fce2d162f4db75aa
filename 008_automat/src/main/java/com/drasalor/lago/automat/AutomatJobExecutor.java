/*
 * Defines the contract for running one queued job through an Automat, plus a default helper that
 * builds a MasterAccessor for a user key. The helper gives the accessor its own LFS client, copies
 * the servlet settings only when the Automat's client has a servlet URL, and links the rights
 * provider and accessor to each other.
 */
package com.drasalor.lago.automat;

import com.drasalor.common.application.MasterAccessor;
import com.drasalor.common.rights.RightsDataProvider;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.BnuKeyObj;

/**
 * The class to carry out a single job of the Automat.
 *
 */
public interface AutomatJobExecutor {

	/**
	 * Automat deletes the job on true and counts a failed try on false; a thrown ComoException
	 * also counts as failed, with its message saved in the job's error field.
	 */
	boolean execute(Automat automat, AquData aquData) throws ComoException;
	
    default MasterAccessor createMasterAccessor(Automat automat, BnuKeyObj bnuKey, String userTempFolderPath, String tmpFolderPath,
            final PwCrypt pwCrypt) throws ComoException
    {
        LFSClient lfsClient = new LFSClient();
		if (!automat.getLfsClient().getServletUrl().isEmpty()) {
			lfsClient.setServlet(automat.getLfsClient().getServletUrl(), automat.getLfsClient().getLfsUser(), automat.getLfsClient().getLfsPassword());
		}
        RightsDataProvider rightsDataProvider = new RightsDataProvider(automat.getCursorFactory());
        MasterAccessor masterAccessor = new MasterAccessor(automat.getLocale(), new RightsChecker(rightsDataProvider),
                                                           automat.getMasterDataAccessor(),
                                                           bnuKey.getBnunamc(), "", userTempFolderPath,
                                                           lfsClient, tmpFolderPath, OS.UNKNOWN, "", pwCrypt);
        
        // The provider had to exist before the accessor could be built, so its back-reference can
        // only be set now.
        rightsDataProvider.setMasterAccessor(masterAccessor);
        return masterAccessor;
    }	
}
