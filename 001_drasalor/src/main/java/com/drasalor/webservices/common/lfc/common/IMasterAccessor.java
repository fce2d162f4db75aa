/*
 * Declares read-only getters for a context object that bundles locale, rights checking, master
 * data access, user credentials, directories, LFS access and client details.
 */
package com.drasalor.webservices.common.lfc.common;

import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;

import java.util.Locale;

public interface IMasterAccessor
{
    public Locale getLocale();
    public RightsChecker getRightsChecker();
    public IMasterDataAccessor getMasterDataAccessor();
    /**
     * MasterAccessor's builder does not require these values to be set, so their getters can
     * return null.
     */
    public String getUserName();
    public String getUserPassword();
    public String getUserTempDirectory();
    public LFSClient getLFSClient();
    public String getLFSUrl();
    public String getTempFilesDirectoryPath();
    public OS getClientPlatform();
    public String getClientProgram();
    public PwCrypt getPwCrypt();

}
