package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper holding the Department elements in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "department" })
@XmlRootElement(name = "Departments")
public class Departments {

	@XmlElement(name = "Department")
	protected List<Department> department;

	/**
	 * Returns the live list, never null; changes to it change this object.
	 */
	public List<Department> getDepartment() {
		if (department == null) {
			department = new ArrayList<Department>();
		}
		return this.department;
	}
}
