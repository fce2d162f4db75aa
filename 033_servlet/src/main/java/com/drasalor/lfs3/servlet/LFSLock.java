package com.drasalor.lfs3.servlet;

/**
 * Describe a read- or write- lock for a certain file.
 */
public class LFSLock {
	/** The filename of the locked file. */
	private String _filename;

	/** Whether we request write access to the file. */
	private boolean _writeAccess;

	/// Constructor
	public LFSLock(String filename, boolean writeAccess)
	{
		// The lock manager uses the filename and the access mode to find the counter to release.
		_filename = filename;
		_writeAccess = writeAccess;
	}

	/// Return the filename
	public String getFilename()
	{
		return _filename;
	}

	/// Return access mode
	public boolean getWriteAccess()
	{
		return _writeAccess;
	}
}
