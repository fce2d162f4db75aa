/*
 * Read-only view of a correction mark's correction type and key and its object type and key.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.lago.lfc.blob.IxMarkData;

public interface ICorrectionMark extends IxMarkData
{
	public short getCorrectionType();

	public int getCorrectionKey();

	public short getObjectType();

	public int getObjectKey();
}
