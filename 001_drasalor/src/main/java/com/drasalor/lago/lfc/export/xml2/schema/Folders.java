package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for child Folder elements. Because Folder contains Folders, nesting can go arbitrarily
 * deep.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "folder" })
@XmlRootElement(name = "Folders")
public class Folders {

	@XmlElement(name = "Folder")
	protected List<Folder> folder;

	/**
	 * Gets the value of the folder property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the folder property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFolder().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Folder }
	 * 
	 * 
	 */
	public List<Folder> getFolder() {
		// The list is created on first call, so reading an unmarshalled, childless Folders returns
		// an empty list, not null.
		if (folder == null) {
			folder = new ArrayList<Folder>();
		}
		return this.folder;
	}

}
