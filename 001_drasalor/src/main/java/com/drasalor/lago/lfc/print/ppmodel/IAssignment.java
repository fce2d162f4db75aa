package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.enums.KLPrinterRuleTypeEnum;

import java.util.List;

/**
 * Links a variant type to a printer through a printer rule and a rule value. Siblings and the
 * owning printer can be reached from here.
 */
public interface IAssignment {

    /**
     * @return the variant type for this assignment
     */
    KvtData getVariantType();

    /**
     * @return the printer rule
     */
    KLPrinterRuleTypeEnum getPrinterRule();

    void setPrinterRule(KLPrinterRuleTypeEnum type);

    /**
     * @return the rule value
     */
    int getRuleValue();

    void setRuleValue(int value);

    /**
     * @return the siblings of this assignment
     */
    List<? extends IAssignment> getSiblings();

    /**
     * @return the printer this assignment belongs to
     */
    IPrinter getPrinter();
}
