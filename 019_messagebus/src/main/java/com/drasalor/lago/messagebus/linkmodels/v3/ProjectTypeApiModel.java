/*
 * Mutable bean holding a project type's string id, numeric key and name, with one plain getter and
 * setter per field and no validation or defaults.
 */
package com.drasalor.lago.messagebus.linkmodels.v3;

public class ProjectTypeApiModel {

	private String projectTypeId;
	/**
	 * Boxed Integer, so it stays null until set.
	 */
	private Integer projectTypeDbKey;
	private String projectTypeName;
	

	public String getProjectTypeId() {
		return projectTypeId;
	}
	public void setProjectTypeId(String projectTypeId) {
		this.projectTypeId = projectTypeId;
	}
	public Integer getProjectTypeDbKey() {
		return projectTypeDbKey;
	}
	public void setProjectTypeDbKey(Integer projectTypeDbKey) {
		this.projectTypeDbKey = projectTypeDbKey;
	}
	public String getProjectTypeName() {
		return projectTypeName;
	}
	public void setProjectTypeName(String projectTypeName) {
		this.projectTypeName = projectTypeName;
	}
	
	

}
