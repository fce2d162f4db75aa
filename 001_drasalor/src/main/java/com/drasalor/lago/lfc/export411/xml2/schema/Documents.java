package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper holding the Document elements in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "document" })
@XmlRootElement(name = "Documents")
public class Documents {

	@XmlElement(name = "Document")
	protected List<Document> document;

	/**
	 * Returns the live list, never null; changes to it change this object.
	 */
	public List<Document> getDocument() {
		if (document == null) {
			document = new ArrayList<Document>();
		}
		return this.document;
	}
}
