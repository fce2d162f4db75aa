package com.drasalor.common.tools.xml;

import javax.xml.stream.XMLResolver;

/**
 * Resolves external entities (DTDs) from the resources beside a class, by file name.
 */
public class ClassEntityResolver implements XMLResolver {

	private final Class<?> clazz;

	public ClassEntityResolver(Class<?> clazz) {
		this.clazz = clazz;
	}

	@Override
	public Object resolveEntity(String publicID, String systemID, String baseURI, String namespace) {
		if (systemID == null) {
			return null;
		}
		String name = systemID.substring(systemID.lastIndexOf('/') + 1);
		return clazz.getResourceAsStream(name);
	}
}
