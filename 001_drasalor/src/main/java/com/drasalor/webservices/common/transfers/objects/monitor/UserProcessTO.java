/*
 * Converts registered-process records (EprData) into read-only rows for a list. fromDataSet copies
 * the id, login time, last update time and user text, and maps the numeric application id to an
 * ApplicationId. The list overload does this for each record in order. The key is the id as a
 * decimal string.
 */
package com.drasalor.webservices.common.transfers.objects.monitor;

import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.lago.model.datasets.EprData;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One registered process (table epr) for the monitor's user process list.
 */
public class UserProcessTO implements ITransferObject {

	private ApplicationId applicationId;
	private int id = 0;
	private Date lastUpdateTime;
	private Date loginTime;
	private String user = "";

	public ApplicationId getApplicationId() {
		return applicationId;
	}

	public int getId() {
		return id;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public String getUser() {
		return user;
	}

	@Override
	public String getRealKey() {
		return String.valueOf(id);
	}

	public static UserProcessTO fromDataSet(EprData eprData) {
		UserProcessTO to = new UserProcessTO();
		to.id = eprData.getEprkeyi();
		to.applicationId = ApplicationId.getEnum(eprData.getEpraidi());
		to.loginTime = eprData.getEprlgdd();
		to.lastUpdateTime = eprData.getEprupdd();
		to.user = eprData.getEprinfc();
		return to;
	}

	public static List<UserProcessTO> fromDataSet(List<EprData> eprDatas) {
		// The list is sized to the input; an empty input gives an empty list, and a null input
		// throws NullPointerException.
		List<UserProcessTO> tos = new ArrayList<>(eprDatas.size());
		for (EprData eprData : eprDatas) {
			tos.add(fromDataSet(eprData));
		}
		return tos;
	}
}
