/*
 * Maps the maintenance status values, spelled New, InWork, Finished and OnHold in XML, to
 * constants.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum CMXMLMaintenanceStatus {

    @XmlEnumValue("New")
    NEW("New"),
    @XmlEnumValue("InWork")
    IN_WORK("InWork"),
    @XmlEnumValue("Finished")
    FINISHED("Finished"),
    @XmlEnumValue("OnHold")
    ON_HOLD("OnHold");

    private final String value;

    CMXMLMaintenanceStatus(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches case-sensitively against the XML spelling, so "InWork" yields IN_WORK while
     * "IN_WORK" throws IllegalArgumentException.
     */
    public static CMXMLMaintenanceStatus fromValue(String v) {
        for (CMXMLMaintenanceStatus c: CMXMLMaintenanceStatus.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
