/*
 * Holds the flash price options for articles: ignoring zero flash prices and an optional condition
 * made of article or price field, operator and operand. load reads all four values from the
 * LAGO/Articles section through an IAccessor; the setters let callers set them directly.
 * FlashPriceDataLoader reads the field and operator to choose its extra select column.
 */
package com.drasalor.lago.lfc.price.flash;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;

public class FlashPriceSettings {

    /**
     * False unless set or loaded; load passes false as the default value.
     */
    private boolean ignoreFlashPriceZero;
    private String conditionalFlashArticleField;
    private ConditionalFlashArticleOperator conditionalFlashArticleOperator;
    /**
     * Kept as the raw configured string, without conversion.
     */
    private String conditionalFlashArticleOperand;

    public boolean isIgnoreFlashPriceZero() {
        return this.ignoreFlashPriceZero;
    }

    public void setIgnoreFlashPriceZero(boolean ignoreFlashPriceZero) {
        this.ignoreFlashPriceZero = ignoreFlashPriceZero;
    }

    /**
     * @return Feldname des Artikel oder Preisfeldes
     */
    public String getConditionalFlashArticleField() {
        return conditionalFlashArticleField;
    }

    /**
     * @param conditionalFlashArticleField Feldname des Artikel oder Preisfeldes
     */
    public void setConditionalFlashArticleField(String conditionalFlashArticleField) {
        this.conditionalFlashArticleField = conditionalFlashArticleField;
    }

    /**
     * @return der durchzufuehrende Vergleich
     */
    public ConditionalFlashArticleOperator getConditionalFlashArticleOperator() {
        return conditionalFlashArticleOperator;
    }

    /**
     * @param conditionalFlashArticleOperator der durchzufuehrende Vergleich
     */
    public void setConditionalFlashArticleOperator(ConditionalFlashArticleOperator conditionalFlashArticleOperator) {
        this.conditionalFlashArticleOperator = conditionalFlashArticleOperator;
    }


    public String getConditionalFlashArticleOperand() {
        return conditionalFlashArticleOperand;
    }

    public void setConditionalFlashArticleOperand(String conditionalFlashArticleOperand) {
        this.conditionalFlashArticleOperand = conditionalFlashArticleOperand;
    }

    /**
     * Overwrites every field, so values set earlier through the setters are replaced.
     */
    public void load(IAccessor accessor) throws ComoException {
        this.ignoreFlashPriceZero = accessor.getBooleanValue("LAGO", "Articles", "IgnoreFlashPriceZero", false);
        this.conditionalFlashArticleField = accessor.getValue("LAGO", "Articles", "ConditionalFlashArticleField");
        // The stored text is converted through ConditionalFlashArticleOperator.getEnum; the
        // setting key ends in FieldOperator, unlike the field name.
        this.conditionalFlashArticleOperator = ConditionalFlashArticleOperator.getEnum(accessor.getValue("LAGO", "Articles", "ConditionalFlashArticleFieldOperator"));
        this.conditionalFlashArticleOperand = accessor.getValue("LAGO", "Articles", "ConditionalFlashArticleFieldOperand");
    }
}
