package com.drasalor.lago.lfc.element;

import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.ProData;

/**
 * Data holder for an element and its description
 *
 */
public final class Element
{
	// Members

	private ProData element;
	private BloData description;

	// Construction

	/**
	 * Empty constructor
	 */
	public Element()
	{
		// Both parts start unset, so isElement and isDescription report false until a setter is
		// called.
		this.element = null;
		this.description = null;
	}

	/**
	 * Constructor
	 * @param element
	 * @param description
	 */
	public Element( ProData element, BloData description )
	{
		this.element = element;
		this.description = description;
	}

	// Setters and getters

	/**
	 * Sets the element data
	 * @param element
	 */
	public void setElement( ProData element )
	{
		this.element = element;
	}

	/**
	 * Sets the element description
	 * @param description
	 */
	public void setDescription( BloData description )
	{
		this.description = description;
	}

	/**
	 * - Must be checked first before getting the element data
	 * @return true, if element data is set, otherwise false
	 */
	public boolean isElement()
	{
		return this.element != null;
	}

	/**
	 * - Must be checked first before getting the description data
	 * @return true, if description data is set, otherwise false
	 */
	public boolean isDescription()
	{
		return this.description != null;
	}

	/**
	 * Gets the element data
	 * @return element data
	 */
	public ProData getElementData()
	{
		// May be null; check isElement first.
		return this.element;
	}

	/**
	 * Gets the description data
	 * @return description data
	 */
	public BloData getDescriptionData()
	{
		// May be null; check isDescription first.
		return this.description;
	}

}
