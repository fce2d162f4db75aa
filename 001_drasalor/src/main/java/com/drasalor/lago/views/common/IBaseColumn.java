/*
 * Adds a width that createStructuredDataInfo copies into the column width array.
 */
package com.drasalor.lago.views.common;

import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public interface IBaseColumn extends IColumn
{
    int getColumnWidth();
}
