/*
 * Wraps a list of login parameters as a JAXB root element with inherited links; the list is not
 * initialised, so it stays null until set.
 */
package com.drasalor.webservices.common.transfers.objects.rest;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement
public class LoginParameterListModel extends BaseModel
{
	private List<LoginParameterModel> parameterList;



	public List<LoginParameterModel> getParameterList()
	{
		return this.parameterList;
	}



	public void setParameterList(List<LoginParameterModel> parameterList)
	{
		this.parameterList = parameterList;
	}
}
