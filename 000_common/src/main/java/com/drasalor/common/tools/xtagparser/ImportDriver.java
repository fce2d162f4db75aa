package com.drasalor.common.tools.xtagparser;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Receives the content of a tagged text from {@link XTagImport}: characters, style and font changes
 * and hidden codes.
 */
public abstract class ImportDriver {

	public abstract void startImport() throws ComoException;

	public abstract void insChar(char ch) throws ComoException;

	public abstract void setParaStyle(String name, String chstyle) throws ComoException;

	public abstract void setCharStyle(String name) throws ComoException;

	public abstract void setFont(String font) throws ComoException;

	/** a hidden code: a four-character opcode (big endian) and its text */
	public abstract void insHidden(long opcode, String text) throws ComoException;
}
