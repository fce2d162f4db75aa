/*
 * Caches the customer name read from the database in static state shared by all callers. It is
 * reread only when a different cursor is used and at least a second has passed since the last
 * read. Both get methods hold the class lock around reload, so checks and updates of the cache
 * never interleave.
 */
package com.drasalor.lago.lfc.centralconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;

public class CustomerName {

  private static String customer = "";
  private static Integer lastCursorId;
  /**
   * Stored negated, so lastTimeOfAccess plus the current time gives the milliseconds elapsed since
   * the last reload.
   */
  private static long lastTimeOfAccess;

  private CustomerName() {
    // only static methods
  }

  public static synchronized String get(final SQLAccess sqlAcc) {
    reload(sqlAcc);
    return customer;
  }

  public static String get(final CMCursorFactory cursorFactory) throws ComoException {
    // The cursor comes from the factory and is closed by try-with-resources after the cached name
    // is returned.
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      synchronized (CustomerName.class) {
        reload(sqlAcc);
        return customer;
      }
    }
  }

  /**
   * Lädt den Kunden neu wenn nötig. Evtl. gecachetes Ergebnis durch einen neuen SQL Query überschreiben falls nötig
   */
  private static void reload(final SQLAccess sqlAcc) {
    // Example: a read at 5000 ms stores -5000. A call with another cursor at 5600 gives 600 and
    // keeps the cache, while one at 6200 gives 1200 and reloads. Calls with the same cursor id
    // never reload.
    if ((lastCursorId == null) || ((lastCursorId.intValue() != sqlAcc.getCursorId())
        && ((lastTimeOfAccess + System.currentTimeMillis()) >= 1000))) {
      lastCursorId = Integer.valueOf(sqlAcc.getCursorId());
      customer = "";
      lastTimeOfAccess = -System.currentTimeMillis();
      customer = sqlAcc.getDb().getCustomer().value;
      // normalize customer
      if (customer.equals(CentralConfigDefs.DC_VAL_CUSTOMER_PRINTUS)) {
        customer = CentralConfigDefs.DC_VAL_CUSTOMER_PRINTUS;
      } else if (customer.equals(CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND)) {
        customer = CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND;
      } else if (customer.equals(CentralConfigDefs.DC_VAL_CUSTOMER_LIDL)) {
        customer = CentralConfigDefs.DC_VAL_CUSTOMER_LIDL;
      } else if (customer.equals(CentralConfigDefs.DC_VAL_CUSTOMER_PETER_HAHN)) {
        customer = CentralConfigDefs.DC_VAL_CUSTOMER_PETER_HAHN;
      } else if (customer.equals(CentralConfigDefs.DC_VAL_CUSTOMER_EMPORIUM)) {
        customer = CentralConfigDefs.DC_VAL_CUSTOMER_EMPORIUM;
      }
    }
  }

}
