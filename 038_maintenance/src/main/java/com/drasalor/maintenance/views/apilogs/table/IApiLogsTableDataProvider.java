/*
 * Supplies the table's log keys up front and then the full records for one page of those keys.
 */
package com.drasalor.maintenance.views.apilogs.table;

import com.drasalor.lago.model.datasets.AlgData;
import com.drasalor.lago.model.datasets.AlgKeyObj;

import java.util.List;

public interface IApiLogsTableDataProvider {

	List<AlgKeyObj> preloadLogs();
	List<AlgData> loadLogs(List<AlgKeyObj> keys) ;

}
