/*
 * Overlays one repository on another: reads try impl first and fall back to parent only when impl
 * returns null, puts and deletes go to impl alone, and listings merge both sources. A null parent
 * makes reads and listings use impl only.
 */
package com.drasalor.common.config.provider;

import com.drasalor.common.tools.exceptions.ComoException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A repository implementation that builds upon another repository, e.g. to overwrite or extend some resources used in the repository.
 */
public class CompositeRepository extends Repository {
    private final Repository parent;
    private final Repository impl;

    public CompositeRepository(Repository parent, Repository impl) {
        this.parent = parent;
        this.impl = impl;
    }

    @Override
    protected boolean doDel(String file) throws ComoException, IOException {
        return impl.doDel(file);
    }

    @Override
    protected FileInfo doGet(String file) throws ComoException, IOException {
        FileInfo info = impl.doGet(file);
        if (info == null && parent != null) {
            info = parent.doGet(file);
        }
        return info;
    }

    @Override
    protected FileInfo[] doList() throws ComoException, IOException {
        List<FileInfo> fileInfos = new ArrayList<FileInfo>();

        if (parent != null) {
            fileInfos.addAll(Arrays.asList(parent.doList()));
        }

        // Parent entries are added first, so when an impl entry is already present by
        // FileInfo.equals, the parent's entry is kept and the impl one is skipped.
        for (FileInfo fileInfo : impl.doList()) {
            if (!fileInfos.contains(fileInfo)) {
                fileInfos.add(fileInfo);
            }
        }

        // Sorting by FileInfo's natural order gives one ordered listing, whichever source supplied
        // each entry.
        Collections.sort(fileInfos);

        return fileInfos.toArray(new FileInfo[fileInfos.size()]);
    }

    @Override
    protected void doPut(String file, byte[] content, String comment) throws ComoException, IOException {
        impl.doPut(file, content, comment);
    }

}
