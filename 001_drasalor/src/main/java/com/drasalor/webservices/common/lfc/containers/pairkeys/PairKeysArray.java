package com.drasalor.webservices.common.lfc.containers.pairkeys;

/**
 * Holds the array reference as given. Elements stay null until they are set.
 */
public class PairKeysArray
{
	private PairKey[] elements = null;

	/**
	 * @return Returns the elements.
	 */
	public PairKey[] getElements()
	{
		return elements;
	}

	/**
	 * @param elements
	 *            The elements to set.
	 */
	public void setElements(PairKey[] elements)
	{
		this.elements = elements;
	}
}
