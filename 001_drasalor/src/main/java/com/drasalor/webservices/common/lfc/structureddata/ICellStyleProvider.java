package com.drasalor.webservices.common.lfc.structureddata;

import java.util.List;

/**
 * Styles come as a list, so one cell can combine several.
 */
public interface ICellStyleProvider<T>
{
    /**
     * @param columnId the columnId
     * @param rowData the detail
     * @return the style for the detail
     */
    List<CellStyle> getCellStyles(String columnId, T rowData);

    /**
     * Cell styles
     */
    public static enum CellStyle
    {
        ITALIC, BOLD, INDENTED, COLOR_GREY
    }
}
