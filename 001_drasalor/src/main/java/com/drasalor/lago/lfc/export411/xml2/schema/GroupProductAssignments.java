package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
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
 *         &lt;element ref="{}GroupProductAssignment" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"groupProductAssignment"})
@XmlRootElement(name = "GroupProductAssignments")
public class GroupProductAssignments {

	// Stays null until the getter is first called. The schema allows zero entries, so an untouched
	// instance writes an empty GroupProductAssignments element.
	@XmlElement(name = "GroupProductAssignment")
	protected List<GroupProductAssignment> groupProductAssignment;

	/**
	 * Gets the value of the groupProductAssignment property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the groupProductAssignment property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getGroupProductAssignment().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link GroupProductAssignment }
	 * 
	 * 
	 * @return The value of the groupProductAssignment property.
	 */
	public List<GroupProductAssignment> getGroupProductAssignment() {
		// Created lazily, so callers never get null and can add straight to the result. This is
		// why the property has no setter.
		if (groupProductAssignment == null) {
			groupProductAssignment = new ArrayList<>();
		}
		// The same live list is returned on every call. Items added to it are the ones written
		// out, in list order.
		return this.groupProductAssignment;
	}

}
