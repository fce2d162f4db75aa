/*
 * Holds the login counts per application for one time interval and is keyed by an int id. getKey
 * and getRealKey both return that id as a decimal string.
 */
package com.drasalor.webservices.common.transfers.objects.monitor;

import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.lago.lfc.interaction.impl.IKeyModel;
import org.joda.time.Interval;

import java.util.Map;

/**
 * Logins per application in one interval, for the user history monitor.
 */
public class UserHistoryTO implements IKeyModel {

	private int id = 0;
	private Interval interval;
	/**
	 * Null until set. The setter keeps the caller's map itself, so later changes to that map show
	 * up through this object.
	 */
	private Map<ApplicationId, Integer> loginsByApplication;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Interval getInterval() {
		return interval;
	}

	public void setInterval(Interval interval) {
		this.interval = interval;
	}

	public Map<ApplicationId, Integer> getLoginsByApplication() {
		return loginsByApplication;
	}

	public void setLoginsByApplication(Map<ApplicationId, Integer> loginsByApplication) {
		this.loginsByApplication = loginsByApplication;
	}

	@Override
	public String getRealKey() {
		return String.valueOf(id);
	}

	@Override
	public String getKey() {
		return getRealKey();
	}
}
