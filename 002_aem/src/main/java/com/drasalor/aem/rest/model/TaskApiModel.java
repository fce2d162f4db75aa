/*
 * Plain bean for one task entry: four string fields, each with a getter and setter and no checks,
 * all null until set; the id is kept as text, not as a number.
 */
package com.drasalor.aem.rest.model;

/**
 * One held task as listed by GET /rest/system/tasks.
 */
public class TaskApiModel {
	private String id;
	private String name;
	private String moduleName;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
