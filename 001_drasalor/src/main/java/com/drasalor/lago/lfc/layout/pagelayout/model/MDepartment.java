package com.drasalor.lago.lfc.layout.pagelayout.model;

import com.drasalor.lago.model.datasets.DepData;

/**
 * The department of a raster field: key, name and color (table dep). Id 0 means no department.
 * Departments are equal when their ids are equal.
 */
public class MDepartment {

	private int id;
	private String name;
	private int color;

	public MDepartment() {
	}

	public MDepartment(MDepartment original) {
		this.id = original.id;
		this.name = original.name;
		this.color = original.color;
	}

	public static MDepartment newInstance(DepData depData) {
		final MDepartment department = new MDepartment();
		department.setID(depData.getDepkeyi());
		department.setName(depData.getDepbezc());
		department.setColor(depData.getDepcoli());
		return department;
	}

	public int getID() {
		return this.id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getColor() {
		return this.color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MDepartment other && this.id == other.id;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(this.id);
	}
}
