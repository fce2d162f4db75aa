package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper holding repeated GroupProductAssignment elements. List order is the order written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "groupProductAssignment" })
@XmlRootElement(name = "GroupProductAssignments")
public class GroupProductAssignments {

	@XmlElement(name = "GroupProductAssignment")
	protected List<GroupProductAssignment> groupProductAssignment;

	/**
	 * Gets the value of the groupProductAssignment property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the groupProductAssignment property.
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
	 * Objects of the following type(s) are allowed in the list
	 * {@link GroupProductAssignment }
	 * 
	 * 
	 */
	public List<GroupProductAssignment> getGroupProductAssignment() {
		// The field stays null until this getter runs. Both null and an empty list write no
		// GroupProductAssignment element.
		if (groupProductAssignment == null) {
			groupProductAssignment = new ArrayList<GroupProductAssignment>();
		}
		return this.groupProductAssignment;
	}

}
