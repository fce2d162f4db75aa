package com.drasalor.lago.lfc.workflow2.persist.wobj;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.workflow2.persist.job.WorkflowJobEraser;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.Arrays;
import java.util.List;

/**
 * This class does nothing but persist logical state modifications on database-side.
 * No validations are done on this layer.
 */
public class LogicalWorkflowObjectEraser extends WorkflowObjectPersistor {

	private final WorkflowJobEraser jobEraser;
	private final JobLoader jobLoader;
	private final DataSetLoader dataSetLoader;

	public LogicalWorkflowObjectEraser(SQLAccess sqlAcc, WorkflowJobEraser jobEraser) {
		super(sqlAcc);
		this.jobEraser = jobEraser;
		jobLoader = new JobLoader(sqlAcc);
		dataSetLoader = new DataSetLoader(sqlAcc);
	}

	private void deleteObject(WobKeyObj key) throws ComoException {
		// The row is read before the UPDATE; when no row exists, the UPDATE still runs but matches
		// nothing, and no pro or dok timestamp is touched.
		WobData wobData = (WobData) dataSetLoader.load(key);
		// Logical delete: the wob row stays, its three keys are set to 0 and both dates to NULL.
		sqlAcc
			.compile("UPDATE wob SET wobabpkeyi = 0, wobstakeys = 0, wobzplkeyi = 0, wobdfsd = NULL, wobdstd = NULL WHERE wobkeyi = :1");
		sqlAcc.bind(0, key.getWobkeyi());
		sqlAcc.execute();
		if (wobData != null) {
			updateTimestamps(wobData);
		}
	}

	/**
	 * This method will delete all associated jobs!
	 * @param key The WobKeyObj identifying the object to delete
	 * @return The List of associated jobs.
	 * @throws ComoException
	 */
	public List<AufKeyObj> delete(WobKeyObj key) throws ComoException {
		// Every job of the object is deleted before the object is cleared. The returned list holds
		// the keys of jobs that no longer exist.
		List<AufKeyObj> jobs = jobLoader.getAllJobs(Arrays.asList(new WobKeyObj[]{key}));
		for (AufKeyObj job : jobs) {
			jobEraser.delete(job);
		}
		deleteObject(key);
		return jobs;
	}

}
