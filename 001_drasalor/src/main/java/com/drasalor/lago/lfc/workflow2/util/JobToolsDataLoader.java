/*
 * Supplies job tools with master and workflow data, all read through the one SQLAccess passed to
 * the constructor. Single-key loads go to a DataSetLoader, and their result is cast to the data
 * class of the key. Work plan statuses go to a WorkplanLoader, a user's free days to a
 * FreeDaysLoader, and the Saturday and Sunday work settings to FreeDaysSettings. The methods
 * taking sets or lists of keys return the loader's list as is, or null when a ComoException
 * occurs, instead of passing the exception on.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.freedays.FreeDaysLoader;
import com.drasalor.lago.lfc.freedays.FreeDaysSettings;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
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
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class JobToolsDataLoader implements IJobToolsDataLoader {

	private final DataSetLoader dao;
	private final FreeDaysLoader freeDaysLoader;
	private final WorkplanLoader workplanLoader;
	private final SQLAccess sqlAcc;

	/**
	 * The three helper loaders are built on the same SQLAccess, so all queries of this object run
	 * on that one SQLAccess.
	 */
	public JobToolsDataLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
		dao = new DataSetLoader(sqlAcc);
		freeDaysLoader = new FreeDaysLoader(sqlAcc);
		workplanLoader = new WorkplanLoader(sqlAcc);
	}

	/**
	 * Each cast here and in the other single-key methods expects DataSetLoader to return the data
	 * class that matches the key type; a different class raises ClassCastException.
	 */
	@Override
	public KatData getCatalog(KatKeyObj katKey) throws ComoException {
		return (KatData) dao.load(katKey);
	}

	@Override
	public KavData getCatalogVariant(KavKeyObj kavKey) throws ComoException {
		return (KavData) dao.load(kavKey);
	}

	@Override
	public KvtData getCatalogVariantType(KvtKeyObj kvtKey) throws ComoException {
		return (KvtData) dao.load(kvtKey);
	}

	public WfsData getDocumentSchedule(WfsKeyObj dfsKey) throws ComoException {
		return (WfsData) dao.load(dfsKey);
	}

	@Override
	public BldData getImage(BldKeyObj bldKey) throws ComoException {
		return (BldData) dao.load(bldKey);
	}

	@Override
	public RolData getRole(RolKeyObj rolKey) throws ComoException {
		return (RolData) dao.load(rolKey);
	}

	/**
	 * Returns all statuses of one work plan as an array; the list overload below loads those of
	 * several work plans at once.
	 */
	public StaData[] getStatuses(AbpKeyObj abpKey) throws ComoException {
		return workplanLoader.loadWorkplanStatuses(abpKey);
	}

	public StaData getStatus(StaKeyObj staKey) throws ComoException {
		return (StaData) dao.load(staKey);
	}

	@Override
	public AgrData getWorkingGroup(AgrKeyObj agrKey) throws ComoException {
		return (AgrData) dao.load(agrKey);
	}

	@Override
	public FrdData[] getFreeDays(BnuKeyObj bnuKey) throws ComoException {
		return freeDaysLoader.getAllForUser(bnuKey);
	}

	/**
	 * The setting is read through the SQLAccess on every call; this class keeps no copy of it.
	 */
	@Override
	public boolean isWorkdaySaturday() throws ComoException {
		return FreeDaysSettings.isWorkSaturday(sqlAcc);
	}

	@Override
	public boolean isWorkdaySunday() throws ComoException {
		return FreeDaysSettings.isWorkSunday(sqlAcc);
	}

	@Override
	public DokData getDocument(DokKeyObj dokKey) throws ComoException {
		return (DokData) dao.load(dokKey);
	}

	@Override
	public StrData getLine(StrKeyObj strKey) throws ComoException {
		return (StrData) dao.load(strKey);
	}

	@Override
	public ProData getElement(ProKeyObj proObj) throws ComoException {
		return (ProData) dao.load(proObj);
	}

	public WobData getWorkflowObject(WobKeyObj wobKey) throws ComoException {
		return (WobData) dao.load(wobKey);
	}

	/**
	 * On a ComoException the stack trace is printed and null is returned, so callers must check
	 * the result for null before using it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<DataSet> getStatus(Set<StaKeyObj> staKeys) {
		try {
			return dao.load(staKeys);
		} catch (ComoException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This list method has no catch; it returns whatever WorkplanLoader returns.
	 */
	@Override
	public List<StaData> getStatuses(List<AbpKeyObj> abps) {
		return workplanLoader.loadWorkplanStatuses(abps);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<DataSet> getDocumentSchedules(ArrayList<WfsKeyObj> dfsKeys) {
		try {
			return dao.load(dfsKeys);
		} catch (ComoException e) {
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<DataSet> getWorkflowObject(ArrayList<WobKeyObj> keys) {
		try {
			return dao.load(keys);
		} catch (ComoException e) {
		}
		return null;
	}
	
}
