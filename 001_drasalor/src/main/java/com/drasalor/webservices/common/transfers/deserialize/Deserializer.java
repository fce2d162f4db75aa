/*
 * Parses transfer-object XML into a list by running the bytes through XmlReader with a fresh
 * XMLHandler and returning the objects it collected. The String overload encodes as UTF-8 to match
 * the charset name given to the reader.
 */
package com.drasalor.webservices.common.transfers.deserialize;

import com.drasalor.common.tools.xml.XmlReader;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Deserializer of Transfer Objects
 */

public class Deserializer {

	public static <T> List<T> fromXML (byte[] xmlBytes) throws Exception
	{
		List<T> retObjects = null;
		try (ByteArrayInputStream bis = new ByteArrayInputStream(xmlBytes))
		{
			XMLHandler<T> xmlHandler = new XMLHandler<T>();
			XmlReader xmlReader = new XmlReader(xmlHandler, StandardCharsets.UTF_8.name());
			xmlReader.read(bis);		
			retObjects = xmlHandler.getParsedObjects();
		}
		return (retObjects);
	}
	
	public static <T> List<T> fromXML (String xmlString) throws Exception
	{
		return(fromXML(xmlString.getBytes(StandardCharsets.UTF_8)));
	}
}
