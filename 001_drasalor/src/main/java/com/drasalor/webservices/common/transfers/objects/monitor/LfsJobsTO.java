/*
 * Converts LagoFS job records (LfjData) into rows for a job list. The fields have getters only and
 * are filled by fromDataSet. It copies columns, resolves the job code to an LFSJobTerminology
 * constant and works out the numeric status from two flags. The list overload applies it to each
 * record in order, and the key is the id as a decimal string.
 */
package com.drasalor.webservices.common.transfers.objects.monitor;

import com.drasalor.common.tools.lfs3.LFSJobTerminology;
import com.drasalor.lago.model.datasets.LfjData;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One LagoFS job (table lfj) for the monitor's job list. Status: 1 pending, 2 done, 3 failed, 0 unknown.
 */
public class LfsJobsTO implements ITransferObject {

	private Date doneDate;
	private Date dueDate;
	private String errorMessage = "";
	private int id = 0;
	private String info = "";
	private LFSJobTerminology jobType;
	private int servletKey = 0;
	private int status = 0;
	private int trialCount = 0;
	private String userName = "";

	public Date getDoneDate() {
		return doneDate;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getId() {
		return id;
	}

	public String getInfo() {
		return info;
	}

	public LFSJobTerminology getJobType() {
		return jobType;
	}

	public int getServletKey() {
		return servletKey;
	}

	public int getStatus() {
		return status;
	}

	public int getTrialCount() {
		return trialCount;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public String getRealKey() {
		return String.valueOf(id);
	}

	public static LfsJobsTO fromDataSet(LfjData lfjData) {
		LfsJobsTO to = new LfsJobsTO();
		to.id = lfjData.getLfjkeyi();
		to.servletKey = lfjData.getLfjlfskeyi();
		// Every constant is checked. A code that matches none leaves jobType null; if several
		// matched, the last one in declaration order would win.
		for (LFSJobTerminology jobType : LFSJobTerminology.values()) {
			if (jobType.getValue() == lfjData.getLfjcodi()) {
				to.jobType = jobType;
			}
		}
		to.dueDate = lfjData.getLfjdt1d();
		to.doneDate = lfjData.getLfjdt2d();
		// The status comes from the finished flag and the error flag. Finished 0 gives 1. Finished
		// 1 gives 2 when the error flag is 0 and 3 for any other error value. Any other finished
		// value, such as 2, leaves the default 0.
		if (lfjData.getLfjfins() == 0) {
			to.status = 1;
		} else if (lfjData.getLfjfins() == 1) {
			to.status = lfjData.getLfjerrs() == 0 ? 2 : 3;
		}
		to.errorMessage = lfjData.getLfjetxc();
		to.trialCount = lfjData.getLfjrepi();
		to.userName = lfjData.getLfjusrc();
		to.info = lfjData.getLfjinfc();
		return to;
	}

	public static List<LfsJobsTO> fromDataSet(List<LfjData> lfjDatas) {
		List<LfsJobsTO> tos = new ArrayList<>(lfjDatas.size());
		for (LfjData lfjData : lfjDatas) {
			tos.add(fromDataSet(lfjData));
		}
		return tos;
	}
}
