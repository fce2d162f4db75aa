/*
 * Holds a single int media key with a getter and setter.
 */
package com.drasalor.webservices.common.transfers.objects.rest;

public class MediaKeyModel
{

	private int mediaKey;



	public int getMediaKey()
	{
		return mediaKey;
	}



	public void setMediaKey(int mediaKey)
	{
		this.mediaKey = mediaKey;
	}
}
