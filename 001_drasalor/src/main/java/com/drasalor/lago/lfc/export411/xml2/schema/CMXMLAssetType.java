/*
 * Maps asset type attribute values to constants, each of which holds its exact XML spelling.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum CMXMLAssetType {

    EPS("EPS"),
    JPG("JPG"),
    BMP("BMP"),
    GIF("GIF"),
    PNG("PNG"),
    TIF("TIF"),
    PSD("PSD"),
    AVI("AVI"),
    MOV("MOV"),
    MPG("MPG"),
    RM("RM"),
    WMV("WMV"),
    /**
     * XmlEnumValue keeps the XML form "M4V" while the constant is named M_4_V.
     */
    @XmlEnumValue("M4V")
    M_4_V("M4V"),
    MIDI("MIDI"),
    WAV("WAV"),
    @XmlEnumValue("MP3")
    MP_3("MP3"),
    WMA("WMA"),
    SWF("SWF"),
    PDF("PDF"),
    QXD("QXD"),
    IND("IND"),
    ZIP("ZIP"),
    TXT("TXT"),
    DOC("DOC"),
    DOCX("DOCX"),
    XLS("XLS"),
    XLSX("XLSX"),
    PPT("PPT"),
    PPTX("PPTX"),
    FLA("FLA"),
    ASPX("ASPX"),
    UNKNOWN("UNKNOWN");

    private final String value;

    CMXMLAssetType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans all constants for an exact, case-sensitive match, so "PNG" yields PNG but "png" throws
     * IllegalArgumentException; a null argument throws NullPointerException from v.toString().
     */
    public static CMXMLAssetType fromValue(String v) {
        for (CMXMLAssetType c: CMXMLAssetType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
