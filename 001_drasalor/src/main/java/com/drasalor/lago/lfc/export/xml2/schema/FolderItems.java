package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper holding repeated FolderItem elements in list order. It has no attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "folderItem" })
@XmlRootElement(name = "FolderItems")
public class FolderItems {

	@XmlElement(name = "FolderItem")
	protected List<FolderItem> folderItem;

	/**
	 * Gets the value of the folderItem property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the folderItem property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFolderItem().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FolderItem }
	 * 
	 * 
	 */
	public List<FolderItem> getFolderItem() {
		// A list that was never touched and an empty list both write no FolderItem elements, so
		// callers need not add an empty list.
		if (folderItem == null) {
			folderItem = new ArrayList<FolderItem>();
		}
		return this.folderItem;
	}

}
