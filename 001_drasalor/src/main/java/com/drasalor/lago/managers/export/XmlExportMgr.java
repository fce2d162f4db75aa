/*
 * Runs an XML export for a client over a database cursor opened for the session id. If the
 * client's base config marks it as a 4.11 export, it goes through the converted 4.11 runner;
 * otherwise it goes through the standard runner. Only the standard runner's transfer jobs are
 * kept, so that a later deleteLastJob call can delete their rows with a fresh cursor.
 */
package com.drasalor.lago.managers.export;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.XmlExportClient;
import com.drasalor.lago.lfc.export.xml2.XmlExportRunner;
import com.drasalor.lago.lfc.export411.xml2.XmlExportRunner411;
import com.drasalor.lago.lfc.export411.xml2.conversion.XmlExportClientConv;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.model.datasets.UnjData;

import java.util.Collections;
import java.util.List;

public class XmlExportMgr {
	
	private final String sid;
	
	/**
	 * Starts empty so deleteLastJob does nothing before any export has finished on the standard
	 * path.
	 */
	private List<UnjData> currentJobsToCancel = Collections.emptyList();
	
	public XmlExportMgr(String sid) {
		super();
        this.sid = sid;
	}
	
	
	public void exportXML(XmlExportClient client) throws ComoException {
        XmlExportRunner runner = null;
		
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor() )
		{
		
			if (client.getBaseConfig().is411Export()) {
				exportXML411(client);
			}
			else {
		        runner = new XmlExportRunner(sqlAcc);
		        runner.doExport(client);
			}
	
		}
        finally {
        	// This runs in finally, so the jobs are captured even when doExport throws. On the
        	// 4.11 path the runner stays null and the previous list is kept.
        	if (runner != null) {
	        	currentJobsToCancel = runner.getTransferJobs();
        	}
        }
	}
	
	public void exportXML411(XmlExportClient client) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor() )
		{
            new XmlExportRunner411(sqlAcc).doExport(new XmlExportClientConv(client));
		}
	}
	
	public void deleteLastJob() throws ComoException {
		// A null list (if the runner returned one) is treated like an empty one, and no cursor is
		// opened.
		if (currentJobsToCancel == null || currentJobsToCancel.isEmpty()) {
			return;
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			for (UnjData unj : currentJobsToCancel) {
				DataHandler.delRow(unj, sqlAcc);
			}
		}
	}
	
}
