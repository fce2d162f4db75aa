/*
 * Serves one DTD from the classpath: a system id ending in the file name gets the resource at the
 * package's path, looked up first through the thread's context class loader and then through this
 * class's loader.
 */
package com.drasalor.common.tools.xml;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves a DTD by its file name from the resources of a package.
 */
public class DtdResolver implements EntityResolver {

	private final String resource;
	private final String fileName;

	public DtdResolver(Package pkg, String fileName) {
		this.resource = pkg.getName().replace('.', '/') + "/" + fileName;
		this.fileName = fileName;
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// Returning null lets the parser open the system id itself.
		if (systemId == null || !systemId.endsWith(fileName)) {
			return null;
		}
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
		if (in == null) {
			in = DtdResolver.class.getClassLoader().getResourceAsStream(resource);
		}
		if (in == null) {
			return null;
		}
		InputSource source = new InputSource(in);
		source.setSystemId(systemId);
		return source;
	}
}
