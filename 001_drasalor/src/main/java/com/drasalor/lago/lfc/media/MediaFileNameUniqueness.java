/*
 * Reads the global central configuration flag for unique media file names and, when it is set,
 * derives a file name that no existing media object uses. The flag is read anew on every call
 * through a freshly created master data accessor, and each uniqueness test queries media by file
 * name.
 */
package com.drasalor.lago.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.BldKeyObj;

/** tool class for dealing with global file name uniqueness,
 * configured in the global central config, section LAGO/Assets/UniqueFileNames
 */
public class MediaFileNameUniqueness {

    private final SQLAccess sqlAcc;

    public MediaFileNameUniqueness(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    public boolean isUniqueFileNames() throws ComoException {
        IMasterDataAccessorFactory factory = LFCMasterDataAccessorFactory.getInstance();
        IMasterDataAccessor masterDataAccessor = factory.createAccessor(sqlAcc);
        IAccessor accessor = masterDataAccessor.getGlobalCentralConfigAccessor();
        // false is passed as the fallback value, so unless the setting is true the make methods
        // return the name unchanged.
        return accessor.getBooleanValue("LAGO", "Assets", "UniqueFileNames", false);
    }

    public boolean isUnique(String fileName) throws ComoException {
        MediaTools tools = new MediaTools(sqlAcc);
        BldKeyObj[] bldKeyArr = tools.byFilename(fileName);

        // Unique means the file name lookup returned no media key.
        return bldKeyArr.length == 0;
    }

    public String makeUnique(String fileName) throws ComoException {
        if (this.isUniqueFileNames()) {
            // Increments the name and queries again until no media object has it, so one call may
            // run several queries; the flag is read only once, before the loop.
            while (!this.isUnique(fileName)) {
                fileName = FileTools.incrementFilenumber(fileName);
            }
        }

        return fileName;
    }

    /**
     * Same loop as makeUnique; it differs only in the FileTools increment method it calls.
     */
    public String makeUniqueNoHash(String fileName) throws ComoException {
        if (this.isUniqueFileNames()) {
            while (!this.isUnique(fileName)) {
                fileName = FileTools.incrementFilenumberNoHash(fileName);
            }
        }

        return fileName;
    }
}
