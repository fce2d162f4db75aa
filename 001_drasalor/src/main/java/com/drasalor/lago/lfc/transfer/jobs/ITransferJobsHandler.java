/*
 * Declares the contract for storing transfer jobs: creating, updating, erasing and listing them
 * per Unt key, and recording which job was last done. It offers three pairs for that record, each
 * keyed differently: by Kat key, by Kat key plus page range, or by a collection of Pro keys.
 * Implementations are shown none, so the shape of each result comes from these signatures alone.
 */
package com.drasalor.lago.lfc.transfer.jobs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UnjKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.Collection;
import java.util.List;

public interface ITransferJobsHandler {

	public void create(UnjData transferJob) throws ComoException;

	public UnjKeyObj[] erase(UnjKeyObj[] transferJobKeys) throws ComoException;

	public UnjData[] getTransferJobs(UntKeyObj untKey) throws ComoException;

	/**
	 * Returns last done transfer job
	 * @param transferJobKeys - return only one of jobs matching the given unjKeys
	 */
	public UnjData getLastTransferJob(UntKeyObj untKey, KatKeyObj katKey, List<UnjKeyObj> transferJobKeys) throws ComoException;

	/**
	 * Records the job against the Kat key alone, the counterpart of the lookup declared above.
	 */
	public void setLastTransferJob(KatKeyObj katKey, UnjKeyObj jnjKey) throws ComoException;

	/**
	 * Page-range variant of the lookup, paired with the setter that takes the same Kat key and
	 * range.
	 */
	public UnjData getLastTransferJob(UntKeyObj untKey, KatKeyObj katKey, PageRange pageRange, List<UnjKeyObj> transferJobKeys) throws ComoException;

	public void setLastTransferJob(KatKeyObj katKey, PageRange pageRange, UnjKeyObj jnjKey) throws ComoException;

	/**
	 * Looks up by Unt key and a collection of Pro keys, the counterpart of the setter below.
	 */
	public UnjData getLastTransferJob(UntKeyObj untKey, Collection<ProKeyObj> unjKeys) throws ComoException;

	public void setLastTransferJob(Collection<ProKeyObj> untKeys, UnjKeyObj jnjKey) throws ComoException;

	/**
	 * Returns referred transfer jobs for given transfer job
	 * @throws ComoException
	 */
	public UnjKeyObj[] getReferredTransferJobs(UnjKeyObj[] jnjKeys) throws ComoException;

	public void update(UnjData transferJob) throws ComoException;
}
