/*
 * Reads SQL text from a class path resource looked up relative to the given class, decodes it as
 * UTF-8, and turns both a missing resource and a read failure into ComoException.
 */
package com.drasalor.common.tools.sql;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * SQL text stored as a class path resource next to a class.
 */
public class SqlResource {

	private SqlResource() {
	}

	public static String get(Class<?> cls, String name) throws ComoException {
		try (InputStream in = cls.getResourceAsStream(name)) {
			// getResourceAsStream returns null instead of throwing when the name does not resolve.
			if (in == null) {
				throw new ComoException("SQL resource " + name + " not found", ErrorType.FILE_NOT_FOUND_EXCEPTION);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}
}
