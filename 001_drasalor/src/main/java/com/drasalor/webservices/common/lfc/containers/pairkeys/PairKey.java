package com.drasalor.webservices.common.lfc.containers.pairkeys;

/**
 * A key made of two ints (e.g. object key and variant key).
 */
public class PairKey
{
	private int key1 = 0;
	private int key2 = 0;

	public int getKey1()
	{
		return key1;
	}

	public void setKey1(int key1)
	{
		this.key1 = key1;
	}

	public int getKey2()
	{
		return key2;
	}

	public void setKey2(int key2)
	{
		this.key2 = key2;
	}
}
