/*
 * Wraps a set-jobs-done request as an operation. The constructor checks and stores the provider,
 * job keys and user name, and call() forwards them unchanged to the provider and returns its
 * result. Because the checks run in the constructor, an invalid request fails before any call is
 * made.
 */
package com.drasalor.lago.lfc.operations.jobs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.operations.LagoOperationAdapter;
import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.Collection;
import java.util.List;

/**
 * Sets the status of the passed {@link AufKeyObj} to <i>done</i>.<br>
 * Returns the list of all jobs updated by the workflow.
 * 
 * @see ISetJobsToDoneDataProvider
 */
public class SetJobsToDoneLOP extends LagoOperationAdapter<AufKeyObj> {

	// --- MEMBERS ---------------------------------------------------
	
	private final ISetJobsToDoneDataProvider dataProvider;

	private final List<AufKeyObj> jobKeys;

	private final String userName;
	
	// --- CONSTRUCTORS ----------------------------------------------

	public SetJobsToDoneLOP(ISetJobsToDoneDataProvider dataProvider, List<AufKeyObj> jobKeys, String userName) {
		SafeGuard.notNull(dataProvider, "The dataprovider must not be null!");
		SafeGuard.notNull(userName, "The username must not be null!");
		// An empty key list is rejected here at construction instead of reaching the provider.
		SafeGuard.notEmptyCollection(jobKeys, "The job keylist must not be empty!");
		
		this.dataProvider = dataProvider;
		// The list is stored by reference, so changes the caller makes to it later are seen by
		// call().
		this.jobKeys = jobKeys;
		this.userName = userName;
	}
	
	@Override
	public Collection<AufKeyObj> call() throws ComoException {
		return dataProvider.setJobsToDone(jobKeys, userName);
	}

}
