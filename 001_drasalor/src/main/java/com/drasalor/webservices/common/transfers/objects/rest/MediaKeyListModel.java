/*
 * Wraps a list of media keys for XML binding; it does not extend BaseModel, so it carries no
 * links.
 */
package com.drasalor.webservices.common.transfers.objects.rest;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class MediaKeyListModel
{
	/**
	 * With field access, each entry binds as an element named key; the list is null until set.
	 */
	@XmlElement(name = "key")
	private List<MediaKeyModel> mediaKeys;



	public List<MediaKeyModel> getMediaKeys()
	{
		return mediaKeys;
	}



	public void setMediaKeys(List<MediaKeyModel> mediaKeys)
	{
		this.mediaKeys = mediaKeys;
	}
}
