/*
 * Pairs each translation status constant with its camel-case XML string, which @XmlEnumValue uses
 * for JAXB and value() and fromValue use in code.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Translation status of a component (the names of ComponentTranslationStatusEnum).
 */
@XmlType(name = "CMXMLTranslationStatus")
@XmlEnum
public enum CMXMLTranslationStatus {

	@XmlEnumValue("NoTranslation")
	NO_TRANSLATION("NoTranslation"),
	@XmlEnumValue("Marked")
	MARKED("Marked"),
	@XmlEnumValue("InTranslation")
	IN_TRANSLATION("InTranslation"),
	@XmlEnumValue("Translated")
	TRANSLATED("Translated");

	private final String value;

	CMXMLTranslationStatus(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Exact, case-sensitive match on the XML string, so "Translated" gives TRANSLATED but
	 * "TRANSLATED" throws; null finds no match and throws IllegalArgumentException with a null
	 * message.
	 */
	public static CMXMLTranslationStatus fromValue(String v) {
		for (CMXMLTranslationStatus c : CMXMLTranslationStatus.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
}
