package com.drasalor.webservices.common.lfc.containers;

import com.drasalor.webservices.common.lfc.containers.simplekey.SimpleKey;
import com.drasalor.webservices.common.lfc.containers.simplekey.SimpleKeysArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Static methods to deal with SimpleKeysArray containers.
 */
public class ContainerTools
{

	/**
	 * Reads the keys from the list to an array.
	 * 
	 * @param keys
	 *            SimpleKeysArray with keys
	 */
	public static int[] convertToArray(SimpleKeysArray keys)
	{
		// Null keys or null elements both yield an empty array, so callers never get null back.
		int[] retKeys = null;

		if (keys != null && keys.getElements() != null)
		{
			retKeys = new int[keys.getElements().length];
			for (int i = 0; i < keys.getElements().length; i++)
			{
				retKeys[i] = keys.getElements()[i].getKey();
			}
		} else
		{
			retKeys = new int[0];
		}

		return retKeys;
	}

	/**
	 * Converts an int-Array with keys to a SimpleKeysArray.
	 * 
	 * @param keys
	 *            The array with keys.
	 * @return The SimpleKeysArray.
	 */
	public static SimpleKeysArray convertToArray(int[] keys)
	{
		SimpleKeysArray retArray = null;
		SimpleKey       key      = null;
		List<SimpleKey> list     = null;

		list = new ArrayList<SimpleKey>();
		// A null input is treated like an empty one: the result has a zero-length element array,
		// not null elements.
		for (int i = 0; keys != null && i < keys.length; i++)
		{
			key = new SimpleKey();
			key.setKey(keys[i]);
			list.add(key);
		}
		retArray = new SimpleKeysArray();
		retArray.setElements(list.toArray(new SimpleKey[list.size()]));

		return retArray;
	}
}
