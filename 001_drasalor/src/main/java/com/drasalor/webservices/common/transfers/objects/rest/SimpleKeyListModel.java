/*
 * Wraps a list of simple key models as a JAXB root element with inherited links; the list starts
 * empty, and the explicit no-arg constructor adds nothing.
 */
package com.drasalor.webservices.common.transfers.objects.rest;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement
public class SimpleKeyListModel extends BaseModel
{
	private List<SimpleKeyModel> keys = new ArrayList<SimpleKeyModel>();



	public SimpleKeyListModel()
	{
	}



	public List<SimpleKeyModel> getKeys()
	{
		return keys;
	}



	public void setKeys(List<SimpleKeyModel> keys)
	{
		this.keys = keys;
	}
}
