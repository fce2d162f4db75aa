package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.webservices.clients.versionservice.VersionRestResourceClient;

/**
 * Check the version number of the installed webservices.
 */

public class WebservicesVersion {
    // Constructor parameters
    private final IAccessor                 centralConfigAccessor;
    private final VersionRestResourceClient versionClient;
    // Intermediate results
    private int                             foundVersion[];
    private int                             expectedVersion[];
    // Resulting properties
    private boolean                         isValid;
    private volatile boolean                isChecked   = false;
    private ComoException                   comoException;

    /**
     * Constructor.
     * 
     * @param centralConfigAccessor      accessor to get the expected value of the webservices version.
     * @param versionClient              version REST resource client, to get the value of the installed webservices
     */
    public WebservicesVersion(IAccessor centralConfigAccessor, VersionRestResourceClient versionClient) {
        this.centralConfigAccessor = centralConfigAccessor;
        this.versionClient = versionClient;
        foundVersion = null;
        expectedVersion = null;
        isValid = false;
        isChecked = false;
        comoException = null;
    }

    /**
     * Check if installed webservices version is the expected one. If isValid() 
     * returns false, exception explaining why can be obtained by getException().
     * 
     * @return if version is as expected.
     */
    public boolean isValid() {
        isChecked = true;
        // Get the expected version
        String expVerStr;
        try {
            expVerStr = centralConfigAccessor.getValue("LAGO", "ServicesRegistry", "CurrentVersionNumber");
        } catch (ComoException exc) {
            Logger.APPLICATION.error(exc);
            comoException = exc;
            isValid = false;
            return isValid;
        }
        if ((null == expVerStr) || (0 == expVerStr.length())) {
            isValid = false;
            return isValid;
        }
        expectedVersion = versionInfoStringToIntArr(expVerStr);
        String curVerStr;
        try {
            curVerStr = versionClient.getVersionString();
        } catch (ComoException exc) {
            comoException = exc;
            isValid = false;
            return isValid;
        }
        foundVersion = versionInfoStringToIntArr(curVerStr);
        isValid = true;
        for (int i = 0; (i < expectedVersion.length) && (i < foundVersion.length); i++) {
            if (expectedVersion[i] != foundVersion[i])
                isValid = false;
        }
        return isValid;
    }

    /**
     * Converts a version string like "1.2.3.4" to an int[] {1,2,3,4}.
     * @param verStr Version string
     * @return Version as int array
     */
    private static int[] versionInfoStringToIntArr(String verStr) {
        int[] arr = new int[4];
        if (null == verStr)
            return arr;
        String[] parts = verStr.split("\\.");
        if ((null == parts) || (0 == parts.length))
            return arr;
        arr = new int[parts.length];
        try {
            for (int i = 0; i < arr.length; i++)
                arr[i] = Integer.parseInt(parts[i]);
        } catch (Throwable t) {
            return new int[] {0, 0, 0, 0};
        }
        return arr;
    }

    /**
     * Returns the webservices version that is expected by the application.
     * 
     * @return the expected version of the webservices
     */
    public String getExpectedVersion() {
        if (!isChecked)
            this.isValid();
        
        if (null == expectedVersion)
            return null;

        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < expectedVersion.length; i++) {
            if (0 != i)
                buf.append('.');
            buf.append(expectedVersion[i]);
        }
        return buf.toString();
    }

    /**
     * Returns version of the webservices installed.
     * 
     * @return  version of the webservices installed.
     */
    public String getFoundVersion() {
        if (!isChecked)
            this.isValid();
        
        if (null == foundVersion)
            return null;

        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < foundVersion.length; i++) {
            if (0 != i)
                buf.append('.');
            buf.append(foundVersion[i]);
        }
        return buf.toString();
    }
    
    /**
     * Returns exception explaining why version is not valid.
     * 
     * @return  exception explaining why version is not valid.
     */
    public ComoException getException() {
        return comoException;
    }
}
