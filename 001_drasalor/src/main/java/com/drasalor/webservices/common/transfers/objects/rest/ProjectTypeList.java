/*
 * Pairs a list of project types as key/name models with an int for the selected one; nothing
 * checks that the selected value appears in the list.
 */
package com.drasalor.webservices.common.transfers.objects.rest;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement
public class ProjectTypeList
{
	private List<SimpleKeyNameModel> projectTypeList;
	/**
	 * Defaults to 0.
	 */
	private int selectedProjectType;



	public List<SimpleKeyNameModel> getProjectTypeList()
	{
		return this.projectTypeList;
	}



	public void setProjectTypeList(List<SimpleKeyNameModel> projectTypeList)
	{
		this.projectTypeList = projectTypeList;
	}



	public int getSelectedProjectType()
	{
		return this.selectedProjectType;
	}



	public void setSelectedProjectType(int selectedProjectType)
	{
		this.selectedProjectType = selectedProjectType;
	}
}
