package com.drasalor.common.tools.io;

/**
 * Is offered the files a {@link CMHotfolder} finds.
 */
public interface CMFileListener {

	void onFile(CMFileEvent fileEvent) throws Exception;
}
