/*
 * Returns the text a history table shows in one column of a HistoryDataRow, and supplies a date
 * format bound to a locale. getValue resolves the column id through AdminHistoryColumn.getEnum and
 * returns the matching string getter of the row. The date format is built on the first request
 * from the locale given to the constructor and reused after that.
 */
package com.drasalor.lago.views.admin.history.provider;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.views.admin.history.HistoryDataRow;
import com.drasalor.lago.views.admin.history.enums.AdminHistoryColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;

import java.text.DateFormat;
import java.util.Locale;

public class HistoryRowDataColumnValueProvider implements IColumnValueProvider<HistoryDataRow> {

    protected final Locale locale;
    /**
     * Stays null until getDateFormat first builds it; later calls reuse the same instance.
     */
    protected DateFormat dateFormat;

    public HistoryRowDataColumnValueProvider(Locale locale) {
        SafeGuard.notNull(locale);
        this.locale = locale;
    }

    @Override
    public String getValue(String columnId, HistoryDataRow rowData) {

        AdminHistoryColumn column = AdminHistoryColumn.getEnum(columnId);
        // A null enum from getEnum, a null row or a constant without a case all end in the empty
        // string below.
        if (column != null && rowData != null) {
            switch (column) {
                case OBJECT_NAME:
                    return rowData.getObjectName();
                case ACTIVITY:
                    return rowData.getAction();
                case CHANGED_AT:
                    return rowData.getChangedAt();
                case CHANGED_BY:
                    return rowData.getChangedBy();
                case NAME_OF_APP:
                    return rowData.getNameOfApplication();
                case OLD_VALUE:
                    return rowData.getOldValue();
                case NEW_VALUE:
                    return rowData.getNewValue();
                case CHANGED_FIELD:
                    return rowData.getChangedField();
                case CHANGED_ASSIGNMENT:
                    return rowData.getChangedAssignment();
                default:
                    break;
            }
        }
        return "";

    }

    @Override
    public DateFormat getDateFormat() {
        if (dateFormat == null) {
            // MEDIUM style gives a date without the time of day.
            dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        }
        return dateFormat;
    }

}
