/*
 * Orders print rule data by assigned order number first. Between two rules that are not absolutely
 * placed and have different page counts, it orders by extent according to the mode and optional
 * user list given to the constructor. Every other case falls back to PrintRuleData.compareTo.
 */
package com.drasalor.lago.lfc.print.printplant;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.enums.KLExtentOrderEnum;
import com.drasalor.lago.model.enums.KLPrinterRuleTypeEnum;

import java.util.Comparator;

public class PrintRuleDataComparator implements Comparator<PrintRuleData> {
    /**
     * Descending by default; set for ascending mode, or for a user list whose first two entries
     * rise.
     */
    private boolean ascending = false;
    /**
     * Page counts in user priority order; null unless the mode is user-defined.
     */
    private IntArray userExtent = null;

    /**
     * Throws IllegalArgumentException when user-defined mode has no list or an entry is not an
     * integer. Example: "16,8,4" ranks 16 first and leaves ascending false, so page counts missing
     * from the list compare descending.
     */
    public PrintRuleDataComparator(KLExtentOrderEnum extentOrderEnum, String userOrder) {
        if (extentOrderEnum == KLExtentOrderEnum.ORDER_ASCENDING) {
            ascending = true;
        } else if (extentOrderEnum == KLExtentOrderEnum.ORDER_USER_DEFINED) {
            if (userOrder == null || userOrder.isEmpty()) {
                throw new IllegalArgumentException("User defined extent order needs order definition");
            }
            String[] mapArr = StringTools.stringToArray(userOrder, ",");
            userExtent = new IntArray();
            try {
                for (int idx = 0 ; idx < mapArr.length ; ++ idx) {
                    int extent = Integer.parseInt(mapArr[idx]);
                    userExtent.add(extent);
                }
            } catch (Exception e) {
                userExtent = null;
                throw new IllegalArgumentException("Illegal format of user defined extent order: " + userOrder);
            }
            if (userExtent.size() > 1 && userExtent.get(0) < userExtent.get(1)) {
                ascending = true;
            }
        }
    }

    @Override
    public int compare(PrintRuleData printRuleData1, PrintRuleData printRuleData2) {
        int ret = printRuleData1.getOrder() - printRuleData2.getOrder();
        if (ret != 0) {
            return ret;
        }
        int extent1 = printRuleData1.getPages();
        int extent2 = printRuleData2.getPages();
        if (printRuleData1.getType() != KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_START.value &&
                printRuleData1.getType() != KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_END.value &&
                printRuleData2.getType() != KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_START.value &&
                printRuleData2.getType() != KLPrinterRuleTypeEnum.RULETYPE_ABS_FROM_END.value &&
                extent1 != extent2) {
            boolean doCompare = true;
            // A page count in the list ranks by its list position. If either count is missing from
            // the list, plain ascending or descending comparison applies; e.g. with list 16,8, a
            // 12 and an 8 compare descending, which puts the 12 first.
            if (userExtent != null) {
                int find1 = userExtent.find(extent1);
                int find2 = userExtent.find(extent2);
                if (find1 >= 0 && find2 >= 0) {
                    doCompare = false;
                    ret = find1 - find2;
                }
            }
            if (doCompare) {
                if (ascending) {
                    ret = extent1 - extent2;
                } else {
                    ret = extent2 - extent1;
                }
            }
        } else {
            // Absolute rules and equal extents use the natural order, which repeats the order
            // check and then compares type and position.
            ret = printRuleData1.compareTo(printRuleData2);
        }
        return ret;
    }
}
