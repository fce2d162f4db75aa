/*
 * Enumerates the fields an element search can name, grouped by element, project, document,
 * article, project type and variant, plus two entries prefixed API_INTERNAL. Each constant holds
 * the camel-case string that identifies it, and getEnum turns that string back into the constant.
 */
package com.drasalor.lago.link.v3.definitions.element.search;

public enum ElementSearchFieldEnum {
    ELEMENT_ID("elementId"),
    ELEMENT_NAME("elementName"),
    ELEMENT_STATUS_NAME("elementStatusName"),
    /**
     * The numbered user fields run from 1 to 10 for each of element, project, document and
     * article, giving 40 such constants, so "elementUserField11" is rejected.
     */
    ELEMENT_USERFIELD1("elementUserField1"),
    ELEMENT_USERFIELD2("elementUserField2"),
    ELEMENT_USERFIELD3("elementUserField3"),
    ELEMENT_USERFIELD4("elementUserField4"),
    ELEMENT_USERFIELD5("elementUserField5"),
    ELEMENT_USERFIELD6("elementUserField6"),
    ELEMENT_USERFIELD7("elementUserField7"),
    ELEMENT_USERFIELD8("elementUserField8"),
    ELEMENT_USERFIELD9("elementUserField9"),
    ELEMENT_USERFIELD10("elementUserField10"),
    ELEMENT_PROPERTY_VALUE("elementPropertyValue"),
    ELEMENT_PROPERTY_TYPE_NAME("elementPropertyTypeName"),
    ELEMENT_PROPERTY_TYPE_ID("elementPropertyTypeId"),
    PROJECT_NAME("projectName"),
    PROJECT_IMPORT_ID("projectImportId"),
    PROJECT_STATUS("projectStatus"),
    PROJECT_USERFIELD1("projectUserField1"),
    PROJECT_USERFIELD2("projectUserField2"),
    PROJECT_USERFIELD3("projectUserField3"),
    PROJECT_USERFIELD4("projectUserField4"),
    PROJECT_USERFIELD5("projectUserField5"),
    PROJECT_USERFIELD6("projectUserField6"),
    PROJECT_USERFIELD7("projectUserField7"),
    PROJECT_USERFIELD8("projectUserField8"),
    PROJECT_USERFIELD9("projectUserField9"),
    PROJECT_USERFIELD10("projectUserField10"),
    DOCUMENT_PAGE_FROM("documentPageFrom"),
    DOCUMENT_PAGE_TO("documentPageTo"),
    DOCUMENT_WORKFLOW_NAME("documentWorkflowName"),
    DOCUMENT_STATUS_NAME("documentStatusName"),
    DOCUMENT_USERFIELD1("documentUserField1"),
    DOCUMENT_USERFIELD2("documentUserField2"),
    DOCUMENT_USERFIELD3("documentUserField3"),
    DOCUMENT_USERFIELD4("documentUserField4"),
    DOCUMENT_USERFIELD5("documentUserField5"),
    DOCUMENT_USERFIELD6("documentUserField6"),
    DOCUMENT_USERFIELD7("documentUserField7"),
    DOCUMENT_USERFIELD8("documentUserField8"),
    DOCUMENT_USERFIELD9("documentUserField9"),
    DOCUMENT_USERFIELD10("documentUserField10"),
    ARTICLE_NAME("articleName"),
    ARTICLE_NUMBER("articleNumber"),
    ARTICLE_ORDER_NUMBER("articleOrderNumber"),
    ARTICLE_USERFIELD1("articleUserField1"),
    ARTICLE_USERFIELD2("articleUserField2"),
    ARTICLE_USERFIELD3("articleUserField3"),
    ARTICLE_USERFIELD4("articleUserField4"),
    ARTICLE_USERFIELD5("articleUserField5"),
    ARTICLE_USERFIELD6("articleUserField6"),
    ARTICLE_USERFIELD7("articleUserField7"),
    ARTICLE_USERFIELD8("articleUserField8"),
    ARTICLE_USERFIELD9("articleUserField9"),
    ARTICLE_USERFIELD10("articleUserField10"),
    ARTICLE_PROPERTY_VALUE("articlePropertyValue"),
    ARTICLE_PROPERTY_TYPE_NAME("articlePropertyTypeName"),
    ARTICLE_PROPERTY_TYPE_ID("articlePropertyTypeId"),
    PROJECT_TYPE_NAME("projectTypeName"),
    PROJECT_TYPE_ID("projectTypeId"),
    PROJECT_VARIANT_ID("projectVariantId"),
    PROJECT_VARIANT_NAME("projectVariantName"),
    /**
     * For these two constants the string does not follow the constant name:
     * getEnum("elementDelFlag") returns API_INTERNAL_ELEMENT_DEL_FLAG, while
     * getEnum("apiInternalElementDelFlag") throws.
     */
    API_INTERNAL_ELEMENT_DEL_FLAG("elementDelFlag"),
    API_INTERNAL_ELEMENT_TYPE_KEY("elementTypeKey");

    /**
     * The field is public and final, so callers read the string directly; no two constants share a
     * value, so each string lookup finds exactly one result.
     */
    public final String value;

    ElementSearchFieldEnum(String value) {
        this.value = value;
    }

    /**
     * Walks all constants in declaration order with case-sensitive equals. Null, or any string not
     * listed above, ends in IllegalArgumentException, so callers that validate user input need to
     * catch it.
     */
    public static ElementSearchFieldEnum getEnum(String value) {
        for (ElementSearchFieldEnum e : ElementSearchFieldEnum.values()) {
            if (e.value.equals(value)) return e;
        }

        throw new IllegalArgumentException("No AssetSearchFieldEnum with value '" + value + "' found");
    }

}
