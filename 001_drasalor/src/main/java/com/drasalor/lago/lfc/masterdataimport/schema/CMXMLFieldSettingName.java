package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for CMXMLFieldSettingName.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="CMXMLFieldSettingName">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="NotPlaceholder"/>
 *     &lt;enumeration value="Privileged"/>
 *     &lt;enumeration value="Editable"/>
 *     &lt;enumeration value="NotEmpty"/>
 *     &lt;enumeration value="RestrictedUpdate"/>
 *     &lt;enumeration value="RestrictedUpdate2"/>
 *     &lt;enumeration value="ExportForLagoMobile"/>
 *     &lt;enumeration value="EditableInTranslationWorkflow"/>
 *     &lt;enumeration value="TextChunk"/>
 *     &lt;enumeration value="MultipleMenuValues"/>
 *     &lt;enumeration value="ManuallyEnteredMenuValues"/>
 *     &lt;enumeration value="IndexableForFullTextSearch"/>
 *     &lt;enumeration value="FullTextArchiveable"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum CMXMLFieldSettingName {


    /**
     * Is not Placeholder
     * 
     */
    @XmlEnumValue("NotPlaceholder")
    NOT_PLACEHOLDER("NotPlaceholder"),

    /**
     * Is Privileged
     * 
     */
    @XmlEnumValue("Privileged")
    PRIVILEGED("Privileged"),

    /**
     * Is Editable
     * 
     */
    @XmlEnumValue("Editable")
    EDITABLE("Editable"),

    /**
     * Is not Empty
     * 
     */
    @XmlEnumValue("NotEmpty")
    NOT_EMPTY("NotEmpty"),

    /**
     * Has Restricting Update
     * 
     */
    @XmlEnumValue("RestrictedUpdate")
    RESTRICTED_UPDATE("RestrictedUpdate"),

    /**
     * Has Restricting Update 2
     * 
     */
    @XmlEnumValue("RestrictedUpdate2")
    RESTRICTED_UPDATE_2("RestrictedUpdate2"),

    /**
     * Is Exported for Mobile
     * 
     */
    @XmlEnumValue("ExportForLagoMobile")
    EXPORT_FOR_LAGO_MOBILE("ExportForLagoMobile"),

    /**
     * Is Editable in Translation Workflow
     * 
     */
    @XmlEnumValue("EditableInTranslationWorkflow")
    EDITABLE_IN_TRANSLATION_WORKFLOW("EditableInTranslationWorkflow"),

    /**
     * Is Chunk for Text
     * 
     */
    @XmlEnumValue("TextChunk")
    TEXT_CHUNK("TextChunk"),

    /**
     * Can have Multiple Values from Menu
     * 
     */
    @XmlEnumValue("MultipleMenuValues")
    MULTIPLE_MENU_VALUES("MultipleMenuValues"),

    /**
     * Can have Manually Entered Values from Menu
     * 
     */
    @XmlEnumValue("ManuallyEnteredMenuValues")
    MANUALLY_ENTERED_MENU_VALUES("ManuallyEnteredMenuValues"),

    /**
     * Can be Indexed for Full Text Search
     * 
     */
    @XmlEnumValue("IndexableForFullTextSearch")
    INDEXABLE_FOR_FULL_TEXT_SEARCH("IndexableForFullTextSearch"),

    /**
     * Is Archivable for Full Text Search
     * 
     */
    @XmlEnumValue("FullTextArchiveable")
    FULL_TEXT_ARCHIVEABLE("FullTextArchiveable");
    private final String value;

    CMXMLFieldSettingName(String v) {
        value = v;
    }

    /**
     * Returns the XML literal rather than name(). For example, EXPORT_FOR_LAGO_MOBILE.value() is
     * "ExportForLagoMobile", and RESTRICTED_UPDATE_2.value() is "RestrictedUpdate2".
     */
    public String value() {
        return value;
    }

    /**
     * Scans all constants in declaration order. The match is exact and case-sensitive on the XML
     * literal, so "TextChunk" gives TEXT_CHUNK, while "TEXT_CHUNK" throws
     * IllegalArgumentException.
     */
    public static CMXMLFieldSettingName fromValue(String v) {
        for (CMXMLFieldSettingName c: CMXMLFieldSettingName.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // A null argument reaches this line and throws NullPointerException from v.toString()
        // instead of IllegalArgumentException.
        throw new IllegalArgumentException(v.toString());
    }

}
