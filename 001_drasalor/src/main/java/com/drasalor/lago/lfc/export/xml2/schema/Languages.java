package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper holding the Language elements in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "language" })
@XmlRootElement(name = "Languages")
public class Languages {

	@XmlElement(name = "Language")
	protected List<Language> language;

	/**
	 * Returns the live list, never null; changes to it change this object.
	 */
	public List<Language> getLanguage() {
		if (language == null) {
			language = new ArrayList<Language>();
		}
		return this.language;
	}
}
