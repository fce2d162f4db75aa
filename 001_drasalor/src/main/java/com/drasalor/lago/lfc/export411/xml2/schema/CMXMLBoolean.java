/*
 * Maps the XML values TRUE and FALSE by constant name; fromValue rejects "true" and every other
 * spelling.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum CMXMLBoolean {

    TRUE,
    FALSE;

    public String value() {
        return name();
    }

    public static CMXMLBoolean fromValue(String v) {
        return valueOf(v);
    }

}
