/*
 * Computes the differential keys at most once per worker and keeps them in a bag stored on the
 * worker. Later callers get the same keys without repeating the progress step or the query.
 */
package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export411.xml2.XmlExportTask;
import com.drasalor.lago.lfc.export411.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.differential.DifferentialKeys;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;

public class DifferentialKeysBag implements ICacheObject {
	
	private final DifferentialKeys keys;
	
	public static DifferentialKeys getKeys(XmlExportWorker worker) throws ComoException {
		DifferentialKeys keys = null;
		DifferentialKeysBag bag = worker.<DifferentialKeysBag>getObject(DifferentialKeysBag.class);
		// A bag is stored even when no differential export is configured; it holds null, so the
		// config is checked only on the first call.
		if (bag == null) {
			Xml2ExportConfig config = worker.getConfig();
			if (config.isDifferentialExport()) {
				// The DIFF_DATA step is logged and shown on the monitor only when keys are
				// actually computed, using the filter's time of export.
				worker.getLogger().log(XmlExportTask.DIFF_DATA.message);
				worker.getMonitor().beginTask(XmlExportTask.DIFF_DATA.message);
				keys = worker.getFilter().getDifferentialKeys(worker.getFilter().getTimeOfExport());
				worker.getMonitor().endTask();
			}
			
			bag = new DifferentialKeysBag(keys);
			worker.putObject(bag);
		} else {
			keys = bag.keys;
		}
		return keys;
	}
	
	private DifferentialKeysBag(DifferentialKeys keys) {
		this.keys = keys;
	}

}
