package com.drasalor.lago.lfc.export411.xml2.schema;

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
 * <p>
 * Java-Klasse für anonymous complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Folder" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}ChannelAssignments" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="VariantId" use="required" type="{http://www.w3.org/2001/XMLSchema}IDREF" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"folder", "channelAssignments"})
@XmlRootElement(name = "IndexVariant")
public class IndexVariant {

	// Folder elements are always written before ChannelAssignments, as propOrder fixes. Reordering
	// propOrder would break the schema sequence.
	@XmlElement(name = "Folder")
	protected List<Folder> folder;
	// Optional. Null leaves the ChannelAssignments element out entirely.
	@XmlElement(name = "ChannelAssignments")
	protected ChannelAssignments channelAssignments;
	// Through @XmlIDREF the attribute carries the @XmlID value of the referenced object, not the
	// object itself. On reading, JAXB resolves it back to the object with that ID. That object
	// must have an @XmlID property and appear in the same document.
	@XmlAttribute(name = "VariantId", required = true)
	@XmlIDREF
	protected Object variantId;

	/**
	 * Gets the value of the folder property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the folder property.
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
	 * @return The value of the folder property.
	 */
	public List<Folder> getFolder() {
		// Lazy creation. The schema allows any number of Folder elements, including none.
		if (folder == null) {
			folder = new ArrayList<>();
		}
		return this.folder;
	}

	/**
	 * Ruft den Wert der channelAssignments-Eigenschaft ab.
	 * 
	 * @return possible object is {@link ChannelAssignments }
	 * 
	 */
	public ChannelAssignments getChannelAssignments() {
		return channelAssignments;
	}

	/**
	 * Legt den Wert der channelAssignments-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link ChannelAssignments }
	 * 
	 */
	public void setChannelAssignments(ChannelAssignments value) {
		this.channelAssignments = value;
	}

	/**
	 * Ruft den Wert der variantId-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Object }
	 * 
	 */
	public Object getVariantId() {
		return variantId;
	}

	/**
	 * Legt den Wert der variantId-Eigenschaft fest.
	 * 
	 * @param value allowed object is {@link Object }
	 * 
	 */
	public void setVariantId(Object value) {
		// Pass the referenced object, not its ID string. The marshaller takes the ID from that
		// object's @XmlID property.
		this.variantId = value;
	}

}
