/*
 * Unmarshals a stream into Lago4Config through a StAX reader with DTD support and external
 * entities switched off; any JAXB, stream or cast error is wrapped as a CONFIGURATION_ERROR
 * ComoException.
 */
package com.drasalor.common.config.lago4;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * Parses lago-db-config.xml (no DTDs, no external entities).
 */
public class Lago4ConfigXmlReader {

	public Lago4Config read(InputStream in) throws ComoException {
		try {
			XMLInputFactory factory = XMLInputFactory.newFactory();
			// Without these two settings, a DOCTYPE in the served file could declare entities that
			// pull in external content.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			return (Lago4Config) JAXBContext.newInstance(Lago4Config.class).createUnmarshaller()
					.unmarshal(factory.createXMLStreamReader(in));
		} catch (JAXBException | XMLStreamException | ClassCastException e) {
			throw new ComoException(ErrorType.CONFIGURATION_ERROR, e);
		}
	}
}
