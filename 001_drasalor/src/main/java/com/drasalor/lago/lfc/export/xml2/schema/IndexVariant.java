package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * propOrder writes every Folder element before ChannelAssignments. Folder elements sit directly in
 * this element, with no Folders wrapper.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "folder", "channelAssignments" })
@XmlRootElement(name = "IndexVariant")
public class IndexVariant {

	@XmlElement(name = "Folder")
	protected List<Folder> folder;
	@XmlElement(name = "ChannelAssignments")
	protected ChannelAssignments channelAssignments;
	// This follows the same IDREF rule as DocumentVariant.VariantId. When reading, the text
	// becomes the object whose XML ID matches. When writing, that object's ID is emitted, so the
	// object needs an ID property.
	@XmlAttribute(name = "VariantId", required = true)
	@XmlIDREF
	protected Object variantId;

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
		// Until this getter runs, the field may be null. Both null and empty write no Folder
		// element here.
		if (folder == null) {
			folder = new ArrayList<Folder>();
		}
		return this.folder;
	}

	/**
	 * Gets the value of the channelAssignments property.
	 * 
	 * @return possible object is {@link ChannelAssignments }
	 * 
	 */
	public ChannelAssignments getChannelAssignments() {
		return channelAssignments;
	}

	/**
	 * Sets the value of the channelAssignments property.
	 * 
	 * @param value
	 *            allowed object is {@link ChannelAssignments }
	 * 
	 */
	public void setChannelAssignments(ChannelAssignments value) {
		this.channelAssignments = value;
	}

	/**
	 * Gets the value of the variantId property.
	 * 
	 * @return possible object is {@link Object }
	 * 
	 */
	public Object getVariantId() {
		return variantId;
	}

	/**
	 * Sets the value of the variantId property.
	 * 
	 * @param value
	 *            allowed object is {@link Object }
	 * 
	 */
	public void setVariantId(Object value) {
		this.variantId = value;
	}

}
