/*
 * Holds one `LFSJobTerminology` value in an immutable wrapper, read back through `getType`; a null
 * value is stored unchanged.
 */
package com.drasalor.lago.views.monitor.lfs;

import com.drasalor.common.tools.lfs3.LFSJobTerminology;

public class LFSJobTerminologyWrapper {

    private final LFSJobTerminology type;

    public LFSJobTerminologyWrapper(LFSJobTerminology type) {
        this.type = type;
    }

    public LFSJobTerminology getType() {
        return type;
    }

}
