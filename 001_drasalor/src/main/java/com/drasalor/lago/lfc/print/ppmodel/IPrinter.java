package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.lago.model.enums.KLExtentOrderEnum;

import java.util.List;

/**
 * A printer inside a printing plant. It holds the extent order and the variant assignments printed
 * on it.
 */
public interface IPrinter {

    PrintingPlant getPrintingPlant();

    /**
     * @return the order in which the extents have to be printed
     */
    public KLExtentOrderEnum getExtentOrder();

    public void setExtentOrder(KLExtentOrderEnum extentOrder);

    /**
     * @return the assignments of this printer
     */
    List<? extends IAssignment> getAssignments();

    /**
     * @return the siblings of this printer
     */
    List<? extends IPrinter> getSiblings();
}
