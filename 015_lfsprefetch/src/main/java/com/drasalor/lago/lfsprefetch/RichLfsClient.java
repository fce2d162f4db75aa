/*
 * An LFS client that also carries the LFS key and name it was built for, so tasks can log the name
 * and pass the key on when creating jobs.
 */
package com.drasalor.lago.lfsprefetch;

import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.model.datasets.LfsKeyObj;

public class RichLfsClient extends LFSClient {

    private final LfsKeyObj lfsKey;

    private final String lfsName;

    public RichLfsClient(String lfsUrl, String lfsName, LfsKeyObj lfsKey, String lfsUser, String lfsPassword) {
        this.lfsKey = lfsKey;
        this.lfsName = lfsName;
        setServlet(lfsUrl, lfsUser, lfsPassword);
    }

    public LfsKeyObj getLfsKey() {
        return lfsKey;
    }

    public String getLfsName() {
        return lfsName;
    }
}
