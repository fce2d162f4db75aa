/*
 * Maps each scope constant to the exact string JAXB reads and writes for it; @XmlEnumValue serves
 * JAXB, and the stored value serves value() and fromValue in code.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Scope of a property type, as written by the export (Schema.Entity names).
 */
@XmlType(name = "CMXMLScope")
@XmlEnum
public enum CMXMLScope {

	@XmlEnumValue("Catalog")
	CATALOG("Catalog"),
	@XmlEnumValue("Cluster")
	CLUSTER("Cluster"),
	@XmlEnumValue("ClusterSeason")
	CLUSTER_SEASON("ClusterSeason"),
	@XmlEnumValue("Global")
	GLOBAL("Global"),
	@XmlEnumValue("Season")
	SEASON("Season"),
	@XmlEnumValue("Variant")
	VARIANT("Variant"),
	@XmlEnumValue("VariantType")
	VARIANT_TYPE("VariantType"),
	@XmlEnumValue("VariantTypeSeason")
	VARIANT_TYPE_SEASON("VariantTypeSeason");

	private final String value;

	CMXMLScope(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Linear, case-sensitive search over the eight constants, so "catalog" and the constant name
	 * "CATALOG" both throw IllegalArgumentException; null matches nothing and reaches the throw
	 * with a null message.
	 */
	public static CMXMLScope fromValue(String v) {
		for (CMXMLScope c : CMXMLScope.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
}
