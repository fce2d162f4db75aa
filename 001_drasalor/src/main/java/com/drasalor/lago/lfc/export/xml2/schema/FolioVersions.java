package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper holding repeated FolioVersion elements in list order. It has no attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "folioVersion" })
@XmlRootElement(name = "FolioVersions")
public class FolioVersions {

	@XmlElement(name = "FolioVersion")
	protected List<FolioVersion> folioVersion;

	/**
	 * Gets the value of the folioVersion property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the folioVersion property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFolioVersion().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FolioVersion }
	 * 
	 * 
	 */
	public List<FolioVersion> getFolioVersion() {
		// A null field means the list was never requested. The getter turns it into an empty live
		// list, so callers never see null.
		if (folioVersion == null) {
			folioVersion = new ArrayList<FolioVersion>();
		}
		return this.folioVersion;
	}

}
