/*
 * Keeps a list of files added during a session and deletes each one when the session extension's
 * cleanup runs. The list is never emptied, so a second cleanup tries the same files again. The
 * result of File.delete is ignored, so a file that cannot be deleted is skipped without an error.
 */
package com.drasalor.lago.views.common.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.lfc.session.ILWSSessionExtends;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFileCache implements ILWSSessionExtends {

    private final List<File> localFiles = new ArrayList<>();
    
    @Override
    public void cleanup() throws ComoException {
        localFiles.stream().forEach(eachFile -> {
            eachFile.delete();
        });
    }

    public void addFile(File aFile) {
        this.localFiles.add(aFile);
    }

}
