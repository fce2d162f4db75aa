package com.drasalor.common.tools.lfs2;

/**
 * The result codes of the former LagoFS client; the same as those of lfs3.
 */
public class LFSError extends com.drasalor.common.tools.lfs3.LFSError {
}
