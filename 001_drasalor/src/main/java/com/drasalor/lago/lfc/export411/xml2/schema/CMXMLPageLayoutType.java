/*
 * Maps the page layout values L, R, DOUBLE and ANY by constant name; fromValue throws on other
 * spellings.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum CMXMLPageLayoutType {

    L,
    R,
    DOUBLE,
    ANY;

    public String value() {
        return name();
    }

    public static CMXMLPageLayoutType fromValue(String v) {
        return valueOf(v);
    }

}
