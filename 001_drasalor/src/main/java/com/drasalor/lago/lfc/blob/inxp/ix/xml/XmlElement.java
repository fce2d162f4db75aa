package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import org.xml.sax.Attributes;

/**
 * Base node of the parse tree. The parent link also marks whether the element is currently open.
 */
public abstract class XmlElement {
	
	/**
	 * the name of the element
	 */
	private String name = null;
	/**
	 * with logging?
	 */
	private boolean logging = false;
	/**
	 * the parent element
	 */
	protected XmlElement element = null;

	/**
	 * constructor 
	 */
	protected XmlElement(String name,XmlElement element) {
		this.name = name;
		this.element = element;
	}

	/**
	 * constructor 
	 */
	protected XmlElement(String name) {
		this.name = name;
	}

	/**
	 * gets the parent Element 
	 */
	public XmlElement getElement() {
		return element;
	}

	/**
	 * sets a parent Element 
	 */
	public void setElement(XmlElement element) {
		this.element = element;
	}

	/**
	 *gets the name 
	 */
	public String getName() {
		return name;
	}
	
	/**
	 *gets the name without namespace 
	 */
	public String getName(String nameSpace) {
		// Strips the prefix only when the name starts with it. For example, name "ix:box" with
		// nameSpace "ix:" gives "box". Otherwise the full name is returned.
		String name = this.name;
		int index = this.name.indexOf(nameSpace);
		if (index == 0) {
			name = this.name.substring(nameSpace.length());
		}
		return name;
	}

	/**
	 *sets the name 
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 *sets the name
	 */
	public void setName(String nameSpace, String name) {
		// The two parts are joined directly, so any separator must already be at the end of
		// nameSpace.
		this.name = nameSpace + name;
	}
	
	/**
	 * starts the Element, returns this element if it has no parent and the name matches
	 */
	public XmlElement startElement(String qName, Attributes atts) {
		XmlElement element = null;
		// Only an element with no parent can match, so an already open element never matches its
		// own nested tag.
		if ((this.element == null) && qName.equals(name)) {
			element = this;
		}
		return element; 
	}
	
	/**
	 * ends the Element 
	 */
	public void endElement() {
	}

	/**
	 * processes character data  
	 */
	public void characters(String text) {
	}

	/**
	 * processes an instruction  
	 */
	public void processingInstruction(String target, String data) {
	}
	
	/**
	 * is logging activated? 
	 */
	public boolean getLogging() {
		return logging;
	}

	/**
	 * activates logging 
	 */
	public void setLogging(boolean logging) {
		this.logging = logging;
	}
}
