package com.drasalor.lago.lfc.blob.inxp.ix.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMBuffer;

import org.xml.sax.Attributes;

/**
 * For the reading of the custom parts of the IxStory.
 */
public interface IxStorageXMLAttrReader {
	/**
	 * call this before read
	 * @param markType
	 * @return
	 */
	boolean mayRead(int markType);
	/**
	 * this one is used before read to get the XML tag name
	 * @param markType
	 * @return
	 */
	String getElementName(int markType);
	/**
	 * the encoded buffer is returned
	 * @param atts
	 * @param markType
	 * @param version, version may be needed for correct parsing
	 * @return
	 * @throws ComoException
	 */
	CMBuffer read(Attributes atts, int markType, short version) throws ComoException;
}
