/*
 * Resolves external entities for the StAX parser by first asking a ClassEntityResolver anchored on
 * XmlExport. When that finds nothing, it returns an empty stream, so unknown entities expand to no
 * content and the resolver never returns null.
 */
package com.drasalor.lago.lfc.xmlimport;

import com.drasalor.common.tools.xml.ClassEntityResolver;
import com.drasalor.lago.lfc.export.xml2.XmlExport;

import java.io.ByteArrayInputStream;

import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamException;

public class XmlImportEntityResolver implements XMLResolver {
	private final XMLResolver localResolver = new ClassEntityResolver(XmlExport.class);

	@Override
	public Object resolveEntity(final String publicID, final String systemID, final String baseURI, final String namespace) throws XMLStreamException {
		Object source = localResolver.resolveEntity(publicID, systemID, baseURI, namespace);
		if (source == null) {
			// entities not known locally resolve to empty content
			source = new ByteArrayInputStream(new byte[0]);
		}
		return source;
	}

}
