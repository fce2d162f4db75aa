package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for CMXMLFieldScope.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="CMXMLFieldScope">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Variant"/>
 *     &lt;enumeration value="Global"/>
 *     &lt;enumeration value="Catalog"/>
 *     &lt;enumeration value="VariantType"/>
 *     &lt;enumeration value="Season"/>
 *     &lt;enumeration value="VariantTypeSeason"/>
 *     &lt;enumeration value="Cluster"/>
 *     &lt;enumeration value="ClusterSeason"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum CMXMLFieldScope {


    @XmlEnumValue("Variant")
    VARIANT("Variant"),

    @XmlEnumValue("Global")
    GLOBAL("Global"),

    @XmlEnumValue("Catalog")
    CATALOG("Catalog"),

    @XmlEnumValue("VariantType")
    VARIANT_TYPE("VariantType"),

    @XmlEnumValue("Season")
    SEASON("Season"),

    @XmlEnumValue("VariantTypeSeason")
    VARIANT_TYPE_SEASON("VariantTypeSeason"),

    @XmlEnumValue("Cluster")
    CLUSTER("Cluster"),

    @XmlEnumValue("ClusterSeason")
    CLUSTER_SEASON("ClusterSeason");
    private final String value;

    CMXMLFieldScope(String v) {
        value = v;
    }

    /**
     * Returns the XML literal, not the constant name. For example, VARIANT_TYPE.value() is
     * "VariantType", while name() is "VARIANT_TYPE".
     */
    public String value() {
        return value;
    }

    /**
     * An exact, case-sensitive match on the XML literal. "ClusterSeason" gives CLUSTER_SEASON,
     * while "CLUSTER_SEASON" or "clusterseason" throws IllegalArgumentException.
     */
    public static CMXMLFieldScope fromValue(String v) {
        for (CMXMLFieldScope c: CMXMLFieldScope.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // A null argument matches no constant and fails here with NullPointerException from
        // v.toString(), not IllegalArgumentException.
        throw new IllegalArgumentException(v.toString());
    }

}
