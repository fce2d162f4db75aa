/*
 * Declares the tooltip text lookup for a cell, given its column id and row.
 */
package com.drasalor.webservices.common.lfc.structureddata;

public interface ICellToolTipProvider<T>
{
    String getToolTip(String columnId, T rowData);
}
