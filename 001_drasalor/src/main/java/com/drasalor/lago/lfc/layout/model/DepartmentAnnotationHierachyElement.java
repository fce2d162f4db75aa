/*
 * Pairs a DdaData record with the department it came from. A null source, as the one-argument
 * constructor sets, marks the entry as the department's own rather than inherited; isInheritted
 * tests exactly that.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DepKeyObj;

public class DepartmentAnnotationHierachyElement {
	private DdaData ddaData;
	private DepKeyObj sourceDepartment;	

	public DepartmentAnnotationHierachyElement(DdaData ddaData) {
		this(ddaData, null);
	}

	public DepartmentAnnotationHierachyElement(DdaData ddaData, DepKeyObj sourceDepartment) {
		this.ddaData = ddaData;
		this.sourceDepartment = sourceDepartment;
	}

	public DepKeyObj getSourceDepartment() {
		return sourceDepartment;
	}

	public void setSourceDepartment(DepKeyObj sourceDepartment) {
		this.sourceDepartment = sourceDepartment;
	}

	public DdaData getDdaData() {
		return ddaData;
	}
	
	public boolean isInheritted() {
		return null != sourceDepartment;
	}
}
