package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.xml.XmlWriter;

/**
 * Writes the custom part of the IxStory to stream
 */
public interface IxStorageXMLAttrWriter {

	/**
	 * call this before write
	 * @param markType
	 * @return
	 * @throws ComoException
	 */
	boolean mayWrite(int markType) throws ComoException;
	/**
	 * returns the XML tag name for the mark type
	 * @param markType
	 * @return
	 * @throws ComoException
	 */
	String getElementName(int markType) throws ComoException;	
	/**
	 * writes attributes into xmlWriter.
	 * @param markType
	 * @param version, version may be needed for correct parsing
	 * @param buffer
	 * @param xmlWriter
	 * @throws ComoException
	 */
	void write(int markType, short version, CMBuffer buffer, XmlWriter xmlWriter) throws ComoException;
}
