/*
 * Lists the searchable component fields, each bound to the camel-case string that names it, with a
 * lookup from that string back to the constant.
 */
package com.drasalor.lago.link.v3.definitions.components.search;

public enum ComponentSearchFieldEnum {
    COMPONENT_ID("componentId"),
    COMPONENT_NAME("componentName"),
    COMPONENT_TEMPLATE_ID("componentTemplateId"),
    COMPONENT_TEMPLATE_NAME("componentTemplateName"),
    COMPONENT_CATEGORY_NAME("componentCategoryName"),
    /**
     * From here on the fields carry project-variant and element names rather than component ones;
     * the ten element user fields differ only by their trailing number, 1 to 10.
     */
    PROJECT_VARIANT_ID("projectVariantId"),
    PROJECT_VARIANT_NAME("projectVariantName"),
    ELEMENT_ID("elementId"),
    ELEMENT_NAME("elementName"),
    ELEMENT_STATUS_NAME("elementStatusName"),
    ELEMENT_USERFIELD1("elementUserField1"),
    ELEMENT_USERFIELD2("elementUserField2"),
    ELEMENT_USERFIELD3("elementUserField3"),
    ELEMENT_USERFIELD4("elementUserField4"),
    ELEMENT_USERFIELD5("elementUserField5"),
    ELEMENT_USERFIELD6("elementUserField6"),
    ELEMENT_USERFIELD7("elementUserField7"),
    ELEMENT_USERFIELD8("elementUserField8"),
    ELEMENT_USERFIELD9("elementUserField9"),
    ELEMENT_USERFIELD10("elementUserField10");


    public final String value;

    ComponentSearchFieldEnum(String value) {
        this.value = value;
    }

    /**
     * Compares with exact, case-sensitive equals over every constant, so "componentid" or null
     * matches nothing and an IllegalArgumentException is thrown.
     */
    public static ComponentSearchFieldEnum getEnum(String value) {
        for (ComponentSearchFieldEnum e : ComponentSearchFieldEnum.values()) {
            if (e.value.equals(value)) return e;
        }

        throw new IllegalArgumentException("No AssetSearchFieldEnum with value '" + value + "' found");
    }

}
