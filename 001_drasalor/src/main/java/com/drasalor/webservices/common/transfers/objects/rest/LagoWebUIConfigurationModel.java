/*
 * Carries a UI configuration key, a module list, module URL key/value pairs and a tooltip flag,
 * with BaseModel's hypermedia links inherited; it is marked as an XML root element for JAXB
 * binding.
 */
package com.drasalor.webservices.common.transfers.objects.rest;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement
public class LagoWebUIConfigurationModel extends BaseModel
{
	private int uicKey;
	private List<LagoWebModuleModel> moduleList;
	private List<SimpleKeyValueModel> moduleUrls;
	/**
	 * tooltipEnable defaults to true.
	 */
	private boolean tooltipEnable = true;



	/**
	 * Both lists start empty so the getters return a list callers can add to; the setters may
	 * replace them with any value, including null.
	 */
	public LagoWebUIConfigurationModel()
	{
		this.moduleList = new ArrayList<>();
		this.moduleUrls = new ArrayList<>();
	}



	public int getUicKey()
	{
		return this.uicKey;
	}



	public void setUicKey(int uicKey)
	{
		this.uicKey = uicKey;
	}



	public List<LagoWebModuleModel> getModuleList()
	{
		return this.moduleList;
	}



	public void setModuleList(List<LagoWebModuleModel> moduleList)
	{
		this.moduleList = moduleList;
	}



	public List<SimpleKeyValueModel> getModuleUrls()
	{
		return this.moduleUrls;
	}



	public void setModuleUrls(List<SimpleKeyValueModel> moduleUrls)
	{
		this.moduleUrls = moduleUrls;
	}



	public boolean isTooltipEnable()
	{
		return this.tooltipEnable;
	}



	public void setTooltipEnable(boolean tooltipEnable)
	{
		this.tooltipEnable = tooltipEnable;
	}
}
