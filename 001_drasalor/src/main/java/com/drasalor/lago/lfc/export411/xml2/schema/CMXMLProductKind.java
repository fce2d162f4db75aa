/*
 * Maps the product kinds STANDARD, GROUP, PAGE and SHOP by constant name; other spellings make
 * fromValue throw.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum CMXMLProductKind {

    STANDARD,
    GROUP,
    PAGE,
    SHOP;

    public String value() {
        return name();
    }

    public static CMXMLProductKind fromValue(String v) {
        return valueOf(v);
    }

}
