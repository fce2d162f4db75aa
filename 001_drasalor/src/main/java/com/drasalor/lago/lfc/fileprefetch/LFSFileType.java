/*
 * Holds a file type's key and name, both fixed at construction; the class is visible only within
 * this package.
 */
package com.drasalor.lago.lfc.fileprefetch;

import com.drasalor.lago.model.datasets.LftKeyObj;

/*package local */ final class LFSFileType
{
	private final LftKeyObj key;
	private final String       name;
	
	public LFSFileType(LftKeyObj rKey, String rName)
	{
		key  = rKey;
		name = rName;
	}
	
	public LftKeyObj getKey()
	{
		return key;
	}
	
	public String getName()
	{
		return name;
	}
}
