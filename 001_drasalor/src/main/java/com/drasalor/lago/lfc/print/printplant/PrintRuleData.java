/*
 * Holds one placement rule for sorting: an index back into the caller's list, the rule type, the
 * page count, a position used only by absolute and relative types, and an order number. Its
 * natural order ranks by order number first, then by page count and type, and then by position and
 * index.
 */
package com.drasalor.lago.lfc.print.printplant;

import com.drasalor.lago.model.datasets.DvzData;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.enums.KLPrinterRuleTypeEnum;

public class PrintRuleData implements Comparable<PrintRuleData>, Cloneable {
    private int index;
    private short type;
    private int pages;
    private int position;
    private int order;

    public PrintRuleData(int index, short type, int position, int totalPages, int order) {
        this.index = index;
        this.type = type;
        this.position = position;
        this.pages = totalPages;
        this.order = order;
    }

    /**
     * Rule types without a position get 0, so leftover positions don't affect sorting; pages and
     * order start at 0.
     */
    public PrintRuleData(int idx, DvzData dvzData) {
        index = idx;
        type = dvzData.getDvzstys();
        if (type == KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_START.value ||
                type == KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_END.value ||
                type == KLPrinterRuleTypeEnum.RULETYPE_REL_FROM_START.value ||
                type == KLPrinterRuleTypeEnum.RULETYPE_REL_FROM_END.value) {
            position = dvzData.getDvzspoi();
        } else {
            position = 0;
        }
        pages = 0;
        order = 0;
    }

    /**
     * order is taken from the entry's vdznumi, so an assigned sequence number outranks every other
     * sort key.
     */
    public PrintRuleData(int idx, VdzData vdzData, int totalPages) {
        index = idx;
        type = vdzData.getVdzstys();
        if (type == KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_START.value ||
                type == KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_END.value ||
                type == KLPrinterRuleTypeEnum.RULETYPE_REL_FROM_START.value ||
                type == KLPrinterRuleTypeEnum.RULETYPE_REL_FROM_END.value) {
            position = vdzData.getVdzspoi();
        } else {
            position = 0;
        }
        order = vdzData.getVdznumi();
        pages = totalPages;
    }

    /**
     * Plain type difference, except that type 0 sorts after any type whose value is below
     * RULETYPE_REL_FROM_END and keeps the raw difference against the others; it returns 0 only for
     * equal types.
     */
    private int compareType(short typeParam) {
        int ret = 0;
        if ((ret = type - typeParam) != 0) {
            if (type == 0) {
                if (typeParam < KLPrinterRuleTypeEnum.RULETYPE_REL_FROM_END.value) {
                    ret = 1;
                }
            } else if (typeParam == 0) {
                if (type < KLPrinterRuleTypeEnum.RULETYPE_REL_FROM_END.value) {
                    ret = -1;
                }
            }
        }
        return ret;
    }

    public int getIndex() {
        return index;
    }

    public short getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public int getPages() {
        return pages;
    }

    public int getOrder() {
        return order;
    }

    public void clearOrder() {
        order = 0;
    }

    /**
     * Order is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PrintRuleData ruleData) {
            if (index == ruleData.index && type == ruleData.type) {
                if (position == ruleData.position && pages == ruleData.pages) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int compareTo(PrintRuleData printRuleData) {
        // Pages count only when neither rule is absolutely placed, and then in ascending order;
        // absolute rules are ranked by type alone.
        int ret = 0;
        if ((ret = getOrder() - printRuleData.getOrder()) != 0) {
            return ret;
        }
        if (type != KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_START.value &&
                type != KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_END.value &&
                printRuleData.getType() != KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_START.value &&
                printRuleData.getType() != KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_END.value) {
            if ((ret = getPages() - printRuleData.getPages()) == 0) {
                ret = compareType(printRuleData.getType());
            }
        } else {
            ret = compareType(printRuleData.getType());
        }
        // Types are equal here, so ties break on position. The order is reversed for from-end
        // types so that a larger distance from the end sorts first: ABS_FROM_END positions 1 and 3
        // give 1-3=-2, negated to 2, which puts 3 first. Equal positions fall back to index.
        if (ret == 0) {
            if ((ret = getPosition() - printRuleData.getPosition()) == 0) {
                ret = getIndex() - printRuleData.getIndex();
            } else if (getType() == KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_END.value || 
                    getType() == KLPrinterRuleTypeEnum.RULETYPE_REL_FROM_END.value) {
                ret = -ret;
            }
        }
        return ret;
    }
}
