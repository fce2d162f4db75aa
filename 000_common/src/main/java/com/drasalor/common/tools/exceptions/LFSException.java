package com.drasalor.common.tools.exceptions;

import java.util.Locale;

import com.drasalor.common.resource.tools.LFSExceptionRes;

/**
 * An error code returned by the file server (LFS), see LFSError.
 */
public class LFSException extends ComoException {
	private static final long serialVersionUID = 1L;

	private final int lfsError;

	public LFSException(int lfsError) {
		super(LFSExceptionRes.getMessage(lfsError, Locale.ENGLISH) + " (LFS error " + lfsError + ")", ErrorType.LFS_ERROR);
		this.lfsError = lfsError;
	}

	public int getLfsError() {
		return lfsError;
	}
}
