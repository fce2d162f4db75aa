/*
 * Lists the basic element fields accepted in a complex upsert, each keyed by its camel-case
 * string.
 */
package com.drasalor.lago.link.v3.definitions.element;

public enum ElementComplexUpsertBasicFieldEnum {
    NAME("name"),
    INFO("info"),
    WP_FROM("wpFrom"),
    WP_TO("wpTo"),
    VALID_UNTIL("validUntil"),
    VALID_FROM("validFrom"),
    DELETION_STATUS("deletionStatus"),
    FLASH_ARTICLE_ID("flashArticleId"),
    FLASH_PRICE_ID("flashPriceId"),
    ORDER_NUMBER_PREFIX("orderNumberPrefix"),
    ORDER_NUMBER_POSTFIX("orderNumberPostfix"),
    TREATMENT_TYPE("treatmentType");

    public final String value;

    ElementComplexUpsertBasicFieldEnum(String value) {
        this.value = value;
    }

    /**
     * Scans every constant for an exact string match and returns null when there is none, so an
     * unknown or null field name comes back as null instead of an exception.
     */
    public static ElementComplexUpsertBasicFieldEnum getEnum(String value) {
        for (ElementComplexUpsertBasicFieldEnum e : ElementComplexUpsertBasicFieldEnum.values()) {
            if (e.value.equals(value)) return e;
        }

        return null;
    }
}
