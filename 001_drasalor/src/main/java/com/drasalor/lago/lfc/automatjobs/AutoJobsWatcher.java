package com.drasalor.lago.lfc.automatjobs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.AquKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * The watcher waits for pending auto-jobs
 */
public class AutoJobsWatcher {
	private final IDataSetLoader	loader;
	private final AquKeyObj[] 		keys;
	/**
	 * Set by waitForJobs and cleared by cancel(). It is only checked between polls.
	 */
	private boolean 				running;
	
	/**
	 * Class constructor
	 * 
	 * @param loader class for loading
	 * @param keys jobs to watch
	 */
	public AutoJobsWatcher(IDataSetLoader loader, AquKeyObj[] keys) {
		this.loader = loader;
		this.keys = keys;
	}
	
	private List<AquData> getJobs(boolean addLocked) throws ComoException {
		List<AquData> result = new ArrayList<AquData>();
		
		for (AquData job: this.loader.loadAll(this.keys, AquData.class)) {
			// A job counts as pending while it has tries left and aquspes is 0. addLocked returns
			// every loaded job.
			if ((job.getAqutrys()>0 && job.getAquspes()==0) || addLocked) {
				result.add(job);
			}
		}
		return result;
	}
	
	public void cancel() {
		this.running = false;
	}
	
	/**
	 * Watch the jobs
	 * @return the keys of all loaded watched jobs, once no pending job is left or watching was stopped.
	 * @throws ComoException
	 */
	public AquKeyObj[] waitForJobs() throws ComoException {
		this.running = true;
		// Reloads all watched jobs once per second. An interrupt ends the wait early.
		while (this.running && getJobs(false).size()>0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
		// Returns the keys of every job still loaded, whatever its state.
		return DataSetHelper.getPrimaryKeyArr(getJobs(true), AquKeyObj.class);
	}
}
