/*
 * Runs an arbitrary SQL command on the given SQLAccess and returns at most 500 rows, each as a
 * SQLCommandResultTO holding string values. execute calls compile, execute and fetch in that
 * order. getValue turns each column into text according to the type code that SQLAccess reports.
 * The select is ended afterwards even when one of these steps throws.
 */
package com.drasalor.webservices.common.lfc.monitoring.sql;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.transfers.objects.monitoring.SQLCommandResultTO;

import java.util.ArrayList;
import java.util.List;

public class SQLCommandRunner {

  public static List<SQLCommandResultTO> execute(SQLAccess sqlAccess, String sqlCommand) throws ComoException {
    // Cap on returned rows; the loop stops once 500 rows have been copied.
    int                     maxRowsCount  = 500;
    int                     i             = 0;
    int                     rowsCount     = 0;
    List<SQLCommandResultTO> retList      = null;
    SQLCommandResultTO      row           = null;

    retList = new ArrayList<SQLCommandResultTO>();
    try {
      sqlAccess.compile(sqlCommand);
      sqlAccess.execute();
      while(sqlAccess.fetch() && (rowsCount < maxRowsCount)) {
        row = new SQLCommandResultTO();

        // # Copy the column names (only if this is the first row).
        if(rowsCount == 0) {
          // Only the first result carries the header, so readers take column names from element 0.
          // Later rows get an empty array rather than null.
          row.setColumnsNames(new String[sqlAccess.getColumnCount()]);
          for (i = 0; i < sqlAccess.getColumnCount(); i++) {
            row.getColumnsNames()[i] = sqlAccess.getColumnName(i);
          }
        }
        else {
          row.setColumnsNames(new String[0]);     // 0 length for all rows but the first.
        }
        
        // # Copy the values
        row.setValues(new String[sqlAccess.getColumnCount()]);
        for(i = 0; i < sqlAccess.getColumnCount(); i++) {
          row.getValues()[i] = getValue(sqlAccess, i);
        }

        // # Save the row.
        retList.add(row);
        rowsCount++;
      }
    }
    finally {
      // Runs after success and after any failure in compile, execute or fetch, so SQLAccess is not
      // left inside an open select.
      sqlAccess.endSelect();
    }
    return retList;
  }

  /**
   * Chooses the getter by the column's type code: codes 1 and 2 both read a long, and 6 to 8 read
   * a date. Any code without a case yields "<< not supported >>".
   */
  private static String getValue(SQLAccess sqlAccess, int idx) throws ComoException {
    String         retValue    = null;

    // # Column type codes as reported by SQLAccess.
    switch(sqlAccess.getColumnType(idx)) {
      case 1:
        retValue = String.valueOf(sqlAccess.getLongValue(idx));
        break;

      case 2:
        retValue = String.valueOf(sqlAccess.getLongValue(idx));
        break;

      case 3:
        retValue = String.valueOf(sqlAccess.getFloatValue(idx));
        break;

      case 4:
        retValue = String.valueOf(sqlAccess.getDoubleValue(idx));
        break;

      case 5:
        retValue = sqlAccess.getStringValue(idx);
        break;

      case 6:
        retValue = String.valueOf(sqlAccess.getDateValue(idx));
        break;

      case 7:
        retValue = String.valueOf(sqlAccess.getDateValue(idx));
        break;

      case 8:
        retValue = String.valueOf(sqlAccess.getDateValue(idx));
        break;

      case 12:
        retValue = String.valueOf(sqlAccess.getNumberValue(idx));
        break;

      case 14:
        retValue = sqlAccess.getStringValue(idx);
        break;

      default:
        retValue = "<< not supported >>";
        break;
    }

    // # Cleansing
    if(retValue == null) {
      // Null values, such as a null string column, become "", so callers never receive null.
      retValue = "";
    }
    return retValue;
  }

}
