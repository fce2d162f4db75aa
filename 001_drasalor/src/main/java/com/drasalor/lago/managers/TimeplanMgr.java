/*
 * Time plan access for one session id, delegating both reads to a WorkplanMgr made with the same
 * session id.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;

public class TimeplanMgr implements IMgr
{
	private final String sid;

	/**
	 * Created in the constructor and only used for delegation.
	 */
	private WorkplanMgr workplanMgr = null;

	public TimeplanMgr(String sid)
	{
		this.sid = sid;
		workplanMgr = new WorkplanMgr(this.sid);
	}

	@Override
	public String sid()
	{
		return sid;
	}

	public ZplData[] getAll(AbpKeyObj workplanKey) throws ComoException
	{
		return workplanMgr.getAllTimeplans(workplanKey);
	}

	public StdData[] getDurations(ZplKeyObj timeplanKey) throws ComoException
	{
		return workplanMgr.getDurations(timeplanKey);
	}
}
