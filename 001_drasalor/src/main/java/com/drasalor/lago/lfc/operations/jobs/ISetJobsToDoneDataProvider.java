/*
 * Contract for marking the jobs behind a list of keys as done for a user, returning the jobs that
 * were updated.
 */
package com.drasalor.lago.lfc.operations.jobs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.List;

public interface ISetJobsToDoneDataProvider{

    public List<AufKeyObj> setJobsToDone(List<AufKeyObj> jobKeys, String userName)	throws ComoException;
	
}
