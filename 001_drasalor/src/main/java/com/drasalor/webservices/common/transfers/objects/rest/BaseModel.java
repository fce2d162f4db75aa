package com.drasalor.webservices.common.transfers.objects.rest;

import com.drasalor.common.tools.exceptions.SafeGuard;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement
/**
 * This class is the base class for the REST models and transfer objects.
 * It provides the capability for hypermedia.
 *
 */
public class BaseModel
{
	/**
	 * This field contains the hyperlinks for the object with their relationship
	 */
	private List<URIModel> links = new ArrayList<URIModel>();

	public List<URIModel> getLinks()
	{
		return links;
	}

	public void setLinks(List<URIModel> link)
	{
		// The list is stored as given without a copy; a null list makes later addLink calls fail.
		this.links = link;
	}

	public void addLink(URIModel link)
	{
		// Null links are rejected here; setLinks performs no such check.
		SafeGuard.notNull(link, "The link must not be null!");
		this.links.add(link);
	}
}
