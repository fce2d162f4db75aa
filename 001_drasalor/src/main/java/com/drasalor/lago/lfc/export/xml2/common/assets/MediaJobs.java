/*
 * Takes a snapshot of media job statuses and later tells whether any job's status has changed
 * since. setJobs must run first: it clears the snapshot, collects the job keys, loads their rows
 * through XmlDAOMgr and stores each status. isWorkedOn then compares the rows carried by the given
 * infos against that snapshot.
 */
package com.drasalor.lago.lfc.export.xml2.common.assets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.common.XmlDAOMgr;
import com.drasalor.lago.lfc.mediajob.MediaJobInfo;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.enums.MediaJobStatusEnum;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class MediaJobs
{
	private final Map<MjbKeyObj, MediaJobStatusEnum> jobs;
	
	
	public MediaJobs()
	{
		jobs = new HashMap<MjbKeyObj, MediaJobStatusEnum>();
	}
	
	
	public void setJobs(XmlDAOMgr daoMgr, Collection<MediaJobInfo> jobs) throws ComoException
	{
		this.jobs.clear();
		
		for (MediaJobInfo info : jobs)
		{
			final MjbKeyObj jobKey = info.getMediaJobKey();
			if (jobKey != null)
				this.jobs.put(jobKey, null);
		}
		
		if (this.jobs.size() > 0)
		{
			// Rows are matched back by createKeyObj, so only keys with a returned row get a
			// status.
			for (MjbData jobRow : daoMgr.loadAll(this.jobs.keySet(), MjbData.class))
				this.jobs.put(jobRow.createKeyObj(), MediaJobStatusEnum.getEnum(jobRow.getMjbstas()));
		}
	}
	
	
	public boolean isWorkedOn(Collection<MediaJobInfo> infos)
	{
		boolean bChanged = false;
		
		for (MediaJobInfo info : infos)
		{
			final MjbKeyObj jobKey = info.getMediaJobKey();
			if (jobKey == null)
				continue;
	    	final MjbData jobRow = info.getMediaJob();
	    	final MediaJobStatusEnum oldStatus = jobs.get(jobKey);
	    	// Jobs without a current row or without a snapshot status are skipped; the first
	    	// differing status ends the search.
	    	if (jobRow != null && oldStatus != null && jobRow.getMjbstas() != oldStatus.value)
	    	{
	    		bChanged = true;
	    		break;
	    	}
		}
		return bChanged;
	}
}
