package com.drasalor.lago.lfc.document.prefetch;

/** 
* PrefetchKeyContainer: Container for prefetch keys
*/
public class PrefetchKeyContainer
{
	/** Additional information in human readable format */
	private String infoString = null;
	
	/** The object key of the prefetched object */
	private int objectKey = 0;
	
	/** Constructor */
	public PrefetchKeyContainer(String infoString, int objectKey)
	{
		// There are no setters, so both values are fixed at construction.
		this.objectKey = objectKey;
		this.infoString = infoString;
	}

	public int getObjectKey()
	{
		return objectKey;
	}

	public String getInfoString()
	{
		return infoString;
	}
}
