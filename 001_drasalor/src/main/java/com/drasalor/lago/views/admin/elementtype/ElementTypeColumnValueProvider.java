/*
 * Supplies table cell text for element type rows: NAME gives the type's name, every other known
 * column gives an empty string, and no date format is offered.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;

import java.text.DateFormat;

class ElementTypeColumnValueProvider implements IColumnValueProvider<ElementTypeTO> {
    @Override
    public String getValue(String columnId, ElementTypeTO elementTypeRow) {
        // An id that matches no constant makes getEnum return null, and a switch on null throws
        // NullPointerException.
        ElementTypeDefs column = ElementTypeDefs.getEnum(columnId);
        switch (column) {
            case NAME:
                return elementTypeRow.getName();
            default:
                return "";
        }
    }

    @Override
    public DateFormat getDateFormat() {
        return null;
    }
}
