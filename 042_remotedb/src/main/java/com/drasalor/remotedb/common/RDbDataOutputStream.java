/*
 * Data stream that always writes into an RDbByteArrayOutputStream, by default one of 1024 bytes,
 * and passes position, seek, size, copy-out and raw-buffer calls on to it; the casts rely on both
 * constructors supplying that type.
 */
package com.drasalor.remotedb.common;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RDbDataOutputStream extends DataOutputStream
{
	public RDbDataOutputStream()
	{
		super(new RDbByteArrayOutputStream(1024));
	}

	public RDbDataOutputStream(RDbByteArrayOutputStream aOStream)
	{
		super(aOStream);
	}

	public int getPos()
	{
		return ((RDbByteArrayOutputStream) out).getPos();
	}

	public void seek(int nPos)
	{
		((RDbByteArrayOutputStream) out).seek(nPos);
	}

	/** Returns number of bytes written */
	public int bytesWritten()
	{
		// Reads the underlying buffer's count, so it follows seek, unlike the inherited size().
		return ((RDbByteArrayOutputStream) out).size();
	}

	public void writeTo(OutputStream aOutputStream) throws IOException
	{
		((RDbByteArrayOutputStream) out).writeTo(aOutputStream);
	}

	public byte[] getBuf()
	{
		return ((RDbByteArrayOutputStream) out).getBuf();
	}
}
