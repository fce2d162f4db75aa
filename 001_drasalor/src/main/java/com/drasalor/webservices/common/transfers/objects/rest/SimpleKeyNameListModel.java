/*
 * Wraps a list of key/name models, starting empty, as a JAXB root element with inherited links;
 * ViewSettingsModel uses it for its option lists.
 */
package com.drasalor.webservices.common.transfers.objects.rest;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement
public class SimpleKeyNameListModel extends BaseModel
{
	private List<SimpleKeyNameModel> keys = new ArrayList<SimpleKeyNameModel>();



	public SimpleKeyNameListModel()
	{
	}



	public List<SimpleKeyNameModel> getKeys()
	{
		return keys;
	}



	public void setKeys(List<SimpleKeyNameModel> keys)
	{
		this.keys = keys;
	}
}
