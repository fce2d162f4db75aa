/*
 * Loads every row of the epr table as EprData records through a Query on the shared SQLAccess and
 * sorts them. It then hands them, with the database's current date, to RegisteredProcessesPacker.
 * The returned list keeps the sorted order, and each status is judged against the database clock
 * rather than the local one.
 */
package com.drasalor.webservices.common.lfc.monitoring.processes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.EprData;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.transfers.objects.monitoring.RegisteredProcessInfoTO;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RegisteredProcessesLoader {

  private final SQLAccess sqlAccess;

  private final String    getAllProcesses_SQL = "SELECT %A FROM epr";
  
  // --> Ctor
  public RegisteredProcessesLoader(SQLAccess sqlAccess) {
    this.sqlAccess = sqlAccess;
  }

  // --> Public
  public List<RegisteredProcessInfoTO> getAllRegisteredProcesses() throws ComoException {
    List<RegisteredProcessInfoTO> retTOs              = null;
    RegisteredProcessesPacker     packer              = null;
    List<EprData>                 result              = null;
    Query<EprData>               query                = null;

    packer = new RegisteredProcessesPacker();
    query = new Query<EprData>(this.getAllProcesses_SQL, EprData.class, this.sqlAccess);
    result = query.list();
    // Sorting must come before packing because the packer copies rows in list order.
    Collections.sort(result, new DataSetStringComparator(Locale.ENGLISH, 2));
    retTOs = packer.fillContext(this.sqlAccess.getCurrentDate(), result);
    return retTOs;
  }

}
