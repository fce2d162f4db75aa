package com.drasalor.webservices.common.lfc.containers.simplekey;

/**
 * Holds the array reference as given. ContainerTools treats null elements like an empty array.
 */
public class SimpleKeysArray
{
	private SimpleKey[] elements = null;

	/**
	 * @return Returns the elements.
	 */
	public SimpleKey[] getElements()
	{
		return elements;
	}

	/**
	 * @param elements
	 *            The elements to set.
	 */
	public void setElements(SimpleKey[] elements)
	{
		this.elements = elements;
	}
}
