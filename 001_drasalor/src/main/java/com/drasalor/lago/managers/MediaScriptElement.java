package com.drasalor.lago.managers;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * class repesents one element within a media script
 * <p>
 * @see MediaScriptHandler
 * @see MediaScriptWorker
 */
public class MediaScriptElement
{
	/**
	 * element name
	 */
	private String 		name		= null;
	/**
	 * reference to the parent element
	 */
	private MediaScriptElement	parent		= null;
	/**
	 * element content
	 */
	private String 		content	= null;
	/**
	 * element attributes
	 */
	private Hashtable 	attributes	= null;
	/**
	 * child elements
	 */
	private Vector		elements	= null;
	
	/**
	 * constructor
	 * <p>
	 * @param name	element name
	 * @param parent	parent element (optional)
	 */
	public MediaScriptElement(String name,MediaScriptElement parent)
	{
		this.name		= name;
		this.parent		= parent;
		// Starts as an empty string, so getContent returns null only after setContent(null) has
		// been called.
		this.content	= new String();
		this.attributes	= new Hashtable();
		this.elements	= new Vector();
	}
	
	/**
	 * get the elements name
	 * <p>
	 * @return	the elements name
	 */
	public String getName()
	{
		return(name);
	}
	
	/**
	 * get the parent elements
	 * <p>
	 * @return	the parent element or null, if this element has no parent
	 */
	public MediaScriptElement getParent()
	{
		return(parent);
	}
	
	/**
	 * set the contents
	 * <p>
	 * @param content	element contents
	 */
	public void setContent(String content)
	{
		this.content = content;
	}
	
	/**
	 * get the contents
	 * <p>
	 * @return	element contents
	 */
	public String getContent()
	{
		return(content);
	}
	
	/**
	 * add an attribute
	 * <p>
	 * @param name	attribute name
	 * @param value	value for specified attribute
	 */
	public void addAttribute(String name,String value)
	{
		// Adding an existing name replaces its value; Hashtable throws NullPointerException for a
		// null name or value.
		attributes.put(name,value);
	}
	
	/**
	 * get all attributes
	 * @return all attribute names
	 */
	public String[] getAttributeNames()
	{
		// The array is sized to the current attribute count, and the names come back in Hashtable
		// order, not in the order they were added.
		String[] result = new String[attributes.size()];
		Enumeration keys = attributes.keys();
		for (int i=0;keys.hasMoreElements();) {
			result[i++] = (String) keys.nextElement();
		}
		return(result);
	}
	
	/**
	 * get the value for an attribte
	 * <p>
	 * @param name	attribute name
	 * @return	the attributes value
	 */
	public String getAttribute(String name)
	{
		return((String)attributes.get(name));
	}
	
	/**
	 * add a child element
	 * <p>
	 * @param e	the child element
	 */
	public void addElement(MediaScriptElement e)
	{
		elements.addElement(e);
	}
	
	/**
	 * get the number of child elements
	 * <p>
	 * @return number of elements
	 */
	public int getElementCount()
	{
		return(elements.size());
	}
	
	/**
	 * get the a specified element
	 * <p>
	 * @param idx	0 based index for the child element to return
	 * @return	the child element
	 */
	public MediaScriptElement getElement(int idx)
	{
		// An out-of-range index returns null rather than throwing.
		if (idx < 0 || idx >= getElementCount()) {
			return(null);
		}
		return((MediaScriptElement)elements.get(idx));
	}
	
	/**
	 * get the number of child elements with this name
	 * <p>
	 * @param name	a child element name
	 * @return	the number of child elements with matching name
	 */
	public int getElementCount(String name)
	{
		int count = 0;
		for (int i=0;i<elements.size();i++)
		{
			// A child created with a null name would throw NullPointerException here.
			if (getElement(i).getName().equals(name))
			{
				count++;
			}
		}
		return(count);
	}
	
	/**
	 * get the a specified element of the child elements with a specified name
	 * For Example: <br>
	 * Parent has three child elements, A,B,and C. Child element B appears twice. <br>
	 * To return the second child element B you would call getElemet(1,"B")
	 * <p>
	 * @param idx	0 based index for the child element to return
	 * @param name	the name of the child elements to look after
	 * @return	the child element
	 */
	public MediaScriptElement getElement(int idx,String name)
	{
		// Starts at -1 so the first matching child brings the count to 0, matching the 0-based
		// idx. For children A, B, C, B and idx 1 with name "B", the fourth child is returned.
		int count = (-1);
		for (int i=0;i<elements.size();i++)
		{
			if (getElement(i).getName().equals(name))
			{
				count++;
			}
			if (count == idx)
			{
				return(getElement(i));
			}
		}
		return(null);
	}
	
}
