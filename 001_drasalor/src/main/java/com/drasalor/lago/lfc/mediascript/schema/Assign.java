package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Identify is always written before the identify_* choices, whatever order they were set in;
 * changing propOrder changes every assign written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	    	"identify",
	    	"identifyArtOrIdentifyEleOrIdentifyWorkgroupForVisibilityOrIdentifyWorkgroupForEditabilityOrIdentifyHierarchy"
	    	})
@XmlRootElement(name = "assign")
public class Assign {

	// Required in the schema sense only; without a schema on the marshaller a null identify is
	// simply omitted.
	@XmlElement(required = true)
	protected Identify identify;
	// One list holds all five choices. Each item's class picks its element name, list order is
	// output order, and kinds may interleave. Only these five classes have an element name here.
	@XmlElements({
		@XmlElement(name = "identify_art", required = true, type = IdentifyArt.class),
		@XmlElement(name = "identify_ele", required = true, type = IdentifyEle.class),
		@XmlElement(name = "identify_workgroup_for_visibility", required = true, type = IdentifyWorkgroupForVisibility.class),
		@XmlElement(name = "identify_workgroup_for_editability", required = true, type = IdentifyWorkgroupForEditability.class),
		@XmlElement(name = "identify_hierarchy", required = true, type = IdentifyHierarchy.class)
	})
	protected List<Object> identifyArtOrIdentifyEleOrIdentifyWorkgroupForVisibilityOrIdentifyWorkgroupForEditabilityOrIdentifyHierarchy;
	
	/**
	 * Gets the value of the identify property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Identify }
	 *     
	 */
	public Identify getIdentify() {
		return identify;
	}

	/**
	 * Sets the value of the identify property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Identify }
	 *     
	 */
	public void setIdentify(Identify value) {
		this.identify = value;
	}

	/**
	 * Gets the value of the identifyArtOrIdentifyEleOrIdentifyWorkgroupForVisibilityOrIdentifyWorkgroupForEditabilityOrIdentifyHierarchy property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the identifyArtOrIdentifyEleOrIdentifyWorkgroupForVisibilityOrIdentifyWorkgroupForEditabilityOrIdentifyHierarchy property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getIdentifyArtOrIdentifyEleOrIdentifyWorkgroupForVisibilityOrIdentifyWorkgroupForEditabilityOrIdentifyHierarchy().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link IdentifyArt }
	 * {@link IdentifyEle }
	 * {@link IdentifyWorkgroupForVisibility }
	 * {@link IdentifyWorkgroupForEditability }
	 * {@link IdentifyHierarchy }
	 * 
	 * 
	 */
	public List<Object> getIdentifyArtOrIdentifyEleOrIdentifyWorkgroupForVisibilityOrIdentifyWorkgroupForEditabilityOrIdentifyHierarchy() {
		// Created on first access so callers can add without a null check; an empty list writes no
		// identify_* elements at all.
		if (identifyArtOrIdentifyEleOrIdentifyWorkgroupForVisibilityOrIdentifyWorkgroupForEditabilityOrIdentifyHierarchy == null) {
			identifyArtOrIdentifyEleOrIdentifyWorkgroupForVisibilityOrIdentifyWorkgroupForEditabilityOrIdentifyHierarchy = new ArrayList<Object>();
		}
		return this.identifyArtOrIdentifyEleOrIdentifyWorkgroupForVisibilityOrIdentifyWorkgroupForEditabilityOrIdentifyHierarchy;
	}
}
