package com.drasalor.common.tools.io;

import java.io.File;

/**
 * A file found in a hotfolder; a listener may reject it.
 */
public class CMFileEvent {

	private final File file;
	private boolean reject;

	public CMFileEvent(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public boolean isReject() {
		return reject;
	}

	public void setReject(boolean reject) {
		this.reject = reject;
	}
}
