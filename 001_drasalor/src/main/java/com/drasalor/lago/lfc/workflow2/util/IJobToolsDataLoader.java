/*
 * Declares the lookups that job tools use to read records: single records by key, a user's free
 * days, weekend working rules, and batch loads of statuses, schedules and workflow objects.
 * Callers depend only on these signatures; each implementation decides where the data comes from.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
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
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Responsible for loading data needed by the job tools.
 */
public interface IJobToolsDataLoader {

	KatData getCatalog(KatKeyObj catKey) throws ComoException;

	KavData getCatalogVariant(KavKeyObj kavKey) throws ComoException;

	KvtData getCatalogVariantType(KvtKeyObj kvtKey) throws ComoException;

	DokData getDocument(DokKeyObj dokKey) throws ComoException;

	ProData getElement(ProKeyObj proKey) throws ComoException;

	AgrData getWorkingGroup(AgrKeyObj agrKey) throws ComoException;

	RolData getRole(RolKeyObj rolKey) throws ComoException;
	
	BldData getImage(BldKeyObj bldKey) throws ComoException;
	
	/**
	 * Returns all free days for one user key as an array, not as a single record.
	 */
	FrdData[] getFreeDays(BnuKeyObj bnuKey) throws ComoException;

	StrData getLine(StrKeyObj strKey) throws ComoException;
    
    /**
     * Neither weekend check takes an argument, so its answer cannot depend on any particular
     * document or user key.
     */
    public boolean isWorkdaySunday()  throws ComoException;
    public boolean isWorkdaySaturday()  throws ComoException;
    
    /**
     * getStatuses returns typed StaData for a list of plan keys, while getStatus returns generic
     * DataSet rows for a set of status keys; these last four methods declare no ComoException.
     */
    public List<StaData> getStatuses(List<AbpKeyObj> abpKeys);

    public List<DataSet> getStatus(Set<StaKeyObj> staKeys);

    /**
     * The parameters are typed ArrayList, so a caller holding another List implementation must
     * copy it into an ArrayList first.
     */
    public List<DataSet> getDocumentSchedules(
            ArrayList<WfsKeyObj> wfsKeys);

    public List<DataSet> getWorkflowObject(
            ArrayList<WobKeyObj> keysForLoad);
}
