/*
 * Vendor-neutral contract for the database monitor: each method returns one list of transfer
 * objects for sessions, tablespaces, or SELECT statement rankings by several measures. A
 * database-specific class such as MonitorDataProviderOracle fills these lists from its own
 * queries.
 */
package com.drasalor.lago.views.monitor.database.providers;

import com.drasalor.webservices.common.transfers.objects.monitor.DatabaseTableSpaceTO;
import com.drasalor.webservices.common.transfers.objects.monitor.DatabaseUserSessionInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitor.SqlStatisticsTO;

import java.util.List;

public interface MonitorDataProviderVendorSpecific {

    List<DatabaseUserSessionInfoTO> getSessionInfo();

    List<DatabaseTableSpaceTO> getDatabaseTableSpaces();

    List<SqlStatisticsTO> getTopSelectStatements();
    
    List<SqlStatisticsTO> getTopSelectStatementsByExecutions();

	List<SqlStatisticsTO> getTopSelectStatementsByExecutionTime();
	
	List<SqlStatisticsTO> getTopSelectStatementsByCpuTime();

}
