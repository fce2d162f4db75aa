/*
 * Turns automat job records, read as AutoJobInfo, into rows for a job list. The fields have
 * getters only and are filled by the static fromDataSet. It copies columns of the job's AquData,
 * takes the document text from the job itself and resolves the job type code to a display text.
 * The list overload passes each element, in order, through the single-job version.
 */
package com.drasalor.webservices.common.transfers.objects.monitor;

import com.drasalor.lago.lfc.automatjobs.AutoJobInfo;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.resources.enum2resource.AutoJobTypeEnum2Resource;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One automat job (table aqu) for the monitor's job list.
 */
public class JobInfoTO implements ITransferObject {

	private String automatName = "";
	private String document = "";
	private String errorMessage = "";
	private int id = 0;
	private short priority = 0;
	private Date timestamp;
	private int tryCount = 0;
	private String type = "";
	private String user = "";
	private boolean locked = false;

	public String getAutomatName() {
		return automatName;
	}

	public String getDocument() {
		return document;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getId() {
		return id;
	}

	public short getPriority() {
		return priority;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public int getTryCount() {
		return tryCount;
	}

	public String getType() {
		return type;
	}

	public String getUser() {
		return user;
	}

	public boolean isLocked() {
		return locked;
	}

	@Override
	public String getRealKey() {
		return String.valueOf(id);
	}

	/**
	 * The document column shows the job's info text; a job counts as locked when aquspes is 1.
	 */
	public static JobInfoTO fromDataSet(AutoJobInfo jobInfo, AutoJobTypeEnum2Resource typeTexts) {
		AquData aquData = jobInfo.getAquData();
		JobInfoTO to = new JobInfoTO();
		to.id = aquData.getAqukeyi();
		to.automatName = aquData.getAquwrkc();
		to.document = jobInfo.getInfoString();
		to.errorMessage = aquData.getAquerrc();
		to.priority = aquData.getAqupris();
		to.timestamp = aquData.getAqunxtd();
		to.tryCount = aquData.getAqutrys();
		// The numeric job code is first mapped to an AutoJobTypeEnum and then to its text; the
		// second argument to getText is passed as null.
		to.type = typeTexts.getText(AutoJobTypeEnum.getEnum(aquData.getAqujobs()), null);
		to.user = aquData.getAqutf1c();
		// Any aquspes value other than 1, such as 0 or 2, leaves the job unlocked.
		to.locked = 1 == aquData.getAquspes();
		return to;
	}

	public static List<JobInfoTO> fromDataSet(List<AutoJobInfo> jobInfos, AutoJobTypeEnum2Resource typeTexts) {
		// The list is sized to the input up front. An empty input gives an empty list, and a null
		// input throws NullPointerException at size().
		List<JobInfoTO> tos = new ArrayList<>(jobInfos.size());
		for (AutoJobInfo jobInfo : jobInfos) {
			tos.add(fromDataSet(jobInfo, typeTexts));
		}
		return tos;
	}
}
