/*
 * Answers the workflow job tools' data lookups for one session by passing each request to one of
 * three managers that share the same session id. Most single-key getters hand the key to
 * DAOMgr.load and cast the result to the data type that matches the key. Free days and the
 * Saturday and Sunday working-day flags come from FreeDaysMgr, and workplan statuses from
 * WorkplanMgr. The three list loaders catch ComoException and return null instead of throwing, so
 * callers must check the result for null.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.workflow2.util.IJobToolsDataLoader;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JobToolsDataLoader implements
		IJobToolsDataLoader
{
	//=== Members ===
	private final DAOMgr daoMgr;
	private final FreeDaysMgr freedaysMgr;
	private final WorkplanMgr workplanMgr;
	
	//=== Constructors ===
	public JobToolsDataLoader(final String sid)
	{
		// All three managers are built from the same sid, so every lookup through this loader runs
		// in one session.
		this.daoMgr = new DAOMgr(sid);
		this.freedaysMgr = new FreeDaysMgr(sid);
		this.workplanMgr = new WorkplanMgr(sid);
	}

	//=== Methods ===
	@Override
	public KatData getCatalog(final KatKeyObj katKey)
			throws ComoException
	{
		// The cast relies on DAOMgr.load returning the data type that belongs to the key type; any
		// other object makes this throw ClassCastException.
		return (KatData) daoMgr.load(katKey);
	}

	@Override
	public KavData getCatalogVariant(final KavKeyObj kavKey)
			throws ComoException
	{
		return (KavData) daoMgr.load(kavKey);
	}

	@Override
	public KvtData getCatalogVariantType(final KvtKeyObj kvtKey)
			throws ComoException
	{
		return (KvtData) daoMgr.load(kvtKey);
	}

	@Override
	public DokData getDocument(final DokKeyObj dokKey)
			throws ComoException
	{
		return (DokData) daoMgr.load(dokKey);
	}

	@Override
	public FrdData[] getFreeDays(final BnuKeyObj bnuKey)
			throws ComoException {
		// Free days come back as a whole array for the given user key rather than through DAOMgr.
		return freedaysMgr.getAllForUser(bnuKey);
	}

	@Override
	public BldData getImage(final BldKeyObj bldKey)
			throws ComoException {
		return (BldData) daoMgr.load(bldKey);
	}

	@Override
	public StrData getLine(final StrKeyObj strKey)
			throws ComoException {
		return (StrData) daoMgr.load(strKey);
	}

	@Override
	public RolData getRole(final RolKeyObj rolKey)
			throws ComoException {
		return (RolData) daoMgr.load(rolKey);
	}

	@Override
	public AgrData getWorkingGroup(final AgrKeyObj agrKey)
			throws ComoException {
		return (AgrData) daoMgr.load(agrKey);
	}

	@Override
	public boolean isWorkdaySaturday()
			throws ComoException {
		return freedaysMgr.isWorkSaturday();
	}

	@Override
	public boolean isWorkdaySunday()
			throws ComoException {
		return freedaysMgr.isWorkSunday();
	}

	@Override
	public ProData getElement(ProKeyObj proObj) throws ComoException
	{
		return (ProData) daoMgr.load(proObj);
	}

	public WobData getWorkflowObject(WobKeyObj wobKey) throws ComoException{
		return (WobData) daoMgr.load(wobKey);
	}
	
	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.workflow2.util.IJobToolsDataLoader#getStatus(java.util.Set)
	 */
	@Override
	public List<DataSet> getStatus(	final Set<StaKeyObj> staKeys)
	{
		// Stays null when the load fails, and that null is what the caller then receives.
		List<DataSet> result = null;
		
		try
		{
			result = daoMgr.load(staKeys);
		}
		catch(final ComoException e)
		{
			// Only the message is logged and the exception is not rethrown, so a failed load shows
			// up to the caller as a null list.
			Logger.APPLICATION.error(e.getMessage());
		}
		
		return result;
	}
	
	@Override
	public List<StaData> getStatuses(final List<AbpKeyObj> abps)
	{
		return workplanMgr.getStatusesOfWorkplans(abps);
	}
	

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.workflow2.util.IJobToolsDataLoader#getDocumentSchedules(java.util.ArrayList)
	 */
	@Override
	public List<DataSet> getDocumentSchedules(
			final ArrayList<WfsKeyObj> dfsKeys)
	{
		List<DataSet> result = null;
		
		try
		{
			// On ComoException the result stays null and nothing is logged, unlike getStatus.
			result = daoMgr.load(dfsKeys);
		}
		catch(final ComoException e)
		{
			;
		}
		
		return result;
	}
	
	@Override
	public List<DataSet> getWorkflowObject(final ArrayList<WobKeyObj> keys)
	{
		List<DataSet> result = null;
		
		try
		{
			// A failure here is dropped without logging, the same way as in getDocumentSchedules,
			// so the method returns null.
			result = daoMgr.load(keys);
		}
		catch(final ComoException e)
		{
			;
		}
		
		return result;
	}
}
